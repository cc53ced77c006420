/*
 * Serves the REST layer's desktop pool operations. Most reads, creates, updates and deletes are
 * passed to versioned read and write operation objects, which the constructor builds once from the
 * injected helpers. Update and delete methods first check the caller's privilege on the pool, then
 * load the pool's current state with the matching read version and pass it on. Bulk enable,
 * disable and provisioning toggles work directly on DAL stores in three steps: resolve REST ids to
 * pool CNs, batch-fetch the application and server records, then handle each pool. Each pool in a
 * bulk call yields its own BulkItemResponseInfo: NOT_FOUND for an unknown id, FORBIDDEN when its
 * checks fail, CONFLICT when it is already in the requested state, or OK.
 */
package com.vmware.vdi.rest.inventory.service;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DALPagedResultControls;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.exception.CloudAdminAccessException;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.PoliciesSettingsUpdateSpec;
import com.vmware.vdi.rest.common.utils.ChangeDescription;
import com.vmware.vdi.rest.common.utils.ChangeDescription.ChangeType;
import com.vmware.vdi.rest.common.utils.CloudAdminUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.helper.LicenseHelper;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;
import com.vmware.vdi.rest.external.service.ADUtilService;
import com.vmware.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV2;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolDeletionHelper;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolHelper;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolInitHelper;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolMachineHelper;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolOperationsHelper;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolPoliciesReadOperation;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolPoliciesReadOperationV1;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolPoliciesWriteOperation;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolPoliciesWriteOperationV1;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolReadOperation;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolReadOperationV2;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolReadOperationV3;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolReadOperationV4;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolReadOperationV5;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolReadOperationV6;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolReadOperationV7;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolReadOperationV8;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolReadOperationV9;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolTaskHelper;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolValidationHelper;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolWriteOperation;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolWriteOperationV1;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolWriteOperationV2;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolWriteOperationV3;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolWriteOperationV4;
import com.vmware.vdi.rest.inventory.helper.DesktopPoolWriteOperationV5;
import com.vmware.vdi.rest.inventory.helper.GlobalAssignmentHelper;
import com.vmware.vdi.rest.inventory.helper.InstalledApplicationsHelper;
import com.vmware.vdi.rest.inventory.helper.InventoryHelper;
import com.vmware.vdi.rest.inventory.helper.InventoryValidationHelper;
import com.vmware.vdi.rest.inventory.helper.NameAvailabilityHelper;
import com.vmware.vdi.rest.inventory.helper.PersistentDiskHelper;
import com.vmware.vdi.rest.inventory.helper.PoliciesHelper;
import com.vmware.vdi.rest.inventory.helper.UserPoliciesOverridesReadOperation;
import com.vmware.vdi.rest.inventory.helper.UserPoliciesOverridesReadOperationV1;
import com.vmware.vdi.rest.inventory.helper.UserPoliciesWriteOperation;
import com.vmware.vdi.rest.inventory.helper.UserPoliciesWriteOperationV1;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpecV2;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpecV3;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpecV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpecV5;
import com.vmware.vdi.rest.inventory.model.DesktopPoolDeleteSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfo;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV3;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV5;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV6;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV7;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV8;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV9;
import com.vmware.vdi.rest.inventory.model.DesktopPoolPushImageSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolPushImageSpecV2;
import com.vmware.vdi.rest.inventory.model.DesktopPoolTaskInfo;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpecV2;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpecV3;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpecV4;
import com.vmware.vdi.rest.inventory.model.InstalledApplicationInfo;
import com.vmware.vdi.rest.inventory.model.InstalledApplicationValidationInfo;
import com.vmware.vdi.rest.inventory.model.MachineSpecifiedName;
import com.vmware.vdi.rest.inventory.model.NameAvailabilityInfo;
import com.vmware.vdi.rest.inventory.model.ResourcePoliciesInfo;
import com.vmware.vdi.rest.inventory.model.ResumeTaskSpec;
import com.vmware.vdi.rest.inventory.model.SpecifiedNamesValidationInfo;
import com.vmware.vdi.rest.inventory.model.SpecifiedNamesValidationSpec;
import com.vmware.vdi.rest.inventory.model.UserPoliciesInfo;
import com.vmware.vdi.rest.inventory.model.UserPoliciesSpec;
import com.vmware.vdi.rest.inventory.model.UserPoliciesUpdateSpec;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import com.vmware.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Handles the core logic for the REST operations on desktop pool resources.
 */
@Service
public class DesktopPoolService {
   private static final Logger LOGGER = Logger.getLogger(DesktopPoolService.class);
   /**
    * Upper bound on values per OR filter in getServerOrApplicationPoMap; for example 2500 CNs are
    * split into batches of 1000, 1000 and 500, each queried separately.
    */
   private static final int BATCH_SIZE = 1000;

   /**
    * Store opened from the pool read entity; only the unversioned listDesktopPools and
    * getDesktopPool query it directly.
    */
   private final DALObjectStore readDesktopPoolStore;
   /**
    * Store from the action-read entity; getIdToCNMap queries it by OBJECT_GUID to turn REST ids
    * into pool CNs for the bulk updates.
    */
   private final DALObjectStore readDesktopPoolActionStore;
   /**
    * Store from the pool update entity; the bulk updates query it by POOL_NAME to get the records
    * held in serverPoMap, whose flags they write.
    */
   private final DALObjectStore desktopPoolUpdateStore;
   /**
    * Store from the application update entity; the bulk updates query it by POOL_CN to get the
    * records that carry the deleting type, display name and enabled flag.
    */
   private final DALObjectStore desktopApplicationUpdateStore;

   private final InstalledApplicationsHelper installedApplicationsHelper;
   private final DesktopPoolHelper desktopPoolHelper;
   private final DesktopPoolMachineHelper desktopPoolMachineHelper;
   private final DesktopPoolOperationsHelper desktopPoolOperationsHelper;
   private final PermissionHelper permissionHelper;
   private final DesktopPoolTaskHelper desktopPoolTaskHelper;
   private final RestEventLogger restEventLogger;

   /**
    * Read operations for each API version. V2 uses context V2, while V3 through V9 all share
    * context V3 and differ only in the info type they return.
    */
   private final DesktopPoolReadOperation<DesktopPoolInfoV2, DesktopPoolReadOperationsContextV2>
   desktopPoolReadOperationV2;
   private final DesktopPoolReadOperation<DesktopPoolInfoV3, DesktopPoolReadOperationsContextV3>
   desktopPoolReadOperationV3;
   private final DesktopPoolReadOperation<DesktopPoolInfoV4, DesktopPoolReadOperationsContextV3>
   desktopPoolReadOperationV4;
   private final DesktopPoolReadOperation<DesktopPoolInfoV5, DesktopPoolReadOperationsContextV3>
   desktopPoolReadOperationV5;
   private final DesktopPoolReadOperation<DesktopPoolInfoV6, DesktopPoolReadOperationsContextV3>
   desktopPoolReadOperationV6;
   private final DesktopPoolReadOperation<DesktopPoolInfoV7, DesktopPoolReadOperationsContextV3>
   desktopPoolReadOperationV7;
   private final DesktopPoolReadOperation<DesktopPoolInfoV8, DesktopPoolReadOperationsContextV3>
   desktopPoolReadOperationV8;
   private final DesktopPoolReadOperation<DesktopPoolInfoV9, DesktopPoolReadOperationsContextV3>
   desktopPoolReadOperationV9;

   /**
    * Backs the three uniqueness checks combined in checkDesktopPoolNameAvailability.
    */
   private final NameAvailabilityHelper nameAvailabilityHelper;

