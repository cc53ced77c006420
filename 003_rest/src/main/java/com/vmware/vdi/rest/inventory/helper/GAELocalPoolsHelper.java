/*
 * Links local application pools to a global application entitlement (GAE) and unlinks them,
 * returning one BulkItemResponseInfo per requested pool id. Both bulk paths first resolve ids to
 * local DNs while dropping pools the caller may not view. They then sort the rest into not-found,
 * already-assigned or unassigned, incompatible and actionable groups before writing global
 * assignments through GlobalAssignmentHelper. Compatibility compares the GAE with each pool's
 * session mode, display protocol settings (from its farm or desktop pool), launch limit and
 * machine selection. Adding the first pool copies its executable path, publisher, version, file
 * types and icons onto the GAE, and removing the last one clears the first four again.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.commonobjects.Icon;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALPagedResultControls;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.ldapcontextpool.IconUtil;
import com.vmware.vdi.linkedmode.data.GlobalIconUtil;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.utils.PaginationUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.util.AccessGroupUtil;
import com.vmware.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfo;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV2;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV5;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV6;
import com.vmware.vdi.rest.inventory.model.ApplicationSupportedFileTypesData;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfo;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.vmware.vdi.rest.inventory.model.FarmInfo;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementInfo;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV3;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV4;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.service.ApplicationPoolService;
import com.vmware.vdi.rest.inventory.service.DesktopPoolService;
import com.vmware.vdi.rest.inventory.service.FarmService;
import com.vmware.vdi.rest.inventory.util.ApplicationIconUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * This helper houses common and related operations to the association & disassociation of
 * local application pools into global application entitlement.
 */
@Component
public class GAELocalPoolsHelper {

   private static final Logger LOGGER = Logger.getLogger(GAELocalPoolsHelper.class);

   private final DesktopPoolService desktopPoolService;
   private final FarmService farmService;
   private final ApplicationPoolService applicationPoolService;
   private final ApplicationIconUtil applicationIconUtil;
   /**
    * Local application pool store, queried by object guid or by name (CN) and read for each pool's
    * folder DN during permission checks.
    */
   private final DALObjectStore appStore;
   /**
    * Global store for the application attributes carried on a GAE (executable path, publisher,
    * version, file types, icon DNs); objects in it are fetched by the GAE's common name.
    */
   private final DALObjectStore gaeObjectStore;
   private final RestEventLogger eventLogger;
   private final PermissionHelper permissionHelper;
   private final ApplicationPoolHelperV5 applicationPoolHelperV5;
   private final GlobalAssignmentHelper gaHelper;

   /**
    * Kept so further object stores, for icons and for farms or desktop pools, can be created on
    * demand.
    */
   private final DefaultDALContext dalContext;

   @Autowired
   public GAELocalPoolsHelper(DefaultDALContext dalContext,
         ApplicationPoolService applicationPoolService,
         ApplicationIconUtil applicationIconUtil,
         DesktopPoolService desktopPoolService,
         FarmService farmService,
         GlobalAssignmentHelper gaHelper,
         RestEventLogger eventLogger,
         PermissionHelper permissionHelper,
         ApplicationPoolHelperV5 applicationPoolHelperV5) {
      this.dalContext = dalContext;
      this.applicationPoolService = applicationPoolService;
      this.applicationIconUtil = applicationIconUtil;
      this.desktopPoolService = desktopPoolService;
      this.farmService = farmService;
      // Both stores are built once here from their entity definitions and then shared by every
      // call on this bean.
      this.appStore = ApplicationPoolEntityDefinition.LOCAL_APPLICATION_ENTITLEMENT_ENTITY.getObjectStore(dalContext);
      this.gaeObjectStore = GlobalApplicationEntitlementEntityDefinition.APP_POOL_ATTRIBUTES_IN_GAE_ENTITY_DEF
            .getObjectStore(dalContext);
      this.gaHelper = gaHelper;
      this.eventLogger = eventLogger;
      this.permissionHelper = permissionHelper;
      this.applicationPoolHelperV5 = applicationPoolHelperV5;
   }

   /**
    * Gets list of local application pool ids compatible with specified global application entitlement id
    * @param gaeInfo Global application entitlement info against which compatibility is to be checked
    * @param appPoolIds list of application pool ids to be checked for compatibility with
    *                       global application entitlement, If {@code null} then lists all the
    *                       local application pools that are compatible
    * */
   public <T extends GlobalApplicationEntitlementInfo> List<String> getGAECompatibleApplicationPools(
         T gaeInfo, List<String> appPoolIds) {
      // A non-null appPoolIds limits the query, but only pools not yet in any GAE are returned, so
      // ids already held by some GAE never count as compatible.
      List<ApplicationPoolInfoV5> appList = getApplicationPoolsV5(appPoolIds);
      return getCompatibleApplicationPools(gaeInfo, appList);
   }

   private <T extends GlobalApplicationEntitlementInfo, S extends ApplicationPoolInfoV2>
         List<String> getCompatibleApplicationPools(T gaeInfo, List<S> appList) {
      // Gathers each app's desktop pool id so protocol settings for all of them come from one
      // paged query instead of one lookup per app.
      List<String> desktopPoolIds = appList
            .stream()
            .map(ApplicationPoolInfo::getDesktopPoolId)
            .collect(Collectors.toList());
      Map<String, DesktopPoolInfo.DesktopPoolDisplayProtocolSettings> idToDesktopProtocolInfoMap =
            getIdToDesktopProtocolInfoMap(desktopPoolIds);
      // Keeps input order; the map lookup gives null for an app whose desktop pool was not
      // returned, and validateDisplayProtocolSettings reads that value only when the app has no
      // farm.
      return appList
            .stream()
            .filter(pool ->
                  validateCompatibility(gaeInfo, pool, idToDesktopProtocolInfoMap.get(pool.getDesktopPoolId())))
            .map(ApplicationPoolInfo::getId)
            .collect(Collectors.toList());
   }

   private <T extends GlobalApplicationEntitlementInfo, S extends ApplicationPoolInfo> boolean
         validateCompatibility(T gaeInfo, S appPoolInfo,
         DesktopPoolInfo.DesktopPoolDisplayProtocolSettings desktopPoolDisplayProtocolSettings) {
      // The checks short-circuit left to right, so the farm lookup inside the display protocol
      // check runs only for apps whose session mode already matches; the first failing check
      // decides the result.
      return validateMultiSessionMode(gaeInfo, appPoolInfo)
            && validateDisplayProtocolSettings(gaeInfo, appPoolInfo, desktopPoolDisplayProtocolSettings)
            && validateApplicationLaunchLimit(gaeInfo, appPoolInfo)
            && validateMachineSelectionAllowed(gaeInfo, appPoolInfo);
   }

