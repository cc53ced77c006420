/*
 * Serves read requests for federation access groups, which are global folders in the ADAM
 * directory. Both list and single lookups first require pod federation to be initialized. They
 * then load the folder map through FederationAccessGroupHelper and keep only folders the caller
 * may view. Each kept folder is turned into a model by one shared mapping step, and subclasses
 * supply the model instance and a final adjustment. Directory failures are logged at trace level
 * and surfaced as a generic unexpected-server error.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.FederationAccessGroupInfo;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractFederationAccessGroupReadOperation<T extends FederationAccessGroupInfo>
        implements FederationAccessGroupReadOperation<T> {
    private static final Logger LOGGER = Logger.getLogger(AbstractFederationAccessGroupReadOperation.class);
    /**
     * Filled by MessageFormat with READ, giving "An error occurred while trying to read federation
     * access group info."
     */
    private static final String UNEXPECTED_ERROR_MESSAGE =
            "An error occurred while trying to {0} federation access group info.";
    private static final String READ = "read";

    private final PermissionHelper permissionHelper;
    private final FederationAccessGroupHelper federationAccessGroupHelper;

    protected AbstractFederationAccessGroupReadOperation(PermissionHelper permissionHelper, FederationAccessGroupHelper federationAccessGroupHelper) {
        this.permissionHelper = permissionHelper;
        this.federationAccessGroupHelper = federationAccessGroupHelper;
    }

    protected abstract T createModel();
    protected abstract void postProcessInfo(AdamFolder adamFolder, Map<String, List<AdminPermission>> ouToPermissionsMap, T federationAccessGroupInfo);

    @Override
    public List<T> listFederationAccessGroups() {
        try {
            FederationUtil.enforcePodFederationInitialized();
            Map<String, AdamFolder> objectGuidToAdamFolderMap = federationAccessGroupHelper.prepareObjectGuidToGlobalAdamFolderMap();
            // The OU-to-permissions map is built once and shared by the mapping of every folder in
            // the list.
            Map<String, List<AdminPermission>> ouToPermissionsMap = federationAccessGroupHelper.prepareOuToPermissionsMap();

            // Filtering comes before mapping, so folders the caller cannot view are never turned
            // into models.
            List<T> federationAccessGroupInfos = objectGuidToAdamFolderMap.values().stream()
                    .filter(adamFolder -> checkIfUserHasPermissionToViewFolder(adamFolder.getDn()))
                    .map(adamFolder -> mapAdamFolderToFederationAccessGroupInfo(adamFolder, ouToPermissionsMap))
                    .collect(Collectors.toList());
            // An empty result raises a permission error and records an error event. This also
            // happens when the directory holds no federation folders at all.
            if (federationAccessGroupInfos.isEmpty()) {
                this.permissionHelper.createInsufficientPermissionErrorEvent();
                throw new InsufficientPermissionException("config.federation-access-group.read.permission.error", null, null);
            }
            return federationAccessGroupInfos;
        } catch (ADAMServerException e) {
            LOGGER.trace(MessageFormat.format(UNEXPECTED_ERROR_MESSAGE, READ), e);
            throw new UnexpectedServerException("config.federation-access-group.read.unexpected.error", null);
        }
    }

    @Override
    public T getFederationAccessGroup(String id) {
        try {
            FederationUtil.enforcePodFederationInitialized();
            Map<String, AdamFolder> objectGuidToAdamFolderMap = federationAccessGroupHelper.prepareObjectGuidToGlobalAdamFolderMap();
            // The helper resolves id against the map, and this method then reads getDn from the
            // folder it returns.
            AdamFolder adamFolder = federationAccessGroupHelper.getAdamFolderByIdFromMap(objectGuidToAdamFolderMap, id);

            // A denied single lookup passes id along with the error, while the list case passes
            // null.
            if (!checkIfUserHasPermissionToViewFolder(adamFolder.getDn())) {
                this.permissionHelper.createInsufficientPermissionErrorEvent();
                throw new InsufficientPermissionException("config.federation-access-group.read.permission.error", null, id);
            }

            // The permissions map is built only after the view check passes, so a denied request
            // skips that directory read.
            return mapAdamFolderToFederationAccessGroupInfo(adamFolder, federationAccessGroupHelper.prepareOuToPermissionsMap());
        } catch (ADAMServerException e) {
            LOGGER.trace(MessageFormat.format(UNEXPECTED_ERROR_MESSAGE, READ), e);
            throw new UnexpectedServerException("config.federation-access-group.read.unexpected.error", null);
        }
    }

    private boolean checkIfUserHasPermissionToViewFolder(String folderDn) {
        // The global view privilege alone is enough. Because of short-circuit evaluation, the
        // folder-level FOLDER_VIEW check on the folder's DN runs only when the global privilege is
        // missing.
        return this.permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_PERMISSION_VIEW))
                || this.permissionHelper.checkPrivilegesOnGlobalFolderDn(List.of(AdminPrivilege.FOLDER_VIEW), folderDn);
    }

    private T mapAdamFolderToFederationAccessGroupInfo(AdamFolder adamFolder, Map<String, List<AdminPermission>> ouToPermissionsMap) {
        T federationAccessGroupInfo = createModel();
        federationAccessGroupInfo.setId(adamFolder.getObjectGUID());
        federationAccessGroupInfo.setName(adamFolder.getOu());
        federationAccessGroupInfo.setDescription(adamFolder.getDescription());
        // Deletability comes from the helper, which weighs the folder against the permissions map.
        // The root case below can override it.
        federationAccessGroupInfo.setDeletable(federationAccessGroupHelper.checkIfFederationAccessGroupIsDeletable(adamFolder, ouToPermissionsMap));
        federationAccessGroupInfo.setFederationAccessGroupDN(adamFolder.getDn());
        // The root folder, whose OU is "/", is shown as "Root" and is never deletable, whatever
        // the helper said.
        if ("/".equals(adamFolder.getOu())) {
            federationAccessGroupInfo.setName("Root");
            federationAccessGroupInfo.setDeletable(false);
        }
        // The subclass hook runs last, so it sees the finished fields, including the root
        // overrides, and may change them.
        postProcessInfo(adamFolder, ouToPermissionsMap, federationAccessGroupInfo);
        return federationAccessGroupInfo;
    }
}
