/*
 * Adds, updates and deletes App Volumes Manager records, leaving the subclass-specific steps to
 * four abstract hooks. Create and update share one path: check the global config privilege, check
 * that the server name is unique, run the subclass pre-process hook, log in to the manager, and
 * read its version to get the database UUID. They then map the spec onto a DAL partial object, run
 * the post-process hook, persist the object, log an event and refresh the thumbprint manager.
 * Delete first searches LDAP for server pools that still reference the record, and refuses if any
 * exist. Reads go through readStore and all writes go through writeStore.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPagedResult;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.ldapcontextpool.LdapContextManager;
import com.vmware.vdi.ldapcontextpool.Util;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.vmware.vdi.rest.common.exception.EntityInUseException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.InvalidCredentialsException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.DiffUtils;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.AppVolumesManagerEntityDefinition;
import com.vmware.vdi.rest.config.model.AppVolumesManagerCreateSpec;
import com.vmware.vdi.rest.config.model.AppVolumesManagerInfo;
import com.vmware.vdi.rest.config.model.AppVolumesManagerUpdateSpec;
import com.vmware.vdi.servercommon.appvolumesmanager.AppVolumesManagerClient;
import com.vmware.vdi.servercommon.appvolumesmanager.AppVolumesManagerDTO;
import com.vmware.vdi.servercommon.appvolumesmanager.entity.AppVolumesManagerVersion;
import com.vmware.vdi.servercommon.appvolumesmanager.exception.AppVolumesManagerException;
import com.vmware.vdi.servercommon.appvolumesmanager.exception.UnauthorizedException;
import com.vmware.vdi.servercommon.appvolumesmanager.exception.UserLockedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.lang3.builder.DiffResult;

/**
 * Wrapper for all App Volumes Manager services. Contains base methods for creating, updating, deleting App Volumes Manager objects.
 * Uses the template pattern for the specific business logic. Each subclass must have 
 * a different type of {@link AppVolumesManagerCreateSpec}, {@link AppVolumesManagerUpdateSpec}, {@link AppVolumesManagerInfo}
 */
