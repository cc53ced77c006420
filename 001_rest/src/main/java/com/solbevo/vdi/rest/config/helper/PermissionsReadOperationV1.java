/*
 * Builds the V1 permissions read on the shared base class: it supplies a plain PermissionInfo for
 * each result and leaves each filled info unchanged after processing.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.model.PermissionInfo;

public class PermissionsReadOperationV1<T extends PermissionInfo> extends AbstractPermissionsReadOperation<T> {

    public PermissionsReadOperationV1(VDIContext vdiContext, PermissionHelper permissionHelper,
            LocalAccessGroupHelper localAccessGroupHelper, FederationAccessGroupHelper federationAccessGroupHelper,
            FilterHelper filterHelper, SortingHelper sortingHelper) {
        super(vdiContext, permissionHelper, localAccessGroupHelper, federationAccessGroupHelper, filterHelper, sortingHelper);
    }

    @Override
    protected T getPermissionInfoObject() {
        // The cast to T is unchecked, so whatever T is, the object created here is a plain
        // PermissionInfo.
        return (T) new PermissionInfo();
    }

    /**
     * Does nothing, so adminPermission and context are ignored and info stays as it was passed in.
     */
    @Override
    protected void postProcessInfo(T info, AdminPermission adminPermission, PermissionsReadOperationContext context) {
        // not applicable
    }
}
