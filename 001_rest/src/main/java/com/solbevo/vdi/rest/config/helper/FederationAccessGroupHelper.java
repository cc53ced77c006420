package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamGlobalFolderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.TreeDeleteControlRequest;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.admin.be.roles.PermissionManager_internal;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.Constants;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.naming.NamingException;
import javax.naming.ldap.Control;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Provides some helper methods for federation access groups.
 */
@Component
public class FederationAccessGroupHelper {
   private static final String GLOBAL_ROOT_FOLDER_DESCRIPTION = "Federation Root Access Group";
   private final DefaultDALContext defaultDALContext;
   private final AdamGlobalFolderManager adamGlobalFolderManager;
   private final VDIContext vdiContext;
   /**
    * Delete retries stop after 10 failed attempts with a 1000 ms pause between them, about 10
    * seconds in total.
    */
   private static final int MAX_ATTEMPT_COUNT = 10;
   private static final int RETRY_SLEEP_TIMEOUT = 1000;
   private static final String UNEXPECTED_ERROR_MESSAGE = "An error occurred while trying to {0} federation access group.";
   private static final String DELETE = "delete";

   private static final Logger LOGGER = Logger.getLogger(FederationAccessGroupHelper.class);

   /**
    * The folder manager is taken from its singleton rather than injected.
    */
   @Autowired
   public FederationAccessGroupHelper(VDIContext vdiContext, DefaultDALContext defaultDALContext) {
      this.vdiContext = vdiContext;
      this.defaultDALContext = defaultDALContext;
      this.adamGlobalFolderManager = AdamGlobalFolderManager.getInstance();
   }

   /**
    * @return map where object GUID is the key and AdamFolder is the value.
    * @throws ADAMServerException
    */
   public Map<String, AdamFolder> prepareObjectGuidToGlobalAdamFolderMap() throws ADAMServerException {
      List<AdamFolder> adamFolders = new ArrayList<>(this.adamGlobalFolderManager.getAll(this.vdiContext, null));
      String rootFolderObjectGUID = getRootFolderId();
      adamFolders.add(prepareRootAdamFolder(rootFolderObjectGUID));

      return adamFolders.stream().collect(Collectors.toMap(AdamFolder::getObjectGUID, Function.identity()));
   }

   /**
    * @return root folder's object GUID.
    * @throws ADAMServerException
    */
   public String getRootFolderId() throws ADAMServerException {
      return this.adamGlobalFolderManager.getFolderObjectGUID(this.vdiContext, null);
   }

   /**
    * @return Map in which Map&lt;Key, Value&gt; Key is the OU and the Value is the List of the AdminPermission
    * @throws ADAMServerException
    */
   public Map<String, List<AdminPermission>> prepareOuToPermissionsMap() throws ADAMServerException {
      return PermissionManager_internal.getInstance().getAllDefinedPermissions_internal(this.vdiContext).getPermissionsForGlobalFolders();
   }

   /**
    * Deletes the folder.
    *
    * @param dn DN of the folder to be deleted.
    * @throws NamingException
    */
   public void delete(String dn) throws NamingException {
      this.vdiContext.getLdapContext().newInstance(new Control[]{ new TreeDeleteControlRequest() }).unbind(dn);
   }

   /**
    * Creates folder and returns the created AdamFolder's objectGuid attribute.
    *
    * @param adamGlobalFolder AdamFolder to be added.
    * @return AdamFolder's objectGuid attribute.
    * @throws ADAMServerException
    */
   public String createAndGetId(AdamFolder adamGlobalFolder) throws ADAMServerException {
      this.adamGlobalFolderManager.create(this.vdiContext, adamGlobalFolder);
      return this.adamGlobalFolderManager.getFolderObjectGUID(this.vdiContext, adamGlobalFolder.getDn());
   }

   /**
    * Builds a "/" folder at the global group DN with no children or permissions, only to represent
    * the root in the lookup map.
    */
   private AdamFolder prepareRootAdamFolder(String rootFolderObjectGuid) {
      return new AdamFolder("/", Constants.getGroupGlobalDn(), GLOBAL_ROOT_FOLDER_DESCRIPTION, Collections.emptyList(), Collections.emptyList(), rootFolderObjectGuid);
   }

