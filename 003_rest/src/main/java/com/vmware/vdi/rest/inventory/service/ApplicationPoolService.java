/*
 * Backs the REST inventory operations on application pools kept in the local LDAP directory:
 * create, list, read, update, delete, enable or disable, attach or detach customized icons, and
 * check name availability. The versioned public entry points differ only in the info or spec class
 * and the ApplicationPoolHelper they pass into shared private flows, where the helper adds its own
 * validation, post-processing of the partial object and diff handling. Each flow checks admin
 * privileges through PermissionHelper, goes through one of several DAL object stores, and reports
 * audit events through RestEventLogger. Icons come from the agent's application discovery or from
 * an App Volumes Manager shortcut, are stored on the pool as icon DNs, and are pushed to a linked
 * global application entitlement (GAE) when pod federation is active. Bulk delete and bulk icon
 * operations remove each handled id from the caller's set, so the ids left over become NOT_FOUND
 * entries.
 */
package com.vmware.vdi.rest.inventory.service;

import com.vmware.vdi.adamwrapper.adam.AdamFolderManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.AdamFolder;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.commonobjects.Icon;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALPagedResultControls;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectAlreadyExists;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.ldap.LDAPObjectStore;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.desktoptracker.ApplicationDiscoverySupport;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.config.ApplicationContextProvider;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.NoPossibleResultsException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.CustomFilterConfigurer;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.utils.ChangeDescription;
import com.vmware.vdi.rest.common.utils.DiffUtils;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.PaginationUtils;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.common.utils.SortingUtils;
import com.vmware.vdi.rest.config.helper.AppVolumesManagerHelper;
import com.vmware.vdi.rest.config.util.ConnectionServerUtil;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.inventory.entity.ApplicationIconEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.helper.ApplicationPoolHelper;
import com.vmware.vdi.rest.inventory.helper.ApplicationPoolHelperV3;
import com.vmware.vdi.rest.inventory.helper.ApplicationPoolHelperV4;
import com.vmware.vdi.rest.inventory.helper.ApplicationPoolHelperV5;
import com.vmware.vdi.rest.inventory.helper.ApplicationPoolHelperV6;
import com.vmware.vdi.rest.inventory.helper.ApplicationPoolHelperV7;
import com.vmware.vdi.rest.inventory.helper.ApplicationPoolInfoFactory;
import com.vmware.vdi.rest.inventory.helper.FarmOperationsHelper;
import com.vmware.vdi.rest.inventory.helper.GAELocalPoolsHelper;
import com.vmware.vdi.rest.inventory.helper.GlobalAssignmentHelper;
import com.vmware.vdi.rest.inventory.helper.InventoryHelper;
import com.vmware.vdi.rest.inventory.helper.NameAvailabilityHelper;
import com.vmware.vdi.rest.inventory.model.ApplicationAntiAffinityData;
import com.vmware.vdi.rest.inventory.model.ApplicationIconAssociateSpec;
import com.vmware.vdi.rest.inventory.model.ApplicationIconBulkAssociateSpec;
import com.vmware.vdi.rest.inventory.model.ApplicationIconEnums;
import com.vmware.vdi.rest.inventory.model.ApplicationIconInfo;
import com.vmware.vdi.rest.inventory.model.ApplicationIconRemoveAssociationSpec;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolCreateSpecV2;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolCreateSpecV3;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolCreateSpecV4;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolCreateSpecV5;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfo;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV2;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV3;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV5;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV6;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV7;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV2;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV3;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV4;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV5;
import com.vmware.vdi.rest.inventory.model.ApplicationSupportedFileTypesData;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.model.NameAvailabilityInfo;
import com.vmware.vdi.rest.inventory.util.ApplicationIconUtil;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import com.vmware.vdi.rest.inventory.util.FarmUtil;
import com.vmware.vdi.rest.inventory.util.InventoryUtil;
import com.vmware.vdi.servercommon.appvolumesmanager.AppVolumesManagerClient;
import com.vmware.vdi.servercommon.appvolumesmanager.AppVolumesManagerDTO;
import com.vmware.vdi.servercommon.appvolumesmanager.AppVolumesManagerUtil;
import com.vmware.vdi.servercommon.appvolumesmanager.entity.AppShortcutResponse;
import com.vmware.vdi.servercommon.appvolumesmanager.entity.Datum;
import com.vmware.vdi.servercommon.appvolumesmanager.exception.AppVolumesManagerException;
import com.vmware.vdi.servercommon.appvolumesmanager.exception.UnauthorizedException;
import com.vmware.vdi.servercommon.appvolumesmanager.exception.UserLockedException;
import com.vmware.vdi.sessionclientapi.ApplicationDiscoveryException;
import com.vmware.vdi.sessionclientapi.NoServersAvailableException;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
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
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.DiffResult;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Provide functionality for managing Horizon Application Pools.
 */
@Service
public class ApplicationPoolService {

   private static final Logger LOGGER = Logger.getLogger(ApplicationPoolService.class);

   /**
    * Default folder DN, used when a farm or desktop pool has no folder attribute;
    * enforceFolderExists skips the directory lookup for it.
    */
   public static final String ROOT_FOLDER_DN = "OU=Groups,DC=vdi,DC=vmware,DC=int";
   /**
    * Field names passed as message arguments to the BadPayloadException and
    * EntityNotFoundException errors raised below.
    */
   public static final String SHORTCUT_LOCATIONS = "shortcut_locations";
   public static final String MULTI_SESSION_MODE = "multi_session_mode";
   public static final String FARM_ID = "farm_id";
   public static final String DESKTOP_POOL_ID = "desktop_pool_id";

   private final RestEventLogger                           eventLogger;
   private final ApplicationIconUtil                       iconUtil;
   private final FarmUtil                                  farmUtil;
   /**
    * Each store comes from a different ApplicationPoolEntityDefinition entity, so create, update,
    * read/delete and icon-DN work each go through their own attribute definition.
    */
   private final DALObjectStore                            createAppPoolStore;
   private final DALObjectStore                            updateAppPoolStore;
   private final DALObjectStore                            readAndDeleteAppPoolStore;
   private final DALObjectStore                            iconDNsObjectStore;
   /**
    * Farm and desktop entitlement stores built with only the objectGUID attribute; they turn
    * farm_id and desktop_pool_id filter values into DNs.
    */
   private final DALObjectStore                            farmDALObjectStoreWithObjectGUID;
   private final DALObjectStore                            entitlementDALObjectStoreWithObjectGUID;
   private final DefaultDALContext                         dalContext;
   private final VDIContext                                vdiContext;
   private final DalFilterHelper                           dalFilterHelper;
   private final GlobalAssignmentHelper                    globalAssignmentHelper;
   private final PermissionHelper                          permissionHelper;
   private final InventoryHelper                           inventoryHelper;
   private final ApplicationPoolHelperV3                   applicationPoolHelperV3;
   private final ApplicationPoolHelperV4                   applicationPoolHelperV4;
   private final ApplicationPoolHelperV5                   applicationPoolHelperV5;
   private final ApplicationPoolHelperV6                   applicationPoolHelperV6;
   private final ApplicationPoolHelperV7                   applicationPoolHelperV7;
   private final NameAvailabilityHelper                    nameAvailabilityHelper;
   private final FarmOperationsHelper                      farmOperationsHelper;
   private final AppVolumesManagerHelper                   appVolumesManagerHelper;
   private final ApplicationIconService                    appIconService;

   @Autowired
   public ApplicationPoolService(DefaultDALContext dalContext, VDIContext vdiContext,
                                 ApplicationIconUtil iconUtil, FarmUtil farmUtil, DalFilterHelper dalFilterHelper,
                                 PermissionHelper permissionHelper, InventoryHelper inventoryHelper,
                                 GlobalAssignmentHelper globalAssignmentHelper, ApplicationPoolHelperV3 applicationPoolHelperV3,
                                 NameAvailabilityHelper nameAvailabilityHelper, RestEventLogger eventLogger,
                                 ApplicationPoolHelperV4 applicationPoolHelperV4, FarmOperationsHelper farmOperationsHelper,
                                 AppVolumesManagerHelper appVolumesManagerHelper, ApplicationIconService appIconService,
                                 ApplicationPoolHelperV5 applicationPoolHelperV5, ApplicationPoolHelperV6 applicationPoolHelperV6,
                                 ApplicationPoolHelperV7 applicationPoolHelperV7) {
      this.dalContext = dalContext;
      this.vdiContext = vdiContext;
      this.iconUtil = iconUtil;
      this.farmUtil = farmUtil;
      this.dalFilterHelper = dalFilterHelper;
      // The object stores are built once here from the shared DAL context and reused by every
      // request.
      this.createAppPoolStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_CREATE_ENTITY.getObjectStore(dalContext);
      this.updateAppPoolStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_UPDATE_ENTITY.getObjectStore(dalContext);
      this.readAndDeleteAppPoolStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY.getObjectStore(dalContext);
      this.iconDNsObjectStore = ApplicationPoolEntityDefinition.APPLICATION_ICON_DNS_ENTITY.getObjectStore(dalContext);
      this.farmDALObjectStoreWithObjectGUID = LocalLDAPObjectStoreFactories.FARM.createObjectStore(dalContext,
         AttrDefn.asList(LDAPObjectStore.OBJECT_GUID));
      this.entitlementDALObjectStoreWithObjectGUID = LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT.createObjectStore(dalContext,
         AttrDefn.asList(LDAPObjectStore.OBJECT_GUID));
      this.permissionHelper = permissionHelper;
      this.inventoryHelper = inventoryHelper;
      this.globalAssignmentHelper = globalAssignmentHelper;
      this.applicationPoolHelperV3 = applicationPoolHelperV3;
      this.nameAvailabilityHelper = nameAvailabilityHelper;
      this.eventLogger = eventLogger;
      this.applicationPoolHelperV4 = applicationPoolHelperV4;
      this.farmOperationsHelper = farmOperationsHelper;
      this.appVolumesManagerHelper = appVolumesManagerHelper;
      this.appIconService = appIconService;
      this.applicationPoolHelperV5 = applicationPoolHelperV5;
      this.applicationPoolHelperV6 = applicationPoolHelperV6;
      this.applicationPoolHelperV7 = applicationPoolHelperV7;
   }

   /**
    * Unversioned create passes no ApplicationPoolHelper, so only the checks and mapping of the
    * shared flow apply.
    */
   public String createApplicationPool(ApplicationPoolCreateSpec spec) {
      return createApplicationPool(spec, null);
   }

   /**
    * Each later version passes the helper that matches it; the V5 endpoint takes a V4 spec, and V6
    * and V7 share the V5 spec class and differ only in helper.
    */
   public String createApplicationPoolV2(ApplicationPoolCreateSpecV2 spec) {
      return createApplicationPool(spec, applicationPoolHelperV3);
   }

   public String createApplicationPoolV3(ApplicationPoolCreateSpecV3 spec) {
      return createApplicationPool(spec, applicationPoolHelperV4);
   }

   public String createApplicationPoolV5(ApplicationPoolCreateSpecV4 spec) {
      return createApplicationPool(spec, applicationPoolHelperV5);
   }

   public String createApplicationPoolV6(ApplicationPoolCreateSpecV5 spec) {
      return createApplicationPool(spec, applicationPoolHelperV6);
   }

   public String createApplicationPoolV7(ApplicationPoolCreateSpecV5 spec) {
      return createApplicationPool(spec, applicationPoolHelperV7);
   }

