/*
 * Serves as the backend for desktop pool REST operations: it reads, creates, updates and deletes
 * pools, and it changes their enabled, provisioning and access-path flags in bulk. Machine, task,
 * image, name-check and policy requests are forwarded to helpers. Most versioned calls only pick
 * the read or write operation object for their version, and many update and delete calls first
 * check privileges and load the current pool through a matching getDesktopPoolVn. The bulk flag
 * methods share one flow: resolve ids to pool CNs, fetch application and server entries in batches
 * of up to 1000, then update each pool, turning per-pool failures into BulkItemResponseInfo items
 * instead of aborting the request.
 */
package com.solbevo.vdi.rest.inventory.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.CloudAdminAccessException;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.PoliciesSettingsUpdateSpec;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV4;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolDeletionHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolInitHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolMachineHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolOperationsHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolPoliciesReadOperation;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolPoliciesReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolPoliciesWriteOperation;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolPoliciesWriteOperationV1;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperation;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV10;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV11;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV12;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV13;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV14;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV3;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV4;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV5;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV6;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV7;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV8;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolReadOperationV9;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolTaskHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolValidationHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolWriteOperation;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolWriteOperationV1;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolWriteOperationV10;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolWriteOperationV2;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolWriteOperationV3;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolWriteOperationV4;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolWriteOperationV5;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolWriteOperationV6;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolWriteOperationV7;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolWriteOperationV8;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolWriteOperationV9;
import com.solbevo.vdi.rest.inventory.helper.GlobalAssignmentHelper;
import com.solbevo.vdi.rest.inventory.helper.InstalledApplicationsHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryValidationHelper;
import com.solbevo.vdi.rest.inventory.helper.NameAvailabilityHelper;
import com.solbevo.vdi.rest.inventory.helper.PersistentDiskHelper;
import com.solbevo.vdi.rest.inventory.helper.PoliciesHelper;
import com.solbevo.vdi.rest.inventory.helper.UserPoliciesOverridesReadOperation;
import com.solbevo.vdi.rest.inventory.helper.UserPoliciesOverridesReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.UserPoliciesOverridesReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.UserPoliciesWriteOperation;
import com.solbevo.vdi.rest.inventory.helper.UserPoliciesWriteOperationV1;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV10;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV6;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV7;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV8;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV9;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolDeleteSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfo;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV10;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV11;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV12;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV13;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV14;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV5;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV6;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV7;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV8;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV9;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolPushImageSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolPushImageSpecV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolPushImageSpecV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolPushImageSpecV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolTaskInfo;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV6;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV7;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV8;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV9;
import com.solbevo.vdi.rest.inventory.model.InstalledApplicationInfo;
import com.solbevo.vdi.rest.inventory.model.InstalledApplicationValidationInfo;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.MachineSpecifiedName;
import com.solbevo.vdi.rest.inventory.model.NameAvailabilityInfo;
import com.solbevo.vdi.rest.inventory.model.ResourcePoliciesInfo;
import com.solbevo.vdi.rest.inventory.model.ResumeTaskSpec;
import com.solbevo.vdi.rest.inventory.model.SpecifiedNamesValidationInfo;
import com.solbevo.vdi.rest.inventory.model.SpecifiedNamesValidationSpec;
import com.solbevo.vdi.rest.inventory.model.UserPoliciesInfo;
import com.solbevo.vdi.rest.inventory.model.UserPoliciesInfoV2;
import com.solbevo.vdi.rest.inventory.model.UserPoliciesSpec;
import com.solbevo.vdi.rest.inventory.model.UserPoliciesUpdateSpec;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import jakarta.validation.Valid;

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
 * Spring service bean whose collaborators all arrive through the single autowired constructor and
 * are held in final fields, so this class adds no mutable fields of its own. The versioned
 * operation objects are created with new inside the constructor rather than injected, so they are
 * not beans themselves.
 */
@Service
public class DesktopPoolService {
   /**
    * Used at trace level for wrapped data-layer errors and at error level for the per-pool
    * permission refusals logged in the bulk paths.
    */
   private static final Logger LOGGER = Logger.getLogger(DesktopPoolService.class);
   /**
    * Largest number of values put into one OR filter in getServerOrApplicationPoMap; longer lists
    * are split into chunks of this size and each chunk is queried separately. For 2500 CNs that
    * means three queries of 1000, 1000 and 500 values.
    */
   private static final int BATCH_SIZE = 1000;
   /**
    * Read store for full pool entries, used by listDesktopPools and getDesktopPool; obtained once
    * from its entity definition in the constructor.
    */
   private final DALObjectStore readDesktopPoolStore;
   /**
    * Read store queried by OBJECT_GUID in getIdToCNMap to turn REST ids into pool CNs before any
    * bulk update touches a pool.
    */
   private final DALObjectStore readDesktopPoolActionStore;
   /**
    * Update store for the server-side pool entries; the bulk methods query it by POOL_NAME and
    * write POOL_ENABLED and ENABLE_PROVISIONING on the entries it returns.
    */
   private final DALObjectStore desktopPoolUpdateStore;
   /**
    * Update store for the application-side pool entries, queried by POOL_CN. Each bulk update
    * starts from one of these entries, reading DELETING_TYPE, POOL_ENABLED and the display name
    * from it and writing POOL_ENABLED or the allowed access path to it.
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
    * One read operation per response version V2 through V14. V2 uses its own context type, V3 to
    * V9 share DesktopPoolReadOperationsContextV3, and V10 to V14 share
    * DesktopPoolReadOperationsContextV4.
    */
   private final DesktopPoolReadOperation<DesktopPoolInfoV2, DesktopPoolReadOperationsContextV2> desktopPoolReadOperationV2;
   private final DesktopPoolReadOperation<DesktopPoolInfoV3, DesktopPoolReadOperationsContextV3> desktopPoolReadOperationV3;
   private final DesktopPoolReadOperation<DesktopPoolInfoV4, DesktopPoolReadOperationsContextV3> desktopPoolReadOperationV4;
   private final DesktopPoolReadOperation<DesktopPoolInfoV5, DesktopPoolReadOperationsContextV3> desktopPoolReadOperationV5;
   private final DesktopPoolReadOperation<DesktopPoolInfoV6, DesktopPoolReadOperationsContextV3> desktopPoolReadOperationV6;
   private final DesktopPoolReadOperation<DesktopPoolInfoV7, DesktopPoolReadOperationsContextV3> desktopPoolReadOperationV7;
   private final DesktopPoolReadOperation<DesktopPoolInfoV8, DesktopPoolReadOperationsContextV3> desktopPoolReadOperationV8;
   private final DesktopPoolReadOperation<DesktopPoolInfoV9, DesktopPoolReadOperationsContextV3> desktopPoolReadOperationV9;
   private final DesktopPoolReadOperation<DesktopPoolInfoV10, DesktopPoolReadOperationsContextV4> desktopPoolReadOperationV10;
   private final DesktopPoolReadOperation<DesktopPoolInfoV11, DesktopPoolReadOperationsContextV4> desktopPoolReadOperationV11;
   private final DesktopPoolReadOperation<DesktopPoolInfoV12, DesktopPoolReadOperationsContextV4> desktopPoolReadOperationV12;
   private final DesktopPoolReadOperation<DesktopPoolInfoV13, DesktopPoolReadOperationsContextV4> desktopPoolReadOperationV13;
   private final DesktopPoolReadOperation<DesktopPoolInfoV14, DesktopPoolReadOperationsContextV4> desktopPoolReadOperationV14;
   /**
    * Answers all three name-uniqueness lookups made by checkDesktopPoolNameAvailability.
    */
   private final NameAvailabilityHelper nameAvailabilityHelper;
   /**
    * One write operation per API version. The field suffix names the service version it backs, not
    * always the implementing class: desktopPoolWriteOperationV11 through V14 hold
    * DesktopPoolWriteOperationV7 through V10 instances, as built in the constructor.
    */
   private final DesktopPoolWriteOperationV1<DesktopPoolCreateSpec, DesktopPoolUpdateSpec, DesktopPoolInfoV4> desktopPoolWriteOperationV1;
   private final DesktopPoolWriteOperation<DesktopPoolCreateSpecV2, DesktopPoolUpdateSpec, DesktopPoolInfoV6> desktopPoolWriteOperationV2;
   private final DesktopPoolWriteOperationV3<DesktopPoolCreateSpecV3, DesktopPoolUpdateSpecV2, DesktopPoolInfoV7> desktopPoolWriteOperationV3;
   private final DesktopPoolWriteOperationV4<DesktopPoolCreateSpecV4, DesktopPoolUpdateSpecV3, DesktopPoolInfoV8> desktopPoolWriteOperationV4;
   private final DesktopPoolWriteOperationV5<DesktopPoolCreateSpecV5, DesktopPoolUpdateSpecV4, DesktopPoolInfoV9> desktopPoolWriteOperationV5;
   private final DesktopPoolWriteOperationV6<DesktopPoolCreateSpecV6, DesktopPoolUpdateSpecV5, DesktopPoolInfoV10> desktopPoolWriteOperationV6;
   private final DesktopPoolWriteOperation<DesktopPoolCreateSpecV7, DesktopPoolUpdateSpecV6, DesktopPoolInfoV11> desktopPoolWriteOperationV11;
   private final DesktopPoolWriteOperation<DesktopPoolCreateSpecV8, DesktopPoolUpdateSpecV7, DesktopPoolInfoV12> desktopPoolWriteOperationV12;
   private final DesktopPoolWriteOperation<DesktopPoolCreateSpecV9, DesktopPoolUpdateSpecV8, DesktopPoolInfoV13> desktopPoolWriteOperationV13;
   private final DesktopPoolWriteOperation<DesktopPoolCreateSpecV10, DesktopPoolUpdateSpecV9, DesktopPoolInfoV14> desktopPoolWriteOperationV14;
   /**
    * Policy read and write operations. The two user-override readers return UserPoliciesInfo and
    * UserPoliciesInfoV2 respectively and are built from the same helpers.
    */
   private final DesktopPoolPoliciesReadOperation<ResourcePoliciesInfo> desktopPoolPoliciesReadOperationV1;
   private final UserPoliciesOverridesReadOperation<UserPoliciesInfo> userPoliciesOverridesReadOperationV1;
   private final UserPoliciesOverridesReadOperation<UserPoliciesInfoV2> userPoliciesOverridesReadOperationV2;
   /**
    * Receives the pool's source, cloud-managed flag and type from both delete methods.
    */
   private final DesktopPoolDeletionHelper desktopPoolDeletionHelper;
   private final UserPoliciesWriteOperation<UserPoliciesSpec, UserPoliciesUpdateSpec> userPoliciesWriteOperationV1;
   private final DesktopPoolPoliciesWriteOperation<PoliciesSettingsUpdateSpec> desktopPoolPoliciesWriteOperationV1;
   /**
    * Used in this class only on the provisioning path, to clear a stored provisioning error and to
    * start recovery for instant-clone pools when provisioning is turned back on.
    */
   private final DesktopPoolInitHelper desktopPoolInitHelper;
   /**
    * Protected, so subclasses can reach it. Here it filters pools by stored pool type, and it is
    * passed to every pool read and write operation built in the constructor.
    */
   protected final InventoryHelper inventoryHelper;
   