   /**
    * Returns the AdamFolder for the given objectGUID.
    *
    * @param idToAdamFolderMap Map which includes the data source of AdamFolders.
    * @param id                object GUID of the folder.
    * @return AdamFolder if it has been found on the Map otherwise throws EntityNotFoundException.
    */
   public AdamFolder getAdamFolderByIdFromMap(Map<String, AdamFolder> idToAdamFolderMap, String id) {
      return Optional.ofNullable(idToAdamFolderMap.get(id)).
            orElseThrow(() -> new EntityNotFoundException("config.federation-access-group.find.error", null, id));
   }

   /**
    * Checks if the AdamFolder is deletable.
    *
    * @param adamFolder          AdamFolder to be evaluated.
    * @param ouToPermissionsMap  Map which includes the ou (folder) to {@link AdminPermission} mapping.
    * @return true if the AdamFolder is deletable otherwise false.
    */
   public boolean checkIfFederationAccessGroupIsDeletable(AdamFolder adamFolder,
         Map<String, List<AdminPermission>> ouToPermissionsMap) {
      int globalApplicationEntitlementCount = getResourceCountForFederationAccessGroupFromFactory(GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT, adamFolder);
      if (globalApplicationEntitlementCount == 0) {
         int globalDesktopEntitlementCount = getResourceCountForFederationAccessGroupFromFactory(GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT, adamFolder);
         if (globalDesktopEntitlementCount == 0) {
            return getNumberOfPermissions(adamFolder, ouToPermissionsMap) == 0;
         }
      }

      return false;
   }

   /**
    * Counts the resources for the given AdamFolder.
    *
    * @param ldapObjectStoreFactory Factory instances which match with the resources.
    * @param adamFolder AdamFolder to be found.
    * @return number of the resources for the given AdamFolder.
    */
   private int getResourceCountForFederationAccessGroupFromFactory(LDAPObjectStoreFactories.LDAPObjectStoreFactory ldapObjectStoreFactory,
         AdamFolder adamFolder) {
      DALObjectStore dalObjectStore = ldapObjectStoreFactory.createObjectStore(this.defaultDALContext, Collections.emptyList());
      return dalObjectStore.countWithFilter(AttrFilter.EqualsIgnoreCase(InventoryEntityDefinition.FOLDER_DN, adamFolder.getDn()));
   }

   /**
    * @param adamFolder         AdamFolder to be evaluated.
    * @param ouToPermissionsMap Map which includes the ou (folder) to {@link AdminPermission} mapping.
    * @return number of the permissions for the given AdamFolder.
    */
   private int getNumberOfPermissions(AdamFolder adamFolder, Map<String, List<AdminPermission>> ouToPermissionsMap) {
      String adamFolderOu = adamFolder.getOu().toLowerCase();

      if (ouToPermissionsMap.get(adamFolderOu) != null) {
         return ouToPermissionsMap.get(adamFolderOu).size();
      } else {
         return 0;
      }
   }

   /**
    * Deletes the given AdamFolder from the vdiContext, retrying on failure.
    *
    * @param adamFolder AdamFolder to be deleted.
    * @throws NamingException
    */
   public void deleteFederationAccessGroupWithRetry(AdamFolder adamFolder) throws NamingException {
      int attemptCount = 0;
      while (true) {
         try {
            this.delete(adamFolder.getDn());
            break;
         } catch (NamingException e) {
            LOGGER.trace(MessageFormat.format(UNEXPECTED_ERROR_MESSAGE, DELETE), e);
            try {
               Thread.sleep(RETRY_SLEEP_TIMEOUT);
            } catch (InterruptedException ex) {
               // ignore
            }
            attemptCount++;
         }

         // Checked after every pass. Reaching the limit replaces the last NamingException with an
         // UnexpectedServerException.
         if (attemptCount >= MAX_ATTEMPT_COUNT) {
            throw new UnexpectedServerException("config.federation-access-group.delete.unexpected.error", null);
         }
      }

      if (attemptCount > 0) {
         // The seconds figure divides retries by the attempt limit, so 3 retries prints 0.3s, not
         // the 3 seconds actually slept.
         LOGGER.debug("Delete federation access group required " + attemptCount + " retries (" + ((float) attemptCount / (MAX_ATTEMPT_COUNT)) + "s)");
      }
   }
}