   private Map<String, DesktopPoolInfo.DesktopPoolDisplayProtocolSettings> getIdToDesktopProtocolInfoMap(
         List<String> desktopPoolIds) {
      // Pages are requested from 1 upward and each page is merged into the accumulated map.
      Map<String, DesktopPoolInfo.DesktopPoolDisplayProtocolSettings> idToProtocolSettingsMap = new HashMap<>();
      int page = 0;
      Filter.BaseFilter filter = getOrFilterOnIds(desktopPoolIds);
      int retrievedPageSize;
      do {
         page++;
         DALPagedResultControls controls =
               PaginationUtils.buildDALPagedResultControls(page, null);
         Map<String, DesktopPoolInfo.DesktopPoolDisplayProtocolSettings> retrievedMap = desktopPoolService
               .listDesktopPoolsV3(controls, filter)
               .stream()
               .collect(Collectors.toMap(DesktopPoolInfoV2::getId,
                     DesktopPoolInfoV2::getDisplayProtocolSettings));
         retrievedPageSize = retrievedMap.keySet().size();
         // Rebuilds the map from the old entries plus the new page; Collectors.toMap without a
         // merge function rejects a key seen twice, so each desktop pool id must come back on only
         // one page.
         idToProtocolSettingsMap = Stream.concat(idToProtocolSettingsMap.entrySet().stream(),
               retrievedMap.entrySet().stream()).collect(Collectors.toMap(Map.Entry::getKey,
               Map.Entry::getValue));
         // a full page of 1000 means there may be more to fetch
      } while (retrievedPageSize == 1000);
      return idToProtocolSettingsMap;
   }

   private List<ApplicationPoolInfoV5> getApplicationPoolsV5(List<String> appPoolIds) {
      List<ApplicationPoolInfoV5> poolsList = new ArrayList<>();
      int page = 0;
      Filter.BaseFilter filter;
      // A null list means all unassigned pools, while a non-null list builds an OR over its ids
      // ANDed with the unassigned condition. Example: ["p1","p2"] gives AND(OR(id=p1, id=p2),
      // globalApplicationEntitlementId=null).
      if (appPoolIds != null) {
         filter = getFilterForCompatibleAppPools(appPoolIds);
      } else {
         Filter.AndFilter andFilter = new Filter.AndFilter();
         andFilter.setFilters(getApplicationPropertiesFilter());
         filter = andFilter;
      }
      int retrievedPageSize;
      do {
         page++;
         DALPagedResultControls controls =
               PaginationUtils.buildDALPagedResultControls(page, null);
         // Each page is converted to V5 models through applicationPoolHelperV5, and appending
         // keeps the service's order across pages.
         List<ApplicationPoolInfoV5> retrievedList =
               applicationPoolService.listApplicationPoolInfos(ApplicationPoolInfoV5.class,
                     controls, filter, applicationPoolHelperV5);
         poolsList.addAll(retrievedList);
         retrievedPageSize = retrievedList.size();
      } while (retrievedPageSize == 1000);
      return poolsList;
   }

   private Filter.AndFilter getFilterForCompatibleAppPools(List<String> appPoolIds) {
      // Ids are matched exactly with an EqualsFilter on "id"; duplicate ids just produce duplicate
      // OR branches.
      List<Filter.BaseFilter> listOfEqualsFilters = appPoolIds.stream()
            .map((id) -> constructEqualsFilter("id", id))
            .collect(Collectors.toList());

      Filter.OrFilter orFilter = new Filter.OrFilter();
      orFilter.setFilters(listOfEqualsFilters);

      Filter.AndFilter andFilter = new Filter.AndFilter();
      List<Filter.BaseFilter> filters = new ArrayList<>();
      filters.add(orFilter);
      filters.addAll(getApplicationPropertiesFilter());
      andFilter.setFilters(filters);
      return andFilter;
   }

   // A null globalApplicationEntitlementId filter ensures only those apps which are not yet
   // added to any GAE will be added to another GAE. This ensures a local app is associated
   // to only one GAE.
   private List<Filter.BaseFilter> getApplicationPropertiesFilter() {
      List<Filter.BaseFilter> equalsFilterList = new ArrayList<>();
      // Both application pool queries share this single condition, so the compatible-pool listing
      // and the add path see only unassigned pools.
      equalsFilterList.add(constructEqualsFilter("globalApplicationEntitlementId", null));
      return equalsFilterList;
   }

   private Filter.BaseFilter getOrFilterOnIds(List<String> ids) {
      // Unlike getFilterForCompatibleAppPools, this OR carries no unassigned condition, since it
      // selects desktop pools rather than application pools.
      List<Filter.BaseFilter> listOfEqualsFilters = ids.stream()
            .map((id) -> constructEqualsFilter("id", id))
            .collect(Collectors.toList());

      Filter.OrFilter orFilter = new Filter.OrFilter();
      orFilter.setFilters(listOfEqualsFilters);

      return orFilter;
   }

   /**
    * The value is typed Object so that null can be passed, as the unassigned-GAE condition does.
    */
   private Filter.EqualsFilter constructEqualsFilter(String key, Object value) {
      Filter.EqualsFilter equalsFilter = new Filter.EqualsFilter();
      equalsFilter.setName(key);
      equalsFilter.setValue(value);
      return equalsFilter;
   }

   private boolean validateMultiSessionMode(GlobalApplicationEntitlementInfo gaeInfo, ApplicationPoolInfo appPoolInfo) {
      if (gaeInfo.getMultiSessionMode() != appPoolInfo.getMultiSessionMode()) {
         // A mismatch is logged at trace level with the pool's display name and ends the
         // compatibility checks for this pool.
         LOGGER.trace("multiSessionMode: {} of the Application: {} does not match with GAE",
               appPoolInfo.getMultiSessionMode(), appPoolInfo.getDisplayName());
         return false;
      }
      return true;
   }