   /**
    * Builds the four object stores from DesktopPoolEntityDefinition entries against the given DAL
    * context, then creates every versioned operation object itself, handing each one the shared
    * helpers it needs. Later read operations take more collaborators: V10 and up also receive the
    * image-management stream and tag services, and V12 and up also receive the application pool
    * utility. Write operations from V3 on also receive the persistent disk helper. Several
    * parameters, such as the sorting, filter and DAL filter helpers, are used only to build those
    * objects and are not kept as fields.
    */
   @Autowired
   public DesktopPoolService(DefaultDALContext defaultDALContext, VDIContext vdiContext, InstalledApplicationsHelper installedApplicationsHelper, DalFilterHelper dalFilterHelper, DesktopPoolHelper desktopPoolHelper, DesktopPoolMachineHelper desktopPoolMachineHelper, DesktopPoolOperationsHelper desktopPoolOperationsHelper, PermissionHelper permissionHelper, GlobalAssignmentHelper globalAssignmentHelper, InventoryHelper inventoryHelper, DesktopPoolTaskHelper desktopPoolTaskHelper, NameAvailabilityHelper nameAvailabilityHelper, RestEventLogger restEventLogger, DesktopPoolValidationHelper desktopPoolValidationHelper, InventoryValidationHelper inventoryValidationHelper, DesktopPoolInitHelper desktopPoolInitHelper, LicenseHelper licenseHelper, SettingsHelper settingsHelper, DesktopPoolDeletionHelper desktopPoolDeletionHelper, PersistentDiskHelper persistentDiskHelper, PoliciesHelper policiesHelper, ADUserOrGroupService adUserOrGroupService, ADUtilService adUtilService, FSPHelper fspHelper, SortingHelper<UserPoliciesInfo> sortingHelper, FilterHelper<UserPoliciesInfo> filterHelper, ImageManagementStreamService imStreamService, ImageManagementTagService imTagService, ApplicationPoolUtil applicationPoolUtil) {
      this.installedApplicationsHelper = installedApplicationsHelper;
      this.readDesktopPoolStore = DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY.getObjectStore(defaultDALContext);
      this.readDesktopPoolActionStore = DesktopPoolEntityDefinition.DESKTOP_POOL_ACTION_READ_ENTITY.getObjectStore(defaultDALContext);
      this.desktopPoolUpdateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_ENTITY.getObjectStore(defaultDALContext);
      this.desktopApplicationUpdateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_UPDATE_ENTITY.getObjectStore(defaultDALContext);
      this.desktopPoolHelper = desktopPoolHelper;
      this.desktopPoolOperationsHelper = desktopPoolOperationsHelper;
      this.desktopPoolMachineHelper = desktopPoolMachineHelper;
      this.permissionHelper = permissionHelper;
      this.desktopPoolTaskHelper = desktopPoolTaskHelper;
      this.nameAvailabilityHelper = nameAvailabilityHelper;
      this.restEventLogger = restEventLogger;
      this.inventoryHelper = inventoryHelper;
      this.desktopPoolReadOperationV2 = new DesktopPoolReadOperationV2<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, permissionHelper, inventoryHelper);
      this.desktopPoolReadOperationV3 = new DesktopPoolReadOperationV3<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper);
      this.desktopPoolReadOperationV4 = new DesktopPoolReadOperationV4<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper);
      this.desktopPoolReadOperationV5 = new DesktopPoolReadOperationV5<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper);
      this.desktopPoolReadOperationV6 = new DesktopPoolReadOperationV6<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper);
      this.desktopPoolReadOperationV7 = new DesktopPoolReadOperationV7<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper);
      this.desktopPoolReadOperationV8 = new DesktopPoolReadOperationV8<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper);
      this.desktopPoolReadOperationV9 = new DesktopPoolReadOperationV9<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper);
      this.desktopPoolReadOperationV10 = new DesktopPoolReadOperationV10<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper, imStreamService, imTagService);
      this.desktopPoolReadOperationV11 = new DesktopPoolReadOperationV11<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper, imStreamService, imTagService);
      this.desktopPoolReadOperationV12 = new DesktopPoolReadOperationV12<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper, imStreamService, imTagService, applicationPoolUtil);
      this.desktopPoolReadOperationV13 = new DesktopPoolReadOperationV13<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper, imStreamService, imTagService, applicationPoolUtil);
      this.desktopPoolReadOperationV14 = new DesktopPoolReadOperationV14<>(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper, imStreamService, imTagService, applicationPoolUtil);
      this.desktopPoolWriteOperationV1 = new DesktopPoolWriteOperationV1<>(defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, vdiContext);
      this.desktopPoolWriteOperationV2 = new DesktopPoolWriteOperationV2<>(defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, vdiContext);
      this.desktopPoolWriteOperationV3 = new DesktopPoolWriteOperationV3<>(defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);
      this.desktopPoolWriteOperationV4 = new DesktopPoolWriteOperationV4<>(defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);
      this.desktopPoolWriteOperationV5 = new DesktopPoolWriteOperationV5<>(defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);
      this.desktopPoolWriteOperationV6 = new DesktopPoolWriteOperationV6<>(defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);
      // Create and update calls for service version 11 go to this DesktopPoolWriteOperationV7
      // instance. The next three lines keep the same offset, so the class number is four lower
      // than the field number.
      this.desktopPoolWriteOperationV11 = new DesktopPoolWriteOperationV7<>(defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);
      this.desktopPoolWriteOperationV12 = new DesktopPoolWriteOperationV8<>(defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);
      this.desktopPoolWriteOperationV13 = new DesktopPoolWriteOperationV9<>(defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);
      this.desktopPoolWriteOperationV14 = new DesktopPoolWriteOperationV10<>(defaultDALContext, restEventLogger, desktopPoolHelper, permissionHelper, desktopPoolValidationHelper, inventoryValidationHelper, desktopPoolInitHelper, inventoryHelper, licenseHelper, globalAssignmentHelper, settingsHelper, desktopPoolMachineHelper, persistentDiskHelper, vdiContext);
      this.desktopPoolDeletionHelper = desktopPoolDeletionHelper;
      this.desktopPoolPoliciesReadOperationV1 = new DesktopPoolPoliciesReadOperationV1<>(permissionHelper, policiesHelper);
      this.userPoliciesOverridesReadOperationV1 = new UserPoliciesOverridesReadOperationV1<>(permissionHelper, policiesHelper, fspHelper, filterHelper, sortingHelper);
      this.userPoliciesOverridesReadOperationV2 = new UserPoliciesOverridesReadOperationV2<>(permissionHelper, policiesHelper, fspHelper, filterHelper, sortingHelper);
      this.desktopPoolInitHelper = desktopPoolInitHelper;
      this.userPoliciesWriteOperationV1 = new UserPoliciesWriteOperationV1<>(permissionHelper, policiesHelper, adUserOrGroupService, adUtilService, restEventLogger, fspHelper);
      this.desktopPoolPoliciesWriteOperationV1 = new DesktopPoolPoliciesWriteOperationV1<>(permissionHelper, policiesHelper, restEventLogger);
   }
   
   /**
    * Returns the unversioned list. The DAL filter comes from the permission helper, built for the
    * POOL_VIEW privilege on folders, so the store is queried only within that scope. Each returned
    * entry is dropped if inventoryHelper flags its stored LDAP pool type; otherwise
    * desktopPoolHelper converts it. An empty result gives an empty list.
    */
   public List<DesktopPoolInfo> listDesktopPools() {
      AttrFilter filter = this.permissionHelper.addFolderPrivilegesToFilter("inventory.desktop-pool.read.permission.error", null, List.of(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN, null);
      List<DesktopPoolInfo> results = new ArrayList<>();
      
      // Try-with-resources closes the paged result even when a conversion throws. A
      // DataLayerException raised while paging is logged at trace level and rethrown as
      // UnexpectedServerException with the read error key, so callers get a server error instead
      // of a partial list.
      try (DALPagedResult pagedResult = this.readDesktopPoolStore.filter(filter);){
         for (DALPartialObject po : pagedResult)
            if (!this.inventoryHelper.isNutanixDesktop(po.get(DesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED))) {
               results.add(this.desktopPoolHelper.getInfoFromPartialObject(po));
            }
      } catch (DataLayerException e) {
         String errorMessage = "Unable to read Desktop Pools";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("inventory.desktop-pool.read.unexpected.error", (Object[])null, e);
      } 
   
      return results;
   }
   
   /**
    * Reads the entry by object GUID before checking POOL_VIEW on that pool, so an id with no entry
    * goes to the ObjectNotFound handler first. If either catch handler returns instead of
    * throwing, info is still null and the method returns null.
    */
   public DesktopPoolInfo getDesktopPool(String id) {
      DesktopPoolInfo info = null;
      
      try {
         DALPartialObject po = this.readDesktopPoolStore.getByObjectGUID(id);
         this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.read.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_VIEW));
         // Flagged pools raise the same find error as absent ones, with the id as argument, so
         // callers see both cases alike.
         if (this.inventoryHelper.isNutanixDesktop(po.get(DesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED)))
            throw new EntityNotFoundException("inventory.desktop-pool.find.error", new Object[] {id}, id);
         info = this.desktopPoolHelper.getInfoFromPartialObject(po);
      } catch (ObjectNotFound e) {
         this.desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
      } catch (DataLayerException e) {
         this.desktopPoolHelper.handleDataLayerException(e);
      }
      
      return info;
   }
   
   /**
    * The V2 to V9 list methods always pass true as the read operation's flag, while V10 and later
    * let the caller choose it through their boolean parameter.
    */
   public List<DesktopPoolInfoV2> listDesktopPoolsV2() {
      return this.desktopPoolReadOperationV2.listDesktopPools(true);
   }
   
   /**
    * Paged and filtered variant: the caller's DALPagedResultControls and BaseFilter go straight to
    * the V3 read operation along with the same fixed true flag. listDesktopPoolsV8 has a matching
    * overload.
    */
   public List<DesktopPoolInfoV3> listDesktopPoolsV3(DALPagedResultControls controls, Filter.BaseFilter filter) {
      return this.desktopPoolReadOperationV3.listDesktopPools(controls, filter, true);
   }
   
   public List<DesktopPoolInfoV3> listDesktopPoolsV3() {
      return this.desktopPoolReadOperationV3.listDesktopPools(true);
   }
   
   public List<DesktopPoolInfoV4> listDesktopPoolsV4() {
      return this.desktopPoolReadOperationV4.listDesktopPools(true);
   }
   
   public List<DesktopPoolInfoV5> listDesktopPoolsV5() {
      return this.desktopPoolReadOperationV5.listDesktopPools(true);
   }
   
   public List<DesktopPoolInfoV6> listDesktopPoolsV6() {
      return this.desktopPoolReadOperationV6.listDesktopPools(true);
   }
   
   public List<DesktopPoolInfoV8> listDesktopPoolsV8() {
      return this.desktopPoolReadOperationV8.listDesktopPools(true);
   }
   
   public List<DesktopPoolInfoV8> listDesktopPoolsV8(DALPagedResultControls controls, Filter.BaseFilter filter) {
      return this.desktopPoolReadOperationV8.listDesktopPools(controls, filter, true);
   }
   
   public List<DesktopPoolInfoV9> listDesktopPoolsV9() {
      return this.desktopPoolReadOperationV9.listDesktopPools(true);
   }
   
   public List<DesktopPoolInfoV10> listDesktopPoolsV10(boolean populateAdditionalAwsFields) {
      return this.desktopPoolReadOperationV10.listDesktopPools(populateAdditionalAwsFields);
   }
   
   public List<DesktopPoolInfoV11> listDesktopPoolsV11(boolean populateAdditionalAwsFields) {
      return this.desktopPoolReadOperationV11.listDesktopPools(populateAdditionalAwsFields);
   }
   
   /**
    * Each create method returns the String its write operation returns and pairs one spec version
    * with one write operation. V1 and V2 match by number, V7 uses write V3, V8 uses V4, V9 uses
    * V5, V10 uses V6, and V11 to V14 use the fields of the same name.
    */
   public String createDesktopPool(DesktopPoolCreateSpec createSpec) {
      return this.desktopPoolWriteOperationV1.createDesktopPool(createSpec);
   }
   
   public String createDesktopPoolV2(DesktopPoolCreateSpecV2 createSpec) {
      return this.desktopPoolWriteOperationV2.createDesktopPool(createSpec);
   }
   
   public String createDesktopPoolV8(DesktopPoolCreateSpecV4 createSpec) {
      return this.desktopPoolWriteOperationV4.createDesktopPool(createSpec);
   }
   
   public String createDesktopPoolV9(DesktopPoolCreateSpecV5 createSpec) {
      return this.desktopPoolWriteOperationV5.createDesktopPool(createSpec);
   }
   
   public String createDesktopPoolV10(DesktopPoolCreateSpecV6 createSpec) {
      return this.desktopPoolWriteOperationV6.createDesktopPool(createSpec);
   }
   
   public String createDesktopPoolV11(DesktopPoolCreateSpecV7 spec) {
      return this.desktopPoolWriteOperationV11.createDesktopPool(spec);
   }
   
   /**
    * Checks POOL_MANAGEMENT on this pool before anything is read, then loads the pool through
    * getDesktopPoolV5 and hands it to the V1 write operation as the third argument. The write
    * operation thus receives both the requested changes and the pool as it was just read.
    */
   public void updateDesktopPool(String id, DesktopPoolUpdateSpec spec) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      this.desktopPoolWriteOperationV1.updateDesktopPool(id, spec, this.getDesktopPoolV5(id));
   }
   
   /**
    * Same pattern as updateDesktopPool: a privilege check, then the current state from
    * getDesktopPoolV8 for the V4 write operation. For the V7 to V11 updates, the getter version
    * equals the info type in the write field's declaration, here DesktopPoolInfoV8.
    */
   public void updateDesktopPoolV8(String id, DesktopPoolUpdateSpecV3 updateSpec) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      this.desktopPoolWriteOperationV4.updateDesktopPool(id, updateSpec, this.getDesktopPoolV8(id));
   }
   
   public void updateDesktopPoolV9(String id, DesktopPoolUpdateSpecV4 updateSpec) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      this.desktopPoolWriteOperationV5.updateDesktopPool(id, updateSpec, this.getDesktopPoolV9(id));
   }
   
   public void updateDesktopPoolV10(String id, DesktopPoolUpdateSpecV5 updateSpec) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      this.desktopPoolWriteOperationV6.updateDesktopPool(id, updateSpec, this.getDesktopPoolV10(id));
   }
   
   public void updateDesktopPoolV11(String id, DesktopPoolUpdateSpecV6 spec) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      this.desktopPoolWriteOperationV11.updateDesktopPool(id, spec, this.getDesktopPoolV11(id));
   }
   
   /**
    * POOL_MANAGEMENT is enforced first. The pool is then read as V5 only to pass its source,
    * cloud-managed flag and type to the deletion helper, so a failed read stops the delete before
    * the helper is called. enforceAssociatedSessionCheck is passed through unchanged.
    */
   public void deleteDesktopPool(String id, DesktopPoolDeleteSpec deleteSpec, boolean enforceAssociatedSessionCheck) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.delete.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT));
      DesktopPoolInfoV5 desktopPoolInfo = this.getDesktopPoolV5(id);
      this.desktopPoolDeletionHelper.deleteDesktopPool(id, deleteSpec, desktopPoolInfo.getSource(), desktopPoolInfo.getCloudManaged(), desktopPoolInfo.getType(), enforceAssociatedSessionCheck);
   }
   
   /**
    * Identical to deleteDesktopPool, except that source, cloud-managed flag and type come from the
    * V8 read operation.
    */
   public void deleteDesktopPoolV8(String id, DesktopPoolDeleteSpec deleteSpec, boolean enforceAssociatedSessionCheck) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.delete.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT));
      DesktopPoolInfoV8 desktopPoolInfo = this.getDesktopPoolV8(id);
      this.desktopPoolDeletionHelper.deleteDesktopPool(id, deleteSpec, desktopPoolInfo.getSource(), desktopPoolInfo.getCloudManaged(), desktopPoolInfo.getType(), enforceAssociatedSessionCheck);
   }
   
   public DesktopPoolInfoV2 getDesktopPoolV2(String id) {
      return this.desktopPoolReadOperationV2.getDesktopPool(id);
   }
   
   public DesktopPoolInfoV3 getDesktopPoolV3(String id) {
      return this.desktopPoolReadOperationV3.getDesktopPool(id);
   }
   
   public DesktopPoolInfoV4 getDesktopPoolV4(String id) {
      return this.desktopPoolReadOperationV4.getDesktopPool(id);
   }
   
   public DesktopPoolInfoV5 getDesktopPoolV5(String id) {
      return this.desktopPoolReadOperationV5.getDesktopPool(id);
   }
   
   public DesktopPoolInfoV6 getDesktopPoolV6(String id) {
      return this.desktopPoolReadOperationV6.getDesktopPool(id);
   }
   
   public DesktopPoolInfoV8 getDesktopPoolV8(String id) {
      return this.desktopPoolReadOperationV8.getDesktopPool(id);
   }
   
   public DesktopPoolInfoV9 getDesktopPoolV9(String id) {
      return this.desktopPoolReadOperationV9.getDesktopPool(id);
   }
   
   public DesktopPoolInfoV10 getDesktopPoolV10(String id) {
      return this.desktopPoolReadOperationV10.getDesktopPool(id);
   }
   
   public DesktopPoolInfoV11 getDesktopPoolV11(String id) {
      return this.desktopPoolReadOperationV11.getDesktopPool(id);
   }
   
   /**
    * Fetches only POOL_NAME for the pool, checks POOL_VIEW, then builds the pool's LDAP DN from
    * that name for the installed-applications helper. The pool is looked up before the privilege
    * check, the reverse of the order in validateInstalledApplications.
    */
   public List<InstalledApplicationInfo> listInstalledApplications(String id) {
      DALPartialObject po = DesktopPoolUtil.getDesktopPoolPO(id, AttrDefn.asList(new AttrDefn[] {DesktopPoolEntityDefinition.POOL_NAME}));
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.installed.applications.read.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_VIEW));
      return this.installedApplicationsHelper.listInstalledApplications(LocalLDAPObjectStoreFactories.POOL.getDN(po.get(DesktopPoolEntityDefinition.POOL_NAME)), null);
   }
   
   /**
    * Adding, removing and adding machines by name all delegate directly to
    * DesktopPoolMachineHelper, which returns the bulk result list for the call.
    */
   public List<BulkItemResponseInfo> addMachines(String desktopPoolId, Set<String> machineIds) {
      return this.desktopPoolMachineHelper.addMachines(desktopPoolId, machineIds);
   }
   
   public List<BulkItemResponseInfo> removeMachines(String desktopPoolId, Set<String> machineIds) {
      return this.desktopPoolMachineHelper.removeMachines(desktopPoolId, machineIds);
   }
   
   public List<BulkItemResponseInfo> addMachinesByName(String desktopPoolId, List<MachineSpecifiedName> machineSpecifiedNames) {
      return this.desktopPoolMachineHelper.addMachinesByName(desktopPoolId, machineSpecifiedNames);
   }
   
   /**
    * Scheduling and cancelling an image push both require POOL_SVI_IMAGE_MANAGEMENT on this pool.
    * They use separate error keys, so a refusal names the action that was attempted.
    */
   public void schedulePushImage(String id, DesktopPoolPushImageSpec spec) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.push.image.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      this.desktopPoolOperationsHelper.schedulePushImage(id, spec);
   }
   
   public void cancelScheduledPushImage(String id) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.push.image.cancel.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      this.desktopPoolOperationsHelper.cancelScheduledPushImage(id);
   }
   
   /**
    * Listing, getting and cancelling tasks go straight to DesktopPoolTaskHelper, while pause and
    * resume below first check POOL_SVI_IMAGE_MANAGEMENT in this class.
    */
   public List<DesktopPoolTaskInfo> listDesktopPoolTasks(String id) {
      return this.desktopPoolTaskHelper.listDesktopPoolTasks(id);
   }
   
   public DesktopPoolTaskInfo getDesktopPoolTask(String id, String taskId) {
      return this.desktopPoolTaskHelper.getDesktopPoolTask(id, taskId);
   }
   
   public void cancelDesktopPoolTask(String id, String taskId) {
      this.desktopPoolTaskHelper.cancelDesktopPoolTask(id, taskId);
   }
   
   public void pauseDesktopPoolTask(String desktopPoolId, String taskId) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.push.image.pause.permission.error", (Object[])null, desktopPoolId, PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      this.desktopPoolTaskHelper.pauseDesktopPoolTask(desktopPoolId, taskId);
   }

   /**
    * resumeTaskSpec is passed unchanged to the task helper after the same pool-level check that
    * pause uses, under its own error key.
    */
   public void resumeDesktopPoolTask(String desktopPoolId, String taskId, ResumeTaskSpec resumeTaskSpec) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.push.image.resume.permission.error", (Object[])null, desktopPoolId, PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      this.desktopPoolTaskHelper.resumeDesktopPoolTask(desktopPoolId, taskId, resumeTaskSpec);
   }

   /**
    * Requires POOL_VIEW on at least one folder, then checks the name in three places joined by &&:
    * the tracker, then RDS pool names, then application pool names. Evaluation stops at the first
    * false, so a name already in the tracker gives available=false without either entity query
    * running.
    */
   public NameAvailabilityInfo checkDesktopPoolNameAvailability(String desktopPoolName) {
      this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.resource.name.availability.check.permission.error", (Object[])null, null, List.of(AdminPrivilege.POOL_VIEW));
      boolean available = this.checkNameUniquenessFromTracker(desktopPoolName) && this.checkNameUniquenessAcrossRDSPools(desktopPoolName) && this.checkNameUniquenessAcrossApplicationPools(desktopPoolName);
      NameAvailabilityInfo nameAvailabilityInfo = new NameAvailabilityInfo();
      nameAvailabilityInfo.setAvailable(available);
      return nameAvailabilityInfo;
   }
   
   private boolean checkNameUniquenessFromTracker(String desktopPoolName) {
      return this.nameAvailabilityHelper.checkIfDesktopPoolOrFarmNameIsUniqueFromTracker(desktopPoolName);
   }
   
   /**
    * Looks the name up in the RDS pool-name entity under POOL_NAME. The application-pool check
    * below uses that entity's NAME attribute instead.
    */
   private boolean checkNameUniquenessAcrossRDSPools(String desktopPoolName) {
      return this.nameAvailabilityHelper.checkIfNameIsUniqueInEntityDefinition(DesktopPoolEntityDefinition.RDS_POOL_NAME_ENTITY, desktopPoolName, DesktopPoolEntityDefinition.POOL_NAME);
   }
   
   private boolean checkNameUniquenessAcrossApplicationPools(String desktopPoolName) {
      return this.nameAvailabilityHelper.checkIfNameIsUniqueInEntityDefinition(ApplicationPoolEntityDefinition.APPLICATION_POOL_NAME_ENTITY, desktopPoolName, ApplicationPoolEntityDefinition.NAME);
   }
   
   /**
    * Checks POOL_VIEW before reading the pool, reads only POOL_NAME to form the pool DN, and
    * copies the exe path set into an ArrayList for the helper. A DataLayerException from the read
    * or from validation is logged at trace level and rethrown as UnexpectedServerException.
    */
   public List<InstalledApplicationValidationInfo> validateInstalledApplications(String id, Set<String> applicationExePaths) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.installed.applications.validate.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_VIEW));
      
      try {
         DALPartialObject po = DesktopPoolUtil.getDesktopPoolPO(id, AttrDefn.asList(new AttrDefn[] {DesktopPoolEntityDefinition.POOL_NAME}));
         return this.installedApplicationsHelper.validateInstalledApplications(id, LocalLDAPObjectStoreFactories.POOL.getDN(po.get(DesktopPoolEntityDefinition.POOL_NAME)), new ArrayList<>(applicationExePaths));
      } catch (DataLayerException e) {
         String message = "Unexpected error occurred while validating installed applications on farm.";
         LOGGER.trace(message, e);
         throw new UnexpectedServerException("inventory.desktop-pool.installed.applications.validate.unexpected.error", (Object[])null, e);
      }
   }
   
   /**
    * The permission scope depends on whether the spec carries a pool id. With an id, POOL_VIEW is
    * checked on that pool; without one, holding POOL_VIEW on any folder is enough. The machine
    * helper does the validation itself in both cases.
    */
   public List<SpecifiedNamesValidationInfo> validateSpecifiedNames(SpecifiedNamesValidationSpec specifiedNamesValidationSpec) {
      String desktopId = specifiedNamesValidationSpec.getId();
      if (desktopId != null) {
         this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.specified.names.validate.permission.error", (Object[])null, desktopId, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_VIEW));
      } else {
         this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.desktop-pool.specified.names.validate.permission.error", (Object[])null, null, List.of(AdminPrivilege.POOL_VIEW));
      }

      return this.desktopPoolMachineHelper.validateDesktopSpecifiedNames(specifiedNamesValidationSpec);
   }
   
   /**
    * The later push-image versions share the same pool-level check and error key. V3 passes two
    * nulls as the helper's extra arguments, and V4 takes its own spec type.
    */
   public List<BulkItemResponseInfo> schedulePushImageV2(String id, DesktopPoolPushImageSpecV2 desktopPoolPushImageSpec) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.push.image.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      return this.desktopPoolOperationsHelper.schedulePushImageV2(id, desktopPoolPushImageSpec);
   }
   
   public List<BulkItemResponseInfo> schedulePushImageV3(String id, DesktopPoolPushImageSpecV3 desktopPoolPushImageSpec) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.push.image.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      return this.desktopPoolOperationsHelper.schedulePushImageV3(id, desktopPoolPushImageSpec, null, null);
   }
   
   public List<BulkItemResponseInfo> schedulePushImageV4(String id, DesktopPoolPushImageSpecV4 desktopPoolPushImageSpecV4) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.push.image.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      return this.desktopPoolOperationsHelper.schedulePushImageV4(id, desktopPoolPushImageSpecV4);
   }
   
   /**
    * Both applyImage and promotePendingImage need POOL_SVI_IMAGE_MANAGEMENT on the pool.
    * pendingImage and the machine ids are passed to the operations helper unchanged.
    */
   public List<BulkItemResponseInfo> applyImage(String id, Set<String> machineIds, boolean pendingImage) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.apply.image.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      return this.desktopPoolOperationsHelper.applyImage(id, machineIds, pendingImage);
   }
   
   public void promotePendingImage(String id) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.promote.pending.image.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT));
      this.desktopPoolOperationsHelper.promotePendingImage(id);
   }
   
   /**
    * The version 7 methods map to read operation V7 for list and get, and to write operation V3
    * for create and update.
    */
   public List<DesktopPoolInfoV7> listDesktopPoolsV7() {
      return this.desktopPoolReadOperationV7.listDesktopPools(true);
   }
   
   public DesktopPoolInfoV7 getDesktopPoolV7(String id) {
      return this.desktopPoolReadOperationV7.getDesktopPool(id);
   }
   
   public String createDesktopPoolV7(DesktopPoolCreateSpecV3 createSpec) {
      return this.desktopPoolWriteOperationV3.createDesktopPool(createSpec);
   }
   
   public void updateDesktopPoolV7(String id, DesktopPoolUpdateSpecV2 updateSpec) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error", (Object[])null, id, PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      this.desktopPoolWriteOperationV3.updateDesktopPool(id, updateSpec, this.getDesktopPoolV7(id));
   }
   
   /**
    * The one-argument form calls listDesktopPoolPolicies without a flag. The two-argument form
    * passes checkPrivilege through, and the user-override listings below pass false.
    */
   public ResourcePoliciesInfo listPolicies(String id) {
      return this.desktopPoolPoliciesReadOperationV1.listDesktopPoolPolicies(id);
   }
   
   public ResourcePoliciesInfo listPolicies(String id, boolean checkPrivilege) {
      return this.desktopPoolPoliciesReadOperationV1.listDesktopPoolPolicies(id, checkPrivilege);
   }
   
   /**
    * With unentitledPolicies set, poolId is not validated and may be blank. Otherwise a blank
    * poolId fails with BadPayloadException naming desktop_pool_id, and the pool's policies, read
    * with checkPrivilege false, are given to the reader together with the id.
    */
   public List<UserPoliciesInfo> listUserPoliciesOverrides(String poolId, boolean unentitledPolicies) {
      if (unentitledPolicies)
         return this.userPoliciesOverridesReadOperationV1.listUnentitledUserPoliciesOverrides(poolId);
      if (RestStringUtils.isBlank(poolId))
         throw new BadPayloadException("inventory.desktop-pool.policies.user.overrides.pool_id.unset.error", new Object[] {"desktop_pool_id"});
      return this.userPoliciesOverridesReadOperationV1.listUserPoliciesOverrides(poolId, this.listPolicies(poolId, false));
   }
   
   public List<BulkItemResponseInfo> createPolicyOverridesForUsers(String id, List<UserPoliciesSpec> userPoliciesSpecs) {
      return this.userPoliciesWriteOperationV1.createPolicyOverridesForUsers(id, userPoliciesSpecs);
   }
   
   public List<BulkItemResponseInfo> deletePolicyOverridesForUsers(String id, Set<String> userIds) {
      return this.userPoliciesWriteOperationV1.deletePolicyOverridesForUsers(id, userIds);
   }
   
   /**
    * Enable and disable share updateState, and the provisioning pair share updateProvisioning;
    * each pair differs only in the boolean passed.
    */
   public List<BulkItemResponseInfo> enableDesktopPools(Set<String> desktopPoolIds) {
      return this.updateState(desktopPoolIds, true);
   }
   
   public List<BulkItemResponseInfo> disableDesktopPools(Set<String> desktopPoolIds) {
      return this.updateState(desktopPoolIds, false);
   }
   
   public List<BulkItemResponseInfo> enableProvisioningForDesktopPools(Set<String> desktopPoolIds) {
      return this.updateProvisioning(desktopPoolIds, true);
   }
   
   public List<BulkItemResponseInfo> disableProvisioningForDesktopPools(Set<String> desktopPoolIds) {
      return this.updateProvisioning(desktopPoolIds, false);
   }
   
   /**
    * Starts the bulk flow shared with updateProvisioning and updateState. POOL_MANAGEMENT on at
    * least one folder is checked first, and a missing privilege fails the whole call. Ids then go
    * through getIdToCNMap: each id without an entry gets a NOT_FOUND item, and the rest are
    * updated one by one. The NOT_FOUND items come first in the results, followed by the others in
    * HashMap key order, not request order.
    */
   public List<BulkItemResponseInfo> updateAllowedAccessPathForDesktopPools(Set<String> desktopPoolIds, InventoryEnums.AccessPath allowedAccessPath) {
      this.permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.desktop-pool.update.permission.error", (Object[])null, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      Map<String, String> idToCNMap = this.getIdToCNMap(desktopPoolIds);
      List<BulkItemResponseInfo> bulkItemResponseInfos = new ArrayList<>();
      desktopPoolIds.forEach((id) -> {
         if (!idToCNMap.containsKey(id)) {
            bulkItemResponseInfos.add(new BulkItemResponseInfo("inventory.desktop-pool.find.error", (Object[])null, id, HttpStatus.NOT_FOUND));
         }

      
      });
      // When no id resolved, the lookups are skipped and the response holds only NOT_FOUND items,
      // or nothing at all if the input set was empty.
      if(!idToCNMap.isEmpty()) {
   
         List<String> poolCNs = new ArrayList<>(idToCNMap.values());
         // Both maps are built once for the whole request. Application entries are keyed by
         // POOL_CN. Server entries are fetched by matching POOL_NAME against the same CNs and
         // keyed by that POOL_NAME value. The per-pool step later looks up a server entry by the
         // application entry's object id.
         Map<String, DALPartialObject> appPoMap = this.getServerOrApplicationPoMap(poolCNs, this.desktopApplicationUpdateStore, DesktopPoolEntityDefinition.POOL_CN);
         Map<String, DALPartialObject> serverPoMap = this.getServerOrApplicationPoMap(poolCNs, this.desktopPoolUpdateStore, DesktopPoolEntityDefinition.POOL_NAME);
         // Each resolved pool is handled on its own with the same two maps, so these stores are
         // not queried again per pool; only the writes touch them.
         idToCNMap.keySet().forEach((desktopPoolId) -> {
            BulkItemResponseInfo response = this.updateAllowedAccessPathForPool(desktopPoolId, allowedAccessPath, serverPoMap, appPoMap, idToCNMap);
            bulkItemResponseInfos.add(response);
         });
      }
      
      return bulkItemResponseInfos;
   }
   
   /**
    * Enforces POOL_MANAGEMENT on this pool inside the try, so a refusal for one pool becomes a
    * FORBIDDEN item carrying the exception's key and arguments instead of ending the batch.
    * CloudAdminAccessException is caught here as well, because the cloud-admin check runs further
    * down in updateAllowedAccessPath.
    */
   private BulkItemResponseInfo updateAllowedAccessPathForPool(String desktopPoolId, InventoryEnums.AccessPath allowedAccessPath, Map<String, DALPartialObject> serverPoMap, Map<String, DALPartialObject> appPoMap, Map<String, String> idToCNMap) {
      
      try {
         this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error", (Object[])null, desktopPoolId,PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
         String poolCN = idToCNMap.get(desktopPoolId);
         DALPartialObject appPO = appPoMap.get(poolCN);
         // A null result means no server entry. updateAllowedAccessPath then skips the cloud-admin
         // check and the event is logged with type RDS.
         DALPartialObject serverPo = serverPoMap.get(appPO.getObjectId());
         return this.updateAllowedAccessPath(desktopPoolId, allowedAccessPath, appPO, serverPo);
      } catch (InsufficientPermissionException | CloudAdminAccessException e) {
         LOGGER.error(e.getMessage(), e);
         return new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), desktopPoolId, HttpStatus.FORBIDDEN);
      }
   }
   
   /**
    * A nonzero DELETING_TYPE on the application entry is reported as delete in progress: nothing
    * is written and BAD_REQUEST is returned. Otherwise, a pool whose server entry is cloud managed
    * requires cloud-admin access before the write. Only the application entry gets the new access
    * path; the server entry is read for the event but never written.
    */
   private BulkItemResponseInfo updateAllowedAccessPath(String desktopPoolId, InventoryEnums.AccessPath allowedAccessPath, DALPartialObject appPO, DALPartialObject serverPo) {
      if (appPO.get(DesktopPoolEntityDefinition.DELETING_TYPE) != 0) {
         return new BulkItemResponseInfo("inventory.desktop-pool.delete.in.progress.error", (Object[])null, desktopPoolId, HttpStatus.BAD_REQUEST);
      } else {
         if (serverPo != null && Boolean.TRUE.equals(serverPo.get(DesktopPoolEntityDefinition.CLOUD_MANAGED))) {
            CloudAdminUtils.enforceCloudAdminAccess();
         }

         // The event below is logged only after write returns, so a write that throws sends no
         // event and no OK item.
         appPO.set(InventoryEntityDefinition.ALLOWED_ACCESS_PATH, allowedAccessPath);
         appPO.write();
         this.logAllowedAccessPathUpdateEvent(serverPo, appPO, desktopPoolId, allowedAccessPath);
         return new BulkItemResponseInfo(desktopPoolId, HttpStatus.OK);
      }
   }
   
   /**
    * The display name comes from the application entry. The type falls back to RDS when there is
    * no server entry, which also makes handleDesktopPoolEvents take its legacy id from appPO. The
    * change is recorded as a single MODIFY of allowedAccessPath using Objects.toString, which
    * yields "null" for a null value.
    */
   private void logAllowedAccessPathUpdateEvent(DALPartialObject serverPo, DALPartialObject appPO, String desktopPoolId, InventoryEnums.AccessPath allowedAccessPath) {
      String displayName = appPO.get(DesktopPoolEntityDefinition.DISPLAY_NAME_UPDATE);
      DesktopPoolEnums.DesktopPoolType type = serverPo != null ? serverPo.get(DesktopPoolEntityDefinition.POOL_TYPE) : DesktopPoolEnums.DesktopPoolType.RDS;
      List<ChangeDescription> changes = new ArrayList<>();
      changes.add(new ChangeDescription("allowedAccessPath", ChangeDescription.ChangeType.MODIFY, Objects.toString(allowedAccessPath)));
      this.handleDesktopPoolEvents(serverPo, appPO, desktopPoolId, displayName, type, changes);
   }
   
   /**
    * Follows the same bulk flow as updateAllowedAccessPathForDesktopPools, under POOL_MANAGEMENT.
    * Reassigning desktopPoolIds to idToCNMap.keySet() means only resolved ids reach the per-pool
    * step, so unresolved ids are reported once, as NOT_FOUND, and never looked up again.
    */
   private List<BulkItemResponseInfo> updateProvisioning(Set<String> desktopPoolIds, boolean enableProvisioning) {
      this.permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.desktop-pool.update.permission.error", (Object[])null, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      Map<String, String> idToCNMap = this.getIdToCNMap(desktopPoolIds);
      List<BulkItemResponseInfo> bulkItemResponseInfos = new ArrayList<>();
      desktopPoolIds.stream().forEach((id) -> {
         if (!idToCNMap.containsKey(id)) {
            BulkItemResponseInfo bulkItemResponseInfo = new BulkItemResponseInfo("inventory.desktop-pool.find.error", (Object[])null, id, HttpStatus.NOT_FOUND);
            bulkItemResponseInfos.add(bulkItemResponseInfo);
         }

      });
      if(!idToCNMap.isEmpty()) {
         List<String> poolCNs = new ArrayList<>(idToCNMap.values());
         desktopPoolIds = idToCNMap.keySet();
         Map<String, DALPartialObject> appPoMap = this.getServerOrApplicationPoMap(poolCNs, this.desktopApplicationUpdateStore, DesktopPoolEntityDefinition.POOL_CN);
         Map<String, DALPartialObject> serverPoMap = this.getServerOrApplicationPoMap(poolCNs, this.desktopPoolUpdateStore, DesktopPoolEntityDefinition.POOL_NAME);
         desktopPoolIds.stream().forEach((desktopPoolId) -> {
            BulkItemResponseInfo bulkItemResponseInfo = this.updateProvisioning(desktopPoolId, enableProvisioning, serverPoMap, appPoMap, idToCNMap);
            bulkItemResponseInfos.add(bulkItemResponseInfo);
         });
      }
  
      return bulkItemResponseInfos;
   }
   
   /**
    * Wraps the per-pool privilege check and the update, so InsufficientPermissionException or
    * CloudAdminAccessException becomes a FORBIDDEN item. Any other exception still propagates and
    * ends the whole bulk call.
    */
   private BulkItemResponseInfo updateProvisioning(String desktopPoolId, boolean enableProvisioning, Map<String, DALPartialObject> serverPoMap, Map<String, DALPartialObject> appPoMap, Map<String, String> idToCNMap) {
      BulkItemResponseInfo bulkItemResponseInfo;
      try {
         this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error", (Object[])null, desktopPoolId,PermissionHelper.ResourceType.DESKTOP_POOL, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
         String poolCN = idToCNMap.get(desktopPoolId);
         DALPartialObject appPO = appPoMap.get(poolCN);
         bulkItemResponseInfo = this.updateProvisioning(desktopPoolId, enableProvisioning, appPO, serverPoMap);
      } catch (InsufficientPermissionException | CloudAdminAccessException e) {
         LOGGER.error(e.getMessage(), e);
         bulkItemResponseInfo = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), desktopPoolId, HttpStatus.FORBIDDEN);
      }

      return bulkItemResponseInfo;
   }
   
   /**
    * The type comes from the server entry, or is RDS when no server entry exists, so the null-type
    * branch is reached only with a server entry present. A null POOL_TYPE becomes AUTOMATED when
    * inventoryHelper flags the stored LDAP pool type, which lets those pools toggle provisioning
    * too.
    */
   private BulkItemResponseInfo updateProvisioning(String desktopPoolId, boolean enableProvisioning, DALPartialObject appPO, Map<String, DALPartialObject> serverPoMap) {
      BulkItemResponseInfo bulkItemResponseInfo;
      DALPartialObject serverPo = serverPoMap.get(appPO.getObjectId());
      DesktopPoolEnums.DesktopPoolType type = serverPo == null ? DesktopPoolEnums.DesktopPoolType.RDS : serverPo.get(DesktopPoolEntityDefinition.POOL_TYPE);
      if (type == null) {
         String desktopPoolType = serverPo.get(DesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED);
         if (this.inventoryHelper.isNutanixDesktop(desktopPoolType)) {
            type = DesktopPoolEnums.DesktopPoolType.AUTOMATED;
         }
      }
      // Only AUTOMATED pools pass. An RDS pool, for example, gets BAD_REQUEST with the
      // automated-only key. The type test comes before the deletion test, so a non-automated pool
      // that is being deleted reports the automated-only error, not delete in progress.
      if (type != DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
         bulkItemResponseInfo = new BulkItemResponseInfo("inventory.desktop-pool.enable.provisioning.automated.only.error", (Object[])null, desktopPoolId, HttpStatus.BAD_REQUEST);
      } else if (appPO.get(DesktopPoolEntityDefinition.DELETING_TYPE) != 0) {
         bulkItemResponseInfo = new BulkItemResponseInfo("inventory.desktop-pool.delete.in.progress.error", (Object[])null, desktopPoolId, HttpStatus.BAD_REQUEST);
      } else {
         String displayName = appPO.get(DesktopPoolEntityDefinition.DISPLAY_NAME_UPDATE);
         // Reaching this line means the type is AUTOMATED, which rules out the RDS fallback, so
         // serverPo is present. A null ENABLE_PROVISIONING counts as false through
         // Boolean.TRUE.equals.
         boolean oldEnableProvisioning = Boolean.TRUE.equals(serverPo.get(DesktopPoolEntityDefinition.ENABLE_PROVISIONING));
         // XOR is true only when the request differs from the stored value. enable=true over a
         // stored false writes the change; enable=true over a stored true goes to
         // handleProvisioningConflict and returns CONFLICT.
         if (enableProvisioning ^ oldEnableProvisioning) {
            // When provisioning is turned on, the stored provisioning error is cleared first.
            // Instant-clone pools also get recovery handling keyed by the server entry's object
            // id, and both steps run before the flag is written. Disabling skips them.
            if (enableProvisioning) {
               this.desktopPoolInitHelper.clearProvisioningError(serverPo);
               if (serverPo.get(DesktopPoolEntityDefinition.POOL_SOURCE) == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
                  this.desktopPoolInitHelper.handleRecoveryWhenProvisioningIsEnabled(serverPo.getObjectId());
               }
            }
            serverPo.set(DesktopPoolEntityDefinition.ENABLE_PROVISIONING, enableProvisioning);
            serverPo.write();
            bulkItemResponseInfo = new BulkItemResponseInfo(desktopPoolId, HttpStatus.OK);
            List<ChangeDescription> changes = new ArrayList<>();
            changes.add(new ChangeDescription("enableProvisioning", ChangeDescription.ChangeType.MODIFY, Objects.toString(enableProvisioning)));
            // appPO is passed as null here. This works because the type is AUTOMATED, so
            // handleDesktopPoolEvents takes the legacy id from serverPo and never reads appPO.
            this.handleDesktopPoolEvents(serverPo, null, desktopPoolId, displayName, type, changes);
         } else {
            bulkItemResponseInfo = handleProvisioningConflict(desktopPoolId, enableProvisioning);
         }
      }
      return bulkItemResponseInfo;
   }
   
   /**
    * Picks the conflict key for the requested direction; both cases return HTTP 409 CONFLICT.
    */
   private BulkItemResponseInfo handleProvisioningConflict(String desktopPoolId, boolean enableProvisioning) {
      if (enableProvisioning)
         return new BulkItemResponseInfo("inventory.desktop-pool.enable.provisioning.conflict.error", (Object[])null, desktopPoolId, HttpStatus.CONFLICT);
      
      return new BulkItemResponseInfo("inventory.desktop-pool.disable.provisioning.conflict.error", (Object[])null, desktopPoolId, HttpStatus.CONFLICT);
   }
   
   /**
    * Enable and disable are checked with POOL_ENABLE rather than POOL_MANAGEMENT, first at folder
    * level and later per pool. Otherwise they follow the same resolve, batch-fetch and per-pool
    * steps as updateProvisioning, including narrowing desktopPoolIds to the resolved ids.
    */
   private List<BulkItemResponseInfo> updateState(Set<String> desktopPoolIds, boolean isEnable) {
      this.permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.desktop-pool.enable.permission.error", (Object[])null, Collections.singletonList(AdminPrivilege.POOL_ENABLE));
      Map<String, String> idToCNMap = this.getIdToCNMap(desktopPoolIds);
      List<BulkItemResponseInfo> bulkItemResponseInfos = new ArrayList<>();
      desktopPoolIds.stream().forEach((id) -> {
         if (!idToCNMap.containsKey(id)) {
            BulkItemResponseInfo bulkItemResponseInfo = new BulkItemResponseInfo("inventory.desktop-pool.find.error", (Object[])null, id, HttpStatus.NOT_FOUND);
            bulkItemResponseInfos.add(bulkItemResponseInfo);
         }

      });
      if(!idToCNMap.isEmpty()) {
         List<String> poolCNs = new ArrayList<>(idToCNMap.values());
         desktopPoolIds = idToCNMap.keySet();
         Map<String, DALPartialObject> appPoMap = this.getServerOrApplicationPoMap(poolCNs, this.desktopApplicationUpdateStore, DesktopPoolEntityDefinition.POOL_CN);
         Map<String, DALPartialObject> serverPoMap = this.getServerOrApplicationPoMap(poolCNs, this.desktopPoolUpdateStore, DesktopPoolEntityDefinition.POOL_NAME);
         desktopPoolIds.stream().forEach((desktopPoolId) -> {
            BulkItemResponseInfo bulkItemResponseInfo = this.updateState(desktopPoolId, isEnable, serverPoMap, appPoMap, idToCNMap);
            bulkItemResponseInfos.add(bulkItemResponseInfo);
         });
      }

      return bulkItemResponseInfos;
   }
   
   private BulkItemResponseInfo updateState(String desktopPoolId, boolean enable, Map<String, DALPartialObject> serverPoMap, Map<String, DALPartialObject> appPoMap, Map<String, String> idToCNMap) {
      BulkItemResponseInfo bulkItemResponseInfo;
      try {
         this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.enable.permission.error", (Object[])null, desktopPoolId,PermissionHelper.ResourceType.DESKTOP_POOL,List.of(AdminPrivilege.POOL_ENABLE));
         String poolCN = idToCNMap.get(desktopPoolId);
         DALPartialObject appPO = appPoMap.get(poolCN);
         bulkItemResponseInfo = this.updateState(desktopPoolId, enable, appPO, serverPoMap);
      } catch (InsufficientPermissionException | CloudAdminAccessException e) {
         LOGGER.error(e.getMessage(), e);
         bulkItemResponseInfo = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), desktopPoolId, HttpStatus.FORBIDDEN);
      }
      return bulkItemResponseInfo;
   }
   
   /**
    * Here the deletion check comes first, unlike on the provisioning path, and any pool type may
    * be toggled. The enabled flag is kept on both entries: the server entry, when present, is
    * written before the application entry, and a pool without a server entry has only the
    * application entry written.
    */
   private BulkItemResponseInfo updateState(String desktopPoolId, boolean enable, DALPartialObject appPO, Map<String, DALPartialObject> serverPoMap) {
      BulkItemResponseInfo bulkItemResponseInfo;
      if (appPO.get(DesktopPoolEntityDefinition.DELETING_TYPE) != 0) {
         bulkItemResponseInfo = new BulkItemResponseInfo("inventory.desktop-pool.delete.in.progress.error", (Object[])null, desktopPoolId, HttpStatus.BAD_REQUEST);
      } else {
         String displayName = appPO.get(DesktopPoolEntityDefinition.DISPLAY_NAME_UPDATE);
         // The value compared is POOL_ENABLED on the application entry, even when a server entry
         // exists.
         boolean oldEnabled = appPO.get(DesktopPoolEntityDefinition.POOL_ENABLED);
         // !enable ^ !oldEnabled equals enable ^ oldEnabled, so it is true only when the state
         // changes. Enabling a disabled pool gives false ^ true = true and writes; disabling an
         // already disabled pool gives true ^ true = false and returns CONFLICT.
         if (!enable ^ !oldEnabled) {
            DALPartialObject serverPo = serverPoMap.get(appPO.getObjectId());
            DesktopPoolEnums.DesktopPoolType type;
            if (serverPo != null) {
               // The cloud-admin check runs before either write, so a refusal leaves both entries
               // unchanged and becomes a FORBIDDEN item in the caller's catch.
               if (Boolean.TRUE.equals(serverPo.get(DesktopPoolEntityDefinition.CLOUD_MANAGED))) {
                  CloudAdminUtils.enforceCloudAdminAccess();
               }

               type = serverPo.get(DesktopPoolEntityDefinition.POOL_TYPE);
               serverPo.set(DesktopPoolEntityDefinition.POOL_ENABLED, enable);
               serverPo.write();
            } else {
               type = DesktopPoolEnums.DesktopPoolType.RDS;
            }
   
            // Written after the server entry. The event is sent only once both writes have
            // returned.
            appPO.set(DesktopPoolEntityDefinition.POOL_ENABLED, enable);
            appPO.write();
            bulkItemResponseInfo = new BulkItemResponseInfo(desktopPoolId, HttpStatus.OK);
            List<ChangeDescription> changes = new ArrayList<>();
            changes.add(new ChangeDescription("enabled", ChangeDescription.ChangeType.MODIFY, Objects.toString(enable)));
            this.handleDesktopPoolEvents(serverPo, appPO, desktopPoolId, displayName, type, changes);
         } else {

            bulkItemResponseInfo = this.handleStateConflict(desktopPoolId, enable);
         }
      }

      return bulkItemResponseInfo;
   }
   
   private BulkItemResponseInfo handleStateConflict(String desktopPoolId, boolean enable) {
      if (enable)
         return new BulkItemResponseInfo("inventory.desktop-pool.enable.conflict.error", (Object[])null, desktopPoolId, HttpStatus.CONFLICT);
      
      return new BulkItemResponseInfo("inventory.desktop-pool.disable.conflict.error", (Object[])null, desktopPoolId, HttpStatus.CONFLICT);
   }
   
   /**
    * Builds one attribute map shared by both events. It holds the REST id, a legacy id taken from
    * the application entry for RDS pools and from the server entry otherwise, and a display name.
    * It then sends the update-attempt event and the updated events built from changes with those
    * attributes. Callers must pass a non-null appPO for RDS type and a non-null serverPo for any
    * other type.
    */
   private void handleDesktopPoolEvents(DALPartialObject serverPo, DALPartialObject appPO, String desktopPoolId, String displayName, DesktopPoolEnums.DesktopPoolType type, List<ChangeDescription> changes) {
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_VIEW_API_DESKTOP_ID, desktopPoolId);
      String legacyId = DesktopPoolEnums.DesktopPoolType.RDS == type ? appPO.getObjectId() : serverPo.getObjectId();
      attrs.put(EventAttribute.PROP_DESKTOP_ID, legacyId);
      // A null display name falls back to the legacy id, so the event always carries a display
      // value.
      attrs.put(EventAttribute.PROP_DESKTOP_DISPLAY, displayName == null ? legacyId : displayName);
      this.restEventLogger.createAndSendEvent(EventType.VLSI_DESKTOP_UPDATE_ATTEMPT, attrs);
      this.restEventLogger.createAndSendEventsWithCommonAttributes(EventType.VLSI_DESKTOP_UPDATED, changes, attrs);
   }
   
   /**
    * Queries the action read store by OBJECT_GUID in batches and maps each found id to its
    * POOL_CN. Ids with no entry are simply absent from the map, which is how the bulk methods
    * detect NOT_FOUND. The input is a Set, so no id is queried twice.
    */
   private Map<String, String> getIdToCNMap(Set<String> desktopPoolIds) {
      Map<String, DALPartialObject> idToPoMap = this.getServerOrApplicationPoMap(new ArrayList<>(desktopPoolIds), this.readDesktopPoolActionStore, DesktopPoolEntityDefinition.OBJECT_GUID);
      Map<String, String> idToCnMap = new HashMap<>();
      idToPoMap.entrySet().forEach((entry) -> {
         idToCnMap.put(entry.getKey(), entry.getValue().get(DesktopPoolEntityDefinition.POOL_CN));
      });
  
      return idToCnMap;
   }
   
   /**
    * Splits the values into chunks of BATCH_SIZE, runs one OR filter per chunk on the given store,
    * and maps each returned entry by its own value of attrDefn. When two entries share a value,
    * only the later one is kept. getIdToCNMap passes object GUIDs through the desktopPoolCns
    * parameter.
    */
   private Map<String, DALPartialObject> getServerOrApplicationPoMap(List<String> desktopPoolCns, DALObjectStore objectStore, AttrDefn<String> attrDefn) {
      Map<String, DALPartialObject> serverOrAppPoMap = new HashMap<>();
      AtomicInteger counter = new AtomicInteger();
      // counter assigns chunk numbers by position: with BATCH_SIZE 1000, indexes 0 to 999 fall in
      // chunk 0 and index 1000 starts chunk 1. groupingBy keeps element order inside a chunk, but
      // values() gives no guaranteed chunk order, which does not matter because all results merge
      // into one map. An empty list yields no chunks and no queries.
      Collection<List<String>> result = desktopPoolCns.stream().collect(Collectors.groupingBy(it -> counter.getAndIncrement() / BATCH_SIZE)).values();

      for (List<String> poolIds : result) {
         // The chunk is copied into a HashSet before the filter is built, so repeated values
         // within a chunk appear once in the set given to buildOrAttrFilter.
         AttrFilter filter = InventoryUtil.buildOrAttrFilter(attrDefn, new HashSet<>(poolIds));
         try (DALPagedResult pagedResult = objectStore.filter(filter);) {
            for (DALPartialObject po : pagedResult) {
               serverOrAppPoMap.put(po.get(attrDefn), po);
            }
         } catch (Exception e) {
            this.desktopPoolHelper.handleException(e);
         }

      }
      return serverOrAppPoMap;
   }
   
   /**
    * Updates to user policy overrides and to the pool's own policies are delegated whole to the V1
    * write operations.
    */
   public List<BulkItemResponseInfo> updatePolicyOverridesForUsers(String id, List<UserPoliciesUpdateSpec> userPoliciesUpdateSpecs) {
      return this.userPoliciesWriteOperationV1.updatePolicyOverridesForUsers(id, userPoliciesUpdateSpecs);
   }
   
   public void updateDesktopPoolPolicies(String id, PoliciesSettingsUpdateSpec policiesSettingsUpdateSpec) {
      this.desktopPoolPoliciesWriteOperationV1.updateDesktopPoolPolicies(id, policiesSettingsUpdateSpec);
   }
   
   /**
    * Cloud-state updates reuse the V1 write operation, but pass the pool as read by
    * getDesktopPoolV9 as the current state.
    */
   public void updateDesktopPoolCloudStates(String id, DesktopPoolCloudStatesUpdateSpec spec) {
      this.desktopPoolWriteOperationV1.updateDesktopPoolCloudStates(id, spec, this.getDesktopPoolV9(id));
   }
   
   public String createDesktopPoolV12(DesktopPoolCreateSpecV8 spec) {
      return this.desktopPoolWriteOperationV12.createDesktopPool(spec);
   }
   
   public String createDesktopPoolV13(DesktopPoolCreateSpecV9 spec) {
      return this.desktopPoolWriteOperationV13.createDesktopPool(spec);
   }
   
   /**
    * Versions 12 to 14 pair the fields of the same number: create and update go to write fields
    * V12 to V14, get and list go to read operations V12 to V14, and update loads the current state
    * with the getter of the same version.
    */
   public void updateDesktopPoolV12(String id, DesktopPoolUpdateSpecV7 spec) {
      this.desktopPoolWriteOperationV12.updateDesktopPool(id, spec, this.getDesktopPoolV12(id));
   }
   
   public DesktopPoolInfoV12 getDesktopPoolV12(String id) {
      return this.desktopPoolReadOperationV12.getDesktopPool(id);
   }
   
   public DesktopPoolInfoV13 getDesktopPoolV13(String id) {
      return this.desktopPoolReadOperationV13.getDesktopPool(id);
   }
   
   public List<DesktopPoolInfoV12> listDesktopPoolsV12(boolean populateAdditionalAwsFields) {
      return this.desktopPoolReadOperationV12.listDesktopPools(populateAdditionalAwsFields);
   }
   
   /**
    * Mirrors listUserPoliciesOverrides with the V2 reader and UserPoliciesInfoV2 results. The
    * blank-id rule and the checkPrivilege false policy read are the same.
    */
   public List<UserPoliciesInfoV2> listUserPoliciesOverridesV2(String poolId, boolean unentitledPolicies) {
      if (unentitledPolicies)
         return this.userPoliciesOverridesReadOperationV2.listUnentitledUserPoliciesOverrides(poolId);
      if (RestStringUtils.isBlank(poolId))
         throw new BadPayloadException("inventory.desktop-pool.policies.user.overrides.pool_id.unset.error", new Object[] {"desktop_pool_id"});
      return this.userPoliciesOverridesReadOperationV2.listUserPoliciesOverrides(poolId, this.listPolicies(poolId, false));
   }
   
   public void updateDesktopPoolV13(String id, @Valid DesktopPoolUpdateSpecV8 spec) {
      this.desktopPoolWriteOperationV13.updateDesktopPool(id, spec, this.getDesktopPoolV13(id));
   }
   
   public List<DesktopPoolInfoV13> listDesktopPoolsV13(boolean populateAdditionalAwsFields) {
      return this.desktopPoolReadOperationV13.listDesktopPools(populateAdditionalAwsFields);
   }
   
   public String createDesktopPoolV14(DesktopPoolCreateSpecV10 spec) {
      return this.desktopPoolWriteOperationV14.createDesktopPool(spec);
   }
   
   public DesktopPoolInfoV14 getDesktopPoolV14(String id) {
      return this.desktopPoolReadOperationV14.getDesktopPool(id);
   }
   
   public void updateDesktopPoolV14(String id, @Valid DesktopPoolUpdateSpecV9 spec) {
      this.desktopPoolWriteOperationV14.updateDesktopPool(id, spec, this.getDesktopPoolV14(id));
   }
   
   public List<DesktopPoolInfoV14> listDesktopPoolsV14(boolean populateAdditionalAwsFields) {
      return this.desktopPoolReadOperationV14.listDesktopPools(populateAdditionalAwsFields);
   }
}
