/*
 * Extends the V1 local access group read so that each built model is a LocalAccessGroupInfoV2 and,
 * when the caller holds GLOBAL_PERMISSION_VIEW, also lists permission IDs. postProcessInfo first
 * runs the V1 post-processing. It then finds the group's permissions in the supplied map under the
 * folder's lower-cased OU. It builds one ID per permission from the grantee SID, the role CN and
 * the DN derived from the group's name.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.LocalAccessGroupInfoV2;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class LocalAccessGroupReadOperationV2<T extends LocalAccessGroupInfoV2> extends LocalAccessGroupReadOperationV1<T> {

    private final PermissionHelper permissionHelper;

    public LocalAccessGroupReadOperationV2(LocalAccessGroupHelper localAccessGroupHelper,
                                           PermissionHelper permissionHelper) {
        super(localAccessGroupHelper, permissionHelper);
        this.permissionHelper = permissionHelper;
    }

    @Override
    protected T createModel() {
        return (T) new LocalAccessGroupInfoV2();
    }

    @Override
    protected void postProcessInfo(T info, AdamFolder adamFolder, Map<String, List<AdminPermission>> ouToPermissionsMap) {
        super.postProcessInfo(info, adamFolder, ouToPermissionsMap);
        // Without the privilege the permission IDs are left unset, and the map is not read for
        // this folder.
        if (permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_PERMISSION_VIEW))) {
            info.setPermissionIds(getPermissionIds(adamFolder, ouToPermissionsMap, info));
        }
    }

    private List<String> getPermissionIds(AdamFolder adamFolder, Map<String, List<AdminPermission>> ouToPermissionsMap,
                                          LocalAccessGroupInfoV2 info) {
        // The map is looked up by the lower-cased OU, so its keys must be lower-cased for a match.
        List<AdminPermission> adminPermissions = ouToPermissionsMap.get(adamFolder.getOu().toLowerCase());
        return adminPermissions.stream().map(adminPermission -> getPermissionId(adminPermission, info))
                .collect(Collectors.toList());
    }

    private String getPermissionId(AdminPermission adminPermission, LocalAccessGroupInfoV2 info) {
        // The folder DN is built from the model's name, not from the folder object, so setName
        // must already have run in the V1 processing.
        String adamFolderId = AccessGroupUtil.getAdamFolderId(info.getName());
        return PermissionHelper.getPermissionId(adminPermission.getUserOrGroupSID(), adminPermission.getRole().getCn(),
                AccessGroupUtil.transformLocalFolderToDN(adamFolderId));
    }
}