   /*
   * A local application is considered compatible when the display protocol settings of
   * its farm, or of its desktop pool when it has no farm, match those of the GAE.
   */
   private boolean validateDisplayProtocolSettings(GlobalApplicationEntitlementInfo gaeInfo,
         ApplicationPoolInfo appPoolInfo,
         DesktopPoolInfo.DesktopPoolDisplayProtocolSettings desktopSettings) {
      // A farm takes precedence: its settings are fetched per app from FarmService and the passed
      // desktopSettings are not read at all.
      if (appPoolInfo.getFarmId() != null) {
         FarmInfo.FarmDisplayProtocolSettings farmSettings = farmService.getFarm(appPoolInfo.getFarmId()).
               getSettings().getDisplayProtocolSettings();
         return !checkProtocolSettingsFails(gaeInfo,
               appPoolInfo,
               farmSettings.getDefaultDisplayProtocol(),
               farmSettings.isAllowDisplayProtocolOverride());
      }

      // Desktop pool case, where the pool's allowUsersToChooseProtocol plays the role of the
      // farm's allowDisplayProtocolOverride.
      return !checkProtocolSettingsFails(gaeInfo,
            appPoolInfo,
            desktopSettings.getDefaultDisplayProtocol(),
            desktopSettings.isAllowUsersToChooseProtocol());
   }

   private <T extends GlobalApplicationEntitlementInfo, S extends ApplicationPoolInfo> boolean
         validateApplicationLaunchLimit(T gaeInfo, S appInfo) {
      boolean appLaunchLimitValid = true;
      // Compared only when both sides are the newer model types; with older types the launch limit
      // is not checked and the pool passes. Example: a V3 GAE with the limit enabled and a V5 pool
      // with it disabled are incompatible.
      if (gaeInfo instanceof GlobalApplicationEntitlementInfoV3 && appInfo instanceof ApplicationPoolInfoV5) {
         appLaunchLimitValid = ((GlobalApplicationEntitlementInfoV3) gaeInfo).isAppLaunchLimitEnabled() ==
               ((ApplicationPoolInfoV5) appInfo).isAppLaunchLimitEnabled();
      }
      return appLaunchLimitValid;
   }

   /**
    * A local pool is compatible with GAE on the validation allowUsersChooseMachines property.
    */
   private <T extends GlobalApplicationEntitlementInfo, S extends ApplicationPoolInfo> boolean
   validateMachineSelectionAllowed(T gaeInfo, S appInfo) {
      // The rule is one-way: a GAE that lets users choose machines needs a pool that does too,
      // while a GAE that does not accepts any pool. Example: GAE true, pool false gives false; GAE
      // false, pool true gives true.
      if (gaeInfo instanceof GlobalApplicationEntitlementInfoV4 && appInfo instanceof ApplicationPoolInfoV6) {
         boolean allowGAEChoose = ((GlobalApplicationEntitlementInfoV4) gaeInfo).isAllowUsersToChooseMachines();
         if(allowGAEChoose) {
            return ((ApplicationPoolInfoV6) appInfo).isAllowUsersToChooseMachines();
         }
      }
      return true;
   }


   /**
    * Returns true when the local settings make the pool unfit. When users may choose the protocol
    * locally, none of the three conditions can hold, so the pool passes whatever the GAE's
    * protocol settings are; a non-RDP default without user choice passes only if the GAE also
    * forbids choice and has the same default name.
    */
   private boolean
         checkProtocolSettingsFails(GlobalApplicationEntitlementInfo gaeInfo,
                                    ApplicationPoolInfo appPoolInfo,
                                    InventoryEnums.DisplayProtocol defaultDisplayProtocol,
                                    boolean allowUsersToChooseProtocol) {
      if (InventoryEnums.DisplayProtocol.RDP.equals(defaultDisplayProtocol) && !allowUsersToChooseProtocol) {
         // An RDP default that users cannot change is rejected regardless of the GAE, and unlike
         // the two cases below it returns without a trace log.
         return true;
      }

      if (!allowUsersToChooseProtocol && gaeInfo.isAllowUsersToChooseProtocol()) {
         LOGGER.trace("isAllowUsersToChooseProtocol: {} of the Application: {} does not match with GAE",
               allowUsersToChooseProtocol, appPoolInfo.getName());
         return true;
      }

      // Compared by name() rather than equals, so the two defaults match when their constant names
      // are equal even if the getters return different enum types.
      if (!allowUsersToChooseProtocol &&
            !defaultDisplayProtocol.name().equals(gaeInfo.getDefaultDisplayProtocol().name())) {
         LOGGER.trace("defaultDisplayProtocol: {} of the Application: {} does not match with GAE",
               defaultDisplayProtocol, appPoolInfo.getName());
         return true;
      }
      return false;
   }

   /**
    * Returns a map of application pool guid to DN for the pools that exist
    * and on which the calling user has read permission.
    * Pools the user may not read are removed from the given list.
    */
   public Map<String, String> getAppPoolIdToDNMap(List<String> applicationPoolIds) {
      // Keys are object guids and values local LDAP DNs; ids that match no pool are simply absent
      // from the map yet stay in the list, which is how callers later tell not-found from
      // forbidden.
      Map<String, String> objectGuidToDNMap = new HashMap<>();
      AttrFilter orFilter = getOrDALFilterOnApplicationPoolId(ApplicationPoolEntityDefinition.OBJECT_GUID,
            applicationPoolIds);
      // applicationPoolIds is changed in place by populateAppPoolIdToDNMap, so callers must pass a
      // modifiable list and copy it beforehand if they need the original ids.
      try {
         populateAppPoolIdToDNMap(applicationPoolIds, objectGuidToDNMap, orFilter);
         return objectGuidToDNMap;
      } catch (DataLayerException e) {
         final String errorMessage = "Unable to read application pools";
         LOGGER.trace(errorMessage, e);
         // The cause goes only to the trace log; the caller gets a generic unexpected-error
         // response.
         throw new UnexpectedServerException("inventory.application-pool.read.unexpected.error", null, e);
      }
   }

