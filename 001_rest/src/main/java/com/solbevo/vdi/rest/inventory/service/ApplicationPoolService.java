package com.solbevo.vdi.rest.inventory.service;

import com.solbevo.vdi.adamwrapper.adam.AdamFolderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.commonobjects.Icon;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.ApplicationDiscoverySupport;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.CloudAdminAccessException;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper.ResourceType;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.NoPossibleResultsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;
import com.solbevo.vdi.rest.common.model.Filter.ContainsFilter;
import com.solbevo.vdi.rest.common.model.Filter.EqualsFilter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.ChangeDescription.ChangeType;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.Constants;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.DiffUtils.DiffHandler;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.config.entity.AppVolumesManagerEntityDefinition;
import com.solbevo.vdi.rest.config.helper.AppVolumesManagerHelper;
import com.solbevo.vdi.rest.config.util.ConnectionServerUtil;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.ApplicationIconEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.ApplicationPoolHelper;
import com.solbevo.vdi.rest.inventory.helper.ApplicationPoolHelperV10;
import com.solbevo.vdi.rest.inventory.helper.ApplicationPoolHelperV11;
import com.solbevo.vdi.rest.inventory.helper.ApplicationPoolHelperV12;
import com.solbevo.vdi.rest.inventory.helper.ApplicationPoolHelperV3;
import com.solbevo.vdi.rest.inventory.helper.ApplicationPoolHelperV4;
import com.solbevo.vdi.rest.inventory.helper.ApplicationPoolHelperV5;
import com.solbevo.vdi.rest.inventory.helper.ApplicationPoolHelperV6;
import com.solbevo.vdi.rest.inventory.helper.ApplicationPoolHelperV7;
import com.solbevo.vdi.rest.inventory.helper.ApplicationPoolHelperV8;
import com.solbevo.vdi.rest.inventory.helper.ApplicationPoolHelperV9;
import com.solbevo.vdi.rest.inventory.helper.ApplicationPoolInfoFactory;
import com.solbevo.vdi.rest.inventory.helper.FarmOperationsHelper;
import com.solbevo.vdi.rest.inventory.helper.FarmValidationHelper;
import com.solbevo.vdi.rest.inventory.helper.GAELocalPoolsHelper;
import com.solbevo.vdi.rest.inventory.helper.GlobalAssignmentHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;
import com.solbevo.vdi.rest.inventory.helper.NameAvailabilityHelper;
import com.solbevo.vdi.rest.inventory.model.ApplicationAntiAffinityData;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconAssociateSpec;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconBulkAssociateSpec;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconEnums.IconSource;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconInfo;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconRemoveAssociationSpec;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCloudStatesUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV6;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV7;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV8;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums.MultiSessionMode;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfo;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV10;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV11;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV12;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV3;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV5;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV6;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV7;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV8;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV9;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV4;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV6;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV7;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV8;
import com.solbevo.vdi.rest.inventory.model.ApplicationSupportedFileTypesData;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmInstantCloneOperation;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV4.FarmProvisioningStatusV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV7;
import com.solbevo.vdi.rest.inventory.model.InstalledApplicationInfo;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.AccessPath;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.ShortcutLocations;
import com.solbevo.vdi.rest.inventory.model.NameAvailabilityInfo;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV3;
import com.solbevo.vdi.rest.inventory.util.ApplicationIconUtil;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import com.solbevo.vdi.rest.inventory.util.FarmUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.servercommon.appvolumesmanager.AppVolumesManagerClient;
import com.solbevo.vdi.servercommon.appvolumesmanager.AppVolumesManagerDTO;
import com.solbevo.vdi.servercommon.appvolumesmanager.AppVolumesManagerUtil;
import com.solbevo.vdi.servercommon.appvolumesmanager.entity.AppShortcutResponse;
import com.solbevo.vdi.servercommon.appvolumesmanager.entity.Datum;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.AppVolumesManagerException;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.UnauthorizedException;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.UserLockedException;
import com.solbevo.vdi.sessionclientapi.ApplicationDiscoveryException;
import com.solbevo.vdi.sessionclientapi.NoServersAvailableException;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.DiffResult;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * As a Spring service this is one shared instance, so the injected helpers and the DAL stores
 * built in the constructor are used by all requests. Per-request data lives in method locals and
 * in the maps passed between methods, apart from the farm id set on the V4 helper during updates.
 */
@Service
public class ApplicationPoolService {
   private static final Logger LOGGER = Logger.getLogger(ApplicationPoolService.class);
   public static final String ROOT_FOLDER_DN_TEST = "OU=Groups,DC=vdi,DC=horizon,DC=internal";
   public static final String SHORTCUT_LOCATIONS = "shortcut_locations";
   public static final String MULTI_SESSION_MODE = "multi_session_mode";
   public static final String FARM_ID = "farm_id";
   public static final String DESKTOP_POOL_ID = "desktop_pool_id";
   private final RestEventLogger eventLogger;
   private final ApplicationIconUtil iconUtil;
   private final FarmUtil farmUtil;
   /**
    * Each store below is bound to one entity definition, which fixes the attribute set it reads
    * and writes. Creation, updates, reads/deletes/bulk lookups, farm migration and icon DN edits
    * each use their own store, so the attributes available on a partial object depend on which
    * store produced it.
    */
   private final DALObjectStore createAppPoolStore;
   private final DALObjectStore updateAppPoolStore;
   private final DALObjectStore readAndDeleteAppPoolStore;
   private final DALObjectStore gaeObjectStore;
   private final DALObjectStore migrateAppPoolStore;
   private final DALObjectStore iconDNsObjectStore;
   /**
    * Farm and desktop entitlement stores built with just the object GUID attribute; they serve the
    * id-to-DN lookups used when rewriting list filters.
    */
   private final DALObjectStore farmDALObjectStoreWithObjectGUID;
   private final DALObjectStore readFarmStore;
   private final DALObjectStore entitlementDALObjectStoreWithObjectGUID;
   private final DefaultDALContext dalContext;
   private final VDIContext vdiContext;
   private final DalFilterHelper dalFilterHelper;
   private final GlobalAssignmentHelper globalAssignmentHelper;
   protected final FarmValidationHelper farmValidationHelper;
   private final PermissionHelper permissionHelper;
   private final InventoryHelper inventoryHelper;
   private final ApplicationPoolHelperV3 applicationPoolHelperV3;
   private final ApplicationPoolHelperV4 applicationPoolHelperV4;
   private final ApplicationPoolHelperV5 applicationPoolHelperV5;
   private final ApplicationPoolHelperV6 applicationPoolHelperV6;
   private final ApplicationPoolHelperV7 applicationPoolHelperV7;
   private final ApplicationPoolHelperV8 applicationPoolHelperV8;
   private final ApplicationPoolHelperV9 applicationPoolHelperV9;
   private final ApplicationPoolHelperV10 applicationPoolHelperV10;
   private final ApplicationPoolHelperV11<ApplicationPoolInfoV11, ApplicationPoolCreateSpecV7, ApplicationPoolUpdateSpecV7> applicationPoolHelperV11;
   private final ApplicationPoolHelperV12<ApplicationPoolInfoV12, ApplicationPoolCreateSpecV8, ApplicationPoolUpdateSpecV8> applicationPoolHelperV12;
   private final NameAvailabilityHelper nameAvailabilityHelper;
   private final FarmOperationsHelper farmOperationsHelper;
   private final AppVolumesManagerHelper appVolumesManagerHelper;
   private final FilterHelper<SessionInfo> filterHelper;
   private final ApplicationIconService appIconService;
   private final SessionService sessionService;
   private final FarmService farmService;

   /**
    * Builds every DAL store from the shared context once, at construction; the remaining arguments
    * are collaborators kept as they are.
    */
   @Autowired
   public ApplicationPoolService(DefaultDALContext dalContext, VDIContext vdiContext, ApplicationIconUtil iconUtil, FarmUtil farmUtil, DalFilterHelper dalFilterHelper, PermissionHelper permissionHelper, InventoryHelper inventoryHelper, GlobalAssignmentHelper globalAssignmentHelper, ApplicationPoolHelperV3 applicationPoolHelperV3, NameAvailabilityHelper nameAvailabilityHelper, RestEventLogger eventLogger, FarmValidationHelper farmValidationHelper, ApplicationPoolHelperV4 applicationPoolHelperV4, FarmOperationsHelper farmOperationsHelper, AppVolumesManagerHelper appVolumesManagerHelper, ApplicationIconService appIconService, SessionService sessionService, FarmService farmService, FilterHelper<SessionInfo> filterHelper, ApplicationPoolHelperV5 applicationPoolHelperV5, ApplicationPoolHelperV6 applicationPoolHelperV6, ApplicationPoolHelperV7 applicationPoolHelperV7, ApplicationPoolHelperV8 applicationPoolHelperV8, ApplicationPoolHelperV9 applicationPoolHelperV9, ApplicationPoolHelperV10 applicationPoolHelperV10, ApplicationPoolHelperV11<ApplicationPoolInfoV11, ApplicationPoolCreateSpecV7, ApplicationPoolUpdateSpecV7> applicationPoolHelperV11, ApplicationPoolHelperV12<ApplicationPoolInfoV12, ApplicationPoolCreateSpecV8, ApplicationPoolUpdateSpecV8> applicationPoolHelperV12) {
      this.dalContext = dalContext;
      this.vdiContext = vdiContext;
      this.iconUtil = iconUtil;
      this.farmUtil = farmUtil;
      this.migrateAppPoolStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_FARM_MIGRATE_ENTITY.getObjectStore(dalContext);
      this.readFarmStore = FarmEntityDefinition.FARM_ENTITY_READ.getObjectStore(dalContext);
      this.dalFilterHelper = dalFilterHelper;
      this.createAppPoolStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_CREATE_ENTITY.getObjectStore(dalContext);
      this.updateAppPoolStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_UPDATE_ENTITY.getObjectStore(dalContext);
      this.readAndDeleteAppPoolStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY.getObjectStore(dalContext);
      this.iconDNsObjectStore = ApplicationPoolEntityDefinition.APPLICATION_ICON_DNS_ENTITY.getObjectStore(dalContext);
      this.farmDALObjectStoreWithObjectGUID = LocalLDAPObjectStoreFactories.FARM.createObjectStore(dalContext, AttrDefn.asList(new AttrDefn[]{LDAPObjectStore.OBJECT_GUID}));
      this.gaeObjectStore = GlobalApplicationEntitlementEntityDefinition.SUMMARY_ENTITY_DEF.getObjectStore(dalContext);
      this.entitlementDALObjectStoreWithObjectGUID = LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT.createObjectStore(dalContext, AttrDefn.asList(new AttrDefn[]{LDAPObjectStore.OBJECT_GUID}));
      this.permissionHelper = permissionHelper;
      this.inventoryHelper = inventoryHelper;
      this.filterHelper = filterHelper;
      this.globalAssignmentHelper = globalAssignmentHelper;
      this.farmValidationHelper = farmValidationHelper;
      this.applicationPoolHelperV3 = applicationPoolHelperV3;
      this.nameAvailabilityHelper = nameAvailabilityHelper;
      this.eventLogger = eventLogger;
      this.applicationPoolHelperV4 = applicationPoolHelperV4;
      this.farmOperationsHelper = farmOperationsHelper;
      this.appVolumesManagerHelper = appVolumesManagerHelper;
      this.appIconService = appIconService;
      this.sessionService = sessionService;
      this.farmService = farmService;
      this.applicationPoolHelperV5 = applicationPoolHelperV5;
      this.applicationPoolHelperV6 = applicationPoolHelperV6;
      this.applicationPoolHelperV7 = applicationPoolHelperV7;
      this.applicationPoolHelperV8 = applicationPoolHelperV8;
      this.applicationPoolHelperV9 = applicationPoolHelperV9;
      this.applicationPoolHelperV10 = applicationPoolHelperV10;
      this.applicationPoolHelperV11 = applicationPoolHelperV11;
      this.applicationPoolHelperV12 = applicationPoolHelperV12;
   }

   /**
    * Version-one entry point with no version helper, so only the checks and mapping in the generic
    * create method apply.
    */
   public String createApplicationPool(ApplicationPoolCreateSpec spec) {
      return this.createApplicationPool(spec, null);
   }

   /**
    * Each versioned entry point pairs a create-spec type with a helper, and the numbering does not
    * line up. For example, createApplicationPoolV5 takes an ApplicationPoolCreateSpecV4 with
    * helper V5, while V6 and V7 both take ApplicationPoolCreateSpecV5 but use different helpers.
    */
   public String createApplicationPoolV2(ApplicationPoolCreateSpecV2 spec) {
      return this.createApplicationPool(spec, this.applicationPoolHelperV3);
   }

   public String createApplicationPoolV3(ApplicationPoolCreateSpecV3 spec) {
      return this.createApplicationPool(spec, this.applicationPoolHelperV4);
   }

   public String createApplicationPoolV5(ApplicationPoolCreateSpecV4 spec) {
      return this.createApplicationPool(spec, this.applicationPoolHelperV5);
   }

   public String createApplicationPoolV6(ApplicationPoolCreateSpecV5 spec) {
      return this.createApplicationPool(spec, this.applicationPoolHelperV6);
   }

   public String createApplicationPoolV7(ApplicationPoolCreateSpecV5 spec) {
      return this.createApplicationPool(spec, this.applicationPoolHelperV7);
   }

   public String createApplicationPoolV9(ApplicationPoolCreateSpecV6 spec) {
      return this.createApplicationPool(spec, this.applicationPoolHelperV9);
   }

   public String createApplicationPoolV11(ApplicationPoolCreateSpecV7 spec) {
      return this.createApplicationPool(spec, this.applicationPoolHelperV11);
   }

   public String createApplicationPoolV12(ApplicationPoolCreateSpecV8 spec) {
      return this.createApplicationPool(spec, this.applicationPoolHelperV12);
   }

   /**
    * Shared create path. It defaults and validates the spec, maps it onto a new partial object
    * named by the spec name, records the source linkage, creates the LDAP entry and returns its
    * object GUID. The finally block sends either a created event or a create-failed event whatever
    * happens. Icons are processed only after a successful create, because every failure above
    * leaves through an exception.
    */
   private <T extends ApplicationPoolCreateSpec> String createApplicationPool(T spec, ApplicationPoolHelper applicationPoolHelper) {
      DALPartialObject po;
      ApplicationPoolCreateOrUpdateHandler util;
      String id = null;
      boolean success = false;

      String folderDn;
      try {
         String farmId = spec.getFarmId();
         String desktopPoolId = spec.getDesktopPoolId();
         // The farm id decides the source. When it is set the pool is RDS based, and later
         // branches write FARM_ID and source type 0.
         boolean isRdsApplicationPool = farmId != null;
         // exactly one of farm id and desktop pool id must be given
         if (farmId == null || desktopPoolId == null) {
            // Reached with at most one id set. The else below rejects the case where neither id is
            // given, and the outer else rejects the case where both are given; both use the same
            // error key.
            if (farmId != null || desktopPoolId != null) {
               // Defaults run before validation, so validation sees the filled display name and
               // maximum session count.
               this.defaultIfNullInCreateSpec(spec);
               // Constructing the handler reads the farm or desktop pool entry, which supplies the
               // folder DN the new pool inherits and the server group DN used later for icon
               // discovery.
               util = this.getApplicationPoolCreateOrUpdateHandler(desktopPoolId, farmId);
               folderDn = util.getFolderDn();
               this.validateCreateSpec(spec, folderDn, util);
               // The version helper validates after the common checks, so it runs on a spec that
               // already has defaults and has passed the folder and privilege checks.
               if (applicationPoolHelper != null) {
                  applicationPoolHelper.validateCreateSpec(spec);
               }

               // The spec name becomes the object id (CN) of the new entry. A name clash is only
               // detected by createAndGetObjectGUID below.
               po = this.createAppPoolStore.createPartialObject(spec.getName());
               MappingUtils.write(spec, ApplicationPoolEntityDefinition.APPLICATION_POOL_CREATE_ENTITY, po);
               // The helper post-processes after the generic mapping, so version-specific
               // attributes can extend or overwrite what MappingUtils wrote.
               if (applicationPoolHelper != null) {
                  applicationPoolHelper.postProcessCreate(spec, po);
               }

               if (isRdsApplicationPool) {
                  po.set(ApplicationPoolEntityDefinition.FARM_ID, farmId);
               } else {
                  po.set(ApplicationPoolEntityDefinition.DESKTOP_POOL_ID, desktopPoolId);
               }

               // source type 0 marks a farm based pool, 1 a desktop pool based one
               po.set(ApplicationPoolEntityDefinition.SOURCE_TYPE, isRdsApplicationPool ? 0 : 1);
               // Both handler classes below substitute the group-local DN for a missing folder, so
               // the folder attribute is written here for pools from either source.
               if (folderDn != null) {
                  po.set(InventoryEntityDefinition.FOLDER_DN, folderDn);
               }

               try {
                  // Returns the directory-assigned object GUID, which is the id used by the get,
                  // update and delete methods. success is flagged only after this returns, so the
                  // finally block logs a failure on any earlier exception.
                  id = (String)this.createAppPoolStore.createAndGetObjectGUID(po);
                  success = true;
               } catch (ObjectAlreadyExists e) {
                  throw new EntityAlreadyExistsException("inventory.application-pool.desktop-pool.already.exist.error", new Object[]{spec.getName()});
               }
            } else {
               throw new BadPayloadException("inventory.application-pool.farm_id.desktop_pool_id.unset.error", new Object[]{"farm_id", "desktop_pool_id"});
            }
         } else {
            throw new BadPayloadException("inventory.application-pool.farm_id.desktop_pool_id.unset.error", new Object[]{"farm_id", "desktop_pool_id"});
         }
      } finally {
         // Starts as the failure event. On failure only the display name attribute is set, and it
         // can still be the raw spec value if the exception came before defaulting.
         EventType eventType = EventType.VLSI_APPLICATION_CREATE_FAILED;
         Map<EventAttribute, String> attrs = new EnumMap(EventAttribute.class);
         if (success) {
            eventType = EventType.VLSI_APPLICATION_CREATED;
            attrs.put(EventAttribute.PROP_VIEW_API_APPLICATION_ID, id);
            attrs.put(EventAttribute.PROP_APPLICATION_ID, spec.getName());
         }

         attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, spec.getDisplayName());
         this.eventLogger.createAndSendEvent(eventType, attrs);
      }