public abstract class AbstractAppVolumesManagerWriteOperation
                                <C extends AppVolumesManagerCreateSpec, 
                                 U extends AppVolumesManagerUpdateSpec, 
                                 I extends AppVolumesManagerInfo> 
        implements AppVolumesManagerWriteOperation<C, U, I> {

   /**
    * Base of the LDAP search for server pools that reference a manager record in
    * enforceAvmNotAssociatedWithFarm.
    */
   private final static String                       LDAP_FARM_RDN                   = "OU=Server Groups";
   private static final Logger LOGGER = Logger.getLogger(AbstractAppVolumesManagerWriteOperation.class);
   /**
    * Used both as the only attribute requested from LDAP and as the attribute read back from each
    * search result.
    */
   private static final String                       ATTR_NAME                       = "name";
   protected final PermissionHelper permissionHelper;
   private final RestEventLogger                     eventLogger;
   /**
    * readStore serves lookups and the uniqueness scan, while writeStore creates, fetches for
    * editing and deletes; both come from separate entity definitions on the same DAL context.
    */
   private final DALObjectStore                      readStore;
   private final DALObjectStore                      writeStore;
   private final AppVolumesManagerHelper appVolumesManagerHelper;

   protected AbstractAppVolumesManagerWriteOperation(final PermissionHelper permissionHelper, 
                                                  final RestEventLogger restEventLogger,
                                                  final DefaultDALContext defaultDALContext,
                                                  final AppVolumesManagerHelper appVolumesManagerHelper) {
      this.eventLogger = restEventLogger;
      this.permissionHelper  = permissionHelper;
      this.readStore = AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_READ_ENTITY.getObjectStore(defaultDALContext);
      this.writeStore = AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_WRITE_ENTITY.getObjectStore(defaultDALContext);
      this.appVolumesManagerHelper = appVolumesManagerHelper;
   }
   
   /**
    * Runs after the privilege and name checks but before login, so anything the subclass changes
    * on the spec affects the connection attempt.
    */
   protected abstract void preProcessConnectionForCreate(C createSpec);
   
   protected abstract void preProcessConnectionForUpdate(U updateSpec);

   /**
    * Runs after the common fields are mapped and before the object is persisted, so values the
    * subclass sets on po are saved with it.
    */
   protected abstract void postProcessForCreate(C createSpec, DALPartialObject po);

   protected abstract void postProcessForUpdate(U updateSpec, DALPartialObject po);
   

   @Override
   public String addAppVolumesManager(C createSpec) {
      enforceGlobalConfigManagePrivilege("config.app-volumes-manager.create.permission.error");
      // A null current name means no record is skipped, so any existing server name matching
      // case-insensitively rejects the create.
      validateNameUniqueness(null, createSpec.getServerName());
      try {
         preProcessConnectionForCreate(createSpec);
         AppVolumesManagerClient appVolumesManagerClient = AppVolumesManagerClient.getInstance();
         // A failed login surfaces as UnauthorizedException or UserLockedException, which are
         // mapped below to InvalidCredentialsException before anything is written.
         appVolumesManagerClient.login(createSpec.getServerName(), createSpec.getUsername(),
               appVolumesManagerHelper.getPassword(createSpec.getPassword()), createSpec.getPort());
         // The database UUID read here is stored as AVM_DB_GUID, and updateAppVolumesManager later
         // requires a new server to report the same value.
         AppVolumesManagerVersion appVolumesManagerVersion = appVolumesManagerClient.getAppVolumesManagerVersion(
               new AppVolumesManagerDTO(createSpec.getPort(), createSpec.getServerName(), appVolumesManagerHelper.getPassword(createSpec.getPassword()),
                     createSpec.getUsername()));
         DALPartialObject po = writeStore.createPartialObject(UUID.randomUUID().toString());
         po.set(AppVolumesManagerEntityDefinition.AVM_DB_GUID, appVolumesManagerVersion.getDatabaseUuid());
         // The password is stored as received in the spec, not the value returned by
         // appVolumesManagerHelper.getPassword that was used for login.
         po.set(AppVolumesManagerEntityDefinition.USER_PASSWORD, createSpec.getPassword());         
         MappingUtils.write(createSpec, AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_WRITE_ENTITY, po);
         postProcessForCreate(createSpec, po);
         // The GUID returned by the store, not the random id used to create the partial object, is
         // what later steps use and what the caller receives.
         String objGuid = writeStore.createAndGetObjectGUID(po);
         handleEvent(EventType.APP_VOLUMES_MANAGER_ADDED, createSpec.getServerName());
         // Add return certificate and push cluster certificates to AVM
         pushClusterCertToAVM(objGuid);
         appVolumesManagerHelper.updateThumbprintManagerForAVMCertificate(objGuid);
         return objGuid;
      } catch (DataLayerException dle) {
         LOGGER.trace("Unable to create App Volumes Manager", dle);
         throw new UnexpectedServerException("config.app-volumes-manager.create.unexpected.error", null);
      } catch (AppVolumesManagerException e) {
         // If the helper returns instead of throwing, control falls through to the final return of
         // null.
         appVolumesManagerHelper.handleAppVolumesManagerException(createSpec.getServerName(), e);
      } 
      catch (UnauthorizedException e) {
    	throw new InvalidCredentialsException("config.app-volumes-manager.invalid.credentials.error", null);
	  } catch (UserLockedException e) {
	    throw new InvalidCredentialsException("config.app-volumes-manager.user.locked.error", null);
	  }
      // SHOULD NEVER HAPPEN
      return null;
   }

   /**
    * Catches every exception and only logs it, so certificate push problems never undo or fail an
    * already persisted record.
    */
   private void pushClusterCertToAVM(String objGuid) {
      try {
         appVolumesManagerHelper.pushClusterCertificatesToAvm(objGuid);
      } catch (Exception e) {
         LOGGER.error("Cluster certificate push failed for AVM: {}", new Object[] { objGuid, e });
      }
   }

   @Override
   public void updateAppVolumesManager(String id, U updateSpec, I oldInfo) {
      enforceGlobalConfigManagePrivilege("config.app-volumes-manager.update.permission.error");
      // Passing the old name skips records whose name equals it exactly, so a record can keep its
      // name; e.g. renaming "avm1" to "AVM1" passes, but "Avm2" conflicts with an existing "avm2".
      validateNameUniqueness(oldInfo.getServerName(), updateSpec.getServerName());
      try {
         preProcessConnectionForUpdate(updateSpec);
         AppVolumesManagerClient appVolumesManagerClient = AppVolumesManagerClient.getInstance();
         AppVolumesManagerDTO appVolumesManagerDTO = new AppVolumesManagerDTO(updateSpec.getPort(), updateSpec.getServerName(),
               appVolumesManagerHelper.getPassword(updateSpec.getPassword()), updateSpec.getUsername());
         appVolumesManagerClient.login(appVolumesManagerDTO);
         AppVolumesManagerVersion appVolumesManagerVersion = appVolumesManagerClient.getAppVolumesManagerVersion(appVolumesManagerDTO);
         //Ensure that the new server has the same db as the old one
         DALPartialObject oldPo = readStore.getByObjectGUID(id);
         if (!appVolumesManagerVersion.getDatabaseUuid().equalsIgnoreCase((String) oldPo.get(AppVolumesManagerEntityDefinition.AVM_DB_GUID)))
            throw new UnexpectedServerException("config.app-volumes-manager.databaseguid.not.matching.error", new Object[] {updateSpec.getServerName()});
         // The record is located through readStore by GUID, then fetched again from writeStore by
         // its object id to get an editable copy.
         DALPartialObject po = writeStore.get(oldPo.getObjectId());
         MappingUtils.write(updateSpec, AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_WRITE_ENTITY, po);
         // Set after MappingUtils.write, so this value is the one written for the password
         // attribute.
         po.set(AppVolumesManagerEntityDefinition.USER_PASSWORD, updateSpec.getPassword());
         postProcessForUpdate(updateSpec, po);
         po.write();
         appVolumesManagerHelper.updateThumbprintManagerForAVMCertificate(id);
         // The event runs after the write succeeds and diffs the old info against the new spec.
         handleEventForUpdate(oldInfo, updateSpec);
      } catch (ObjectNotFound e) {
         LOGGER.trace("Unable to find App Volumes Manager with the requested id", e);
         throw new EntityNotFoundException("config.app-volumes-manager.find.error", null, id);
      } catch (DataLayerException dle) {
         LOGGER.trace("Unable to update App Volumes Manager", dle);
         throw new UnexpectedServerException("config.app-volumes-manager.update.unexpected.error", null);
      } catch (AppVolumesManagerException e) {
         appVolumesManagerHelper.handleAppVolumesManagerException(updateSpec.getServerName(), e);
      } catch (UnauthorizedException e) {
		throw new InvalidCredentialsException("config.app-volumes-manager.invalid.credentials.error", null);
     } catch (UserLockedException e) {
       throw new InvalidCredentialsException("config.app-volumes-manager.user.locked.error", null);
     }
   }


   @Override
   public void deleteAppVolumesManager(String id) {
      enforceGlobalConfigManagePrivilege("config.app-volumes-manager.delete.permission.error");
      // Runs before any store access, so a manager still referenced by a server pool is never
      // deleted and EntityInUseException reaches the caller.
      enforceAvmNotAssociatedWithFarm(id);
      // Declared outside the try so the AppVolumesManagerException handler can pass it on; it is
      // still null if the failure happens before the record is read.
      String serverName = null;
      try {
         DALPartialObject po = readStore.getByObjectGUID(id);
         serverName = (String) po.get(AppVolumesManagerEntityDefinition.SERVERNAME);
         // The port is read before deletion because the thumbprint entry is removed by server name
         // and port together.
         int port = (Integer) po.get(AppVolumesManagerEntityDefinition.PORT);
         writeStore.delete(po.getObjectId());
         handleEvent(EventType.APP_VOLUMES_MANAGER_DELETED, serverName);
         appVolumesManagerHelper.deleteFromThumbprintManager(serverName, port);
         AppVolumesManagerClient.getInstance().closeClient();
      } catch (ObjectNotFound e) {
         LOGGER.trace("Unable to find App Volumes Manager with the requested id", e);
         throw new EntityNotFoundException("config.app-volumes-manager.find.error", null, id);
      } catch (DataLayerException dle) {
         LOGGER.trace("Unable to delete App Volumes Manager", dle);
         throw new UnexpectedServerException("config.app-volumes-manager.delete.unexpected.error", null);
      } catch (AppVolumesManagerException e) {
         LOGGER.trace("Unable to delete App Volumes Manager", e);
         appVolumesManagerHelper.handleAppVolumesManagerException(serverName, e);
      }
   }
   

   private void enforceAvmNotAssociatedWithFarm(String id) {
      LdapContextManager lcm = LdapContextManager.getInstance();
      DirContext context = null;
      try {
         context = lcm.getLdapContext();  
         SearchControls sc = new SearchControls();
         sc.setReturningAttributes(new String[] { ATTR_NAME });
         StringBuilder filterBld = new StringBuilder(); 
         // For id "abc" this builds
         // (&(objectClass=pae-ServerPool)(pae-AppVolumesManagerGUID=abc)).
         filterBld.append("(&(objectClass=")
         .append("pae-ServerPool")
         .append(")(").append("pae-AppVolumesManagerGUID").append('=')
         .append(id).append("))");

         String filter = filterBld.toString();
         NamingEnumeration<SearchResult> ldapQuery = context.search(LDAP_FARM_RDN, filter, sc);
         StringBuilder farmNamesSb = new StringBuilder();
         while (ldapQuery != null && ldapQuery.hasMoreElements()) {
            SearchResult searchResult = ldapQuery.next();
            String farmName = Util.processStringAttr(searchResult, ATTR_NAME, true);
            // Each name is followed by a comma; the trailing one is dropped below, so pools "F1"
            // and "F2" give "F1,F2".
            farmNamesSb.append(farmName).append(",");
         }
         if (farmNamesSb.length() > 0)
            throw new EntityInUseException("config.app-volumes-manager.delete.in.use.error", new Object[] {farmNamesSb.substring(0, farmNamesSb.length() - 1)});
      } catch (NamingException e) {
         LOGGER.error("Unexpected error when looking for farms with AVM guid: {}", new Object[] {e.getMessage()});
         throw new UnexpectedServerException("config.app-volumes-manager.unexpected.error", null);
      } finally {
         // Closes the LDAP context on every exit, including when the in-use exception is thrown.
         Util.closeContext(context, false);
      }
   }

   private void enforceGlobalConfigManagePrivilege(final String errorKey) {
      // All three write operations require GLOBAL_CONFIG_MANAGEMENT; only the error key differs
      // per operation.
      permissionHelper.enforcePrivileges(errorKey, null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
   }
   
   private void handleEvent(EventType eventType, String serverName) {
      Map<EventAttribute, String> attrs = new EnumMap<EventAttribute, String>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_SERVER_NAME, serverName);
      eventLogger.createAndSendEvent(eventType, attrs);
   }
   
   private void handleEventForUpdate(I oldInfo, U newSpec) {
      Map<EventAttribute, String> attrs = new EnumMap<EventAttribute, String>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_SERVER_NAME, oldInfo.getServerName());
      List<String> fieldNames = getListOfAttributes(); 
      // The password attribute is passed as excluded, so password changes never appear in the
      // update event; the compared fields come from getListOfAttributes.
      DiffResult diffResult = DiffUtils.diff(oldInfo, newSpec, 
            AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_WRITE_ENTITY, null, 
            fieldNames,
            Arrays.asList(AppVolumesManagerEntityDefinition.USER_PASSWORD.getName()));
      eventLogger.createAndSendEvents(EventType.APP_VOLUMES_MANAGER_UPDATED, attrs, diffResult);
      
   }
   
   /**
    * Subclasses override this to name the fields compared for the update event; the base class
    * returns a new empty list.
    */
   protected List<String> getListOfAttributes() {
      return new ArrayList<>();
   }
   
   private void validateNameUniqueness(String currentServerName, String newName) {
      // Try-with-resources closes the paged result even when the duplicate-name exception is
      // thrown mid-scan; every record is visited, so the cost grows with the number of managers.
      try (DALPagedResult dpr = readStore.list()) {
         for (DALPartialObject po : dpr) {
            String serverName = (String) po.get(AppVolumesManagerEntityDefinition.SERVERNAME);
            // Skipping uses an exact match on the current name, while the conflict check below
            // ignores case.
            if (serverName.equals(currentServerName))
               continue;
            else if (newName.equalsIgnoreCase(serverName)) {
               throw new EntityAlreadyExistsException("config.app-volumes-manager.servername.not.unique.error", new Object[] {newName});
            }
         }
      }
   }
}
