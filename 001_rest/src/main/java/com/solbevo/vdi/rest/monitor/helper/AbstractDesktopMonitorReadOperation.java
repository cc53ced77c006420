/*
 * Builds monitoring models for desktop pools from DesktopTracker, leaving farms out of the list
 * and rejecting RDS pools when one pool is looked up by id. Both reads check the POOL_VIEW
 * privilege first. They then create a model through the subclass's createModel and fill it in
 * populateDesktopMonitorInfo, which copies the pool fields and derives a status from the disabled
 * flag, the provisioning error and the machine states. Last, it passes the tracker store record to
 * the subclass hook postProcessInfo. DataLayerException is logged at trace level and rethrown as
 * UnexpectedServerException.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.PoolType;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolMachineHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineEntityDefinitionHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.rest.monitor.entity.DesktopMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.DesktopMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.DesktopMonitorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * An abstract Operation to abstract out the common logic required by all
 * monitor desktop read apis
 */
public abstract class AbstractDesktopMonitorReadOperation<T extends DesktopMonitorInfo>
		implements DesktopMonitorReadOperation<T> {
	private static final Logger LOGGER = Logger.getLogger(AbstractDesktopMonitorReadOperation.class);

	private final PermissionHelper permissionHelper;

	private final DesktopPoolMachineHelper desktopPoolMachineHelper;

	/**
	 * Keyed by the upper-cased pool name; each populated pool looks it up twice, once for status
	 * and once for post-processing.
	 */
	private final DALObjectStore trackerStore;

	protected abstract Class<T> getModelClass();

	protected abstract T createModel();

	/**
	 * Called only when the tracker store holds a record for the pool's upper-cased name; on
	 * ObjectNotFound the model keeps only the fields and status set before it.
	 */
	protected abstract void postProcessInfo(T desktopMonitorInfo, DALObjectStore.DALPartialObject trackerPO);

	protected AbstractDesktopMonitorReadOperation(PermissionHelper permissionHelper,
			DesktopPoolMachineHelper desktopPoolMachineHelper, DALObjectStore trackerStore) {
		this.permissionHelper = permissionHelper;
		this.desktopPoolMachineHelper = desktopPoolMachineHelper;
		this.trackerStore = trackerStore;
	}

	@Override
	public List<T> listDesktopMonitorInfos() {
		// The POOL_VIEW check runs before any tracker read.
		permissionHelper.enforcePrivileges("monitor.desktop.read.permission.error",
				null, List.of(AdminPrivilege.POOL_VIEW));

		List<T> desktopMonitorInfoList = new ArrayList<>();

		try {
            // Farm pools are dropped here, so the result holds only desktop pools and is an empty
            // list when none exist.
            List<PoolInformation> desktopPoolInfos = DesktopTracker.getInstance().getAllPools().stream()
					.filter(poolInformation -> !poolInformation.isFarm()).toList();
            desktopPoolInfos.forEach(poolInformation -> {
				T desktopMonitorInfo = createModel();
				populateDesktopMonitorInfo(desktopMonitorInfo, poolInformation);
                desktopMonitorInfoList.add(desktopMonitorInfo);
            });
			return desktopMonitorInfoList;
		} catch (DataLayerException e) {
			String errorMessage = "Unable to read Desktops";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException("monitor.desktop.read.unexpected.error",
					null, e);
		}
	}

	@Override
	public T getDesktopMonitorInfo(String id) {
		permissionHelper.enforcePrivileges("monitor.desktop.read.permission.error",
				null, List.of(AdminPrivilege.POOL_VIEW));

		T desktopMonitorInfo = createModel();

		try {
			// A missing id becomes EntityNotFoundException carrying that id.
			PoolInformation poolInformation = (PoolInformation) DesktopTracker.getInstance()
					.getPoolInformationByObjectGuid(id)
					.orElseThrow(() -> new EntityNotFoundException("monitor.desktop.find.error",
							null, id));
			// This exception is not a DataLayerException, so it passes straight through the catch
			// below.
			if (InventoryUtil.getDesktopPoolType(poolInformation.getPoolType()) == DesktopPoolEnums.DesktopPoolType.RDS) {
				throw new UnexpectedServerException("monitor.desktop.read.type.rds.error", null);
			}
			populateDesktopMonitorInfo(desktopMonitorInfo, poolInformation);
			return desktopMonitorInfo;
		} catch (DataLayerException e) {
			String errorMessage = "Unable to read Desktops";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException("monitor.desktop.read.unexpected.error",
					null, e);
		}
	}

	private void populateDesktopMonitorInfo(T info, PoolInformation poolInformation) {
		info.setId(poolInformation.getDesktopPoolObjectGUID());
		info.setName(poolInformation.getName());
		PoolType poolType = poolInformation.getPoolType();

		info.setType(InventoryUtil.getDesktopPoolType(poolType));
		info.setSource(InventoryUtil.getDesktopPoolSource(poolType));
		info.setEnableAppRemoting(poolInformation.isApplicationRemotingEnabled());
		info.setAccessGroupId(poolInformation.getAccessGroupObjectGUID());
		// DISABLED is set before computeDesktopStatus so that method returns early and keeps it;
		// otherwise the status is decided entirely in updateDesktopStatus.
		if (poolInformation.isDisabled()) {
			info.setStatus(DesktopMonitorEnums.DesktopStatus.DISABLED);
		}

		String provError = poolInformation.getVmProvError();
		Set<MachineInformation> machineInfos = poolInformation.getMachines();
		computeDesktopStatus(info, provError, machineInfos);
		try {
			// Same key as the lookup in populateTrackerStoreData, so a pool with no tracker record
			// is missing both the missing-apps data and the post-processing.
			var trackerPO = trackerStore.get(info.getName().toUpperCase());
			postProcessInfo(info, trackerPO);
		} catch (ObjectNotFound e) {
			LOGGER.debug("Object not found in tracker ", e);
			LOGGER.debug("Failed to get DesktopHealth information from TrackerStore for desktopCN:{} ",
					info.getName().toUpperCase());
		}
	}

	/*
	 * Compute the Desktop Status based on all Horizon status on all the machines
	 * present in the Desktop.
	 */
	private void computeDesktopStatus(T desktopMonitorInfo, String provError,
			Set<MachineInformation> machineInfos) {
		// Desktops to be disabled are already set to Disabled status
		if (desktopMonitorInfo.getStatus() == DesktopMonitorEnums.DesktopStatus.DISABLED) {
			return;
		}
		updateDesktopStatus(desktopMonitorInfo, provError, machineInfos);
	}

	private void updateDesktopStatus(T desktopMonitorInfo, String provError,
			Set<MachineInformation> machineInfos) {
		// Starts from OK. An automated pool with a non-empty provisioning error goes straight to
		// ERROR without looking at any machine.
		desktopMonitorInfo.setStatus(DesktopMonitorEnums.DesktopStatus.OK);
		if (isAutomatedDesktopWithProvError(desktopMonitorInfo, provError)) {
			desktopMonitorInfo.setStatus(DesktopMonitorEnums.DesktopStatus.ERROR);
			return;
		}
		int warnMachineCount = 0;
		int errorMachineCount = 0;

		// Never null: an empty map means no machine adds a missing-apps warning.
		Map<String, String> missingAppsByMachineMap = populateTrackerStoreData(desktopMonitorInfo);
		for (MachineInformation machineInfo : machineInfos) {
			// Both drain states add a warning, and an ERROR machine adds an error. Both counters
			// lead to WARNING below, so one ERROR machine among three makes the pool WARNING, not
			// ERROR.
			MachineEnums.MachineState state = getMachineState(machineInfo);
			if (state == MachineEnums.MachineState.AGENT_DRAIN_UNTIL_RESTART
					|| state == MachineEnums.MachineState.AGENT_DRAIN_MODE) {
				warnMachineCount++;
			} else if (state == MachineEnums.MachineState.ERROR) {
				errorMachineCount++;
			}

			// Keys are normalized item DNs. A machine with non-blank missing apps adds one more
			// warning even if its state already counted, but the counters are only compared with
			// zero.
			if (missingAppsByMachineMap.containsKey(machineInfo.getNormalizedItemDn())) {
				String missingApps = missingAppsByMachineMap.get(machineInfo.getNormalizedItemDn());
				// With one argument this is true only when the string is neither null nor blank.
				if (StringUtils.isNoneBlank(missingApps)) {
					warnMachineCount++;
				}
			}
		}
		if (errorMachineCount > 0 || warnMachineCount > 0) {
			desktopMonitorInfo.setStatus(DesktopMonitorEnums.DesktopStatus.WARNING);
		}
	}

	private boolean isAutomatedDesktopWithProvError(T desktopMonitorInfo, String provError) {
		return (desktopMonitorInfo.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED)
				&& (!StringUtils.isEmpty(provError));
	}

	/**
	 * VMs and unmanaged machines are resolved by their helpers. Any other subtype is UNKNOWN and
	 * adds to neither counter.
	 */
	private MachineEnums.MachineState getMachineState(MachineInformation machineInfo) {
		if (machineInfo instanceof VmInformation) {
			return MachineEntityDefinitionHelper.getVMState((VmInformation) machineInfo,
					machineInfo.getPoolInformation(),
					machineInfo.getLastActiveSession(), false);
		} else if (machineInfo instanceof UnManagedMachineInformation) {
			return MachineHelper.getPMState((UnManagedMachineInformation) machineInfo,
					machineInfo.getLastActiveSession());
		}
		return MachineEnums.MachineState.UNKNOWN;
	}

	/**
	 * Returns null instead of throwing when the record is absent, so callers must check for null.
	 */
	private DALObjectStore.DALPartialObject getTrackerStorePO(String cn) {
		DALObjectStore.DALPartialObject trackerPO = null;
		try {
			trackerPO = trackerStore.get(cn);
		} catch (ObjectNotFound e) {
			LOGGER.debug("Object not found in tracker ", e);
			LOGGER.debug("Failed to get DesktopHealth information from TrackerStore for desktopCN:{} ", cn);
		}
		return trackerPO;
	}

	/**
	 * Reads the missing-apps map from the pool's tracker record. The app count and machine count
	 * are only checked for logging and never change the result.
	 */
	private Map<String, String> populateTrackerStoreData(T desktopMonitorInfo) {
		Map<String, String> missingAppsByMachineMap = null;
		var trackerStorePO = getTrackerStorePO(desktopMonitorInfo.getName().toUpperCase());
		if (null != trackerStorePO) {
			var appCountFromTrackerStore = trackerStorePO.get(DesktopMonitorEntityDefinition.APP_COUNT);
			var machineCount = trackerStorePO.get(DesktopMonitorEntityDefinition.MACHINE_COUNT);
			missingAppsByMachineMap = trackerStorePO
					.get(DesktopMonitorEntityDefinition.MISSING_APPS_MAP);
			if (null == appCountFromTrackerStore || null == machineCount) {
				LOGGER.debug("Failed to get health information for Desktop {} from TrackerStore",
						desktopMonitorInfo.getName());
			}
			var desktopMachineCount = desktopPoolMachineHelper.countMachinesInDesktop(desktopMonitorInfo.getName());
			// A count mismatch, or a count missing from the record, is only logged at debug level.
			if (!(null == machineCount || desktopMachineCount == machineCount)) {
				LOGGER.debug(
						"MachineCount from TrackerStore health does not match with the number of Machines associated with Desktop");
			}
		}

		// Turns both a missing record and a record without a missing-apps map into an empty map,
		// so the caller can call containsKey without a null check.
		if (missingAppsByMachineMap == null)
			missingAppsByMachineMap = new HashMap<>();
		return missingAppsByMachineMap;
	}
}