   private void populateAppPoolIdToDNMap(List<String> applicationPoolIds,
                                         Map<String, String> objectGuidToDNMap,
                                         AttrFilter orFilter) {
      for (DALObjectStore.DALPartialObject po : appStore.filter(orFilter)) {
         // Each pool's folder DN is turned into an access group name so POOL_VIEW is checked per
         // folder rather than globally.
         String accessGroup = AccessGroupUtil.getAccessGroupNameFromFolderDn(
               (String) po.get(InventoryEntityDefinition.FOLDER_DN));
         try {
            if (!permissionHelper.checkPrivilegesOnFolder(List.of(AdminPrivilege.POOL_VIEW), accessGroup)) {
               // When this raises InsufficientPermissionException, the catch below skips the pool
               // instead of failing the whole request.
               permissionHelper.handleInsufficientPermissionError(
                     "inventory.application-pool.read.permission.error", null,
                     (String) po.get(ApplicationPoolEntityDefinition.OBJECT_GUID));
            }
         } catch (InsufficientPermissionException e) {
            // Removing the guid from the caller's list lets callers derive the forbidden set by
            // diffing a copy taken before this call.
            applicationPoolIds.remove(po.get(ApplicationPoolEntityDefinition.OBJECT_GUID));
            continue;
         }
         // The DN is built from the local APPLICATION factory using the pool's object id.
         objectGuidToDNMap.put((String) po.get(ApplicationPoolEntityDefinition.OBJECT_GUID),
               LocalLDAPObjectStoreFactories.APPLICATION.getDN(po.getObjectId()));
      }
   }

   private AttrFilter getOrDALFilterOnApplicationPoolId(AttrDefn<String> key, List<String> values) {
      // Used with OBJECT_GUID for pool ids and with NAME for pool CNs: one Equals per value, ORed
      // together.
      List<AttrFilter> listOfEqualsFilters = values.stream()
            .map((id) -> AttrFilter.Equals(key, id))
            .collect(Collectors.toList());

      return AttrFilter.Or(listOfEqualsFilters);
   }

   /**
    * Add specified pools to GAE
    *
    * @param gaeInfo       Global application entitlement
    * @param localAppPoolIds List of application pool IDs to be added to the GAE
    */
   public <T extends GlobalApplicationEntitlementInfo> List<BulkItemResponseInfo> addLocalApplicationPoolsToGAE(
         T gaeInfo, List<String> localAppPoolIds) {
      // The copy is taken before getAppPoolIdToDNMap prunes forbidden ids from localAppPoolIds, so
      // the removeAll below leaves exactly the forbidden ids.
      List<String> forbiddenAppPoolIds = new ArrayList<>(localAppPoolIds);
      Map<String, String> validAppPoolsIdToDN = getAppPoolIdToDNMap(localAppPoolIds);
      // Example: request [a,b,c,d] where a is not viewable, b does not exist, c is already in this
      // GAE and d fits. After the lookup localAppPoolIds is [b,c,d], the map holds c and d,
      // forbidden is [a] and filteredValidAppPoolIds is [c,d].
      forbiddenAppPoolIds.removeAll(localAppPoolIds);
      List<String> filteredValidAppPoolIds = localAppPoolIds
            .stream()
            .filter(validAppPoolsIdToDN::containsKey)
            .collect(Collectors.toList());

      // Ids left in localAppPoolIds but missing from the map matched no pool and get 404;
      // forbidden ids were already removed, so they are not reported twice.
      List<BulkItemResponseInfo> bulkItemNotFoundResponseInfos =
            collectResponsesForInvalidPoolIds(localAppPoolIds, filteredValidAppPoolIds);

      List<BulkItemResponseInfo> bulkItemForbiddenResponseInfos =
            collectResponsesForForbiddenPoolIds(forbiddenAppPoolIds);

      // Pools already assigned to this GAE get 409 and are then dropped before the compatibility
      // check.
      List<String> existingLocalAppPoolsForGAE =
            getLocalAppPoolIds(gaeInfo.getGaeDN());
      List<BulkItemResponseInfo> bulkItemConflictResponseInfos =
            collectResponsesForConflictingIds(filteredValidAppPoolIds, existingLocalAppPoolsForGAE);
      // removeAll changes filteredValidAppPoolIds in place after the conflict responses have
      // already been built from it.
      filteredValidAppPoolIds.removeAll(existingLocalAppPoolsForGAE);

      // The query returns only pools with no GAE, so a pool held by another GAE is missing from
      // appInfos and ends up reported as incompatible.
      List<ApplicationPoolInfoV5> appInfos = getApplicationPoolsV5(filteredValidAppPoolIds);
      // toMap needs unique ids; the map lets each add step reuse the V5 model fetched here instead
      // of reading the pool again.
      Map<String, ApplicationPoolInfoV5> idToAppInfoMap = appInfos.stream()
            .collect(Collectors.toMap(ApplicationPoolInfo::getId, Function.identity()));

      List<String> compatiblePools = getCompatibleApplicationPools(gaeInfo, appInfos);
      List<BulkItemResponseInfo> bulkItemIncompatibleResponseInfos =
            collectResponsesForIncompatibleIds(filteredValidAppPoolIds, existingLocalAppPoolsForGAE, compatiblePools);

      List<BulkItemResponseInfo> bulkItemResponseInfos =
            collectResponsesAfterAddingLocalPools(gaeInfo.getGaeDN(), validAppPoolsIdToDN,
                  compatiblePools, gaeInfo.getName(), idToAppInfoMap);

      // Responses are grouped by category (404, 409, 400, 403, then per-item add results) rather
      // than in request order; in the example above that is b 404, c 409, a 403, d 201.
      return Stream.of(bulkItemNotFoundResponseInfos, bulkItemConflictResponseInfos,
            bulkItemIncompatibleResponseInfos, bulkItemForbiddenResponseInfos, bulkItemResponseInfos)
            .flatMap(Collection::stream).collect(Collectors.toList());
   }

   private List<BulkItemResponseInfo> collectResponsesForForbiddenPoolIds(List<String> forbiddenAppPoolIds) {
      // Every id pruned during the permission check gets a 403 with the read-permission message
      // key.
      return forbiddenAppPoolIds
            .stream()
            .map(forbiddenAppPoolId -> new BulkItemResponseInfo(
                  "inventory.application-pool.read.permission.error", null,
                  forbiddenAppPoolId, HttpStatus.FORBIDDEN))
            .collect(Collectors.toList());
   }

   private List<BulkItemResponseInfo> collectResponsesAfterAddingLocalPools(String gaeDN, Map<String, String> validAppPoolsIdToDN,
         List<String> compatiblePools, String gaeName, Map<String, ApplicationPoolInfoV5> idToAppInfoMap) {
      // Pools are added one at a time in compatiblePools order, each yielding its own response, so
      // a failure on one does not stop the others; the first one added sets the GAE's application
      // properties.
      return compatiblePools
            .stream()
            .map(compatiblePoolId ->
                  addLocalAppPools(gaeDN, validAppPoolsIdToDN.get(compatiblePoolId), compatiblePoolId, gaeName,
                        idToAppInfoMap.get(compatiblePoolId)))
            .collect(Collectors.toList());
   }

