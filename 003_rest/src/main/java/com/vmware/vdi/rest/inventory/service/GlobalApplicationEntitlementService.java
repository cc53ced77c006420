package com.vmware.vdi.rest.inventory.service;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.auth.helper.PermissionHelper.ResourceType;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.vmware.vdi.rest.inventory.helper.GAEBackupEntitlementsHelper;
import com.vmware.vdi.rest.inventory.helper.GAELocalPoolsHelper;
import com.vmware.vdi.rest.inventory.helper.GAEReadOperation;
import com.vmware.vdi.rest.inventory.helper.GAEReadOperationV1;
import com.vmware.vdi.rest.inventory.helper.GAEReadOperationV2;
import com.vmware.vdi.rest.inventory.helper.GAEReadOperationV3;
import com.vmware.vdi.rest.inventory.helper.GAEReadOperationV4;
import com.vmware.vdi.rest.inventory.helper.GAEReadOperationV5;
import com.vmware.vdi.rest.inventory.helper.GAEWriteOperation;
import com.vmware.vdi.rest.inventory.helper.GAEWriteOperationV1;
import com.vmware.vdi.rest.inventory.helper.GAEWriteOperationV2;
import com.vmware.vdi.rest.inventory.helper.GAEWriteOperationV3;
import com.vmware.vdi.rest.inventory.helper.GlobalAssignmentHelper;
import com.vmware.vdi.rest.inventory.helper.GlobalEntitlementDeletionHelper;
import com.vmware.vdi.rest.inventory.helper.InventoryGlobalEntitlementHelper;
import com.vmware.vdi.rest.inventory.helper.InventoryHelper;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpec;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpecV2;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpecV3;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementInfo;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV2;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV3;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV4;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementSummary;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV2;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV3;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV4;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV5;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpec;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV2;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV3;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service to provide capabilities for global application entitlement resources operations
 */
@Service
public class GlobalApplicationEntitlementService {

   // Logger
   private static final Logger LOGGER = Logger.getLogger(GlobalApplicationEntitlementService.class);
   private static final String UNABLE_TO_READ_GAE = "Unable to read Global Application Entitlement";

   // Stores
   private final DALObjectStore gaeInfoStore;

   // Helpers
   private final GAELocalPoolsHelper gaeLocalPoolHelper;
   private final PermissionHelper permissionHelper;
   private final GAEBackupEntitlementsHelper gaeBackupEntitlementsHelper;

   // Write Operation
   private final GAEWriteOperation<GlobalApplicationEntitlementCreateSpec, GlobalApplicationEntitlementUpdateSpec, GlobalApplicationEntitlementInfoV2>
               gaeWriteOperationV1;
   /**
    * Serves createGlobalApplicationEntitlementV3 and updateGlobalApplicationEntitlementV3, which
    * both work on InfoV3.
    */
   private final GAEWriteOperation<GlobalApplicationEntitlementCreateSpecV2, GlobalApplicationEntitlementUpdateSpecV2, GlobalApplicationEntitlementInfoV3>
               gaeWriteOperationV2;
   /**
    * Serves the V4 create and update methods, which both work on InfoV4.
    */
   private final GAEWriteOperation<GlobalApplicationEntitlementCreateSpecV3, GlobalApplicationEntitlementUpdateSpecV3, GlobalApplicationEntitlementInfoV4>
               gaeWriteOperationV3;
   // Read Operations
   private final GAEReadOperation<GlobalApplicationEntitlementInfo, GlobalApplicationEntitlementSummary>               gaeReadOperationV1;
   private final GAEReadOperation<GlobalApplicationEntitlementInfoV2, GlobalApplicationEntitlementSummaryV2>           gaeReadOperationV2;
   private final GAEReadOperation<GlobalApplicationEntitlementInfoV3, GlobalApplicationEntitlementSummaryV3>           gaeReadOperationV3;
   private final GAEReadOperation<GlobalApplicationEntitlementInfoV4, GlobalApplicationEntitlementSummaryV4>           gaeReadOperationV4;
   /**
    * Shares InfoV4 with gaeReadOperationV4 and differs only in the summary type. Single-entity
    * reads therefore always go through V4, and this field is used only for listing.
    */
   private final GAEReadOperation<GlobalApplicationEntitlementInfoV4, GlobalApplicationEntitlementSummaryV5>           gaeReadOperationV5;
   private final GlobalEntitlementDeletionHelper geDeletionHelper;

