/*
 * Schedules, lists, reads, cancels, filters and sorts agent auto-upgrade tasks for machines or RDS
 * servers behind the REST inventory layer. Scheduling first reads the installer package. It then
 * resolves the requested ids through the machine or RDS tracker store and screens each machine
 * through an ordered chain of checks. Next it writes a task object to the agent-upgrade store, and
 * finally records the task and its not-started machine DNs in the shared tracker singleton. Reads
 * and cancels go back through that tracker, turn stored DNs into machine ids through the desktop
 * tracker, and gate every task on the caller's privilege over each folder its machines belong to.
 * Folder privilege results are cached in a map created per call, so each access group is checked
 * once per request.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUAgentType;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUMachineState;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUMachineType;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUOperation;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUTaskState;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUTaskTrackerAttr;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.ErrorType;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeLdapHelper;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeTaskTrackerEntity;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeTrackerHelper;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;
import com.solbevo.vdi.rest.federation.exception.InvalidStateException;
import com.solbevo.vdi.rest.inventory.entity.AgentAutoUpgradeEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.AgentInstallerPackageMetadataDTO;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeEnums.AgentName;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeSpec;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeSpecV2;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfo;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfoV2;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfoV3;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfoV4;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskResponseInfo;
import com.solbevo.vdi.rest.inventory.model.MachineAgentUpgradeSpec;
import com.solbevo.vdi.rest.inventory.model.MachineEnums.MachineType;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.naming.NamingException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton that keeps no per-request state in fields, so every per-request cache (folder
 * permissions, result details) is created inside the public methods and passed down.
 */
@Component
public class AgentAutoUpgradeHelper {

	private static final Logger LOG = Logger.getLogger(AgentAutoUpgradeHelper.class);

	/**
	 * Used only as the debug log message when the installer lookup fails.
	 */
	private static final String AGENT_INSTALLER_PACKAGE_NOT_FOUND = "Unable to find agent installer package";
	/**
	 * Together with the next constant, gives the lowest Horizon Agent version (8.16) a machine
	 * must already run before an installer of any other agent type can be scheduled on it.
	 */
	public static final int HA_MAJOR_VERSION_8 = 8;
	public static final int HA_MINOR_VERSION_16 = 16;

	/**
	 * Store through which the new task object is created; the other three stores are read-only
	 * lookups for machines, RDS servers and installer packages.
	 */
	private final DALObjectStore writeAgentUpgradeObjectStore;
	private final MachineHelper machineHelper;
	private final DALObjectStore readMachineTrackerStore;
	private final DALObjectStore readRdsServerTrackerStore;
	private final DALObjectStore readAAUInstallerObjectStore;
	private final PermissionHelper permissionHelper;
	private final RestEventLogger restEventLogger;
	/**
	 * The filter and sorting helpers are typed for the V4 task info; filterAndSort casts them so
	 * they apply to the other versions too.
	 */
	private final FilterHelper<AgentUpgradeTaskInfoV4> filterHelper;
	private final SortingHelper<AgentUpgradeTaskInfoV4> sortingHelper;

	/**
	 * Resolves the four object stores once from the DAL context; the remaining collaborators are
	 * injected as they are.
	 */
	@Autowired
	public AgentAutoUpgradeHelper(DefaultDALContext context, MachineHelper machineHelper,
			PermissionHelper permissionHelper, RestEventLogger restEventLogger,
			FilterHelper<AgentUpgradeTaskInfoV4> filterHelper, SortingHelper<AgentUpgradeTaskInfoV4> sortingHelper) {
		writeAgentUpgradeObjectStore = AgentAutoUpgradeEntityDefinition.AGENT_UPGRADE_WRITE_ENTITY
				.getObjectStore(context);
		readAAUInstallerObjectStore = AgentAutoUpgradeEntityDefinition.AGENT_INSTALLER_READ_ENTITY.getObjectStore(context);
		readMachineTrackerStore = MachineEntityDefinition.MACHINE_ENTITY.getObjectStore(context);
		readRdsServerTrackerStore = RDSServerEntityDefinition.AAU_RDS_SERVER_ENTITY.getObjectStore(context);
		this.machineHelper = machineHelper;
		this.permissionHelper = permissionHelper;
		this.restEventLogger = restEventLogger;
		this.filterHelper = filterHelper;
		this.sortingHelper = sortingHelper;
	}

	/**
	 * The three public schedule variants differ only in the spec type; the shared generic method
	 * branches on that type at run time with instanceof.
	 */
	public AgentUpgradeTaskResponseInfo scheduleAgentUpgrade(MachineAgentUpgradeSpec upgradeSpec) {
		return scheduleAgentUpgradeTask(upgradeSpec);
	}

	public AgentUpgradeTaskResponseInfo scheduleAgentUpgradeV2(AgentUpgradeSpec upgradeSpec) {
		return scheduleAgentUpgradeTask(upgradeSpec);
	}

	public AgentUpgradeTaskResponseInfo scheduleAgentUpgradeV3(AgentUpgradeSpecV2 upgradeSpec) {
		return scheduleAgentUpgradeTask(upgradeSpec);
	}