   /**
    * Backs createDesktopPool and updateDesktopPool, and also updateDesktopPoolCloudStates.
    */
   private final DesktopPoolWriteOperationV1<
         DesktopPoolCreateSpec, DesktopPoolUpdateSpec, DesktopPoolInfoV4,
         DesktopPoolCloudStatesUpdateSpec>
   desktopPoolWriteOperationV1;
   /**
    * Used only by createDesktopPoolV2.
    */
   private final DesktopPoolWriteOperation<
         DesktopPoolCreateSpecV2, DesktopPoolUpdateSpec, DesktopPoolInfoV6,
         DesktopPoolCloudStatesUpdateSpec>
   desktopPoolWriteOperationV2;
   /**
    * Backs createDesktopPoolV7 and updateDesktopPoolV7, so API V7 maps to write operation V3.
    */
   private final DesktopPoolWriteOperationV3<
         DesktopPoolCreateSpecV3, DesktopPoolUpdateSpecV2, DesktopPoolInfoV7,
         DesktopPoolCloudStatesUpdateSpec>
   desktopPoolWriteOperationV3;
   /**
    * Backs createDesktopPoolV8 and updateDesktopPoolV8, so API V8 maps to write operation V4.
    */
   private final DesktopPoolWriteOperationV4<
         DesktopPoolCreateSpecV4, DesktopPoolUpdateSpecV3, DesktopPoolInfoV8,
         DesktopPoolCloudStatesUpdateSpec>
   desktopPoolWriteOperationV4;
   /**
    * Backs createDesktopPoolV9 and updateDesktopPoolV9, so API V9 maps to write operation V5.
    */
   private final DesktopPoolWriteOperationV5<
         DesktopPoolCreateSpecV5, DesktopPoolUpdateSpecV4, DesktopPoolInfoV9,
         DesktopPoolCloudStatesUpdateSpec>
   desktopPoolWriteOperationV5;

   /**
    * Reads a pool's own policies. listPolicies uses it, and so does listUserPoliciesOverrides,
    * through listPolicies.
    */
   private final DesktopPoolPoliciesReadOperation<ResourcePoliciesInfo>
   desktopPoolPoliciesReadOperationV1;

   /**
    * Reads per-user policy overrides, either for one pool or only the unentitled ones.
    */
   private final UserPoliciesOverridesReadOperation<UserPoliciesInfo>
   userPoliciesOverridesReadOperationV1;

   /**
    * Receives the source, cloud-managed flag and type that deleteDesktopPool and
    * deleteDesktopPoolV8 read from the pool before deleting.
    */
   private final DesktopPoolDeletionHelper desktopPoolDeletionHelper;
   /**
    * Creates, updates and deletes per-user policy overrides; each call returns one result list for
    * the bulk request.
    */
   private final UserPoliciesWriteOperation<UserPoliciesSpec, UserPoliciesUpdateSpec>
   userPoliciesWriteOperationV1;

   private final DesktopPoolPoliciesWriteOperation<PoliciesSettingsUpdateSpec>
         desktopPoolPoliciesWriteOperationV1;

   /**
    * Used by the provisioning toggle for source-specific handling when provisioning is turned back
    * on.
    */
   private final DesktopPoolInitHelper desktopPoolInitHelper;

   /**
    * Spring injects all helpers. Many parameters, such as dalFilterHelper, globalAssignmentHelper,
    * licenseHelper and the sorting and filter helpers, are only handed to the operation objects
    * built here. As a result, every version shares the same helper instances.
    */
   @Autowired
   public DesktopPoolService(DefaultDALContext defaultDALContext, VDIContext vdiContext,
        InstalledApplicationsHelper installedApplicationsHelper,
        DalFilterHelper dalFilterHelper, DesktopPoolHelper desktopPoolHelper,
        DesktopPoolMachineHelper desktopPoolMachineHelper,
        DesktopPoolOperationsHelper desktopPoolOperationsHelper,
        PermissionHelper permissionHelper, GlobalAssignmentHelper globalAssignmentHelper,
        InventoryHelper inventoryHelper, DesktopPoolTaskHelper desktopPoolTaskHelper,
        NameAvailabilityHelper nameAvailabilityHelper, RestEventLogger restEventLogger,
        DesktopPoolValidationHelper desktopPoolValidationHelper,
        InventoryValidationHelper inventoryValidationHelper,
        DesktopPoolInitHelper desktopPoolInitHelper,
        LicenseHelper licenseHelper,
        SettingsHelper settingsHelper,
        DesktopPoolDeletionHelper desktopPoolDeletionHelper,
        PersistentDiskHelper persistentDiskHelper, PoliciesHelper policiesHelper,
        ADUserOrGroupService adUserOrGroupService, ADUtilService adUtilService,
        FSPHelper fspHelper,
        SortingHelper<UserPoliciesInfo> sortingHelper,
        FilterHelper<UserPoliciesInfo> filterHelper) {

      this.installedApplicationsHelper = installedApplicationsHelper;
      // Each store is obtained from its entity definition for the injected DAL context, so all
      // four stores use the same context.
      readDesktopPoolStore =
         DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY.getObjectStore(defaultDALContext);
      readDesktopPoolActionStore =
         DesktopPoolEntityDefinition.DESKTOP_POOL_ACTION_READ_ENTITY
         .getObjectStore(defaultDALContext);
      desktopPoolUpdateStore =
         DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_ENTITY.getObjectStore(defaultDALContext);
      desktopApplicationUpdateStore =
         DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_UPDATE_ENTITY
         .getObjectStore(defaultDALContext);

      this.desktopPoolHelper = desktopPoolHelper;
      this.desktopPoolOperationsHelper = desktopPoolOperationsHelper;
      this.desktopPoolMachineHelper = desktopPoolMachineHelper;

      this.permissionHelper = permissionHelper;

      this.desktopPoolTaskHelper = desktopPoolTaskHelper;
      this.nameAvailabilityHelper = nameAvailabilityHelper;

      this.restEventLogger = restEventLogger;

      // V2 is the only read operation built without the global assignment helper; V3 through V9
      // take identical arguments.
      desktopPoolReadOperationV2 =
         new DesktopPoolReadOperationV2<>(
            defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, permissionHelper,
            inventoryHelper);
      desktopPoolReadOperationV3 =
         new DesktopPoolReadOperationV3<>(
            defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
            permissionHelper, inventoryHelper);
      desktopPoolReadOperationV4 =
         new DesktopPoolReadOperationV4<>(
            defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
            permissionHelper, inventoryHelper);
      desktopPoolReadOperationV5 =
         new DesktopPoolReadOperationV5<>(
            defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
            permissionHelper, inventoryHelper);
      desktopPoolReadOperationV6 =
         new DesktopPoolReadOperationV6<>(
            defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
            permissionHelper, inventoryHelper);
      desktopPoolReadOperationV7 =
         new DesktopPoolReadOperationV7<>(
            defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
            permissionHelper, inventoryHelper);
      desktopPoolReadOperationV8 =
         new DesktopPoolReadOperationV8<>(
            defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
            permissionHelper, inventoryHelper);
      desktopPoolReadOperationV9 =
         new DesktopPoolReadOperationV9<>(
            defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
            permissionHelper, inventoryHelper);

      // Write operations V1 and V2 take the same twelve arguments.
      desktopPoolWriteOperationV1 =
         new DesktopPoolWriteOperationV1<>(
            defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper,
            desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper,
            inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper,
            desktopPoolMachineHelper);

      desktopPoolWriteOperationV2 =
            new DesktopPoolWriteOperationV2<>(
                  defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper,
                  desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper,
                  inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper,
                  desktopPoolMachineHelper);

      // From V3 on, the write operations also receive the persistent disk helper.
      desktopPoolWriteOperationV3 =
            new DesktopPoolWriteOperationV3<>(
                  defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper,
                  desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper,
                  inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper,
                  desktopPoolMachineHelper, persistentDiskHelper);

      desktopPoolWriteOperationV4 =
            new DesktopPoolWriteOperationV4<>(
                  defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper,
                  desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper,
                  inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper,
                  desktopPoolMachineHelper, persistentDiskHelper);

      desktopPoolWriteOperationV5 =
            new DesktopPoolWriteOperationV5<>(
                  defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper,
                  desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper,
                  inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper,
                  desktopPoolMachineHelper, persistentDiskHelper);

      this.desktopPoolDeletionHelper = desktopPoolDeletionHelper;

      // The policy read and write operations get only permission, policy, directory and event
      // helpers, not the DAL context.
      desktopPoolPoliciesReadOperationV1 =
         new DesktopPoolPoliciesReadOperationV1<>(permissionHelper, policiesHelper);

      // The override read operation gets the FSP, filter and sorting helpers typed to
      // UserPoliciesInfo, so it can filter and sort the overrides it returns.
      userPoliciesOverridesReadOperationV1 =
         new UserPoliciesOverridesReadOperationV1<>(permissionHelper, policiesHelper,
            fspHelper, filterHelper, sortingHelper);

      this.desktopPoolInitHelper = desktopPoolInitHelper;

      userPoliciesWriteOperationV1 =
         new UserPoliciesWriteOperationV1<>(permissionHelper, policiesHelper,
            adUserOrGroupService, adUtilService, restEventLogger, fspHelper);

      desktopPoolPoliciesWriteOperationV1 =
         new DesktopPoolPoliciesWriteOperationV1<>(permissionHelper, policiesHelper,
            restEventLogger);
   }