      // Runs after the event, using the handler's server group DN and the new entry's CN. po and
      // util are assigned on every path that reaches here, because all other paths throw.
      this.processIconsAppPoolCreate(id, spec, util, po.getObjectId());
      return id;
   }

   /**
    * Mutates the spec in place. For example, a display name of '  Calc  ' becomes 'Calc', and a
    * blank one takes the pool name. When the multi-session mode is not DISABLED and no maximum is
    * given, the maximum becomes 1, while DISABLED clears the maximum. Missing anti-affinity data
    * becomes an empty object with null patterns and count, and both file-type auto-update flags
    * default to true when unset.
    */
   private void defaultIfNullInCreateSpec(ApplicationPoolCreateSpec spec) {
      if (StringUtils.isBlank(spec.getDisplayName())) {
         spec.setDisplayName(spec.getName());
      } else {
         spec.setDisplayName(spec.getDisplayName().trim());
      }

      ApplicationAntiAffinityData antiAffinityData = spec.getAntiAffinityData();
      if (antiAffinityData == null) {
         antiAffinityData = new ApplicationAntiAffinityData();
         spec.setAntiAffinityData(antiAffinityData);
         antiAffinityData.setAntiAffinityPatterns(null);
         antiAffinityData.setAntiAffinityCount(null);
      }

      // Because the maximum is filled here, the create path cannot reach the missing
      // max_multi_sessions error in validateMultiSessionMode. Updates can reach it, since their
      // defaulting does not fill the maximum.
      if (MultiSessionMode.DISABLED.equals(spec.getMultiSessionMode())) {
         spec.setMaxMultiSessions(null);
      } else if (spec.getMaxMultiSessions() == null) {
         spec.setMaxMultiSessions(1);
      }

      ApplicationSupportedFileTypesData supportedFileTypesData;
      if (spec.getSupportedFileTypesData() == null) {
         supportedFileTypesData = new ApplicationSupportedFileTypesData();
         spec.setSupportedFileTypesData(supportedFileTypesData);
      }

      if (spec.getSupportedFileTypesData().getEnableAutoUpdateFileTypes() == null) {
         spec.getSupportedFileTypesData().setEnableAutoUpdateFileTypes(true);
      }

      if (spec.getSupportedFileTypesData().getEnableAutoUpdateOtherFileTypes() == null) {
         spec.getSupportedFileTypesData().setEnableAutoUpdateOtherFileTypes(true);
      }

   }

   /**
    * First checks that the folder exists and that the caller has POOL_MANAGEMENT on the source
    * farm or desktop pool. Desktop-pool sources also require DISABLED multi-session mode and
    * application remoting enabled on that pool. The tag, shortcut and multi-session rules then
    * apply to both sources. Unlike updates, file-type data is not validated here, because
    * defaulting has already filled both flags.
    */
   private void validateCreateSpec(ApplicationPoolCreateSpec spec, String folderDn, ApplicationPoolCreateOrUpdateHandler util) {
      String farmId = spec.getFarmId();
      String desktopPoolId = spec.getDesktopPoolId();
      if (farmId != null) {
         this.enforceFolderExists(folderDn);
         this.enforcePrivilegesForResourceId(farmId, ResourceType.FARM, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.create.permission.error");
      } else if (desktopPoolId != null) {
         this.enforceFolderExists(folderDn);
         if (!MultiSessionMode.DISABLED.equals(spec.getMultiSessionMode())) {
            throw new BadPayloadException("inventory.application-pool.from.desktop-pool.multi_session_mode.disabled.unset.error", new Object[]{"multi_session_mode", MultiSessionMode.DISABLED.name()});
         }

         // For desktop pools this asks the desktop tracker. A pool the tracker does not know
         // counts as not enabled and gets the mismatch error.
         if (!util.isApplicationRemotingEnabled()) {
            throw new BadPayloadException("inventory.application-pool.desktop-pool.mismatch.error", (Object[])null);
         }

         this.enforcePrivilegesForResourceId(desktopPoolId, ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.create.permission.error");
      }

      ConnectionServerUtil.validateTagsForLocalResources(this.dalContext, spec.getCsRestrictionTags());
      this.validateShortcutLocation(spec.getCategoryFolderName(), spec.getShortcutLocations());
      this.validateMultiSessionMode(spec.getEnablePreLaunch(), spec.getMultiSessionMode(), spec.getMaxMultiSessions());
   }

   /**
    * The group-local DN is accepted without a lookup. Any other DN must resolve to an ADAM folder;
    * both a missing folder and an ADAM server error become an access-group not-found error.
    */
   private void enforceFolderExists(String folderDn) {
      if (!Constants.getGroupLocalDn().equals(folderDn)) {
         try {
            AdamFolder adamFolder = (AdamFolder)AdamFolderManager.getInstance().getByDN(this.vdiContext, folderDn);
            if (adamFolder == null) {
               throw new EntityNotFoundException("inventory.access-group.find.error", (Object[])null, null);
            }
         } catch (ADAMServerException ase) {
            throw new EntityNotFoundException("inventory.access-group.find.error", (Object[])null, null, ase);
         }
      }

   }

   /**
    * Icons come from App Volumes Manager only when the spec is an ApplicationPoolCreateSpecV3
    * instance with a non-empty AVM shortcut id; otherwise they are discovered from the executable
    * path on the source's server group. A new pool has no customized icons, so null is passed for
    * them.
    */
   private void processIconsAppPoolCreate(String id, ApplicationPoolCreateSpec spec, ApplicationPoolCreateOrUpdateHandler util, String appObjectId) {
      String executablePath = spec.getExecutablePath();
      String serverGroupDN = util.getServerGroupDN();
      boolean avmAssociatedApp = spec instanceof ApplicationPoolCreateSpecV3 && ((ApplicationPoolCreateSpecV3)spec).getAvmShortcutId() != null && !((ApplicationPoolCreateSpecV3)spec).getAvmShortcutId().isEmpty();
      String shortCutId = avmAssociatedApp ? ((ApplicationPoolCreateSpecV3)spec).getAvmShortcutId() : null;
      List<Icon> fetchedIcons = this.fetchIcons(executablePath, serverGroupDN, avmAssociatedApp, shortCutId, spec.getFarmId());
      this.processIcons(id, null, appObjectId, fetchedIcons);
   }

   /**
    * The V1 listing skips the global entitlement id, because that field starts with
    * ApplicationPoolInfoV2, the type bound of setGAEId.
    */
   public List<ApplicationPoolInfo> listApplicationPools() {
      return this.listApplicationPoolInfos(ApplicationPoolInfo.class, null, null, null);
   }

   /**
    * The V2 to V12 listings differ only in info class and helper, and each of them fills global
    * entitlement ids after the page is read.
    */
   public List<ApplicationPoolInfoV2> listApplicationPoolsV2() {
      List<ApplicationPoolInfoV2> infos = this.listApplicationPoolInfos(ApplicationPoolInfoV2.class, null, null, null);
      this.setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV3> listApplicationPoolsV3() {
      List<ApplicationPoolInfoV3> infos = this.listApplicationPoolInfos(ApplicationPoolInfoV3.class, null, null, this.applicationPoolHelperV3);
      this.setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV4> listApplicationPoolsV4() {
      List<ApplicationPoolInfoV4> infos = this.listApplicationPoolInfos(ApplicationPoolInfoV4.class, null, null, this.applicationPoolHelperV4);
      this.setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV5> listApplicationPoolsV5() {
      List<ApplicationPoolInfoV5> infos = this.listApplicationPoolInfos(ApplicationPoolInfoV5.class, null, null, this.applicationPoolHelperV5);
      this.setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV6> listApplicationPoolsV6() {
      List<ApplicationPoolInfoV6> infos = this.listApplicationPoolInfos(ApplicationPoolInfoV6.class, null, null, this.applicationPoolHelperV6);
      this.setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV7> listApplicationPoolsV7() {
      List<ApplicationPoolInfoV7> infos = this.listApplicationPoolInfos(ApplicationPoolInfoV7.class, null, null, this.applicationPoolHelperV7);
      this.setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV8> listApplicationPoolsV8() {
      List<ApplicationPoolInfoV8> infos = this.listApplicationPoolInfos(ApplicationPoolInfoV8.class, null, null, this.applicationPoolHelperV8);
      this.setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV9> listApplicationPoolsV9() {
      List<ApplicationPoolInfoV9> infos = this.listApplicationPoolInfos(ApplicationPoolInfoV9.class, null, null, this.applicationPoolHelperV9);
      this.setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV10> listApplicationPoolsV10() {
      List<ApplicationPoolInfoV10> infos = this.listApplicationPoolInfos(ApplicationPoolInfoV10.class, null, null, this.applicationPoolHelperV10);
      this.setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV11> listApplicationPoolsV11() {
      List<ApplicationPoolInfoV11> infos = this.listApplicationPoolInfos(ApplicationPoolInfoV11.class, null, null, this.applicationPoolHelperV11);
      this.setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV12> listApplicationPoolsV12() {
      List<ApplicationPoolInfoV12> infos = this.listApplicationPoolInfos(ApplicationPoolInfoV12.class, null, null, this.applicationPoolHelperV12);
      this.setGAEId(infos);
      return infos;
   }

   /**
    * Generic paged listing, used by every list endpoint and by source-farm migration. It resolves
    * the controls and the filter, adds sorting, and translates the REST filter into a DAL filter.
    * It then restricts the filter to folders where the caller has POOL_VIEW, publishes the total
    * count, and maps one page of entries to info objects of the requested class.
    */
   public <T extends ApplicationPoolInfo> List<T> listApplicationPoolInfos(Class<T> clazz, DALPagedResultControls controls, BaseFilter baseFilter, ApplicationPoolHelper applicationPoolHelper) {
      if (controls == null) {
         controls = PaginationUtils.buildDALPagedResultControls();
      }

      // An explicit filter wins. The request's search filter is used only when none is passed, so
      // an internal caller's filter replaces the client's query rather than combining with it.
      if (baseFilter == null) {
         Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
         if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
         }
      }

      SortingUtils.updateDALControlsWithSortingParams(controls, ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY);
      AttrFilter filter = null;
      if (baseFilter != null) {
         try {
            // NoPossibleResultsException means the filter cannot match anything. An empty list is
            // returned without querying, without setting the total count and without the
            // more-records header.
            filter = this.dalFilterHelper.createDalFilter(baseFilter, ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY, clazz, this.getCustomDalFilterHandler());
         } catch (NoPossibleResultsException e) {
            return Collections.emptyList();
         }
      }

      // Folder privileges are merged into the filter before counting, so both the total count and
      // the page cover only pools in folders the caller may view.
      filter = this.permissionHelper.addFolderPrivilegesToFilter("inventory.application-pool.read.permission.error", (Object[])null, Collections.singletonList(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN, filter);
      QueryContextHolder.setTotalCount(this.readAndDeleteAppPoolStore.countWithFilter(filter));
      List<T> result = new ArrayList();

      try (DALPagedResult pos = this.readAndDeleteAppPoolStore.filter(filter, controls)) {
         // These lookup maps are built once per call rather than once per entry: folder DN to
         // folder id, pool DN to customized icon id, and icon DN to icon id. dnToIdMap starts
         // empty, and getInfo fills it as a memo from source DN to source id across the page.
         Map<String, String> adamFolderDnToIdMap = this.inventoryHelper.prepareAdamFolderDnToIdMap();
         Map<String, String> appPoolDnToCustomizedIconIdMap = this.iconUtil.prepareAppPoolDnToCustomizedIconIdMap();
         Map<String, String> appIconDnToIdMap = this.iconUtil.prepareAppIconDnToIdMap();
         Map<String, String> dnToIdMap = new HashMap();
         pos.forEach((po) -> {
            result.add(this.getInfo(clazz, po, adamFolderDnToIdMap.get(po.get(InventoryEntityDefinition.FOLDER_DN)), appPoolDnToCustomizedIconIdMap.get(LocalLDAPObjectStoreFactories.APPLICATION.getDN(po.getObjectId())), appIconDnToIdMap, dnToIdMap, applicationPoolHelper));
         });
      } catch (Exception e) {
         // handleException always throws. Any failure, including one raised while mapping a single
         // entry, therefore aborts the whole listing with a read error.
         this.handleException(e);
      }

      PaginationUtils.setHasMoreRecordsHeader();
      return result;
   }

   /**
    * Rewrites REST filter names that do not map directly to stored attributes. farmId and
    * desktopPoolId become DN or source-type conditions, and globalApplicationEntitlementId is
    * resolved through the local pool-to-GAE map. Anything else goes to the access-group handler.
    * farmId and desktopPoolId filters are cast to EqualsFilter.
    */
   private CustomFilterConfigurer getCustomDalFilterHandler() {
      return (filter) -> {
         if ("farmId".equals(filter.getName())) {
            return this.handleFarmIdFilter((EqualsFilter)filter);
         } else if ("desktopPoolId".equals(filter.getName())) {
            return this.handleDesktopPoolIdFilter((EqualsFilter)filter);
         } else {
            if ("globalApplicationEntitlementId".equals(filter.getName())) {
               EqualsFilter gaeFilter = (EqualsFilter)filter;
               String gaeId = (String)gaeFilter.getValue();
               // A null GAE id uses the full local map, covering pools in any GAE. Otherwise only
               // the pools of that GAE are mapped. handleGEFilter turns the map into the actual
               // condition.
               Map<String, String> appPoolCnToGaeIdMap = gaeId == null ? this.globalAssignmentHelper.getLocalApplicationPoolCnToGaeIdMap() : this.globalAssignmentHelper.getLocalApplicationPoolCnToGaeIdMapForGaeId(gaeId);
               return this.inventoryHelper.handleGEFilter(ResourceType.GLOBAL_APPLICATION_ENTITLEMENT, gaeFilter, appPoolCnToGaeIdMap);
            } else {
               return this.inventoryHelper.customDalFilterHandlerForAccessGroup(filter);
            }
         }
      };
   }

   /**
    * Example: farmId='abc' is rewritten to DESKTOP_FARM_DN equal to the DN of farm abc. An unknown
    * farm id makes the whole listing fail with not found instead of returning an empty list.
    */
   private BaseFilter handleFarmIdFilter(EqualsFilter filter) {
      String value = (String)filter.getValue();
      if (value != null) {
         filter.setName(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN.getName());
         filter.setValue(this.getFarmDnFromId(value));
      } else {
         // no farm id: select the pools published from desktop pools
         filter.setName(ApplicationPoolEntityDefinition.SOURCE_TYPE.getName());
         filter.setValue(1);
      }

      return filter;
   }

   /**
    * Looks up the farm by object GUID through the GUID-only store and builds its DN from the
    * returned CN. A null id returns null, though handleFarmIdFilter only calls this with a value.
    */
   private String getFarmDnFromId(String farmId) {
      if (farmId != null) {
         try {
            return LocalLDAPObjectStoreFactories.FARM.getDN(this.farmDALObjectStoreWithObjectGUID.getByObjectGUID(farmId).getObjectId());
         } catch (ObjectNotFound e) {
            String errorMessage = "farm_id '" + farmId + "' mentioned in the filter does not exist";
            LOGGER.trace(errorMessage, e);
            throw new EntityNotFoundException("inventory.application-pool.farm.filter.find.error", new Object[]{"farm_id", farmId}, farmId);
         }
      } else {
         return null;
      }
   }

   /**
    * Mirror of the farm filter. A desktop pool id also becomes a DN match on DESKTOP_FARM_DN,
    * because both kinds of source are stored in that one attribute.
    */
   private BaseFilter handleDesktopPoolIdFilter(EqualsFilter filter) {
      String value = (String)filter.getValue();
      if (value != null) {
         filter.setName(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN.getName());
         filter.setValue(this.getDesktopPoolDnFromId(value));
      } else {
         // no desktop pool id: select the pools published from farms
         filter.setName(ApplicationPoolEntityDefinition.SOURCE_TYPE.getName());
         filter.setValue(0);
      }

      return filter;
   }

   /**
    * Resolves the id through the desktop entitlement store, but builds the DN with the POOL
    * factory from the returned CN.
    */
   private String getDesktopPoolDnFromId(String desktopPoolId) {
      if (desktopPoolId != null) {
         try {
            return LocalLDAPObjectStoreFactories.POOL.getDN(this.entitlementDALObjectStoreWithObjectGUID.getByObjectGUID(desktopPoolId).getObjectId());
         } catch (ObjectNotFound e) {
            String errorMessage = "desktop_pool_id '" + desktopPoolId + "' mentioned in the filter does not exist";
            LOGGER.trace(errorMessage, e);
            throw new EntityNotFoundException("inventory.application-pool.desktop_pool_id.filter.find.error", new Object[]{"desktop_pool_id", desktopPoolId}, desktopPoolId);
         }
      } else {
         return null;
      }
   }

   /**
    * Fills global entitlement ids for a page of V2-or-later infos when pod federation is
    * initialized. A caller with FEDERATED_LDAP_VIEW at root sees every mapping; otherwise each
    * distinct GAE id on the page is checked once. For example, five pools mapped to two GAEs cost
    * two resource checks. Pools with no GAE, or with a GAE the caller may not view, get null,
    * overwriting any value.
    */
   private <T extends ApplicationPoolInfoV2> void setGAEId(List<T> infos) {
      if (!infos.isEmpty() && FederationUtil.isPodFederationInitialized()) {
         Map<String, String> appPoolCnToGaeIdMap = this.globalAssignmentHelper.getLocalApplicationPoolCnToGaeIdMap();
         List<AdminPrivilege> requiredPrivileges = List.of(AdminPrivilege.FEDERATED_LDAP_VIEW);
         boolean hasRootFederatedLdapView = this.permissionHelper.checkRootPrivileges(requiredPrivileges);
         LOGGER.trace("Setting GAE ids with responsePoolCount={} localPoolToGaeMapCount={}", infos.size(), appPoolCnToGaeIdMap.size());
         // Collecting into a set first removes duplicate GAE ids, so toMap never meets a duplicate
         // key.
         Map<String, Boolean> gaeIdToHasPrivilegeMap = hasRootFederatedLdapView ? Collections.emptyMap() : (Map)infos.stream().map((i) -> {
            return appPoolCnToGaeIdMap.get(i.getName());
         }).filter(Objects::nonNull).collect(Collectors.toSet()).stream().collect(Collectors.toMap(Function.identity(), this::hasFederatedLdapViewOnGaeId));
         infos.forEach((i) -> {
            String gaeId = appPoolCnToGaeIdMap.get(i.getName());
            boolean visible = gaeId != null && (hasRootFederatedLdapView || Boolean.TRUE.equals(gaeIdToHasPrivilegeMap.get(gaeId)));
            i.setGlobalApplicationEntitlementId(visible ? gaeId : null);
         });
      }

   }

   /**
    * V1 reads carry no GAE id, for the same reason as the V1 listing.
    */
   public ApplicationPoolInfo getApplicationPool(String id) {
      return this.getApplicationPoolInfo(ApplicationPoolInfo.class, id, null);
   }

   public ApplicationPoolInfoV2 getApplicationPoolV2(String id) {
      ApplicationPoolInfoV2 info = this.getApplicationPoolInfo(ApplicationPoolInfoV2.class, id, null);
      this.setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV3 getApplicationPoolV3(String id) {
      ApplicationPoolInfoV3 info = this.getApplicationPoolInfo(ApplicationPoolInfoV3.class, id, this.applicationPoolHelperV3);
      this.setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV4 getApplicationPoolV4(String id) {
      ApplicationPoolInfoV4 info = this.getApplicationPoolInfo(ApplicationPoolInfoV4.class, id, this.applicationPoolHelperV4);
      this.setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV5 getApplicationPoolV5(String id) {
      ApplicationPoolInfoV5 info = this.getApplicationPoolInfo(ApplicationPoolInfoV5.class, id, this.applicationPoolHelperV5);
      this.setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV6 getApplicationPoolV6(String id) {
      ApplicationPoolInfoV6 info = this.getApplicationPoolInfo(ApplicationPoolInfoV6.class, id, this.applicationPoolHelperV6);
      this.setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV7 getApplicationPoolV7(String id) {
      ApplicationPoolInfoV7 info = this.getApplicationPoolInfo(ApplicationPoolInfoV7.class, id, this.applicationPoolHelperV7);
      this.setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV8 getApplicationPoolV8(String id) {
      ApplicationPoolInfoV8 info = this.getApplicationPoolInfo(ApplicationPoolInfoV8.class, id, this.applicationPoolHelperV8);
      this.setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV9 getApplicationPoolV9(String id) {
      ApplicationPoolInfoV9 info = this.getApplicationPoolInfo(ApplicationPoolInfoV9.class, id, this.applicationPoolHelperV9);
      this.setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV10 getApplicationPoolV10(String id) {
      ApplicationPoolInfoV10 info = this.getApplicationPoolInfo(ApplicationPoolInfoV10.class, id, this.applicationPoolHelperV10);
      this.setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV11 getApplicationPoolV11(String id) {
      ApplicationPoolInfoV11 info = this.getApplicationPoolInfo(ApplicationPoolInfoV11.class, id, this.applicationPoolHelperV11);
      this.setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV12 getApplicationPoolV12(String id) {
      ApplicationPoolInfoV12 info = this.getApplicationPoolInfo(ApplicationPoolInfoV12.class, id, this.applicationPoolHelperV12);
      this.setGAEId(info);
      return info;
   }

   /**
    * Single-item variant. It looks the id up by pool name and sets it only when the caller may
    * view that GAE; unlike the list variant, it leaves the field untouched otherwise.
    */
   private <T extends ApplicationPoolInfoV2> void setGAEId(T info) {
      if (FederationUtil.isPodFederationInitialized()) {
         String gaeId = this.globalAssignmentHelper.getGlobalApplicationEntitlementIdForPool(info.getName());
         if (gaeId != null && this.hasFederatedLdapViewOnGaeId(gaeId)) {
            info.setGlobalApplicationEntitlementId(gaeId);
         }
      }

   }

   /**
    * A null id yields false without any permission call.
    */
   private boolean hasFederatedLdapViewOnGaeId(String gaeId) {
      return Optional.ofNullable(gaeId).map((globalEntitlementId) -> {
         return this.permissionHelper.checkPrivilegesForResourceId(globalEntitlementId, ResourceType.GLOBAL_APPLICATION_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
      }).orElse(false);
   }

   /**
    * Bulk delete. It first requires POOL_MANAGEMENT on at least one folder, then fetches all
    * requested pools with one OR filter on object GUID and deletes them one by one with a status
    * per pool. The caller's set is mutated: processed ids are removed, and the ids that remain are
    * reported as not found. For example, ids {a, b, c} where only a and b exist give loop results
    * for a and b and a 404 for c.
    */
   public List<BulkItemResponseInfo> deleteApplicationPool(Set<String> applicationPoolIds) {
      this.permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.application-pool.delete.permission.error", (Object[])null, List.of(AdminPrivilege.POOL_MANAGEMENT));
      List<BulkItemResponseInfo> result = new ArrayList();
      AttrFilter filter = InventoryUtil.buildOrAttrFilter(ApplicationPoolEntityDefinition.OBJECT_GUID, applicationPoolIds);
      Set<String> iconIdSet = new HashSet();
      // Per-request cache from folder DN to POOL_MANAGEMENT result, shared by all deletions in
      // this call.
      Map<String, Boolean> folderDNPermissionMap = new HashMap();

      try (DALPagedResult pos = this.readAndDeleteAppPoolStore.filter(filter)) {
         pos.forEach((po) -> {
            result.add(this.deleteApplication(po, applicationPoolIds, iconIdSet, folderDNPermissionMap));
         });
      } catch (DataLayerException e) {
         // A data-layer failure while paging aborts the whole request through handleException.
         this.handleException(e);
      }

      // Icon ids of all deleted pools are handed to deleteUnusedIcons once, after the loop.
      if (!iconIdSet.isEmpty()) {
         this.iconUtil.deleteUnusedIcons(iconIdSet);
      }

      this.processApplicationPoolIdsNotFoundInObjectStore(applicationPoolIds, result);
      return result;
   }

   /**
    * Single delete. A failed lookup becomes a not-found or unexpected error. The shared private
    * method then does the checks, the deletion, the event and the GAE cleanup, and icons are
    * cleaned afterwards. Permission and not-found failures in that method propagate here as
    * exceptions rather than bulk statuses.
    */
   public void deleteApplicationPool(String id) {
      DALPartialObject po = null;
      Set<String> iconIdSet = new HashSet();
      Map<String, Boolean> folderDNPermissionMap = new HashMap();

      try {
         po = this.readAndDeleteAppPoolStore.getByObjectGUID(id);
      } catch (ObjectNotFound e) {
         // handleAppPoolEntityNotFound throws, so po is non-null after this block.
         this.handleAppPoolEntityNotFound(id, e);
      } catch (DataLayerException e) {
         String errorMessage = "Unable to delete application pool";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("inventory.application-pool.delete.unexpected.error", (Object[])null, e);
      }

      this.deleteApplicationPool(po, iconIdSet, folderDNPermissionMap);
      if (!iconIdSet.isEmpty()) {
         this.iconUtil.deleteUnusedIcons(iconIdSet);
      }

   }

   /**
    * Removes the GAE-to-pool assignment, then lets GAELocalPoolsHelper refresh the GAE and its
    * global icons. The helper is fetched from the application context on each call.
    */
   private void cleanupGAEAssociationWithAppPool(String gaeDN, String appPoolDN) {
      this.globalAssignmentHelper.deleteGlobalAssignmentForGEAndPool(gaeDN, appPoolDN);
      GAELocalPoolsHelper gaeLocalPoolsHelper = ApplicationContextProvider.getApplicationContext().getBean(GAELocalPoolsHelper.class);
      gaeLocalPoolsHelper.updateGAEAndGlobalIconsOnLocalPoolRemoval(gaeDN);
   }

   /**
    * Each update entry point first enforces POOL_MANAGEMENT on the pool. It then reads the current
    * info, which also requires POOL_VIEW, as the baseline for source ids, defaults and the audit
    * diff, and finally runs the shared update.
    */
   public void updateApplicationPool(String id, ApplicationPoolUpdateSpec updateSpec) {
      this.enforcePrivilegesForResourceId(id, ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfo applicationPoolInfo = this.getApplicationPoolInfo(ApplicationPoolInfo.class, id, null);
      this.updateApplicationPool(id, updateSpec, applicationPoolInfo, null);
   }

   public void updateApplicationPoolV2(String id, ApplicationPoolUpdateSpecV2 updateSpec) {
      this.enforcePrivilegesForResourceId(id, ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV3 applicationPoolInfoV3 = this.getApplicationPoolInfo(ApplicationPoolInfoV3.class, id, this.applicationPoolHelperV3);
      this.updateApplicationPool(id, updateSpec, applicationPoolInfoV3, this.applicationPoolHelperV3);
   }

   public void updateApplicationPoolV3(String id, ApplicationPoolUpdateSpecV3 updateSpec) {
      this.enforcePrivilegesForResourceId(id, ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV4 applicationPoolInfoV4 = this.getApplicationPoolInfo(ApplicationPoolInfoV4.class, id, this.applicationPoolHelperV4);
      // The V4 helper keeps the farm id as state for the duration of the update and clears it
      // afterwards. The helper is a shared bean, so it keeps the value for the calling thread only.
      try {
         this.applicationPoolHelperV4.setFarmId(applicationPoolInfoV4.getFarmId());
         this.updateApplicationPool(id, updateSpec, applicationPoolInfoV4, this.applicationPoolHelperV4);
      } finally {
         this.applicationPoolHelperV4.setFarmId(null);
      }
   }

   /**
    * Later versions also set the farm id on the V4 helper, even though a different helper is
    * passed to the update. The finally block clears it when the update throws as well.
    */
   public void updateApplicationPoolV5(String id, ApplicationPoolUpdateSpecV4 updateSpec) {
      this.enforcePrivilegesForResourceId(id, ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV5 applicationPoolInfoV5 = this.getApplicationPoolInfo(ApplicationPoolInfoV5.class, id, this.applicationPoolHelperV5);
      try {
         this.applicationPoolHelperV4.setFarmId(applicationPoolInfoV5.getFarmId());
         this.updateApplicationPool(id, updateSpec, applicationPoolInfoV5, this.applicationPoolHelperV5);
      } finally {
         this.applicationPoolHelperV4.setFarmId(null);
      }
   }

   public void updateApplicationPoolV6(String id, ApplicationPoolUpdateSpecV5 updateSpec) {
      this.enforcePrivilegesForResourceId(id, ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV6 applicationPoolInfoV6 = this.getApplicationPoolInfo(ApplicationPoolInfoV6.class, id, this.applicationPoolHelperV5);
      try {
         this.applicationPoolHelperV4.setFarmId(applicationPoolInfoV6.getFarmId());
         this.updateApplicationPool(id, updateSpec, applicationPoolInfoV6, this.applicationPoolHelperV6);
      } finally {
         this.applicationPoolHelperV4.setFarmId(null);
      }
   }

   public void updateApplicationPoolV7(String id, ApplicationPoolUpdateSpecV5 updateSpec) {
      this.enforcePrivilegesForResourceId(id, ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV7 applicationPoolInfoV7 = this.getApplicationPoolInfo(ApplicationPoolInfoV7.class, id, this.applicationPoolHelperV7);
      try {
         this.applicationPoolHelperV4.setFarmId(applicationPoolInfoV7.getFarmId());
         this.updateApplicationPool(id, updateSpec, applicationPoolInfoV7, this.applicationPoolHelperV7);
      } finally {
         this.applicationPoolHelperV4.setFarmId(null);
      }
   }

   public void updateApplicationPoolV9(String id, ApplicationPoolUpdateSpecV6 updateSpec) {
      this.enforcePrivilegesForResourceId(id, ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV9 info = this.getApplicationPoolInfo(ApplicationPoolInfoV9.class, id, this.applicationPoolHelperV9);
      try {
         this.applicationPoolHelperV4.setFarmId(info.getFarmId());
         this.updateApplicationPool(id, updateSpec, info, this.applicationPoolHelperV9);
      } finally {
         this.applicationPoolHelperV4.setFarmId(null);
      }
   }

   public void updateApplicationPoolV11(String id, ApplicationPoolUpdateSpecV7 updateSpec) {
      this.enforcePrivilegesForResourceId(id, ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV11 info = this.getApplicationPoolInfo(ApplicationPoolInfoV11.class, id, this.applicationPoolHelperV11);
      try {
         this.applicationPoolHelperV4.setFarmId(info.getFarmId());
         this.updateApplicationPool(id, updateSpec, info, this.applicationPoolHelperV11);
      } finally {
         this.applicationPoolHelperV4.setFarmId(null);
      }
   }

   public void updateApplicationPoolV12(String id, ApplicationPoolUpdateSpecV8 updateSpec) {
      this.enforcePrivilegesForResourceId(id, ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV12 info = this.getApplicationPoolInfo(ApplicationPoolInfoV12.class, id, this.applicationPoolHelperV12);
      try {
         this.applicationPoolHelperV4.setFarmId(info.getFarmId());
         this.updateApplicationPool(id, updateSpec, info, this.applicationPoolHelperV12);
      } finally {
         this.applicationPoolHelperV4.setFarmId(null);
      }
   }

   /**
    * Reads the pool through the V12 path, which enforces POOL_VIEW, and hands the cloud state
    * change to the V12 helper. This method itself performs no POOL_MANAGEMENT check and sends no
    * audit event.
    */
   public void updateApplicationPoolCloudStates(String id, ApplicationPoolCloudStatesUpdateSpec spec) {
      ApplicationPoolInfoV12 info = this.getApplicationPoolInfo(ApplicationPoolInfoV12.class, id, this.applicationPoolHelperV12);
      this.applicationPoolHelperV12.updateCloudStates(id, spec, info);
   }

   /**
    * POOL_VIEW on the pool is enforced before the lookup, so a caller without it gets a permission
    * error even for an id that does not exist. The entry must be an application object, and its
    * folder DN is converted to a folder GUID for the access group id. Icon ids here come straight
    * from the ICON_IDS attribute, not from the DN mapping that listings use.
    */
   private <T extends ApplicationPoolInfo> T getApplicationPoolInfo(Class<T> clazz, String id, ApplicationPoolHelper applicationPoolHelper) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.application-pool.read.permission.error", (Object[])null, id, ResourceType.APPLICATION_POOL, Collections.singletonList(AdminPrivilege.POOL_VIEW));
      DALPartialObject po = null;
      String folderId = null;

      try {
         po = this.readAndDeleteAppPoolStore.getByObjectGUID(id);
         this.checkWhetherApplicationPoolExists(id, po);
         String folderDn = po.get(InventoryEntityDefinition.FOLDER_DN);
         folderId = (String)AdamFolderManager.getInstance().getFolderObjectGUID(this.vdiContext, folderDn);
      } catch (ObjectNotFound e) {
         // Both handlers throw, so po is set after the try.
         this.handleAppPoolEntityNotFound(id, e);
      } catch (Exception e) {
         this.handleException(e);
      }

      Map<String, String> dnToIdMap = new HashMap();
      // The customized icon is looked up by the pool's CN.
      String customIconId = this.iconUtil.getCustomizedIconFromLocalLDAPByAppCn(po.getObjectId());
      T info = this.getInfo(clazz, po, folderId, customIconId, null, dnToIdMap, applicationPoolHelper);
      // getInfo above received a null icon DN map, which skips DN mapping; this line sets the icon
      // ids from ICON_IDS instead.
      info.setIconIds((Set)po.get(ApplicationPoolEntityDefinition.ICON_IDS));
      return info;
   }

   /**
    * Maps one partial object to an info of the requested class. The source id is memoised in
    * dnToIdMap by farm or desktop pool DN, so pools sharing a source reuse the first id seen.
    * Source type 1 fills desktopPoolId, and any other value fills farmId. Anti-affinity data
    * without patterns is dropped, and the version helper runs last and may adjust the result.
    * Failures are rethrown as a read error.
    */
   private <T extends ApplicationPoolInfo> T getInfo(Class<T> clazz, DALPartialObject po, String folderId, String customIconId, Map<String, String> appIconDnToIdMap, Map<String, String> dnToIdMap, ApplicationPoolHelper applicationPoolHelper) {
      T info = ApplicationPoolInfoFactory.createInstance(clazz);

      try {
         MappingUtils.read(info, ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY, po);
         String desktopOrFarmDn = po.get(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN);
         // Example: two pools on farm DN X. The first one reads FARM_ID and stores X against that
         // id; the second takes the id from the map without reading FARM_ID.
         String id = dnToIdMap.get(desktopOrFarmDn);
         if (po.get(ApplicationPoolEntityDefinition.SOURCE_TYPE) == 1) {
            if (id == null) {
               id = po.get(ApplicationPoolEntityDefinition.DESKTOP_POOL_ID);
               dnToIdMap.put(desktopOrFarmDn, id);
            }

            info.setDesktopPoolId(id);
         } else {
            if (id == null) {
               id = po.get(ApplicationPoolEntityDefinition.FARM_ID);
               dnToIdMap.put(desktopOrFarmDn, id);
            }

            info.setFarmId(id);
         }

         info.setAccessGroupId(folderId);
         // An anti-affinity object with null patterns, such as the one create defaulting stores,
         // is returned as null.
         if (info.getAntiAffinityData() != null && info.getAntiAffinityData().getAntiAffinityPatterns() == null) {
            info.setAntiAffinityData(null);
         }

         // Only listings pass this map. Each stored icon DN is translated to its icon id through
         // it.
         if (appIconDnToIdMap != null) {
            Set<String> iconDns = (Set)po.get(ApplicationPoolEntityDefinition.ICON_DNS);
            if (iconDns != null) {
               info.setIconIds((Set)iconDns.stream().map(appIconDnToIdMap::get).collect(Collectors.toSet()));
            }
         }

         // At most one customized icon id is reported, wrapped in a list.
         if (customIconId != null) {
            List<String> customIconIds = new ArrayList<>();
            customIconIds.add(customIconId);
            info.setCustomizedIconIds(customIconIds);
         }

         if (applicationPoolHelper != null) {
            applicationPoolHelper.postProcessRead(info, po);
         }
      } catch (Exception e) {
         this.handleException(e);
      }

      return info;
   }

   /**
    * Shared update path. It defaults and validates the spec against the pool's current source,
    * maps it onto the stored entry, and applies explicit file-type lists when auto-update is off.
    * It then lets the helper post-process, checks GAE consistency and writes. The finally block
    * logs either update events built from a diff of the old info and the spec, or an update-failed
    * event. Icons are re-derived only after a successful write.
    */
   private <T extends ApplicationPoolUpdateSpec, S extends ApplicationPoolInfo> void updateApplicationPool(String id, T updateSpec, S oldInfo, ApplicationPoolHelper applicationPoolHelper) {
      DALPartialObject po;
      ApplicationPoolCreateOrUpdateHandler util;
      boolean success = false;
      // Name and display name start as the id, so a failure before they are read still produces a
      // labelled failure event.
      String name = id;
      String displayName = id;

      try {
         name = oldInfo.getName();
         displayName = oldInfo.getDisplayName();
         // A blank display name falls back to the current one, not to the pool name as on create.
         this.defaultIfNullInUpdateSpec(updateSpec, displayName);
         String desktopPoolId = oldInfo.getDesktopPoolId();
         String farmId = oldInfo.getFarmId();
         this.validateUpdateSpec(updateSpec, desktopPoolId);
         if (applicationPoolHelper != null) {
            applicationPoolHelper.validateUpdateSpec(updateSpec);
         }

         // The handler is built from the stored source ids. It supplies the server group DN used
         // for icon discovery after the write.
         util = this.getApplicationPoolCreateOrUpdateHandler(desktopPoolId, farmId);
         po = this.updateAppPoolStore.getByObjectGUID(id);
         MappingUtils.write(updateSpec, ApplicationPoolEntityDefinition.APPLICATION_POOL_UPDATE_ENTITY, po);
         // Explicit lists are written only when the matching auto-update flag is FALSE, and
         // validation has already rejected lists sent with the flag TRUE. Example:
         // enable_auto_update_file_types=false with file_types [.txt] stores [.txt] through these
         // lines.
         if (Boolean.FALSE.equals(updateSpec.getSupportedFileTypesData().getEnableAutoUpdateFileTypes())) {
            po.set(ApplicationPoolEntityDefinition.UPDATE_FILE_TYPES, updateSpec.getSupportedFileTypesData().getFileTypes());
         }

         if (Boolean.FALSE.equals(updateSpec.getSupportedFileTypesData().getEnableAutoUpdateOtherFileTypes())) {
            po.set(ApplicationPoolEntityDefinition.UPDATE_OTHER_FILE_TYPES, updateSpec.getSupportedFileTypesData().getOtherFileTypes());
         }

         if (applicationPoolHelper != null) {
            applicationPoolHelper.postProcessUpdate(updateSpec, po);
         }

         // Checked before the write, so a spec that disagrees with its global entitlement is
         // rejected without persisting anything.
         this.verifySettingsFromGAE(this.getGAEDN(po.getObjectId()), updateSpec);
         po.write();
         success = true;
      } finally {
         Map<EventAttribute, String> attrs = new EnumMap(EventAttribute.class);
         attrs.put(EventAttribute.PROP_VIEW_API_APPLICATION_ID, id);
         attrs.put(EventAttribute.PROP_APPLICATION_ID, name);
         attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, displayName);
         if (success) {
            DiffHandler diffHandler = null;
            if (applicationPoolHelper != null) {
               diffHandler = applicationPoolHelper.getDiffHandler();
            }

            // The diff compares the pre-update info with the spec as mapped by the update entity.
            // The helper's diff handler, when one exists, supplies version-specific field
            // handling.
            DiffResult diffResult = DiffUtils.diff(oldInfo, updateSpec, ApplicationPoolEntityDefinition.APPLICATION_POOL_UPDATE_ENTITY, diffHandler);
            this.eventLogger.createAndSendEvents(EventType.VLSI_APPLICATION_UPDATED, attrs, diffResult);
         } else {
            this.eventLogger.createAndSendEvent(EventType.VLSI_APPLICATION_UPDATE_FAILED, attrs);
         }
      }

      // po and util are set on every path that reaches here, because failures above rethrow after
      // the finally block.
      this.processIconsAppPoolUpdate(id, oldInfo, updateSpec, util, po.getObjectId());
   }

   /**
    * Applies only to pools in a global application entitlement. When the GAE stores a
    * multi-session mode, the spec must request the same mode. When the GAE also stores an
    * isolated-sessions value and the spec is an ApplicationPoolUpdateSpecV7, isolated mode must
    * match as well. For example, a GAE with mode DISABLED rejects a spec asking for any other
    * mode. A GAE without a stored mode skips both checks.
    */
   private void verifySettingsFromGAE(String gaeDN, ApplicationPoolUpdateSpec updateSpec) {
      if (gaeDN != null) {
         String gaeCN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.getObjectId(gaeDN);
         DALPartialObject gaePO = this.gaeObjectStore.get(gaeCN);
         MultiSessionMode gaeMultiSessionMode = this.getGaeMultiSessionMode(gaePO);
         if (gaeMultiSessionMode != null) {
            if (!Objects.equals(gaeMultiSessionMode, updateSpec.getMultiSessionMode())) {
               throw new BadPayloadException("inventory.application-pool.multi.session.mode.setting.not.matching.error", new Object[0]);
            }

            Boolean gaeIsolatedSessions = this.getGaeIsolatedSessions(gaePO);
            if (gaeIsolatedSessions != null && updateSpec instanceof ApplicationPoolUpdateSpecV7) {
               if (!Objects.equals(gaeIsolatedSessions, ((ApplicationPoolUpdateSpecV7)updateSpec).isIsolatedMode())) {
                  throw new BadPayloadException("inventory.application-pool.isolated_mode.setting.not.matching.error", new Object[0]);
               }
            }
         }
      }

   }

   private MultiSessionMode getGaeMultiSessionMode(DALPartialObject gaePO) {
      return gaePO.get(GlobalApplicationEntitlementEntityDefinition.MULTI_SESSION_MODE);
   }

   private Boolean getGaeIsolatedSessions(DALPartialObject gaePO) {
      return gaePO.get(GlobalApplicationEntitlementEntityDefinition.ISOLATED_SESSIONS);
   }

   /**
    * Thin wrapper that reorders the arguments for PermissionHelper and passes no error arguments.
    */
   private void enforcePrivilegesForResourceId(String id, ResourceType resourceType, List<AdminPrivilege> adminPrivileges, String errorKey) {
      this.permissionHelper.enforcePrivilegesForResourceId(errorKey, (Object[])null, id, resourceType, adminPrivileges);
   }

   /**
    * Checks privileges by folder with a per-request cache. The first pool in a folder triggers the
    * folder check, and later pools in that folder reuse the stored result; for example, 100 pools
    * spread over 2 folders cost 2 checks. A false result is reported through
    * handleInsufficientPermissionError with the given id. The GAE callers also key this cache by
    * the pool's folder DN.
    */
   private void checkPrivilegesForResourceId(String id, List<AdminPrivilege> adminPrivileges, String folderDN, String errorKey, Map<String, Boolean> folderDNPermissionMap) {
      folderDNPermissionMap.computeIfAbsent(folderDN, (value) -> {
         return this.permissionHelper.checkPrivilegesOnFolderDn(adminPrivileges, folderDN);
      });
      if (Boolean.FALSE.equals(folderDNPermissionMap.get(folderDN))) {
         this.permissionHelper.handleInsufficientPermissionError(errorKey, (Object[])null, id);
      }

   }

   /**
    * Fills a blank display name from the current one and clears the maximum for DISABLED mode.
    * Anti-affinity data with null or empty patterns has both fields set to null; for example,
    * patterns [] with count 3 become null and null. Unlike create, a missing maximum is not
    * defaulted here.
    */
   private void defaultIfNullInUpdateSpec(ApplicationPoolUpdateSpec updateSpec, String displayName) {
      if (StringUtils.isBlank(updateSpec.getDisplayName())) {
         updateSpec.setDisplayName(displayName);
      }

      if (MultiSessionMode.DISABLED == updateSpec.getMultiSessionMode()) {
         updateSpec.setMaxMultiSessions(null);
      }

      ApplicationAntiAffinityData antiAffinityData = updateSpec.getAntiAffinityData();
      if (antiAffinityData != null && (antiAffinityData.getAntiAffinityPatterns() == null || antiAffinityData.getAntiAffinityPatterns().isEmpty())) {
         antiAffinityData.setAntiAffinityPatterns(null);
         antiAffinityData.setAntiAffinityCount(null);
      }

   }

   /**
    * Pools sourced from a desktop pool must stay in DISABLED mode. After that, tags, shortcut
    * locations, multi-session rules and file-type flags are checked in turn.
    */
   private void validateUpdateSpec(ApplicationPoolUpdateSpec updateSpec, String desktopPoolId) {
      if (desktopPoolId != null && !MultiSessionMode.DISABLED.equals(updateSpec.getMultiSessionMode())) {
         throw new BadPayloadException("inventory.application-pool.from.desktop-pool.multi_session_mode.disabled.unset.error", new Object[]{"multi_session_mode", MultiSessionMode.DISABLED.name()});
      } else {
         ConnectionServerUtil.validateTagsForLocalResources(this.dalContext, updateSpec.getCsRestrictionTags());
         this.validateShortcutLocation(updateSpec.getCategoryFolderName(), updateSpec.getShortcutLocations());
         this.validateMultiSessionMode(updateSpec.getEnablePreLaunch(), updateSpec.getMultiSessionMode(), updateSpec.getMaxMultiSessions());
         this.validateSupportedFileTypesData(updateSpec.getSupportedFileTypesData());
      }
   }

   /**
    * Both auto-update flags are required on update, and an explicit list may come with a flag only
    * when that flag is false. For example, enable_auto_update_file_types=true with file_types
    * present is rejected, while false with file_types present passes.
    */
   private void validateSupportedFileTypesData(ApplicationSupportedFileTypesData supportedFileTypesData) {
      if (supportedFileTypesData.getEnableAutoUpdateFileTypes() == null) {
         throw new BadPayloadException("inventory.application-pool.supported_file_types_data.enable_auto_update_file_types.null.error", new Object[]{"enable_auto_update_file_types"});
      } else if (supportedFileTypesData.getEnableAutoUpdateOtherFileTypes() == null) {
         throw new BadPayloadException("inventory.application-pool.supported_file_types_data.enable_auto_update_other_file_types.null.error", new Object[]{"enable_auto_update_other_file_types"});
      } else {
         if (Boolean.TRUE.equals(supportedFileTypesData.getEnableAutoUpdateFileTypes()) && supportedFileTypesData.getFileTypes() != null) {
            throw new BadPayloadException("inventory.application-pool.auto-update.file_types.enabled.error", new Object[]{"file_types", "enable_auto_update_file_types"});
         } else if (Boolean.TRUE.equals(supportedFileTypesData.getEnableAutoUpdateOtherFileTypes()) && supportedFileTypesData.getOtherFileTypes() != null) {
            throw new BadPayloadException("inventory.application-pool.auto-update.other_file_types.enabled.error", new Object[]{"other_file_types", "enable_auto_update_other_file_types"});
         }
      }
   }

   /**
    * Category folder name and shortcut locations must be given together. For example, name
    * 'Office' with null locations fails, as do locations with a blank name. A location set that
    * contains null is rejected.
    */
   private void validateShortcutLocation(String categoryFolderName, Set<ShortcutLocations> shortcutLocations) {
      if (shortcutLocations != null) {
         if (RestStringUtils.isBlank(categoryFolderName)) {
            throw new BadPayloadException("inventory.category_folder_name.shortcut_locations.set.unset.error", new Object[]{"category_folder_name", "shortcut_locations"});
         }

         if (shortcutLocations.stream().anyMatch(Objects::isNull)) {
            throw new BadPayloadException("inventory.shortcut_locations.invalid.error", new Object[]{"shortcut_locations"});
         }
      } else if (!RestStringUtils.isBlank(categoryFolderName)) {
         throw new BadPayloadException("inventory.category_folder_name.shortcut_locations.set.unset.error", new Object[]{"category_folder_name", "shortcut_locations"});
      }
   }

   /**
    * Modes other than DISABLED forbid pre-launch and require a maximum. DISABLED passes with any
    * values.
    */
   private void validateMultiSessionMode(boolean enablePreLaunch, MultiSessionMode multiSessionMode, Integer maxMultiSessions) {
      if (MultiSessionMode.DISABLED != multiSessionMode) {
         if (enablePreLaunch) {
            throw new BadPayloadException("inventory.application-pool.enable_pre_launch.set.multi_session_mode.disabled.unset.error", new Object[]{"multi_session_mode", "DISABLED", "enable_pre_launch", "true"});
         } else if (maxMultiSessions == null) {
            throw new BadPayloadException("inventory.application-pool.multi_session_mode.disabled.max_multi_sessions.unset.error", new Object[]{"max_multi_sessions", "multi_session_mode", "DISABLED"});
         }
      }
   }

   /**
    * A farm id wins when present. On create at most one id is non-null; on update the stored pair
    * is passed.
    */
   private ApplicationPoolCreateOrUpdateHandler getApplicationPoolCreateOrUpdateHandler(String desktopPoolId, String farmId) {
      return farmId != null ? new ApplicationPoolCreateOrUpdateFromFarmHandler(farmId) : new ApplicationPoolCreateOrUpdateFromDesktopPoolHandler(desktopPoolId);
   }

   /**
    * Rebuilds icon associations after an update. The current customized icons are loaded by id,
    * and any that fail to load are logged and skipped. They are combined with freshly discovered
    * icons, from AVM when the spec carries a shortcut id and otherwise from the executable path,
    * and written as the new icon DN set. Only after that are the previous icon ids passed to
    * deleteUnusedIcons.
    */
   private void processIconsAppPoolUpdate(String id, ApplicationPoolInfo oldInfo, ApplicationPoolUpdateSpec spec, ApplicationPoolCreateOrUpdateHandler util, String appObjectId) {
      String executablePath = spec.getExecutablePath();
      String serverGroupDN = util.getServerGroupDN();
      List<String> customizedIconIds = oldInfo.getCustomizedIconIds();
      List<Icon> fetchedIcons = new ArrayList();
      if (customizedIconIds != null && !customizedIconIds.isEmpty()) {
         for (String iconId : customizedIconIds) {
            try {
               Icon customizedIcon = this.iconUtil.getIcon(iconId);
               fetchedIcons.add(customizedIcon);
            } catch (Exception e) {
               LOGGER.warn("Unable to fetch customized icon for application pool: {}", new Object[]{oldInfo.getName(), e});
            }
         }
      }

      // Same AVM selection rule as on create, here using ApplicationPoolUpdateSpecV3 and the
      // stored farm id.
      boolean avmAssociatedApp = spec instanceof ApplicationPoolUpdateSpecV3 && ((ApplicationPoolUpdateSpecV3)spec).getAvmShortcutId() != null && !((ApplicationPoolUpdateSpecV3)spec).getAvmShortcutId().isEmpty();
      String shortCutId = avmAssociatedApp ? ((ApplicationPoolUpdateSpecV3)spec).getAvmShortcutId() : null;
      List<Icon> icons = this.fetchIcons(executablePath, serverGroupDN, avmAssociatedApp, shortCutId, oldInfo.getFarmId());
      this.processIcons(id, fetchedIcons, appObjectId, icons);
      Set<String> appIcons = oldInfo.getIconIds();
      if (appIcons != null && !appIcons.isEmpty()) {
         this.iconUtil.deleteUnusedIcons(appIcons);
      }

   }

   /**
    * Gets icons for an App Volumes Manager shortcut. The farm's manager GUID locates its stored
    * entry, from which a DTO for the client is built. In the response, the main data lists
    * shortcuts and the included data lists icons. The shortcut with the requested id gives an
    * integer icon id, and the included entry whose id equals that number as a string holds the
    * icon data to decode. For example, shortcut '42' with app icon id 7 selects included entry
    * '7'.
    */
   private List<Icon> fetchAppVolumesManagerAppIcons(String appShortCutId, String farmId) {
      try {
         String avmGuid = this.farmOperationsHelper.getAppVolumesManagerGUID(farmId);
         DALPartialObject avmPo = this.appVolumesManagerHelper.findAppVolumesManager(avmGuid);
         AppVolumesManagerDTO dto = this.appVolumesManagerHelper.createAppVolumesManagerDTO(avmPo);
         AppShortcutResponse response = AppVolumesManagerClient.getInstance().getAppVolumesAppIcon(dto, appShortCutId);
         List<Datum> shortCutData = response.getData();
         List<Datum> iconsData = response.getIncludeData();
         Integer iconId = null;

         for (Datum d : shortCutData) {
            if (d.getId().equals(appShortCutId)) {
               iconId = d.getAttributes().getAppIconId();
               break;
            }
         }

         // No matching shortcut, no icon id, or no included data gives an empty list.
         if (iconId != null && iconsData != null && !iconsData.isEmpty()) {
            String iconDataString = null;

            for (Datum d : iconsData) {
               if (d.getId().equals(Integer.toString(iconId))) {
                  iconDataString = d.getAttributes().getIconData();
                  break;
               }
            }

            return AppVolumesManagerUtil.getIconListFromAVMIconData(iconDataString);
         } else {
            return new ArrayList();
         }
      } catch (AppVolumesManagerException | UnauthorizedException | UserLockedException | NoSuchAlgorithmException e) {
         LOGGER.debug("Error while connecting to AVM ", e);
         return new ArrayList();
      }
   }

   /**
    * Selects the icon source: AVM for associated apps, application discovery otherwise.
    */
   public List<Icon> fetchIcons(String executablePath, String serverGroupDN, boolean avmAssociatedApp, String appShortCutId, String farmId) {
      return avmAssociatedApp ? this.fetchAppVolumesManagerAppIcons(appShortCutId, farmId) : this.fetchIconsByAppExePath(executablePath, serverGroupDN);
   }

   /**
    * Merges the custom icons into the fetched list, appending to that list when it exists. It then
    * resolves each non-null icon to an icon DN, creating a new icon entry when none with the same
    * hash exists. The resulting DN set replaces the pool's ICON_DNS. When the set is empty nothing
    * is written, so the stored set stays as it was.
    */
   private void processIcons(String id, List<Icon> customIcons, String appObjectId, List<Icon> fetchedIcons) {
      Set<String> iconsAssociatedWithApp = new HashSet();
      if (customIcons != null) {
         if (fetchedIcons == null) {
            fetchedIcons = customIcons;
         } else {
            ((List)fetchedIcons).addAll(customIcons);
         }
      }

      if (fetchedIcons != null) {
         for (Icon icon : fetchedIcons) {
            if (icon != null) {
               // reuse a stored icon with the same hash, otherwise store a new one
               String applicationIconDN = this.iconUtil.getIconDNByHashFromLDAP(icon.getId());
               if (RestStringUtils.isBlank(applicationIconDN)) {
                  String iconCn = this.iconUtil.createAndGetAppIconCn(icon);
                  applicationIconDN = LocalLDAPObjectStoreFactories.APPLICATION_ICON.getDN(iconCn);
               }

               iconsAssociatedWithApp.add(applicationIconDN);
            }
         }
      }

      if (!iconsAssociatedWithApp.isEmpty()) {
         this.updateApplicationIconDNs(id, iconsAssociatedWithApp, appObjectId);
      }

   }

   /**
    * Discovery failures, either no available server or a discovery error, are logged and give an
    * empty list. The second argument receives the handler's server group DN, which is a farm DN or
    * a desktop pool DN.
    */
   public List<Icon> fetchIconsByAppExePath(String appExePath, String farmDN) {
      try {
         return ApplicationDiscoverySupport.getInstance().getIconsForFile(farmDN, appExePath);
      } catch (NoServersAvailableException | ApplicationDiscoveryException e) {
         LOGGER.error(e);
         return new ArrayList();
      }
   }

   /**
    * Associates a customized icon with one pool. POOL_MANAGEMENT on the pool is enforced,
    * agent-sourced icons are rejected, and an unknown icon gives not found. After the association,
    * a created event carries the icon's MD5 hash, and the pool's previous customized icon, if it
    * was replaced, is passed to deleteUnusedIcons.
    */
   public void addCustomIcon(String id, ApplicationIconAssociateSpec spec) {
      this.permissionHelper.enforcePrivilegesForResourceId("inventory.application-pool.application-icons.add.permission.error", (Object[])null, id, ResourceType.APPLICATION_POOL, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
      this.checkIfAgentIcon(spec.getIconId());
      // Loaded before the null check so its hash is available for the event.
      DALPartialObject iconPo = this.iconUtil.getIconPo(spec.getIconId());
      Map<String, Icon> customIconsMap = new HashMap();
      Map<String, Boolean> gaeFolderDNPermissionMap = new HashMap();
      Icon customizedIcon = this.iconUtil.getIcon(spec.getIconId());
      if (customizedIcon == null) {
         throw new EntityNotFoundException("inventory.application-pool.customized-icon.find.error", (Object[])null, spec.getIconId());
      } else {
         DALPartialObject po = this.getAppPoolIconsPo(id);
         Set<String> iconsToBeDeleted = new HashSet();
         this.associateIcon(id, spec.getIconId(), customizedIcon, po, customIconsMap, iconsToBeDeleted, gaeFolderDNPermissionMap);
         this.eventLogger.createAndSendEvent(EventType.VLSI_APPLICATION_ICON_ASSOCIATION_CREATED, Map.of(EventAttribute.PROP_APPLICATION_ICON_HASH, iconPo.get(ApplicationIconEntityDefinition.MD5HASH)));
         this.iconUtil.deleteUnusedIcons(iconsToBeDeleted);
      }
   }

   /**
    * Replaces the pool's customized icon. Requesting the icon that is already associated only
    * re-applies the GAE association. Otherwise the old customized icon is removed locally and
    * queued for deletion, the new icon DN is added to the stored ICON_DNS set and written, and the
    * association is propagated to the GAE when the pool belongs to one. For example, a pool with
    * custom icon X and a request for Y ends with Y in ICON_DNS and X queued.
    */
   public void associateIcon(String appId, String iconId, Icon customizedIcon, DALPartialObject po, Map<String, Icon> customIconsMap, Set<String> iconsToBeDeleted, Map<String, Boolean> gaeFolderDNPermissionMap) {
      String customIconGuid = this.iconUtil.getCustomizedIconFromLocalLDAPByAppCn(po.getObjectId());
      String folderDn = po.get(InventoryEntityDefinition.FOLDER_DN);
      if (customIconGuid != null) {
         if (iconId.equals(customIconGuid)) {
            this.handleGlobalAssociation(po.getObjectId(), iconId, gaeFolderDNPermissionMap, folderDn);
            return;
         }

         this.removeLocalAssociation(po, appId, customIconGuid, customIconsMap);
         iconsToBeDeleted.add(customIconGuid);
      }

      // Starts from the stored set, or an empty one if absent, so fetched and system icons stay
      // associated.
      Set<String> iconsAssociatedWithApp = (Set)po.get(ApplicationPoolEntityDefinition.ICON_DNS);
      if (iconsAssociatedWithApp == null) {
         iconsAssociatedWithApp = new HashSet();
      }

      ((Set)iconsAssociatedWithApp).add(customizedIcon.getIconDN());
      this.updateApplicationIconDNs(appId, (Set)iconsAssociatedWithApp, po.getObjectId());
      this.handleGlobalAssociation(po.getObjectId(), iconId, gaeFolderDNPermissionMap, folderDn);
   }

   /**
    * Acts only for GAE members. FEDERATED_LDAP_MANAGE on the GAE is checked through the
    * folder-keyed cache, then GAELocalPoolsHelper applies the icon to the GAE, with the icon
    * fetched again by GUID for that call.
    */
   private void handleGlobalAssociation(String appPoolCN, String iconGuid, Map<String, Boolean> gaeFolderDNPermissionMap, String folderDn) {
      String gaeDN = this.getGAEDN(appPoolCN);
      if (gaeDN != null) {
         String gaeId = this.globalAssignmentHelper.getGAEIdFromDN(gaeDN);
         this.checkPrivilegesForResourceId(gaeId, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE), folderDn, "inventory.application-pool.application-icons.to.global-application-entitlement.add.permission.error", gaeFolderDNPermissionMap);
         GAELocalPoolsHelper gaeLocalPoolsHelper = ApplicationContextProvider.getApplicationContext().getBean(GAELocalPoolsHelper.class);
         gaeLocalPoolsHelper.handleCustomizedIcon(gaeDN, this.iconUtil.getIcon(iconGuid));
      }

   }

   /**
    * No privilege check up front: removeAssociatedCustomIcon checks POOL_MANAGEMENT on the pool's
    * folder, and GAE management rights for GAE members.
    */
   public void removeCustomIcon(String id) {
      Map<String, Icon> customIconsMap = new HashMap();
      Map<String, DALPartialObject> ldapPOs = new HashMap();
      Map<String, Boolean> folderDNPermissionMap = new HashMap();
      Map<String, Boolean> gaeFolderDNPermissionMap = new HashMap();
      DALPartialObject po = this.getAppPoolIconsPo(id);
      Set<String> iconsToBeDeleted = new HashSet();
      this.removeAssociatedCustomIcon(id, po, customIconsMap, iconsToBeDeleted, ldapPOs, folderDNPermissionMap, gaeFolderDNPermissionMap);
      this.iconUtil.deleteUnusedIcons(iconsToBeDeleted);
   }

   /**
    * Removes the pool's customized icon. After the privilege checks, a pool without a customized
    * icon gets a bad payload error. For GAE members, the GAE's global customized icon association
    * is removed first and the local one after it. The removal event uses the icon's MD5 hash, with
    * icon entries cached per GUID in ldapPOs so a bulk call reads each icon once. The icon is then
    * queued for deletion.
    */
   public void removeAssociatedCustomIcon(String id, DALPartialObject po, Map<String, Icon> customIconsMap, Set<String> iconsToBeDeleted, Map<String, DALPartialObject> ldapPOs, Map<String, Boolean> folderDNPermissionMap, Map<String, Boolean> gaeFolderDNPermissionMap) {
      String folderDn = po.get(InventoryEntityDefinition.FOLDER_DN);
      this.checkPrivilegesForResourceId(id, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT), folderDn, "inventory.application-pool.application-icons.remove.association.permission.error", folderDNPermissionMap);
      String gaeDN = this.getGAEDN(po.getObjectId());
      if (gaeDN != null) {
         String gaeId = this.globalAssignmentHelper.getGAEIdFromDN(gaeDN);
         this.checkPrivilegesForResourceId(gaeId, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE), folderDn, "inventory.application-pool.application-icons.from.global-application-entitlement.remove.permission.error", gaeFolderDNPermissionMap);
      }

      String customIconGuid = this.iconUtil.getCustomizedIconFromLocalLDAPByAppCn(po.getObjectId());
      if (customIconGuid == null) {
         throw new BadPayloadException("inventory.application-pool.customized-icon.not.found.error", (Object[])null);
      } else {
         if (gaeDN != null) {
            String globalCustomIconCN = this.iconUtil.getCustomizedIconCNFromGlobalLDAPByGaeDn(gaeDN);
            if (globalCustomIconCN != null) {
               this.removeGAEAssociation(gaeDN, GlobalLDAPObjectStoreFactories.APPLICATION_ICONS.getDN(globalCustomIconCN));
            }
         }

         this.removeLocalAssociation(po, id, customIconGuid, customIconsMap);
         DALPartialObject currPo;
         if (ldapPOs.containsKey(customIconGuid)) {
            currPo = ldapPOs.get(customIconGuid);
            this.eventLogger.createAndSendEvent(EventType.VLSI_APPLICATION_ICON_ASSOCIATION_REMOVED, Map.of(EventAttribute.PROP_APPLICATION_ICON_HASH, currPo.get(ApplicationIconEntityDefinition.MD5HASH)));
         } else {
            currPo = this.iconUtil.getIconPo(customIconGuid);
            this.eventLogger.createAndSendEvent(EventType.VLSI_APPLICATION_ICON_ASSOCIATION_REMOVED, Map.of(EventAttribute.PROP_APPLICATION_ICON_HASH, currPo.get(ApplicationIconEntityDefinition.MD5HASH)));
            ldapPOs.put(customIconGuid, currPo);
         }

         iconsToBeDeleted.add(customIconGuid);
      }
   }

   /**
    * Bulk helper for one pool. It checks POOL_MANAGEMENT through the folder cache, associates the
    * icon, and turns permission, not-found and bad payload failures into 403, 404 and 400 items.
    * The pool id is removed from the request set so it is not reported again as missing.
    */
   private BulkItemResponseInfo applicationIconAssociate(DALPartialObject po, Icon customizedIcon, Map<String, Icon> customizedIcons, Set<String> iconsToBeDeleted, Map<String, Boolean> folderDNPermissionMap, Map<String, Boolean> gaeFolderDNPermissionMap, ApplicationIconBulkAssociateSpec spec) {
      String id = po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);
      String iconId = spec.getIconId();
      Set<String> appPoolIds = spec.getApplicationPoolIds();
      BulkItemResponseInfo result;
      try {
         String folderDn = po.get(InventoryEntityDefinition.FOLDER_DN);
         this.checkPrivilegesForResourceId(id, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT), folderDn, "inventory.application-pool.application-icons.associate.permission.error", folderDNPermissionMap);
         this.associateIcon(id, iconId, customizedIcon, po, customizedIcons, iconsToBeDeleted, gaeFolderDNPermissionMap);
         result = new BulkItemResponseInfo(id, HttpStatus.OK);
      } catch (InsufficientPermissionException e) {
         result = new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, e);
      } catch (EntityNotFoundException e) {
         // a missing icon fails the whole request, not just this pool
         if (e.getErrorKey().equals("inventory.application-pool.customized-icon.find.error") || e.getErrorKey().equals("inventory.application-icon.find.error")) {
            throw e;
         }

         result = new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, e);
      } catch (BadPayloadException e) {
         result = new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, e);
      }

      // Removal is skipped when the entry has no object GUID.
      if (id != null) {
         appPoolIds.remove(id);
      }

      return result;
   }

   /**
    * Requires POOL_MANAGEMENT or FEDERATED_LDAP_MANAGE on some folder and validates the icon once.
    * It then attempts the association for each requested pool found by one OR filter. Shared
    * caches limit folder checks and icon reads to one per folder or icon. One created event is
    * sent if at least one pool succeeded, and replaced icons are cleaned up at the end.
    */
   public List<BulkItemResponseInfo> bulkAssociateApplicationIcon(ApplicationIconBulkAssociateSpec spec) {
      this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.application-pool.application-icons.add.permission.error", (Object[])null, null, List.of(AdminPrivilege.POOL_MANAGEMENT, AdminPrivilege.FEDERATED_LDAP_MANAGE));
      Set<String> applicationPoolIds = spec.getApplicationPoolIds();
      this.checkIfAgentIcon(spec.getIconId());
      Icon customizedIcon = this.iconUtil.getIcon(spec.getIconId());
      if (customizedIcon == null) {
         throw new EntityNotFoundException("inventory.application-pool.customized-icon.find.error", (Object[])null, spec.getIconId());
      } else {
         DALPartialObject iconPo = this.iconUtil.getIconPo(spec.getIconId());
         Map<String, Icon> customIconsMap = new HashMap();
         Set<String> iconsToBeDeleted = new HashSet();
         boolean success = false;
         List<BulkItemResponseInfo> result = new ArrayList();
         Map<String, Boolean> folderDNPermissionMap = new HashMap();
         Map<String, Boolean> gaeFolderDNPermissionMap = new HashMap();
         AttrFilter filter = InventoryUtil.buildOrAttrFilter(ApplicationPoolEntityDefinition.OBJECT_GUID, applicationPoolIds);

         try (DALPagedResult pos = this.readAndDeleteAppPoolStore.filter(filter)) {
            for (DALPartialObject po : pos) {
               BulkItemResponseInfo res = this.applicationIconAssociate(po, customizedIcon, customIconsMap, iconsToBeDeleted, folderDNPermissionMap, gaeFolderDNPermissionMap, spec);
               result.add(res);
               // 200 is HttpStatus.OK, which only a successful association sets.
               if (res.getStatusCode() == 200) {
                  success = true;
               }
            }
         } catch (Exception e) {
            this.handleException(e);
         }

         this.processApplicationPoolIdsNotFoundInObjectStore(applicationPoolIds, result);
         if (success) {
            this.eventLogger.createAndSendEvent(EventType.VLSI_APPLICATION_ICON_ASSOCIATION_CREATED, Map.of(EventAttribute.PROP_APPLICATION_ICON_HASH, iconPo.get(ApplicationIconEntityDefinition.MD5HASH)));
         }

         if (!iconsToBeDeleted.isEmpty()) {
            this.iconUtil.deleteUnusedIcons(iconsToBeDeleted);
         }

         return result;
      }
   }

   /**
    * Same conversion pattern as the associate helper, except that the id is removed from the set
    * unconditionally.
    */
   private BulkItemResponseInfo removeApplicationIconAssociation(DALPartialObject po, Set<String> applicationPoolIds, Map<String, Icon> customIconsMap, Set<String> iconsToBeDeleted, Map<String, DALPartialObject> ldapPOs, Map<String, Boolean> folderDNPermissionMap, Map<String, Boolean> gaeFolderDNPermissionMap) {
      String id = po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);
      BulkItemResponseInfo responseInfos;
      try {
         this.removeAssociatedCustomIcon(id, po, customIconsMap, iconsToBeDeleted, ldapPOs, folderDNPermissionMap, gaeFolderDNPermissionMap);
         responseInfos = new BulkItemResponseInfo(id, HttpStatus.OK);
      } catch (InsufficientPermissionException e) {
         responseInfos = new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, e);
      } catch (EntityNotFoundException e) {
         responseInfos = new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, e);
      } catch (BadPayloadException e) {
         responseInfos = new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, e);
      }

      applicationPoolIds.remove(id);
      return responseInfos;
   }

   /**
    * Bulk removal of customized icons, with the same gate on some folder and the same shared
    * caches. Unlike bulk associate, events are sent per pool inside removeAssociatedCustomIcon,
    * and pools not found become 404 items.
    */
   public List<BulkItemResponseInfo> bulkRemoveAssociations(ApplicationIconRemoveAssociationSpec spec) {
      this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.application-pool.application-icons.remove.association.permission.error", (Object[])null, null, List.of(AdminPrivilege.POOL_MANAGEMENT, AdminPrivilege.FEDERATED_LDAP_MANAGE));
      Set<String> appPoolIds = spec.getApplicationPoolIds();
      List<BulkItemResponseInfo> responseInfos = new ArrayList();
      Map<String, Icon> customIconsMap = new HashMap();
      Map<String, DALPartialObject> ldapPOs = new HashMap();
      Set<String> iconsToBeDeleted = new HashSet();
      Map<String, Boolean> folderDNPermissionMap = new HashMap();
      Map<String, Boolean> gaeFolderDNPermissionMap = new HashMap();
      AttrFilter filter = InventoryUtil.buildOrAttrFilter(ApplicationPoolEntityDefinition.OBJECT_GUID, appPoolIds);

      try (DALPagedResult pos = this.readAndDeleteAppPoolStore.filter(filter)) {
         for (DALPartialObject po : pos) {
            responseInfos.add(this.removeApplicationIconAssociation(po, appPoolIds, customIconsMap, iconsToBeDeleted, ldapPOs, folderDNPermissionMap, gaeFolderDNPermissionMap));
         }
      } catch (Exception e) {
         this.handleException(e);
      }

      this.processApplicationPoolIdsNotFoundInObjectStore(appPoolIds, responseInfos);
      if (!iconsToBeDeleted.isEmpty()) {
         this.iconUtil.deleteUnusedIcons(iconsToBeDeleted);
      }

      return responseInfos;
   }

   /**
    * Icons whose source is HORIZON_AGENT cannot be associated as customized icons. A null lookup
    * result passes this check.
    */
   private void checkIfAgentIcon(String iconId) {
      ApplicationIconInfo appIconInfo = this.appIconService.getApplicationIcon(iconId);
      if (appIconInfo != null && appIconInfo.getIconSource().equals(IconSource.HORIZON_AGENT)) {
         throw new BadPayloadException("inventory.application-pool.customized-icon.associate.error", (Object[])null);
      }
   }

   /**
    * Enable and disable both delegate to updateState with the target state.
    */
   public List<BulkItemResponseInfo> enableApplicationPools(Set<String> applicationPoolIds) {
      return this.updateState(applicationPoolIds, true);
   }

   public List<BulkItemResponseInfo> disableApplicationPools(Set<String> applicationPoolIds) {
      return this.updateState(applicationPoolIds, false);
   }

   /**
    * Requires POOL_MANAGEMENT on at least one folder. Each id is then processed on its own, so
    * missing or forbidden pools become per-item results.
    */
   public List<BulkItemResponseInfo> updateAllowedAccessPathForApplicationPools(Set<String> applicationPoolIds, AccessPath allowedAccessPath) {
      this.permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.application-pool.update.permission.error", (Object[])null, List.of(AdminPrivilege.POOL_MANAGEMENT));
      return (List)applicationPoolIds.stream().map((applicationPoolId) -> {
         return this.updateAllowedAccessPath(applicationPoolId, allowedAccessPath);
      }).collect(Collectors.toList());
   }

   /**
    * Migrates one farm-based pool to the target farm. The pool is rejected when a listed session
    * has it among its application names, or when it uses an AVM app and the target farm has no
    * manager. GAE members also need FEDERATED_LDAP_VIEW on the GAE and settings compatible with
    * the target farm. If the app is compatible, FARM_ID is rewritten and an APPLICATION_MIGRATED
    * event is sent; failures become per-item results.
    */
   private BulkItemResponseInfo migrate(String appId, String targetFarmId, List<SessionInfoV3> sessionInfos, String targetFarmDisplayName) {
      DALPartialObject po = this.migrateAppPoolStore.getByObjectGUID(appId);
      String avmGuidSource = po.get(ApplicationPoolEntityDefinition.AVM_APP_GUID);
      String avmGuidTarget = this.farmOperationsHelper.getAppVolumesManagerGUID(targetFarmId);
      Predicate<SessionInfo> filter = (sessionInfo) -> {
         return true;
      };
      // Sessions match when their applicationNames contain the pool's NAME attribute.
      filter = this.filterHelper.createFilter(this.constructContainsFilter("applicationNames", po.get(ApplicationPoolEntityDefinition.NAME)));
      BulkItemResponseInfo bulkItemResponseInfo;
      // an application with open sessions cannot be migrated
      if (!((List)sessionInfos.stream().filter((Predicate)filter).collect(Collectors.toList())).isEmpty()) {
         bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.migrate.in.use.error", (Object[])null, appId, HttpStatus.BAD_REQUEST);
      } else if (avmGuidSource != null && avmGuidTarget == null) {
         bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.migrate.conflict.error", (Object[])null, appId, HttpStatus.CONFLICT);
      } else {
         String gaeDn = this.getGAEDN(po.getObjectId());

         try {
            if (gaeDn != null) {
               String gaeId = this.globalAssignmentHelper.getGlobalApplicationEntitlementIdForPool(po.getObjectId());
               this.permissionHelper.enforcePrivilegesForResourceId("inventory.global-entitlement.filter.permission.error", (Object[])null, gaeId, ResourceType.GLOBAL_APPLICATION_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
               this.checkGAEFarmCompatible(gaeDn, targetFarmId);
            }

            boolean applicationCompatible = this.checkApplicationCompatibleWithTargetFarm(po, targetFarmId, avmGuidSource);
            if (applicationCompatible) {
               po.set(ApplicationPoolEntityDefinition.FARM_ID, targetFarmId);
               po.write();
               bulkItemResponseInfo = new BulkItemResponseInfo(appId, HttpStatus.OK);
               Map<EventAttribute, String> attrs = new EnumMap(EventAttribute.class);
               EventType eventType = EventType.APPLICATION_MIGRATED;
               attrs.put(EventAttribute.PROP_VIEW_API_APPLICATION_ID, appId);
               attrs.put(EventAttribute.PROP_APPLICATION_ID, po.getObjectId());
               attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, po.get(ApplicationPoolEntityDefinition.DISPLAY_NAME));
               attrs.put(EventAttribute.PROP_FARM_ID, targetFarmId);
               attrs.put(EventAttribute.PROP_FARM_DISPLAY_NAME, targetFarmDisplayName);
               this.eventLogger.createAndSendEvent(eventType, attrs);
            } else {
               bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.farm.incompatible.error", new Object[]{appId, targetFarmId}, appId, HttpStatus.BAD_REQUEST);
            }
         } catch (InsufficientPermissionException e) {
            bulkItemResponseInfo = new BulkItemResponseInfo("inventory.global-entitlement.filter.permission.error", (Object[])null, appId, HttpStatus.FORBIDDEN);
         } catch (BadPayloadException e) {
            bulkItemResponseInfo = new BulkItemResponseInfo("inventory.global-application-entitlement.target_farm.incompatible.error", new Object[]{targetFarmId}, appId, HttpStatus.BAD_REQUEST);
         } catch (UnexpectedServerException e) {
            if (e.getErrorKey().equalsIgnoreCase("inventory.application-pool.migrate.conflict.error")) {
               bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.migrate.conflict.error", (Object[])null, appId, HttpStatus.CONFLICT);
            } else {
               bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.migrate.unexpected.error", (Object[])null, appId, HttpStatus.BAD_REQUEST);
            }
         }
      }

      return bulkItemResponseInfo;
   }

   /**
    * AVM apps are compatible when the source and target farms share a manager GUID, compared
    * ignoring case, or when their managers report the same database GUID; a differing database
    * raises the conflict error. Other apps need an installed application on the target farm whose
    * executable path equals the pool's exactly, the same string.
    */
   private boolean checkApplicationCompatibleWithTargetFarm(DALPartialObject po, String targetFarmId, String appAvmGuid) {
      boolean applicationCompatible = false;
      String sourceFarmAvmGuid = this.farmOperationsHelper.getAppVolumesManagerGUID(po.get(ApplicationPoolEntityDefinition.FARM_ID));
      String targetFarmAVMGuid = this.farmOperationsHelper.getAppVolumesManagerGUID(targetFarmId);
      if (appAvmGuid != null) {
         if (sourceFarmAvmGuid.equalsIgnoreCase(targetFarmAVMGuid)) {
            applicationCompatible = true;
         } else {
            // different managers are only compatible when they share one database
            DALPartialObject avmSourceFarmPo = this.appVolumesManagerHelper.findAppVolumesManager(sourceFarmAvmGuid);
            DALPartialObject avmTargetFarmPo = this.appVolumesManagerHelper.findAppVolumesManager(targetFarmAVMGuid);
            if (!Objects.equals(avmSourceFarmPo.get(AppVolumesManagerEntityDefinition.AVM_DB_GUID), avmTargetFarmPo.get(AppVolumesManagerEntityDefinition.AVM_DB_GUID))) {
               throw new UnexpectedServerException("inventory.application-pool.migrate.conflict.error", (Object[])null);
            }

            applicationCompatible = true;
         }
      } else {
         // Lists the installed applications on the target farm through the farm service. The loop
         // keeps scanning after a match, and any match makes the app compatible.
         List<InstalledApplicationInfo> installedApplicationInfos = this.farmService.listInstalledApplications(targetFarmId);

         for (InstalledApplicationInfo info : installedApplicationInfos) {
            if (Objects.equals(info.getExecutablePath(), po.get(ApplicationPoolEntityDefinition.EXECUTABLE_PATH))) {
               applicationCompatible = true;
            }
         }
      }

      return applicationCompatible;
   }

   /**
    * Rejects a target farm for a GAE member in three cases: the farm disallows protocol override
    * while the GAE allows it; a GAE protocol name is not a value of
    * InventoryEnums.DisplayProtocol; or override is disallowed and the default protocols differ
    * ignoring case. Each case throws the same bad payload error.
    */
   private void checkGAEFarmCompatible(String gaeDn, String targetFarmId) {
      String gaeCN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.getObjectId(gaeDn);
      DALPartialObject farmPo = this.readFarmStore.getByObjectGUID(targetFarmId);
      DALPartialObject gaePO = this.gaeObjectStore.get(gaeCN);
      boolean override = farmPo.get(FarmEntityDefinition.FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE);
      if (!override && gaePO.get(GlobalApplicationEntitlementEntityDefinition.PROTOCOL_OVERRIDE_ALLOWED)) {
         throw new BadPayloadException("inventory.global-application-entitlement.target_farm.incompatible.error", new Object[]{targetFarmId});
      } else {
         // This list holds every InventoryEnums.DisplayProtocol name; it is not read from the
         // farm.
         List<String> appProtocols = this.getFarmSupportedProtocols();
         List<ApplicationPoolEnums.DisplayProtocol> gaeProtocols = (List)gaePO.get(GlobalApplicationEntitlementEntityDefinition.SUPPORTED_PROTOCOLS);

         for (ApplicationPoolEnums.DisplayProtocol protocol : gaeProtocols) {
            if (!appProtocols.contains(protocol.toString())) {
               throw new BadPayloadException("inventory.global-application-entitlement.target_farm.incompatible.error", new Object[]{targetFarmId});
            }
         }

         String appFarmDefaultProtocol = farmPo.get(FarmEntityDefinition.FARM_DISPLAY_PROTOCOL_DEFAULT).toString();
         String gaeDefaultDisplayProtocol = gaePO.get(GlobalApplicationEntitlementEntityDefinition.DEFAULT_PROTOCOL).toString();
         if (!override && !gaeDefaultDisplayProtocol.equalsIgnoreCase(appFarmDefaultProtocol)) {
            throw new BadPayloadException("inventory.global-application-entitlement.target_farm.incompatible.error", new Object[]{targetFarmId});
         }
      }
   }

   /**
    * Wraps the single value in a list, the form this ContainsFilter is given.
    */
   private ContainsFilter constructContainsFilter(String key, Object value) {
      ContainsFilter containsFilter = new ContainsFilter();
      containsFilter.setName(key);
      containsFilter.setValue(List.of(value));
      return containsFilter;
   }

   private List<String> getFarmSupportedProtocols() {
      return (List)Arrays.stream(InventoryEnums.DisplayProtocol.values()).map(Enum::name).collect(Collectors.toList());
   }

   /**
    * The target farm is validated first. When a source farm id is given, all of that farm's pools
    * are migrated and the id set is not used.
    */
   public List<BulkItemResponseInfo> migrateApplicationPools(String targetFarmId, String sourceFarmId, Set<String> applicationPoolIds) {
      String targetFarmDisplayName = this.validateTargetFarm(targetFarmId);
      List<BulkItemResponseInfo> result;
      if (sourceFarmId != null) {
         result = this.migrateAllApplicationsInSourceFarm(targetFarmId, sourceFarmId, targetFarmDisplayName);
      } else {
         result = this.migrateApplications(targetFarmId, applicationPoolIds, targetFarmDisplayName);
      }

      return result;
   }

   /**
    * Requires POOL_MANAGEMENT on the target farm, loads it, rejects farms being deleted or with a
    * pending pushed image, and returns its display name for events. Permission errors are logged
    * and rethrown with the migrate key, and not found becomes farm not found. A bad payload keeps
    * the delete-in-progress key; any other bad payload becomes the maintenance error.
    */
   public String validateTargetFarm(String targetFarmId) {
      try {
         this.permissionHelper.enforcePrivilegesForResourceId("inventory.application-pool.migrate.permission.error", (Object[])null, targetFarmId, ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
         DALPartialObject farmPo = this.readFarmStore.getByObjectGUID(targetFarmId);
         this.farmValidationHelper.checkIfDeleteInProgress(farmPo);
         this.isTargetFarmPushImagePending(targetFarmId);
         return farmPo.get(FarmEntityDefinition.FARM_DISPLAY_NAME);
      } catch (InsufficientPermissionException e) {
         LOGGER.error(e.getMessage(), e);
         throw new InsufficientPermissionException("inventory.application-pool.migrate.permission.error", (Object[])null);
      } catch (EntityNotFoundException e) {
         throw new EntityNotFoundException("inventory.farm.find.error", (Object[])null, targetFarmId);
      } catch (BadPayloadException e) {
         if (e.getErrorKey().equalsIgnoreCase("inventory.farm.delete.in.progress.error")) {
            String errorMessage = "Target farm deletion is in progress";
            LOGGER.trace(errorMessage, e);
            throw new BadPayloadException("inventory.farm.delete.in.progress.error", (Object[])null);
         } else {
            String errorMessage = "Target farm push image is in pending state.";
            LOGGER.trace(errorMessage, e);
            throw new BadPayloadException("inventory.farm.maintenance.progress.error", (Object[])null);
         }
      }
   }

   /**
    * Requires POOL_MANAGEMENT on the source farm, then lists its pools through the V8 listing with
    * a farmId equals filter, which is rewritten into a DN match. It fails if there are none, and
    * otherwise migrates each pool. Known exceptions map to fixed keys and other failures become an
    * unexpected server error. The listing also sets the total count in the query context.
    */
   public List<BulkItemResponseInfo> migrateAllApplicationsInSourceFarm(String targetFarmId, String sourceFarmId, String targetFarmDisplayName) {
      List<BulkItemResponseInfo> result = new ArrayList();

      try {
         this.permissionHelper.enforcePrivilegesForResourceId("inventory.application-pool.migrate.permission.error", (Object[])null, sourceFarmId, ResourceType.FARM, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
         List<ApplicationPoolInfoV8> applicationPoolInfoV8 = this.listApplicationPoolInfos(ApplicationPoolInfoV8.class, null, this.constructEqualsFilter("farmId", sourceFarmId), this.applicationPoolHelperV8);
         if (applicationPoolInfoV8.isEmpty()) {
            throw new BadPayloadException("inventory.application-pool.farm.unavailable.error", (Object[])null);
         } else {
            // One session snapshot is shared by all pools of the source farm.
            List<SessionInfoV3> sessionInfos = this.sessionService.listSessionInfoV3(false);

            for (ApplicationPoolInfoV8 info : applicationPoolInfoV8) {
               String id = info.getId();
               result.add(this.migrate(id, targetFarmId, sessionInfos, targetFarmDisplayName));
            }

            return result;
         }
      } catch (InsufficientPermissionException e) {
         LOGGER.error(e.getMessage(), e);
         throw new InsufficientPermissionException("inventory.application-pool.migrate.permission.error", (Object[])null);
      } catch (EntityNotFoundException e) {
         throw new EntityNotFoundException("inventory.farm.find.error", (Object[])null, sourceFarmId);
      } catch (BadPayloadException e) {
         throw new BadPayloadException("inventory.application-pool.farm.unavailable.error", (Object[])null);
      } catch (Exception e) {
         String errorMessage = "Unable to migrate application pool";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("inventory.application-pool.migrate.unexpected.error", (Object[])null, e);
      }
   }

   /**
    * Migrates the given ids with an individual result for each. Missing or non-application entries
    * give 404. Pools sourced from a desktop pool, and pools already on the target farm, give 400.
    * Permission and data-layer failures become 403 and 500 items. Sessions are listed again for
    * each pool that is migrated.
    */
   public List<BulkItemResponseInfo> migrateApplications(String targetFarmId, Set<String> applicationPoolIds, String targetFarmDisplayName) {
      List<BulkItemResponseInfo> result = new ArrayList();

      for (String appId : applicationPoolIds) {
         try {
            DALPartialObject po = this.migrateAppPoolStore.getByObjectGUID(appId);
            this.checkWhetherApplicationPoolExists(appId, po);
            this.enforcePrivilegesForResourceId(appId, ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.migrate.permission.error");
            // Source type 1 marks a pool based on a desktop pool, which has no farm to move from.
            if (po.get(ApplicationPoolEntityDefinition.SOURCE_TYPE) == 1) {
               result.add(new BulkItemResponseInfo("inventory.application-pool.desktop-pool.migrate.error", (Object[])null, appId, HttpStatus.BAD_REQUEST));
            } else if (targetFarmId.equals(po.get(ApplicationPoolEntityDefinition.FARM_ID))) {
               result.add(new BulkItemResponseInfo("inventory.application-pool.migrate.source_farm.id.target_farm_id.both.same.error", (Object[])null, appId, HttpStatus.BAD_REQUEST));
            } else {
               List<SessionInfoV3> sessionInfos = this.sessionService.listSessionInfoV3(false);
               result.add(this.migrate(appId, targetFarmId, sessionInfos, targetFarmDisplayName));
            }
         } catch (InsufficientPermissionException e) {
            LOGGER.error(e.getMessage(), e);
            result.add(new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), appId, HttpStatus.FORBIDDEN));
         } catch (ObjectNotFound e) {
            result.add(new BulkItemResponseInfo("inventory.application-pool.find.error", (Object[])null, appId, HttpStatus.NOT_FOUND));
         } catch (DataLayerException e) {
            String errorMessage = "Unable to migrate application pool";
            LOGGER.trace(errorMessage, e);
            result.add(new BulkItemResponseInfo("inventory.application-pool.migrate.unexpected.error", (Object[])null, appId, HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }

      return result;
   }

   /**
    * Only automated farms are checked. An instant clone operation other than NONE, with a pending
    * parent VM id or a pending stream id set, counts as a pushed image still in progress.
    */
   public void isTargetFarmPushImagePending(String id) {
      FarmInfoV7 farmInfoV7 = this.farmService.getFarmV7(id);
      if (farmInfoV7.getType().equals(FarmEnums.FarmType.AUTOMATED)) {
         FarmProvisioningStatusV2 provisioningStatusData = farmInfoV7.getAutomatedFarmSettings().getProvisioningStatusData();
         if (provisioningStatusData != null && !FarmInstantCloneOperation.NONE.equals(provisioningStatusData.getInstantCloneOperation()) && (provisioningStatusData.getInstantClonePendingImageParentVmId() != null || provisioningStatusData.getInstantClonePendingImStreamId() != null)) {
            throw new BadPayloadException("inventory.farm.maintenance.progress.error", (Object[])null);
         }
      }

   }

   private EqualsFilter constructEqualsFilter(String key, Object value) {
      EqualsFilter equalsFilter = new EqualsFilter();
      equalsFilter.setName(key);
      equalsFilter.setValue(value);
      return equalsFilter;
   }

   /**
    * Requires POOL_ENABLE on at least one folder; each id then gets its own result.
    */
   private List<BulkItemResponseInfo> updateState(Set<String> applicationPoolIds, boolean isEnable) {
      this.permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.application-pool.enable.permission.error", (Object[])null, List.of(AdminPrivilege.POOL_ENABLE));
      return (List)applicationPoolIds.stream().map((applicationPoolId) -> {
         return this.updateState(applicationPoolId, isEnable);
      }).collect(Collectors.toList());
   }

   /**
    * Reads the pool, confirms it is an application and enforces POOL_ENABLE on it. It returns 409
    * when the pool is already in the requested state; for example, enabling an enabled pool
    * returns a 409 without any write. Otherwise ENABLED is written and one 'enable' change event
    * is logged.
    */
   private BulkItemResponseInfo updateState(String applicationPoolId, boolean enable) {
      BulkItemResponseInfo bulkItemResponseInfo;
      try {
         DALPartialObject oldPo = this.readAndDeleteAppPoolStore.getByObjectGUID(applicationPoolId);
         this.checkWhetherApplicationPoolExists(applicationPoolId, oldPo);
         this.enforcePrivilegesForResourceId(applicationPoolId, ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_ENABLE), "inventory.application-pool.enable.permission.error");
         String name = oldPo.getObjectId();
         String displayName = oldPo.get(ApplicationPoolEntityDefinition.DISPLAY_NAME);
         boolean isAlreadyEnabled = oldPo.get(ApplicationPoolEntityDefinition.ENABLED);
         if (enable && isAlreadyEnabled) {
            bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.enable.conflict.error", (Object[])null, applicationPoolId, HttpStatus.CONFLICT);
         } else if (!enable && !isAlreadyEnabled) {
            bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.disable.conflict.error", (Object[])null, applicationPoolId, HttpStatus.CONFLICT);
         } else {
            // The write goes through a partial object from the update store, fetched by the CN of
            // the entry read above.
            DALPartialObject po = this.updateAppPoolStore.get(oldPo.getObjectId());
            po.set(ApplicationPoolEntityDefinition.ENABLED, enable);
            po.write();
            bulkItemResponseInfo = new BulkItemResponseInfo(applicationPoolId, HttpStatus.OK);
            List<ChangeDescription> changes = new ArrayList();
            changes.add(new ChangeDescription("enable", ChangeType.MODIFY, Objects.toString(enable)));
            Map<EventAttribute, String> attrs = new EnumMap(EventAttribute.class);
            attrs.put(EventAttribute.PROP_VIEW_API_APPLICATION_ID, applicationPoolId);
            attrs.put(EventAttribute.PROP_APPLICATION_ID, name);
            attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, displayName);
            this.eventLogger.createAndSendEventsWithCommonAttributes(EventType.VLSI_APPLICATION_UPDATED, changes, attrs);
         }
      } catch (InsufficientPermissionException e) {
         LOGGER.error(e.getMessage(), e);
         bulkItemResponseInfo = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), applicationPoolId, HttpStatus.FORBIDDEN);
      } catch (ObjectNotFound e) {
         bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.find.error", (Object[])null, applicationPoolId, HttpStatus.NOT_FOUND);
      } catch (DataLayerException e) {
         bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.enable.unexpected.error", (Object[])null, applicationPoolId, HttpStatus.INTERNAL_SERVER_ERROR);
      }

      return bulkItemResponseInfo;
   }

   /**
    * Same flow as updateState but without the conflict check, so the allowed access path is
    * written even when unchanged. The event carries the pool id and display name.
    */
   private BulkItemResponseInfo updateAllowedAccessPath(String applicationPoolId, AccessPath allowedAccessPath) {
      BulkItemResponseInfo bulkItemResponseInfo;
      try {
         DALPartialObject oldPo = this.readAndDeleteAppPoolStore.getByObjectGUID(applicationPoolId);
         this.checkWhetherApplicationPoolExists(applicationPoolId, oldPo);
         this.enforcePrivilegesForResourceId(applicationPoolId, ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
         oldPo.getObjectId();
         String displayName = oldPo.get(ApplicationPoolEntityDefinition.DISPLAY_NAME);
         DALPartialObject po = this.updateAppPoolStore.get(oldPo.getObjectId());
         po.set(InventoryEntityDefinition.ALLOWED_ACCESS_PATH, allowedAccessPath);
         po.write();
         bulkItemResponseInfo = new BulkItemResponseInfo(applicationPoolId, HttpStatus.OK);
         this.logAllowedAccessPathUpdateEvent(applicationPoolId, displayName, allowedAccessPath);
      } catch (InsufficientPermissionException e) {
         LOGGER.error(e.getMessage(), e);
         bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.update.permission.error", (Object[])null, applicationPoolId, HttpStatus.FORBIDDEN);
      } catch (ObjectNotFound e) {
         bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.find.error", (Object[])null, applicationPoolId, HttpStatus.NOT_FOUND);
      } catch (DataLayerException e) {
         bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.allowed_access_path.update.unexpected.error", (Object[])null, applicationPoolId, HttpStatus.INTERNAL_SERVER_ERROR);
      }

      return bulkItemResponseInfo;
   }

   /**
    * Logs one allowedAccessPath modify change holding the enum's string form, or 'null' for a null
    * path.
    */
   private void logAllowedAccessPathUpdateEvent(String applicationPoolId, String displayName, AccessPath allowedAccessPath) {
      List<ChangeDescription> changes = new ArrayList();
      changes.add(new ChangeDescription("allowedAccessPath", ChangeType.MODIFY, Objects.toString(allowedAccessPath)));
      Map<EventAttribute, String> attrs = new EnumMap(EventAttribute.class);
      attrs.put(EventAttribute.PROP_VIEW_API_APPLICATION_ID, applicationPoolId);
      attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, displayName);
      this.eventLogger.createAndSendEventsWithCommonAttributes(EventType.VLSI_APPLICATION_UPDATED, changes, attrs);
   }

   /**
    * Reads through the icon-DN store. A missing or non-application entry becomes not found, and
    * any other data-layer failure becomes a read error.
    */
   private DALPartialObject getAppPoolIconsPo(String appId) {
      DALPartialObject po = null;

      try {
         po = this.iconDNsObjectStore.getByObjectGUID(appId);
         this.checkWhetherApplicationPoolExists(appId, po);
      } catch (ObjectNotFound e) {
         this.handleAppPoolEntityNotFound(appId, e);
      } catch (DataLayerException e) {
         this.handleException(e);
      }

      return po;
   }

   /**
    * An entry found by GUID is accepted only if it is an application object. Otherwise
    * ObjectNotFound is thrown, which callers map to not found.
    */
   private void checkWhetherApplicationPoolExists(String id, DALPartialObject po) {
      if (!LocalLDAPObjectStoreFactories.APPLICATION.isInstance(po)) {
         throw new ObjectNotFound("Requested application pool does not exist. ID: " + id);
      }
   }

   /**
    * Must run after the loop that removes processed ids; every id still in the set becomes a 404
    * item.
    */
   private void processApplicationPoolIdsNotFoundInObjectStore(Set<String> applicationPoolIds, List<BulkItemResponseInfo> result) {
      applicationPoolIds.forEach((id) -> {
         result.add(new BulkItemResponseInfo("inventory.application-pool.find.error", (Object[])null, id, HttpStatus.NOT_FOUND));
      });
   }

   /**
    * Throws on every call, so callers treat it as an exit. The read error key is used on all paths
    * that call it, deletes and bulk icon operations included.
    */
   private void handleException(Exception e) {
      String errorMessage = "Unable to read the requested application pool entity";
      LOGGER.trace(errorMessage, e);
      throw new UnexpectedServerException("inventory.application-pool.read.unexpected.error", (Object[])null, e);
   }

   /**
    * Removes one customized icon's DN from the pool's ICON_DNS, loading each icon once per GUID
    * through customIconsMap. Icons with a blank source are refused. If the DN is not in the set,
    * nothing is written.
    */
   private void removeLocalAssociation(DALPartialObject appPo, String appId, String customIconGuid, Map<String, Icon> customIconsMap) {
      Icon customizedIcon;
      if (customIconsMap.containsKey(customIconGuid)) {
         customizedIcon = customIconsMap.get(customIconGuid);
      } else {
         customizedIcon = this.iconUtil.getIcon(customIconGuid);
         customIconsMap.put(customIconGuid, customizedIcon);
      }

      // icons without a source are system icons and stay associated
      if (RestStringUtils.isBlank(customizedIcon.getIconSource())) {
         throw new BadPayloadException("inventory.application-pool.system.icons.remove.error", (Object[])null);
      } else {
         Set<String> iconsAssociatedWithApp = (Set)appPo.get(ApplicationPoolEntityDefinition.ICON_DNS);
         if (iconsAssociatedWithApp != null && iconsAssociatedWithApp.contains(customizedIcon.getIconDN())) {
            iconsAssociatedWithApp.remove(customizedIcon.getIconDN());
            this.updateApplicationIconDNs(appId, iconsAssociatedWithApp, appPo.getObjectId());
         }

      }
   }

   /**
    * Replaces the whole ICON_DNS set on a freshly read entry looked up by CN. An entry that has
    * vanished becomes not found for the pool id.
    */
   private void updateApplicationIconDNs(String applicationPoolId, Set<String> iconDNs, String appObjectId) {
      try {
         DALPartialObject po = this.iconDNsObjectStore.get(appObjectId);
         po.set(ApplicationPoolEntityDefinition.ICON_DNS, iconDNs);
         po.write();
      } catch (ObjectNotFound e) {
         this.handleAppPoolEntityNotFound(applicationPoolId, e);
      }

   }

   /**
    * Always throws a not-found error keyed on the pool id, after tracing the cause.
    */
   private void handleAppPoolEntityNotFound(String id, ObjectNotFound e) {
      String errorMessage = "Requested application pool entity does not exist";
      LOGGER.trace(errorMessage, e);
      throw new EntityNotFoundException("inventory.application-pool.find.error", (Object[])null, id);
   }

   /**
    * Null when pod federation is not initialized; otherwise the helper's lookup by pool CN decides
    * the result.
    */
   public String getGAEDN(String appPoolCN) {
      String gaeDN = null;
      if (FederationUtil.isPodFederationInitialized()) {
         gaeDN = this.globalAssignmentHelper.getGlobalApplicationEntitlementDNForPool(appPoolCN);
      }

      return gaeDN;
   }

   /**
    * Delegates to GAELocalPoolsHelper, looked up from the application context on each call.
    */
   private void removeGAEAssociation(String gaeDN, String iconDN) {
      GAELocalPoolsHelper gaeLocalPoolsHelper = ApplicationContextProvider.getApplicationContext().getBean(GAELocalPoolsHelper.class);
      gaeLocalPoolsHelper.removeIconAssociation(gaeDN, iconDN);
   }

   /**
    * Requires POOL_VIEW on some folder. A name is available only when it is unique in the desktop
    * tracker, among RDS pool names and among application pool names. The && chain stops at the
    * first conflict, so later lookups are skipped.
    */
   public NameAvailabilityInfo checkApplicationPoolNameAvailability(String applicationPoolName) {
      this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.resource.name.availability.check.permission.error", (Object[])null, null, List.of(AdminPrivilege.POOL_VIEW));
      boolean available = this.checkNameUniquenessFromTracker(applicationPoolName) && this.checkNameUniquenessAcrossRDSPools(applicationPoolName) && this.checkNameUniquenessAcrossApplicationPools(applicationPoolName);
      NameAvailabilityInfo nameAvailabilityInfo = new NameAvailabilityInfo();
      nameAvailabilityInfo.setAvailable(available);
      return nameAvailabilityInfo;
   }

   private boolean checkNameUniquenessFromTracker(String desktopPoolName) {
      return this.nameAvailabilityHelper.checkIfApplicationNameIsUniqueFromTracker(desktopPoolName);
   }

   private boolean checkNameUniquenessAcrossRDSPools(String desktopPoolName) {
      return this.nameAvailabilityHelper.checkIfNameIsUniqueInEntityDefinition(DesktopPoolEntityDefinition.RDS_POOL_NAME_ENTITY, desktopPoolName, DesktopPoolEntityDefinition.POOL_NAME);
   }

   private boolean checkNameUniquenessAcrossApplicationPools(String desktopPoolName) {
      return this.nameAvailabilityHelper.checkIfNameIsUniqueInEntityDefinition(ApplicationPoolEntityDefinition.APPLICATION_POOL_NAME_ENTITY, desktopPoolName, ApplicationPoolEntityDefinition.NAME);
   }

   /**
    * Bulk wrapper. Deletion failures become 403 for cloud admin or folder permission, 404, or 500
    * items. The id is removed from the request set whether or not the deletion succeeded, so
    * failed items are not reported again as missing.
    */
   private BulkItemResponseInfo deleteApplication(DALPartialObject po, Set<String> applicationPoolIds, Set<String> iconIdSet, Map<String, Boolean> folderDNPermissionMap) {
      String id = po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);

      BulkItemResponseInfo bulkItemResponseInfoResult;
      try {
         this.deleteApplicationPool(po, iconIdSet, folderDNPermissionMap);
         bulkItemResponseInfoResult = new BulkItemResponseInfo(id, HttpStatus.NO_CONTENT);
      } catch (CloudAdminAccessException e) {
         LOGGER.error(e.getMessage(), e);
         bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), id, HttpStatus.FORBIDDEN);
      } catch (InsufficientPermissionException e) {
         LOGGER.error(e.getMessage(), e);
         bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(), id, HttpStatus.FORBIDDEN);
      } catch (EntityNotFoundException e) {
         bulkItemResponseInfoResult = new BulkItemResponseInfo("inventory.application-pool.find.error", (Object[])null, id, HttpStatus.NOT_FOUND);
      } catch (UnexpectedServerException e) {
         bulkItemResponseInfoResult = new BulkItemResponseInfo("inventory.application-pool.delete.unexpected.error", (Object[])null, id, HttpStatus.INTERNAL_SERVER_ERROR);
      }

      applicationPoolIds.remove(id);
      return bulkItemResponseInfoResult;
   }

   /**
    * Checks that the entry is an application, enforces POOL_MANAGEMENT through the folder cache,
    * and requires cloud admin access for cloud-managed pools. Name, display name, icon ids and the
    * GAE DN are read before the delete, because the entry is gone afterwards. The deleted event is
    * sent only after a successful delete. The icon ids join the caller's set, and GAE membership
    * is cleaned up using a DN built from the CN.
    */
   private void deleteApplicationPool(DALPartialObject po, Set<String> iconIdSet, Map<String, Boolean> folderDNPermissionMap) {
      Set<String> iconIds = null;
      String gaeDN = null;
      String id = po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);
      String name = id;
      String displayName = id;

      try {
         this.checkWhetherApplicationPoolExists(id, po);
         String folderDN = po.get(InventoryEntityDefinition.FOLDER_DN);
         this.checkPrivilegesForResourceId(id, List.of(AdminPrivilege.POOL_MANAGEMENT), folderDN, "inventory.application-pool.delete.permission.error", folderDNPermissionMap);
         // Only Boolean.TRUE requires cloud admin access; null counts as not cloud managed.
         if (Boolean.TRUE.equals(po.get(ApplicationPoolEntityDefinition.CLOUD_MANAGED))) {
            CloudAdminUtils.enforceCloudAdminAccess();
         }

         name = po.getObjectId();
         displayName = po.get(ApplicationPoolEntityDefinition.DISPLAY_NAME);
         iconIds = (Set)po.get(ApplicationPoolEntityDefinition.ICON_IDS);
         gaeDN = this.getGAEDN(po.getObjectId());
         po.delete();
      } catch (ObjectNotFound e) {
         this.handleAppPoolEntityNotFound(id, e);
      } catch (DataLayerException e) {
         String errorMessage = "Unable to delete application pool";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("inventory.application-pool.delete.unexpected.error", (Object[])null, e);
      }

      EventType eventType = EventType.VLSI_APPLICATION_DELETED;
      Map<EventAttribute, String> attrs = new EnumMap(EventAttribute.class);
      attrs.put(EventAttribute.PROP_VIEW_API_APPLICATION_ID, id);
      attrs.put(EventAttribute.PROP_APPLICATION_ID, name);
      attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, displayName);
      this.eventLogger.createAndSendEvent(eventType, attrs);
      if (iconIds != null) {
         iconIdSet.addAll(iconIds);
      }

      if (gaeDN != null) {
         this.cleanupGAEAssociationWithAppPool(gaeDN, LocalLDAPObjectStoreFactories.APPLICATION.getDN(po.getObjectId()));
      }

   }

   /**
    * Source handler for pools based on a desktop pool. It reads the pool name and folder DN once,
    * at construction. The folder falls back to the group-local DN, the server group DN is the pool
    * DN built from the pool name, and remoting support comes from the desktop tracker's view of
    * the pool.
    */
   private class ApplicationPoolCreateOrUpdateFromDesktopPoolHandler implements ApplicationPoolCreateOrUpdateHandler {
      private final DALPartialObject desktopPoolPO;

      ApplicationPoolCreateOrUpdateFromDesktopPoolHandler(String desktopPoolId) {
         Collection<AttrDefn<?>> attrDefns = AttrDefn.asList(new AttrDefn[]{DesktopPoolEntityDefinition.POOL_NAME, InventoryEntityDefinition.FOLDER_DN});
         this.desktopPoolPO = DesktopPoolUtil.getDesktopPoolPO(desktopPoolId, attrDefns);
      }

      @Override
      public String getFolderDn() {
         String folderDn = this.desktopPoolPO.get(InventoryEntityDefinition.FOLDER_DN);
         if (folderDn == null) {
            folderDn = Constants.getGroupLocalDn();
         }

         return folderDn;
      }

      @Override
      public Set<String> getMachineOrRdsServerDNSet() {
         return DesktopPoolUtil.getMachinesAssociatedWithPool(this.getServerGroupDN());
      }

      @Override
      public String getServerGroupDN() {
         return LocalLDAPObjectStoreFactories.POOL.getDN(this.desktopPoolPO.get(DesktopPoolEntityDefinition.POOL_NAME));
      }

      /**
       * False when the tracker has no entry for this CN.
       */
      @Override
      public boolean isApplicationRemotingEnabled() {
         String cn = this.desktopPoolPO.getObjectId();
         PoolInformation pool = DesktopTracker.getInstance().getPoolInformationByCn(cn);
         if (pool != null) {
            return pool.isApplicationRemotingEnabled();
         }

         return false;
      }
   }

   /**
    * Source handler for farm-based pools. It reads the farm name, folder DN and RDS server DNs
    * once, at construction. The server group DN is the farm DN, and remoting counts as enabled for
    * every farm.
    */
   private class ApplicationPoolCreateOrUpdateFromFarmHandler implements ApplicationPoolCreateOrUpdateHandler {
      private final String farmId;
      private final DALPartialObject farmPO;

      ApplicationPoolCreateOrUpdateFromFarmHandler(String farmId) {
         Collection<AttrDefn<?>> attrDefns = AttrDefn.asList(new AttrDefn[]{FarmEntityDefinition.FARM_NAME, InventoryEntityDefinition.FOLDER_DN, FarmEntityDefinition.RDS_SERVER_DNS});
         this.farmId = farmId;
         this.farmPO = ApplicationPoolService.this.farmUtil.getFarmPO(farmId, attrDefns);
      }

      @Override
      public String getFolderDn() {
         String folderDn = this.farmPO.get(InventoryEntityDefinition.FOLDER_DN);
         if (folderDn == null) {
            folderDn = Constants.getGroupLocalDn();
         }

         return folderDn;
      }

      @Override
      public String getServerGroupDN() {
         return LocalLDAPObjectStoreFactories.FARM.getDN(this.farmPO.get(FarmEntityDefinition.FARM_NAME));
      }

      @Override
      public Set<String> getMachineOrRdsServerDNSet() {
         return this.getRDSServersAssociatedWithFarm(this.farmId, (List)this.farmPO.get(FarmEntityDefinition.RDS_SERVER_DNS));
      }

      /**
       * Copies the stored DN list into a set, which merges duplicates. A farm with no RDS servers
       * is rejected, with the farm id in the error.
       */
      private Set<String> getRDSServersAssociatedWithFarm(String farmId, List<String> rdsServerDNs) {
         if (rdsServerDNs != null && !rdsServerDNs.isEmpty()) {
            Set<String> rdsServerDNSet = new HashSet();
            rdsServerDNSet.addAll(rdsServerDNs);
            return rdsServerDNSet;
         } else {
            throw new BadPayloadException("inventory.application-pool.farm.rds.servers.not.assigned.error", new Object[]{farmId});
         }
      }

      @Override
      public boolean isApplicationRemotingEnabled() {
         return true;
      }
   }

   /**
    * Abstracts what create and update need from a pool's source: the folder the pool inherits,
    * whether the source can publish applications, the DN used for icon discovery, and the source's
    * machine or RDS server DNs.
    */
   private interface ApplicationPoolCreateOrUpdateHandler {
      String getFolderDn();

      boolean isApplicationRemotingEnabled();

      String getServerGroupDN();

      Set<String> getMachineOrRdsServerDNSet();
   }
}