   private List<BulkItemResponseInfo> collectResponsesForIncompatibleIds(List<String> filteredValidDesktopPoolIds,
         List<String> existingLocalDesktopPoolsForGAE, List<String> compatiblePools) {
      // Ids already assigned are excluded here as well, so the result is the same whether or not
      // the conflicting ids were removed from the first list beforehand.
      return filteredValidDesktopPoolIds
            .stream()
            .filter(Predicate.not(existingLocalDesktopPoolsForGAE::contains))
            .filter(Predicate.not(compatiblePools::contains))
            .map(validDesktopPoolId ->
                  new BulkItemResponseInfo(
                        "inventory.global-application-entitlement.application-pool.incompatible.error",
                        null, validDesktopPoolId, HttpStatus.BAD_REQUEST))
            .collect(Collectors.toList());
   }

   private List<BulkItemResponseInfo> collectResponsesForConflictingIds(List<String> filteredValidDesktopPoolIds,
         List<String> existingLocalDesktopPoolsForGAE) {
      // 409 for each requested id that is already linked to this GAE.
      return filteredValidDesktopPoolIds
            .stream()
            .filter(existingLocalDesktopPoolsForGAE::contains)
            .map(localDesktopPoolId -> new BulkItemResponseInfo(
                  "inventory.global-application-entitlement.local-application-pool.already.assigned.error",
                  null, localDesktopPoolId, HttpStatus.CONFLICT))
            .collect(Collectors.toList());
   }

   private List<BulkItemResponseInfo> collectResponsesForInvalidPoolIds(List<String> localAppPoolIds, List<String> filteredValidAppPoolIds) {
      // Every requested id that did not survive validation gets 404; the delete path uses the same
      // rule.
      return localAppPoolIds
            .stream()
            .filter(Predicate.not(filteredValidAppPoolIds::contains))
            .map(localDesktopPoolId -> new BulkItemResponseInfo(
                  "inventory.application-pool.find.error", null, localDesktopPoolId, HttpStatus.NOT_FOUND))
            .collect(Collectors.toList());
   }

   /**
    * Delete specified application pools from GAE
    *
    * @param gaeInfo   Global application entitlement
    * @param localAppPoolIds List of application pool IDs to be deleted from the GAE
    */
   public <T extends GlobalApplicationEntitlementInfo> List<BulkItemResponseInfo>
         deleteLocalApplicationPoolsFromGAE(T gaeInfo, List<String> localAppPoolIds) {
      // Same pruning pattern as the add path: the copy minus the ids left after the permission
      // check gives the forbidden set.
      List<String> forbiddenAppPoolIds = new ArrayList<>(localAppPoolIds);
      Map<String, String> validAppPoolsIdToDN = getAppPoolIdToDNMap(localAppPoolIds);
      forbiddenAppPoolIds.removeAll(localAppPoolIds);
      List<String> filteredValidAppPoolIds = localAppPoolIds
            .stream()
            .filter(validAppPoolsIdToDN::containsKey)
            .collect(Collectors.toList());
      List<BulkItemResponseInfo> bulkItemNotFoundResponseInfos =
            collectResponsesForInvalidPoolIds(localAppPoolIds, filteredValidAppPoolIds);

      List<BulkItemResponseInfo> bulkItemForbiddenResponseInfos =
            collectResponsesForForbiddenPoolIds(forbiddenAppPoolIds);

      // Only assignments the caller may view are listed, matching the permission pruning above.
      List<String> existingLocalAppPoolsForGAE = getLocalAppPoolIds(gaeInfo.getGaeDN());
      List<BulkItemResponseInfo> bulkItemNotAssignedResponseInfos =
            collectResponsesForNotAssignedIds(filteredValidAppPoolIds, existingLocalAppPoolsForGAE);

      // Deletion set is the intersection of valid requested ids and the GAE's current pools.
      List<String> appPoolsToBeDeleted = filteredValidAppPoolIds
            .stream()
            .filter(existingLocalAppPoolsForGAE::contains)
            .collect(Collectors.toList());
      List<BulkItemResponseInfo> bulkItemResponseInfos =
            collectResponsesAfterDeletingLocalPools(gaeInfo.getGaeDN(), validAppPoolsIdToDN, appPoolsToBeDeleted, gaeInfo.getName());

      // Runs after every batch, even when nothing was deleted or every deletion failed; it changes
      // the GAE only once no local pool remains.
      updateGAEAndGlobalIconsOnLocalPoolRemoval(gaeInfo.getGaeDN());

      // Responses are grouped by category (404, 400, 403, then per-item delete results) rather
      // than in request order.
      return Stream.of(bulkItemNotFoundResponseInfos, bulkItemNotAssignedResponseInfos,
                  bulkItemForbiddenResponseInfos, bulkItemResponseInfos)
            .flatMap(Collection::stream).collect(Collectors.toList());
   }

   /**
    * We clean the icon association from GAE and the icons themselves when the
    * last local application associated with the GAE is removed.
    *
    * @param gaeDN DN of GAE
    */
   public void updateGAEAndGlobalIconsOnLocalPoolRemoval(String gaeDN) {
      // Any remaining local pool leaves the GAE's properties and icons as they are.
      List<String> localPoolsCNsForGE = gaHelper.getLocalPoolsCNsForGE(gaeDN);
      if (!localPoolsCNsForGE.isEmpty()) {
         return;
      }

      // The GAE object is addressed by the CN derived from its DN.
      String gaeCN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.getObjectId(gaeDN);
      DALObjectStore.DALPartialObject gaePO;
      try {
         gaePO = gaeObjectStore.get(gaeCN);
         // Clearing these attributes removes the values copied from the first local pool;
         // ATTR_ICON_DNS is not cleared here.
         gaePO.set(GlobalApplicationEntitlementEntityDefinition.APP_EXECUTABLE_PATH, null);
         gaePO.set(GlobalApplicationEntitlementEntityDefinition.APP_PUBLISHER, null);
         gaePO.set(GlobalApplicationEntitlementEntityDefinition.APP_VERSION, null);
         gaePO.set(GlobalApplicationEntitlementEntityDefinition.FILE_TYPES_STORED, null);
         gaePO.write();
      } catch (ObjectNotFound e) {
         LOGGER.debug(e);
         throw new EntityNotFoundException(
               "inventory.global-application-entitlement.cn.find.error", null, gaeCN);
      } catch (DataLayerException e) {
         LOGGER.trace(e);
         throw new UnexpectedServerException(
               "inventory.global-application-entitlement.read.unexpected.error", null);
      }

      // The icon DNs are read from the object fetched above and passed with the GAE DN to
      // deleteUnusedGlobalIconsByIconDNs; the cast expects the attribute to hold a Set of strings.
      Set<String> appIconDNs = (Set<String>) gaePO.get(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS);
      if (appIconDNs != null && !appIconDNs.isEmpty()) {
         this.applicationIconUtil.deleteUnusedGlobalIconsByIconDNs(gaeDN, appIconDNs);
      }
   }