   /**
    * Lists desktop pools based on privileges user has on appropriate folders.
    */
   public List<DesktopPoolInfo> listDesktopPools() {
      // compose a filter to list desktop pools
      AttrFilter filter =
            permissionHelper.addFolderPrivilegesToFilter("inventory.desktop-pool.read.permission.error",
                  null, List.of(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN, null);

      // The filter built above from the caller's POOL_VIEW folder privileges limits which pools
      // the query returns; the results keep the store's order.
      List<DesktopPoolInfo> results = new ArrayList<>();
      // try-with-resources closes the paged result even if converting a row throws.
      try (DALObjectStore.DALPagedResult pagedResult = readDesktopPoolStore.filter(filter)) {
         for (DALObjectStore.DALPartialObject po : pagedResult) {
            results.add(desktopPoolHelper.getInfoFromPartialObject(po));
         }
         return results;
      } catch (DataLayerException e) {
         String errorMessage = "Unable to read Desktop Pools";
         // The DAL failure is logged only at trace level and then turned into an
         // UnexpectedServerException carrying the read error key.
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException(
            "inventory.desktop-pool.read.unexpected.error", null, e);
      }
   }

   /**
    * Gets a currently existing desktop pool.
    */
   public DesktopPoolInfo getDesktopPool(String id) {
      // info stays null if either handler below returns instead of throwing, and null is then
      // returned.
      DesktopPoolInfo info = null;
      try {
         // The store lookup runs before the privilege check, so an unknown id fails with
         // ObjectNotFound before any privilege is tested.
         DALObjectStore.DALPartialObject po = readDesktopPoolStore.getByObjectGUID(id);
         permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.read.permission.error",
               null, id, PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_VIEW));
         info = desktopPoolHelper.getInfoFromPartialObject(po);
      } catch (ObjectNotFound e) {
         desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
      } catch (DataLayerException e) {
         desktopPoolHelper.handleDataLayerException(e);
      }
      return info;
   }

   /**
    * Lists desktop pools with more details.
    */
   public List<DesktopPoolInfoV2> listDesktopPoolsV2() {
      return desktopPoolReadOperationV2.listDesktopPools();
   }

   /**
    * Lists desktop pools with more details.
    */
   public List<DesktopPoolInfoV3> listDesktopPoolsV3(
      DALPagedResultControls controls,
      Filter.BaseFilter filter) {
      // Paged and filtered variant; the controls and the filter are passed through unchanged.
      return desktopPoolReadOperationV3.listDesktopPools(controls, filter);
   }

   /**
    * Lists desktop pools with more details.
    */
   public List<DesktopPoolInfoV3> listDesktopPoolsV3() {
      // Unpaged variant of the V3 listing, with no filter.
      return desktopPoolReadOperationV3.listDesktopPools();
   }

   /**
    * Lists desktop pools with more details.
    */
   public List<DesktopPoolInfoV4> listDesktopPoolsV4() {
      return desktopPoolReadOperationV4.listDesktopPools();
   }

   /**
    * Lists desktop pools with more details.
    */
   public List<DesktopPoolInfoV5> listDesktopPoolsV5() {
      return desktopPoolReadOperationV5.listDesktopPools();
   }

   /**
    * Lists desktop pools with more details.
    */
   public List<DesktopPoolInfoV6> listDesktopPoolsV6() {
      return desktopPoolReadOperationV6.listDesktopPools();
   }

   /**
    * Lists desktop pools with more details.
    */
   public List<DesktopPoolInfoV8> listDesktopPoolsV8() {
      return desktopPoolReadOperationV8.listDesktopPools();
   }

   /**
    * Lists desktop pools with more details.
    */
   public List<DesktopPoolInfoV9> listDesktopPoolsV9() {
      return desktopPoolReadOperationV9.listDesktopPools();
   }

   /**
    * Creates a desktop pool.
    */
   public String createDesktopPool(DesktopPoolCreateSpec createSpec) {

      // No privilege is enforced in this method before it delegates; the V2, V7, V8 and V9 create
      // methods follow the same pattern.
      return desktopPoolWriteOperationV1.createDesktopPool(createSpec);
   }

   /**
    * Creates a desktop pool.
    */
   public String createDesktopPoolV2(DesktopPoolCreateSpecV2 createSpec) {
      return desktopPoolWriteOperationV2.createDesktopPool(createSpec);
   }

   /**
    * Creates desktop pool.
    */
   public String createDesktopPoolV8(DesktopPoolCreateSpecV4 createSpec) {
      // The API V8 create goes through write operation V4 with create spec V4.
      return desktopPoolWriteOperationV4.createDesktopPool(createSpec);
   }

   /**
    * Creates a desktop pool.
    */
   public String createDesktopPoolV9(DesktopPoolCreateSpecV5 createSpec) {
      // The API V9 create goes through write operation V5 with create spec V5.
      return desktopPoolWriteOperationV5.createDesktopPool(createSpec);
   }

   /**
    * Updates the config attributes of the desktop pool.
    */
   public void updateDesktopPool(String id, DesktopPoolUpdateSpec spec) {
      // POOL_MANAGEMENT is checked on this specific pool before its current state is read, so a
      // caller without it fails before any pool read.
      permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error",
            null, id, PermissionHelper.ResourceType.DESKTOP_POOL,
            Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));

      // The pool's current state is loaded with the V5 read operation and handed to write
      // operation V1 together with the spec.
      desktopPoolWriteOperationV1.updateDesktopPool(id, spec, getDesktopPoolV5(id));
   }

   /**
    * Updates the config attributes of the desktop pool.
    */
   public void updateDesktopPoolV8(String id, DesktopPoolUpdateSpecV3 updateSpec) {
      permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error",
            null, id, PermissionHelper.ResourceType.DESKTOP_POOL,
            Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));

      // The current state comes from getDesktopPoolV8, which matches the InfoV8 type that write
      // operation V4 is declared with.
      desktopPoolWriteOperationV4.updateDesktopPool(id, updateSpec, getDesktopPoolV8(id));
   }

   /**
    * Updates the config attributes of the desktop pool.
    */
   public void updateDesktopPoolV9(String id, DesktopPoolUpdateSpecV4 updateSpec) {
      permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error",
            null, id, PermissionHelper.ResourceType.DESKTOP_POOL,
            Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));

      // The current state comes from getDesktopPoolV9, which matches the InfoV9 type of write
      // operation V5.
      desktopPoolWriteOperationV5.updateDesktopPool(id, updateSpec, getDesktopPoolV9(id));
   }

   /**
    * Removes the desktop pool.
    */
   public void deleteDesktopPool(String id, DesktopPoolDeleteSpec deleteSpec,
         boolean enforceAssociatedSessionCheck) {

      // Delete is guarded by POOL_MANAGEMENT, the same privilege that update uses.
      permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.delete.permission.error",
            null, id, PermissionHelper.ResourceType.DESKTOP_POOL,
            List.of(AdminPrivilege.POOL_MANAGEMENT));

      // The pool is read before deletion to get its source, cloud-managed flag and type; if this
      // read throws, the deletion helper is never called.
      DesktopPoolInfoV5 desktopPoolInfo = getDesktopPoolV5(id);

      // enforceAssociatedSessionCheck is passed unchanged, so the caller decides whether
      // associated sessions are checked.
      desktopPoolDeletionHelper.deleteDesktopPool(
            id,
            deleteSpec,
            desktopPoolInfo.getSource(),
            desktopPoolInfo.getCloudManaged(),
            desktopPoolInfo.getType(),
            enforceAssociatedSessionCheck);
   }

   /**
    * Removes the desktop pool.
    */
   public void deleteDesktopPoolV8(String id, DesktopPoolDeleteSpec deleteSpec,
                                            boolean enforceAssociatedSessionCheck) {

      permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.delete.permission.error",
            null, id, PermissionHelper.ResourceType.DESKTOP_POOL,
            List.of(AdminPrivilege.POOL_MANAGEMENT));

      // Same flow as deleteDesktopPool, but the pool attributes are read through the V8 read
      // operation.
      DesktopPoolInfoV8 desktopPoolInfo = getDesktopPoolV8(id);

      desktopPoolDeletionHelper.deleteDesktopPool(
            id,
            deleteSpec,
            desktopPoolInfo.getSource(),
            desktopPoolInfo.getCloudManaged(),
            desktopPoolInfo.getType(),
            enforceAssociatedSessionCheck);
   }

   /**
    * Gets a currently existing desktop pool with more details.
    */
   public DesktopPoolInfoV2 getDesktopPoolV2(String id) {
      return desktopPoolReadOperationV2.getDesktopPool(id);
   }

   /**
    * Gets a currently existing desktop pool with more details.
    */
   public DesktopPoolInfoV3 getDesktopPoolV3(String id) {
      return desktopPoolReadOperationV3.getDesktopPool(id);
   }

   /**
    * Gets a currently existing desktop pool with more details.
    */
   public DesktopPoolInfoV4 getDesktopPoolV4(String id) {
      return desktopPoolReadOperationV4.getDesktopPool(id);
   }

   /**
    * Gets a currently existing desktop pool with more details.
    */
   public DesktopPoolInfoV5 getDesktopPoolV5(String id) {
      // Also used by updateDesktopPool and deleteDesktopPool as their current-state read.
      return desktopPoolReadOperationV5.getDesktopPool(id);
   }

   /**
    * Gets a currently existing desktop pool with more details.
    */
   public DesktopPoolInfoV6 getDesktopPoolV6(String id) {
      return desktopPoolReadOperationV6.getDesktopPool(id);
   }

   /**
    * Gets a currently existing desktop pool with more details.
    */
   public DesktopPoolInfoV8 getDesktopPoolV8(String id) {
      // Also used by updateDesktopPoolV8 and deleteDesktopPoolV8.
      return desktopPoolReadOperationV8.getDesktopPool(id);
   }

   /**
    * Gets a currently existing desktop pool with more details.
    */
   public DesktopPoolInfoV9 getDesktopPoolV9(String id) {
      // Also used by updateDesktopPoolV9 and updateDesktopPoolCloudStates.
      return desktopPoolReadOperationV9.getDesktopPool(id);
   }

   /**
    * List installed applications on a desktop pool.
    */
   public List<InstalledApplicationInfo> listInstalledApplications(String id) {
      // Only POOL_NAME is fetched, and this lookup runs before the privilege check below.
      DALPartialObject po =
         DesktopPoolUtil.getDesktopPoolPO(id, AttrDefn.asList(DesktopPoolEntityDefinition.POOL_NAME));
      permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.installed.applications.read.permission.error",
            null, id, PermissionHelper.ResourceType.DESKTOP_POOL,
            List.of(AdminPrivilege.POOL_VIEW));
      // The applications are looked up by the pool's LDAP DN, built from its name rather than from
      // the REST id; the second argument is passed as null.
      return installedApplicationsHelper.listInstalledApplications(
         LocalLDAPObjectStoreFactories.POOL.getDN(
            po.get(DesktopPoolEntityDefinition.POOL_NAME)), null);
   }

   /**
    * Add machines to a desktop pool.
    */
   public List<BulkItemResponseInfo> addMachines(String desktopPoolId, Set<String> machineIds) {
      // Machine membership changes are delegated with no privilege check in this method; the same
      // holds for removeMachines and addMachinesByName.
      return desktopPoolMachineHelper.addMachines(desktopPoolId, machineIds);
   }

   /**
    * Remove machines from a desktop pool.
    */
   public List<BulkItemResponseInfo> removeMachines(String desktopPoolId, Set<String> machineIds) {
      return desktopPoolMachineHelper.removeMachines(desktopPoolId, machineIds);
   }

   /**
    * Add machines to a desktop pool by name.
    */
   public List<BulkItemResponseInfo> addMachinesByName(
         String desktopPoolId, List<MachineSpecifiedName> machineSpecifiedNames) {
      return desktopPoolMachineHelper.addMachinesByName(desktopPoolId, machineSpecifiedNames);
   }

   /**
    * Schedule a push image to a desktop pool.
    */
   public void schedulePushImage(String id, DesktopPoolPushImageSpec spec) {
       // Image operations on a pool require POOL_SVI_IMAGE_MANAGEMENT on that pool, which is
       // checked before the helper is called.
       permissionHelper.enforcePrivilegesForResourceId(
          "inventory.desktop-pool.push.image.permission.error",
          null,
          id,
          PermissionHelper.ResourceType.DESKTOP_POOL,
          Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));

       desktopPoolOperationsHelper.schedulePushImage(id, spec);
   }

   /**
    * Cancel a scheduled push image on a desktop pool.
    */
   public void cancelScheduledPushImage(String id) {
      // Cancelling a scheduled push requires the same privilege as scheduling it.
      permissionHelper.enforcePrivilegesForResourceId(
            "inventory.desktop-pool.push.image.cancel.permission.error",
            null,
            id,
            PermissionHelper.ResourceType.DESKTOP_POOL,
            Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));

      desktopPoolOperationsHelper.cancelScheduledPushImage(id);
   }

   /**
    * List tasks on a desktop pool.
    */
   public List<DesktopPoolTaskInfo> listDesktopPoolTasks(String id) {
      // Listing, getting and cancelling tasks are delegated with no privilege check here, unlike
      // pause and resume below.
      return desktopPoolTaskHelper.listDesktopPoolTasks(id);
   }

   /**
    * Get a task on a desktop pool.
    */
   public DesktopPoolTaskInfo getDesktopPoolTask(String id, String taskId) {
      return desktopPoolTaskHelper.getDesktopPoolTask(id, taskId);
   }

   /**
    * Cancel a task on desktop pool.
    */
   public void cancelDesktopPoolTask(String id, String taskId) {
      desktopPoolTaskHelper.cancelDesktopPoolTask(id, taskId);
   }

   /**
    * Pauses the task.
    * @param desktopPoolId The desktop pool id of the task
    * @param taskId The task id
    */
   public void pauseDesktopPoolTask(String desktopPoolId, String taskId) {
      // Pausing a task needs POOL_SVI_IMAGE_MANAGEMENT on the task's pool, not on the task itself.
      permissionHelper.enforcePrivilegesForResourceId(
         "inventory.desktop-pool.push.image.pause.permission.error",
         null,
         desktopPoolId,
         PermissionHelper.ResourceType.DESKTOP_POOL,
         List.of(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      desktopPoolTaskHelper.pauseDesktopPoolTask(desktopPoolId, taskId);
   }

   /**
    * Resumes the task.
    * @param desktopPoolId The desktop pool id of the task
    * @param taskId The task id
    */
   public void resumeDesktopPoolTask(String desktopPoolId, String taskId, ResumeTaskSpec resumeTaskSpec) {
      // Resuming uses the same privilege as pausing; resumeTaskSpec is passed unchanged to the
      // task helper.
      permissionHelper.enforcePrivilegesForResourceId(
         "inventory.desktop-pool.push.image.resume.permission.error",
         null,
         desktopPoolId,
         PermissionHelper.ResourceType.DESKTOP_POOL,
         List.of(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      desktopPoolTaskHelper.resumeDesktopPoolTask(desktopPoolId, taskId, resumeTaskSpec);
   }

   /**
    * Checks whether a desktop pool name is available for allocation.
    *
    * @param name - The name to be checked for availability
    * @return info denoting whether the name is available or not
    */
   public NameAvailabilityInfo checkDesktopPoolNameAvailability(String name) {
      // Only a name is given and there is no resource id to check, so POOL_VIEW on any folder is
      // enough.
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
         "inventory.resource.name.availability.check.permission.error",
         null, null, List.of(AdminPrivilege.POOL_VIEW));

      // The && chain short-circuits. For example, a name the tracker already reports as taken
      // returns false without the RDS or application pool queries; available is true only if all
      // three checks pass.
      boolean available = checkNameUniquenessFromTracker(name) &&
                          checkNameUniquenessAcrossRDSPools(name) &&
                          checkNameUniquenessAcrossApplicationPools(name);
      NameAvailabilityInfo nameAvailabilityInfo = new NameAvailabilityInfo();
      nameAvailabilityInfo.setAvailable(available);
      return nameAvailabilityInfo;
   }

   /**
    * Asks the helper whether the name is unique among tracked desktop pool or farm names.
    */
   private boolean checkNameUniquenessFromTracker(String name) {
      return nameAvailabilityHelper.checkIfDesktopPoolOrFarmNameIsUniqueFromTracker(name);
   }

   private boolean checkNameUniquenessAcrossRDSPools(String name) {
      // Checks the name against the POOL_NAME attribute of the RDS pool name entity.
      return nameAvailabilityHelper.checkIfNameIsUniqueInEntityDefinition(
         DesktopPoolEntityDefinition.RDS_POOL_NAME_ENTITY, name, DesktopPoolEntityDefinition.POOL_NAME);
   }

   private boolean checkNameUniquenessAcrossApplicationPools(String name) {
      // A name already used by an application pool, matched on its NAME attribute, also makes the
      // desktop pool name unavailable.
      return nameAvailabilityHelper.checkIfNameIsUniqueInEntityDefinition(
         ApplicationPoolEntityDefinition.APPLICATION_POOL_NAME_ENTITY, name, ApplicationPoolEntityDefinition.NAME);
   }

   /**
    * Validates the installed applications on the desktop pool.
    *
    * @param id The id of the desktop pool resource.
    * @param applicationExePaths The paths of the applications to validate on the desktop pool.
    * @return The validation data for the applications specified.
    */
   public List<InstalledApplicationValidationInfo> validateInstalledApplications(
         String id,
         Set<String> applicationExePaths) {
      // Here the privilege check runs before the pool lookup, the reverse of the order in
      // listInstalledApplications.
      permissionHelper.enforcePrivilegesForResourceId(
            "inventory.desktop-pool.installed.applications.validate.permission.error",
            null,
            id,
            PermissionHelper.ResourceType.DESKTOP_POOL,
            Collections.singletonList(AdminPrivilege.POOL_VIEW));

      try {
         // The lookup is inside the try so that any DataLayerException raised in this block
         // becomes an UnexpectedServerException.
         DALPartialObject po =
            DesktopPoolUtil.getDesktopPoolPO(id, AttrDefn.asList(DesktopPoolEntityDefinition.POOL_NAME));

         // The set of paths is copied into a new list, which fixes an iteration order for the
         // helper.
         return installedApplicationsHelper.validateInstalledApplications(
            id,
            LocalLDAPObjectStoreFactories.POOL.getDN(po.get(DesktopPoolEntityDefinition.POOL_NAME)),
            new ArrayList<>(applicationExePaths));
      } catch (DataLayerException e) {
         String message = "Unexpected error occurred while validating installed applications on farm.";
         LOGGER.trace(message, e);
         throw new UnexpectedServerException(
            "inventory.desktop-pool.installed.applications.validate.unexpected.error", null, e);
      }
   }

   /**
    * Validates the names on the desktop machines.
    *
    * @param specifiedNamesValidationSpec The spec for validating the names
    * @return The validation data for names specified.
    */
   public List<SpecifiedNamesValidationInfo> validateSpecifiedNames(
      SpecifiedNamesValidationSpec specifiedNamesValidationSpec) {
      // When the spec names a pool, POOL_VIEW is checked on that pool. With no id there is no pool
      // to check against, so POOL_VIEW on any folder is enough.
      String desktopId = specifiedNamesValidationSpec.getId();
      if (desktopId != null) {
         permissionHelper.enforcePrivilegesForResourceId(
            "inventory.desktop-pool.specified.names.validate.permission.error",
            null,
            desktopId,
            PermissionHelper.ResourceType.DESKTOP_POOL,
            Collections.singletonList(AdminPrivilege.POOL_VIEW));
      } else {
         permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
            "inventory.desktop-pool.specified.names.validate.permission.error",
            null,
            null,
            List.of(AdminPrivilege.POOL_VIEW));
      }
      // The whole spec, including the possibly null id, is passed to the machine helper.
      return desktopPoolMachineHelper.validateDesktopSpecifiedNames(specifiedNamesValidationSpec);
   }

   /**
    * Schedule push image to a desktop pool.
    * @param id Desktop pool id.
    * @param desktopPoolPushImageSpec Desktop pool push image spec.
    */
   public List<BulkItemResponseInfo> schedulePushImageV2(String id,
                                          DesktopPoolPushImageSpecV2 desktopPoolPushImageSpec) {
      // The V2 push returns per-item results instead of void, but needs the same privilege as the
      // V1 push.
      permissionHelper.enforcePrivilegesForResourceId(
            "inventory.desktop-pool.push.image.permission.error",
            null,
            id,
            PermissionHelper.ResourceType.DESKTOP_POOL,
            Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      return desktopPoolOperationsHelper.schedulePushImageV2(id, desktopPoolPushImageSpec);
   }

   /**
    * Apply a desktop pool's current image or pending image to the specified desktop pool member set.
    * @param id Desktop pool id.
    * @param machineIds The machine identifiers of the pool members to apply the current or pending image.
    * @param pendingImage Indicates if the current image or pending image should be applied.
    */
   public List<BulkItemResponseInfo> applyImage(String id,
                                  Set<String> machineIds,
                                  boolean pendingImage) {
      permissionHelper.enforcePrivilegesForResourceId(
            "inventory.desktop-pool.apply.image.permission.error",
            null,
            id,
            PermissionHelper.ResourceType.DESKTOP_POOL,
            Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      // pendingImage picks between the pending and the current image and is passed unchanged with
      // the machine id set.
      return desktopPoolOperationsHelper.applyImage(id, machineIds, pendingImage);
   }

   /**
    * Promotes the pending image of the desktop pool to current.
    * @param id Desktop pool id.
    */
   public void promotePendingImage(String id) {
      // Promotion needs the same image-management privilege as push and apply.
      permissionHelper.enforcePrivilegesForResourceId(
            "inventory.desktop-pool.promote.pending.image.permission.error",
            null,
            id,
            PermissionHelper.ResourceType.DESKTOP_POOL,
            Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      desktopPoolOperationsHelper.promotePendingImage(id);
   }

   /**
    * Lists desktop pools with more details.
    */
   public List<DesktopPoolInfoV7> listDesktopPoolsV7() {
      // Same delegation pattern as the other versioned listings.
      return desktopPoolReadOperationV7.listDesktopPools();
   }

   /**
    * Gets a currently existing desktop pool with more details.
    *
    * @param id Desktop pool id.
    * @return Desktop pool info.
    */
   public DesktopPoolInfoV7 getDesktopPoolV7(String id) { return desktopPoolReadOperationV7.getDesktopPool(id); }

   /**
    * Creates a desktop pool.
    *
    * @param createSpec Desktop pool creation spec.
    * @return The desktop pool id.
    */
   public String createDesktopPoolV7(DesktopPoolCreateSpecV3 createSpec) {
      // The API V7 create goes through write operation V3 with create spec V3.
      return desktopPoolWriteOperationV3.createDesktopPool(createSpec);
   }

   /**
    * Updates the config attributes of the desktop pool.
    *
    * @param id Desktop pool id.
    * @param updateSpec Desktop pool updation spec.
    */
   public void updateDesktopPoolV7(String id, DesktopPoolUpdateSpecV2 updateSpec) {
      // POOL_MANAGEMENT is checked before the current state is read with the V7 read operation.
      permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error",
            null, id, PermissionHelper.ResourceType.DESKTOP_POOL,
            Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));

      // Write operation V3 is declared with InfoV7, which matches getDesktopPoolV7.
      desktopPoolWriteOperationV3.updateDesktopPool(id, updateSpec, getDesktopPoolV7(id));
   }

   /**
    * Get the policies of a desktop pool
    */
   public ResourcePoliciesInfo listPolicies(String id) {
      // Delegated with no privilege check in this method.
      return desktopPoolPoliciesReadOperationV1.listDesktopPoolPolicies(id);
   }

   /**
    * Gets the desktop pool user policy overrides for users.
    */
   public List<UserPoliciesInfo> listUserPoliciesOverrides(String id, boolean unentitledPoliciesOnly) {
      // When only unentitled overrides are asked for, the id is passed on as is, even if blank.
      // Otherwise a blank id is rejected with BadPayloadException naming desktop_pool_id.
      if (unentitledPoliciesOnly) {
         return userPoliciesOverridesReadOperationV1.listUnentitledUserPoliciesOverrides(id);
      } else {
         if (RestStringUtils.isBlank(id)) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.policies.user.overrides.pool_id.unset.error",
                    new Object[] {"desktop_pool_id"});
         }
         // The pool's own policies, read through listPolicies, are passed to the override read
         // together with the id.
         return  userPoliciesOverridesReadOperationV1
                 .listUserPoliciesOverrides(id, this.listPolicies(id));
      }
   }

   /**
    * Create policy overrides for users.
    */
   public List<BulkItemResponseInfo> createPolicyOverridesForUsers(
           String id, List<UserPoliciesSpec> userPoliciesSpecs) {
      // Creation is delegated; the result list comes from the write operation for the given specs.
      return userPoliciesWriteOperationV1.createPolicyOverridesForUsers(id, userPoliciesSpecs);
   }

   /**
    * Delete policy overrides for users.
    */
   public List<BulkItemResponseInfo> deletePolicyOverridesForUsers(
         String id, Set<String> userIds) {
      // Deletion by user id is delegated; the Set means each user id appears at most once.
      return userPoliciesWriteOperationV1.deletePolicyOverridesForUsers(id, userIds);
   }

   /**
    * Enables the desktop pools.
    *
    * @param desktopPoolIds The desktop pool ids to enable.
    */
   public List<BulkItemResponseInfo> enableDesktopPools(Set<String> desktopPoolIds) {
      // Enable and disable share updateState and differ only in the target flag.
      return updateState(desktopPoolIds, true);
   }

   /**
    * Disables the desktop pools.
    *
    * @param desktopPoolIds The desktop pool ids to disable.
    */
   public List<BulkItemResponseInfo> disableDesktopPools(Set<String> desktopPoolIds) {
      return updateState(desktopPoolIds, false);
   }

   /**
    * Enables the Provisioning for desktop pools.
    *
    * @param desktopPoolIds The desktop pool ids to enable Provisioning.
    */
   public List<BulkItemResponseInfo> enableProvisioningForDesktopPools(Set<String> desktopPoolIds) {
      // Provisioning enable and disable share updateProvisioning and differ only in the target
      // flag.
      return updateProvisioning(desktopPoolIds, true);
   }

   /**
    * Disables the Provisioning for desktop pools.
    *
    * @param desktopPoolIds The desktop pool ids to disable Provisioning.
    */
   public List<BulkItemResponseInfo> disableProvisioningForDesktopPools(Set<String> desktopPoolIds) {
      return updateProvisioning(desktopPoolIds, false);
   }

   private List<BulkItemResponseInfo> updateProvisioning(Set<String> desktopPoolIds,
                                                         boolean enableProvisioning) {
      // A coarse check first: with POOL_MANAGEMENT on no folder at all, the whole request fails
      // here. Per-pool checks follow in the per-item overload.
      permissionHelper.enforcePrivilegesOnAtleastOneFolder(
            "inventory.desktop-pool.update.permission.error",
            null,
            Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      // Ids with no record in the action store are absent from this map.
      Map<String, String> idToCNMap = getIdToCNMap(desktopPoolIds);

      List<BulkItemResponseInfo> bulkItemResponseInfos = new ArrayList<>();

      // handle not found entities
      desktopPoolIds
            .stream()
            .forEach(
                  (id) -> {
                     // Each unresolved id gets a NOT_FOUND item, and these are added before any
                     // per-pool result.
                     if (!idToCNMap.containsKey(id)) {
                        BulkItemResponseInfo bulkItemResponseInfo =
                              new BulkItemResponseInfo(
                                    "inventory.desktop-pool.find.error", null, id, HttpStatus.NOT_FOUND);
                        bulkItemResponseInfos.add(bulkItemResponseInfo);
                     }
                  });

      // If no id resolved, only the NOT_FOUND items are returned and the update stores are never
      // queried.
      if (!idToCNMap.isEmpty()) {
         List<String> poolCNs = new ArrayList<>(idToCNMap.values());
         // The ids are narrowed to the resolved ones, so the second pass handles only pools that
         // exist.
         desktopPoolIds = idToCNMap.keySet();

         // Application records are fetched by POOL_CN and keyed by their CN.
         Map<String, DALPartialObject> appPoMap =
            getServerOrApplicationPoMap(
               poolCNs, desktopApplicationUpdateStore, DesktopPoolEntityDefinition.POOL_CN);

         // Server records are fetched with the same CNs but matched on POOL_NAME, and keyed by
         // their POOL_NAME value.
         Map<String, DALPartialObject> serverPoMap =
            getServerOrApplicationPoMap(
               poolCNs, desktopPoolUpdateStore, DesktopPoolEntityDefinition.POOL_NAME);

         // Each resolved id adds exactly one item. For ids {a, b, c} where a is unknown, b is
         // already enabled and c is disabled, enabling gives a NOT_FOUND item for a, then a
         // CONFLICT item for b and an OK item for c, in set order.
         desktopPoolIds
               .stream()
               .forEach(
                     (desktopPoolId) -> {
                        BulkItemResponseInfo bulkItemResponseInfo =
                              updateProvisioning(desktopPoolId, enableProvisioning, serverPoMap, appPoMap, idToCNMap);
                        bulkItemResponseInfos.add(bulkItemResponseInfo);
                     });
      }
      return bulkItemResponseInfos;
   }

   private BulkItemResponseInfo updateProvisioning(String desktopPoolId,
                                                   boolean enableProvisioning,
                                                   Map<String, DALPartialObject> serverPoMap,
                                                   Map<String, DALPartialObject> appPoMap,
                                                   Map<String, String> idToCNMap) {
      BulkItemResponseInfo bulkItemResponseInfo;
      try {
         // The per-pool POOL_MANAGEMENT check is inside the try, so a permission or cloud-admin
         // failure becomes a FORBIDDEN item for this pool instead of aborting the batch.
         permissionHelper.enforcePrivilegesForResourceId(
               "inventory.desktop-pool.update.permission.error",
               null,
               desktopPoolId,
               PermissionHelper.ResourceType.DESKTOP_POOL,
               Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
         String poolCN = idToCNMap.get(desktopPoolId);
         // The pool's CN from the id map selects the application record fetched in the batch.
         DALPartialObject appPO = appPoMap.get(poolCN);
         bulkItemResponseInfo = updateProvisioning(desktopPoolId, enableProvisioning, appPO, serverPoMap);
      } catch (InsufficientPermissionException | CloudAdminAccessException e) {
         LOGGER.error(e.getMessage(), e);
         bulkItemResponseInfo =
               new BulkItemResponseInfo(
                     e.getErrorKey(), e.getArgs(), desktopPoolId, HttpStatus.FORBIDDEN);
      }
      return bulkItemResponseInfo;
   }

   private BulkItemResponseInfo updateProvisioning(String desktopPoolId,
                                                   boolean enableProvisioning,
                                                   DALPartialObject appPO,
                                                   Map<String, DALPartialObject> serverPoMap) {
      // serverPoMap is keyed by POOL_NAME, so a server record is found only when its POOL_NAME
      // equals the application record's object id.
      DALPartialObject serverPo = serverPoMap.get(appPO.getObjectId());
      // With no server record the pool is treated as RDS, which then fails the AUTOMATED-only
      // check below with BAD_REQUEST.
      DesktopPoolType type = (serverPo == null) ? DesktopPoolType.RDS
         :  (DesktopPoolType)serverPo.get(DesktopPoolEntityDefinition.POOL_TYPE);
      BulkItemResponseInfo bulkItemResponseInfo;
      // Only AUTOMATED pools may toggle provisioning; every other type, including the RDS
      // fallback, gets BAD_REQUEST.
      if (type != DesktopPoolType.AUTOMATED) {
         bulkItemResponseInfo =
               new BulkItemResponseInfo(
                     "inventory.desktop-pool.enable.provisioning.automated.only.error",
                     null,
                     desktopPoolId,
                     HttpStatus.BAD_REQUEST);
      } else if (((Integer) appPO.get(DesktopPoolEntityDefinition.DELETING_TYPE)) != 0) {
         // A nonzero DELETING_TYPE on the application record means a delete is in progress, so the
         // toggle is refused.
         bulkItemResponseInfo =
               new BulkItemResponseInfo(
                     "inventory.desktop-pool.delete.in.progress.error",
                     null,
                     desktopPoolId,
                     HttpStatus.BAD_REQUEST);
      } else {
         // The display name is read from the application record and used only for the event
         // attributes.
         String displayName =
               (String) appPO.get(DesktopPoolEntityDefinition.DISPLAY_NAME_UPDATE);
         // Cloud-managed pools require cloud admin access; the CloudAdminAccessException this may
         // throw is caught by the caller overload and turned into FORBIDDEN.
         if (Boolean.TRUE.equals(serverPo.get(DesktopPoolEntityDefinition.CLOUD_MANAGED))) {
            CloudAdminUtils.enforceCloudAdminAccess();
         }
         // A missing flag counts as false, because only Boolean.TRUE matches.
         boolean oldEnableProvisioning = Boolean.TRUE.equals(serverPo.get(
                 DesktopPoolEntityDefinition.ENABLE_PROVISIONING));
         // XOR is true only when the requested value differs from the stored one. For example,
         // requesting true with stored false writes the flag, while requesting true with stored
         // true goes to the CONFLICT branch.
         if (enableProvisioning ^ oldEnableProvisioning) {
            // Extra handling happens only when enabling: instant clone pools get re-enable
            // handling followed by recovery, AWS_CORE pools get their own re-enable step, and
            // disabling needs no step.
            if (serverPo.get(DesktopPoolEntityDefinition.POOL_SOURCE)
                  == DesktopPoolSource.INSTANT_CLONE && enableProvisioning) {
               desktopPoolInitHelper.handleReEnablingProvisioning(serverPo);
               desktopPoolInitHelper.handleRecoveryWhenProvisioningIsEnabled(serverPo.getObjectId());
            } else if (serverPo.get(DesktopPoolEntityDefinition.POOL_SOURCE)
                  == DesktopPoolSource.AWS_CORE && enableProvisioning) {
               desktopPoolInitHelper.handleReEnablingProvisioningAws(serverPo);
            }
            // The flag is written after the source-specific handling, so if that handling throws,
            // no write happens.
            serverPo.set(DesktopPoolEntityDefinition.ENABLE_PROVISIONING, enableProvisioning);
            serverPo.write();
            bulkItemResponseInfo = new BulkItemResponseInfo(desktopPoolId, HttpStatus.OK);
            List<ChangeDescription> changes = new ArrayList<>();
            changes.add(
                  new ChangeDescription(
                        "enableProvisioning", ChangeType.MODIFY, Objects.toString(enableProvisioning)));
            // appPO is passed as null. Because type is AUTOMATED on this path,
            // handleDesktopPoolEvents takes the legacy id from serverPo and never dereferences
            // appPO.
            handleDesktopPoolEvents(serverPo, null, desktopPoolId, displayName, type, changes);
         } else {
            bulkItemResponseInfo = handleProvisioningConflict(desktopPoolId, enableProvisioning);
         }
      }
      return bulkItemResponseInfo;
   }

   private BulkItemResponseInfo handleProvisioningConflict(String desktopPoolId,
                                                           boolean enableProvisioning) {
      // Both directions answer CONFLICT, with an error key that names the direction requested.
      if (enableProvisioning) {
         return new BulkItemResponseInfo(
               "inventory.desktop-pool.enable.provisioning.conflict.error",
               null,
               desktopPoolId,
               HttpStatus.CONFLICT);
      } else {
         return new BulkItemResponseInfo(
               "inventory.desktop-pool.disable.provisioning.conflict.error",
               null,
               desktopPoolId,
               HttpStatus.CONFLICT);
      }
   }

   /**
    * Same two-pass layout as updateProvisioning, but gated by POOL_ENABLE, and it writes the
    * enabled flag instead of the provisioning flag.
    */
   private List<BulkItemResponseInfo> updateState(Set<String> desktopPoolIds, boolean isEnable) {
      // verify user has admin privilege on at least one folder
      permissionHelper.enforcePrivilegesOnAtleastOneFolder(
            "inventory.desktop-pool.enable.permission.error",
            null,
            Collections.singletonList(AdminPrivilege.POOL_ENABLE));

      // Unresolved ids are left out of this map and reported as NOT_FOUND just below.
      Map<String, String> idToCNMap = getIdToCNMap(desktopPoolIds);

      List<BulkItemResponseInfo> bulkItemResponseInfos = new ArrayList<>();

      // handle not found entities
      desktopPoolIds
            .stream()
            .forEach(
                  (id) -> {
                     // NOT_FOUND items come first in the result, before any per-pool outcome.
                     if (!idToCNMap.containsKey(id)) {
                        BulkItemResponseInfo bulkItemResponseInfo =
                              new BulkItemResponseInfo(
                                    "inventory.desktop-pool.find.error", null, id, HttpStatus.NOT_FOUND);
                        bulkItemResponseInfos.add(bulkItemResponseInfo);
                     }
                  });

      // With no resolved id, the update stores are not queried and only the NOT_FOUND items are
      // returned.
      if (!idToCNMap.isEmpty()) {
         List<String> poolCNs = new ArrayList<>(idToCNMap.values());
         desktopPoolIds = idToCNMap.keySet();

         // Application records are keyed by POOL_CN, matching the CN values in idToCNMap.
         Map<String, DALPartialObject> appPoMap =
               getServerOrApplicationPoMap(
                     poolCNs, desktopApplicationUpdateStore, DesktopPoolEntityDefinition.POOL_CN);

         // Server records are keyed by POOL_NAME and later looked up by the application record's
         // object id.
         Map<String, DALPartialObject> serverPoMap =
               getServerOrApplicationPoMap(
                     poolCNs, desktopPoolUpdateStore, DesktopPoolEntityDefinition.POOL_NAME);

         desktopPoolIds
               .stream()
               .forEach(
                     (desktopPoolId) -> {
                        // Each resolved id adds exactly one item; the order follows iteration of
                        // the resolved key set.
                        BulkItemResponseInfo bulkItemResponseInfo =
                              updateState(desktopPoolId, isEnable, serverPoMap, appPoMap, idToCNMap);
                        bulkItemResponseInfos.add(bulkItemResponseInfo);
                     });
      }

      return bulkItemResponseInfos;
   }

   private BulkItemResponseInfo updateState(String desktopPoolId,
                                            boolean enable,
                                            Map<String, DALPartialObject> serverPoMap,
                                            Map<String, DALPartialObject> appPoMap,
                                            Map<String, String> idToCNMap) {
      BulkItemResponseInfo bulkItemResponseInfo;
      try {
         // The per-pool POOL_ENABLE check is inside the try, so a failure yields a FORBIDDEN item
         // for this pool only.
         permissionHelper.enforcePrivilegesForResourceId(
               "inventory.desktop-pool.enable.permission.error",
               null,
               desktopPoolId,
               PermissionHelper.ResourceType.DESKTOP_POOL,
               List.of(AdminPrivilege.POOL_ENABLE));
         String poolCN = idToCNMap.get(desktopPoolId);
         DALPartialObject appPO = appPoMap.get(poolCN);
         bulkItemResponseInfo = updateState(desktopPoolId, enable, appPO, serverPoMap);
      } catch (InsufficientPermissionException | CloudAdminAccessException e) {
         // Permission failures are logged at error level here, unlike the trace-level DAL logging
         // elsewhere in this class.
         LOGGER.error(e.getMessage(), e);
         bulkItemResponseInfo =
               new BulkItemResponseInfo(
                     e.getErrorKey(), e.getArgs(), desktopPoolId, HttpStatus.FORBIDDEN);
      }

      return bulkItemResponseInfo;
   }

   private BulkItemResponseInfo updateState(String desktopPoolId,
                                            boolean enable,
                                            DALPartialObject appPO,
                                            Map<String, DALPartialObject> serverPoMap) {
      BulkItemResponseInfo bulkItemResponseInfo;

      // The deletion check comes first. Unlike the provisioning toggle there is no type
      // restriction, so RDS pools can be enabled or disabled too.
      if (((Integer) appPO.get(DesktopPoolEntityDefinition.DELETING_TYPE)) != 0) {
         bulkItemResponseInfo =
               new BulkItemResponseInfo(
                     "inventory.desktop-pool.delete.in.progress.error",
                     null,
                     desktopPoolId,
                     HttpStatus.BAD_REQUEST);
      } else {
         String displayName =
               (String) appPO.get(DesktopPoolEntityDefinition.DISPLAY_NAME_UPDATE);
         // The current enabled state is taken from the application record, not the server record.
         boolean oldEnabled = (Boolean) appPO.get(DesktopPoolEntityDefinition.POOL_ENABLED);
         // XOR selects a write only when the state actually changes; a request that matches the
         // stored value goes to the CONFLICT branch.
         if (enable ^ oldEnabled) {
            // The server record is found only when its POOL_NAME equals the application record's
            // object id.
            DALPartialObject serverPo = serverPoMap.get(appPO.getObjectId());
            DesktopPoolType type;
            // When a server record exists, the cloud admin check runs before any write, and the
            // server record's flag is written before the application record's.
            if (serverPo != null) {
               if (Boolean.TRUE.equals(serverPo.get(DesktopPoolEntityDefinition.CLOUD_MANAGED))) {
                  CloudAdminUtils.enforceCloudAdminAccess();
               }
               type = (DesktopPoolType)serverPo.get(DesktopPoolEntityDefinition.POOL_TYPE);
               serverPo.set(DesktopPoolEntityDefinition.POOL_ENABLED, enable);
               serverPo.write();
            } else {
               // Without a server record the pool is treated as RDS, and only the application
               // record is written.
               type = DesktopPoolType.RDS;
            }
            // The application record always gets the new flag and is written last, after the
            // server record when there is one.
            appPO.set(DesktopPoolEntityDefinition.POOL_ENABLED, enable);
            appPO.write();

            bulkItemResponseInfo = new BulkItemResponseInfo(desktopPoolId, HttpStatus.OK);
            List<ChangeDescription> changes = new ArrayList<>();
            changes.add(new ChangeDescription("enabled", ChangeType.MODIFY, Objects.toString(enable)));
            // serverPo may be null here only when type is RDS, in which case the event handler
            // uses appPO's id, so the null record is never dereferenced.
            handleDesktopPoolEvents(serverPo, appPO, desktopPoolId, displayName, type, changes);
         } else {
            bulkItemResponseInfo = handleStateConflict(desktopPoolId, enable);
         }
      }
      return bulkItemResponseInfo;
   }

   /**
    * Both directions answer CONFLICT, with an error key that names the direction requested.
    */
   private BulkItemResponseInfo handleStateConflict(String desktopPoolId, boolean enable) {
      if (enable) {
         return new BulkItemResponseInfo(
               "inventory.desktop-pool.enable.conflict.error",
               null,
               desktopPoolId,
               HttpStatus.CONFLICT);
      } else {
         return new BulkItemResponseInfo(
               "inventory.desktop-pool.disable.conflict.error",
               null,
               desktopPoolId,
               HttpStatus.CONFLICT);
      }
   }

   /**
    * Sends two kinds of events that share one attribute map: a single update-attempt event, then
    * updated events built from the change list.
    */
   private void handleDesktopPoolEvents(DALPartialObject serverPo,
                                        DALPartialObject appPO,
                                        String desktopPoolId,
                                        String displayName,
                                        DesktopPoolType type,
                                        List<ChangeDescription> changes) {
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      // The REST id and the legacy id are both recorded, so the events carry both identifiers.
      attrs.put(EventAttribute.PROP_VIEW_API_DESKTOP_ID, desktopPoolId);
      // RDS pools take the legacy id from the application record and all other types from the
      // server record; the callers pass a non-null record for whichever branch their type selects.
      String legacyId =
         DesktopPoolType.RDS == type ? appPO.getObjectId() : serverPo.getObjectId();
      attrs.put(EventAttribute.PROP_DESKTOP_ID, legacyId);
      // When there is no display name, the legacy id is used as the display value.
      attrs.put(EventAttribute.PROP_DESKTOP_DISPLAY, displayName == null ? legacyId : displayName);
      restEventLogger.createAndSendEvent(EventType.VLSI_DESKTOP_UPDATE_ATTEMPT, attrs);
      restEventLogger.createAndSendEventsWithCommonAttributes(
            EventType.VLSI_DESKTOP_UPDATED, changes, attrs);
   }

   /**
    * Queries the action store by OBJECT_GUID for the given ids in batches and maps each found GUID
    * to its POOL_CN. Ids with no record are left out, which both bulk callers report as NOT_FOUND.
    */
   private Map<String, String> getIdToCNMap(Set<String> desktopPoolIds) {
      Map<String, DALPartialObject> idToPoMap =
            getServerOrApplicationPoMap(
                  new ArrayList<>(desktopPoolIds),
                  readDesktopPoolActionStore,
                  DesktopPoolEntityDefinition.OBJECT_GUID);
      Map<String, String> idToCnMap = new HashMap<>();
      idToPoMap
            .entrySet()
            .forEach(
                  entry ->
                        idToCnMap.put(
                              entry.getKey(), entry.getValue().get(DesktopPoolEntityDefinition.POOL_CN)));
      return idToCnMap;
   }

   /**
    * Splits the values into batches of BATCH_SIZE, runs one OR filter per batch, and keys each
    * returned record by its own attrDefn value. If two records share a value, the later one
    * replaces the earlier.
    */
   private Map<String, DALPartialObject> getServerOrApplicationPoMap(List<String> desktopPoolCns,
                                                                     DALObjectStore objectStore,
                                                                     AttrDefn<String> attrDefn) {
      Map<String, DALPartialObject> serverOrAppPoMap = new HashMap<>();
      // The counter numbers the items in stream order, so index divided by BATCH_SIZE gives the
      // group: items 0–999 go to group 0 and items 1000–1999 to group 1.
      AtomicInteger counter = new AtomicInteger();
      Collection<List<String>> result = desktopPoolCns
            .stream()
            .collect(Collectors.groupingBy(it -> counter.getAndIncrement() / BATCH_SIZE)).values();
      for (List<String> poolIds : result) {
         // Copying each batch into a HashSet removes duplicate values before the OR filter is
         // built.
         AttrFilter filter = InventoryUtil.buildOrAttrFilter(attrDefn, new HashSet<>(poolIds));
         try (DALObjectStore.DALPagedResult pagedResult =
                       objectStore.filter(filter)) {
            for (DALObjectStore.DALPartialObject po : pagedResult) {
               serverOrAppPoMap.put(po.get(attrDefn), po);
            }
         } catch (Exception e) {
            desktopPoolHelper.handleException(e);
         }
      }
      return serverOrAppPoMap;
   }

   /**
    * Updates the policy overrides for users.
    *
    * @param id The desktop pool id.
    * @param userPoliciesUpdateSpecs The user policies to update.
    * @return The list of overrides that are updated
    */
   public List<BulkItemResponseInfo> updatePolicyOverridesForUsers(
      String id, List<UserPoliciesUpdateSpec> userPoliciesUpdateSpecs) {
         // Delegated with no privilege check in this method; the write operation returns the
         // per-override results.
         return userPoliciesWriteOperationV1.updatePolicyOverridesForUsers(id, userPoliciesUpdateSpecs);
   }

   /**
    * Updates the policies of a desktop pool.
    *
    * @param id Desktop pool identifier.
    * @param policiesSettingsUpdateSpec Policy settings to update.
    */
   public void updateDesktopPoolPolicies(String id, PoliciesSettingsUpdateSpec policiesSettingsUpdateSpec) {
      // Delegated with no privilege check in this method.
      desktopPoolPoliciesWriteOperationV1.updateDesktopPoolPolicies(id, policiesSettingsUpdateSpec);
   }

   /**
    * Updates the cloud states of the desktop pool.
    */
   public void updateDesktopPoolCloudStates(String id, DesktopPoolCloudStatesUpdateSpec spec) {
      // The cloud-state update reads the current state through the V9 read operation but writes
      // through write operation V1, with no privilege check in this method.
      desktopPoolWriteOperationV1.updateDesktopPoolCloudStates(id, spec, getDesktopPoolV9(id));
   }
}