   /**
    * Create service to provide capabilities for global application entitlement resources operations
    * @param dalContext gae data access layer context.
    * @param dalFilterHelper DalFilterHelper
    * @param fspHelper FSPHelper
    * @param globalAssignmentHelper GlobalAssignmentHelper
    * @param gaeLocalPoolsHelper GAELocalPoolsHelper
    * @param permissionHelper Helper to validate user privileges
    * @param gaeBackupEntitlementsHelper GAEBackupEntitlementsHelper
    * @param inventoryGlobalEntitlementHelper global entitlement helper
    * @param eventLogger    Event Logger
    * @param vdiContext     vdiContext
    * @param inventoryHelper Inventory helper
    * @param geDeletionHelper global application entitlement deletion helper
    *
    */
   @Autowired
   public GlobalApplicationEntitlementService(DefaultDALContext dalContext, DalFilterHelper dalFilterHelper, FSPHelper fspHelper, GlobalAssignmentHelper globalAssignmentHelper,
                                              GAELocalPoolsHelper gaeLocalPoolsHelper, PermissionHelper permissionHelper,
                                              GAEBackupEntitlementsHelper gaeBackupEntitlementsHelper, InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper,
                                              RestEventLogger eventLogger, VDIContext vdiContext, InventoryHelper inventoryHelper,
                                              GlobalEntitlementDeletionHelper geDeletionHelper) {
      // The info store is taken from the entity definition for this DAL context.
      // listLocalApplicationPools uses it for the direct GUID lookup.
      this.gaeInfoStore = GlobalApplicationEntitlementEntityDefinition.INFO_ENTITY_DEF.getObjectStore(dalContext);
      this.gaeLocalPoolHelper = gaeLocalPoolsHelper;
      this.permissionHelper = permissionHelper;
      this.gaeBackupEntitlementsHelper = gaeBackupEntitlementsHelper;
      // Every write operation gets the same dalContext, permissionHelper, entitlement helper,
      // event logger and backup helper. The versions differ only in their model types.
      this.gaeWriteOperationV1 = new GAEWriteOperationV1<>(dalContext,permissionHelper, inventoryGlobalEntitlementHelper, eventLogger, gaeBackupEntitlementsHelper);
      this.gaeWriteOperationV2 = new GAEWriteOperationV2<>(dalContext,permissionHelper, inventoryGlobalEntitlementHelper, eventLogger, gaeBackupEntitlementsHelper);
      this.gaeWriteOperationV3 = new GAEWriteOperationV3<>(dalContext,permissionHelper, inventoryGlobalEntitlementHelper, eventLogger, gaeBackupEntitlementsHelper);

      // Every read operation is built from the same collaborators, so the versions differ only in
      // the models they read and return.
      this.gaeReadOperationV1 = new GAEReadOperationV1<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      this.gaeReadOperationV2 = new GAEReadOperationV2<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      this.gaeReadOperationV3 = new GAEReadOperationV3<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      this.gaeReadOperationV4 = new GAEReadOperationV4<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      this.gaeReadOperationV5 = new GAEReadOperationV5<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      // The deletion helper is injected rather than built here, unlike the read and write
      // operations.
      this.geDeletionHelper   = geDeletionHelper;
   }

