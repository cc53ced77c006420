package com.solbevo.vdi.rest.inventory.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.GAEBackupEntitlementsHelper;
import com.solbevo.vdi.rest.inventory.helper.GAELocalPoolsHelper;
import com.solbevo.vdi.rest.inventory.helper.GAEReadOperation;
import com.solbevo.vdi.rest.inventory.helper.GAEReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.GAEReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.GAEReadOperationV3;
import com.solbevo.vdi.rest.inventory.helper.GAEReadOperationV4;
import com.solbevo.vdi.rest.inventory.helper.GAEReadOperationV5;
import com.solbevo.vdi.rest.inventory.helper.GAEReadOperationV6;
import com.solbevo.vdi.rest.inventory.helper.GAEReadOperationV7;
import com.solbevo.vdi.rest.inventory.helper.GAEReadOperationV8;
import com.solbevo.vdi.rest.inventory.helper.GAEWriteOperation;
import com.solbevo.vdi.rest.inventory.helper.GAEWriteOperationV1;
import com.solbevo.vdi.rest.inventory.helper.GAEWriteOperationV2;
import com.solbevo.vdi.rest.inventory.helper.GAEWriteOperationV3;
import com.solbevo.vdi.rest.inventory.helper.GAEWriteOperationV4;
import com.solbevo.vdi.rest.inventory.helper.GAEWriteOperationV5;
import com.solbevo.vdi.rest.inventory.helper.GlobalAssignmentHelper;
import com.solbevo.vdi.rest.inventory.helper.GlobalEntitlementDeletionHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryGlobalEntitlementHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV2;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV3;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV5;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV6;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV7;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummary;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV2;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV3;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV4;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV5;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV6;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV7;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV8;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV4;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV5;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Facade over the versioned read and write operations for global application entitlements; each
 * public method picks the operation whose types match its API version.
 */
@Service
public class GlobalApplicationEntitlementService {

   private static final Logger              LOGGER                               = Logger.getLogger(GlobalApplicationEntitlementService.class);

   private static final String              UNABLE_TO_READ_GAE                   = "Unable to read Global Application Entitlement";

   private final DALObjectStore             gaeInfoStore;

   private final GAELocalPoolsHelper        gaeLocalPoolHelper;
   private final PermissionHelper           permissionHelper;
   private final GAEBackupEntitlementsHelper gaeBackupEntitlementsHelper;
   /**
    * Each write operation fixes its create spec, update spec and info types; the update methods
    * below must fetch the info version that matches the write operation they call.
    */
   private final GAEWriteOperation<GlobalApplicationEntitlementCreateSpec, GlobalApplicationEntitlementUpdateSpec, GlobalApplicationEntitlementInfoV2> gaeWriteOperationV1;
   private final GAEWriteOperation<GlobalApplicationEntitlementCreateSpecV4, GlobalApplicationEntitlementUpdateSpecV4, GlobalApplicationEntitlementInfoV5> gaeWriteOperationV4;
   private final GAEWriteOperation<GlobalApplicationEntitlementCreateSpecV5, GlobalApplicationEntitlementUpdateSpecV5, GlobalApplicationEntitlementInfoV6> gaeWriteOperationV5;
   private final GAEWriteOperation<GlobalApplicationEntitlementCreateSpecV2, GlobalApplicationEntitlementUpdateSpecV2, GlobalApplicationEntitlementInfoV3> gaeWriteOperationV2;
   private final GAEWriteOperation<GlobalApplicationEntitlementCreateSpecV3, GlobalApplicationEntitlementUpdateSpecV3, GlobalApplicationEntitlementInfoV4> gaeWriteOperationV3;
   private final GAEReadOperation<GlobalApplicationEntitlementInfo, GlobalApplicationEntitlementSummary> gaeReadOperationV1;
   private final GAEReadOperation<GlobalApplicationEntitlementInfoV2, GlobalApplicationEntitlementSummaryV2> gaeReadOperationV2;
   private final GAEReadOperation<GlobalApplicationEntitlementInfoV3, GlobalApplicationEntitlementSummaryV3> gaeReadOperationV3;
   private final GAEReadOperation<GlobalApplicationEntitlementInfoV4, GlobalApplicationEntitlementSummaryV4> gaeReadOperationV4;
   /**
    * Read operations V7 and V8 are paired with Info V6 and V7, so a read-operation number does not
    * match the info version it returns; V4 and V5 both return InfoV4 but differ in summary type.
    */
   private final GAEReadOperation<GlobalApplicationEntitlementInfoV6, GlobalApplicationEntitlementSummaryV7> gaeReadOperationV7;
   private final GAEReadOperation<GlobalApplicationEntitlementInfoV7, GlobalApplicationEntitlementSummaryV8> gaeReadOperationV8;
   private final GAEReadOperation<GlobalApplicationEntitlementInfoV4, GlobalApplicationEntitlementSummaryV5> gaeReadOperationV5;
   private final GAEReadOperation<GlobalApplicationEntitlementInfoV5, GlobalApplicationEntitlementSummaryV6> gaeReadOperationV6;
   private final GlobalEntitlementDeletionHelper geDeletionHelper;