   /**
    * Shared create flow: check that exactly one source is given, fill defaults, validate, map the
    * spec onto a new partial object named after the pool, stamp the source reference and folder,
    * then create it and return the generated object GUID. The audit event is sent in finally, so
    * any failure, validation included, produces a create-failed event. Icon processing runs only
    * after a successful create, because an exception leaves the method before it.
    */
   private <T extends ApplicationPoolCreateSpec> String createApplicationPool(
      T spec, ApplicationPoolHelper applicationPoolHelper) {
      ApplicationPoolCreateOrUpdateHandler util;
      DALObjectStore.DALPartialObject po;
      // Stays null until the store returns the GUID; the failure event then carries only the
      // display name.
      String id = null;
      boolean success = false;

      try {
         String farmId = spec.getFarmId();
         String desktopPoolId = spec.getDesktopPoolId();
         // A farm id marks a farm-backed (RDS) pool; otherwise the source is a desktop pool.
         boolean isRdsApplicationPool = farmId != null;

         // Exactly one of farm_id and desktop_pool_id must be set. Example: farm 'f1' with desktop
         // pool 'p1' is rejected, neither set is rejected, farm 'f1' alone passes.
         if ((farmId != null && desktopPoolId != null) || (farmId == null && desktopPoolId == null)) {
            throw new BadPayloadException("inventory.application-pool.farm_id.desktop_pool_id.unset.error",
               new Object[] {FARM_ID, DESKTOP_POOL_ID});
         }

         // Defaults go in before validation so that validateMultiSessionMode and the helper see
         // the defaulted values.
         defaultIfNullInCreateSpec(spec);

         // The handler reads the farm or desktop pool object now; its folder DN becomes the new
         // pool's folder.
         util = getApplicationPoolCreateOrUpdateHandler(desktopPoolId, farmId);
         String folderDn = util.getFolderDn();
         // While creating within a folder, validate the folder exists and permissions
         // on the same.
         validateCreateSpec(spec, folderDn, util);
         // Version-specific checks run after the common ones, so a spec failing both reports the
         // common error.
         if (applicationPoolHelper != null) {
            applicationPoolHelper.validateCreateSpec(spec);
         }

         // The pool name becomes the CN of the new object in the create store.
         po = createAppPoolStore.createPartialObject(spec.getName());
         MappingUtils.write(spec, ApplicationPoolEntityDefinition.APPLICATION_POOL_CREATE_ENTITY, po);

         // The helper writes its version-specific attributes onto the partial object before the
         // object exists in the directory.
         if (applicationPoolHelper != null) {
            applicationPoolHelper.postProcessCreate(spec, po);
         }

         // Only the attribute for the chosen source is written.
         if (isRdsApplicationPool) {
            po.set(ApplicationPoolEntityDefinition.FARM_ID, farmId);
         } else {
            po.set(ApplicationPoolEntityDefinition.DESKTOP_POOL_ID, desktopPoolId);
         }

         // SOURCE_TYPE 0 means farm-backed and 1 means desktop-pool-backed; getInfo and the id
         // filter handlers read the same encoding.
         po.set(ApplicationPoolEntityDefinition.SOURCE_TYPE, isRdsApplicationPool ? 0 : 1);

         // The handler falls back to ROOT_FOLDER_DN when its source has no folder, so a folder is
         // written for each new pool.
         if (folderDn != null) {
            po.set(InventoryEntityDefinition.FOLDER_DN, folderDn);
         }

         try {
            id = createAppPoolStore.createAndGetObjectGUID(po);
            success = true;
         } catch (ObjectAlreadyExists e) {
            throw new EntityAlreadyExistsException("inventory.application-pool.desktop-pool.already.exist.error",
               new Object[] {spec.getName()});
         }
      } finally {
         // Starts as the failure event and switches to the success event only once a GUID came
         // back.
         EventType eventType = EventType.VLSI_APPLICATION_CREATE_FAILED;
         Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
         if (success == true) {
            eventType = EventType.VLSI_APPLICATION_CREATED;
            attrs.put(EventAttribute.PROP_VIEW_API_APPLICATION_ID, id);
            attrs.put(EventAttribute.PROP_APPLICATION_ID, spec.getName());
         }
         // If the failure came before defaults were applied, the display name is logged as the
         // caller sent it, possibly null.
         attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, spec.getDisplayName());
         eventLogger.createAndSendEvent(eventType, attrs);
      }
      // Reached only after a successful create; the CN from the partial object is used later to
      // write the pool's icon DNs.
      processIconsAppPoolCreate(id, spec, util, po.getObjectId());
      return id;
   }

   // This method modifies the spec parameter directly, filling in the defaulted values.
   private void defaultIfNullInCreateSpec(ApplicationPoolCreateSpec spec) {
      // Example: a blank display name with name 'calc' becomes 'calc'; a display name of '
      // Calculator ' becomes 'Calculator'.
      if (StringUtils.isBlank(spec.getDisplayName())) {
         spec.setDisplayName(spec.getName());
      } else {
         spec.setDisplayName(spec.getDisplayName().trim());
      }

      // A missing anti-affinity block is replaced by an empty object whose patterns and count are
      // explicitly null.
      ApplicationAntiAffinityData antiAffinityData = spec.getAntiAffinityData();
      if (antiAffinityData == null) {
         antiAffinityData = new ApplicationAntiAffinityData();
         spec.setAntiAffinityData(antiAffinityData);
         antiAffinityData.setAntiAffinityPatterns(null);
         antiAffinityData.setAntiAffinityCount(null);
      }

      // max_multi_sessions is cleared when the mode is DISABLED and defaults to 1 for any other
      // mode, a null mode included; so on create the missing-max check in validateMultiSessionMode
      // cannot fail.
      if (ApplicationPoolEnums.MultiSessionMode.DISABLED.equals(spec.getMultiSessionMode())) {
         spec.setMaxMultiSessions(null);
      } else if (spec.getMaxMultiSessions() == null) {
         spec.setMaxMultiSessions(1);
      }

      // File-type data defaults to auto-update for both file types and other file types when those
      // flags are unset.
      if (spec.getSupportedFileTypesData() == null) {
         ApplicationSupportedFileTypesData supportedFileTypesData = new ApplicationSupportedFileTypesData();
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
    * Farm pools need an existing folder and POOL_MANAGEMENT on the farm. Desktop-pool pools need
    * an existing folder, multi-session mode DISABLED, application remoting enabled on the desktop
    * pool, and POOL_MANAGEMENT on it. Tag, shortcut and multi-session rules then apply to both
    * kinds.
    */
   private void validateCreateSpec(ApplicationPoolCreateSpec spec, String folderDn,
                                   ApplicationPoolCreateOrUpdateHandler util) {
      String farmId = spec.getFarmId();
      String desktopPoolId = spec.getDesktopPoolId();

      if (farmId != null) {
         enforceFolderExists(folderDn);

         // Enforce POOL_MANAGEMENT privilege on the farm for the pool creation operation
         enforcePrivilegesForResourceId(farmId, PermissionHelper.ResourceType.FARM, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.create.permission.error");
      } else if (desktopPoolId != null) {
         enforceFolderExists(folderDn);

         // Pools published from a desktop pool cannot run in multi-session mode; any value other
         // than DISABLED, null included, is rejected.
         if (!ApplicationPoolEnums.MultiSessionMode.DISABLED.equals(spec.getMultiSessionMode())) {
            throw new BadPayloadException("inventory.application-pool.from.desktop-pool.multi_session_mode.disabled.unset.error",
               new Object[] {MULTI_SESSION_MODE, ApplicationPoolEnums.MultiSessionMode.DISABLED.name()});
         }

         // The handler decides: desktop pools report the tracker's remoting flag, farms always
         // report true.
         if (!util.isApplicationRemotingEnabled()) {
            throw new BadPayloadException("inventory.application-pool.desktop-pool.mismatch.error", null);
         }

         // Enforce POOL_MANAGEMENT privilege on the desktop pool for the pool creation operation
         enforcePrivilegesForResourceId(desktopPoolId, PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.create.permission.error");
      }
      // Runs for both source kinds, after the source-specific checks.
      ConnectionServerUtil.validateTagsForLocalResources(this.dalContext, spec.getCsRestrictionTags());
      validateShortcutLocation(spec.getCategoryFolderName(), spec.getShortcutLocations());
      validateMultiSessionMode(spec.getEnablePreLaunch(), spec.getMultiSessionMode(),
         spec.getMaxMultiSessions());
   }

   /**
    * The root folder is accepted without a lookup; any other DN must resolve to an ADAM folder,
    * and a null result and an ADAM server error both become the same not-found error.
    */
   private void enforceFolderExists(String folderDn) {
      if (!ROOT_FOLDER_DN.equals(folderDn)) {
         try {
            AdamFolder adamFolder = (AdamFolder) AdamFolderManager.getInstance().getByDN(vdiContext, folderDn);
            if (adamFolder == null) {
               throw new EntityNotFoundException("inventory.access-group.find.error", null, null);
            }
         } catch (ADAMServerException ase) {
            throw new EntityNotFoundException("inventory.access-group.find.error", null, null, ase);
         }
      }
   }

   // Fetches the icons of the new application pool and associates them with it
   private void processIconsAppPoolCreate(String id, ApplicationPoolCreateSpec spec,
                                  ApplicationPoolCreateOrUpdateHandler util, String appObjectId) {
      String executablePath = spec.getExecutablePath();
      String serverGroupDN = util.getServerGroupDN();

      // Only V3 and later create specs carry an App Volumes shortcut id; a null or empty id falls
      // back to icon discovery by executable path on the server group.
      boolean avmAssociatedApp = spec instanceof ApplicationPoolCreateSpecV3
         && ((ApplicationPoolCreateSpecV3) spec).getAvmShortcutId() != null
         && !((ApplicationPoolCreateSpecV3) spec).getAvmShortcutId().isEmpty();
      String shortCutId = avmAssociatedApp ? ((ApplicationPoolCreateSpecV3) spec).getAvmShortcutId() : null;

      List<Icon> fetchedIcons = fetchIcons(executablePath, serverGroupDN, avmAssociatedApp, shortCutId, spec.getFarmId());

      // A new pool has no customized icons, so only fetched icons are stored.
      processIcons(id, null, appObjectId, fetchedIcons);
   }

   /**
    * The unversioned list sets no GAE ids and uses no helper.
    */
   public List<ApplicationPoolInfo> listApplicationPools() {
      return listApplicationPoolInfos(ApplicationPoolInfo.class, null, null, null);
   }

   /**
    * From V2 on, each listed pool also gets its GAE id when federation is active and the caller
    * may view that GAE.
    */
   public List<ApplicationPoolInfoV2> listApplicationPoolsV2() {
      List<ApplicationPoolInfoV2> infos =
         listApplicationPoolInfos(ApplicationPoolInfoV2.class, null, null, null);
      setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV3>  listApplicationPoolsV3() {
      List<ApplicationPoolInfoV3>infos =
         listApplicationPoolInfos(ApplicationPoolInfoV3.class,
                                  null, null, applicationPoolHelperV3);
      setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV4> listApplicationPoolsV4() {
      List<ApplicationPoolInfoV4> infos =
         listApplicationPoolInfos(ApplicationPoolInfoV4.class,
                                  null, null, applicationPoolHelperV4);
      setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV5> listApplicationPoolsV5() {
      List<ApplicationPoolInfoV5> infos =
         listApplicationPoolInfos(ApplicationPoolInfoV5.class,
                                  null, null, applicationPoolHelperV5);
      setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV6> listApplicationPoolsV6() {
      List<ApplicationPoolInfoV6> infos =
         listApplicationPoolInfos(ApplicationPoolInfoV6.class,
                                  null, null, applicationPoolHelperV6);
      setGAEId(infos);
      return infos;
   }

   public List<ApplicationPoolInfoV7> listApplicationPoolsV7() {
      List<ApplicationPoolInfoV7> infos =
         listApplicationPoolInfos(ApplicationPoolInfoV7.class,
                                  null, null, applicationPoolHelperV7);
      setGAEId(infos);
      return infos;
   }

   /**
    * Pages through the application pools the caller can view. Missing paging controls and filter
    * come from the current request's query context; sorting is applied to the controls, the REST
    * filter is turned into a DAL filter with custom handlers for farm, desktop pool and GAE ids,
    * and the folder POOL_VIEW restriction is merged in. Folder and icon lookup maps are built once
    * per call rather than once per row.
    */
   public <T extends ApplicationPoolInfo> List<T> listApplicationPoolInfos(
      Class<T> clazz, DALPagedResultControls controls, Filter.BaseFilter baseFilter,
      ApplicationPoolHelper applicationPoolHelper) {
      if (controls == null) {
         controls = PaginationUtils.buildDALPagedResultControls();
      }

      if (baseFilter == null) {
         Optional<SearchFilterContext> searchFilterContext =
            QueryContextHolder.getSearchFilterContext();
         if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
         }
      }

      SortingUtils.updateDALControlsWithSortingParams(controls, ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY);
      AttrFilter filter = null;
      if (baseFilter != null) {
         try {
            filter = dalFilterHelper.createDalFilter(baseFilter, ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY,
               clazz, getCustomDalFilterHandler());
         } catch (NoPossibleResultsException e) {
            return Collections.emptyList();
         }
      }
      // The filter returned here replaces the user filter and is used for both the count and the
      // page query.
      filter =
            this.permissionHelper.addFolderPrivilegesToFilter("inventory.application-pool.read.permission.error",
                                             null, Collections.singletonList(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN, filter);
      // The total is counted with the same filter but without paging controls, so it reflects all
      // matches, not just this page.
      QueryContextHolder.setTotalCount(readAndDeleteAppPoolStore.countWithFilter(filter));

      List<T> result = new ArrayList<>();
      try (DALObjectStore.DALPagedResult pos = readAndDeleteAppPoolStore.filter(filter, controls)) {
         final Map<String, String> adamFolderDnToIdMap =
            inventoryHelper.prepareAdamFolderDnToIdMap();
         final Map<String, String> appPoolDnToCustomizedIconIdMap =
            iconUtil.prepareAppPoolDnToCustomizedIconIdMap();
         final Map<String, String> appIconDnToIdMap = iconUtil.prepareAppIconDnToIdMap();
         // Shared by all rows: holds each source DN's farm or desktop pool id after the first row
         // that has it.
         final Map<String, String> dnToIdMap = new HashMap<>();
         pos.forEach(po -> {
            // Folder id is looked up by the row's folder DN and the customized icon id by the
            // pool's own DN.
            result.add(getInfo(clazz, po, adamFolderDnToIdMap.get(po.get(InventoryEntityDefinition.FOLDER_DN)),
                               appPoolDnToCustomizedIconIdMap.get(LocalLDAPObjectStoreFactories.APPLICATION.getDN(po.getObjectId())),
                               appIconDnToIdMap, dnToIdMap, applicationPoolHelper));
         });
      } catch (Exception e) {
         this.handleException(e);
      }

      return PaginationUtils.handlePaginatedResponse(result);
   }

   /**
    * Rewrites filter terms before DAL translation: farmId and desktopPoolId become DN or
    * source-type conditions, globalApplicationEntitlementId is resolved through the local
    * pool-to-GAE map, and any other term goes through the access-group handler and is returned as
    * the same object.
    */
   private CustomFilterConfigurer getCustomDalFilterHandler() {
      return (filter) -> {
         if ("farmId".equals(filter.getName())) {
            return handleFarmIdFilter((Filter.EqualsFilter) filter);
         }
         if ("desktopPoolId".equals(filter.getName())) {
            return handleDesktopPoolIdFilter((Filter.EqualsFilter) filter);
         }
         if ("globalApplicationEntitlementId".equals(filter.getName()) ) {
               return this.inventoryHelper.handleGEFilter(PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,(Filter.EqualsFilter)filter,
                       this.globalAssignmentHelper.getLocalApplicationPoolCnToGaeIdMap());
         }
         this.inventoryHelper.customDalFilterHandlerForAccessGroup(filter);
         return filter;
      };
   }

   /**
    * Example: farmId 'f1' becomes DESKTOP_FARM_DN equal to that farm's DN; a null farmId becomes
    * SOURCE_TYPE = 1, which selects the pools published from desktop pools, the ones with no farm.
    */
   private Filter.BaseFilter handleFarmIdFilter(Filter.EqualsFilter filter) {
      String value = (String) filter.getValue();
      if (value != null) {
         filter.setName(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN.getName());
         filter.setValue(getFarmDnFromId(value));
      } else {
         filter.setName(ApplicationPoolEntityDefinition.SOURCE_TYPE.getName());
         filter.setValue(1);
      }
      return filter;
   }

   /**
    * Resolves a farm GUID to its DN by way of its CN; an unknown GUID is a not-found error naming
    * farm_id, and a null id gives null.
    */
   private String getFarmDnFromId(String farmId) {
      if (farmId != null) {
         try {
            return LocalLDAPObjectStoreFactories.FARM.getDN(farmDALObjectStoreWithObjectGUID.getByObjectGUID(farmId).getObjectId());
         } catch (ObjectNotFound e) {
            String errorMessage = "farm_id '" + farmId + "' mentioned in the filter does not exist";
            LOGGER.trace(errorMessage, e);
            throw new EntityNotFoundException("inventory.application-pool.farm.filter.find.error",
                                              new Object[] {FARM_ID, farmId}, farmId);
         }
      }
      return null;
   }

   /**
    * Mirrors handleFarmIdFilter: a desktop pool id matches on DESKTOP_FARM_DN, which holds either
    * kind of source DN, while null selects SOURCE_TYPE = 0, the farm-backed pools.
    */
   private Filter.BaseFilter handleDesktopPoolIdFilter(Filter.EqualsFilter filter) {
      String value = (String) filter.getValue();
      if (value != null) {
         filter.setName(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN.getName());
         filter.setValue(getDesktopPoolDnFromId(value));
      } else {
         filter.setName(ApplicationPoolEntityDefinition.SOURCE_TYPE.getName());
         filter.setValue(0);
      }
      return filter;
   }

   /**
    * Looks the GUID up in the desktop entitlement store and builds the DN with the POOL factory
    * from the resulting CN; an unknown GUID is a not-found error naming desktop_pool_id.
    */
   private String getDesktopPoolDnFromId(String desktopPoolId) {
      if (desktopPoolId != null) {
         try {
            return LocalLDAPObjectStoreFactories.POOL.getDN(entitlementDALObjectStoreWithObjectGUID.getByObjectGUID(desktopPoolId).getObjectId());
         } catch (ObjectNotFound e) {
            String errorMessage = "desktop_pool_id '" + desktopPoolId + "' mentioned in the filter does not exist";
            LOGGER.trace(errorMessage, e);
            throw new EntityNotFoundException("inventory.application-pool.desktop_pool_id.filter.find.error",
                                              new Object[] {DESKTOP_POOL_ID, desktopPoolId}, desktopPoolId);
         }
      }
      return null;
   }

   /**
    * Fills GAE ids for a list with one privilege check per distinct GAE. Example: pools A and B
    * linked to GAE g1 and pool C to g2 cost two checks; if only g1 passes, A and B get g1 and C
    * keeps no GAE id. Nothing is set when pod federation is not initialized.
    */
   private <T extends ApplicationPoolInfoV2> void setGAEId(List<T> infos) {
         if (FederationUtil.isPodFederationInitialized()) {
            Map<String, String> appPoolCnToGaeIdMap =
               this.globalAssignmentHelper.getLocalApplicationPoolCnToGaeIdMap();

      /*
         It is possible that each pool can be linked with a different GAE, and that a user can have varying privileges
         under each GAE. Hence, each GAE ID that exists in the local POD must be checked at least once for the
         Federated LDAP View admin privilege.
       */
            Map<String, Boolean> gaeIdToHasPrivilegeMap = appPoolCnToGaeIdMap.values().stream().distinct()
               .collect(Collectors.toMap(Function.identity(), this::hasFederatedLdapViewOnGaeId));

            // Drops the pools whose GAE failed the FEDERATED_LDAP_VIEW check.
            Map<String, String> effectiveAppPoolCnToGaeIdMap = appPoolCnToGaeIdMap.entrySet().stream()
               .filter(appPoolCnToGaeIdEntry -> gaeIdToHasPrivilegeMap.get(appPoolCnToGaeIdEntry.getValue()))
               .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

            infos.forEach(i -> {
               // The pool name is the lookup key; pools without an allowed GAE get null.
               i.setGlobalApplicationEntitlementId(effectiveAppPoolCnToGaeIdMap.get(i.getName()));
            });
         }
   }

   /**
    * The unversioned read uses no helper and sets no GAE id.
    */
   public ApplicationPoolInfo getApplicationPool(String id) {
      return getApplicationPoolInfo(ApplicationPoolInfo.class, id, null);
   }

   public ApplicationPoolInfoV2 getApplicationPoolV2(String id) {
      ApplicationPoolInfoV2 info = getApplicationPoolInfo(ApplicationPoolInfoV2.class, id, null);
      setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV3 getApplicationPoolV3(String id) {
      ApplicationPoolInfoV3 info =
         getApplicationPoolInfo(ApplicationPoolInfoV3.class, id, applicationPoolHelperV3);
      setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV4 getApplicationPoolV4(String id) {
      ApplicationPoolInfoV4 info =
         getApplicationPoolInfo(ApplicationPoolInfoV4.class, id, applicationPoolHelperV4);
      setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV5 getApplicationPoolV5(String id) {
      ApplicationPoolInfoV5 info =
         getApplicationPoolInfo(ApplicationPoolInfoV5.class, id, applicationPoolHelperV5);
      setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV6 getApplicationPoolV6(String id) {
      ApplicationPoolInfoV6 info =
         getApplicationPoolInfo(ApplicationPoolInfoV6.class, id, applicationPoolHelperV6);
      setGAEId(info);
      return info;
   }

   public ApplicationPoolInfoV7 getApplicationPoolV7(String id) {
      ApplicationPoolInfoV7 info =
         getApplicationPoolInfo(ApplicationPoolInfoV7.class, id, applicationPoolHelperV7);
      setGAEId(info);
      return info;
   }

   /**
    * Single-pool variant: finds the pool's GAE by name and sets it only when the caller holds
    * FEDERATED_LDAP_VIEW on that GAE.
    */
   private <T extends ApplicationPoolInfoV2> void setGAEId(T info) {
         if (FederationUtil.isPodFederationInitialized()) {
            String gaeId = this.globalAssignmentHelper.getGlobalApplicationEntitlementIdForPool(info.getName());
            if (gaeId != null && hasFederatedLdapViewOnGaeId(gaeId)) {
               info.setGlobalApplicationEntitlementId(gaeId);
            }
         }
   }

   /**
    * A null GAE id counts as no privilege and returns false without a permission call.
    */
   private boolean hasFederatedLdapViewOnGaeId(String gaeId) {
      return Optional.ofNullable(gaeId)
         .map(globalEntitlementId -> permissionHelper.checkPrivilegesForResourceId(globalEntitlementId
            , PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT
            , List.of(AdminPrivilege.FEDERATED_LDAP_VIEW)))
         .orElse(false);
   }

   /**
    * Bulk delete. A POOL_MANAGEMENT check on at least one folder gates the request, and per-pool
    * folder checks follow in deleteApplication, cached per folder DN. One OR filter fetches all
    * matching pools; each handled id is removed from the passed set, which is modified in place.
    * Example: ids {a, b, c} with only a and b stored give results for a and b, then a NOT_FOUND
    * entry for c.
    */
   public List<BulkItemResponseInfo> deleteApplicationPool(Set<String> applicationPoolIds) {

      // Enforce POOL_MANAGEMENT privilege on atleast one folder for the pool deletion operation
      this.permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.application-pool.delete.permission.error", null,
              List.of(AdminPrivilege.POOL_MANAGEMENT));

      List<BulkItemResponseInfo> result = new ArrayList<>();
      AttrFilter filter = InventoryUtil.buildOrAttrFilter(ApplicationPoolEntityDefinition.OBJECT_GUID, applicationPoolIds);
      Set<String> iconIdSet = new HashSet<>();
      // folderDNPermissionMap caches the permission check result for each folder DN
      Map<String, Boolean> folderDNPermissionMap = new HashMap<>();

      try (DALObjectStore.DALPagedResult pos = readAndDeleteAppPoolStore.filter(filter)) {
         pos.forEach(po -> {
            result.add(deleteApplication(po, applicationPoolIds, iconIdSet, folderDNPermissionMap));
         });
      } catch (DataLayerException e) {
         handleException(e);
      }

      // Icon ids of all deleted pools are gathered during the loop and handed over in one call
      // afterwards.
      if (!iconIdSet.isEmpty()) {
         iconUtil.deleteUnusedIcons(iconIdSet);
      }

      // Process the application pool IDs that were not found in the application pool object store.
      processApplicationPoolIdsNotFoundInObjectStore(applicationPoolIds, result);

      return result;
   }

   /**
    * Single delete: an unknown GUID is a not-found error and other directory failures an
    * unexpected delete error; both throw, so po is set when the shared delete runs with a fresh
    * folder cache.
    */
   public void deleteApplicationPool(String id) {
      DALObjectStore.DALPartialObject po = null;
      Set<String> iconIdSet = new HashSet<>();
      Map<String, Boolean> folderDNPermissionMap = new HashMap<>();

      try {
         po = readAndDeleteAppPoolStore.getByObjectGUID(id);
      } catch (ObjectNotFound e) {
         handleAppPoolEntityNotFound(id, e);
      } catch (DataLayerException e) {
         String errorMessage = "Unable to delete application pool";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("inventory.application-pool.delete.unexpected.error", null, e);
      }

      deleteApplicationPool(po, iconIdSet, folderDNPermissionMap);

      // The deleted pool's icon ids go to deleteUnusedIcons only after the pool itself is gone.
      if (!iconIdSet.isEmpty()) {
         iconUtil.deleteUnusedIcons(iconIdSet);
      }
   }

   /**
    * Removes the global assignment between the GAE and the deleted pool, then lets
    * GAELocalPoolsHelper refresh the GAE and its global icons; the helper bean is fetched from the
    * Spring context on each call.
    */
   private void cleanupGAEAssociationWithAppPool(String gaeDN, String appPoolDN) {
      this.globalAssignmentHelper.deleteGlobalAssignmentForGEAndPool(gaeDN, appPoolDN);
      GAELocalPoolsHelper gaeLocalPoolsHelper = ApplicationContextProvider.getApplicationContext()
                                                                           .getBean(GAELocalPoolsHelper.class);
      gaeLocalPoolsHelper.updateGAEAndGlobalIconsOnLocalPoolRemoval(gaeDN);
   }

   /**
    * Requires POOL_MANAGEMENT on the pool; reading the old info also enforces POOL_VIEW, and that
    * old info is what the update event's diff compares against.
    */
   public void updateApplicationPool(String id, ApplicationPoolUpdateSpec updateSpec) {
      enforcePrivilegesForResourceId(id, PermissionHelper.ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfo applicationPoolInfo =
         getApplicationPoolInfo(ApplicationPoolInfo.class, id, null);
      updateApplicationPool(id, updateSpec, applicationPoolInfo, null);
   }

   public void updateApplicationPoolV2(String id, ApplicationPoolUpdateSpecV2 updateSpec) {
      enforcePrivilegesForResourceId(id, PermissionHelper.ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV3 applicationPoolInfoV3 =
         getApplicationPoolInfo(ApplicationPoolInfoV3.class, id, applicationPoolHelperV3);
      updateApplicationPool(id, updateSpec, applicationPoolInfoV3, applicationPoolHelperV3);
   }

   public void updateApplicationPoolV3(String id, ApplicationPoolUpdateSpecV3 updateSpec) {
      enforcePrivilegesForResourceId(id, PermissionHelper.ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV4 applicationPoolInfoV4 =
         getApplicationPoolInfo(ApplicationPoolInfoV4.class, id, applicationPoolHelperV4);
      // The V4 helper holds the pool's farm ID for the duration of the update
      applicationPoolHelperV4.setFarmId(applicationPoolInfoV4.getFarmId());
      updateApplicationPool(id, updateSpec, applicationPoolInfoV4, applicationPoolHelperV4);
      applicationPoolHelperV4.setFarmId(null);
   }

   public void updateApplicationPoolV5(String id, ApplicationPoolUpdateSpecV4 updateSpec) {
      enforcePrivilegesForResourceId(id, PermissionHelper.ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV5 applicationPoolInfoV5 =
         getApplicationPoolInfo(ApplicationPoolInfoV5.class, id, applicationPoolHelperV5);
      // The V4 helper holds the pool's farm ID for the duration of the update
      applicationPoolHelperV4.setFarmId(applicationPoolInfoV5.getFarmId());
      updateApplicationPool(id, updateSpec, applicationPoolInfoV5, applicationPoolHelperV5);
      applicationPoolHelperV4.setFarmId(null);
   }

   public void updateApplicationPoolV6(String id, ApplicationPoolUpdateSpecV5 updateSpec) {
      enforcePrivilegesForResourceId(id, PermissionHelper.ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV6 applicationPoolInfoV6 =
         getApplicationPoolInfo(ApplicationPoolInfoV6.class, id, applicationPoolHelperV5);
      // The V4 helper holds the pool's farm ID for the duration of the update
      applicationPoolHelperV4.setFarmId(applicationPoolInfoV6.getFarmId());
      updateApplicationPool(id, updateSpec, applicationPoolInfoV6, applicationPoolHelperV6);
      applicationPoolHelperV4.setFarmId(null);
   }

   public void updateApplicationPoolV7(String id, ApplicationPoolUpdateSpecV5 updateSpec) {
      enforcePrivilegesForResourceId(id, PermissionHelper.ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT), "inventory.application-pool.update.permission.error");
      ApplicationPoolInfoV7 applicationPoolInfoV7 =
         getApplicationPoolInfo(ApplicationPoolInfoV7.class, id, applicationPoolHelperV7);
      // The V4 helper holds the pool's farm ID for the duration of the update
      applicationPoolHelperV4.setFarmId(applicationPoolInfoV7.getFarmId());
      updateApplicationPool(id, updateSpec, applicationPoolInfoV7, applicationPoolHelperV7);
      applicationPoolHelperV4.setFarmId(null);
   }

   /**
    * Enforces POOL_VIEW, reads the pool by GUID and resolves its folder GUID. A GUID belonging to
    * another object type fails checkWhetherApplicationPoolExists and is reported as not found,
    * like a missing GUID. Icon ids come straight from the ICON_IDS attribute instead of the
    * DN-to-id map used by listing.
    */
   private <T extends ApplicationPoolInfo> T getApplicationPoolInfo(Class<T> clazz, String id,
                                                                    ApplicationPoolHelper applicationPoolHelper) {
      // Enforce the POOL_VIEW privilege on this application pool
      permissionHelper.enforcePrivilegesForResourceId("inventory.application-pool.read.permission.error", null, id, PermissionHelper.ResourceType.APPLICATION_POOL, Collections.singletonList(AdminPrivilege.POOL_VIEW));

      DALObjectStore.DALPartialObject po = null;
      String folderId = null;
      try {
         po = readAndDeleteAppPoolStore.getByObjectGUID(id);
         checkWhetherApplicationPoolExists(id, po);
         String folderDn = (String) po.get(InventoryEntityDefinition.FOLDER_DN);
         folderId = AdamFolderManager.getInstance().getFolderObjectGUID(vdiContext, folderDn);
      } catch (ObjectNotFound e) {
         // Both handlers throw, so po is non-null after this block.
         handleAppPoolEntityNotFound(id, e);
      } catch (Exception e) {
         this.handleException(e);
      }

      Map<String, String> dnToIdMap = new HashMap<>();
      // The customized icon is found through the pool's CN.
      String customIconId = iconUtil.getCustomizedIconFromLocalLDAPByAppCn(po.getObjectId());
      T info = getInfo(clazz, po, folderId, customIconId, null, dnToIdMap, applicationPoolHelper);
      info.setIconIds(po.get(ApplicationPoolEntityDefinition.ICON_IDS));
      return info;
   }

   /**
    * Maps a partial object onto the requested info class, then fills the source id, folder id,
    * icon ids, customized icon id and the helper's version-specific fields. dnToIdMap is shared
    * across calls that pass the same map, so each source DN is resolved from a row only once.
    */
   private <T extends ApplicationPoolInfo> T getInfo(Class<T> clazz, DALObjectStore.DALPartialObject po,
                                                     String folderId, String customIconId,
                                                     Map<String, String> appIconDnToIdMap,
                                                     Map<String, String> dnToIdMap,
                                                     ApplicationPoolHelper applicationPoolHelper) {
      T info = ApplicationPoolInfoFactory.createInstance(clazz);

      try {
         MappingUtils.read(info, ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY, po);

         String desktopOrFarmDn = (String) po.get(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN);
         String id = dnToIdMap.get(desktopOrFarmDn);

         // SOURCE_TYPE 1 is a desktop-pool source and any other value a farm; the id read from the
         // row is stored under the source DN so later rows with that DN reuse it.
         if (((Integer) po.get(ApplicationPoolEntityDefinition.SOURCE_TYPE)).intValue() == 1) {
            if (id == null) {
               id = (String) po.get(ApplicationPoolEntityDefinition.DESKTOP_POOL_ID);
               dnToIdMap.put(desktopOrFarmDn, id);
            }

            info.setDesktopPoolId(id);
         } else {
            if (id == null) {
               id = (String) po.get(ApplicationPoolEntityDefinition.FARM_ID);
               dnToIdMap.put(desktopOrFarmDn, id);
            }

            info.setFarmId(id);
         }

         info.setAccessGroupId(folderId);

         // Anti-affinity data without patterns is reported as absent rather than as an empty
         // object.
         if (info.getAntiAffinityData() != null
            && info.getAntiAffinityData().getAntiAffinityPatterns() == null) {
            info.setAntiAffinityData(null);
         }

         // Null for a single-pool read, where the caller sets icon ids from ICON_IDS itself.
         if (appIconDnToIdMap != null) {
            Set<String> iconDns = po.get(ApplicationPoolEntityDefinition.ICON_DNS);
            if (iconDns != null) {
               info.setIconIds(iconDns.stream().map(appIconDnToIdMap::get).collect(Collectors.toSet()));
            }
         }

         // At most one customized icon is reported per pool, wrapped in a list.
         if (customIconId != null) {
            List<String> customIconIds = new ArrayList<>();
            customIconIds.add(customIconId);
            info.setCustomizedIconIds(customIconIds);
         }

         if(applicationPoolHelper != null) {
            applicationPoolHelper.postProcessRead(info, po);
         }

      } catch (Exception e) {
         this.handleException(e);
      }

      return info;
   }

   /**
    * Shared update flow: defaults and validates the spec against the pool's current source, runs
    * helper validation, maps the spec onto the pool's update object and writes it. name and
    * displayName start as the id so the audit event still has values if reading oldInfo fails. On
    * success events are built from the diff between oldInfo and the spec; otherwise an
    * update-failed event is sent and the exception propagates, skipping icon processing.
    */
   private <T extends ApplicationPoolUpdateSpec, S extends ApplicationPoolInfo>
      void updateApplicationPool(String id, T updateSpec, S oldInfo, ApplicationPoolHelper applicationPoolHelper) {
      ApplicationPoolCreateOrUpdateHandler util;
      DALObjectStore.DALPartialObject po;
      boolean success = false;
      String name = id;
      String displayName = id;
      try {
         name = oldInfo.getName();
         displayName = oldInfo.getDisplayName();
         // Passing the current display name means a blank one in the spec keeps the existing
         // value.
         defaultIfNullInUpdateSpec(updateSpec, displayName);
         String desktopPoolId = oldInfo.getDesktopPoolId();
         String farmId = oldInfo.getFarmId();
         // The source cannot change on update; the stored desktop pool id decides whether
         // multi-session must stay DISABLED.
         validateUpdateSpec(updateSpec, desktopPoolId);

         if(applicationPoolHelper != null) {
            applicationPoolHelper.validateUpdateSpec(updateSpec);
         }

         util = getApplicationPoolCreateOrUpdateHandler(desktopPoolId, farmId);

         po = updateAppPoolStore.getByObjectGUID(id);
         MappingUtils.write(updateSpec, ApplicationPoolEntityDefinition.APPLICATION_POOL_UPDATE_ENTITY, po);
         // Explicit file-type lists are written only when auto-update is off; validation already
         // rejects a list sent with auto-update on.
         if (Boolean.FALSE.equals(updateSpec.getSupportedFileTypesData().getEnableAutoUpdateFileTypes())) {
            po.set(ApplicationPoolEntityDefinition.UPDATE_FILE_TYPES, updateSpec.getSupportedFileTypesData().getFileTypes());
         }
         if (Boolean.FALSE.equals(updateSpec.getSupportedFileTypesData().getEnableAutoUpdateOtherFileTypes())) {
            po.set(ApplicationPoolEntityDefinition.UPDATE_OTHER_FILE_TYPES, updateSpec.getSupportedFileTypesData().getOtherFileTypes());
         }

         if (applicationPoolHelper != null) {
            applicationPoolHelper.postProcessUpdate(updateSpec, po);
         }

         // One write after the helper has added its attributes.
         po.write();
         success = true;
      } finally {
         Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
         attrs.put(EventAttribute.PROP_VIEW_API_APPLICATION_ID, id);
         attrs.put(EventAttribute.PROP_APPLICATION_ID, name);
         attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, displayName);

         if (success == true) {
            DiffUtils.DiffHandler diffHandler = null;
            if(applicationPoolHelper != null) {
               diffHandler = applicationPoolHelper.getDiffHandler();
            }

            // The helper may supply a diff handler for its version-specific fields; without a
            // helper DiffUtils gets null.
            DiffResult diffResult = DiffUtils.diff(oldInfo, updateSpec, ApplicationPoolEntityDefinition.APPLICATION_POOL_UPDATE_ENTITY, diffHandler);
            eventLogger.createAndSendEvents(EventType.VLSI_APPLICATION_UPDATED, attrs, diffResult);
         } else {
            eventLogger.createAndSendEvent(EventType.VLSI_APPLICATION_UPDATE_FAILED, attrs);
         }
      }
      // Reached only after a successful write.
      processIconsAppPoolUpdate(id, oldInfo, updateSpec, util, po.getObjectId());
   }

   // Enforce a given privilege on the input resource ID of the provided type
   private void enforcePrivilegesForResourceId(String id, PermissionHelper.ResourceType resourceType,
                                               List<AdminPrivilege> adminPrivileges, String errorKey) {
      permissionHelper.enforcePrivilegesForResourceId(
              errorKey, null, id, resourceType, adminPrivileges);
   }

   // Checks privilege on folder given its DN, using folderDNPermissionMap to store
   // permission information on each folder DN. Permission information on each unique
   // folder DN will be fetched at most once
   private void checkPrivilegesForResourceId(String id, List<AdminPrivilege> adminPrivileges,
                                             String folderDN, String errorKey,
                                             Map<String, Boolean> folderDNPermissionMap) {

      // The cache key is the folder DN alone, so each map must serve one privilege list; callers
      // keep separate maps for POOL_MANAGEMENT and FEDERATED_LDAP_MANAGE. Example: three pools in
      // folder F cost one folder check.
      folderDNPermissionMap.computeIfAbsent(folderDN, value -> permissionHelper.checkPrivilegesOnFolderDn(adminPrivileges, folderDN));

      // A denied folder is reported per resource id through the permission helper's
      // insufficient-permission handling, using the cached result for later pools in that folder.
      if (Boolean.FALSE.equals(folderDNPermissionMap.get(folderDN))) {
         permissionHelper.handleInsufficientPermissionError(errorKey, null, id);
      }
   }

   // This method modifies the updateSpec parameter directly, filling in the defaulted values.
   private void defaultIfNullInUpdateSpec(ApplicationPoolUpdateSpec updateSpec,
                                          String displayName) {
      if (StringUtils.isBlank(updateSpec.getDisplayName())) {
         updateSpec.setDisplayName(displayName);
      }

      // Unlike create, a non-DISABLED mode gets no default max here, so validateMultiSessionMode
      // rejects a missing max_multi_sessions on update.
      if (ApplicationPoolEnums.MultiSessionMode.DISABLED == updateSpec.getMultiSessionMode()) {
         updateSpec.setMaxMultiSessions(null);
      }

      ApplicationAntiAffinityData antiAffinityData = updateSpec.getAntiAffinityData();
      // Example: patterns [] with count 2 becomes patterns null and count null; a null block is
      // left null.
      if (antiAffinityData != null && (antiAffinityData.getAntiAffinityPatterns() == null
         || antiAffinityData.getAntiAffinityPatterns().isEmpty())) {
         antiAffinityData.setAntiAffinityPatterns(null);
         antiAffinityData.setAntiAffinityCount(null);
      }
   }

   /**
    * Mirrors the create checks and adds the file-type flags, which must be explicit because update
    * does not default them.
    */
   private void validateUpdateSpec(ApplicationPoolUpdateSpec updateSpec,
                                   String desktopPoolId) {
      if (desktopPoolId != null
         && !ApplicationPoolEnums.MultiSessionMode.DISABLED.equals(updateSpec.getMultiSessionMode())) {
         throw new BadPayloadException("inventory.application-pool.from.desktop-pool.multi_session_mode.disabled.unset.error",
            new Object[] {MULTI_SESSION_MODE, ApplicationPoolEnums.MultiSessionMode.DISABLED.name()});
      }
      ConnectionServerUtil.validateTagsForLocalResources(this.dalContext, updateSpec.getCsRestrictionTags());
      validateShortcutLocation(updateSpec.getCategoryFolderName(), updateSpec.getShortcutLocations());
      validateMultiSessionMode(updateSpec.getEnablePreLaunch(), updateSpec.getMultiSessionMode(),
         updateSpec.getMaxMultiSessions());
      validateSupportedFileTypesData(updateSpec.getSupportedFileTypesData());
   }

   /**
    * Both auto-update flags are required. With auto-update on, the matching explicit list must be
    * absent: enable_auto_update_file_types true with file_types set is rejected, false with
    * file_types set is accepted.
    */
   private void validateSupportedFileTypesData(ApplicationSupportedFileTypesData supportedFileTypesData) {
      if(supportedFileTypesData.getEnableAutoUpdateFileTypes() == null) {
         throw new BadPayloadException("inventory.application-pool.supported_file_types_data.enable_auto_update_file_types.null.error", new Object[] { "enable_auto_update_file_types" });
      }
      if(supportedFileTypesData.getEnableAutoUpdateOtherFileTypes() == null) {
         throw new BadPayloadException("inventory.application-pool.supported_file_types_data.enable_auto_update_other_file_types.null.error", new Object[] { "enable_auto_update_other_file_types" });
      }

      if (Boolean.TRUE.equals(supportedFileTypesData.getEnableAutoUpdateFileTypes())
              && supportedFileTypesData.getFileTypes() != null) {
           throw new BadPayloadException("inventory.application-pool.auto-update.file_types.enabled.error",
                   new Object[] { "file_types", "enable_auto_update_file_types" });
      }
      if (Boolean.TRUE.equals(supportedFileTypesData.getEnableAutoUpdateOtherFileTypes())
              && supportedFileTypesData.getOtherFileTypes() != null) {
           throw new BadPayloadException("inventory.application-pool.auto-update.other_file_types.enabled.error",
                   new Object[] { "other_file_types", "enable_auto_update_other_file_types" });
      }
   }

   /**
    * category_folder_name and shortcut_locations must be given together: locations with a blank
    * folder name, or a folder name without locations, are rejected, and so is a null entry in the
    * locations set.
    */
   private void validateShortcutLocation(String categoryFolderName,
      Set<InventoryEnums.ShortcutLocations> shortcutLocations) {
      if (shortcutLocations != null) {
         if (RestStringUtils.isBlank(categoryFolderName)) {
            throw new BadPayloadException("inventory.category_folder_name.shortcut_locations.set.unset.error",
               new Object[] {"category_folder_name", SHORTCUT_LOCATIONS});
         }
         if (shortcutLocations.stream().anyMatch(Objects::isNull)) {
            throw new BadPayloadException("inventory.shortcut_locations.invalid.error",
               new Object[] {SHORTCUT_LOCATIONS});
         }
      } else if (!RestStringUtils.isBlank(categoryFolderName)){
         throw new BadPayloadException("inventory.category_folder_name.shortcut_locations.set.unset.error",
            new Object[] {"category_folder_name", SHORTCUT_LOCATIONS});
      }
   }

   /**
    * Applies to every mode other than DISABLED, null included: pre-launch must be off and a max
    * session count must be present.
    */
   private void validateMultiSessionMode(boolean enablePreLaunch, ApplicationPoolEnums.MultiSessionMode multiSessionMode,
                                         Integer maxMultiSessions) {
      if (ApplicationPoolEnums.MultiSessionMode.DISABLED != multiSessionMode) {
         if(enablePreLaunch) {
            throw new BadPayloadException("inventory.application-pool.enable_pre_launch.set.multi_session_mode.disabled.unset.error",
               new Object[] { MULTI_SESSION_MODE, ApplicationPoolEnums.MultiSessionMode.DISABLED.name(),
                  "enable_pre_launch", Boolean.TRUE.toString() });
         }
         if (maxMultiSessions == null) {
            throw new BadPayloadException("inventory.application-pool.multi_session_mode.disabled.max_multi_sessions.unset.error",
               new Object[] { "max_multi_sessions", MULTI_SESSION_MODE, ApplicationPoolEnums.MultiSessionMode.DISABLED.name() });
         }
      }
   }

   /**
    * A farm id takes precedence; otherwise the desktop pool handler is built. Both constructors
    * read their source object right away.
    */
   private ApplicationPoolCreateOrUpdateHandler getApplicationPoolCreateOrUpdateHandler(
      String desktopPoolId, String farmId) {
      if (farmId != null) {
         return new ApplicationPoolCreateOrUpdateFromFarmHandler(farmId);
      } else {
         return new ApplicationPoolCreateOrUpdateFromDesktopPoolHandler(desktopPoolId);
      }
   }

     /**
      * Rebuilds the icon set after an update: keeps the pool's current customized icon, fetches
      * icons again from App Volumes Manager or by executable path, and stores the combined DNs. A
      * customized icon that cannot be read is logged and left out. The icon ids held before the
      * update are then passed to deleteUnusedIcons. With no fetched and no customized icon,
      * processIcons writes nothing and ICON_DNS keeps its old value.
      */
     private void processIconsAppPoolUpdate(String id, ApplicationPoolInfo oldInfo,
                                  ApplicationPoolUpdateSpec spec, ApplicationPoolCreateOrUpdateHandler util,
                                  String appObjectId) {
        String executablePath = spec.getExecutablePath();
        String serverGroupDN = util.getServerGroupDN();
        // get the originally customized icon, if it exists
        List<String> customizedIconIds = oldInfo.getCustomizedIconIds();
        List<Icon> fetchedIcons = new ArrayList<>();
        if (customizedIconIds != null && !customizedIconIds.isEmpty()) {
            try {
                // Only the first customized icon id is kept.
                Icon customizedIcon = iconUtil.getIcon(customizedIconIds.get(0));
                fetchedIcons.add(customizedIcon);
            } catch (Exception e) {
                LOGGER.warn("Unable to fetch customized icon for application pool: " + oldInfo.getName(), e);
                // for whatever reason the customized icon could not be fetched, don't do anything
            }
        }

		// Same shortcut rule as on create, using the update spec's shortcut id and the stored
		// pool's farm id.
		boolean avmAssociatedApp = spec instanceof ApplicationPoolUpdateSpecV3
				&& ((ApplicationPoolUpdateSpecV3) spec).getAvmShortcutId() != null
				&& !((ApplicationPoolUpdateSpecV3) spec).getAvmShortcutId().isEmpty();
		String shortCutId = avmAssociatedApp ? ((ApplicationPoolUpdateSpecV3) spec).getAvmShortcutId() : null;

		List<Icon> icons = fetchIcons(executablePath, serverGroupDN, avmAssociatedApp, shortCutId, oldInfo.getFarmId());
        
        // if there are existing customized icons, fetchedIcons should have at least that icon
        processIcons(id, fetchedIcons, appObjectId, icons);

        // delete the previously associated icons that are no longer used
        Set<String> appIcons = oldInfo.getIconIds();
        if (appIcons != null && !appIcons.isEmpty()) {
            iconUtil.deleteUnusedIcons(appIcons);
        }
    }
    
    /**
     * Resolves the farm's App Volumes Manager, asks it for the shortcut, takes the icon id from
     * the shortcut entry whose id matches, then decodes the included entry with that icon id.
     * Example: shortcut '15' with app icon id 7 selects the included entry whose id is '7'.
     * Connection and auth failures are logged at debug level and give an empty list, as does a
     * missing icon id or empty included data.
     */
    private List<Icon> fetchAppVolumesManagerAppIcons(String appShortCutId, String farmId) {
    	try {
			String avmGuid = farmOperationsHelper.getAppVolumesManagerGUID(farmId);
    		DALObjectStore.DALPartialObject avmPo = appVolumesManagerHelper.findAppVolumesManager(avmGuid);
    		AppVolumesManagerDTO dto = appVolumesManagerHelper.createAppVolumesManagerDTO(avmPo);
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
    		
    		if (iconId != null && iconsData != null && !iconsData.isEmpty()) {
    			String iconDataString = null;
    			for (Datum d : iconsData) {
    				if (d.getId().equals(Integer.toString(iconId))) {
    					iconDataString = d.getAttributes().getIconData();
    					break;
    				}
    			}
    			return AppVolumesManagerUtil.getIconListFromAVMIconData(iconDataString);
    		}
    	} catch (AppVolumesManagerException | UnauthorizedException | UserLockedException | NoSuchAlgorithmException e) {
    		LOGGER.debug("Error while connecting to AVM ", e);
    	}
    	return Collections.emptyList();
    }

   /**
    * An App Volumes shortcut takes precedence over discovery by executable path.
    */
   public List<Icon> fetchIcons(String executablePath, String serverGroupDN, boolean avmAssociatedApp, String appShortCutId, String farmId) {
   	return avmAssociatedApp ? fetchAppVolumesManagerAppIcons(appShortCutId, farmId)
            : fetchIconsByAppExePath(executablePath, serverGroupDN);
   }

   /**
    * Merges customized icons into the fetched ones, turns each non-null icon into a DN by reusing
    * an icon entry found by hash or creating one, and writes the DN set only when it is not empty.
    * The set drops duplicate DNs, so an icon both fetched and customized is stored once.
    */
   private void processIcons(String id, List<Icon> customIcons, String appObjectId, List<Icon> fetchedIcons) {
      // update the icons that are associated with this application pool
      Set<String> iconsAssociatedWithApp = new HashSet<>();

      // add in the customized icons
      if(customIcons != null) {
    	  if (fetchedIcons == null) {
  			fetchedIcons = customIcons;
    	  }
    	  else {
    		  // Copied before adding, so the list passed in as fetchedIcons is left as it was.
    		  fetchedIcons = new ArrayList<>(fetchedIcons);
    		  fetchedIcons.addAll(customIcons);
    	  }
      }

      if (fetchedIcons != null) {
         for (Icon icon : fetchedIcons) {
            // add the icon DN
            if (icon != null) {
               // if the icon is already present in the DB, get dn using hash
               String applicationIconDN = iconUtil.getIconDNByHashFromLDAP(icon.getId());
               if(RestStringUtils.isBlank(applicationIconDN)) {
                  // A new icon entry is created and its DN built from the returned CN.
                  String iconCn = iconUtil.createAndGetAppIconCn(icon);
                  applicationIconDN = LocalLDAPObjectStoreFactories.APPLICATION_ICON.getDN(iconCn);
               }
               iconsAssociatedWithApp.add(applicationIconDN);
            }
         }
      }

      if(!iconsAssociatedWithApp.isEmpty()) {
         updateApplicationIconDNs(id, iconsAssociatedWithApp, appObjectId);
      }
   }

   /**
    * Asks application discovery for the icons of the executable on the given server group DN,
    * which for desktop-pool sources is the desktop pool's DN. Discovery errors are logged and give
    * an empty list.
    */
   public List<Icon> fetchIconsByAppExePath(String appExePath, String farmDN) {
      try {
         return ApplicationDiscoverySupport.getInstance().getIconsForFile(farmDN,
                                                                          appExePath);
      } catch (NoServersAvailableException | ApplicationDiscoveryException e) {
         LOGGER.error(e);
         return Collections.emptyList();
      }
   }

   /**
    * Links one customized icon to one pool. Agent icons are rejected, a missing icon is a
    * not-found error, and a previous customized icon is unlinked and passed to deleteUnusedIcons
    * at the end.
    */
   public void addCustomIcon(String id, ApplicationIconAssociateSpec spec) {
      // Enforce POOL_MANAGEMENT privilege on the pool for the add custom icon operation
      permissionHelper.enforcePrivilegesForResourceId(
              "inventory.application-pool.application-icons.add.permission.error", null, id, PermissionHelper.ResourceType.APPLICATION_POOL, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));

      checkIfAgentIcon(spec.getIconId());

      // The icon object is read for its MD5 hash, which the association event carries.
      DALObjectStore.DALPartialObject iconPo = iconUtil.getIconPo(spec.getIconId());

      Map<String, Icon> customIconsMap = new HashMap<>();
	  Map<String, Boolean> gaeFolderDNPermissionMap = new HashMap<>();
      Icon customizedIcon = iconUtil.getIcon(spec.getIconId());
      if (customizedIcon == null) {
         throw new EntityNotFoundException(
            "inventory.application-pool.customized-icon.find.error", null, spec.getIconId());
      }

      // Reads the pool through the icon-DN store and rejects GUIDs of other object types as not
      // found.
      DALObjectStore.DALPartialObject po = getAppPoolIconsPo(id);
      Set<String> iconsToBeDeleted = new HashSet<>();
      associateIcon(id, spec.getIconId(), customizedIcon, po,
         customIconsMap, iconsToBeDeleted, gaeFolderDNPermissionMap);

      eventLogger.createAndSendEvent(EventType.VLSI_APPLICATION_ICON_ASSOCIATION_CREATED,
         Map.of(EventAttribute.PROP_APPLICATION_ICON_HASH, iconPo.get(ApplicationIconEntityDefinition.MD5HASH)));

      iconUtil.deleteUnusedIcons(iconsToBeDeleted);
   }

   /**
    * When the icon already is the pool's customized icon, only the global side is refreshed.
    * Otherwise the old customized icon leaves the pool's icon DNs and is marked for deletion, the
    * new icon DN is added and written, and the pool's GAE, if any, receives the icon.
    */
   public void associateIcon(String appId, String iconId, Icon customizedIcon, DALObjectStore.DALPartialObject po,
                             Map<String, Icon> customIconsMap, Set<String> iconsToBeDeleted,
                             Map<String, Boolean> gaeFolderDNPermissionMap) {
      String customIconGuid = iconUtil.getCustomizedIconFromLocalLDAPByAppCn(po.getObjectId());
      String folderDn = (String) po.get(InventoryEntityDefinition.FOLDER_DN);

      // handle local LDAP association
      if (customIconGuid != null) {
         if (iconId.equals(customIconGuid)) {
            // Icon is already associated; check only for global assignment
            handleGlobalAssociation(po.getObjectId(), iconId, gaeFolderDNPermissionMap, folderDn);
            return;
         }
         removeLocalAssociation(po, appId, customIconGuid, customIconsMap);
         iconsToBeDeleted.add(customIconGuid);
      }
      Set<String> iconsAssociatedWithApp = po.get(ApplicationPoolEntityDefinition.ICON_DNS);
      if (iconsAssociatedWithApp == null) {
         iconsAssociatedWithApp = new HashSet<>();
      }
      iconsAssociatedWithApp.add(customizedIcon.getIconDN());
      updateApplicationIconDNs(appId, iconsAssociatedWithApp, po.getObjectId());

      // handle global LDAP association
      handleGlobalAssociation(po.getObjectId(), iconId, gaeFolderDNPermissionMap, folderDn);
   }

   /**
    * Does nothing when the pool has no GAE or federation is off. Otherwise FEDERATED_LDAP_MANAGE
    * is checked against the pool's folder, cached per folder DN, before GAELocalPoolsHelper
    * applies the icon to the GAE.
    */
   private void handleGlobalAssociation(String appPoolCN, String iconGuid,
                                        Map<String, Boolean> gaeFolderDNPermissionMap, String folderDn) {

      String gaeDN = getGAEDN(appPoolCN);
      if (gaeDN == null) {
         return;
      }

      String gaeId = globalAssignmentHelper.getGAEIdFromDN(gaeDN);
      checkPrivilegesForResourceId(gaeId, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE), folderDn,
              "inventory.application-pool.application-icons.to.global-application-entitlement.add.permission.error", gaeFolderDNPermissionMap);

      GAELocalPoolsHelper gaeLocalPoolsHelper = ApplicationContextProvider.getApplicationContext()
                                                                          .getBean(GAELocalPoolsHelper.class);
      gaeLocalPoolsHelper.handleCustomizedIcon(gaeDN, iconUtil.getIcon(iconGuid));
   }

   /**
    * Single-pool removal with fresh caches; all privilege checks happen inside
    * removeAssociatedCustomIcon.
    */
   public void removeCustomIcon(String id) {
      Map<String, Icon> customIconsMap = new HashMap<>();
      Map<String, DALObjectStore.DALPartialObject> ldapPOs = new HashMap<>();
      Map<String, Boolean> folderDNPermissionMap = new HashMap<>();
      Map<String, Boolean> gaeFolderDNPermissionMap = new HashMap<>();

      DALObjectStore.DALPartialObject po = getAppPoolIconsPo(id);
      Set<String> iconsToBeDeleted = new HashSet<>();
      removeAssociatedCustomIcon(id, po, customIconsMap, iconsToBeDeleted, ldapPOs, folderDNPermissionMap, gaeFolderDNPermissionMap);
      iconUtil.deleteUnusedIcons(iconsToBeDeleted);
   }

   /**
    * Checks POOL_MANAGEMENT on the pool's folder and, when the pool has a GAE,
    * FEDERATED_LDAP_MANAGE, both before looking for the icon, so a caller without rights gets a
    * permission error rather than a missing-icon error. The global association goes before the
    * local one. ldapPOs holds each icon object read, so a bulk run over ten pools sharing one icon
    * reads it once yet sends one removal event per pool.
    */
   public void removeAssociatedCustomIcon(String id, DALObjectStore.DALPartialObject po, Map<String, Icon> customIconsMap,
                                           Set<String> iconsToBeDeleted, Map<String, DALObjectStore.DALPartialObject> ldapPOs,
                                          Map<String, Boolean> folderDNPermissionMap, Map<String, Boolean> gaeFolderDNPermissionMap) {
      String folderDn = (String) po.get(InventoryEntityDefinition.FOLDER_DN);
      checkPrivilegesForResourceId(id, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT), folderDn, "inventory.application-pool.application-icons.remove.association.permission.error", folderDNPermissionMap);
      String gaeDN = getGAEDN(po.getObjectId());
      if (gaeDN != null) {
         String gaeId = globalAssignmentHelper.getGAEIdFromDN(gaeDN);
         checkPrivilegesForResourceId(gaeId, List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE), folderDn,
                 "inventory.application-pool.application-icons.from.global-application-entitlement.remove.permission.error", gaeFolderDNPermissionMap);
      }

      String customIconGuid = iconUtil.getCustomizedIconFromLocalLDAPByAppCn(po.getObjectId());
      if (customIconGuid == null) {
         throw new BadPayloadException("inventory.application-pool.customized-icon.not.found.error", null);
      }

      // The global association is removed only when the GAE has a customized icon entry of its
      // own.
      if (gaeDN != null) {
         String globalCustomIconCN = iconUtil.getCustomizedIconCNFromGlobalLDAPByGaeDn(gaeDN);
         if (globalCustomIconCN != null) {
            removeGAEAssociation(gaeDN, GlobalLDAPObjectStoreFactories.APPLICATION_ICONS.getDN(globalCustomIconCN));
         }
      }
      removeLocalAssociation(po, id, customIconGuid, customIconsMap);
      DALObjectStore.DALPartialObject currPo;
      if (ldapPOs.containsKey(customIconGuid)) {
         currPo = ldapPOs.get(customIconGuid);
         eventLogger.createAndSendEvent(EventType.VLSI_APPLICATION_ICON_ASSOCIATION_REMOVED,
                 Map.of(EventAttribute.PROP_APPLICATION_ICON_HASH, currPo.get(ApplicationIconEntityDefinition.MD5HASH)));
      } else {
         currPo = iconUtil.getIconPo(customIconGuid);
         eventLogger.createAndSendEvent(EventType.VLSI_APPLICATION_ICON_ASSOCIATION_REMOVED,
                 Map.of(EventAttribute.PROP_APPLICATION_ICON_HASH, currPo.get(ApplicationIconEntityDefinition.MD5HASH)));
         ldapPOs.put(customIconGuid, currPo);
      }
      iconsToBeDeleted.add(customIconGuid);
   }

   /**
    * Per-pool step of a bulk association: checks POOL_MANAGEMENT on the pool's folder, links the
    * icon, and turns permission, not-found and payload errors into 403, 404 and 400 entries.
    * Not-found errors about the icon itself are not kept per pool, since they apply to every pool.
    * The pool id is taken out of the spec's id set so it is not later reported as missing.
    */
   private BulkItemResponseInfo applicationIconAssociate(DALObjectStore.DALPartialObject po, Icon customizedIcon,
                                                         Map<String, Icon> customizedIcons,
                                                         Set<String> iconsToBeDeleted,
                                                         Map<String, Boolean> folderDNPermissionMap,
                                                         Map<String, Boolean> gaeFolderDNPermissionMap,
                                                         ApplicationIconBulkAssociateSpec spec) {
      BulkItemResponseInfo result;
      String id = po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);

      String iconId = spec.getIconId();
      Set<String> appPoolIds = spec.getApplicationPoolIds();

      try {
         String folderDn = (String) po.get(InventoryEntityDefinition.FOLDER_DN);
         checkPrivilegesForResourceId(id, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT),
                 folderDn, "inventory.application-pool.application-icons.associate.permission.error", folderDNPermissionMap);
         associateIcon(id, iconId, customizedIcon, po,
            customizedIcons, iconsToBeDeleted, gaeFolderDNPermissionMap);
         result = new BulkItemResponseInfo(id, HttpStatus.OK);
      } catch (InsufficientPermissionException e) {
         result = new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, e);
      } catch (EntityNotFoundException e) {
         if (e.getErrorKey().equals("inventory.application-pool.customized-icon.find.error")
                 || e.getErrorKey().equals("inventory.application-icon.find.error")) {
            //Need to return 404 when one of the icons that are being associated
            //are missing
            throw e;
         }
         result = new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, e);
      } catch (BadPayloadException e) {
         result = new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, e);
      }
      // The id comes from the partial object and is checked before removal.
      if (id != null)
         appPoolIds.remove(id);
      return result;
   }

   public List<BulkItemResponseInfo> bulkAssociateApplicationIcon(
      ApplicationIconBulkAssociateSpec spec) {

      // Enforce privilege --
      // For custom icon association [requires] POOL_MANAGEMENT permission but when
      // the custom icon is shared under global entitlement [requires] FEDERATED_LDAP_MANAGE permission.
      // Enforce POOL_MANAGEMENT privilege and FEDERATED_LDAP_MANAGE privilege on any folder as it is not known apriori.
      // Note: The global and local permissions on the icon is evaluated once for every unique folderDn in the for
      // loop, since bulk operation is allowed across folders. So the required permission information will be available
      // in either of the maps
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
              "inventory.application-pool.application-icons.add.permission.error", null, null, List.of(AdminPrivilege.POOL_MANAGEMENT, AdminPrivilege.FEDERATED_LDAP_MANAGE));

      Set<String> applicationPoolIds = spec.getApplicationPoolIds();

      // Agent icons are rejected before any pool is read.
      checkIfAgentIcon(spec.getIconId());

      Icon customizedIcon = iconUtil.getIcon(spec.getIconId());
      if(customizedIcon == null) {
         throw new EntityNotFoundException(
            "inventory.application-pool.customized-icon.find.error", null, spec.getIconId());
      }

      DALObjectStore.DALPartialObject iconPo = iconUtil.getIconPo(spec.getIconId());

      Map<String, Icon> customIconsMap = new HashMap<>();
      Set<String> iconsToBeDeleted = new HashSet<>();
      boolean success = false;
      List<BulkItemResponseInfo> result = new ArrayList<>();
      // folderDNPermissionMap holds view for a folder DN and gaeFolderDNPermissionMap holds view for a GAEDN in that folder
      Map<String, Boolean> folderDNPermissionMap = new HashMap<>();
      Map<String, Boolean> gaeFolderDNPermissionMap = new HashMap<>();

      // One OR filter over all requested GUIDs fetches the pools in a single query.
      AttrFilter filter = InventoryUtil.buildOrAttrFilter(ApplicationPoolEntityDefinition.OBJECT_GUID, applicationPoolIds);

      try (DALObjectStore.DALPagedResult pos = readAndDeleteAppPoolStore.filter(filter)) {
         for (DALObjectStore.DALPartialObject po : pos) {
            BulkItemResponseInfo res = applicationIconAssociate(po, customizedIcon, customIconsMap,
               iconsToBeDeleted, folderDNPermissionMap, gaeFolderDNPermissionMap, spec);
            result.add(res);

            // A single association event is sent if at least one pool succeeded, not one per pool.
            if (res.getStatusCode() == HttpStatus.OK.value()) {
               success = true;
            }
         }
      } catch (Exception e) {
         // Any exception escaping the loop becomes an unexpected-server error.
         this.handleException(e);
      }

      // Process application pool IDs that were not found in the application pool object store.
      processApplicationPoolIdsNotFoundInObjectStore(applicationPoolIds, result);

      if (success) {
         eventLogger.createAndSendEvent(EventType.VLSI_APPLICATION_ICON_ASSOCIATION_CREATED,
            Map.of(EventAttribute.PROP_APPLICATION_ICON_HASH, iconPo.get(ApplicationIconEntityDefinition.MD5HASH)));
      }

      if (!iconsToBeDeleted.isEmpty()) {
         iconUtil.deleteUnusedIcons(iconsToBeDeleted);
      }

      return result;
   }

   /**
    * Same status mapping as applicationIconAssociate, but every EntityNotFoundException stays a
    * per-pool 404; the id is removed from the set in all handled cases.
    */
   private BulkItemResponseInfo removeApplicationIconAssociation(DALObjectStore.DALPartialObject po,
                                                                 Set<String> applicationPoolIds,
                                                                 Map<String, Icon> customIconsMap,
                                                                 Set<String> iconsToBeDeleted,
                                                                 Map<String, DALObjectStore.DALPartialObject> ldapPOs,
                                                                 Map<String, Boolean> folderDNPermissionMap,
                                                                 Map<String, Boolean> gaeFolderDNPermissionMap) {
      BulkItemResponseInfo responseInfos;
      String id = po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);

      try {
         removeAssociatedCustomIcon(id, po, customIconsMap, iconsToBeDeleted, ldapPOs, folderDNPermissionMap, gaeFolderDNPermissionMap);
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

   public List<BulkItemResponseInfo> bulkRemoveAssociations(
      ApplicationIconRemoveAssociationSpec spec) {

      // Enforce privilege --
      // For custom icon association [requires] POOL_MANAGEMENT permission but when
      // the custom icon is shared under global entitlement [requires] FEDERATED_LDAP_MANAGE permission.
      // Enforce POOL_MANAGEMENT privilege and FEDERATED_LDAP_MANAGE on any folder as it is not known apriori.
      // Note: The global and local permissions on the icon is evaluated once for every unique folderDn in the for
      // loop, since bulk operation is allowed across folders. So the required permission information will be available
      // in either of the maps
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
              "inventory.application-pool.application-icons.remove.association.permission.error", null, null, List.of(AdminPrivilege.POOL_MANAGEMENT, AdminPrivilege.FEDERATED_LDAP_MANAGE));

      Set<String> appPoolIds = spec.getApplicationPoolIds();

      List<BulkItemResponseInfo> responseInfos = new ArrayList<>();
      Map<String, Icon> customIconsMap = new HashMap<>();
      // icon objects already read, keyed by icon GUID
      Map<String, DALObjectStore.DALPartialObject> ldapPOs = new HashMap<>();
      Set<String> iconsToBeDeleted = new HashSet<>();
      // folderDNPermissionMap holds view for a folder DN and gaeFolderDNPermissionMap holds view for a GAEDN in that folder
      Map<String, Boolean> folderDNPermissionMap = new HashMap<>();
      Map<String, Boolean> gaeFolderDNPermissionMap = new HashMap<>();

      // One OR filter fetches all requested pools; ids not matched stay in appPoolIds and become
      // NOT_FOUND entries afterwards.
      AttrFilter filter = InventoryUtil.buildOrAttrFilter(ApplicationPoolEntityDefinition.OBJECT_GUID, appPoolIds);

      try (DALObjectStore.DALPagedResult pos = readAndDeleteAppPoolStore.filter(filter)) {
         for (DALObjectStore.DALPartialObject po : pos) {
            responseInfos.add(removeApplicationIconAssociation(po, appPoolIds, customIconsMap,
               iconsToBeDeleted, ldapPOs, folderDNPermissionMap, gaeFolderDNPermissionMap));
         }
      } catch (Exception e) {
         this.handleException(e);
      }

      // Process application pool IDs that were not found in the application pool object store.
      processApplicationPoolIdsNotFoundInObjectStore(appPoolIds, responseInfos);

      if (!iconsToBeDeleted.isEmpty()) {
         iconUtil.deleteUnusedIcons(iconsToBeDeleted);
      }
      return responseInfos;
   }
   /**
    * An icon whose source is HORIZON_AGENT cannot become a customized icon; a null info skips the
    * check.
    */
   private void checkIfAgentIcon(String iconId) {
      // Icons coming from the Horizon agent cannot be associated as customized icons
      ApplicationIconInfo appIconInfo = appIconService.getApplicationIcon(iconId);
      if (appIconInfo != null && appIconInfo.getIconSource().equals(ApplicationIconEnums.IconSource.HORIZON_AGENT)) {
         throw new BadPayloadException("inventory.application-pool.customized-icon.associate.error", null);
      }
   }

   /**
    * Enable and disable share one path and differ only in the target state.
    */
   public List<BulkItemResponseInfo> enableApplicationPools(Set<String> applicationPoolIds) {
      return updateState(applicationPoolIds, true);
   }

   public List<BulkItemResponseInfo> disableApplicationPools(Set<String> applicationPoolIds) {
      return updateState(applicationPoolIds, false);
   }

   /**
    * A folder-level POOL_ENABLE check gates the request; each id is then handled on its own, in
    * the set's iteration order, and one failure does not stop the others.
    */
   private List<BulkItemResponseInfo> updateState(Set<String> applicationPoolIds, boolean isEnable) {
      // Enforce POOL_ENABLE privilege on one of the folders for the update operation
      permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.application-pool.enable.permission.error", null,
              List.of(AdminPrivilege.POOL_ENABLE));

      return applicationPoolIds.stream()
         .map(applicationPoolId -> updateState(applicationPoolId, isEnable))
         .collect(Collectors.toList());
   }

   /**
    * Reads the pool, confirms it is an application object, checks POOL_ENABLE on it, and writes
    * ENABLED only when the value changes. Example: enabling an already enabled pool gives 409 with
    * no write and no event. Permission, missing-object and directory errors become 403, 404 and
    * 500 entries instead of failing the whole request.
    */
   private BulkItemResponseInfo updateState(String applicationPoolId, boolean enable) {
      String name;
      String displayName;
      BulkItemResponseInfo bulkItemResponseInfo;

      try {
         DALObjectStore.DALPartialObject oldPo = readAndDeleteAppPoolStore.getByObjectGUID(applicationPoolId);
         checkWhetherApplicationPoolExists(applicationPoolId, oldPo);
         enforcePrivilegesForResourceId(applicationPoolId, PermissionHelper.ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_ENABLE), "inventory.application-pool.enable.permission.error");
         name = oldPo.getObjectId();
         displayName = oldPo.get(ApplicationPoolEntityDefinition.DISPLAY_NAME);
         boolean isAlreadyEnabled = (boolean) oldPo.get(ApplicationPoolEntityDefinition.ENABLED);

         if (enable && isAlreadyEnabled) {
            bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.enable.conflict.error",
               null, applicationPoolId, HttpStatus.CONFLICT);
         } else if (!enable && !isAlreadyEnabled) {
            bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.disable.conflict.error",
               null, applicationPoolId, HttpStatus.CONFLICT);
         } else {
            // The write goes through the update store, addressed by CN rather than GUID.
            DALObjectStore.DALPartialObject po = updateAppPoolStore.get(oldPo.getObjectId());
            po.set(ApplicationPoolEntityDefinition.ENABLED, enable);
            po.write();
            bulkItemResponseInfo = new BulkItemResponseInfo(applicationPoolId, HttpStatus.OK);

            // One change is recorded with the new value as text, e.g. 'false' when disabling.
            List<ChangeDescription> changes = new ArrayList<>();
            changes.add(new ChangeDescription("enable", ChangeDescription.ChangeType.MODIFY,
               Objects.toString(enable)));
            Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            attrs.put(EventAttribute.PROP_VIEW_API_APPLICATION_ID, applicationPoolId);
            attrs.put(EventAttribute.PROP_APPLICATION_ID, name);
            attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, displayName);
            eventLogger.createAndSendEventsWithCommonAttributes(
               EventType.VLSI_APPLICATION_UPDATED, changes, attrs);
         }
      } catch (InsufficientPermissionException e) {
         LOGGER.error(e.getMessage(), e);
         bulkItemResponseInfo = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(),
                 applicationPoolId, HttpStatus.FORBIDDEN);
      } catch (ObjectNotFound e) {
         bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.find.error", null,
            applicationPoolId, HttpStatus.NOT_FOUND);
      } catch (DataLayerException e) {
         bulkItemResponseInfo = new BulkItemResponseInfo("inventory.application-pool.enable.unexpected.error",
            null, applicationPoolId, HttpStatus.INTERNAL_SERVER_ERROR);
      }

      return bulkItemResponseInfo;
   }

   /**
    * Loads a pool through the icon-DN store; missing or non-application objects become a not-found
    * error, other directory failures an unexpected-server error.
    */
   private DALObjectStore.DALPartialObject getAppPoolIconsPo(String appId) {
      DALObjectStore.DALPartialObject po = null;
      try {
         po = iconDNsObjectStore.getByObjectGUID(appId);
         checkWhetherApplicationPoolExists(appId, po);
      } catch (ObjectNotFound e) {
         handleAppPoolEntityNotFound(appId, e);
      } catch (DataLayerException e) {
         handleException(e);
      }

      return po;
   }

   /**
    * A GUID lookup can return an object of another class; anything that is not an application
    * object is treated as missing by throwing ObjectNotFound, which callers turn into not-found.
    */
   private void checkWhetherApplicationPoolExists(String id, DALObjectStore.DALPartialObject po) {
      if (LocalLDAPObjectStoreFactories.APPLICATION.isInstance(po)) {
         return;
      }

      throw new ObjectNotFound("Requested application pool does not exist. ID: " + id);
   }

   /**
    * Runs after the per-item steps have removed every id they handled, so each id still present
    * gets a 404 entry.
    */
   private void processApplicationPoolIdsNotFoundInObjectStore(Set<String> applicationPoolIds,
                                                               List<BulkItemResponseInfo> result) {
      applicationPoolIds.forEach(id -> {
         result.add(new BulkItemResponseInfo("inventory.application-pool.find.error", null, id,
                                             HttpStatus.NOT_FOUND));
      });
   }

   /**
    * Always throws, so code following a call to it is not reached.
    */
   private void handleException(Exception e) {
      String errorMessage = "Unable to read the requested application pool entity";
      LOGGER.trace(errorMessage, e);
      throw new UnexpectedServerException("inventory.application-pool.read.unexpected.error", null, e);
   }

   /**
    * Removes the customized icon from the icons associated with the application pool.
    */
   private void removeLocalAssociation(DALObjectStore.DALPartialObject appPo, String appId,
         String customIconGuid, Map<String, Icon> customIconsMap) {
      // only remove icons that are customized
      Icon customizedIcon;
      // Icons are cached by GUID in customIconsMap, so bulk runs read each icon once.
      if (customIconsMap.containsKey(customIconGuid)) {
         customizedIcon = customIconsMap.get(customIconGuid);
      } else {
         customizedIcon = iconUtil.getIcon(customIconGuid);
         customIconsMap.put(customIconGuid, customizedIcon);
      }

      // An icon with a blank source is rejected as a system icon and cannot be unlinked here.
      if (RestStringUtils.isBlank(customizedIcon.getIconSource())) {
         throw new BadPayloadException("inventory.application-pool.system.icons.remove.error", null);
      }
      Set<String> iconsAssociatedWithApp = appPo.get(ApplicationPoolEntityDefinition.ICON_DNS);
      // Writes only when the DN is present; otherwise the pool is left untouched.
      if (iconsAssociatedWithApp != null && iconsAssociatedWithApp.contains(customizedIcon.getIconDN())) {
         iconsAssociatedWithApp.remove(customizedIcon.getIconDN());
         updateApplicationIconDNs(appId, iconsAssociatedWithApp, appPo.getObjectId());
      }
   }

   /**
    * Replaces the pool's whole ICON_DNS set, addressing the object by CN; the GUID only feeds the
    * not-found error.
    */
   private void updateApplicationIconDNs(String applicationPoolId, Set<String> iconDNs, String appObjectId) {
      DALObjectStore.DALPartialObject po;

      try {
         po = iconDNsObjectStore.get(appObjectId);
         po.set(ApplicationPoolEntityDefinition.ICON_DNS, iconDNs);
         po.write();
      } catch (ObjectNotFound e) {
         handleAppPoolEntityNotFound(applicationPoolId, e);
      }
   }

   /**
    * Always throws a not-found error carrying the pool id.
    */
   private void handleAppPoolEntityNotFound(String id, ObjectNotFound e) {
      String errorMessage = "Requested application pool entity does not exist";
      LOGGER.trace(errorMessage, e);
      throw new EntityNotFoundException("inventory.application-pool.find.error", null, id);
   }

   /**
    * Null whenever pod federation is not initialized, which callers treat as no linked GAE.
    */
   public String getGAEDN(String appPoolCN) {
      String gaeDN = null;
         if (FederationUtil.isPodFederationInitialized()) {
            gaeDN = this.globalAssignmentHelper.getGlobalApplicationEntitlementDNForPool(appPoolCN);
         }
      return gaeDN;
   }

   /**
    * Expected precondition :- the association between the gaeDN and iconDN exist
    */
   private void removeGAEAssociation(String gaeDN, String iconDN) {
      GAELocalPoolsHelper gaeLocalPoolsHelper = ApplicationContextProvider.getApplicationContext()
                                                                          .getBean(GAELocalPoolsHelper.class);
      gaeLocalPoolsHelper.removeIconAssociation(gaeDN, iconDN);
   }

   /**
    * The name is available only if all three checks pass; evaluation stops at the first failure,
    * in the order tracker, RDS desktop pools, application pools.
    */
   public NameAvailabilityInfo checkApplicationPoolNameAvailability(String applicationPoolName) {

      // Enforce POOL_VIEW privileges on any folder as the name should be checked across all folders
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
              "inventory.resource.name.availability.check.permission.error", null, null, List.of(AdminPrivilege.POOL_VIEW));

      boolean available = checkNameUniquenessFromTracker(applicationPoolName)
         && checkNameUniquenessAcrossRDSPools(applicationPoolName)
         && checkNameUniquenessAcrossApplicationPools(applicationPoolName);

      final NameAvailabilityInfo nameAvailabilityInfo = new NameAvailabilityInfo();
      nameAvailabilityInfo.setAvailable(available);

      return nameAvailabilityInfo;
   }

   private boolean checkNameUniquenessFromTracker(String desktopPoolName) {
      return nameAvailabilityHelper.checkIfApplicationNameIsUniqueFromTracker(desktopPoolName);
   }

   private boolean checkNameUniquenessAcrossRDSPools(String desktopPoolName) {
      // Application pool names must also be unique against RDS desktop pool names.
      return nameAvailabilityHelper.checkIfNameIsUniqueInEntityDefinition(DesktopPoolEntityDefinition.RDS_POOL_NAME_ENTITY,
         desktopPoolName, DesktopPoolEntityDefinition.POOL_NAME);
   }

   private boolean checkNameUniquenessAcrossApplicationPools(String desktopPoolName) {
      return nameAvailabilityHelper.checkIfNameIsUniqueInEntityDefinition(
         ApplicationPoolEntityDefinition.APPLICATION_POOL_NAME_ENTITY, desktopPoolName, ApplicationPoolEntityDefinition.NAME);
   }

   /**
    * Bulk wrapper around the shared delete: success is 204, and permission, not-found and
    * unexpected errors become 403, 404 and 500 entries. The id is removed from applicationPoolIds
    * in every case handled here.
    */
   private BulkItemResponseInfo deleteApplication(DALObjectStore.DALPartialObject po,
                                                  Set<String> applicationPoolIds, Set<String> iconIdSet,
                                                  Map<String, Boolean> folderDNPermissionMap ) {
      BulkItemResponseInfo bulkItemResponseInfoResult;
      String id = po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);
      try {
         deleteApplicationPool(po, iconIdSet, folderDNPermissionMap);
         bulkItemResponseInfoResult = new BulkItemResponseInfo(id, HttpStatus.NO_CONTENT);
      } catch (InsufficientPermissionException e) {
         LOGGER.error(e.getMessage(), e);
         bulkItemResponseInfoResult = new BulkItemResponseInfo(e.getErrorKey(), e.getArgs(),
                 id, HttpStatus.FORBIDDEN);
      } catch (EntityNotFoundException e) {
         bulkItemResponseInfoResult = new BulkItemResponseInfo("inventory.application-pool.find.error", null,
            id, HttpStatus.NOT_FOUND);
      } catch (UnexpectedServerException e) {
         bulkItemResponseInfoResult = new BulkItemResponseInfo("inventory.application-pool.delete.unexpected.error", null,
            id, HttpStatus.INTERNAL_SERVER_ERROR);
      }
      applicationPoolIds.remove(id);
      return bulkItemResponseInfoResult;
   }

   /**
    * Checks the object type and POOL_MANAGEMENT on its folder, captures name, display name, icon
    * ids and GAE DN, then deletes the object. The event goes out only after a successful delete.
    * Icon ids are added to iconIdSet for the caller to clean up, and a linked GAE loses its
    * assignment to the pool, whose DN is rebuilt from the captured CN.
    */
   private void deleteApplicationPool(DALObjectStore.DALPartialObject po, Set<String> iconIdSet,
         Map<String, Boolean> folderDNPermissionMap) {
      Set<String> iconIds = null;
      String gaeDN = null;
      String id = po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);
      // Default to the id so the event has values; they are replaced before the delete.
      String name = id;
      String displayName = id;

      try {
         checkWhetherApplicationPoolExists(id, po);
         String folderDN = po.get(InventoryEntityDefinition.FOLDER_DN);
         checkPrivilegesForResourceId(id, List.of(AdminPrivilege.POOL_MANAGEMENT), folderDN, "inventory.application-pool.delete.permission.error", folderDNPermissionMap);
         name = po.getObjectId();
         displayName = po.get(ApplicationPoolEntityDefinition.DISPLAY_NAME);
         iconIds = po.get(ApplicationPoolEntityDefinition.ICON_IDS);
         // Captured before the delete, since the GAE cleanup afterwards needs it.
         gaeDN = getGAEDN(po.getObjectId());
         po.delete();
      } catch (ObjectNotFound e) {
         handleAppPoolEntityNotFound(id, e);
      } catch (DataLayerException e) {
         String errorMessage = "Unable to delete application pool";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("inventory.application-pool.delete.unexpected.error", null, e);
      }

      EventType eventType = EventType.VLSI_APPLICATION_DELETED;
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_VIEW_API_APPLICATION_ID, id);
      attrs.put(EventAttribute.PROP_APPLICATION_ID, name);
      attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, displayName);
      eventLogger.createAndSendEvent(eventType, attrs);

      if (iconIds != null) {
         iconIdSet.addAll(iconIds);
      }

      if (gaeDN != null) {
         cleanupGAEAssociationWithAppPool(gaeDN, LocalLDAPObjectStoreFactories.APPLICATION.getDN(po.getObjectId()));
      }
   }

   /**
    * Handler for pools published from a desktop pool: reads the pool's name and folder once at
    * construction and takes the remoting flag from the desktop tracker.
    */
   private class ApplicationPoolCreateOrUpdateFromDesktopPoolHandler implements ApplicationPoolCreateOrUpdateHandler {

      private final DALObjectStore.DALPartialObject desktopPoolPO;

      ApplicationPoolCreateOrUpdateFromDesktopPoolHandler(String desktopPoolId) {
         Collection<AttrDefn<?>> attrDefns =
            AttrDefn.asList(DesktopPoolEntityDefinition.POOL_NAME, InventoryEntityDefinition.FOLDER_DN);
         this.desktopPoolPO = DesktopPoolUtil.getDesktopPoolPO(desktopPoolId, attrDefns);
      }

      @Override
      public String getFolderDn() {
         // A source without a folder attribute belongs to the root folder.
         String folderDn = desktopPoolPO.get(InventoryEntityDefinition.FOLDER_DN);
         if (folderDn == null) {
            return ROOT_FOLDER_DN;
         } else {
            return folderDn;
         }
      }

      @Override
      public Set<String> getMachineOrRdsServerDNSet() {

         return DesktopPoolUtil.getMachinesAssociatedWithPool(getServerGroupDN());
      }

      @Override
      public String getServerGroupDN() {
         // The server group DN is the desktop pool's DN, built from its POOL_NAME.
         return LocalLDAPObjectStoreFactories.POOL.getDN((String) desktopPoolPO.get(DesktopPoolEntityDefinition.POOL_NAME));
      }

      @Override
      public boolean isApplicationRemotingEnabled() {
         // Looks the pool up by CN in the tracker; an untracked pool counts as remoting disabled.
         final String cn = this.desktopPoolPO.getObjectId();
         final PoolInformation pool = DesktopTracker.getInstance().getPoolInformationByCn(cn);

         if (pool != null) {
            return pool.isApplicationRemotingEnabled();
         }
         return false;
      }
   }

   /**
    * Handler for farm-backed pools: reads the farm name, folder and RDS server DNs at
    * construction; application remoting is always reported as enabled.
    */
   private class ApplicationPoolCreateOrUpdateFromFarmHandler
         implements ApplicationPoolCreateOrUpdateHandler {

      private final String farmId;
      private final DALObjectStore.DALPartialObject farmPO;

      ApplicationPoolCreateOrUpdateFromFarmHandler(String farmId) {
         Collection<AttrDefn<?>> attrDefns =
            AttrDefn.asList(FarmEntityDefinition.FARM_NAME, InventoryEntityDefinition.FOLDER_DN, FarmEntityDefinition.RDS_SERVER_DNS);
         this.farmId = farmId;
         this.farmPO = farmUtil.getFarmPO(farmId, attrDefns);
      }

      @Override
      public String getFolderDn() {
         // As with desktop pools, a farm without a folder attribute maps to the root folder.
         String folderDn = farmPO.get(InventoryEntityDefinition.FOLDER_DN);
         if (folderDn == null) {
            return ROOT_FOLDER_DN;
         } else {
            return folderDn;
         }
      }

      @Override
      public String getServerGroupDN() {
         return LocalLDAPObjectStoreFactories.FARM.getDN((String) farmPO.get(FarmEntityDefinition.FARM_NAME));
      }

      @Override
      public Set<String> getMachineOrRdsServerDNSet() {
         return getRDSServersAssociatedWithFarm(farmId,
            farmPO.get(FarmEntityDefinition.RDS_SERVER_DNS));
      }

      /**
       * A farm with no RDS servers is rejected with the farm id; otherwise the DN list is returned
       * as a set, dropping duplicates.
       */
      private Set<String> getRDSServersAssociatedWithFarm(String farmId,
                                                          List<String> rdsServerDNs) {
         if (rdsServerDNs != null && !rdsServerDNs.isEmpty()) {
            Set<String> rdsServerDNSet = new HashSet<String>();
            rdsServerDNSet.addAll(rdsServerDNs);
            return rdsServerDNSet;
         } else {
            throw new BadPayloadException("inventory.application-pool.farm.rds.servers.not.assigned.error",
               new Object[] {farmId});
         }
      }

      @Override
      public boolean isApplicationRemotingEnabled() {
         return true;
      }
   }

   /**
    * Hides whether the source is a farm or a desktop pool so create and update share one flow:
    * folder, remoting support, server group DN and member machines.
    */
   private interface ApplicationPoolCreateOrUpdateHandler {

      String getFolderDn();

      boolean isApplicationRemotingEnabled();

      String getServerGroupDN();

      Set<String> getMachineOrRdsServerDNSet();
   }
}
