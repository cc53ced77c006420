/*
 * Checks which local application pools fit a global application entitlement (GAE), and adds or
 * removes local pools on it, answering bulk requests with one response per pool id. Callers reach
 * it through getGAECompatibleApplicationPools, addLocalApplicationPoolsToGAE,
 * deleteLocalApplicationPoolsFromGAE and a few icon helpers. Adding reads pools, desktop protocol
 * settings and farm settings page by page. It then runs each pool through a chain of compatibility
 * checks, creates the assignment and, for the first local pool, copies the pool's executable path,
 * publisher, version, file types and icons onto the GAE entry. Removing deletes the assignments
 * and clears those copied attributes once no local pool is left. Both bulk paths depend on
 * getAppPoolIdToDNMap removing forbidden ids from the caller's list.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.commonobjects.Icon;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.ldapcontextpool.IconUtil;
import com.solbevo.vdi.linkedmode.data.GlobalIconUtil;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV7;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfo;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV11;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV5;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV6;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV7;
import com.solbevo.vdi.rest.inventory.model.ApplicationSupportedFileTypesData;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfo;
import com.solbevo.vdi.rest.inventory.model.FarmInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV3;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV7;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.service.ApplicationPoolService;
import com.solbevo.vdi.rest.inventory.service.DesktopPoolService;
import com.solbevo.vdi.rest.inventory.service.FarmService;
import com.solbevo.vdi.rest.inventory.util.ApplicationIconUtil;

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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class GAELocalPoolsHelper {

	private static final Logger LOGGER = Logger.getLogger(GAELocalPoolsHelper.class);
	private final DesktopPoolService desktopPoolService;
	private final FarmService farmService;
	private final ApplicationPoolService applicationPoolService;
	private final ApplicationIconUtil applicationIconUtil;
	/**
	 * Object store for local application pool entries, built in the constructor; it is queried by
	 * object GUID or by name.
	 */
	private final DALObjectStore appStore;
	/**
	 * Object store for the GAE entry's application attributes and icon DNs, looked up by the GAE's
	 * common name.
	 */
	private final DALObjectStore gaeObjectStore;
	private final RestEventLogger eventLogger;
	private final PermissionHelper permissionHelper;
	private final GlobalAssignmentHelper gaHelper;
	private final DefaultDALContext dalContext;
	private final ApplicationPoolHelperV9 applicationPoolHelperV9;
	private final ApplicationPoolHelperV11<ApplicationPoolInfoV11, ApplicationPoolCreateSpecV7, ApplicationPoolUpdateSpecV7> applicationPoolHelperV11;

	/**
	 * Only stores the injected collaborators and derives the two object stores from the shared DAL
	 * context, so it does no data access itself.
	 */
	@Autowired
	public GAELocalPoolsHelper(DefaultDALContext dalContext, ApplicationPoolService applicationPoolService,
			ApplicationIconUtil applicationIconUtil, DesktopPoolService desktopPoolService, FarmService farmService,
			GlobalAssignmentHelper gaHelper, RestEventLogger eventLogger, PermissionHelper permissionHelper,
			ApplicationPoolHelperV9 applicationPoolHelperV9,
			ApplicationPoolHelperV11 applicationPoolHelperV11) {
		this.dalContext = dalContext;
		this.applicationPoolService = applicationPoolService;
		this.applicationIconUtil = applicationIconUtil;
		this.desktopPoolService = desktopPoolService;
		this.farmService = farmService;
		this.appStore = ApplicationPoolEntityDefinition.LOCAL_APPLICATION_ENTITLEMENT_ENTITY.getObjectStore(dalContext);
		this.gaeObjectStore = GlobalApplicationEntitlementEntityDefinition.APP_POOL_ATTRIBUTES_IN_GAE_ENTITY_DEF
				.getObjectStore(dalContext);
		this.gaHelper = gaHelper;
		this.eventLogger = eventLogger;
		this.permissionHelper = permissionHelper;
		this.applicationPoolHelperV9 = applicationPoolHelperV9;
		this.applicationPoolHelperV11 = applicationPoolHelperV11;
	}

	/**
	 * Returns the ids of the given pools that pass every compatibility check against the GAE. With
	 * a null id list, every pool matched by the globalApplicationEntitlementId null-value filter
	 * is a candidate.
	 */
	public <T extends GlobalApplicationEntitlementInfo> List<String> getGAECompatibleApplicationPools(T gaeInfo,
			List<String> appPoolIds) {
		var appList = getApplicationPools(appPoolIds);
		return getCompatibleApplicationPools(gaeInfo, appList);
	}

	/**
	 * Loads the display protocol settings of all the candidates' desktop pools in one paged query
	 * and the settings of every farm. Each pool is then checked against the settings found under
	 * its own desktop pool id and farm id.
	 */
	private <T extends GlobalApplicationEntitlementInfo, S extends ApplicationPoolInfoV2> List<String> getCompatibleApplicationPools(
	        T gaeInfo, List<S> appList) {
		// Farm-based pools add their desktop pool id here too, whatever value it holds.
		List<String> desktopPoolIds = appList.stream().map(ApplicationPoolInfo::getDesktopPoolId).toList();
		Map<String, DesktopPoolInfo.DesktopPoolDisplayProtocolSettings> idToDesktopProtocolInfoMap = getIdToDesktopProtocolInfoMap(
				desktopPoolIds);
		// Not narrowed to the candidates' farms; every farm is read once and looked up per pool.
		Map<String, FarmInfo.FarmSettings> idToFarmProtocolInfoMap = getIdToFarmProtocolInfoMap();
		// A missing map entry yields null settings, which validateDisplayProtocolSettings treats
		// per case.
		return appList.stream().filter(pool -> validateCompatibility(gaeInfo, pool,
				idToDesktopProtocolInfoMap.get(pool.getDesktopPoolId()), idToFarmProtocolInfoMap.get(pool.getFarmId())))
				.map(ApplicationPoolInfo::getId).toList();
	}

	/**
	 * Checks run in order and stop at the first failure, so later checks never run for a pool that
	 * already failed, and only the first two write a trace message.
	 */
	private <T extends GlobalApplicationEntitlementInfo, S extends ApplicationPoolInfo> boolean validateCompatibility(
	        T gaeInfo, S appPoolInfo,
	        DesktopPoolInfo.DesktopPoolDisplayProtocolSettings desktopPoolDisplayProtocolSettings,
	        FarmInfo.FarmSettings farmSettings) {
		return validateIsolatesSession(gaeInfo, appPoolInfo) && validateMultiSessionMode(gaeInfo, appPoolInfo)
				&& validateDisplayProtocolSettings(gaeInfo, appPoolInfo, desktopPoolDisplayProtocolSettings,
						farmSettings)
				&& validateApplicationLaunchLimit(gaeInfo, appPoolInfo)
				&& validateMachineSelectionAllowed(gaeInfo, appPoolInfo);
	}

	/**
	 * Reads the desktop pools matching any of the given ids in pages and maps each id to its
	 * display protocol settings, which may be null.
	 */
	private Map<String, DesktopPoolInfo.DesktopPoolDisplayProtocolSettings> getIdToDesktopProtocolInfoMap(
	        List<String> desktopPoolIds) {
		int page = 0;
		int retrievedPageSize;
		Map<String, DesktopPoolInfo.DesktopPoolDisplayProtocolSettings> idToProtocolSettingsMap = new HashMap<>();
		// One OR filter of id equality checks is built once and reused for every page.
		Filter.BaseFilter filter = getOrFilterOnIds(desktopPoolIds);
		// Paging starts at 1; a page with exactly 1000 entries is taken to mean more may follow.
		// Pages of 1000, 1000 and 400 entries end the loop after the third.
		do {
			++page;
			DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls(page, null);
			Map<String, DesktopPoolInfo.DesktopPoolDisplayProtocolSettings> retrievedMap = desktopPoolService
					.listDesktopPoolsV3(controls, filter).stream()
					.collect(HashMap::new, (m, p) -> m.put(p.getId(), p.getDisplayProtocolSettings()), Map::putAll);
			// Counted from map keys, so two entries with the same id on one page count once and
			// can end the loop early.
			retrievedPageSize = retrievedMap.keySet().size();
			// Each page is merged into the accumulated map; pools without display protocol
			// settings are kept with a null value, and a pool seen on two pages keeps the later value.
			idToProtocolSettingsMap.putAll(retrievedMap);
		} while (retrievedPageSize == 1000);
		return idToProtocolSettingsMap;
	}

	/**
	 * Collectors.toMap throws if two farms share an id or a farm's settings are null.
	 */
	private Map<String, FarmInfo.FarmSettings> getIdToFarmProtocolInfoMap() {
		return farmService.listFarms().stream()
				.collect(Collectors.toMap(FarmInfo::getId, FarmInfo::getSettings));
	}

	/**
	 * Reads pools as ApplicationPoolInfoV11 using the same 1000-entry paging rule as the desktop
	 * pool lookup.
	 */
	private List<ApplicationPoolInfoV11> getApplicationPools(List<String> appPoolIds) {
		List<ApplicationPoolInfoV11> poolsList = new ArrayList<>();
		int page = 0;
		Filter.BaseFilter filter;
		// With ids, the query is an AND of an OR over those ids and the
		// globalApplicationEntitlementId condition; without ids, only that condition applies.
		if (appPoolIds != null) {
			filter = getFilterForCompatibleAppPools(appPoolIds);
		} else {
			Filter.AndFilter andFilter = new Filter.AndFilter();
			andFilter.setFilters(getApplicationPropertiesFilter());
			filter = andFilter;
		}
		int retrievedPageSize;
		do {
			++page;
			DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls(page, null);

			List<ApplicationPoolInfoV11> retrievedList = applicationPoolService.listApplicationPoolInfos(
					ApplicationPoolInfoV11.class, controls, filter, this.applicationPoolHelperV11);
			poolsList.addAll(retrievedList);
			retrievedPageSize = retrievedList.size();
		} while (retrievedPageSize == 1000);

		return poolsList;
	}

	/**
	 * Builds AND(OR(id = each given id), globalApplicationEntitlementId condition), so a pool is
	 * returned only if it is listed and also meets that condition.
	 */
	private Filter.AndFilter getFilterForCompatibleAppPools(List<String> appPoolIds) {
		List<Filter.BaseFilter> listOfEqualsFilters = appPoolIds.stream()
				.map(id -> constructEqualsFilter("id", id)).collect(Collectors.toList());
		Filter.OrFilter orFilter = new Filter.OrFilter();
		orFilter.setFilters(listOfEqualsFilters);
		Filter.AndFilter andFilter = new Filter.AndFilter();
		List<Filter.BaseFilter> filters = new ArrayList<>();
		filters.add(orFilter);
		filters.addAll(getApplicationPropertiesFilter());
		andFilter.setFilters(filters);
		return andFilter;
	}

	/**
	 * Returns a fresh mutable list so callers can append it to their own filter lists.
	 */
	private List<Filter.BaseFilter> getApplicationPropertiesFilter() {
		List<Filter.BaseFilter> equalsFilterList = new ArrayList<>();
		// An equality filter with a null value on globalApplicationEntitlementId.
		equalsFilterList.add(constructEqualsFilter("globalApplicationEntitlementId", null));
		return equalsFilterList;
	}

	/**
	 * One equality filter on "id" per given id, joined by OR; duplicate ids give duplicate
	 * children.
	 */
	private Filter.BaseFilter getOrFilterOnIds(List<String> ids) {
		List<Filter.BaseFilter> listOfEqualsFilters = ids.stream().map(id -> constructEqualsFilter("id", id))
				.collect(Collectors.toList());
		Filter.OrFilter orFilter = new Filter.OrFilter();
		orFilter.setFilters(listOfEqualsFilters);
		return orFilter;
	}

	/**
	 * Builds the REST filter model, not a DAL AttrFilter; the pool and desktop services take this
	 * model.
	 */
	private Filter.EqualsFilter constructEqualsFilter(String key, Object value) {
		Filter.EqualsFilter equalsFilter = new Filter.EqualsFilter();
		equalsFilter.setName(key);
		equalsFilter.setValue(value);
		return equalsFilter;
	}

	/**
	 * The pool's multi-session mode must equal the GAE's; there is no version check here, unlike
	 * the other validators.
	 */
	private boolean validateMultiSessionMode(GlobalApplicationEntitlementInfo gaeInfo, ApplicationPoolInfo appPoolInfo) {
		if (gaeInfo.getMultiSessionMode() != appPoolInfo.getMultiSessionMode()) {
			LOGGER.trace("multiSessionMode: {} of the Application: {} does not match with GAE",
					appPoolInfo.getMultiSessionMode(), appPoolInfo.getDisplayName());
			return false;
		}
		return true;
	}

	/**
	 * Compared only when the GAE is a V7 model and the pool a V11 model; any other pairing passes.
	 */
	private boolean validateIsolatesSession(GlobalApplicationEntitlementInfo gaeInfo, ApplicationPoolInfo appPoolInfo) {
		if (gaeInfo instanceof GlobalApplicationEntitlementInfoV7 gaeV7
				&& appPoolInfo instanceof ApplicationPoolInfoV11 appV11) {
			if (gaeV7.isIsolatedMode() != appV11.isIsolatedMode()) {
				LOGGER.trace("isolatedMode: {} of the Application: {} does not match with GAE", appV11.isIsolatedMode(),
						appPoolInfo.getDisplayName());
				return false;
			}
		}
		return true;
	}

	/**
	 * Farm-based pools are judged by the farm's default protocol and override flag, and pass when
	 * no farm settings were found. Desktop-based pools use the desktop pool's default protocol and
	 * its users-may-choose flag.
	 */
	private boolean validateDisplayProtocolSettings(GlobalApplicationEntitlementInfo gaeInfo,
	        ApplicationPoolInfo appPoolInfo,
	        DesktopPoolInfo.DesktopPoolDisplayProtocolSettings desktopSettings, FarmInfo.FarmSettings farmSettings) {
		if (appPoolInfo.getFarmId() != null) {
			return (farmSettings == null || !checkProtocolSettingsFails(gaeInfo, appPoolInfo,
					farmSettings.getDisplayProtocolSettings().getDefaultDisplayProtocol(),
					farmSettings.getDisplayProtocolSettings().isAllowDisplayProtocolOverride()));
		} else if (appPoolInfo.getDesktopPoolId() != null) {
			// A pool provisioned through CPE, as reported by the desktop tracker, passes without a
			// protocol check when its desktop settings are absent.
			Optional<PoolInformation> poolInfo = DesktopTracker
					.getInstance().getPoolInformationByObjectGuid(appPoolInfo.getDesktopPoolId());
			if (poolInfo.isPresent() && poolInfo.get().isCpeProvisioned() && desktopSettings == null) {
				LOGGER.debug("Skipping display protocol validation for application pool '{}' because "
						+ "desktop display protocol settings are absent", appPoolInfo.getId());
				return true;
			}
		}
		// Reached by desktop-based pools that did not take the early return above.
		return !checkProtocolSettingsFails(gaeInfo, appPoolInfo, desktopSettings.getDefaultDisplayProtocol(),
				desktopSettings.isAllowUsersToChooseProtocol());
	}

	/**
	 * Launch limit flags must match only when the GAE is V3 and the pool V5; otherwise the check
	 * passes.
	 */
	private <T extends GlobalApplicationEntitlementInfo, S extends ApplicationPoolInfo> boolean validateApplicationLaunchLimit(
	        T gaeInfo, S appInfo) {
		boolean appLaunchLimitValid = true;
		if(gaeInfo instanceof GlobalApplicationEntitlementInfoV3 && appInfo instanceof ApplicationPoolInfoV5) {
			appLaunchLimitValid = ((GlobalApplicationEntitlementInfoV3)gaeInfo).isAppLaunchLimitEnabled() == ((ApplicationPoolInfoV5) appInfo).isAppLaunchLimitEnabled();
		}
		return appLaunchLimitValid;
	}

	/**
	 * Machine-choice flags must match only when the GAE is V4 and the pool V6; otherwise the check
	 * passes.
	 */
	private <T extends GlobalApplicationEntitlementInfo, S extends ApplicationPoolInfo> boolean validateMachineSelectionAllowed(
	        T gaeInfo, S appInfo) {
		if(gaeInfo instanceof GlobalApplicationEntitlementInfoV4 && appInfo instanceof ApplicationPoolInfoV6) {
			return ((GlobalApplicationEntitlementInfoV4)gaeInfo).isAllowUsersToChooseMachines() == ((ApplicationPoolInfoV6) appInfo).isAllowUsersToChooseMachines();
		}
		return true;
	}

	/**
	 * Returns true when the pool's protocol settings conflict with the GAE; when users may choose
	 * the protocol on the pool side, every rule passes.
	 */
	private boolean checkProtocolSettingsFails(GlobalApplicationEntitlementInfo gaeInfo,
	        ApplicationPoolInfo appPoolInfo,
	        InventoryEnums.DisplayProtocol defaultDisplayProtocol, boolean allowUsersToChooseProtocol) {
		// Rules in order: RDP default with no user choice always fails. No choice on the pool
		// while the GAE allows choice fails. No choice and a different default protocol name
		// fails. Example: pool default BLAST with choice off against a GAE with choice off and
		// default PCOIP fails on the third rule; the same pool with choice on passes.
		if (InventoryEnums.DisplayProtocol.RDP.equals(defaultDisplayProtocol) && !allowUsersToChooseProtocol) {
			return true;
		} else if (!allowUsersToChooseProtocol && gaeInfo.isAllowUsersToChooseProtocol()) {
			LOGGER.trace("isAllowUsersToChooseProtocol: {} of the Application: {} does not match " +
					"with GAE", allowUsersToChooseProtocol, appPoolInfo.getName());
			return true;
		} else if (!allowUsersToChooseProtocol
				&& !defaultDisplayProtocol.name().equals(gaeInfo.getDefaultDisplayProtocol().name())) {
			LOGGER.trace("defaultDisplayProtocol: {} of the Application: {} does not match with " +
					"GAE", defaultDisplayProtocol, appPoolInfo.getName());
			return true;
		}
		return false;
	}

	/**
	 * Maps each readable pool's object GUID to its LDAP DN. Side effect: ids of pools the caller
	 * may not view are removed from applicationPoolIds, so the list must be mutable and callers
	 * read it afterwards.
	 */
	public Map<String, String> getAppPoolIdToDNMap(List<String> applicationPoolIds) {
		Map<String, String> objectGuidToDNMap = new HashMap<>();
		// One equality filter per id on the object GUID attribute, joined by OR.
		AttrFilter orFilter = getOrDALFilterOnApplicationPoolId(ApplicationPoolEntityDefinition.OBJECT_GUID,
				applicationPoolIds);

		// Any data layer failure aborts the whole lookup as an unexpected server error, and the
		// map filled so far is discarded.
		try {
			populateAppPoolIdToDNMap(applicationPoolIds, objectGuidToDNMap, orFilter);
		} catch (DataLayerException e) {
			String errorMessage = "Unable to read application pools";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException("inventory.application-pool.read.unexpected." +
					"error", null, (Throwable)e);
		}
		return objectGuidToDNMap;
	}

	/**
	 * For each pool found, checks POOL_VIEW on the access group named by the pool's folder DN
	 * before adding it to the map.
	 */
	private void populateAppPoolIdToDNMap(List<String> applicationPoolIds, Map<String, String> objectGuidToDNMap,
	        AttrFilter orFilter) {
		for (DALObjectStore.DALPartialObject po : appStore.filter(orFilter)) {
			// The access group is taken from the pool's own folder DN, so permissions are judged
			// per pool, not per request.
			String accessGroup = AccessGroupUtil
					.getAccessGroupNameFromFolderDn(po.get(InventoryEntityDefinition.FOLDER_DN));
			try {
				// When the privilege is missing, handleInsufficientPermissionError is called with
				// the pool's GUID; an InsufficientPermissionException from it is handled below.
				if (!permissionHelper.checkPrivilegesOnFolder(List.of(AdminPrivilege.POOL_VIEW),
						accessGroup)) {
					this.permissionHelper.handleInsufficientPermissionError(
							"inventory.application-pool.read.permission.error",
							null, po.get(ApplicationPoolEntityDefinition.OBJECT_GUID));
				}
			} catch (InsufficientPermissionException e) {
				// List.remove(Object) drops only the first occurrence, so an id sent twice stays
				// in the caller's list once.
				applicationPoolIds.remove(po.get(ApplicationPoolEntityDefinition.OBJECT_GUID));
				continue;
			}
			// The key is the GUID attribute; the value is the DN built from the entry's object id
			// by the local application factory.
			objectGuidToDNMap.put(po.get(ApplicationPoolEntityDefinition.OBJECT_GUID),
					LocalLDAPObjectStoreFactories.APPLICATION.getDN(po.getObjectId()));
		}
	}

	/**
	 * Generic OR of equality checks on one attribute; used with object GUID and with pool name.
	 */
	private AttrFilter getOrDALFilterOnApplicationPoolId(AttrDefn<String> key, List<String> values) {
		List<AttrFilter> listOfEqualsFilters = values.stream().map(id -> AttrFilter.checkIsEquals(key, id))
				.collect(Collectors.toList());
		return AttrFilter.Or(listOfEqualsFilters);
	}

	/**
	 * Sorts each requested id into exactly one bucket: not found (404), already assigned (409),
	 * incompatible (400), forbidden (403), or the outcome of the add (201 or 500). The returned
	 * list keeps that bucket order, not request order.
	 */
	public <T extends GlobalApplicationEntitlementInfo> List<BulkItemResponseInfo> addLocalApplicationPoolsToGAE(
	        T gaeInfo, List<String> localAppPoolIds) {
		// Copy taken before the permission lookup, since that lookup shrinks localAppPoolIds.
		List<String> forbiddenAppPoolIds = new ArrayList<>(localAppPoolIds);
		// Must run between the copy and the removeAll below; it removes forbidden ids from
		// localAppPoolIds.
		Map<String, String> validAppPoolsIdToDN = getAppPoolIdToDNMap(localAppPoolIds);
		// Leaves only the ids the permission check removed. Example: request [a, b, c] with b
		// forbidden leaves localAppPoolIds [a, c] and forbidden [b].
		forbiddenAppPoolIds.removeAll(localAppPoolIds);
		// find out the pools that do not exist
		List<String> filteredValidAppPoolIds = localAppPoolIds.stream().filter(validAppPoolsIdToDN::containsKey)
				.collect(Collectors.toList());
		// Ids still requested but absent from the DN map did not match any pool entry, so they are
		// answered as not found.
		List<BulkItemResponseInfo> bulkItemNotFoundResponseInfos = collectResponsesForInvalidPoolIds(localAppPoolIds,
				filteredValidAppPoolIds);
		List<BulkItemResponseInfo> bulkItemForbiddenResponseInfos = collectResponsesForForbiddenPoolIds(
				forbiddenAppPoolIds);
		// find out if any pools already exist for this GAE - if yes, then send 409
		// conflict
		List<String> existingLocalAppPoolsForGAE = getLocalAppPoolIds(gaeInfo.getGaeDN());
		// Current assignments are read with folder privileges applied, so pools the caller cannot
		// view are not seen as already assigned.
		List<BulkItemResponseInfo> bulkItemConflictResponseInfos = collectResponsesForConflictingIds(
				filteredValidAppPoolIds, existingLocalAppPoolsForGAE);

		// What's left in filteredValidAppPoolIds is a list of valid pools that are
		// not part of the GAE.
		filteredValidAppPoolIds.removeAll(existingLocalAppPoolsForGAE);

		// find out the valid pools that are compatible with GAE
		List<ApplicationPoolInfoV11> appInfos = getApplicationPools(filteredValidAppPoolIds);
		// Built from the re-read pools so each add can copy that pool's attributes onto the GAE;
		// Collectors.toMap throws on duplicate ids.
		Map<String, ApplicationPoolInfoV5> idToAppInfoMap = appInfos.stream()
				.collect(Collectors.toMap(ApplicationPoolInfo::getId, Function.identity()));

		// Compatibility is judged only on the pools the filtered query returned.
		List<String> compatiblePools = this.getCompatibleApplicationPools(gaeInfo, appInfos);
		List<BulkItemResponseInfo> bulkItemIncompatibleResponseInfos = collectResponsesForIncompatibleIds(
				filteredValidAppPoolIds, existingLocalAppPoolsForGAE, compatiblePools);

		// remaining valid pools get added to the GAE
		List<BulkItemResponseInfo> bulkItemResponseInfos = collectResponsesAfterAddingLocalPools(gaeInfo.getGaeDN(),
		        validAppPoolsIdToDN, compatiblePools, gaeInfo.getName(), idToAppInfoMap);

		// Bucket order in the response: not found, conflict, incompatible, forbidden, then results
		// of the adds.
		return Stream.of(bulkItemNotFoundResponseInfos, bulkItemConflictResponseInfos,
				bulkItemIncompatibleResponseInfos, bulkItemForbiddenResponseInfos, bulkItemResponseInfos)
				.flatMap(Collection::stream).collect(Collectors.toList());
	}

	/**
	 * One 403 response per id removed by the permission check.
	 */
	private List<BulkItemResponseInfo> collectResponsesForForbiddenPoolIds(List<String> forbiddenAppPoolIds) {
		return forbiddenAppPoolIds.stream()
				.map(forbiddenAppPoolId -> new BulkItemResponseInfo(
						"inventory.application-pool.read.permission.error", null, forbiddenAppPoolId,
						HttpStatus.FORBIDDEN))
				.collect(Collectors.toList());
	}

	/**
	 * Adds each compatible pool in list order and returns one response per pool; an empty list
	 * skips the assignment lookup.
	 */
	private List<BulkItemResponseInfo> collectResponsesAfterAddingLocalPools(String gaeDN,
	        Map<String, String> validAppPoolsIdToDN,
	        List<String> compatiblePools, String gaeName, Map<String, ApplicationPoolInfoV5> idToAppInfoMap) {
		if (compatiblePools.isEmpty()) {
			return new ArrayList<>();
		}
		// Boolean for keeping track of whether we added a pool already or not.
		AtomicBoolean gaeHasLocalPools = new AtomicBoolean(!gaHelper.getLocalPoolsCNsForGE(gaeDN).isEmpty());
		// The flag starts true when the GAE already has local pools, so only the first successful
		// add into an empty GAE is treated as the first local pool.
		return compatiblePools.stream()
				.map(compatiblePoolId -> this.addLocalAppPools(gaeDN, validAppPoolsIdToDN.get(compatiblePoolId),
						compatiblePoolId, gaeName, idToAppInfoMap.get(compatiblePoolId), gaeHasLocalPools))
				.collect(Collectors.toList());
	}

	/**
	 * Ids neither already assigned nor in the compatible list get a 400 response.
	 */
	private List<BulkItemResponseInfo> collectResponsesForIncompatibleIds(List<String> filteredValidDesktopPoolIds,
	        List<String> existingLocalDesktopPoolsForGAE, List<String> compatiblePools) {
		return filteredValidDesktopPoolIds.stream().filter(Predicate.not(existingLocalDesktopPoolsForGAE::contains))
				.filter(Predicate.not(compatiblePools::contains))
				.map(validDesktopPoolId -> new BulkItemResponseInfo(
						"inventory.global-application-entitlement.application-pool.incompatible.error", null,
						validDesktopPoolId, HttpStatus.BAD_REQUEST))
				.collect(Collectors.toList());
	}

	/**
	 * Ids already assigned to the GAE get a 409 response and are not added again.
	 */
	private List<BulkItemResponseInfo> collectResponsesForConflictingIds(List<String> filteredValidDesktopPoolIds,
	        List<String> existingLocalDesktopPoolsForGAE) {
		return filteredValidDesktopPoolIds.stream().filter(existingLocalDesktopPoolsForGAE::contains)
				.map(localDesktopPoolId -> new BulkItemResponseInfo(
						"inventory.global-application-entitlement.local-application-pool.already.assigned.error",
						null, localDesktopPoolId, HttpStatus.CONFLICT))
				.collect(Collectors.toList());
	}

	/**
	 * Requested ids with no readable pool entry get a 404 response, one per occurrence in the
	 * request.
	 */
	private List<BulkItemResponseInfo> collectResponsesForInvalidPoolIds(List<String> localAppPoolIds,
	        List<String> filteredValidAppPoolIds) {
		return localAppPoolIds.stream().filter(Predicate.not(filteredValidAppPoolIds::contains))
				.map(localDesktopPoolId -> new BulkItemResponseInfo("inventory.application-pool.find.error", null,
						localDesktopPoolId, HttpStatus.NOT_FOUND))
				.collect(Collectors.toList());
	}

	/**
	 * Mirrors the add path: not found (404), not assigned (400), forbidden (403), then the delete
	 * outcome (204 or 500), in that order.
	 */
	public <T extends GlobalApplicationEntitlementInfo> List<BulkItemResponseInfo> deleteLocalApplicationPoolsFromGAE(
	        T gaeInfo, List<String> localAppPoolIds) {
		// Same copy-then-removeAll pattern as the add path, relying on getAppPoolIdToDNMap to
		// strip forbidden ids.
		List<String> forbiddenAppPoolIds = new ArrayList<>(localAppPoolIds);
		Map<String, String> validAppPoolsIdToDN = getAppPoolIdToDNMap(localAppPoolIds);
		forbiddenAppPoolIds.removeAll(localAppPoolIds);
		// find out the pools that do not exist
		List<String> filteredValidAppPoolIds = localAppPoolIds.stream().filter(validAppPoolsIdToDN::containsKey)
				.collect(Collectors.toList());
		List<BulkItemResponseInfo> bulkItemNotFoundResponseInfos = collectResponsesForInvalidPoolIds(localAppPoolIds,
				filteredValidAppPoolIds);
        List<BulkItemResponseInfo> bulkItemForbiddenResponseInfos = collectResponsesForForbiddenPoolIds(
                forbiddenAppPoolIds);

		// find out if any pools are not assigned to this GAE - if yes, then send 400
		// bad request
		List<String> existingLocalAppPoolsForGAE = getLocalAppPoolIds(gaeInfo.getGaeDN());
		// Valid pools that are not currently assigned to this GAE are answered with 400 and
		// skipped.
		List<BulkItemResponseInfo> bulkItemNotAssignedResponseInfos = collectResponsesForNotAssignedIds(
				filteredValidAppPoolIds, existingLocalAppPoolsForGAE);

		// What's left in filteredValidAppPoolIds and part of
		// existingLocalAppPoolsForGAE is a
		// list of valid pools which needs to be deleted from the GAE.
		List<String> appPoolsToBeDeleted = filteredValidAppPoolIds.stream()
				.filter(existingLocalAppPoolsForGAE::contains)
				.collect(Collectors.toList());

		// remaining valid pools get deleted from the GAE
		List<BulkItemResponseInfo> bulkItemResponseInfos = collectResponsesAfterDeletingLocalPools(gaeInfo.getGaeDN(),
						validAppPoolsIdToDN, appPoolsToBeDeleted, gaeInfo.getName());
		// Runs after every deletion so its check for remaining local pools sees the new state; it
		// runs even when nothing was deleted and returns early if pools remain.
		updateGAEAndGlobalIconsOnLocalPoolRemoval(gaeInfo.getGaeDN());
		return Stream.of(bulkItemNotFoundResponseInfos, bulkItemNotAssignedResponseInfos,
				bulkItemForbiddenResponseInfos, bulkItemResponseInfos)
				.flatMap(Collection::stream).collect(Collectors.toList());
	}

	/**
	 * When the GAE has no local pools left, clears the application attributes
	 * stored on the GAE and deletes its global icons that are no longer used.
	 */
	public void updateGAEAndGlobalIconsOnLocalPoolRemoval(final String gaeDN) {
		// check if any local pool is present
		List<String> localPoolsCNsForGE = this.gaHelper.getLocalPoolsCNsForGE(gaeDN);
		// Any remaining local pool keeps the copied application attributes and icons in place.
		if (!localPoolsCNsForGE.isEmpty()) {
			return;
		}

		// retrieve the adglobalapplicationentitlement object
		DALObjectStore.DALPartialObject gaePO;
		// The GAE entry is addressed by the object id derived from its DN.
		String gaeCN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.getObjectId(gaeDN);
		try {
			// ObjectNotFound becomes a 404-style entity error; any other data layer failure
			// becomes an unexpected server error.
			gaePO = gaeObjectStore.get(gaeCN);
			// clear the app sync fields
			gaePO.set(GlobalApplicationEntitlementEntityDefinition.APP_EXECUTABLE_PATH, null);
			// remove app publisher
			gaePO.set(GlobalApplicationEntitlementEntityDefinition.APP_PUBLISHER, null);
			// remove app version
			gaePO.set(GlobalApplicationEntitlementEntityDefinition.APP_VERSION, null);
			// remove file types
			gaePO.set(GlobalApplicationEntitlementEntityDefinition.FILE_TYPES_STORED, null);
			// The attributes are cleared and written before icon cleanup, and cleanup reads the
			// icon DNs from this same loaded object.
			gaePO.write();
		} catch (ObjectNotFound e) {
			LOGGER.debug(e);
			throw new EntityNotFoundException("inventory.global-application-entitlement.cn.find.error", null,
					gaeCN);
		} catch (DataLayerException e) {
			LOGGER.trace(e);
			throw new UnexpectedServerException("inventory.global-application-entitlement" +
					".read.unexpected.error", null);
		}

		// delete the global icons of the gae that are no longer used
		Set<String> appIconDNs = gaePO.get(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS);
		// Icon deletion is skipped when the entry holds no icon DNs.
		if (appIconDNs != null && !appIconDNs.isEmpty()) {
			applicationIconUtil.deleteUnusedGlobalIconsByIconDNs(gaeDN, appIconDNs);
		}
	}

	/**
	 * Deletes each pool's assignment in list order, one response per pool; a failure on one pool
	 * does not stop the rest.
	 */
	private List<BulkItemResponseInfo> collectResponsesAfterDeletingLocalPools(String gaeDN,
	        Map<String, String> validAppPoolsIdToDN, List<String> compatiblePools, String gaeName) {
		return compatiblePools.stream()
				.map(compatiblePoolId -> this.deleteLocalAppPools(gaeDN, validAppPoolsIdToDN.get(compatiblePoolId),
						compatiblePoolId, gaeName))
				.collect(Collectors.toList());
	}

	/**
	 * Valid ids missing from the GAE's current assignments get a 400 response.
	 */
	private List<BulkItemResponseInfo> collectResponsesForNotAssignedIds(
	        List<String> filteredValidDesktopPoolIds,
	        List<String> existingLocalDesktopPoolsForGAE) {
		return filteredValidDesktopPoolIds.stream().filter(Predicate.not(existingLocalDesktopPoolsForGAE::contains))
				.map(localDesktopPoolId -> new BulkItemResponseInfo(
						"inventory.global-application-entitlement.local-application-pool.unassigned.error", null,
						localDesktopPoolId, HttpStatus.BAD_REQUEST))
				.collect(Collectors.toList());
	}

	/**
	 * Returns the object GUIDs of the GAE's local pools that the caller may view; the assignment
	 * helper yields pool CNs, which are matched against the pool name attribute.
	 */
	public List<String> getLocalAppPoolIds(String gaeDN) {
		List<String> localAppPoolIds = new ArrayList<>();
		// retrieve the cn of the pools for the gae
		List<String> poolCNs = gaHelper.getLocalPoolsCNsForGE(gaeDN);
		try {
			// With no assignments the store is not queried and an empty list is returned.
			if (!poolCNs.isEmpty()) {
				AttrFilter orFilter = getOrDALFilterOnApplicationPoolId(
						ApplicationPoolEntityDefinition.NAME, poolCNs);
				// The name filter is combined with a folder privilege condition, so pools in
				// folders without POOL_VIEW are left out of the result.
				AttrFilter filter = permissionHelper.addFolderPrivilegesToFilter(
						"inventory.application-pool.read.permission.error", null,
						Collections.singletonList(AdminPrivilege.POOL_VIEW),
						InventoryEntityDefinition.FOLDER_DN, orFilter);
				for (DALObjectStore.DALPartialObject po : appStore.filter(filter)) {
					localAppPoolIds.add(po.get(ApplicationPoolEntityDefinition.OBJECT_GUID));
				}
			}
		} catch (DataLayerException e) {
			String errorMessage = "Unable to read Application pools";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException(
					"inventory.application-pool.read.unexpected.error", null, (Throwable)e);
		}
		return localAppPoolIds;
	}

	/**
	 * Creates the assignment first, then updates the GAE, then sends the added event. Any
	 * exception yields a 500 response for this pool only, and the remaining pools are still
	 * processed.
	 */
	private BulkItemResponseInfo addLocalAppPools(String gaeDN, String poolDN, String poolId, String gaeName,
	        ApplicationPoolInfoV4 appInfo, AtomicBoolean gaeHasLocalPools) {
		BulkItemResponseInfo info;
		try {
			// If this throws, the shared flag is not touched, so the next pool may still be
			// treated as the first.
			gaHelper.createGlobalAssignmentForGeAndPool(gaeDN, poolDN);
			// When we add the first local pool, we need to update the GAE
			// Also, get boolean indicating whether we have added a local pool. In either
			// case, we need to set it to true.
			boolean isFirstLocalPool = !gaeHasLocalPools.getAndSet(true);

			// The first local pool copies its attributes and icons onto the GAE; later pools only
			// sync a customized icon.
			updateGlobalApplicationEntitlementForAddingLocalPool(gaeDN, appInfo, isFirstLocalPool);

			// Send an event for the pool
			EventType eventType = EventType.VLSI_GAE_LOCAL_POOL_ADDED;
			Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
			attrs.put(EventAttribute.PROP_GE_NAME, gaeName);
			attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, LDAPObjectStoreFactories.getCommonName(poolDN));
			eventLogger.createAndSendEvent(eventType, attrs);
			// Success carries the pool id with 201.
			info = new BulkItemResponseInfo(poolId, HttpStatus.CREATED);
		} catch (Exception e) {
			LOGGER.trace(e);
			info = new BulkItemResponseInfo(
					"inventory.local-application-pool.add.unexpected.error", null, poolId,
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return info;
	}

	/**
	 * Deletes the assignment, then sends the deleted event; any exception yields a 500 response
	 * for this pool, and the other pools continue.
	 */
	private BulkItemResponseInfo deleteLocalAppPools(String gaeDN, String poolDN, String poolId, String gaeName) {
		BulkItemResponseInfo info;
		try {
			gaHelper.deleteGlobalAssignmentForGEAndPool(gaeDN, poolDN);

			// Send an event for the pool
			EventType eventType = EventType.VLSI_GAE_LOCAL_POOL_DELETED;
			Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
			attrs.put(EventAttribute.PROP_GE_NAME, gaeName);
			attrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME, LDAPObjectStoreFactories.getCommonName(poolDN));
			eventLogger.createAndSendEvent(eventType, attrs);
			// Success carries the pool id with 204.
			info = new BulkItemResponseInfo(poolId, HttpStatus.NO_CONTENT);
		} catch (Exception e) {
			LOGGER.trace(e);
			info = new BulkItemResponseInfo(
					"inventory.local-application-pool.delete.unexpected.error", null, poolId,
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return info;
	}

	/**
	 * For a pool that is not the first, only its customized icon, if any, is pushed to the GAE.
	 * For the first pool, the GAE takes its executable path, publisher, version, file types (when
	 * none are stored) and icon set.
	 */
	private void updateGlobalApplicationEntitlementForAddingLocalPool(String gaeDN, ApplicationPoolInfoV4 appInfo,
	        boolean isFirstLocalPool) {
		if (!isFirstLocalPool) {
			getCustomizedIconForApp(appInfo).ifPresent(icon -> this.handleCustomizedIcon(gaeDN, icon));
			return;
		}
		String farmId = appInfo.getFarmId();
		String appShortcutId = appInfo.getAvmShortcutId();
		String serverGroupDN = this.getServerGroupDN(appInfo);
		// Treated as an app from a shortcut only when both the shortcut id and the farm id are
		// non-empty.
		boolean isAvmApp = !StringUtils.isEmpty(appShortcutId) && !StringUtils.isEmpty(farmId);
		// Icons are fetched by executable path and server group DN; the customized icon, if any,
		// is added to this list.
		List<Icon> appIcons = applicationPoolService.fetchIcons(appInfo.getExecutablePath(),
				serverGroupDN, isAvmApp, appShortcutId, farmId);
		Optional<Icon> custIcon = getCustomizedIconForApp(appInfo);
		custIcon.ifPresent(appIcons::add);
		try {
			// The GAE is looked up by the common name taken from its DN.
			DALObjectStore.DALPartialObject gaePo = gaeObjectStore
					.get(LDAPObjectStoreFactories.getCommonName(gaeDN));
			gaePo.set(GlobalApplicationEntitlementEntityDefinition.APP_EXECUTABLE_PATH,
					appInfo.getExecutablePath());
			gaePo.set(GlobalApplicationEntitlementEntityDefinition.APP_PUBLISHER, appInfo.getPublisher());
			gaePo.set(GlobalApplicationEntitlementEntityDefinition.APP_VERSION, appInfo.getVersion());
			// File types are written only if the GAE has none stored.
			this.addRegisteredExtensionsForGAE(gaePo, appInfo);
			gaePo.write();
		} catch (ObjectNotFound o) {
			LOGGER.debug(o);
			throw new EntityNotFoundException(
					"inventory.global-application-entitlement.dn.find.error", null, gaeDN);
		}
		// Runs after the attribute write; it replaces the GAE's icon DN set with the DNs of these
		// icons.
		handleIcons(gaeDN, appIcons);
	}

	/**
	 * Returns empty when the app has no customized icon; a lookup failure after a GUID is found
	 * raises an unexpected server error rather than returning empty.
	 */
	public Optional<Icon> getCustomizedIconForApp(final ApplicationPoolInfoV2 appInfo) {

		// Looked up by the pool's name, used as the local application CN; the result is an icon
		// object GUID.
		String customizedIconObjectGuid = applicationIconUtil
				.getCustomizedIconFromLocalLDAPByAppCn(appInfo.getName());
		Icon customizedIcon = null;

		// Look up the customized icon by its object GUID and load it by DN
		if (customizedIconObjectGuid != null) {
			try {
				// A store limited to the object GUID attribute is enough to turn the GUID into an
				// object id and then a DN.
				DALObjectStore objectStore = LocalLDAPObjectStoreFactories.APPLICATION_ICON
						.createObjectStore(this.dalContext,
								AttrDefn.asList(ApplicationPoolEntityDefinition.OBJECT_GUID));
				String applicationIconDN = LocalLDAPObjectStoreFactories.APPLICATION_ICON
						.getDN(objectStore.getByObjectGUID(customizedIconObjectGuid).getObjectId());
				// The icon is then loaded through IconUtil by that DN.
				customizedIcon = IconUtil.getInstance().getIconByDn(applicationIconDN, true);
			} catch (Exception e) {
				LOGGER.debug(e);
				LOGGER.debug("Unable to fetch customized icon for application: {} ", appInfo.getId());
				throw new UnexpectedServerException(
						"inventory.custom-icon.read.unexpected.error", null);
			}
		}
		return Optional.ofNullable(customizedIcon);
	}

	/**
	 * Removes one icon DN from the GAE's icon set, writing only if it was present, then asks for
	 * that global icon to be deleted if unused. The delete request is made even when the DN was
	 * not on this GAE.
	 */
	public void removeIconAssociation(String gaeDN, String iconDN) {
		DALObjectStore.DALPartialObject po;
		try {
			po = gaeObjectStore.get(LDAPObjectStoreFactories.getCommonName(gaeDN),
					AttrDefn.asList(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS));
			Set<String> appIconDNs = po.get(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS);
			// The set read from the entry is edited and written back; a null set means nothing to
			// remove.
			if (appIconDNs != null && appIconDNs.contains(iconDN)) {
				appIconDNs.remove(iconDN);
				po.set(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS, appIconDNs);
				po.write();
			}
			applicationIconUtil.deleteUnusedGlobalIconsByIconDNs(gaeDN, Collections.singleton(iconDN));
		} catch (ObjectNotFound e) {
			LOGGER.debug(e);
			throw new EntityNotFoundException(
					"inventory.global-application-entitlement.dn.find.error", null, gaeDN);
		} catch (DataLayerException e) {
			String errorMessage = "Unable to read Global Application Entitlement";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException(
					"inventory.global-application-entitlement.read.unexpected.error", null,
					(Throwable)e);
		}
	}

	/**
	 * A null or empty icon list leaves the GAE's current icon DNs unchanged; otherwise they are
	 * replaced, not merged.
	 */
	private void handleIcons(String gaeDN, List<Icon> appIcons) {
		if (appIcons != null) {
			// Each icon is mapped to its global DN, creating it in the global store if needed; the
			// set drops duplicate DNs.
			Set<String> iconsAssociatedWithGAE = appIcons.stream().map(this::getIconDN).collect(Collectors.toSet());
			if (!iconsAssociatedWithGAE.isEmpty()) {
				this.updateGlobalApplicationEntitlementIconDNs(gaeDN, iconsAssociatedWithGAE);
			}
		}
	}

	/**
	 * Reuses a global icon whose hash matches the icon id; only when none is found is a new global
	 * icon created and its DN built from the new CN.
	 */
	private String getIconDN(Icon icon) {
		String gaeIconDN = applicationIconUtil.getIconDNByHashFromGlobalLDAP(icon.getId());
		if (StringUtils.isEmpty(gaeIconDN)) {
			String iconCN = applicationIconUtil.createAndGetAppIconCnInGlobalStore(icon);
			gaeIconDN = GlobalLDAPObjectStoreFactories.APPLICATION_ICONS.getDN(iconCN);
		}
		return gaeIconDN;
	}

	/**
	 * Replaces the GAE's customized icon when it is missing or differs by id, ignoring case.
	 * Example: current id "ab12" and new id "AB12" count as equal, so nothing is written. Any
	 * failure becomes an unexpected server error.
	 */
	public void handleCustomizedIcon(String gaeDN, final Icon custIconToadd) {
		try {
			List<Icon> icons = GlobalIconUtil.getInstance().getIconsForApplication(gaeDN, false);
			Icon custIconToRemove = GlobalIconUtil.getInstance().getCustomizedIcon(icons);

			// Icon ids are compared case-insensitively.
			if (custIconToRemove == null || !custIconToadd.getId().equalsIgnoreCase(custIconToRemove.getId())) {
				if (custIconToRemove != null) {
					// The old customized icon is dropped from the list so its DN is not carried
					// into the new icon set.
					icons.remove(custIconToRemove);
				}

				// Get the DNs of the remaining icons
				Set<String> iconsToAssociateWithGAE = icons.stream()
						.map(icon -> applicationIconUtil.getIconDNByHashFromGlobalLDAP(icon.getId()))
						.collect(Collectors.toSet());

				// create a new custom icon
				String iconCN = applicationIconUtil.createAndGetAppIconCnInGlobalStore(custIconToadd);

				// delete the previous custom icon if it is no longer used and
				// add the new custom icon
				if (custIconToRemove != null) {
					// The old customized icon's DN is looked up by hash and passed for deletion if
					// no longer used.
					String iconDN = applicationIconUtil.getIconDNByHashFromGlobalLDAP(custIconToRemove.getId());
					applicationIconUtil.deleteUnusedGlobalIconsByIconDNs(gaeDN, Collections.singleton(iconDN));
				}
				// The new icon's DN is built from the CN returned when it was created.
				iconsToAssociateWithGAE.add(GlobalLDAPObjectStoreFactories.APPLICATION_ICONS.getDN(iconCN));
				// Overwrites the GAE's icon DN set with the remaining icons plus the new
				// customized icon.
				this.updateGlobalApplicationEntitlementIconDNs(gaeDN, iconsToAssociateWithGAE);
			}
		} catch (Exception e) {
			LOGGER.debug(e);
			LOGGER.debug("Unable to fetch icons for {}", gaeDN);
			throw new UnexpectedServerException(
					"inventory.custom-icon.update.unexpected.error", null);
		}
	}

	/**
	 * Overwrites the GAE's whole icon DN set; ObjectNotFound becomes an entity-not-found error.
	 */
	private void updateGlobalApplicationEntitlementIconDNs(String gaeDN, Set<String> iconDNs) {
		DALObjectStore.DALPartialObject po;
		try {
			po = gaeObjectStore.get(LDAPObjectStoreFactories.getCommonName(gaeDN),
					AttrDefn.asList(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS));
			po.set(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS, iconDNs);
			po.write();
		} catch (ObjectNotFound e) {
			LOGGER.debug(e);
			throw new EntityNotFoundException(
					"inventory.global-application-entitlement.dn.find.error", null, gaeDN);
		}
	}

	/**
	 * Stores the pool's file types only when the GAE has none, so once set, they are not changed
	 * by this method.
	 */
	private void addRegisteredExtensionsForGAE(DALObjectStore.DALPartialObject gaePo, ApplicationPoolInfoV2 appInfo) {
		if (areRegExtensionsEmpty(gaePo.get(GlobalApplicationEntitlementEntityDefinition.FILE_TYPES_STORED))) {
			gaePo.set(GlobalApplicationEntitlementEntityDefinition.FILE_TYPES_STORED, transformFileTypeToString(appInfo.getSupportedFileTypesData().getFileTypes()));
		}
	}

	/**
	 * Null and empty sets both count as no stored file types.
	 */
	private boolean areRegExtensionsEmpty(Set<String> registeredExtensions) {
		return registeredExtensions == null || registeredExtensions.isEmpty();
	}

	/**
	 * Null input yields an empty set; null entries are skipped, and identical strings collapse
	 * into one.
	 */
	private Set<String> transformFileTypeToString(Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData> appFileTypes) {
		if (appFileTypes != null) {
			return appFileTypes.stream()
					.filter(Objects::nonNull)
					.map(this::getFileType)
					.collect(Collectors.toSet());
		}
		return Collections.emptySet();
	}

	/**
	 * Joins type and description with a slash, or uses the type alone when the description is
	 * empty. Example: type ".txt" with description "Text" gives ".txt/Text"; with an empty
	 * description it gives ".txt".
	 */
	private String getFileType(ApplicationSupportedFileTypesData.ApplicationFileTypeData fileType) {
		return StringUtils.isEmpty(fileType.getDescription()) ?
				fileType.getType() : fileType.getType() + "/" + fileType.getDescription();
	}

	/**
	 * Desktop-based pools use the CN the desktop tracker reports for their desktop pool.
	 * Farm-based pools use the farm entry's object id, found by farm GUID. Both are turned into a
	 * DN by the POOL factory.
	 */
	private String getServerGroupDN(ApplicationPoolInfoV2 appInfo) {
		DALObjectStore serverGroupStore = LocalLDAPObjectStoreFactories.FARM.createObjectStore(this.dalContext);
		// A null farm id selects the desktop pool branch; desktopCN stays null when the tracker
		// has no record for the pool.
		if (appInfo.getFarmId() == null) {
			Optional<PoolInformation> poolInfo = DesktopTracker.getInstance().getPoolInformationByObjectGuid(appInfo.getDesktopPoolId());
			String desktopCN = null;
			if (poolInfo.isPresent()) {
				desktopCN = poolInfo.get().getCn();
			}
			return LocalLDAPObjectStoreFactories.POOL.getDN(desktopCN);
		} else {
			String farmObjectGuid = appInfo.getFarmId();
			// The farm is looked up by GUID in the farm store; its server group DN is returned.
			String farmCN = serverGroupStore.getByObjectGUID(farmObjectGuid).getObjectId();
			// The farm's object id is passed to the POOL factory in the same way as the desktop CN
			// above.
			return LocalLDAPObjectStoreFactories.POOL.getDN(farmCN);
		}
	}
}
