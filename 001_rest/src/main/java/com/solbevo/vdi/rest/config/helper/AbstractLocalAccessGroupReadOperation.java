/*
 * Builds local access group models from directory folders, keeping only folders the caller may
 * view. Both public operations get a folder map keyed by object GUID and a permission map keyed by
 * OU from the helper. A directory failure on either read becomes an unexpected server error. Each
 * visible folder then goes through one shared mapping routine, which subclasses complete through
 * createModel and postProcessInfo.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.LocalAccessGroupInfo;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractLocalAccessGroupReadOperation<T extends LocalAccessGroupInfo> implements LocalAccessGroupReadOperation<T> {

    private static final String UNEXPECTED_ERROR_MESSAGE = "An error occurred while trying to read local access group info.";
    private static final Logger LOGGER = Logger.getLogger(AbstractLocalAccessGroupReadOperation.class);
    private final LocalAccessGroupHelper localAccessGroupHelper;
    private final PermissionHelper permissionHelper;

    /**
     * Called once for each mapped folder and then filled in, so it should return a new instance
     * each time, or list entries would share state.
     */
    protected abstract T createModel();

    protected AbstractLocalAccessGroupReadOperation(LocalAccessGroupHelper localAccessGroupHelper, PermissionHelper permissionHelper) {
        this.localAccessGroupHelper = localAccessGroupHelper;
        this.permissionHelper = permissionHelper;
    }

    @Override
    public List<T> listLocalAccessGroups() {
        Map<String, AdamFolder> objectGuidToAdamFolderMap = getAdamFolderMap();

        Map<String, List<AdminPermission>> ouToPermissionsMap = getPermissionsMap();

        // A folder stays in the list when the caller holds the global view privilege or has folder
        // view rights on that folder's DN.
        List<T> localAccessGroupInfos = objectGuidToAdamFolderMap.values()
                .stream()
                .filter(adamFolder -> checkIfUserHasPermissionToViewFolder(adamFolder.getDn()))
                .map(adamFolder -> mapAdamFolderToAccessGroupInfo(adamFolder, ouToPermissionsMap))
                .collect(Collectors.toList());

        // An empty result, whether from no visible folders or no folders at all, goes to the
        // insufficient-permission handling instead of being returned silently.
        if (localAccessGroupInfos.isEmpty()) {
            permissionHelper.handleInsufficientPermissionError("config.local-access-group.read.permission.error", null, null);
        }

        return localAccessGroupInfos;
    }

    @Override
    public T getLocalAccessGroup(String id) {
        Map<String, AdamFolder> objectGuidToAdamFolderMap = getAdamFolderMap();
        // The id is looked up among the object-GUID keys, the same value later set as the model
        // id.
        AdamFolder adamFolder = localAccessGroupHelper.getAdamFolderByIdFromMap(objectGuidToAdamFolderMap, id);
        if (!checkIfUserHasPermissionToViewFolder(adamFolder.getDn())) {
            // Passes the requested id so the permission error can refer to the group that was
            // asked for.
            permissionHelper.handleInsufficientPermissionError("config.local-access-group.read.permission.error", null, id);
        }

        Map<String, List<AdminPermission>> ouToPermissionsMap = getPermissionsMap();
        return mapAdamFolderToAccessGroupInfo(adamFolder, ouToPermissionsMap);
    }

    private Map<String, AdamFolder> getAdamFolderMap() {
        try {
            return localAccessGroupHelper.prepareObjectGuidToAdamFolderMap();
        } catch (ADAMServerException e) {
            // The cause is logged only at trace level, and the client gets just a message key.
            LOGGER.trace(UNEXPECTED_ERROR_MESSAGE, e);
            throw new UnexpectedServerException("config.local-access-group.read.unexpected.error", null);
        }
    }

    private boolean checkIfUserHasPermissionToViewFolder(String folderDn) {
        // The global privilege is checked first and short-circuits, so the per-folder DN check
        // runs only for callers without it.
        return permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_PERMISSION_VIEW)) ||
                permissionHelper.checkPrivilegesOnFolderDn(List.of(AdminPrivilege.FOLDER_VIEW), folderDn);
    }

    private Map<String, List<AdminPermission>> getPermissionsMap() {
        try {
            return localAccessGroupHelper.prepareOuToPermissionsMap();
        } catch (ADAMServerException e) {
            LOGGER.trace(UNEXPECTED_ERROR_MESSAGE, e);
            throw new UnexpectedServerException("config.local-access-group.read.unexpected.error", null);
        }
    }

    private T mapAdamFolderToAccessGroupInfo(AdamFolder adamFolder, Map<String, List<AdminPermission>> ouToPermissionsMap) {
        T localAccessGroupInfo = createModel();
        localAccessGroupInfo.setId(adamFolder.getObjectGUID());
        localAccessGroupInfo.setName(adamFolder.getOu());
        localAccessGroupInfo.setDescription(adamFolder.getDescription());
        localAccessGroupInfo.setLocalAccessGroupDN(adamFolder.getDn());
        // Deletability comes from the helper, which gets both the folder and the permissions of
        // every OU.
        localAccessGroupInfo.setDeletable(checkIfAccessGroupIsDeletable(adamFolder, ouToPermissionsMap));

        // The root folder, whose OU is "/", is renamed "Root" and made non-deletable after the
        // helper's result, so this override always wins.
        if ("/".equals(adamFolder.getOu())) {
            localAccessGroupInfo.setName("Root");
            localAccessGroupInfo.setDeletable(false);
        }

        // The hook runs last, so subclasses see the final name and deletable flag, including the
        // root override.
        postProcessInfo(localAccessGroupInfo, adamFolder, ouToPermissionsMap);

        return localAccessGroupInfo;
    }

    private boolean checkIfAccessGroupIsDeletable(AdamFolder adamFolder, Map<String, List<AdminPermission>> ouToPermissionsMap) {
        return localAccessGroupHelper.checkIfAccessGroupIsDeletable(adamFolder, ouToPermissionsMap);
    }

    /**
     * Receives the same OU-to-permissions map used for the deletability check, so subclasses can
     * add permission details without reading the directory again.
     */
    protected abstract void postProcessInfo(T localAccessGroupInfo, AdamFolder adamFolder, Map<String, List<AdminPermission>> ouToPermissionsMap);
}