   private List<BulkItemResponseInfo> collectResponsesAfterDeletingLocalPools
         (String gaeDN, Map<String, String> validAppPoolsIdToDN,
          List<String> compatiblePools, String gaeName) {
      // Here compatiblePools holds the pools to delete; each one yields its own 204 or 500
      // response.
      return compatiblePools
            .stream()
            .map(compatiblePoolId ->
                  deleteLocalAppPools(gaeDN, validAppPoolsIdToDN.get(compatiblePoolId), compatiblePoolId, gaeName))
            .collect(Collectors.toList());
   }

   private List<BulkItemResponseInfo> collectResponsesForNotAssignedIds(List<String> filteredValidDesktopPoolIds,
         List<String> existingLocalDesktopPoolsForGAE) {
      // 400 for each valid id that this GAE does not hold, so nothing is deleted for it.
      return filteredValidDesktopPoolIds
            .stream()
            .filter(Predicate.not(existingLocalDesktopPoolsForGAE::contains))
            .map(localDesktopPoolId -> new BulkItemResponseInfo(
                  "inventory.global-application-entitlement.local-application-pool.unassigned.error",
                  null, localDesktopPoolId, HttpStatus.BAD_REQUEST))
            .collect(Collectors.toList());
   }

   /**
    * Gets list of (existing) local application pool ids in the given GAE
    * @param gaeDN GAE DN to check for assigned local application pools
    *
    * @return list of application pool IDs that are already assigned to the GAE
    *          that the respective user has privilege to view.
    */
   public List<String> getLocalAppPoolIds(String gaeDN) {
      // Pool CNs come from the global assignments and are mapped back to object guids through the
      // local store, with a folder privilege filter so pools the caller cannot view are left out
      // without an error.
      List<String> localAppPoolIds = new ArrayList<>();
      List<String> poolCNs = gaHelper.getLocalPoolsCNsForGE(gaeDN);
      try {
         // The query is skipped when the GAE has no pools, so an empty OR filter is never sent and
         // an empty list is returned.
         if (!poolCNs.isEmpty()) {
            AttrFilter orFilter = getOrDALFilterOnApplicationPoolId(ApplicationPoolEntityDefinition.NAME, poolCNs);
            AttrFilter filter = permissionHelper.addFolderPrivilegesToFilter(
                  "inventory.application-pool.read.permission.error", null,
                  Collections.singletonList(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN, orFilter);

            for (DALObjectStore.DALPartialObject po : appStore.filter(filter)) {
               localAppPoolIds.add((String) po.get(ApplicationPoolEntityDefinition.OBJECT_GUID));
            }
         }
         return localAppPoolIds;
      } catch (DataLayerException e) {
         final String errorMessage = "Unable to read Application pools";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException("inventory.application-pool.read.unexpected.error", null, e);
      }
   }

   private BulkItemResponseInfo addLocalAppPools(String gaeDN, String poolDN, String poolId, String gaeName,
         ApplicationPoolInfoV2 appInfo) {
      BulkItemResponseInfo info;
      try {
         // The assignment is created before the GAE update because
         // updateGlobalApplicationEntitlementForAddingLocalPool counts assignments to tell whether
         // this pool is the first.
         gaHelper.createGlobalAssignmentForGeAndPool(gaeDN, poolDN);
         updateGlobalApplicationEntitlementForAddingLocalPool(gaeDN, appInfo);

         EventType eventType = EventType.VLSI_GAE_LOCAL_POOL_ADDED;
         Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
         attrs.put(EventAttribute.PROP_GE_NAME, gaeName);
         // The event carries the GAE name and the pool's common name taken from its DN.
         attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, LDAPObjectStoreFactories.getCommonName(poolDN));
         eventLogger.createAndSendEvent(eventType, attrs);
         info = new BulkItemResponseInfo(poolId, HttpStatus.CREATED);
      } catch (Exception e) {
         LOGGER.trace(e);
         info = new BulkItemResponseInfo(
               "inventory.local-application-pool.add.unexpected.error",
               null, poolId, HttpStatus.INTERNAL_SERVER_ERROR);
      }
      return info;
   }

