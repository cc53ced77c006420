/*
 * Version 1 writer for local access groups. Creation and deletion come from the abstract base, and
 * the only hook, which runs before creation, is empty here.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.LocalAccessGroupCreateSpec;

public class LocalAccessGroupWriteOperationV1<T extends LocalAccessGroupCreateSpec> extends AbstractLocalAccessGroupWriteOperation<T> {

    public LocalAccessGroupWriteOperationV1(VDIContext vdiContext, PermissionHelper permissionHelper,
                                            LocalAccessGroupHelper localAccessGroupHelper, RestEventLogger eventLogger) {
        super(vdiContext, permissionHelper, localAccessGroupHelper, eventLogger);
    }

    /**
     * Left empty, so this hook does not change the spec before the base class creates the group.
     */
    @Override
    protected void preProcessForCreateLocalAccessGroup(T spec) {

    }


}