	/**
	 * Builds the whole task before persisting anything. A problem with a single machine goes into
	 * details and that machine is dropped. Request-wide problems throw before po.create: a missing
	 * installer, a disabled agent type, mismatched machine types, a duplicate task name or no
	 * valid machines left. Data-layer and XML parse failures become an UnexpectedServerException.
	 * The details list is returned only on success, with one error or OK entry per requested id.
	 */
	private <T extends MachineAgentUpgradeSpec> AgentUpgradeTaskResponseInfo scheduleAgentUpgradeTask(T upgradeSpec) {
		// Prepare response
		List<BulkItemResponseInfo> details = new ArrayList<>();

		// The random UUID serves both as the store object id and as the tracker key.
		String taskId = UUID.randomUUID().toString();
		// Only the AgentUpgradeSpec type can target RDS servers; any other spec is treated as
		// machine-only.
		boolean isRdsServer = upgradeSpec instanceof AgentUpgradeSpec
				&& ((AgentUpgradeSpec) upgradeSpec).isRdsServer();
		try {
			DALPartialObject po = this.writeAgentUpgradeObjectStore.createPartialObject(taskId);

			// Agent installer package
			DALPartialObject agentInstallerObject = getAgentInstallerObject(upgradeSpec.getAgentInstallerPackageId());
			// The agent type named in the installer metadata selects which version attributes are
			// compared later, and its feature must be enabled before anything else is done.
			AAUAgentType agentType = getAgentTypeFromInstaller(agentInstallerObject);
			InventoryUtil.enforceMultiAauFeatureEnabled(AgentName.getValueOf(agentType.getAgentType()));
			po.set(AgentAutoUpgradeEntityDefinition.INSTALLER_DN,
					LocalLDAPObjectStoreFactories.AAU_INSTALLERS.getDN(agentInstallerObject.getObjectId()));

			// Ids not found in the tracker get error entries here and are absent from the returned
			// map.
			Map<String, DALPartialObject> machineIdToPoMap = getMachineIdToPoMap(upgradeSpec, details);

			// Caches the permission result per access group for the whole request.
			Map<String, Boolean> folderToPermissionMap = new HashMap<>();
			String agentInstallerVersion = getAgentBuildFromInstaller(agentInstallerObject);
			// Also removes rejected ids from machineIdToPoMap, so everything below sees only
			// accepted machines.
			ChangeTrackingSet<String> machineDns = validateAndGetMachineDns(machineIdToPoMap, details, isRdsServer,
					folderToPermissionMap, upgradeSpec.getStartTime(), upgradeSpec.getEndTime(), agentType,
					agentInstallerVersion);
			po.set(AgentAutoUpgradeEntityDefinition.MACHINE_DNS, machineDns);
			po.set(AgentAutoUpgradeEntityDefinition.CUSTOM_INSTALL_PARAMS,
					InventoryUtil.formatParameters(upgradeSpec.getCustomInstallParameters()));

			po.set(AgentAutoUpgradeEntityDefinition.SKIP_LOGGED_IN_USERS, upgradeSpec.getSkipForLoggedInUsers());

			po.set(AgentAutoUpgradeEntityDefinition.START_TIME,
					InventoryUtil.getFutureDateFromEpochTime(upgradeSpec.getStartTime()));
			po.set(AgentAutoUpgradeEntityDefinition.END_TIME,
					InventoryUtil.getFutureDateFromEpochTime(upgradeSpec.getEndTime()));
			// The name check runs before the empty-machines check, so a duplicate name is reported
			// even when no machine is valid.
			if (upgradeSpec instanceof AgentUpgradeSpecV2) {
				// check for duplicate task name
				validateForDuplicateName(((AgentUpgradeSpecV2) upgradeSpec).getTaskName());
				po.set(AgentAutoUpgradeEntityDefinition.TASK_NAME, ((AgentUpgradeSpecV2) upgradeSpec).getTaskName());
			}

			// Empty when every requested id was missing or rejected; the per-machine reasons are
			// not returned because the exception replaces the response.
			if (machineDns.isEmpty()) {
				// No machines remaining. No need to schedule
				String errorKey = "inventory.machine.agent.upgrade.no.valid.machines.error";
				if (isRdsServer) {
					errorKey = "inventory.rds-server.agent.upgrade.no.valid.rds.servers.error";
				}
				throw new BadPayloadException(errorKey, null, null);
			}

			// Persists the task object; the tracker record below is written only after this
			// succeeds.
			po.create();

			// The map holds at least one entry here because machineDns is non-empty. The type
			// check in validateAndGetMachineDns made every entry's type equal, ignoring case, so
			// the first entry stands for all.
			MachineType machineSubType = MachineType.getValueOf(
					machineIdToPoMap.values().iterator().next().get(MachineEntityDefinition.MACHINE_TYPE));
			createTrackerObjectForUpgradeTask(upgradeSpec, taskId, machineIdToPoMap.keySet(), machineDns, details,
					agentType, agentInstallerVersion, getAgentVersionPreUpgrade(machineIdToPoMap, agentType),
					machineSubType);
		} catch (DataLayerException | DocumentException e) {
			LOG.debug(e.getMessage(), e);
			// Failed. Throw unexpected error
			String errorKey = "inventory.machine.schedule.agent.upgrade.unexpected.error";
			if (isRdsServer) {
				errorKey = "inventory.rds-server.schedule.agent.upgrade.unexpected.error";
			}
			throw new UnexpectedServerException(errorKey, null, e);
		}

		// Sent only after the task exists, since logEvent reads the stored task back to find the
		// installer URL.
		logEvent(EventType.VLSI_AGENT_AUTO_UPGRADE_SCHEDULED, taskId);

		return new AgentUpgradeTaskResponseInfo(taskId, details);
	}

	/**
	 * Parses the installer's XML metadata and reads the TYPE child of the root element; a missing
	 * or empty TYPE yields HORIZON_AGENT.
	 */
	private AAUAgentType getAgentTypeFromInstaller(DALPartialObject agentInstallerObject) throws DocumentException {
		String metadata = agentInstallerObject.get(AgentAutoUpgradeEntityDefinition.METADATA);
		Document document = SAXReader.createDefault().read(new StringReader(metadata));
		Element rootElement = document.getRootElement();
		Element agentTypeElement = rootElement.element("TYPE");

		if (agentTypeElement != null && !agentTypeElement.getStringValue().isEmpty()) {
			return AAUAgentType.getValueOf(agentTypeElement.getStringValue());
		}

		// Fallback to default HORIZON_AGENT if no TYPE is found
		return AAUAgentType.HORIZON_AGENT;
	}

	/**
	 * Reads the VERSION child of the root of the same metadata. When it is absent the empty string
	 * is returned, which isInstallerVersionGreater cannot parse and so treats as newer.
	 */
	private String getAgentBuildFromInstaller(DALPartialObject agentInstallerObject) throws DocumentException {
		String metadata = agentInstallerObject.get(AgentAutoUpgradeEntityDefinition.METADATA);
		Document document = SAXReader.createDefault().read(new StringReader(metadata));
		Element rootElement = document.getRootElement();
		Element agentVersionElement = rootElement.element("VERSION");

		if (agentVersionElement == null) {
			LOG.debug("Agent version element not found in installer metadata");
			return "";
		}

		return agentVersionElement.getStringValue();
	}

	/**
	 * Collects the current version of the chosen agent across the accepted machines as a
	 * comma-joined, string-sorted list of distinct values, skipping machines without the
	 * attribute. For example, versions 2.1, 2.0 and 2.1 give "2.0,2.1", and no values give "".
	 * Sorting is by string, so "10.0" comes before "9.0".
	 */
	private String getAgentVersionPreUpgrade(Map<String, DALPartialObject> machineIdToPoMap, AAUAgentType agentType) {
		AttrDefn<String> agentVersionAttribute;

		switch (agentType) {
			case DEEM ->
				agentVersionAttribute = MachineEntityDefinition.DEEM_AGENT_VERSION;
			case DEM_AGENT ->
				agentVersionAttribute = MachineEntityDefinition.DEM_AGENT_VERSION;
			case APP_VOLUME ->
				agentVersionAttribute = MachineEntityDefinition.APPV_AGENT_VERSION;
			// Horizon Agent and any type not listed read the main agent version attribute.
			default ->
				agentVersionAttribute = MachineEntityDefinition.MACHINE_AGENT_VERSION;
		}
		return machineIdToPoMap.values()
				.stream()
				.map(m -> m.get(agentVersionAttribute))
				.filter(Objects::nonNull)
				.distinct()
				.sorted()
				.collect(Collectors.joining(","));
	}

	/**
	 * Compares against every tracked task of either machine type, ignoring case, so "Nightly"
	 * clashes with an existing "nightly". Tasks without a name never match, because
	 * equalsIgnoreCase returns false for null.
	 */
	public void validateForDuplicateName(String name) {
		boolean duplicate = AgentAutoUpgradeTrackerHelper.getInstance().getAllTasks().values().stream()
				.anyMatch(task -> name.equalsIgnoreCase(task.getTaskName()));
		if (duplicate) {
			throw new EntityAlreadyExistsException("inventory.schedule.agent.upgrade.task_name.already.exists.error",
					new Object[] { "task_name" });
		}
	}