   private BulkItemResponseInfo deleteLocalAppPools(String gaeDN, String poolDN, String poolId, String gaeName) {
      BulkItemResponseInfo info;
      try {
         // On success the event names the GAE and the pool's CN, and the response is 204.
         gaHelper.deleteGlobalAssignmentForGEAndPool(gaeDN, poolDN);

         EventType eventType = EventType.VLSI_GAE_LOCAL_POOL_DELETED;
         Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
         attrs.put(EventAttribute.PROP_GE_NAME, gaeName);
         attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, LDAPObjectStoreFactories.getCommonName(poolDN));
         eventLogger.createAndSendEvent(eventType, attrs);
         info = new BulkItemResponseInfo(poolId, HttpStatus.NO_CONTENT);
      } catch (Exception e) {
         // Any failure becomes a 500 for this pool only, so the rest of the batch continues.
         LOGGER.trace(e);
         info = new BulkItemResponseInfo(
               "inventory.local-application-pool.delete.unexpected.error",
               null, poolId, HttpStatus.INTERNAL_SERVER_ERROR);
      }
      return info;
   }

   private void updateGlobalApplicationEntitlementForAddingLocalPool(String gaeDN,
         ApplicationPoolInfoV2 appInfo) {
      String farmId = appInfo.getFarmId();
      // The shortcut id needs a V4 read of the pool, because the V2 model passed in does not carry
      // it.
      String appShortcutId = applicationPoolService.getApplicationPoolV4(appInfo.getId()).getAvmShortcutId();
      // Read after this pool's assignment was created, so a count of 1 means this pool is the
      // GAE's only one.
      List<String> localPoolCNs = gaHelper.getLocalPoolsCNsForGE(gaeDN);
      String serverGroupDN = getServerGroupDN(appInfo);
      // An app counts as AVM only when both the shortcut id and the farm id are non-empty; a farm
      // app without a shortcut id is fetched as a plain executable.
      boolean isAvmApp = !StringUtils.isEmpty(appShortcutId) && !StringUtils.isEmpty(farmId);
      List<Icon> appIcons = applicationPoolService.
            fetchIcons(appInfo.getExecutablePath(), serverGroupDN, isAvmApp, appShortcutId, farmId);

      // The customized icon, if any, is appended to the fetched icons so the first-pool path
      // stores it together with them.
      Optional<Icon> custIcon = getCustomizedIconForApp(appInfo);
      custIcon.ifPresent(appIcons::add);

      // Example: the first pool gives a count of 1 and takes the else branch, copying its
      // properties and replacing the icon set; a second pool gives 2 and only merges its
      // customized icon, leaving executable path, publisher and version untouched.
      if (localPoolCNs.size() > 1) {
         // do not update GAE properties, if this is not first application added.
         custIcon.ifPresent(icon -> handleCustomizedIcon(gaeDN, icon));
      } else {
         try {
            // The GAE is fetched by the CN taken from its DN and written once after all attributes
            // are set.
            DALObjectStore.DALPartialObject gaePo = gaeObjectStore.get(LDAPObjectStoreFactories.getCommonName(gaeDN));
            gaePo.set(GlobalApplicationEntitlementEntityDefinition.APP_EXECUTABLE_PATH, appInfo.getExecutablePath());
            gaePo.set(GlobalApplicationEntitlementEntityDefinition.APP_PUBLISHER, appInfo.getPublisher());
            gaePo.set(GlobalApplicationEntitlementEntityDefinition.APP_VERSION, appInfo.getVersion());
            // File types are copied only if the GAE has none stored yet.
            addRegisteredExtensionsForGAE(gaePo, appInfo);
            gaePo.write();
         } catch (ObjectNotFound o) {
            LOGGER.debug(o);
            throw new EntityNotFoundException("inventory.global-application-entitlement.dn.find.error", null, gaeDN);
         }
         // Runs after the write and replaces the GAE's icon set with the icons gathered for this
         // pool.
         handleIcons(gaeDN, appIcons);
      }
   }

   /**
    * Get customized icon for application.
    *
    * @param appInfo ApplicationPoolInfoV2
    * @return customized icon
    */
   public Optional<Icon> getCustomizedIconForApp(ApplicationPoolInfoV2 appInfo) {
      // Looked up by the app's name; a null result means no customized icon and yields an empty
      // Optional.
      String customizedIconObjectGuid =
            applicationIconUtil.getCustomizedIconFromLocalLDAPByAppCn(appInfo.getName());
      Icon customizedIcon = null;
      if (customizedIconObjectGuid != null) {
         try {
            // The store is restricted to the OBJECT_GUID attribute; the guid leads to the icon's
            // object id, which gives its local DN.
            DALObjectStore objectStore = LocalLDAPObjectStoreFactories.APPLICATION_ICON.createObjectStore(
                  dalContext, AttrDefn.asList(ApplicationPoolEntityDefinition.OBJECT_GUID));
            String applicationIconDN = LocalLDAPObjectStoreFactories.APPLICATION_ICON.getDN(objectStore.getByObjectGUID(
                  customizedIconObjectGuid).getObjectId());
            customizedIcon = IconUtil.getInstance().getIconByDn(applicationIconDN, true);
         } catch (Exception e) {
            LOGGER.debug(e);
            LOGGER.debug("Unable to fetch customized icon for application: {} ", appInfo.getId());
            throw new UnexpectedServerException("inventory.custom-icon.read.unexpected.error", null);
         }
      }
      return Optional.ofNullable(customizedIcon);
   }

   /**
    * Remove the association between icon and GAE
    * @param  gaeDN - distinctive name of GAE
    * @param    iconDN - DN of icon to remove association
    */
   public void removeIconAssociation(String gaeDN, String iconDN) {
      try {
         // Only ATTR_ICON_DNS is loaded, since that is the single attribute changed here.
         DALObjectStore.DALPartialObject po = gaeObjectStore.get(LDAPObjectStoreFactories.getCommonName(gaeDN),
               AttrDefn.asList(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS));
         Set<String> appIconDNs = (Set<String>) po.get(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS);
         // When the icon is not in the set, nothing is written.
         if (appIconDNs != null && appIconDNs.contains(iconDN)) {
            appIconDNs.remove(iconDN);
            po.set(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS, appIconDNs);
            po.write();
         }
         // Runs even when the DN was not associated, so a stale global icon can still be removed.
         applicationIconUtil.deleteUnusedGlobalIconsByIconDNs(gaeDN, Collections.singleton(iconDN));
      } catch (ObjectNotFound e) {
         LOGGER.debug(e);
         throw new EntityNotFoundException(
               "inventory.global-application-entitlement.dn.find.error", null, gaeDN);
      } catch (DataLayerException e) {
         final String errorMessage = "Unable to read Global Application Entitlement";
         LOGGER.trace(errorMessage, e);
         throw new UnexpectedServerException(
               "inventory.global-application-entitlement.read.unexpected.error", null, e);
      }
   }

   private void handleIcons(String gaeDN, List<Icon> appIcons) {
      // A null list leaves the GAE untouched.
      if (appIcons != null) {
         // Each icon is resolved to a global DN, creating a global copy when none exists; the Set
         // drops duplicate DNs.
         Set<String> iconsAssociatedWithGAE = appIcons.stream().map(this::getIconDN).collect(Collectors.toSet());
         // An empty result keeps the GAE's existing icon DNs instead of clearing them.
         if (!iconsAssociatedWithGAE.isEmpty()) {
            updateGlobalApplicationEntitlementIconDNs(gaeDN, iconsAssociatedWithGAE);
         }
      }
   }

   private String getIconDN(Icon icon) {
      // The icon id serves as the hash key for finding an existing global icon.
      String gaeIconDN = applicationIconUtil.getIconDNByHashFromGlobalLDAP(icon.getId());
      if (StringUtils.isEmpty(gaeIconDN)) {
         // No global icon with this hash yet, so one is created and its DN built from the returned
         // CN.
         String iconCN = applicationIconUtil.createAndGetAppIconCnInGlobalStore(icon);
         gaeIconDN = GlobalLDAPObjectStoreFactories.APPLICATION_ICONS.getDN(iconCN);
      }
      return gaeIconDN;
   }

   /*
    * The method is used to merge the existing customized icon with new one.
    * Possible case involves no customized icon, old customized icon.
    */
   public void handleCustomizedIcon(String gaeDN, Icon custIconToadd) {
      try {
         // Current icons are read from the global store for this GAE.
         List<Icon> icons = GlobalIconUtil.getInstance().getIconsForApplication(gaeDN, false);
         Icon custIconToRemove = GlobalIconUtil.getInstance().getCustomizedIcon(icons);
         // Ids are compared case-insensitively; when the new customized icon equals the old one,
         // nothing changes. Example: old id "ABC" and new id "abc" is a no-op.
         if (custIconToRemove == null || !custIconToadd.getId().equalsIgnoreCase(custIconToRemove.getId())) {
            if (custIconToRemove != null) {
               icons.remove(custIconToRemove);
            }
            // The remaining, non-customized icons are mapped back to their global DNs by hash.
            Set<String> iconsToAssociateWithGAE =
                  icons.stream().map(
                        (icon) ->
                              applicationIconUtil.getIconDNByHashFromGlobalLDAP(icon.getId()))
                        .collect(Collectors.toSet());

            // The new customized icon is created in the global store before the old one is
            // removed.
            String iconCN = applicationIconUtil.createAndGetAppIconCnInGlobalStore(custIconToadd);
            if (custIconToRemove != null) {
               String iconDN = applicationIconUtil.getIconDNByHashFromGlobalLDAP(custIconToRemove.getId());
               // The old customized icon is passed with the GAE DN to
               // deleteUnusedGlobalIconsByIconDNs.
               applicationIconUtil.deleteUnusedGlobalIconsByIconDNs(gaeDN, Collections.singleton(iconDN));
            }
            iconsToAssociateWithGAE.add(GlobalLDAPObjectStoreFactories.APPLICATION_ICONS.getDN(iconCN));
            // The GAE's icon set becomes the remaining icons plus the new customized one.
            updateGlobalApplicationEntitlementIconDNs(gaeDN, iconsToAssociateWithGAE);
         }
      } catch (Exception e) {
         // Every exception, including EntityNotFoundException from
         // updateGlobalApplicationEntitlementIconDNs, is rethrown as a custom-icon update error.
         LOGGER.debug(e);
         LOGGER.debug("Unable to fetch icons for {}", gaeDN);
         throw new UnexpectedServerException("inventory.custom-icon.update.unexpected.error", null);
      }
   }

   private void updateGlobalApplicationEntitlementIconDNs(String gaeDN, Set<String> iconDNs) {
      try {
         DALObjectStore.DALPartialObject po = gaeObjectStore.get(LDAPObjectStoreFactories.getCommonName(gaeDN),
               AttrDefn.asList(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS));
         // Overwrites ATTR_ICON_DNS with exactly the given set; callers must include every DN they
         // want kept.
         po.set(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS, iconDNs);
         po.write();
      } catch (ObjectNotFound e) {
         LOGGER.debug(e);
         throw new EntityNotFoundException("inventory.global-application-entitlement.dn.find.error", null, gaeDN);
      }
   }

   private void addRegisteredExtensionsForGAE(DALObjectStore.DALPartialObject gaePo, ApplicationPoolInfoV2 appInfo) {
      // Only the first pool's file types are stored, since later pools never overwrite a non-empty
      // value.
      if (areRegExtensionsEmpty(
            (Set<String>) gaePo.get(GlobalApplicationEntitlementEntityDefinition.FILE_TYPES_STORED))) {
         gaePo.set(GlobalApplicationEntitlementEntityDefinition.FILE_TYPES_STORED,
               transformFileTypeToString(appInfo.getSupportedFileTypesData().getFileTypes()));
      }
   }

   private boolean areRegExtensionsEmpty(Set<String> registeredExtensions) {
      return registeredExtensions == null || registeredExtensions.isEmpty();
   }

   private Set<String> transformFileTypeToString(
         Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData> appFileTypes) {
      // A null input gives an empty set; null entries are skipped, and equal strings collapse into
      // one.
      if (appFileTypes != null) {
         return appFileTypes.stream()
               .filter(Objects::nonNull)
               .map(this::getFileType)
               .collect(Collectors.toSet());
      }
      return Collections.emptySet();
   }

   private String getFileType(ApplicationSupportedFileTypesData.ApplicationFileTypeData fileType) {
      // Example: type ".txt" with description "Text document" gives ".txt/Text document"; an empty
      // description gives just ".txt".
      return StringUtils.isEmpty(fileType.getDescription()) ? fileType.getType() :
            fileType.getType() + "/" + fileType.getDescription();
   }

   private String getServerGroupDN(ApplicationPoolInfoV2 appInfo) {
      // The store is created on each call but used only in the farm branch.
      DALObjectStore serverGroupStore = LocalLDAPObjectStoreFactories.POOL.createObjectStore(dalContext);
      if (appInfo.getFarmId() == null) {
         // Without a farm, the desktop pool's CN is found through DesktopTracker by the pool's
         // object guid.
         Optional<PoolInformation> poolInfo =
               DesktopTracker.getInstance().getPoolInformationByObjectGuid(appInfo.getDesktopPoolId());
         String desktopCN = null;
         if (poolInfo.isPresent()) {
            desktopCN = poolInfo.get().getCn();
         }
         // If DesktopTracker has no entry, desktopCN stays null and is passed to getDN as is.
         return LocalLDAPObjectStoreFactories.POOL.getDN(desktopCN);
      }

      String farmObjectGuid = appInfo.getFarmId();
      // The farm's object guid is resolved to its object id (CN) through the POOL store, and the
      // same POOL factory builds the DN.
      String farmCN = serverGroupStore.getByObjectGUID(farmObjectGuid).getObjectId();
      return LocalLDAPObjectStoreFactories.POOL.getDN(farmCN);
   }
}