   @Autowired
   public GlobalApplicationEntitlementService(DefaultDALContext dalContext,
                                              DalFilterHelper dalFilterHelper,
                                              FSPHelper fspHelper,
                                              GlobalAssignmentHelper globalAssignmentHelper,
                                              GAELocalPoolsHelper gaeLocalPoolsHelper,
                                              PermissionHelper permissionHelper,
                                              GAEBackupEntitlementsHelper gaeBackupEntitlementsHelper,
                                              InventoryGlobalEntitlementHelper inventoryGlobalEntitlementHelper,
                                              RestEventLogger eventLogger,
                                              VDIContext vdiContext,
                                              InventoryHelper inventoryHelper,
                                              GlobalEntitlementDeletionHelper geDeletionHelper) {

      // Only the info object store is kept; it is used to resolve a GUID to a DN when listing
      // local pools.
      this.gaeInfoStore                         = GlobalApplicationEntitlementEntityDefinition.INFO_ENTITY_DEF.getObjectStore(dalContext);
      this.gaeLocalPoolHelper                   = gaeLocalPoolsHelper;
      this.permissionHelper                     = permissionHelper;
      this.gaeBackupEntitlementsHelper          = gaeBackupEntitlementsHelper;
      // Write and read operations are built here rather than injected, each sharing the same DAL
      // context and helpers, so every API version sees the same store.
      this.gaeWriteOperationV1                  = new GAEWriteOperationV1<>(dalContext, permissionHelper, inventoryGlobalEntitlementHelper, eventLogger, gaeBackupEntitlementsHelper);
      this.gaeWriteOperationV2                  = new GAEWriteOperationV2<>(dalContext, permissionHelper, inventoryGlobalEntitlementHelper, eventLogger, gaeBackupEntitlementsHelper);
      this.gaeWriteOperationV3                  = new GAEWriteOperationV3<>(dalContext, permissionHelper, inventoryGlobalEntitlementHelper, eventLogger, gaeBackupEntitlementsHelper);
      this.gaeWriteOperationV4                  = new GAEWriteOperationV4<>(dalContext, permissionHelper, inventoryGlobalEntitlementHelper, eventLogger, gaeBackupEntitlementsHelper);
      this.gaeWriteOperationV5                  = new GAEWriteOperationV5<>(dalContext, permissionHelper, inventoryGlobalEntitlementHelper, eventLogger, gaeBackupEntitlementsHelper);
      this.gaeReadOperationV1                   = new GAEReadOperationV1<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      this.gaeReadOperationV2                   = new GAEReadOperationV2<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      this.gaeReadOperationV3                   = new GAEReadOperationV3<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      this.gaeReadOperationV4                   = new GAEReadOperationV4<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      this.gaeReadOperationV5                   = new GAEReadOperationV5<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      this.gaeReadOperationV6                   = new GAEReadOperationV6<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      this.gaeReadOperationV7                   = new GAEReadOperationV7<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      this.gaeReadOperationV8                   = new GAEReadOperationV8<>(dalContext, dalFilterHelper, fspHelper, globalAssignmentHelper, permissionHelper, vdiContext, inventoryHelper);
      this.geDeletionHelper                     = geDeletionHelper;
   }