	/**
	 * Chooses the RDS or machine tracker store from the spec type and its RDS flag. It then adds
	 * an error entry to details for every requested id the tracker did not return.
	 */
	private Map<String, DALPartialObject> getMachineIdToPoMap(MachineAgentUpgradeSpec upgradeSpec,
			List<BulkItemResponseInfo> details) {
		Map<String, DALPartialObject> machineIdToPoMap;

		if (upgradeSpec instanceof AgentUpgradeSpec) {
			AgentUpgradeSpec spec = (AgentUpgradeSpec) upgradeSpec;
			if (spec.isRdsServer()) {
				machineIdToPoMap = this.machineHelper.getDataFromTracker(
						new ArrayList<>(spec.getMachineOrRdsServerIds()), this.readRdsServerTrackerStore);
			} else {
				machineIdToPoMap = this.machineHelper.getDataFromTracker(
						new ArrayList<>(spec.getMachineOrRdsServerIds()), this.readMachineTrackerStore);
			}
			// Validate availability of machine ids or RDS server ids
			this.machineHelper.addErrorResultsForMissingMachineIds(new ArrayList<>(spec.getMachineOrRdsServerIds()),
					machineIdToPoMap, details);
		} else {
			// Fetch the machine data from the tracker
			machineIdToPoMap = this.machineHelper.getDataFromTracker(new ArrayList<>(upgradeSpec.getMachineIds()),
					this.readMachineTrackerStore);
			// Validate availability of machine ids
			this.machineHelper.addErrorResultsForMissingMachineIds(new ArrayList<>(upgradeSpec.getMachineIds()),
					machineIdToPoMap, details);
		}
		return machineIdToPoMap;
	}

	/**
	 * Looks up the installer by its object GUID; a missing package becomes an
	 * EntityNotFoundException that carries the requested id.
	 */
	private DALPartialObject getAgentInstallerObject(String installerPackageId) {
		try {
			return this.readAAUInstallerObjectStore.getByObjectGUID(installerPackageId);
		} catch (ObjectNotFound e) {
			LOG.debug(AGENT_INSTALLER_PACKAGE_NOT_FOUND, e);
			throw new EntityNotFoundException("inventory.agent-installer-package.find.error", null, installerPackageId,
					e);
		}
	}

	/**
	 * Runs every tracker entry through validateMachineForUpgrade and collects the normalised DNs
	 * of the accepted ones. All entries must share one machine type, compared ignoring case; the
	 * first mismatch aborts the whole request with BadPayloadException, even for entries already
	 * checked. Rejected ids are removed from the caller's map only after the loop, because
	 * removing keys while iterating the entry set would throw ConcurrentModificationException.
	 */
	private ChangeTrackingSet<String> validateAndGetMachineDns(Map<String, DALPartialObject> machineIdToPoMap,
			List<BulkItemResponseInfo> details, boolean isRdsServer, Map<String, Boolean> folderToPermissionMap,
			Long startTime, Long endTime, AAUAgentType agentType, String agentInstallerVersion) {
		ChangeTrackingSet<String> machineDns = new HashChangeTrackingSet<>();
		Set<String> invalidMachineIds = new HashSet<>();
		String firstMachineType = null;

		// Filter out machines that cannot be upgraded
		for (Map.Entry<String, DALPartialObject> entry : machineIdToPoMap.entrySet()) {
			DALPartialObject machinePo = entry.getValue();
			String machineType = machinePo.get(MachineEntityDefinition.MACHINE_TYPE);

			if (firstMachineType == null) {
				firstMachineType = machineType;
			} else if (!firstMachineType.equalsIgnoreCase(machineType)) {
				throw new BadPayloadException("inventory.machine.type.mismatch.error", null);
			}

			validateMachineForUpgrade(details, machineDns, entry, isRdsServer, folderToPermissionMap, invalidMachineIds,
					startTime, endTime, agentType, agentInstallerVersion);
		}

		// Remove the invalid machine ids reported.
		machineIdToPoMap.keySet().removeAll(invalidMachineIds);

		return machineDns;
	}

	/**
	 * Applies the checks in a fixed order and records only the first failure, so a machine gets at
	 * most one error entry. The order is: folder maintenance privilege (403), CPE non-persistent
	 * pool, overlap with an existing upgrade in the requested window, instant-clone pool, the
	 * Horizon Agent minimum for other installers, then an installer not newer than the installed
	 * agent. A machine that passes all of them has its DN added to machineDns.
	 */
	private void validateMachineForUpgrade(List<BulkItemResponseInfo> details, ChangeTrackingSet<String> machineDns,
			Map.Entry<String, DALPartialObject> entry, boolean isRdsServer,
			Map<String, Boolean> folderToPermissionMap, Set<String> invalidMachineIds, Long startTime, Long endTime,
			AAUAgentType agentType, String agentInstallerVersion) {
		DALPartialObject machinePo = entry.getValue();
		String machineCn = machinePo.get(MachineEntityDefinition.TRACKER_MACHINE_CN);
		String machineFolderDn = machinePo.get(MachineEntityDefinition.MACHINE_ACCESS_GROUP_DN);
		// Pool info is looked up from the desktop id attribute for RDS servers too. It may be
		// null, which every pool check below allows for.
		PoolInformation poolInfo = DesktopTracker.getInstance()
				.getPoolInformationByCn(machinePo.get(MachineEntityDefinition.MACHINE_DESKTOP_ID));

		// RDS servers keep their CN and folder under different attributes, so these replace the
		// machine values read above.
		if (isRdsServer) {
			machineCn = machinePo.get(RDSServerEntityDefinition.RDS_TRACKER_MACHINE_CN);
			machineFolderDn = machinePo.get(RDSServerEntityDefinition.TRACKER_FOLDER_DN);
		}
		// The DN is normalised before use; this normalised value is what goes into the task's
		// machine list and the overlap check.
		String machineDn = Util.normaliseDN(LocalLDAPObjectStoreFactories.VM.getDN(machineCn));

		if (!hasPrivilegeOnFolderDn(folderToPermissionMap, machineFolderDn, AdminPrivilege.DESKTOP_MAINTENANCE)) {
			// maintenance privilege on the folder is required
			populateInvalidMachineErrorDetails(details, entry,
					"inventory.machine.schedule.agent.upgrade.permission.error", HttpStatus.FORBIDDEN,
					invalidMachineIds);
		} else if (isCpeNonPersistentMachine(poolInfo)) {
			populateInvalidMachineErrorDetails(details, entry,
					"inventory.machine.agent.upgrade.non.persistent.machine.error", HttpStatus.BAD_REQUEST,
					invalidMachineIds);
		} else if (AgentAutoUpgradeTrackerHelper.getInstance().isMachinePartOfExistingUpgrade(machineDn, startTime,
				endTime)) {
			String errorKey = "inventory.machine.agent.upgrade.already.exists.error";
			if (isRdsServer) {
				errorKey = "inventory.rds-server.agent.upgrade.already.exists.error";
			}
			populateInvalidMachineErrorDetails(details, entry, errorKey, HttpStatus.BAD_REQUEST, invalidMachineIds);
		} else if (poolInfo != null && poolInfo.getPoolType().isNgvcProvisioned()) {
			// upgrading instant clones not allowed under any circumstances
			String errorKey = "inventory.machine.agent.upgrade.instant.clone.error";
			if (isRdsServer) {
				errorKey = "inventory.rds-server.agent.upgrade.instant.clone.error";
			}
			populateInvalidMachineErrorDetails(details, entry, errorKey, HttpStatus.BAD_REQUEST, invalidMachineIds);
		} else if (!validateHorizonAgentVersion(machinePo, agentType)) {
			// For non-HA installers the machine's Horizon Agent must be at least 8.16
			String errorKey = "inventory.machine.agent.upgrade.ha.agent.version.error";
			if (isRdsServer) {
				errorKey = "inventory.rds-server.agent.upgrade.ha.agent.version.error";
			}
			populateInvalidMachineErrorDetails(details, entry, errorKey, HttpStatus.BAD_REQUEST, invalidMachineIds);
		} else if (validateAgentVersion(agentInstallerVersion, machinePo, agentType)) {
			// Agent version on the machine or RDS server must be lower than the installer version
			String errorKey = "inventory.machine.agent.upgrade.agent.version.error";
			if (isRdsServer) {
				errorKey = "inventory.rds-server.agent.upgrade.agent.version.error";
			}
			populateInvalidMachineErrorDetails(details, entry, errorKey, HttpStatus.BAD_REQUEST, invalidMachineIds);
		} else {
			machineDns.add(machineDn);
		}
	}

