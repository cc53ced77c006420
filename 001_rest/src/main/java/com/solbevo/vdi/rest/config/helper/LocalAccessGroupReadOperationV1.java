/*
 * Version 1 reader for local access groups: it gives the abstract read operation a plain
 * LocalAccessGroupInfo model and adds no post-processing, so responses hold only what the abstract
 * class fills in.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.LocalAccessGroupInfo;

import java.util.List;
import java.util.Map;

public class LocalAccessGroupReadOperationV1<T extends LocalAccessGroupInfo> extends AbstractLocalAccessGroupReadOperation<T> {
    public LocalAccessGroupReadOperationV1(LocalAccessGroupHelper localAccessGroupHelper, PermissionHelper permissionHelper) {
        super(localAccessGroupHelper, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new LocalAccessGroupInfo();
    }

    @Override
    protected void postProcessInfo(T info, AdamFolder adamFolder, Map<String, List<AdminPermission>> ouToPermissionsMap) {
    }
}