   /**
    * List Global Application Entitlements
    *
    * @return Global Application Entitlements
    */
   public List<GlobalApplicationEntitlementSummary> listGlobalApplicationEntitlements() {
      // Returns V1 summaries. listCompatibleBackupGAEs also relies on this method.
      return gaeReadOperationV1.listGlobalApplicationEntitlements();
   }

   /**
    * Get Global Application Entitlement
    *
    * @param id GAE ID
    * @return Global Application Entitlement
    */
   public GlobalApplicationEntitlementInfo getGlobalApplicationEntitlement(String id) {
      // The V1 read. listCompatibleBackupGAEs uses it to load the entitlement whose backups are
      // being matched.
      return gaeReadOperationV1.getGlobalApplicationEntitlement(id);
   }

   /**
    * Generate standard entity not found exception when gae is not found
    * @param id GAE ID
    * @param e ObjectNotFound
    */
   private void handleEntityNotFound(String id, ObjectNotFound e) {
      String errorMessage = "Requested global application entitlement entity does not exist";
      LOGGER.trace(errorMessage, e);
      throw new EntityNotFoundException("inventory.global-application-entitlement.find.error", null, id);
   }

   /**
    * Add Local Application Pools to GAE
    *
    * @param gaeId                GAE ID
    * @param applicationPoolIds   Application Pool IDs
    * @return {@link BulkItemResponseInfo}
    */
   public List<BulkItemResponseInfo> addLocalApplicationPoolsToGAE(String gaeId, List<String> applicationPoolIds) {
      // Both add and remove require MANAGE on the entitlement itself. They also require POOL_VIEW
      // on at least one folder, because the request names local application pools.
      permissionHelper.enforcePrivilegesForResourceId(
         "inventory.global-application-entitlement.local.application-pool.add.permission.error", null, gaeId,
         ResourceType.GLOBAL_APPLICATION_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
      // This check applies to any folder, not to the folders of the listed pools.
      permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.application-pool.read.permission.error", null, List.of(AdminPrivilege.POOL_VIEW));

      return addOrDeleteLocalPools(gaeId, applicationPoolIds, true);
   }

   /**
    * Remove Local Application Pools from GAE
    *
    * @param gaeId                GAE ID
    * @param applicationPoolIds   Application Pool IDs
    * @return {@link BulkItemResponseInfo}
    */
   public List<BulkItemResponseInfo> removeLocalApplicationPoolsFromGAE(String gaeId, List<String> applicationPoolIds) {
      // The checks are the same as for add, except for the message key on the entitlement check.
      permissionHelper.enforcePrivilegesForResourceId(
         "inventory.global-application-entitlement.local.application-pool.remove.permission.error", null, gaeId,
         ResourceType.GLOBAL_APPLICATION_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
      permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.application-pool.read.permission.error", null, List.of(AdminPrivilege.POOL_VIEW));

      return addOrDeleteLocalPools(gaeId, applicationPoolIds, false);
   }

   /**
    * common operation to add or delete local pools from GAE
    * @param id GAE Id
    * @param localAppPoolIds Application Pool IDs
    * @param isAddLocalPool boolean flag to indicate operation, Add or Delete local application pool
    * @return {@link BulkItemResponseInfo}
    */
   private List<BulkItemResponseInfo> addOrDeleteLocalPools(String id, List<String> localAppPoolIds, boolean isAddLocalPool) {

      // Runs after the callers' permission checks. An unprivileged caller therefore gets a
      // permission error even when pod federation is not initialized.
      FederationUtil.enforcePodFederationInitialized();

      // The entitlement is loaded as InfoV3 because the local pools helper works on that model. A
      // single flag then picks add or delete on the same loaded object.
      GlobalApplicationEntitlementInfoV3 gaeInfoV3 = getGlobalApplicationEntitlementV3(id);
      return isAddLocalPool ?
                 gaeLocalPoolHelper.addLocalApplicationPoolsToGAE(gaeInfoV3, localAppPoolIds) :
                 gaeLocalPoolHelper.deleteLocalApplicationPoolsFromGAE(gaeInfoV3, localAppPoolIds);
   }

   /**
    * List compatible local application pools
    * @param gaeId GAE ID
    * @return IDs of the compatible local application pools
    */
   public List<String> listCompatibleLocalApplicationPools(String gaeId) {
      permissionHelper.enforcePrivilegesForResourceId(
         "inventory.global-application-entitlement.compatible.application-pool.read.permission.error", null, gaeId,
         ResourceType.GLOBAL_APPLICATION_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

      // Federation is checked after the privilege check and before the entitlement is read.
      FederationUtil.enforcePodFederationInitialized();

      // The entitlement must be readable as InfoV3 before compatible pools are computed.
      GlobalApplicationEntitlementInfoV3 gaeInfoV3 = getGlobalApplicationEntitlementV3(gaeId);
      return gaeLocalPoolHelper.getGAECompatibleApplicationPools(gaeInfoV3, null);
   }

   /**
    * List local application pools
    * @param gaeId GAE Id
    * @return List local application pools
    */
   public List<String> listLocalApplicationPools(String gaeId) {
      permissionHelper.enforcePrivilegesForResourceId(
         "inventory.global-application-entitlement.read.permission.error", null, gaeId,
         ResourceType.GLOBAL_APPLICATION_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
      // Federation must be initialized before the global store is queried by GUID.
      FederationUtil.enforcePodFederationInitialized();

      String gaeDN = null;
      try {
         DALPartialObject po = gaeInfoStore.getByObjectGUID(gaeId);
         // The DN is derived before the type check below, but it is only returned after that check
         // passes. If the check fails, handleEntityNotFound always throws, so a null gaeDN never
         // reaches getLocalAppPoolIds.
         gaeDN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.getDN(po.getObjectId());
         // A GUID can resolve to an object of another type in this store. Such a match is reported
         // as not found, the same way as a missing GUID.
         if (!GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.isInstance(po)) {
            throw new ObjectNotFound("Global Application Entitlement not found");
         }
      } catch (ObjectNotFound e) {
         handleEntityNotFound(gaeId, e);
      } catch (DataLayerException e) {
         // Any other data layer failure is mapped to an unexpected server error. The original
         // exception is kept as the cause, while the log entry uses trace level only.
         String errorMessage = UNABLE_TO_READ_GAE;
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("inventory.global-application-entitlement.read.unexpected.error", null, e);
      }

      // Takes the DN rather than the GUID. The helper looks up pools by the entitlement's
      // directory entry.
      return gaeLocalPoolHelper.getLocalAppPoolIds(gaeDN);
   }


   /**
    * returns the IDs of the GAEs which are compatible to backup to supplied GAE.
    * @param id global application entitlement Id
    * @return List of compatible global application entitlement IDs
    */
   public List<String> listCompatibleBackupGAEs(String id) {
      // Only VIEW on the entitlement is required, since this method lists candidates without
      // changing anything.
      permissionHelper.enforcePrivilegesForResourceId(
         "inventory.global-application-entitlement.compatible.backup.gae.read.permission.error", null, id,
         ResourceType.GLOBAL_APPLICATION_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
      // Reads with the V1 models. Compatibility is judged against the full V1 summary list, which
      // includes the entitlement itself. This method does not check whether federation is
      // initialized.
      GlobalApplicationEntitlementInfo gaeInfo = getGlobalApplicationEntitlement(id);
      List<GlobalApplicationEntitlementSummary> gaeSummaryList = listGlobalApplicationEntitlements();
      return gaeBackupEntitlementsHelper.getCompatibleBackupGAEs(gaeInfo,gaeSummaryList);
   }
   /**
    * Remove Global Application Entitlement
    *
    * @param id GAE ID to delete
    */
   public void removeGlobalApplicationEntitlement(String id) {
      // MANAGE on the entitlement is checked before deletion is delegated. The deletion helper
      // receives only the id.
      permissionHelper.enforcePrivilegesForResourceId(
            "inventory.global-application-entitlement.delete.permission.error", null, id,
            ResourceType.GLOBAL_APPLICATION_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
      geDeletionHelper.deleteGlobalApplicationEntitlement(id);
   }

   /**
    * Create Global Application Entitlement
    *
    * @param spec GlobalApplicationEntitlementCreateSpec
    * @return GAE ID
    */
   public String createGlobalApplicationEntitlement(GlobalApplicationEntitlementCreateSpec spec) {
      return this.gaeWriteOperationV1.createGlobalApplicationEntitlement(spec);
   }

   /**
    * Create Global Application Entitlement
    *
    * @param spec GlobalApplicationEntitlementCreateSpecV2
    * @return GAE ID
    */
   public String createGlobalApplicationEntitlementV3(GlobalApplicationEntitlementCreateSpecV2 spec) {
      return this.gaeWriteOperationV2.createGlobalApplicationEntitlement(spec);
   }

   /**
    * Create Global Application Entitlement
    *
    * @param spec GlobalApplicationEntitlementCreateSpecV3
    * @return GAE ID
    */
   public String createGlobalApplicationEntitlementV4(GlobalApplicationEntitlementCreateSpecV3 spec) {
      return this.gaeWriteOperationV3.createGlobalApplicationEntitlement(spec);
   }

   /**
    * Update Global Application Entitlement
    *
    * @param id      GAE ID to update
    * @param gaeUpdateSpec      Update Spec {@link GlobalApplicationEntitlementUpdateSpec}
    */
   public void updateGlobalApplicationEntitlement(String id, GlobalApplicationEntitlementUpdateSpec gaeUpdateSpec) {
      // The permission check runs before any read, so a caller without privileges is rejected
      // before the entitlement is loaded.
      enforcePermissionForGAEUpdate(id);
      // The current entitlement and any backup are read at the same Info version that the write
      // operation expects.
      GlobalApplicationEntitlementInfoV2 info = getGlobalApplicationEntitlementV2(id);
      GlobalApplicationEntitlementInfoV2 backupGAEInfo = null;
      // If the backup id is blank or missing, null is passed as backupGAEInfo. If it is non-blank,
      // that id is read like the main entitlement before the write.
      if (!RestStringUtils.isBlank(gaeUpdateSpec.getBackupGaeId())) {
         backupGAEInfo = getGlobalApplicationEntitlementV2(gaeUpdateSpec.getBackupGaeId());
      }
      gaeWriteOperationV1.updateGlobalApplicationEntitlement(id, gaeUpdateSpec, info , backupGAEInfo);
   }

   /**
    * Update Global Application Entitlement
    *
    * @param id      GAE ID to update
    * @param gaeUpdateSpec {@link GlobalApplicationEntitlementUpdateSpecV2}
    */
   public void updateGlobalApplicationEntitlementV3(String id, GlobalApplicationEntitlementUpdateSpecV2 gaeUpdateSpec) {
      enforcePermissionForGAEUpdate(id);
      GlobalApplicationEntitlementInfoV3 info = getGlobalApplicationEntitlementV3(id);
      GlobalApplicationEntitlementInfoV3 backupGAEInfo = null;
      // Follows the same rule as the V1 update. Only a non-blank backup id is resolved, and it is
      // read as InfoV3.
      if (!RestStringUtils.isBlank(gaeUpdateSpec.getBackupGaeId())) {
         backupGAEInfo = getGlobalApplicationEntitlementV3(gaeUpdateSpec.getBackupGaeId());
      }
      gaeWriteOperationV2.updateGlobalApplicationEntitlement(id, gaeUpdateSpec, info , backupGAEInfo);
   }

   /**
    * Update Global Application Entitlement
    *
    * @param id      GAE ID to update
    * @param gaeUpdateSpec {@link GlobalApplicationEntitlementUpdateSpecV3}
    */
   public void updateGlobalApplicationEntitlementV4(String id, GlobalApplicationEntitlementUpdateSpecV3 gaeUpdateSpec) {
      enforcePermissionForGAEUpdate(id);
      GlobalApplicationEntitlementInfoV4 info = getGlobalApplicationEntitlementV4(id);
      GlobalApplicationEntitlementInfoV4 backupGAEInfo = null;
      // Follows the same rule as the V1 update. Only a non-blank backup id is resolved, and it is
      // read as InfoV4.
      if (!RestStringUtils.isBlank(gaeUpdateSpec.getBackupGaeId())) {
         backupGAEInfo = getGlobalApplicationEntitlementV4(gaeUpdateSpec.getBackupGaeId());
      }
      gaeWriteOperationV3.updateGlobalApplicationEntitlement(id, gaeUpdateSpec, info , backupGAEInfo);
   }

   /**
    * List Global Application Entitlements
    * @return Global Application Entitlements
    */
   public List<GlobalApplicationEntitlementSummaryV2> listGlobalApplicationEntitlementsV2() {
      return gaeReadOperationV2.listGlobalApplicationEntitlements();
   }

   /**
    * List Global Application Entitlements
    * @return Global Application Entitlements
    */
   public List<GlobalApplicationEntitlementSummaryV3> listGlobalApplicationEntitlementsV3() {
      return gaeReadOperationV3.listGlobalApplicationEntitlements();
   }

   /**
    * List Global Application Entitlements
    * @return Global Application Entitlements
    */
   public List<GlobalApplicationEntitlementSummaryV4> listGlobalApplicationEntitlementsV4() {
      return gaeReadOperationV4.listGlobalApplicationEntitlements();
   }

   /**
    * Get Global Application Entitlement
    * @param id GAE ID
    * @return Global Application Entitlement
    */
   public GlobalApplicationEntitlementInfoV2 getGlobalApplicationEntitlementV2(String id) {
      // Used by the V1 update to load both the target and the backup as InfoV2.
      return gaeReadOperationV2.getGlobalApplicationEntitlement(id);
   }

   /**
    * Get Global Application Entitlement
    * @param id GAE ID
    * @return Global Application Entitlement
    */
   public GlobalApplicationEntitlementInfoV3 getGlobalApplicationEntitlementV3(String id) {
      // Used for local pool operations and for the V3 update. Those callers expect InfoV3.
      return gaeReadOperationV3.getGlobalApplicationEntitlement(id);
   }

   /**
    * Get Global Application Entitlement
    * @param id GAE ID
    * @return Global Application Entitlement
    */
   public GlobalApplicationEntitlementInfoV4 getGlobalApplicationEntitlementV4(final String id) {
      // The single-entity read for both the V4 and V5 API levels, since both share InfoV4.
      return gaeReadOperationV4.getGlobalApplicationEntitlement(id);
   }

   /**
    * Validates user permission for update operation
    * @param id GAE ID
    */
   private void enforcePermissionForGAEUpdate(String id) {
      // Uses the at-least-one check. With a single privilege in the list, this requires exactly
      // FEDERATED_LDAP_MANAGE on the given entitlement.
      permissionHelper.enforceAtLeastOnePrivilegeForResourceId(
         "inventory.global-application-entitlement.update.permission.error", null, id,
         ResourceType.GLOBAL_APPLICATION_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
   }

   /**
    * List Global Application Entitlements
    *
    * @return Global Application Entitlements
    */
   public List<GlobalApplicationEntitlementSummaryV5> listGlobalApplicationEntitlementsV5() {
      // Returns V5 summaries. Single V5 reads come from getGlobalApplicationEntitlementV4.
      return gaeReadOperationV5.listGlobalApplicationEntitlements();
   }
}
