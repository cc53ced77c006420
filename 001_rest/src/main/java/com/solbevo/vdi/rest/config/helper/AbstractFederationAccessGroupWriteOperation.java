/*
 * Creates and deletes federation access groups, which are stored as AdamFolder objects, with
 * subclasses supplying a hook that prepares the create spec. Both operations first require pod
 * federation to be initialized and the folder-management privilege. They then hand the directory
 * work to FederationAccessGroupHelper and send an admin event only once that work succeeds. An
 * existing object on create becomes EntityAlreadyExistsException, while directory server or naming
 * errors are logged at trace level and rethrown as UnexpectedServerException. Delete also refuses
 * the root group and any group that still has permissions assigned, and it reloads the calling
 * admin's permissions after removal.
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
import com.solbevo.vdi.rest.config.model.FederationAccessGroupCreateSpec;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

public abstract class AbstractFederationAccessGroupWriteOperation<T extends FederationAccessGroupCreateSpec> implements FederationAccessGroupWriteOperation<T>{
    private static final Logger LOGGER = Logger.getLogger(AbstractFederationAccessGroupWriteOperation.class);
    private final PermissionHelper permissionHelper;
    private final PermissionManager permissionManager;
    private final VDIContext vdiContext;
    private final FederationAccessGroupHelper federationAccessGroupHelper;
    /**
     * MessageFormat pattern whose {0} is filled with CREATE or DELETE, so both paths share one log
     * text, e.g. "An error occurred while trying to delete federation access group."
     */
    private static final String UNEXPECTED_ERROR_MESSAGE = "An error occurred while trying to {0} federation access group."; //$NON-NLS$
    private static final String CREATE = "create"; //$NON-NLS$
    private static final String DELETE = "delete"; //$NON-NLS$
    private final RestEventLogger eventLogger;
    
    protected AbstractFederationAccessGroupWriteOperation(VDIContext vdiContext, PermissionHelper permissionHelper, FederationAccessGroupHelper federationAccessGroupHelper, RestEventLogger eventLogger) {
        this.permissionHelper = permissionHelper;
        this.federationAccessGroupHelper = federationAccessGroupHelper;
        this.eventLogger = eventLogger;
        this.vdiContext = vdiContext;
        // Taken from the shared PermissionManager instance rather than passed in; only
        // deleteFederationAccessGroup uses it, to reload permissions after a removal.
        this.permissionManager = PermissionManager.getInstance();
    }
    
    /**
     * Runs inside the try, after the privilege and reserved-name checks and before the folder is
     * built, so whatever the subclass sets on the spec is what gets stored.
     */
    protected abstract void preprocessForCreateFederationAccessGroup(T spec);

    @Override
    public String createFederationAccessGroup(T spec) {
        FederationUtil.enforcePodFederationInitialized();
        // Create has no target object, so the id argument is null, unlike delete. Because this
        // check comes first, an unprivileged caller gets the permission error even for the
        // reserved name.
        permissionHelper.enforcePrivileges("config.federation-access-group.create.permission.error", null, List.of(AdminPrivilege.FOLDER_MANAGEMENT)); //$NON-NLS$
  
        // "Root" is treated as an already existing access group name.
        if ("Root".equalsIgnoreCase(spec.getName())) {
            // The comparison ignores case, so "root" or "ROOT" is rejected too, with the same
            // error key as a real duplicate caught below.
            throw new EntityAlreadyExistsException("config.federation-access-group.create.already.exist.error", new Object[] { "name", spec.getName() }); //$NON-NLS$
        }
  
        try {
            preprocessForCreateFederationAccessGroup(spec);
            // The folder's DN comes from substituting the name into the global folder format from
            // Constants. It has no parent value and may only hold desktop content.
            AdamFolder adamGlobalFolder = new AdamFolder(spec.getName(),
                      String.format(Constants.getgloabalFolderDnStrFormat(), spec.getName()),
                      spec.getDescription(), null,
                      List.of(AdamFolder.ContentType.CONTENT_DESKTOP));
            String id = federationAccessGroupHelper.createAndGetId(adamGlobalFolder);
            // Sent only after the helper has returned an id, so a failed create produces no event;
            // the event names the folder by its OU.
            eventLogger.createAndSendEvent(EventType.ADMIN_GLOBAL_FOLDER_ADDED,
                Map.of(EventAttribute.PROP_GLOBAL_FOLDER_NAME, adamGlobalFolder.getOu()));
            
            return id;
        } catch (ADAMObjectAlreadyExistsException aoaee) {
              // A duplicate reported by the directory layer maps to the same REST exception and
              // key as the reserved-name check, so callers see one error for both cases.
              throw new EntityAlreadyExistsException("config.federation-access-group.create.already.exist.error", new Object[] { "name", spec.getName() }); //$NON-NLS$
        } catch (ADAMServerException ase) {
              // The cause is kept only in the trace log; the REST exception carries just the
              // message key.
              LOGGER.trace( MessageFormat.format(UNEXPECTED_ERROR_MESSAGE, CREATE), ase);
              throw new UnexpectedServerException("config.federation-access-group.create.unexpected.error", null); //$NON-NLS$
           
        }
    }
  
    @Override
    public void deleteFederationAccessGroup(String id) {
    	FederationUtil.enforcePodFederationInitialized();
        permissionHelper.enforcePrivileges("config.federation-access-group.delete.permission.error", null, id, List.of(AdminPrivilege.FOLDER_MANAGEMENT)); //$NON-NLS$
  
        try {
           // Builds a map of all global folders keyed by object GUID, and the given id is then
           // resolved through that map by the helper.
           Map<String, AdamFolder> objectGuidToAdamFolderMap = federationAccessGroupHelper.prepareObjectGuidToGlobalAdamFolderMap();
           AdamFolder adamFolder = federationAccessGroupHelper.getAdamFolderByIdFromMap(objectGuidToAdamFolderMap, id);
           
           // Checked before anything is removed, so neither the root group nor a group with
           // assigned permissions is ever deleted.
           enforceAccessGroupIsDeletable(adamFolder);

           federationAccessGroupHelper.deleteFederationAccessGroupWithRetry(adamFolder);

           // After removal, the current admin's permissions are reloaded through the VDIContext
           // before the deletion event is sent.
           permissionManager.refreshMyPermissions(vdiContext);
           eventLogger.createAndSendEvent(EventType.ADMIN_GLOBAL_FOLDER_DELETED,
                Map.of(EventAttribute.PROP_GLOBAL_FOLDER_NAME, adamFolder.getOu()));
      
        } catch (ADAMServerException | NamingException e) {
           // NamingException is handled alongside ADAMServerException, so both kinds of directory
           // failure reach the caller as the same unexpected-error key.
           LOGGER.trace(MessageFormat.format(UNEXPECTED_ERROR_MESSAGE, DELETE), e);
           throw new UnexpectedServerException("config.federation-access-group.delete.unexpected.error", null);  //$NON-NLS$
        }
    }
    
    /**
    * Enforces that access group is safe and it is deletable.
    * 
    * @param adamFolder
    */
    private void enforceAccessGroupIsDeletable(AdamFolder adamFolder) throws ADAMServerException {
        // cannot delete ALL(Root) Access Group.
        if ("/".equals(adamFolder.getOu())) { 
            // The root group is recognised by its OU being exactly "/", independent of the "Root"
            // name reserved on create.
            throw new EntityInUseException("config.federation-access-group.delete.root.error", null); //$NON-NLS$
        }

        // checks for any permission assigned to the given access group.
        Map<String, List<AdminPermission>> ouToPermissionsMap = federationAccessGroupHelper.prepareOuToPermissionsMap();
        // The helper decides from a map of OU to assigned admin permissions; a false result means
        // the group is still referenced and must stay.
        if (!federationAccessGroupHelper.checkIfFederationAccessGroupIsDeletable(adamFolder, ouToPermissionsMap)) {
            throw new EntityInUseException("config.federation-access-group.delete.in.use.error", null); //$NON-NLS$
        }
  }
}