	/**
	 * True only for a CPE-provisioned pool whose type is not persistent; machines with no pool
	 * info pass.
	 */
	private boolean isCpeNonPersistentMachine(PoolInformation poolInfo) {
		return poolInfo != null && poolInfo.isCpeProvisioned() && !poolInfo.getPoolType().isPersistent();
	}

	/**
	 * Logs the rejection, adds an error entry keyed by the requested id, and marks that id for
	 * removal from the machine map.
	 */
	private static void populateInvalidMachineErrorDetails(List<BulkItemResponseInfo> details,
			Map.Entry<String, DALPartialObject> entry, String errorKey, HttpStatus httpStatus,
			Set<String> invalidMachineIds) {
		LOG.trace("Auto Agent upgrade cannot be scheduled for machine or rds server: " + entry.getKey() + " , error: "
				+ errorKey);
		details.add(new BulkItemResponseInfo(errorKey, null, entry.getKey(), httpStatus));
		invalidMachineIds.add(entry.getKey());
	}

	/**
	 * Returns true at once for Horizon Agent installers. Otherwise the machine's Horizon Agent
	 * version must be at least 8.16, judged from its first two dot-separated numbers. For example,
	 * "8.15.2" gives 8 and 15 and fails, "8.16" passes, "9.0" passes, and "8" is read as 8.0 and
	 * fails. A machine with no recorded Horizon Agent version fails.
	 */
	private boolean validateHorizonAgentVersion(DALPartialObject machinePo, AAUAgentType agentType) {
		if (agentType == AAUAgentType.HORIZON_AGENT) {
			// HA installers are version checked in validateAgentVersion
			return true;
		}
		String version = machinePo.get(MachineEntityDefinition.MACHINE_AGENT_VERSION);
		if (version != null) {
			String[] parts = version.split("\\.");
			int major = Integer.parseInt(parts[0]);
			int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			return major >= HA_MAJOR_VERSION_8 && (major != HA_MAJOR_VERSION_8 || minor >= HA_MINOR_VERSION_16);
		}
		return false;
	}

	/**
	 * Returns true when the machine must be rejected. Each known agent type maps to its own
	 * version and build attributes, and any other type is rejected outright. A missing machine
	 * version, machine build or installer version keeps the machine eligible; otherwise the
	 * machine is rejected unless the installer is strictly newer.
	 */
	private boolean validateAgentVersion(String agentInstallerVersion, DALPartialObject machinePo,
			AAUAgentType agentType) {
		// Map agentType to corresponding machine attributes
		AttrDefn<String> versionKey;
		AttrDefn<String> buildKey;

		switch (agentType) {
			case DEEM -> {
				versionKey = MachineEntityDefinition.DEEM_AGENT_VERSION;
				buildKey = MachineEntityDefinition.DEEM_AGENT_BUILD;
			}
			case DEM_AGENT -> {
				versionKey = MachineEntityDefinition.DEM_AGENT_VERSION;
				buildKey = MachineEntityDefinition.DEM_AGENT_BUILD;
			}
			case APP_VOLUME -> {
				versionKey = MachineEntityDefinition.APPV_AGENT_VERSION;
				buildKey = MachineEntityDefinition.APPV_AGENT_BUILD;
			}
			case HORIZON_AGENT -> {
				versionKey = MachineEntityDefinition.MACHINE_AGENT_VERSION;
				buildKey = MachineEntityDefinition.MACHINE_AGENT_BUILD;
			}
			default -> {
				// other agent types are rejected
				return true;
			}
		}

		// Fetch machine versions
		String machineVersion = machinePo.get(versionKey);
		String machineBuild = machinePo.get(buildKey);

		if (machineVersion == null || machineBuild == null || agentInstallerVersion == null) {
			return false;
		}

		return !isInstallerVersionGreater(agentInstallerVersion, machineVersion, machineBuild);
	}


	/**
	 * Compares installer against machine by major, minor, patch and build, most significant first,
	 * and the first differing part decides. The installer string is split on dots and hyphens, so
	 * "2.3.1-500" gives 2, 3, 1 and 500. The machine version supplies major, minor and patch, and
	 * its build comes separately; missing parts count as 0. Against machine "2.3.1" build 450 this
	 * returns true (500 > 450), against "2.4.0" it returns false at the minor part (3 < 4), and an
	 * equal version and build returns false.
	 */
	private boolean isInstallerVersionGreater(String installer, String machine, String machineBuild) {
		try {
			String[] installerParts = installer.split("[.\\-]");
			String[] machineParts = machine.split("\\.");

			int iMajor = Integer.parseInt(installerParts[0]);
			int iMinor = installerParts.length > 1 ? Integer.parseInt(installerParts[1]) : 0;
			int iPatch = installerParts.length > 2 ? Integer.parseInt(installerParts[2]) : 0;
			long iBuild = installerParts.length > 3 ? Long.parseLong(installerParts[3]) : 0;

			int mMajor = Integer.parseInt(machineParts[0]);
			int mMinor = machineParts.length > 1 ? Integer.parseInt(machineParts[1]) : 0;
			int mPatch = machineParts.length > 2 ? Integer.parseInt(machineParts[2]) : 0;
			long mBuild = Long.parseLong(machineBuild);

			if (iMajor == mMajor) {
				if (iMinor == mMinor) {
					if (iPatch != mPatch) {
						return iPatch > mPatch;
					}
					return iBuild > mBuild;
				}
				return iMinor > mMinor;
			}

			return iMajor > mMajor;
		} catch (NumberFormatException e) {
			LOG.warn("Failed to parse version components: installer=" + installer +
					", machine=" + machine + ", machineBuild=" + machineBuild, e);
			return true;
		}
	}

