/*
 * Creates and deletes local access groups, which are stored as directory folders, and turns
 * directory failures into REST exceptions. Creation checks the folder-management privilege,
 * rejects reserved names, runs the subclass hook, then builds and stores the folder. Deletion
 * checks the privilege against the given id, looks the folder up, and refuses the root or any
 * group still in use. It then deletes with retry. After each successful change the caller's
 * permissions are refreshed and an admin event is sent.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMObjectAlreadyExistsException;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.admin.be.roles.PermissionManager;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.Constants;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.LocalAccessGroupCreateSpec;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

/**
 * Abstract write operation implementation for managing local access groups.
 * @param <T>
 *            a subtype of {@link LocalAccessGroupCreateSpec}
 */
public abstract class AbstractLocalAccessGroupWriteOperation<T extends LocalAccessGroupCreateSpec>
        implements LocalAccessGroupWriteOperation<T> {

    private static final Logger LOGGER = Logger.getLogger(AbstractLocalAccessGroupWriteOperation.class);

    /**
     * The {0} placeholder is filled with "create" or "delete", giving for example "An error
     * occurred while trying to create local access group."
     */
    private static final String UNEXPECTED_ERROR_MESSAGE = "An error occurred while trying to {0} local access group.";

    private final PermissionHelper permissionHelper;

    private final LocalAccessGroupHelper localAccessGroupHelper;

    private final RestEventLogger eventLogger;

    private final PermissionManager permissionManager;

    private final VDIContext vdiContext;

    protected AbstractLocalAccessGroupWriteOperation(VDIContext vdiContext, PermissionHelper permissionHelper,
            LocalAccessGroupHelper localAccessGroupHelper, RestEventLogger eventLogger) {
        this.vdiContext = vdiContext;
        this.permissionHelper = permissionHelper;
        this.localAccessGroupHelper = localAccessGroupHelper;
        this.eventLogger = eventLogger;
        // The permission manager comes from its singleton rather than from the constructor, so
        // every instance shares it.
        this.permissionManager = PermissionManager.getInstance();
    }

    /**
     * Subclass hook that runs after the privilege and name checks and before the folder is built.
     * It declares no checked exceptions, so anything it throws leaves create without being mapped.
     */
    protected abstract void preProcessForCreateLocalAccessGroup(T spec);

    @Override
    public String createLocalAccessGroup(T spec) {
        // Check for sufficient permission
        permissionHelper.enforcePrivileges("config.local-access-group.create.permission.error", null,
                List.of(AdminPrivilege.FOLDER_MANAGEMENT));

        // Runs before any directory access, so reserved names are rejected even when no folder by
        // that name exists.
        validateDuplicateName(spec.getName());

        try {
            preProcessForCreateLocalAccessGroup(spec);

            // Create the new folder
            AdamFolder adamLocalFolder = new AdamFolder(spec.getName(),
                    String.format(Constants.getlocalFolderDnStrFormat(), spec.getName()), spec.getDescription(), null,
                    List.of(AdamFolder.ContentType.CONTENT_DESKTOP));
            // The distinguished name comes from putting the group name into the configured format
            // string. The folder has no parent argument and holds only desktop content.
            String id = localAccessGroupHelper.createAndGetId(adamLocalFolder);

            // Refresh privileges
            permissionManager.refreshMyPermissions(vdiContext);

            // Log Add folder event
            eventLogger.createAndSendEvent(EventType.ADMIN_FOLDER_ADDED,
                    Map.of(EventAttribute.PROP_FOLDER_NAME, spec.getName()));
            return id;
        } catch (ADAMObjectAlreadyExistsException exp) {
            throw new EntityAlreadyExistsException("config.local-access-group.create.already.exist.error",
                    new Object[] { "name", spec.getName() });
        } catch (ADAMServerException ase) {
            // The cause is logged only at trace level; the client receives a generic key with no
            // arguments.
            LOGGER.trace(MessageFormat.format(UNEXPECTED_ERROR_MESSAGE, "create"), ase);
            throw new UnexpectedServerException("config.local-access-group.create.unexpected.error", null);
        }
    }

    /**
     * Unlike create, the privilege check here is given the group id, so it is enforced for that
     * specific group.
     */
    @Override
    public void deleteLocalAccessGroup(String id) {
        // Check for sufficient permission
        permissionHelper.enforcePrivileges("config.local-access-group.delete.permission.error", null, id,
                List.of(AdminPrivilege.FOLDER_MANAGEMENT));
        try {
            // Builds a map of every folder keyed by object GUID, then picks the requested id from
            // it.
            Map<String, AdamFolder> objectGuidToAdamFolderMap = localAccessGroupHelper.prepareObjectGuidToAdamFolderMap();

            // Get folder by its id
            AdamFolder adamFolder = localAccessGroupHelper.getAdamFolderByIdFromMap(objectGuidToAdamFolderMap, id);

            // Must come before the delete so that the root and assigned groups are never removed.
            enforceAccessGroupIsDeletable(adamFolder);

            // Everything ready so good to go for the deletion
            localAccessGroupHelper.deleteAccessGroupWithRetry(adamFolder);

            // Refresh privileges
            permissionManager.refreshMyPermissions(vdiContext);

            // Log delete folder event
            eventLogger.createAndSendEvent(EventType.ADMIN_FOLDER_DELETED,
                    Map.of(EventAttribute.PROP_FOLDER_NAME, adamFolder.getOu()));

        } catch (ADAMServerException | NamingException e) {
            // Lookup failures from either the wrapper or JNDI become the same generic delete
            // error.
            LOGGER.trace(MessageFormat.format(UNEXPECTED_ERROR_MESSAGE, "delete"), e);
            throw new UnexpectedServerException("config.local-access-group.delete.unexpected.error", null);
        }
    }

    private void enforceAccessGroupIsDeletable(AdamFolder adamFolder) throws ADAMServerException {
        // The root group is recognised by its OU being "/". The same OU value is used as the
        // folder name in the delete event.
        if ("/".equals(adamFolder.getOu())) {
            throw new EntityInUseException("config.local-access-group.delete.root.error", null);
        }

        // Admin permissions are grouped by OU, and the helper uses them to decide whether any
        // assignment still points at this folder.
        Map<String, List<AdminPermission>> ouToPermissionsMap = localAccessGroupHelper.prepareOuToPermissionsMap();
        // Check if this folder really has assignments
        boolean isDeletable = localAccessGroupHelper.checkIfAccessGroupIsDeletable(adamFolder, ouToPermissionsMap);
        if (!isDeletable) {
            throw new EntityInUseException("config.local-access-group.delete.in.use.error", null);
        }
    }

    private void validateDuplicateName(String name) {
        // The comparison ignores case, so "root" or "ADMINISTRATORS" is rejected as if it already
        // existed.
        if ("Administrators".equalsIgnoreCase(name) || "Root".equalsIgnoreCase(name)) {
            throw new EntityAlreadyExistsException("config.local-access-group.create.already.exist.error",
                    new Object[] { "name", name });
        }
    }
}
