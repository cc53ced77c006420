package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.NoPossibleResultsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfo;
import com.solbevo.vdi.rest.inventory.util.RDSServerUtil;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorEnums;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Base implementation of {@link RDSServerInfoReadOperation}.
 */
public abstract class AbstractRDSServerInfoReadOperation<T extends RDSServerInfo>
		implements RDSServerInfoReadOperation<T> {
	private static final Logger LOG = Logger.getLogger(AbstractRDSServerInfoReadOperation.class);
	private static final String NOT_FOUND_ERROR_MESSAGE = "Unable to find the specified RDS Server";
	private static final String UNEXPECTED_EXCEPTION_MESSAGE = "An unexpected error occurred while fetching the specified RDS Server";
	private static final String UNEXPECTED_READ_EXCEPTION = "Unable to read the RDS Server entity";
	private static final String NETWORK_LABEL_NAMES_FIELD = "networkLabelNames";

	/**
	 * {@link DALObjectStore} instance for the rds server entity.
	 */
	private final DALObjectStore rdsServerObjectStore;
	private final DALObjectStore farmObjectStore;
	/**
	 * {@link InventoryHelper} instance for getting access group based custom DAL
	 * filter handler.
	 */
	private final InventoryHelper inventoryHelper;

	/**
	 * This class provides methods for handling DAL filtering.
	 */
	private final DalFilterHelper dalFilterHelper;

	/**
	 * This class contains all methods for handling custom validations and admin
	 * roles privileges.
	 */
	private final PermissionHelper permissionHelper;

	/**
	 * Constructs an instance of {@link AbstractRDSServerInfoReadOperation}.
	 *
	 * @param vdiContext         A {@link VDIContext} instance.
	 * @param rdsServerObjectStore {@link DALObjectStore} instance for the rds server entity.
	 * @param farmObjectStore {@link DALObjectStore} instance for the farm entity.
	 * @param inventoryHelper    An {@link InventoryHelper} instance.
	 * @param dalFilterHelper    An {@link DalFilterHelper} instance.
	 * @param permissionHelper   A {@link PermissionHelper} instance.
	 */
	protected AbstractRDSServerInfoReadOperation(final VDIContext vdiContext,
												 final DALObjectStore rdsServerObjectStore, DALObjectStore farmObjectStore,
												 final InventoryHelper inventoryHelper, final DalFilterHelper dalFilterHelper,
												 final PermissionHelper permissionHelper) {
		this.rdsServerObjectStore = rdsServerObjectStore;
		this.farmObjectStore = farmObjectStore;
		this.inventoryHelper = inventoryHelper;
		this.dalFilterHelper = dalFilterHelper;
		this.permissionHelper = permissionHelper;
	}

	/**
	 * Provides the concrete class of the model object that must be returned.
	 *
	 * @return Model class type.
	 */
	protected abstract Class<T> getModelClass();

	/**
	 * This method must be implemented by the subclasses. It is called to
	 * create an instance of the model that is returned to the user.
	 *
	 * @return Model object.
	 */
	protected abstract T createModel();

	@Override
	public T getRDSServerInfo(final String id) {
		final boolean isGlobalAccessAvailable = permissionHelper
				.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));

		return getRDSServer(id, isGlobalAccessAvailable);
	}

	/**
	 * Helper method to get information about a specific RDS Server.
	 *
	 * @param id                        RDS Server id.
	 * @param hasGlobalConfigPermission {@code true} if the user has global read permission,
	 *                                  {@code false} otherwise.
	 * @return RDS ServerInfo if found.
	 * @throws EntityNotFoundException       If a RDS Server with the specified id does not exists
	 *                                       or is not part of a farm.
	 * @throws UnexpectedServerException     In the event of an ldap error at the data layer.
	 */
	private T getRDSServer(final String id, final boolean hasGlobalConfigPermission) {
		final DALObjectStore.DALPartialObject po = findRDSServerPO(id);

		// A server outside any farm is reported the same way as an unknown id, so the caller
		// cannot tell the two apart.
		if (!isRDSServerPartOfFarm(po)) {
			throw new EntityNotFoundException("inventory.rds-server.find.error", null, id);
		}

		if (!hasPermission(po, hasGlobalConfigPermission, List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.POOL_VIEW))) {
			permissionHelper.handleInsufficientPermissionError("inventory.rds-server.read.permission.error", null, id);
		}

		// A fresh context per request, so farm and VM path lookups are reused only within this one
		// read.
		RDSServerReadOperationContext context = new RDSServerReadOperationContext();

		return getInfo(po, context);
	}

	/**
	 * Method to find and retrieve a {@link DALObjectStore.DALPartialObject}
	 * based on the specified {@code id}.
	 *
	 * @param id GUID of the RDS Server entity.
	 * @return {@link DALObjectStore.DALPartialObject} object if the RDS Server is found.
	 * @throws EntityNotFoundException If the RDS Server with the specified {@code id} is not found.
	 * @throws UnexpectedServerException In case of any data layer error while fetching the RDS Server object.
	 */
	private DALObjectStore.DALPartialObject findRDSServerPO(final String id) {
		try {
			return rdsServerObjectStore.getByObjectGUID(id);
		} catch (final ObjectNotFound onf) {
			LOG.debug(NOT_FOUND_ERROR_MESSAGE, onf);

			throw new EntityNotFoundException(
					"inventory.rds-server.find.error",
					null,
					id
			);
		} catch (final DataLayerException dle) {
			LOG.debug(UNEXPECTED_EXCEPTION_MESSAGE, dle);

			throw new UnexpectedServerException(
					"inventory.rds-server.read.unexpected.error",
					null,
					dle
			);
		}
	}

	/**
	 * Method to verify if the specified RDS Server is part of a farm.
	 * This is done by checking if the tracked machine information has any pool information.
	 *
	 * @param po {@link DALObjectStore.DALPartialObject} for the RDS Server.
	 * @return {@code true} if the RDS Server is part of a farm and {@code false} otherwise.
	 */
	private boolean isRDSServerPartOfFarm(final DALObjectStore.DALPartialObject po) {
		final String rdsServerDN = LocalLDAPObjectStoreFactories.MACHINE.getDN(po.getObjectId());
		final MachineInformation machineInfo = DesktopTracker.getInstance().getMachineInfoByDn(rdsServerDN);

		// Membership is decided from the desktop tracker's pool information, not from the LDAP
		// farm attribute.
		return machineInfo.getPoolInformation() != null;
	}

	@Override
	public List<T> listRDSServers() {

		final List<T> results = new ArrayList<>();
		final boolean isGlobalAccessAvailable = permissionHelper
				.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));

		if (!isGlobalAccessAvailable
				&& !permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.POOL_VIEW))) {
			permissionHelper.handleInsufficientPermissionError("inventory.rds-server.read.permission.error", null, null);
			// If user does not have permission, then return empty list, which has already been
			// initialized.
			return results;
		}

		return fetchRDSServers(isGlobalAccessAvailable);
	}

	/**
	 * Method to fetch and build a list of RDS Server that the current user has privilege upon.
	 *
	 * @param hasGlobalConfigPermission {@code true} if the user has global read permission, {@code false} otherwise.
	 * @return list of {@link RDSServerInfo} upon which the current user has privilege.
	 */
	private List<T> fetchRDSServers(final boolean hasGlobalConfigPermission) {
		final List<T> results = new ArrayList<>();

		final DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
		SortingUtils.updateDALControlsWithSortingParams(controls, RDSServerEntityDefinition.RDSSERVER_INFO_ENTITY);

		Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
		// Only servers with a farm DN are listed, which matches the farm membership check done for
		// single reads.
		AttrFilter filter = AttrFilter.NotEquals(RDSServerEntityDefinition.RDSSERVER_FARM_DN, null);
		AttrFilter searchfilter = null;
		if (searchFilterContext.isPresent()) {
			final Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
			try {
				searchfilter = dalFilterHelper.createDalFilter(baseFilter, RDSServerEntityDefinition.RDSSERVER_INFO_ENTITY, getModelClass(),
						getCustomDalFilterHandler());
			} catch (NoPossibleResultsException e) {
				LOG.debug("No RDS servers match the given filter", e);
				return Collections.emptyList();
			}
		}
		// The farm restriction is always kept. A user search filter is only ANDed onto it.
		if (searchfilter != null)
			filter = AttrFilter.And(filter, searchfilter);

		// One context is shared by all rows of the page, so servers in the same farm look up that
		// farm only once.
		RDSServerReadOperationContext context = new RDSServerReadOperationContext();

		// Without global access, the folder privilege check goes into the DAL filter itself. The
		// total count and the returned page then cover the same rows, and no per-row check is
		// needed.
		if (!hasGlobalConfigPermission) {
			filter = permissionHelper.addAtLeastOneFolderPrivilegeToFilter("inventory.rds-server.read.permission.error", null,
					List.of(AdminPrivilege.POOL_VIEW, AdminPrivilege.DESKTOP_VIEW),
					RDSServerEntityDefinition.RDSSERVER_ADMIN_FOLDER_DN, filter);
			QueryContextHolder.setTotalCount(rdsServerObjectStore.countWithFilter(filter));
			// Try-with-resources closes the paged result even when building a model throws.
			try (final DALObjectStore.DALPagedResult pos = rdsServerObjectStore.filter(filter, controls)) {
				for (final DALObjectStore.DALPartialObject po : pos) {
					results.add(getInfo(po, context));
				}
			} catch (final DataLayerException dle) {
				LOG.debug(UNEXPECTED_READ_EXCEPTION, dle);

				throw new UnexpectedServerException("inventory.rds-server.read.unexpected.error", null, dle);
			}

			// Set only after the whole page has been read, so a data layer failure leaves the
			// header unset.
			PaginationUtils.setHasMoreRecordsHeader();
			return results;
		}

		// With global access, the count is taken before the per-row hasPermission check below.
		// Rows that fail that check are still counted in the total.
		QueryContextHolder.setTotalCount(rdsServerObjectStore.countWithFilter(filter));
		try (final DALObjectStore.DALPagedResult pos = rdsServerObjectStore.filter(filter, controls)) {
			for (final DALObjectStore.DALPartialObject po : pos) {
				// Managed servers are dropped here unless the admin also holds a view privilege on
				// their folder.
				if (hasPermission(po, hasGlobalConfigPermission, List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.POOL_VIEW))) {
					results.add(getInfo(po, context));
				}
			}
		} catch (final DataLayerException dle) {
			LOG.debug(UNEXPECTED_READ_EXCEPTION, dle);

			throw new UnexpectedServerException("inventory.rds-server.read.unexpected.error", null, dle);
		}
		PaginationUtils.setHasMoreRecordsHeader();

		return results;
	}

	/**
	 * Helper method that provides the custom filter handler. Network label names
	 * are matched partially; all other fields go through the access group
	 * filtering.
	 *
	 * @return {@link CustomFilterConfigurer} implementation that performs access
	 * group filtering.
	 */
	private CustomFilterConfigurer getCustomDalFilterHandler() {
		return filter -> {
			// Network label names use a partial match. Every other field goes to the access group
			// handler, which may rewrite it.
			if (NETWORK_LABEL_NAMES_FIELD.equals(filter.getName()))
				return DalFilterHelper.toPartialMatchFilter(filter);
			else
				return inventoryHelper.customDalFilterHandlerForAccessGroup(filter);
		};
	}

	/**
	 * Helper method to check if a user has proper view privileges on a RDS server based on the RDS Server
	 * {@link DALObjectStore.DALPartialObject} and the {@code hasGlobalConfigPermission} flag.
	 * Global read permission is only sufficient for unmanaged machines; otherwise at least one
	 * of the given privileges is needed on the RDS server admin folder.
	 *
	 * @param po                        {@link DALObjectStore.DALPartialObject} object retrieved from the data layer.
	 * @param hasGlobalConfigPermission {@code true} if the user has global read permission, {@code false} otherwise.
	 * @param privileges                privileges of which at least one is required on the admin folder.
	 * @return {@code true} if the current user has permission on the RDS Server
	 * represented by the {@link DALObjectStore.DALPartialObject} object {@code po},
	 * {@code false} otherwise.
	 */
	private boolean hasPermission(final DALObjectStore.DALPartialObject po,
								 final boolean hasGlobalConfigPermission,
								  final List<AdminPrivilege> privileges) {
		// Global config view alone counts only for unmanaged machines. Any other server needs at
		// least one of the given privileges on its own admin folder, even for a global admin.
		return (hasGlobalConfigPermission && MachineEnums.MachineType.UNMANAGED_MACHINE
				.equals(MachineEnums.MachineType
						.getValueOf(po.get(RDSServerEntityDefinition.RDSSERVER_TYPE))))
				|| permissionHelper.checkAtLeastOnePrivilegeOnFolderDn(privileges,
				po.get(RDSServerEntityDefinition.TRACKER_ATTR_ADMIN_FOLDER_DN));
	}

	/**
	 * Method to get the model object from the {@link DALObjectStore.DALPartialObject}.
	 *
	 * @param po      {@link DALObjectStore.DALPartialObject} PO from rdsserver entity.
	 * @param context a {@link RDSServerReadOperationContext} instance.
	 * @return RDS Server model object.
	 */
	protected T getInfo(final DALObjectStore.DALPartialObject po,
						RDSServerReadOperationContext context) {
		// The generic mapping runs first, and the populate calls below overwrite the derived
		// fields it cannot compute.
		final T info = createModel();
		Optional<PoolInformation> poolInformation = Optional.empty();

		MappingUtils.read(info,
				RDSServerEntityDefinition.RDSSERVER_INFO_ENTITY, po);
		String farmId = po.get(RDSServerEntityDefinition.TRACKER_RDSSERVER_FARM_ID);
		// A blank farm id leaves pool information empty, so the OS version is then never set.
		if (!RestStringUtils.isBlank(farmId)) {

			poolInformation = DesktopTracker.getInstance().getPoolInformationByServerObjectGuid(farmId);
		}

		populateSessionType(po, info);
		populateSessionCount(po, info);
		populateConfiguredSessionType(po, info);
		populateVmPathIds(po, info, context);
		info.setAccessGroupId(po.get(RDSServerEntityDefinition.TRACKER_RDSSERVER_ACCESS_GROUP_GUID));
		// The OS version is skipped for automated AWS farms.
		if (poolInformation.isPresent() && !poolInformation.get().isAutomatedAWSFarm()) {
			populateOSVersion(po, info);
		}

		// The state is read last from the raw status attribute, regardless of what the mapping
		// set.
		info.setState(RDSServerMonitorEnums.RDSServerState.getValueOf(po.get(RDSServerEntityDefinition.RDSSERVER_STATUS)));
		return info;
	}

	/**
	 * Method to populate OS version
	 *
	 * @param po   {@link DALObjectStore.DALPartialObject} object retrieved
	 *             from the data layer.
	 * @param info model object to be populated.
	 */
	private void populateOSVersion(final DALObjectStore.DALPartialObject po, final T info) {
		// A null result leaves the operating system as mapped.
		OperatingSystemEnums.VMOperatingSystem managedVmOS = RDSServerUtil.getRDSServerOSVersion(po);
		if (managedVmOS != null) {
			OperatingSystemEnums.RDSServerOS vmOs = OperatingSystemEnums.RDSServerOS.getValueOf(managedVmOS.getLdapValue());
			info.setOperatingSystem(vmOs);
		}
	}

	/**
	 * Method to populate fields {@link RDSServerInfo#baseVmId},
	 * {@link RDSServerInfo#pendingBaseVmId} and
	 * {@link RDSServerInfo#pendingBaseVmSnapshotId}
	 *
	 * @param po            {@link DALObjectStore.DALPartialObject} object retrieved
	 *                      from the data layer.
	 * @param info          model object to be populated. Fields baseVmId,
	 *                      pendingBaseVmId and pendingBaseVmSnapshotId will be set.
	 * @param baseModelInfo a {@link RDSServerReadOperationContext} instance.
	 */
	private void populateVmPathIds(final DALObjectStore.DALPartialObject po, final T info,
								   RDSServerReadOperationContext baseModelInfo) {
		final String vcDn = po.get(RDSServerEntityDefinition.RDSSERVER_VIRTUAL_CENTER_DN);
		info.setBaseVmId(getVmPathId(po.get(RDSServerEntityDefinition.TRACKER_RDSSERVER_BASE_IMAGE_PATH), vcDn,
				baseModelInfo));
		// Without a pending base image on the server, the pending image of its
		// farm is used instead.

		final String farmCN = po.get(RDSServerEntityDefinition.RDSSERVER_FARM_NAME);

		// The farm's pending image is used only when the server has no pending image of its own
		// and does have a farm name.
		if (RestStringUtils.isBlank(po.get(RDSServerEntityDefinition.TRACKER_RDSSERVER_PENDING_BASE_IMAGE_PATH))
				&& !RestStringUtils.isBlank(farmCN)) {

			RDSServerInfo rdsInfo = null;
			Map<String, RDSServerInfo> farmIdToRdsInfoMap = baseModelInfo.getFarmIdToRdsInfoMap();
			// find out if it is available in the context map.
			if (farmIdToRdsInfoMap != null && !farmIdToRdsInfoMap.isEmpty()) {
				if (!farmIdToRdsInfoMap.containsKey(farmCN)) {
					final DALObjectStore.DALPartialObject farmPo = farmObjectStore.get(farmCN);
					rdsInfo = getRdsInfoFromPo(farmPo, vcDn, baseModelInfo);
					// The result is stored even when the farm entry yields no pending image, so
					// the same farm is not fetched again.
					farmIdToRdsInfoMap.put(farmCN, rdsInfo);
					baseModelInfo.setFarmIdToRdsInfoMap(farmIdToRdsInfoMap);
				} else {
					rdsInfo = farmIdToRdsInfoMap.get(farmCN);
				}
			} else {
				farmIdToRdsInfoMap = new HashMap<>();
				final DALObjectStore.DALPartialObject farmPo = farmObjectStore.get(farmCN);
				rdsInfo = getRdsInfoFromPo(farmPo, vcDn, baseModelInfo);
				farmIdToRdsInfoMap.put(farmCN, rdsInfo);
				baseModelInfo.setFarmIdToRdsInfoMap(farmIdToRdsInfoMap);
			}
			// Pending fields stay unset when the farm lookup gave nothing.
			if (rdsInfo != null) {
				info.setPendingBaseVmId(rdsInfo.getPendingBaseVmId());
				info.setPendingBaseVmSnapshotId(rdsInfo.getPendingBaseVmSnapshotId());
			}
		} else {
			info.setPendingBaseVmId(
					getVmPathId(po.get(RDSServerEntityDefinition.TRACKER_RDSSERVER_PENDING_BASE_IMAGE_PATH),
							vcDn, baseModelInfo));
			info.setPendingBaseVmSnapshotId(
					po.get(RDSServerEntityDefinition.TRACKER_RDSSERVER_PENDING_BASE_SNAPSHOT_MOID));
		}
	}

	/**
	 * Builds an {@link RDSServerInfo} holding the pending base image of a farm,
	 * unless a selective push is in progress on that farm.
	 *
	 * @param farmPo        farm {@link DALObjectStore.DALPartialObject}, may be {@code null}.
	 * @param vcDn          dn of the vc on which the vm exists.
	 * @param baseModelInfo a {@link RDSServerReadOperationContext} instance.
	 * @return model object with the pending base vm fields set when applicable.
	 */
	private RDSServerInfo getRdsInfoFromPo(final DALObjectStore.DALPartialObject farmPo, final String vcDn,
										   RDSServerReadOperationContext baseModelInfo) {
		RDSServerInfo info = new RDSServerInfo();
		if (farmPo != null) {
			// A FAILED or READY_HELD pending state, or a held pending image, means a selective
			// push is in progress. In that case the farm's pending image is not copied to each
			// server. A missing held flag counts as not held.
			final boolean noSelectivePush = !InventoryEnums.InstantClonePendingImageState.FAILED.name()
					.equals(farmPo.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))
					&& !InventoryEnums.InstantClonePendingImageState.READY_HELD.name()
							.equals(farmPo.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))
					&& !Boolean.TRUE.equals(farmPo.get(FarmEntityDefinition.IC_PENDING_IMAGE_HELD));

			// With no pending parent VM at all, the path and snapshot are copied unconditionally.
			// They may then be null.
			if (farmPo.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID) == null || noSelectivePush) {
				info.setPendingBaseVmId(getVmPathId(
						farmPo.get(RDSServerEntityDefinition.IC_PENDING_PARENT_VM_PATH), vcDn, baseModelInfo));
				info.setPendingBaseVmSnapshotId(
						farmPo.get(RDSServerEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID));
			}
		}
		return info;
	}

	/**
	 * Populates the fields
	 * {@link RDSServerInfo#maxSessionsTypeConfigured} and
	 * {@link RDSServerInfo#maxSessionsCountConfigured} on {@code rdsServerinfo} RDS
	 * Server info model object. The value for this field is set to
	 * {@link RDSServerEnums.MaxSessionTypeConfigured#UNCONFIGURED} if
	 * {@link RDSServerEntityDefinition#RDSSERVER_MAXIMUM_SESSIONS_LDAP} is not set,
	 * to {@link RDSServerEnums.MaxSessionTypeConfigured#UNLIMITED} if it is
	 * Integer.MAX_VALUE, and to
	 * {@link RDSServerEnums.MaxSessionTypeConfigured#LIMITED} otherwise.
	 *
	 * @param po             {@link DALObjectStore.DALPartialObject} object retrieved
	 *                       from the data layer.
	 * @param rdsServerInfo RDS Server model object to be populated.
	 */
	private void populateConfiguredSessionType(final DALObjectStore.DALPartialObject po, final T rdsServerInfo) {
		// Absent means never configured, which is distinct from the agent-reported value handled
		// in populateSessionType.
		final Integer maxSessionLdap = po.get(RDSServerEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_LDAP);

		if (maxSessionLdap == null) {
			rdsServerInfo.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.UNCONFIGURED);
		} else if (maxSessionLdap == Integer.MAX_VALUE) {
			rdsServerInfo.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.UNLIMITED);
			rdsServerInfo.setMaxSessionsCountConfigured(null);
		} else {
			// For a limited value the count is left as the mapping set it.
			rdsServerInfo.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.LIMITED);
		}
	}

	/**
	 * Populates the {@link RDSServerInfo#maxSessionsType} and
	 * {@link RDSServerInfo#setMaxSessionsCount(Integer)} on {@code rdsServerinfo}
	 * RDS Server info model object. The value for this field is set to
	 * {@link RDSServerEnums.MaxSessionType#LIMITED} if
	 * {@link RDSServerEntityDefinition#RDSSERVER_MAXIMUM_SESSIONS_AGENT} has a non
	 * Integer.MAX_VALUE value. Else, the value for this field is set to
	 * {@link RDSServerEnums.MaxSessionType#UNLIMITED}.
	 *
	 * @param po             {@link DALObjectStore.DALPartialObject} object retrieved
	 *                       from the data layer.
	 * @param rdsServerInfo RDS Server model object to be populated.
	 */
	private void populateSessionType(final DALObjectStore.DALPartialObject po, final T rdsServerInfo) {
		final Integer sessionCount = po.get(RDSServerEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_AGENT);

		// A missing agent value is treated as unlimited, unlike the configured value, where
		// absence means unconfigured.
		if (sessionCount == null || sessionCount == Integer.MAX_VALUE) {
			rdsServerInfo.setMaxSessionsType(RDSServerEnums.MaxSessionType.UNLIMITED);
			rdsServerInfo.setMaxSessionsCount(null);
		} else {
			rdsServerInfo.setMaxSessionsType(RDSServerEnums.MaxSessionType.LIMITED);
		}
	}

	/**
	 * Method to populate sessioncount
	 * 
	 * @param po             {@link DALObjectStore.DALPartialObject} object
	 *                       retrieved from the data layer.
	 * @param rdsServerInfo RDS Server model object to be populated.
	 */
	private void populateSessionCount(final DALObjectStore.DALPartialObject po, final T rdsServerInfo) {
		// A missing session count is reported as 0, never null.
		final Integer sessionCount = po.get(RDSServerEntityDefinition.RDSSERVER_SESSIONCOUNT);
		if (sessionCount == null)
			rdsServerInfo.setSessionCount(0);
		else
			rdsServerInfo.setSessionCount(sessionCount);
	}

	/**
	 * Method to get pathid based on vmpath. It leverages caching provided for vm
	 * paths during this read operation.
	 * 
	 * @param vmPath   path of the vm
	 * @param vcDn     dn of the vc on which this vm exists
	 * @param baseInfo a {@link RDSServerReadOperationContext} instance.
	 * @return pathID of the vm.
	 */
	private String getVmPathId(String vmPath, final String vcDn, RDSServerReadOperationContext baseInfo) {
		// The map lives in the per-request context, so repeated lookups of the same path within
		// one read can reuse it.
		Map<String, String> vmPathsToIdMap = baseInfo.getVmPathsToIdMap();
		String pathId = null;
		// A null or empty map is replaced by a new one that is stored back in the context.
		if (vmPathsToIdMap != null && !vmPathsToIdMap.isEmpty()) {
			if (!vmPathsToIdMap.containsKey(vmPath)) {
				pathId = getIdFromCachingManager(vmPath, vcDn);
				if (pathId == null)
					vmPathsToIdMap.put(vmPath, pathId);
				baseInfo.setVmPathsToIdMap(vmPathsToIdMap);
			} else
				pathId = vmPathsToIdMap.get(vmPath);
		} else {
			vmPathsToIdMap = new HashMap<>();
			pathId = getIdFromCachingManager(vmPath, vcDn);
			if (pathId == null)
				vmPathsToIdMap.put(vmPath, pathId);
			baseInfo.setVmPathsToIdMap(vmPathsToIdMap);
		}

		return pathId;
	}

	/**
	 * Method to get the pathId from the underlying caching manager.
	 * 
	 * @param vmPath vm path of the vm.
	 * @param vcDn   dn of the vc on which the vm resides.
	 * @return pathId vm path id
	 */
	private String getIdFromCachingManager(final String vmPath, final String vcDn) {
		// A blank path or a missing vCenter DN returns null without touching the caching manager.
		if (!RestStringUtils.isBlank(vmPath) && vcDn != null) {
			// The vCenter CN taken from its DN selects the caching manager instance that holds
			// this VM.
			final String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
			final CachedVirtualMachine vm = VcCachingManager.getInstance(vcCn).getVirtualMachineByPath(vmPath);
			// A path unknown to the cache yields null, not an error.
			if (vm != null)
				return vm.getMoid();
		}
		return null;
	}

}