	/**
	 * Records the task in the tracker singleton: task attributes go into one enum-keyed map, and
	 * the accepted machine DNs start in NOT_STARTED in the other. Batch size and failure threshold
	 * come only from AgentUpgradeSpec, and the task name only from AgentUpgradeSpecV2. Afterwards
	 * each accepted machine id gets an OK entry in details, alongside the earlier error entries.
	 */
	private void createTrackerObjectForUpgradeTask(MachineAgentUpgradeSpec upgradeSpec, String taskId,
			Set<String> machineIds, Set<String> machineDns, List<BulkItemResponseInfo> details,
			AAUAgentType agentType, String agentVersion, String agentVersionPreUpgrade,
			MachineType machineSubType) {
		// Build and store the task tracker entry
		Map<AAUTaskTrackerAttr, Object> taskTrackerUpdaterMap = new EnumMap<>(AAUTaskTrackerAttr.class);
		taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AGENT_INSTALLER_PACKAGE_ID,
				upgradeSpec.getAgentInstallerPackageId());
		taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.START_TIME, upgradeSpec.getStartTime());
		taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.END_TIME, upgradeSpec.getEndTime());
		taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AAU_TASK_STATE, AAUTaskState.NOT_STARTED.toString());
		taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AAU_OPERATION, AAUOperation.SCHEDULED.toString());
		// agentVersion holds the installer's build string read from its metadata.
		taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AGENT_BUILD, agentVersion);
		taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AGENT_TYPE, agentType.getAgentType());
		taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AGENT_VERSION_PRE_UPGRADE, agentVersionPreUpgrade);

		if (upgradeSpec instanceof AgentUpgradeSpec) {
			AgentUpgradeSpec spec = (AgentUpgradeSpec) upgradeSpec;
			AAUMachineType machineType = spec.isRdsServer() ? AAUMachineType.RDS_SERVER : AAUMachineType.MACHINE;
			taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AAU_MACHINE_TYPE, machineType.toString());
			taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.BATCH_SIZE, spec.getBatchSize());
			taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.FAILURE_THRESHOLD, spec.getFailureThreshold());
		} else {
			// the base spec only covers machines
			taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AAU_MACHINE_TYPE, AAUMachineType.MACHINE.toString());
		}

		if (upgradeSpec instanceof AgentUpgradeSpecV2) {
			AgentUpgradeSpecV2 specV2 = (AgentUpgradeSpecV2) upgradeSpec;
			taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.TASK_NAME, specV2.getTaskName());
		}

		// String.valueOf stores the text "null" if machineSubType is null.
		taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.MACHINE_SUB_TYPE, String.valueOf(machineSubType));

		Map<AAUMachineState, Object> machineStateUpdaterMap = new EnumMap<>(AAUMachineState.class);
		// The DN set is copied into a list for the tracker.
		machineStateUpdaterMap.put(AAUMachineState.NOT_STARTED, new ArrayList<>(machineDns));
		AgentAutoUpgradeTrackerHelper.getInstance().updateTaskTracker(taskId, taskTrackerUpdaterMap,
				machineStateUpdaterMap);

		machineIds.forEach(machineId -> details.add(new BulkItemResponseInfo(machineId, HttpStatus.OK)));
	}

	/**
	 * Lists tasks of the given machine type that the caller may view. The type must equal the
	 * stored machine type string, and the caller needs DESKTOP_VIEW on every folder of the task's
	 * machines. Tasks that cannot be built are dropped, and one permission cache serves all tasks
	 * in the call. Returns an empty list when the tracker holds no tasks.
	 */
	public List<AgentUpgradeTaskInfo> listAgentUpgradeTaskInfo(AAUMachineType machineType) {
		Map<String, AgentAutoUpgradeTaskTrackerEntity> taskTrackerEntityMap = AgentAutoUpgradeTrackerHelper
				.getInstance().getAllTasks();

		if (CollectionUtils.isEmpty(taskTrackerEntityMap)) {
			return Collections.emptyList();
		}

		Map<String, Boolean> folderToPermissionMap = new HashMap<>();
		return taskTrackerEntityMap.values().stream()
				.filter(taskTrackerEntity -> machineType.name().equals(taskTrackerEntity.getMachineType()))
				.filter(trackerEntity -> hasPrivilegeForTask(trackerEntity, folderToPermissionMap,
						AdminPrivilege.DESKTOP_VIEW))
				.map(taskTrackerEntity -> getTaskInfoFromTrackerEntityForList(taskTrackerEntity,
						AgentUpgradeTaskInfo.class))
				.filter(Objects::nonNull)
				.collect(Collectors.toList());

	}

	/**
	 * Maps stored DNs to machine object GUIDs through the desktop tracker. DNs it no longer knows
	 * are dropped, and a null list gives an empty one.
	 */
	private static List<String> getMachineIdListFromDns(List<String> machineDns) {
		if (machineDns == null) {
			return Collections.emptyList();
		}

		return machineDns.stream()
				.map(machineDn -> DesktopTracker.getInstance().getMachineInfoByNormalisedDn(machineDn))
				.filter(Objects::nonNull)
				.map(MachineInformation::getMachineObjectGUID)
				.collect(Collectors.toList());
	}

	/**
	 * A task of the other machine type is reported as not found, exactly like a missing id. A
	 * caller without view privilege triggers an insufficient-permission event before the
	 * exception. Unlike in the list methods, an InvalidStateException raised while building the
	 * result propagates.
	 */
	public AgentUpgradeTaskInfo getAgentUpgradeTaskInfo(String taskId, AAUMachineType machineType) {
		AgentAutoUpgradeTaskTrackerEntity taskTrackerEntity = AgentAutoUpgradeTrackerHelper.getInstance()
				.getTaskTrackerEntity(taskId);

		if (taskTrackerEntity == null || !machineType.name().equals(taskTrackerEntity.getMachineType())) {
			throw new EntityNotFoundException("inventory.agent-upgrade-task.find.error", null, taskId);
		}

		if (!hasPrivilegeForTask(taskTrackerEntity, new HashMap<>(), AdminPrivilege.DESKTOP_VIEW)) {
			permissionHelper.createInsufficientPermissionErrorEvent();
			throw new InsufficientPermissionException(
					"inventory.machine.schedule.agent.upgrade.task.read.permission.error", null, taskId);
		}

		return getTaskInfoFromTrackerEntity(taskTrackerEntity, AgentUpgradeTaskInfo.class);
	}

	/**
	 * Cancels each id independently and returns one result per id, in the set's iteration order; a
	 * shared cache limits folder permission checks to one per access group.
	 */
	public List<BulkItemResponseInfo> cancelAgentUpgradeTasks(Set<String> agentUpgradeTaskIds,
			AAUMachineType machineType) {
		Map<String, Boolean> folderToPermissionMap = new HashMap<>();
		return agentUpgradeTaskIds.stream()
				.map(taskId -> cancelAgentUpgradeTask(taskId, machineType, folderToPermissionMap))
				.collect(Collectors.toList());
	}

	/**
	 * Outcomes in order: an unknown id or other machine type gives 404, missing maintenance
	 * privilege gives 403, and a completed task gives 400. A scheduled task is cancelled with 200,
	 * and anything else is treated as already cancelled with 400.
	 */
	private BulkItemResponseInfo cancelAgentUpgradeTask(String taskId, AAUMachineType machineType,
			Map<String, Boolean> folderToPermissionMap) {
		AgentAutoUpgradeTaskTrackerEntity taskTrackerEntity = AgentAutoUpgradeTrackerHelper.getInstance()
				.getTaskTrackerEntity(taskId);

		if (taskTrackerEntity != null && machineType.name().equals(taskTrackerEntity.getMachineType())) {
			if (!hasPrivilegeForTask(taskTrackerEntity, folderToPermissionMap, AdminPrivilege.DESKTOP_MAINTENANCE)) {
				return new BulkItemResponseInfo("inventory.machine.cancel.agent.upgrade.permission.error", null, taskId,
						HttpStatus.FORBIDDEN);
			}
			if (AAUTaskState.COMPLETED == taskTrackerEntity.getState()) {
				return new BulkItemResponseInfo("inventory.agent-upgrade-task.completed.error", null, taskId,
						HttpStatus.BAD_REQUEST);
			}
			// Cancelling flips the operation to CANCELLED and, when no machine is in progress,
			// also completes the task; machines already in progress keep their state.
			if (AAUOperation.SCHEDULED == taskTrackerEntity.getOperation()) {
				// Set operation for the task as CANCELLED
				Map<AAUTaskTrackerAttr, Object> taskTrackerUpdaterMap = new EnumMap<>(AAUTaskTrackerAttr.class);
				taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AAU_OPERATION, AAUOperation.CANCELLED.name());
				if (taskTrackerEntity.getInProgressMachineOrRdsServerDns().isEmpty()) {
					taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AAU_TASK_STATE, AAUTaskState.COMPLETED.name());
				}

				Map<AAUMachineState, Object> machineStateUpdaterMap = new EnumMap<>(AAUMachineState.class);

				// Mark each not started machine as cancelled by the admin
				Map<String, Object> cancelledMachineDnsData = new HashMap<>();
				// Every not-started DN is recorded as cancelled with ADMIN_CANCELLED_TASK;
				// Collectors.toMap throws IllegalStateException if the list holds the same DN
				// twice.
				cancelledMachineDnsData.putAll(taskTrackerEntity.getNotStartedMachineOrRdsServerDns().stream()
						.collect(Collectors.toMap(dn -> dn, error -> ErrorType.ADMIN_CANCELLED_TASK)));
				machineStateUpdaterMap.put(AAUMachineState.CANCELLED,
						AgentAutoUpgradeTaskTrackerEntity.getMachineStateUpdaterListFromMap(cancelledMachineDnsData));
				// NOT_STARTED is passed as null in the same tracker update that adds the new
				// CANCELLED entries.
				machineStateUpdaterMap.put(AAUMachineState.NOT_STARTED, null);
				AgentAutoUpgradeTrackerHelper.getInstance().updateTaskTracker(taskId, taskTrackerUpdaterMap,
						machineStateUpdaterMap);

				logEvent(EventType.VLSI_AGENT_AUTO_UPGRADE_CANCELLED, taskId);
				return new BulkItemResponseInfo(taskId, HttpStatus.OK);
			}

			return new BulkItemResponseInfo("inventory.agent-upgrade-task.already.cancelled.error", null, taskId,
					HttpStatus.BAD_REQUEST);
		}

		return new BulkItemResponseInfo("inventory.agent-upgrade-task.find.error", null, taskId, HttpStatus.NOT_FOUND);
	}

	/**
	 * True only if the privilege holds on every distinct pool folder of the task's machines. DNs
	 * the desktop tracker does not know are skipped, and when none resolve, allMatch over the
	 * empty stream returns true.
	 */
	private boolean hasPrivilegeForTask(AgentAutoUpgradeTaskTrackerEntity trackerEntity,
			Map<String, Boolean> folderToPermissionMap, AdminPrivilege adminPrivilege) {
		return trackerEntity.getAllMachineOrRdsServerDns().stream()
				.map(memberDn -> DesktopTracker.getInstance().getMachineInfoByNormalisedDn(memberDn))
				.filter(Objects::nonNull)
				.map(MachineInformation::getPoolFolderDN)
				.distinct()
				.allMatch(folderDn -> hasPrivilegeOnFolderDn(folderToPermissionMap, folderDn, adminPrivilege));
	}

	/**
	 * Keys the cache by access group name, so several folder DNs that map to one group share a
	 * single permission check; computeIfAbsent stores the result on first use.
	 */
	private boolean hasPrivilegeOnFolderDn(Map<String, Boolean> folderToPermissionMap, String machineFolderDn,
			AdminPrivilege adminPrivilege) {
		String folderName = AccessGroupUtil.getAccessGroupNameFromFolderDn(machineFolderDn);
		return folderToPermissionMap.computeIfAbsent(folderName,
				folder -> permissionHelper.checkPrivilegesOnFolder(List.of(adminPrivilege), folder));
	}

	/**
	 * Reads the task back from LDAP to get the installer's file URL from its metadata XML. A
	 * NamingException is logged, and the event is still sent with a null URL.
	 */
	private void logEvent(EventType eventType, String taskId) {
		String agentInstallerFileUrl = null;
		try {
			var taskLdapEntity = AgentAutoUpgradeLdapHelper.getInstance().getTaskLdapEntity(taskId);
			AgentInstallerPackageMetadataDTO installerPackageMetadata = AgentInstallerPackageMetadataDTO
					.constructFromMetadataXml(taskLdapEntity.getInstallerPackageMetadata());
			agentInstallerFileUrl = installerPackageMetadata.getAgentInstallerFileUrl();
		} catch (NamingException e) {
			LOG.error("Unexpected error occurred while fetching agent installer data ", e);
		}
		Map<EventAttribute, String> eventAttributeMap = new EnumMap<>(EventAttribute.class);
		eventAttributeMap.put(EventAttribute.PROP_AAU_TASK_ID, taskId);
		eventAttributeMap.put(EventAttribute.PROP_AGENT_INSTALLER_PACKAGE_URL, agentInstallerFileUrl);
		this.restEventLogger.createAndSendEvent(eventType, eventAttributeMap);
	}

	/**
	 * Same filtering as listAgentUpgradeTaskInfo, but builds V2 objects, which also carry batch
	 * size and failure threshold.
	 */
	public List<AgentUpgradeTaskInfoV2> listAgentUpgradeTaskInfoV2(AAUMachineType machineType) {
		Map<String, AgentAutoUpgradeTaskTrackerEntity> taskTrackerEntityMap = AgentAutoUpgradeTrackerHelper
				.getInstance().getAllTasks();

		if (CollectionUtils.isEmpty(taskTrackerEntityMap)) {
			return Collections.emptyList();
		}

		Map<String, Boolean> folderToPermissionMap = new HashMap<>();
		return taskTrackerEntityMap.values().stream()
				.filter(taskTrackerEntity -> machineType.name().equals(taskTrackerEntity.getMachineType()))
				.filter(trackerEntity -> hasPrivilegeForTask(trackerEntity, folderToPermissionMap,
						AdminPrivilege.DESKTOP_VIEW))
				.map(taskTrackerEntity -> getTaskInfoFromTrackerEntityForList(taskTrackerEntity,
						AgentUpgradeTaskInfoV2.class))
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	/**
	 * Same checks and errors as getAgentUpgradeTaskInfo, returning the V2 shape.
	 */
	public AgentUpgradeTaskInfoV2 getAgentUpgradeTaskInfoV2(String taskId, AAUMachineType machineType) {
		AgentAutoUpgradeTaskTrackerEntity taskTrackerEntity = AgentAutoUpgradeTrackerHelper.getInstance()
				.getTaskTrackerEntity(taskId);

		if (taskTrackerEntity == null || !machineType.name().equals(taskTrackerEntity.getMachineType())) {
			throw new EntityNotFoundException("inventory.agent-upgrade-task.find.error", null, taskId);
		}

		if (!hasPrivilegeForTask(taskTrackerEntity, new HashMap<>(), AdminPrivilege.DESKTOP_VIEW)) {
			permissionHelper.createInsufficientPermissionErrorEvent();
			throw new InsufficientPermissionException(
					"inventory.machine.schedule.agent.upgrade.task.read.permission.error", null, taskId);
		}

		return getTaskInfoFromTrackerEntity(taskTrackerEntity, AgentUpgradeTaskInfoV2.class);
	}

	/**
	 * Same filtering as the V1 listing, built as V3 objects, which carry the task name and
	 * per-machine error data instead of the flat failed, skipped and cancelled id lists.
	 */
	public List<AgentUpgradeTaskInfoV3> listAgentUpgradeTaskInfoV3(AAUMachineType machineType) {
		Map<String, AgentAutoUpgradeTaskTrackerEntity> taskTrackerEntityMap = AgentAutoUpgradeTrackerHelper
				.getInstance().getAllTasks();

		if (CollectionUtils.isEmpty(taskTrackerEntityMap)) {
			return Collections.emptyList();
		}

		Map<String, Boolean> folderToPermissionMap = new HashMap<>();
		return taskTrackerEntityMap.values().stream()
				.filter(taskTrackerEntity -> machineType.name().equals(taskTrackerEntity.getMachineType()))
				.filter(trackerEntity -> hasPrivilegeForTask(trackerEntity, folderToPermissionMap,
						AdminPrivilege.DESKTOP_VIEW))
				.map(taskTrackerEntity -> getTaskInfoFromTrackerEntityForList(taskTrackerEntity,
						AgentUpgradeTaskInfoV3.class))
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	/**
	 * Same checks as the other single-task reads, returning the V3 shape.
	 */
	public AgentUpgradeTaskInfoV3 getAgentUpgradeTaskInfoV3(String taskId, AAUMachineType machineType) {
		AgentAutoUpgradeTaskTrackerEntity taskTrackerEntity = AgentAutoUpgradeTrackerHelper.getInstance()
				.getTaskTrackerEntity(taskId);

		if (taskTrackerEntity == null || !machineType.name().equals(taskTrackerEntity.getMachineType())) {
			throw new EntityNotFoundException("inventory.agent-upgrade-task.find.error", null, taskId);
		}

		if (!hasPrivilegeForTask(taskTrackerEntity, new HashMap<>(), AdminPrivilege.DESKTOP_VIEW)) {
			permissionHelper.createInsufficientPermissionErrorEvent();
			throw new InsufficientPermissionException(
					"inventory.machine.schedule.agent.upgrade.task.read.permission.error", null, taskId);
		}

		return getTaskInfoFromTrackerEntity(taskTrackerEntity, AgentUpgradeTaskInfoV3.class);
	}

	/**
	 * Builds V4 objects; the result comes from Stream.toList and so cannot be modified.
	 */
	public List<AgentUpgradeTaskInfoV4> listAgentUpgradeTaskInfoV4(AAUMachineType machineType) {
		Map<String, AgentAutoUpgradeTaskTrackerEntity> taskTrackerEntityMap = AgentAutoUpgradeTrackerHelper
				.getInstance().getAllTasks();

		if (CollectionUtils.isEmpty(taskTrackerEntityMap)) {
			return Collections.emptyList();
		}

		Map<String, Boolean> folderToPermissionMap = new HashMap<>();
		return taskTrackerEntityMap.values().stream()
				.filter(taskTrackerEntity -> machineType.name().equals(taskTrackerEntity.getMachineType()))
				.filter(trackerEntity -> hasPrivilegeForTask(trackerEntity, folderToPermissionMap,
						AdminPrivilege.DESKTOP_VIEW))
				.map(taskTrackerEntity -> getTaskInfoFromTrackerEntityForList(taskTrackerEntity,
						AgentUpgradeTaskInfoV4.class))
				.filter(Objects::nonNull)
				.toList();
	}

	/**
	 * Same checks as the other single-task reads, returning the V4 shape.
	 */
	public AgentUpgradeTaskInfoV4 getAgentUpgradeTaskInfoV4(String taskId, AAUMachineType machineType) {
		AgentAutoUpgradeTaskTrackerEntity taskTrackerEntity = AgentAutoUpgradeTrackerHelper.getInstance()
				.getTaskTrackerEntity(taskId);

		if (taskTrackerEntity == null || !machineType.name().equals(taskTrackerEntity.getMachineType())) {
			throw new EntityNotFoundException("inventory.agent-upgrade-task.find.error", null, taskId);
		}

		if (!hasPrivilegeForTask(taskTrackerEntity, new HashMap<>(), AdminPrivilege.DESKTOP_VIEW)) {
			permissionHelper.createInsufficientPermissionErrorEvent();
			throw new InsufficientPermissionException(
					"inventory.machine.schedule.agent.upgrade.task.read.permission.error", null, taskId);
		}

		return getTaskInfoFromTrackerEntity(taskTrackerEntity, AgentUpgradeTaskInfoV4.class);
	}

	/**
	 * Turns an InvalidStateException into null, so one bad task drops out of a listing instead of
	 * failing it.
	 */
	private <T extends AgentUpgradeTaskInfo> T getTaskInfoFromTrackerEntityForList(
			AgentAutoUpgradeTaskTrackerEntity taskTrackerEntity, Class<T> clazz) {
		try {
			return getTaskInfoFromTrackerEntity(taskTrackerEntity, clazz);
		} catch (InvalidStateException e) {
			return null;
		}
	}

	/**
	 * Creates the requested type through its no-argument constructor and fills fields by version.
	 * The flat failed, skipped and cancelled id lists are set only when the object is not a V3. V2
	 * adds batch size and failure threshold, V3 adds the task name and per-machine error data, and
	 * the V4 step runs inside the V3 branch. Reflection failures are logged at debug level and
	 * yield null.
	 */
	private <T extends AgentUpgradeTaskInfo> T getTaskInfoFromTrackerEntity(
			AgentAutoUpgradeTaskTrackerEntity taskTrackerEntity, Class<T> clazz) {
		try {
			// Tasks with no recorded agent type skip the feature check.
			if (taskTrackerEntity.getAgentType() != null) {
				InventoryUtil.enforceMultiAauFeatureEnabled(
						AgentName.getValueOf(taskTrackerEntity.getAgentType().getAgentType()));
			}

			T agentUpgradeTaskInfo = clazz.getDeclaredConstructor().newInstance();

			agentUpgradeTaskInfo.setId(taskTrackerEntity.getId());
			agentUpgradeTaskInfo.setAgentInstallerPackageId(taskTrackerEntity.getInstallerPackageId());
			agentUpgradeTaskInfo.setStartTime(taskTrackerEntity.getStartTime());
			agentUpgradeTaskInfo.setEndTime(taskTrackerEntity.getEndTime());
			agentUpgradeTaskInfo.setState(taskTrackerEntity.getState().name());
			agentUpgradeTaskInfo.setOperation(taskTrackerEntity.getOperation().name());

			agentUpgradeTaskInfo.setNotStartedMachineOrRdsServerIds(
					getMachineIdListFromDns(taskTrackerEntity.getNotStartedMachineOrRdsServerDns()));
			agentUpgradeTaskInfo.setInProgressMachineOrRdsServerIds(
					getMachineIdListFromDns(taskTrackerEntity.getInProgressMachineOrRdsServerDns()));
			agentUpgradeTaskInfo.setSucceededMachineOrRdsServerIds(
					getMachineIdListFromDns(taskTrackerEntity.getSucceededMachineOrRdsServerDns()));

			if (!(agentUpgradeTaskInfo instanceof AgentUpgradeTaskInfoV3)) {
				agentUpgradeTaskInfo.setFailedMachineOrRdsServerIds(
						getMachineIdListFromDns(taskTrackerEntity.getFailedMachineOrRdsServerDns()));
				agentUpgradeTaskInfo.setSkippedMachineOrRdsServerIds(
						getMachineIdListFromDns(taskTrackerEntity.getSkippedMachineOrRdsServerDns()));
				agentUpgradeTaskInfo.setCancelledMachineOrRdsServerIds(
						getMachineIdListFromDns(taskTrackerEntity.getCancelledMachineOrRdsServerDns()));
			}
			if (agentUpgradeTaskInfo instanceof AgentUpgradeTaskInfoV2) {
				AgentUpgradeTaskInfoV2 infoV2 = (AgentUpgradeTaskInfoV2) agentUpgradeTaskInfo;

				infoV2.setBatchSize(taskTrackerEntity.getBatchSize());
				infoV2.setFailureThreshold(taskTrackerEntity.getFailureThreshold());

				if (agentUpgradeTaskInfo instanceof AgentUpgradeTaskInfoV3) {
					AgentUpgradeTaskInfoV3 infoV3 = (AgentUpgradeTaskInfoV3) infoV2;
					// An absent task name leaves the V3 object's own default in place.
					if (taskTrackerEntity.getTaskName() != null) {
						infoV3.setTaskName(taskTrackerEntity.getTaskName());
					}
					infoV3.setCancelledMachinesOrRdsServersData(getUpgradeAgentDataFromTrackerEntity(taskTrackerEntity.getCancelledMachineOrRdsServerDnsData()));
					infoV3.setFailedMachinesOrRdsServersData(getUpgradeAgentDataFromTrackerEntity(taskTrackerEntity.getFailedMachineOrRdsServerDnsData()));
					infoV3.setSkippedMachinesOrRdsServersData(getUpgradeAgentDataFromTrackerEntity(taskTrackerEntity.getSkippedMachineOrRdsServerDnsData()));

					populateAgentUpgradeTaskInfoV4(infoV3, taskTrackerEntity);
				}
			}
			return agentUpgradeTaskInfo;
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException | NoSuchMethodException | SecurityException e) {
			LOG.debug("Failed instantiation {} ", new Object[] { e.getMessage() });
			return null;
		}
	}

	/**
	 * Acts only on V4 objects. Machine sub-type is reported only for MACHINE tasks, so RDS server
	 * tasks leave it unset; failed machines are reported with both message and description.
	 */
	private void populateAgentUpgradeTaskInfoV4(AgentUpgradeTaskInfoV3 infoV3, AgentAutoUpgradeTaskTrackerEntity taskTrackerEntity) {
		if (infoV3 instanceof AgentUpgradeTaskInfoV4 infoV4) {
			if (AAUMachineType.MACHINE.name().equals(taskTrackerEntity.getMachineType())) {
				infoV4.setMachineType(taskTrackerEntity.getMachineSubType());
			}
			infoV4.setAgentType(taskTrackerEntity.getAgentType().getAgentType());
			infoV4.setAgentBuild(taskTrackerEntity.getAgentBuild());
			infoV4.setFailedMachinesOrRdsServersDataV2(getUpgradeAgentDataV2FromTrackerEntity(taskTrackerEntity.getFailedMachineOrRdsServerDnsData()));
		}
	}


	/**
	 * Converts a tracker DN-to-value map into entries holding the machine GUID and the part of the
	 * value before the first hyphen, so "ABC-def-ghi" gives "ABC". A null value gives an empty
	 * message, and DNs unknown to the desktop tracker are dropped.
	 */
	public List<AgentUpgradeTaskInfoV3.AgentUpgradeData> getUpgradeAgentDataFromTrackerEntity(
			Map<String, Object> map) {
		DesktopTracker tracker = DesktopTracker.getInstance();

		return map.entrySet().stream()
				.map(entry -> {
					MachineInformation machine = tracker.getMachineInfoByNormalisedDn(entry.getKey());
					if (machine == null) {
						return null;
					}

					AgentUpgradeTaskInfoV3.AgentUpgradeData agentData = new AgentUpgradeTaskInfoV3.AgentUpgradeData();
					agentData.setId(machine.getMachineObjectGUID());

					String value = entry.getValue() != null ? entry.getValue().toString() : "";
					String[] parts = value.split("-", 2);

					agentData.setErrorMessage(parts.length > 0 ? parts[0] : null);
					return agentData;
				})
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	/**
	 * Works like getUpgradeAgentDataFromTrackerEntity, but also keeps the text after the first
	 * hyphen as the description. For example, "ABC-def-ghi" gives message "ABC" and description
	 * "def-ghi", while "ABC" alone gives no description.
	 */
	public List<AgentUpgradeTaskInfoV4.AgentUpgradeDataV2> getUpgradeAgentDataV2FromTrackerEntity(
			Map<String, Object> map) {
		DesktopTracker tracker = DesktopTracker.getInstance();

		return map.entrySet().stream()
				.map(entry -> {
					MachineInformation machine = tracker.getMachineInfoByNormalisedDn(entry.getKey());
					if (machine == null) {
						return null;
					}

					AgentUpgradeTaskInfoV4.AgentUpgradeDataV2 agentData = new AgentUpgradeTaskInfoV4.AgentUpgradeDataV2();
					agentData.setId(machine.getMachineObjectGUID());

					String value = entry.getValue() != null ? entry.getValue().toString() : "";
					String[] parts = value.split("-", 2); // Limit to 2 parts (message & rest)

					agentData.setErrorMessage(parts.length > 0 ? parts[0] : null);
					agentData.setErrorDescription(parts.length > 1 ? parts[1] : null);

					return agentData;
				})
				.filter(Objects::nonNull) // Removes null values
				.toList();
	}



	/**
	 * Applies the current thread's query filter and sort to a list of task info. Without a filter
	 * context or filter, every entry passes. The helpers are built for V4, and the raw casts let
	 * them run on any task-info type. Returns an unmodifiable list.
	 */
	public <T extends AgentUpgradeTaskInfo> List<T> filterAndSort(List<T> info) {
		Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
		Filter.BaseFilter baseFilter = null;
		if (searchFilterContext.isPresent()) {
			baseFilter = searchFilterContext.get().getFilter();
		}
		Predicate<T> filter = agentUpgradeTaskInfo -> true;
		if (baseFilter != null) {
			filter = (Predicate<T>) (Predicate) filterHelper.createFilter(baseFilter);
		}
		// The comparator is always built from the current sorting context, whether or not a filter
		// is present.
		Comparator<T> sorter = (Comparator<T>) (Comparator) this.sortingHelper
				.createComparator(QueryContextHolder.getSortingContextHolder());

		return info.stream().filter(filter).sorted(sorter).toList();
	}
}