   /**
    * List Global Application Entitlements
    *
    * @return GlobalApplicationEntitlementSummary objects for the listed GAEs
    */
   public List<GlobalApplicationEntitlementSummary> listGlobalApplicationEntitlements() {

      return this.gaeReadOperationV1.listGlobalApplicationEntitlements();
   }

   /**
    * Get information about a single GAE
    *
    * @param id the ID of the GAE
    * @return GlobalApplicationEntitlementInfo object representing the GAE
    */
   public GlobalApplicationEntitlementInfo getGlobalApplicationEntitlement(String id) {

      return this.gaeReadOperationV1.getGlobalApplicationEntitlement(id);
   }

   /**
    * Always throws, so callers may treat a call to it as leaving the method; the cause is logged
    * at trace level only and is not attached to the thrown exception.
    */
   private void handleEntityNotFound(String id,
                                     ObjectNotFound e) {
      String errorMessage = "Requested global application entitlement entity does not exist";

      LOGGER.trace(errorMessage, e);
      throw new EntityNotFoundException("inventory.global-application-entitlement.find.error", null, id);
   }

   /**
    * Add Local Application Pools to GAE
    *
    * @param gaeId                 id of Global Application Entitlement
    * @param applicationPoolIds    List of Application Pool Ids to be Added to GAE
    */
   public List<BulkItemResponseInfo> addLocalApplicationPoolsToGAE(String gaeId, List<String> applicationPoolIds) {

      // The manage privilege is checked on the entitlement itself, and pool view on at least one
      // folder, before any read; both checks run before federation is checked so a caller without
      // rights gets a permission error first.
      this.permissionHelper.enforcePrivilegesForResourceId(
               "inventory.global-application-entitlement.local.application-pool.add.permission.error",
               null,
               gaeId,
               PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
               List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
      // Requiring pool view on only one folder does not check each listed pool; any per-pool
      // checks are left to the local pools helper.
      this.permissionHelper.enforcePrivilegesOnAtleastOneFolder(
               "inventory.application-pool.read.permission.error",
               null,
               List.of(AdminPrivilege.POOL_VIEW));

      return addOrDeleteLocalPools(gaeId, applicationPoolIds, true);
   }

   /**
    * Delete Local Application Pools from GAE
    *
    * @param gaeId                 id of Global Application Entitlement
    * @param applicationPoolIds    List of Application Pool Ids to be deleted from GAE
    */
   public List<BulkItemResponseInfo> removeLocalApplicationPoolsFromGAE(String gaeId, List<String> applicationPoolIds) {

      // Same two-step permission check as adding pools, with a remove-specific message key for the
      // entitlement check.
      this.permissionHelper.enforcePrivilegesForResourceId(
               "inventory.global-application-entitlement.local.application-pool.remove.permission.error",
               null,
               gaeId,
               PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
               List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
      this.permissionHelper.enforcePrivilegesOnAtleastOneFolder(
               "inventory.application-pool.read.permission.error",
               null,
               List.of(AdminPrivilege.POOL_VIEW));

      return addOrDeleteLocalPools(gaeId, applicationPoolIds, false);
   }

   /**
    * Shared body for add and remove; the flag picks the helper call, and the entitlement is read
    * as InfoV3 because that is the type the local pools helper takes.
    */
   private List<BulkItemResponseInfo> addOrDeleteLocalPools(String id,
                                                                List<String> localAppPoolIds,
                                                                boolean isAddLocalPool) {

      // Federation must be initialized before the entitlement is read, so an uninitialized pod
      // fails here rather than inside the read.
      FederationUtil.enforcePodFederationInitialized();
      // Reading the entitlement first makes an unknown id fail before any pool is touched.
      GlobalApplicationEntitlementInfoV3 gaeInfoV3 = getGlobalApplicationEntitlementV3(id);
      return isAddLocalPool ? this.gaeLocalPoolHelper.addLocalApplicationPoolsToGAE(gaeInfoV3, localAppPoolIds) : this.gaeLocalPoolHelper.deleteLocalApplicationPoolsFromGAE(gaeInfoV3, localAppPoolIds);
   }

   /**
    * List Application Pools compatible to be added to Global Application Entitlement
    *
    * @param gaeId     id of Global Application Entitlement
    * @return List of Application Pool Ids
    */
   public List<String> listCompatibleLocalApplicationPools(String gaeId) {

      // Listing compatible pools needs only the view privilege, unlike add or remove, which need
      // manage.
      this.permissionHelper.enforcePrivilegesForResourceId(
               "inventory.global-application-entitlement.compatible.application-pool.read.permission.error",
               null,
               gaeId,
               PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
               List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
      FederationUtil.enforcePodFederationInitialized();
      GlobalApplicationEntitlementInfoV7 gaeInfoV7 = getGlobalApplicationEntitlementV7(gaeId);
      // A null second argument is passed to the helper; the entitlement is read as InfoV7, the
      // newest info type.
      return this.gaeLocalPoolHelper.getGAECompatibleApplicationPools(gaeInfoV7, null);
   }

   /**
    * List local Application Pools associated to Global Application Entitlement
    *
    * @param gaeId                 id of Global Application Entitlement
    * @return List of Application Pool Ids
    */
   public List<String> listLocalApplicationPools(String gaeId) {

      this.permissionHelper.enforcePrivilegesForResourceId(
               "inventory.global-application-entitlement.read.permission.error",
               null,
               gaeId,
               PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
               List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
      FederationUtil.enforcePodFederationInitialized();

      // Stays null only if an exception is thrown, and every catch below ends by throwing.
      String gaeDN = null;
      try {
         DALObjectStore.DALPartialObject po = this.gaeInfoStore.getByObjectGUID(gaeId);

         // The DN is taken before the type check, so a GUID that names some other kind of object
         // still yields a DN; the check below then rejects it as not found rather than listing
         // pools under a foreign entry.
         gaeDN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.getDN(po.getObjectId());
         // An object found by GUID in this store may still not be a global application
         // entitlement; treating that case as ObjectNotFound gives the caller the same not-found
         // error as a missing GUID.
         if (!(GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.isInstance(po))) {
            throw new ObjectNotFound("Global Application Entitlement not found");
         }
      } catch (ObjectNotFound e) {
         // handleEntityNotFound always throws, so gaeDN is never returned as null from this path
         // even though the compiler cannot see that.
         handleEntityNotFound(gaeId, e);
      } catch (DataLayerException e) {
         // ObjectNotFound is caught first because it is the narrower case; reordering these catch
         // blocks would send missing entitlements down the unexpected-server-error path.
         LOGGER.trace(GlobalApplicationEntitlementService.UNABLE_TO_READ_GAE, e);
         throw new UnexpectedServerException("inventory.global-application-entitlement.read.unexpected.error", null, e);
      }
      return this.gaeLocalPoolHelper.getLocalAppPoolIds(gaeDN);
   }

   /**
    * List backup GAEs compatible to a GAE
    *
    * @param id    string representing global application entitlement id
    * @return list of ids of global application entitlements
    */
   public List<String> listCompatibleBackupGAEs(String id) {
      this.permissionHelper.enforcePrivilegesForResourceId(
               "inventory.global-application-entitlement.compatible.backup.gae.read.permission.error",
               null,
               id,
               PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
               List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
      // Reading the entitlement first makes an unknown id fail before the full list is fetched.
      GlobalApplicationEntitlementInfoV4 gaeInfo = getGlobalApplicationEntitlementV4(id);
      // The full SummaryV5 list is read so the helper can choose candidates from every
      // entitlement, not just this one.
      List<GlobalApplicationEntitlementSummaryV5> gaeSummaryList = listGlobalApplicationEntitlementsV5();

      return gaeBackupEntitlementsHelper.getCompatibleBackupGAEs(gaeInfo, gaeSummaryList);
   }

   /**
    * Delete a GAE
    *
    * @param id the ID of the GAE to delete
    */
   public void removeGlobalApplicationEntitlement(String id) {
      // Deletion checks the manage privilege here; the deletion helper is given only the id.
      this.permissionHelper.enforcePrivilegesForResourceId(
               "inventory.global-application-entitlement.delete.permission.error",
               null,
               id,
               PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
               List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
      this.geDeletionHelper.deleteGlobalApplicationEntitlement(id);
   }

   /**
    * Create a GAE
    *
    * @param spec the object representing information needed to create a GAE
    * @return String id of created entity
    */
   public String createGlobalApplicationEntitlement(GlobalApplicationEntitlementCreateSpec spec) {
      // Create methods do no permission check in this class; any check is up to the write
      // operation.
      return this.gaeWriteOperationV1.createGlobalApplicationEntitlement(spec);
   }

   /**
    * Create a GAE from a V2 create spec
    *
    * @param spec the object representing information needed to create a GAE
    * @return String id of created entity
    */
   public String createGlobalApplicationEntitlementV3(GlobalApplicationEntitlementCreateSpecV2 spec) {
      // Method names run one version ahead of their spec: createGlobalApplicationEntitlementV3
      // takes CreateSpecV2 and uses write operation V2.
      return this.gaeWriteOperationV2.createGlobalApplicationEntitlement(spec);
   }

   /**
    * Create a GAE from a V3 create spec
    *
    * @param spec the object representing information needed to create a GAE
    * @return String id of created entity
    */
   public String createGlobalApplicationEntitlementV4(GlobalApplicationEntitlementCreateSpecV3 spec) {
      return this.gaeWriteOperationV3.createGlobalApplicationEntitlement(spec);
   }

   /**
    * Create a GAE from a V4 create spec
    *
    * @param spec the object representing information needed to create a GAE
    * @return String id of created entity
    */
   public String createGlobalApplicationEntitlementV5(GlobalApplicationEntitlementCreateSpecV4 spec) {
      return this.gaeWriteOperationV4.createGlobalApplicationEntitlement(spec);
   }

   /**
    * Create a GAE from a V5 create spec
    *
    * @param spec the object representing information needed to create a GAE
    * @return String id of created entity
    */
   public String createGlobalApplicationEntitlementV6(GlobalApplicationEntitlementCreateSpecV5 spec) {
      return this.gaeWriteOperationV5.createGlobalApplicationEntitlement(spec);
   }

   /**
    * Update a GAE
    *
    * @param id               the ID of the GAE to update
    * @param gaeUpdateSpec the object representing information needed to update a GAE
    */
   public void updateGlobalApplicationEntitlement(String id,
                                                  GlobalApplicationEntitlementUpdateSpec gaeUpdateSpec) {

      // Permission is checked before any read so an unauthorized caller cannot learn whether the
      // entitlement exists from a not-found error.
      enforcePermissionForGAEUpdate(id);
      // The current entitlement is read first, so an unknown id fails before the backup is looked
      // up.
      GlobalApplicationEntitlementInfoV2 info             = getGlobalApplicationEntitlementV2(id);
      GlobalApplicationEntitlementInfoV2 backupGAEInfo    = null;
      // A blank backup id means no backup; the write operation then gets null for the backup info.
      if (!RestStringUtils.isBlank(gaeUpdateSpec.getBackupGaeId())) {
         // The backup entitlement is read with the same version as the target, so a missing backup
         // id fails with not-found before any write.
         backupGAEInfo = this.getGlobalApplicationEntitlementV2(gaeUpdateSpec.getBackupGaeId());
      }

      this.gaeWriteOperationV1.updateGlobalApplicationEntitlement(id,
                                                                      gaeUpdateSpec,
                                                                      info,
                                                                      backupGAEInfo);
   }

   /**
    * Update a GAE from a V2 update spec
    *
    * @param id               the ID of the GAE to update
    * @param gaeUpdateSpec   the object representing information needed to update a GAE
    */
   public void updateGlobalApplicationEntitlementV3(String id,
                                                    GlobalApplicationEntitlementUpdateSpecV2 gaeUpdateSpec) {

      enforcePermissionForGAEUpdate(id);
      GlobalApplicationEntitlementInfoV3  info            = getGlobalApplicationEntitlementV3(id);
      GlobalApplicationEntitlementInfoV3  backupGAEInfo   = null;
      if (!RestStringUtils.isBlank(gaeUpdateSpec.getBackupGaeId())) {
         backupGAEInfo = this.getGlobalApplicationEntitlementV3(gaeUpdateSpec.getBackupGaeId());
      }

      this.gaeWriteOperationV2.updateGlobalApplicationEntitlement(id,
                                                                      gaeUpdateSpec,
                                                                      info,
                                                                      backupGAEInfo);
   }


   /**
    * Update a GAE from a V3 update spec
    *
    * @param id               the ID of the GAE to update
    * @param gaeUpdateSpec  the object representing information needed to update a GAE
    */
   public void updateGlobalApplicationEntitlementV4(String id,
                                                    GlobalApplicationEntitlementUpdateSpecV3 gaeUpdateSpec) {

      enforcePermissionForGAEUpdate(id);
      GlobalApplicationEntitlementInfoV4  info              = getGlobalApplicationEntitlementV4(id);
      GlobalApplicationEntitlementInfoV4  backupGAEInfo     = null;
      if (!RestStringUtils.isBlank(gaeUpdateSpec.getBackupGaeId())) {
         backupGAEInfo = this.getGlobalApplicationEntitlementV4(gaeUpdateSpec.getBackupGaeId());
      }

      this.gaeWriteOperationV3.updateGlobalApplicationEntitlement(id,
                                                                      gaeUpdateSpec,
                                                                      info,
                                                                      backupGAEInfo);
   }

   /**
    * Update a GAE from a V4 update spec
    *
    * @param id                 the ID of the GAE to update
    * @param gaeUpdateSpec   the object representing information needed to update a GAE
    */
   public void updateGlobalApplicationEntitlementV5(String id,
                                                    GlobalApplicationEntitlementUpdateSpecV4 gaeUpdateSpec) {

      // The V5 update uses InfoV6 because write operation V4 is typed on InfoV6, not on an info
      // type matching its name.
      enforcePermissionForGAEUpdate(id);
      GlobalApplicationEntitlementInfoV6  info            = getGlobalApplicationEntitlementV6(id);
      GlobalApplicationEntitlementInfoV6  backupGAEInfo   = null;
      if (!RestStringUtils.isBlank(gaeUpdateSpec.getBackupGaeId())) {
         backupGAEInfo = this.getGlobalApplicationEntitlementV6(gaeUpdateSpec.getBackupGaeId());
      }

      this.gaeWriteOperationV4.updateGlobalApplicationEntitlement(id,
                                                                      gaeUpdateSpec,
                                                                      info,
                                                                      backupGAEInfo);
   }

   /**
    * Update a GAE from a V5 update spec
    *
    * @param id                 the ID of the GAE to update
    * @param gaeUpdateSpec      the object representing information needed to update a GAE
    */
   public void updateGlobalApplicationEntitlementV6(String id,
                                                    GlobalApplicationEntitlementUpdateSpecV5 gaeUpdateSpec) {

      // The V6 update uses InfoV7 to match write operation V5's info type.
      enforcePermissionForGAEUpdate(id);
      GlobalApplicationEntitlementInfoV7  info            = getGlobalApplicationEntitlementV7(id);
      GlobalApplicationEntitlementInfoV7  backupGAEInfo   = null;
      if (!RestStringUtils.isBlank(gaeUpdateSpec.getBackupGaeId())) {
         backupGAEInfo = this.getGlobalApplicationEntitlementV7(gaeUpdateSpec.getBackupGaeId());
      }

      this.gaeWriteOperationV5.updateGlobalApplicationEntitlement(id,
                                                                      gaeUpdateSpec,
                                                                      info,
                                                                      backupGAEInfo);
   }

   /**
    * List Global Application Entitlements
    *
    * @return GlobalApplicationEntitlementSummaryV2 objects for the listed GAEs
    */
   public List<GlobalApplicationEntitlementSummaryV2> listGlobalApplicationEntitlementsV2() {
      return this.gaeReadOperationV2.listGlobalApplicationEntitlements();
   }

   /**
    * List Global Application Entitlements
    *
    * @return GlobalApplicationEntitlementSummaryV3 objects for the listed GAEs
    */
   public List<GlobalApplicationEntitlementSummaryV3> listGlobalApplicationEntitlementsV3() {
      return this.gaeReadOperationV3.listGlobalApplicationEntitlements();
   }

   /**
    * List Global Application Entitlements
    *
    * @return GlobalApplicationEntitlementSummaryV4 objects for the listed GAEs
    */
   public List<GlobalApplicationEntitlementSummaryV4> listGlobalApplicationEntitlementsV4() {
      return this.gaeReadOperationV4.listGlobalApplicationEntitlements();
   }

   /**
    * Get information about a single GAE
    *
    * @param id the ID of the GAE
    * @return GlobalApplicationEntitlementInfoV2 object representing the GAE
    */
   public GlobalApplicationEntitlementInfoV2 getGlobalApplicationEntitlementV2(String id) {
      return this.gaeReadOperationV2.getGlobalApplicationEntitlement(id);
   }

   /**
    * Get information about a single GAE
    *
    * @param id the ID of the GAE
    * @return GlobalApplicationEntitlementInfoV3 object representing the GAE
    */
   public GlobalApplicationEntitlementInfoV3 getGlobalApplicationEntitlementV3(String id) {
      return this.gaeReadOperationV3.getGlobalApplicationEntitlement(id);
   }

   /**
    * Get information about a single GAE
    *
    * @param id the ID of the GAE
    * @return GlobalApplicationEntitlementInfoV4 object representing the GAE
    */
   public GlobalApplicationEntitlementInfoV4 getGlobalApplicationEntitlementV4(String id) {
      return this.gaeReadOperationV4.getGlobalApplicationEntitlement(id);
   }

   /**
    * Uses the at-least-one form, so with a single privilege in the list it behaves like requiring
    * that privilege.
    */
   private void enforcePermissionForGAEUpdate(String id) {
      this.permissionHelper.enforceAtLeastOnePrivilegeForResourceId(
               "inventory.global-application-entitlement.update.permission.error",
               null,
               id,
               PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
               List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
   }

   /**
    * List Global Application Entitlements
    *
    * @return GlobalApplicationEntitlementSummaryV5 objects for the listed GAEs
    */
   public List<GlobalApplicationEntitlementSummaryV5> listGlobalApplicationEntitlementsV5() {
      return this.gaeReadOperationV5.listGlobalApplicationEntitlements();
   }

   /**
    * List Global Application Entitlements
    *
    * @return GlobalApplicationEntitlementSummaryV6 objects for the listed GAEs
    */
   public List<GlobalApplicationEntitlementSummaryV6> listGlobalApplicationEntitlementsV6() {
      return this.gaeReadOperationV6.listGlobalApplicationEntitlements();
   }

   /**
    * Get information about a single GAE
    *
    * @param id the ID of the GAE
    * @return GlobalApplicationEntitlementInfoV5 object representing the GAE
    */
   public GlobalApplicationEntitlementInfoV5 getGlobalApplicationEntitlementV5(String id) {
      // Info versions and read-operation versions are offset from here on: InfoV5 comes from the
      // V6 read operation, InfoV6 from V7 and InfoV7 from V8, matching the generic types declared
      // on those fields.
      return this.gaeReadOperationV6.getGlobalApplicationEntitlement(id);
   }

   /**
    * List Global Application Entitlements
    *
    * @return GlobalApplicationEntitlementSummaryV7 objects for the listed GAEs
    */
   public List<GlobalApplicationEntitlementSummaryV7> listGlobalApplicationEntitlementsV7() {
      return this.gaeReadOperationV7.listGlobalApplicationEntitlements();
   }

   /**
    * Get information about a single GAE
    *
    * @param id the ID of the GAE
    * @return GlobalApplicationEntitlementInfoV6 object representing the GAE
    */
   public GlobalApplicationEntitlementInfoV6 getGlobalApplicationEntitlementV6(String id) {
      // InfoV6 is served by the V7 read operation, whose generic pair is InfoV6 with SummaryV7.
      return this.gaeReadOperationV7.getGlobalApplicationEntitlement(id);
   }

   /**
    * List Global Application Entitlements
    *
    * @return GlobalApplicationEntitlementSummaryV8 objects for the listed GAEs
    */
   public List<GlobalApplicationEntitlementSummaryV8> listGlobalApplicationEntitlementsV8() {
      return this.gaeReadOperationV8.listGlobalApplicationEntitlements();
   }

   /**
    * Get information about a single GAE
    *
    * @param id the ID of the GAE
    * @return GlobalApplicationEntitlementInfoV7 object representing the GAE
    */
   public GlobalApplicationEntitlementInfoV7 getGlobalApplicationEntitlementV7(String id) {
      // InfoV7 is served by the V8 read operation, whose generic pair is InfoV7 with SummaryV8.
      return this.gaeReadOperationV8.getGlobalApplicationEntitlement(id);
   }

}
