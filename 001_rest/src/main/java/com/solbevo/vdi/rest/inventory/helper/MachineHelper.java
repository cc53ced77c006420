/*
 * Derives REST-facing machine states from desktop tracker data, reads guest OS and architecture
 * from cached VMs, builds audit events, batch-loads DAL partial objects, and enforces the
 * active-session rule before machine operations. getState dispatches on the tracker object's
 * runtime type, and getPMState walks an ordered chain of checks that ends in session-based or
 * agent-error states. For batch lookups, createAttrFilterFromIDList builds an equality or OR
 * filter and fetchFromDAL keys the paged results by one attribute. fetchFromStoreUsingCNFromPOList
 * chains a first lookup to a second store through each object's CN. handleSessionsInProgress
 * combines getSessionGuid and forceLogoffSession, which both rely on the injected SessionService.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.objects.SVIPersistentDiskSpec;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.desktopcontroller.PoolManager;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.SessionEventData.SessionState;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.messagesecurity.MessageSecurityHandler.MSSecMode;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.OperatingSystemArchitecture;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.RDSServerOS;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.VMOperatingSystem;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.SettingsEnums.MessageSecurityMode;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.solbevo.vdi.rest.inventory.model.MachineEnums.MachineState;
import com.solbevo.vdi.rest.inventory.model.MachineEnums.MachineType;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV2.MachineAlias;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.sessionclientapi.AgentResponseCodes;
import com.solbevo.vdi.sessionclientapi.AgentResponseCodes.AgentErrorCode;
import com.solbevo.vdi.vcwrapper.VMOperatingSystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Spring-managed component whose only instance state is the injected sessionService; the
 * state-translation methods are static, so they can be called without an instance.
 */
@Component
public class MachineHelper {

	private static final Logger	LOGGER								= Logger.getLogger(MachineHelper.class);

	public static final String	NOT_FOUND_ERROR_MESSAGE				= "Unable to find the specified machine.";
	public static final String	UNEXPECTED_EXCEPTION_MESSAGE		= "An unexpected exception occurred while fetching the specified machine.";
	public static final String	USER_ASSIGNMENT_FLOATING			= "FLOATING";
	public static final String	USER_ASSIGNMENT_DEDICATED			= "DEDICATED";

	/**
	 * Message logged as a warning when a failed logoff is ignored in forceLogoffSession.
	 */
	public static final String	UNABLE_TO_FORCE_LOGOFF_EXISTING_SESSIONS_ERROR	= "Unable to force logoff existing sessions.";

	/**
	 * Used only by the session methods: getSessionGuid lists sessions and forceLogoffSession logs
	 * them off.
	 */
	private final SessionService sessionService;

	@Autowired
	public MachineHelper(SessionService sessionService) {
		this.sessionService = sessionService;
	}

	/**
	 * Checks run in a fixed priority order and the first match wins, so a machine with a blocked
	 * agent version that is also draining reports BLOCKED_AGENT_VERSION. A null pminfo yields
	 * UNKNOWN.
	 */
	public static MachineState getPMState(UnManagedMachineInformation pminfo, SessionInformation session) {
		MachineState state = MachineState.UNKNOWN;

		if (pminfo == null) {
			return state;
		}

		if (pminfo.isBlockedAgentVersion(false)) {
			state = MachineState.BLOCKED_AGENT_VERSION;
		} else if (pminfo.getRdsDrainModeState() == MachineInformation.RDS_DRAIN_MODE_STATE.DRAIN) {
			state = MachineState.AGENT_DRAIN_MODE;
		} else if (pminfo.getRdsDrainModeState() == MachineInformation.RDS_DRAIN_MODE_STATE.DRAINUNTILRESTART) {
			state = MachineState.AGENT_DRAIN_UNTIL_RESTART;
		} else if (pminfo.isValidating()) {
			state = MachineState.VALIDATING;
		} else if (!pminfo.isAlive()) {
			state = MachineState.AGENT_UNREACHABLE;
		} else if (session != null) {
			state = getSessionState(pminfo, session);
		} else if (!pminfo.isAcceptingConnections()) {
			state = getAgentConfigErrorText(pminfo);
		} else if (isMachineInAgentConfigErrorState(pminfo)){
			/*
			 * PM is alive, accepting connections and has no session, yet it runs a
			 * terminal services OS without TS enabled while desktop mode on servers is not allowed.
			 */
			state = MachineState.AGENT_CONFIG_ERROR;
		} else if (pminfo.isAlive()) {
			state = MachineState.AVAILABLE;
		} else {
			LOGGER.debug("Failed to determine state for PM/TS with CN: " + pminfo.getCn());
		}

		return state;
	}

	/**
	 * Method to identify whether machine is in agent config error state
	 */
	private static boolean isMachineInAgentConfigErrorState(UnManagedMachineInformation pminfo){
		// True only when all three conditions hold: the OS is a terminal services OS, TS is not
		// enabled, and the pool manager disallows desktop mode on servers. Short-circuit
		// evaluation means the pool manager singleton is queried only when the first two
		// conditions hold.
		return VMOperatingSystem.getVMOSFromInternalId(pminfo.getOsVersion()).isTerminalServicesOS() && !pminfo.isTsEnabled() && !PoolManager.GetPoolManager().isServerInDesktopModeAllowed();
	}

	/**
	 * VM trackers go to the VM state helper with the pool and the last active session. Unmanaged
	 * machines go to getPMState. Any other type, including null, is logged at trace level and
	 * yields UNKNOWN.
	 */
	public MachineState getState(MachineInformation machineInfo) {
		MachineState state = MachineState.UNKNOWN;

		if (machineInfo instanceof VmInformation) {
			VmInformation tracker =  (VmInformation) machineInfo;
			state = MachineEntityDefinitionHelper.getVMState(tracker,
					machineInfo.getPoolInformation(), machineInfo.getLastActiveSession(), false);
		} else if (machineInfo instanceof UnManagedMachineInformation) {
			state = MachineHelper.getPMState((UnManagedMachineInformation) machineInfo, machineInfo.getLastActiveSession());
		} else {
			LOGGER.trace("Cannot get Machine State");
		}
		return state;
	}

	/**
	 * Looks up the machine's pool and delegates, so a machine without a pool is treated as not
	 * dedicated.
	 */
	private static MachineState getSessionState(MachineInformation mInfo, SessionInformation session) {
		PoolInformation poolInfo = mInfo.getPoolInformation();

		return getSessionConnectionState(mInfo, session, poolInfo);
	}

	// Static utility methods for machine state translation
	public static MachineState getSessionConnectionState(MachineInformation mInfo, SessionInformation session, PoolInformation poolInfo) {
		boolean unassignedUserSession = false;
		if (poolInfo != null && poolInfo.getPoolType().isDedicated() ) {
			String ownerSid = mInfo.getOwnerSid();
			String sessionSid = session.getSessionSID();
			// The owner-set lookup is case-sensitive, so the session SID is uppercased before it;
			// the single owner SID comparison below ignores case anyway.
			if (sessionSid != null) {
				sessionSid = sessionSid.toUpperCase();
			}
			Set<String> owners = mInfo.getOwnerSids();
			if (((owners == null) || (!owners.contains(sessionSid)))
					// check with logged from sid
					&& ((ownerSid == null) || (!ownerSid.equalsIgnoreCase(sessionSid)))) {
				unassignedUserSession = true;
			}
		}
		MachineState state;
		// Every session state other than TYPE_CONNECT is reported as a disconnected variant.
		if (session.isInState(SessionState.TYPE_CONNECT)) {
			state = unassignedUserSession ? MachineState.UNASSIGNED_USER_CONNECTED : MachineState.CONNECTED;
		} else {
			state = unassignedUserSession ? MachineState.UNASSIGNED_USER_DISCONNECTED : MachineState.DISCONNECTED;
		}
		return state;
	}

	/**
	 * Translates the machine's raw error code into an agent error code; any code not listed here
	 * falls back to the generic AGENT_CONFIG_ERROR.
	 */
	public static MachineState getAgentConfigErrorText(MachineInformation minfo) {
		AgentErrorCode code = AgentResponseCodes.getAgentErrorCode(minfo.getErrorCode());
		switch (code) {
		case AGENT_ERR_STARTUP_IN_PROGRESS:
			return MachineState.AGENT_ERROR_STARTUP_IN_PROGRESS;
		case AGENT_ERR_WAIT_FOR_HYBRID_JOIN:
			return MachineState.AGENT_ERROR_WAIT_FOR_HYBRID_JOIN;
		case AGENT_ERR_DISABLED:
			return MachineState.AGENT_ERROR_DISABLED;
		case AGENT_ERR_INVALID_IP:
			return MachineState.AGENT_ERROR_INVALID_IP;
		case AGENT_ERR_NEED_REBOOT:
			return MachineState.AGENT_ERROR_NEEDS_REBOOT;
		case AGENT_ERR_PROTOCOL_FAILURE:
			return MachineState.AGENT_ERROR_PROTOCOL_FAILURE;
		default:
			return MachineState.AGENT_CONFIG_ERROR;
		}
	}

	/**
	 * Prefers the runtime guest id and falls back to the configured one. A case-insensitive
	 * "64guest" substring means 64-bit. Anything else, including both ids being null, gives
	 * 32-bit, since containsIgnoreCase returns false for null.
	 */
	public OperatingSystemArchitecture getVMOperatingSystemArch(CachedVirtualMachine cachedVm) {
		String guestId = cachedVm.getGuestId();
		if (guestId == null) {
			guestId = cachedVm.getConfigGuestId();
		}
		if (StringUtils.containsIgnoreCase(guestId, "64guest")) {
			return OperatingSystemArchitecture.BIT_64;
		} else {
			return OperatingSystemArchitecture.BIT_32;
		}
	}

	/**
	 * A null mode returns null. OFF maps to DISABLED and ON to ENABLED, MIXED and ENHANCED keep
	 * their names, and any other value maps to ENABLED.
	 */
	public static String convertMSMode(MSSecMode mode) {
		if (mode == null) {
			return null;
		}
		switch(mode) {
			case OFF : return MessageSecurityMode.DISABLED.name();
			case MIXED : return MessageSecurityMode.MIXED.name();
			case ON : return MessageSecurityMode.ENABLED.name();
			case ENHANCED: return MessageSecurityMode.ENHANCED.name();
			default: return MessageSecurityMode.ENABLED.name();
		}
	}

	/**
	 * Uses the same guest id fallback as getVMOperatingSystemArch, converts the id to the internal
	 * OS version, and then maps that to the enum.
	 */
	public VMOperatingSystem getVMOperatingSystem(CachedVirtualMachine cachedVm) {
		String guestId = cachedVm.getGuestId();
		if (guestId == null) {
			guestId = cachedVm.getConfigGuestId();
		}
		return VMOperatingSystem.getVMOSFromInternalId(VMOperatingSystemUtils.getMachineOSVersionInternal(guestId));
	}

	/**
	 * Returns null when the cn is null, the tracker has no machine for it, the machine has no
	 * current state, or that state has no statistics.
	 */
	public VMOperatingSystem getOperatingSystemFromAgentStats(String cn) {
		if (cn == null) {
			return null;
		}
		MachineInformation minfo = DesktopTracker.getInstance().getMachineInfoByCn(cn);
		if ((minfo == null) || (minfo.getCurrentState() == null)) {
			return null;
		}
		Map<?, ?> stats = minfo.getCurrentState().getStatistics();
		if (stats == null) {
			return null;
		}
		// Objects.toString with a null default passes null for a missing key instead of the text
		// "null".
		return VMOperatingSystem.getVMOSFromAgentPlatform(
				Objects.toString(stats.get("PLATFORM"), null),
				Objects.toString(stats.get("OSVERMAJOR"), null),
				Objects.toString(stats.get("OSVERMINOR"), null));
	}

	/**
	 * Derived from the same guest-id-based OS lookup, so an unknown guest id leads to whatever
	 * getValueOf returns for that OS.
	 */
	public RDSServerOS getRDSServerOS(CachedVirtualMachine cachedVm) {
		return RDSServerOS.getValueOf(getVMOperatingSystem(cachedVm));
	}


	/**
	 * Describes a single boolean attribute change as a MODIFY; the new value is rendered as "true"
	 * or "false".
	 */
	public void sendMachineUpdateEvent(RestEventLogger eventLogger, EventType eventType, String machineName,
			String propertyName, boolean newValue) {
		Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
		eventAttributeMap.put(EventAttribute.PROP_MACHINE_NAME, machineName);
		eventAttributeMap.put(EventAttribute.PROP_ATTR_NAME, propertyName);
		eventAttributeMap.put(EventAttribute.PROP_ATTR_VALUE_NEW,
				Objects.toString(newValue));
		eventAttributeMap.put(EventAttribute.PROP_ATTR_CHANGE_TYPE,
				ChangeDescription.ChangeType.MODIFY.toString());
		eventLogger.createAndSendEvent(eventType, eventAttributeMap);
	}

	public void sendMachineEvent(RestEventLogger eventLogger, EventType eventType, String machineId, String machineName, String machineCn) {
		Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
		eventAttributeMap.put(EventAttribute.PROP_MACHINE_ID, machineId);
		eventAttributeMap.put(EventAttribute.PROP_MACHINE_NAME, machineName);
		// The VM id joins the cluster GUID and the machine id with a slash, e.g. cluster "c1" and
		// machine "m7" give "c1/m7".
		eventAttributeMap.put(EventAttribute.PROP_VM_ID, String.join("/",
				DesktopTracker.getInstance().getClusterGuid(), machineId));

		MachineInformation machineInformation = DesktopTracker.getInstance().getMachineInfoByCn(machineCn);
		// Pool attributes are added only when the tracker knows the machine by CN and it has pool
		// information; otherwise the event carries just the machine fields.
		if (null != machineInformation && null != machineInformation.getPoolInformation()) {
			PoolInformation pi = machineInformation.getPoolInformation();

			eventAttributeMap.put(EventAttribute.PROP_POOL_ID, pi.getDesktopPoolObjectGUID());
			eventAttributeMap.put(EventAttribute.PROP_DESKTOP_ID, pi.getName());
			// Farm pools are labelled "Farm"; every other pool is labelled "Desktop".
			eventAttributeMap.put(EventAttribute.PROP_POOL_TYPE, pi.isFarm() ? "Farm" : "Desktop");
			eventAttributeMap.put(EventAttribute.PROP_CLOUD_MANAGED, String.valueOf(pi.isCloudManaged()));
		}

		eventLogger.createAndSendEvent(eventType,
				eventAttributeMap);
	}

	/**
	 * Archival events carry only the machine name.
	 */
	public void sendMachineArchivalEvent(RestEventLogger eventLogger, String machineName) {
		EnumMap<EventAttribute, String> eventAttributeMap = new EnumMap<>(EventAttribute.class);
		eventAttributeMap.put(EventAttribute.PROP_MACHINE_NAME, machineName);
		eventLogger.createAndSendEvent(EventType.VLSI_MACHINE_ARCHIVAL_INITIATED,
				eventAttributeMap);
	}

	public void sendUserAssignmentMachineEvent(RestEventLogger eventLogger, String machineId, String machineName, List<String> userIds, String desktopPoolName) {
		EnumMap<EventAttribute, String> eventAttributeMap = new EnumMap<>(EventAttribute.class);
		eventAttributeMap.put(EventAttribute.PROP_MACHINE_ID, machineId);
		eventAttributeMap.put(EventAttribute.PROP_MACHINE_NAME, machineName);
		eventAttributeMap.put(EventAttribute.PROP_ATTR_NAME, "userIds");
		eventAttributeMap.put(EventAttribute.PROP_DESKTOP_ID, desktopPoolName);
		eventAttributeMap.put(EventAttribute.PROP_ATTR_CHANGE_TYPE, ChangeDescription.ChangeType.MODIFY.name());
		// The user id list is rendered with List.toString, e.g. ["u1", "u2"] becomes "[u1, u2]".
		eventAttributeMap.put(EventAttribute.PROP_ATTR_VALUE_NEW, userIds.toString());
		eventLogger.createAndSendEvent(EventType.VLSI_MACHINE_UPDATED,
				eventAttributeMap);
	}

	public void sendAliasAssignmentMachineEvent(RestEventLogger eventLogger, String machineId, String machineName, ChangeTrackingMap<String, String> assignedSidMachineAliases) {
		EnumMap<EventAttribute, String> eventAttributeMap = new EnumMap<>(EventAttribute.class);
		eventAttributeMap.put(EventAttribute.PROP_MACHINE_ID, machineId);
		eventAttributeMap.put(EventAttribute.PROP_MACHINE_NAME, machineName);
		eventAttributeMap.put(EventAttribute.PROP_ATTR_NAME, "aliases");
		eventAttributeMap.put(EventAttribute.PROP_ATTR_CHANGE_TYPE, ChangeDescription.ChangeType.MODIFY.name());
		// Renders each SID and alias pair as "sid = alias", joined and bracketed, e.g. "[S1 =
		// pc-a, S2 = pc-b]"; an empty map gives "[]". The order follows the map's entry iteration.
		String assignedSidMachineAliasesString = assignedSidMachineAliases.entrySet().stream()
				.map(e -> e.getKey() + " = " + e.getValue())
				.collect(Collectors.joining(", ", "[", "]"));
		eventAttributeMap.put(EventAttribute.PROP_ATTR_VALUE_NEW, assignedSidMachineAliasesString);
		eventLogger.createAndSendEvent(EventType.VLSI_MACHINE_UPDATED,
				eventAttributeMap);
	}


	/**
	 * Fetch from DAL based on given, Attribute definition and filter.
	 */
	public Map<String, DALPartialObject> fetchFromDAL(AttrDefn<String> defn, AttrFilter filter, DALObjectStore operationsLdapStore) {
		// Try-with-resources closes the paged result even if iteration throws. Results are keyed
		// by defn's value, so if two objects share a key, the later one overwrites the earlier.
		try (DALPagedResult pagedResult = operationsLdapStore.filter(filter)) {
			Map<String, DALPartialObject> results = new HashMap<>();
			for (DALPartialObject po : pagedResult) {
				results.put(po.get(defn), po);
			}
			return results;
		}
	}

	/**
	 * Creates filter based on id list.
	 */
	public AttrFilter createAttrFilterFromIDList(List<String> idList, AttrDefn<String> defn) {
		AttrFilter filter;
		// A caller must pass at least one id: more than one builds an OR of equality filters, and
		// an empty list makes get(0) throw IndexOutOfBoundsException.
		if (idList.size() > 1) {
			List<AttrFilter> cnEqualsFilters = idList.stream().map(cn -> AttrFilter.checkIsEquals(defn, cn)).collect(Collectors.toList());
			filter = AttrFilter.Or(cnEqualsFilters);
		} else {
			filter = AttrFilter.checkIsEquals(defn, idList.get(0));
		}

		return filter;
	}

	/**
	 * Get operation view PO, based on machine's GUID.
	 */
	public Map<String, DALPartialObject> getPartialObjectsMap(List<String> machineGuids, DALObjectStore opsLdapStore) {
		// The returned map is keyed by object GUID; GUIDs with no matching object are simply
		// absent.
		AttrFilter filter = createAttrFilterFromIDList(machineGuids, MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID);
		return fetchFromDAL(MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID, filter, opsLdapStore);
	}


	/**
	 * Fetch from the given store, using the CNs of the given partial objects.
	 */
	public Map<String, DALPartialObject> fetchFromStoreUsingCNFromPOList(Map<String, DALPartialObject> ldapPartialObjects, DALObjectStore objectStore) {
		// The CN of each operations-view object is collected, and an empty input returns early so
		// the filter builder never gets an empty list.
		List<String> cnList = ldapPartialObjects.keySet().stream()
				.map(id -> ldapPartialObjects.get(id).get(MachineEntityDefinition.LDAP_ATTR_CN)).collect(Collectors.toList());
		if (cnList.isEmpty()) {
			return Collections.emptyMap();
		}

		AttrFilter filter = createAttrFilterFromIDList(cnList, MachineEntityDefinition.MACHINE_CN);
		// This second lookup is keyed by CN; the stream below re-keys it to the caller's ids.
		Map<String, DALPartialObject> cnPosMap = fetchFromDAL(MachineEntityDefinition.MACHINE_CN, filter, objectStore);
		// Collected into a HashMap, which accepts null values; keys from a key set are already
		// distinct.
		return ldapPartialObjects.keySet().stream()
				.collect(HashMap::new, (m, id) -> m.put(id, cnPosMap.get(ldapPartialObjects.get(id)
						.get(MachineEntityDefinition.LDAP_ATTR_CN))), Map::putAll);
	}

	/**
	 * Get tracker po for each machine id in the list given.
	 */
	public Map<String, DALPartialObject> getDataFromTracker(List<String> machineIds, DALObjectStore trackerStore) {
		// The result is keyed by machine id, and ids missing from the tracker store are absent.
		AttrFilter filter = createAttrFilterFromIDList(machineIds, MachineEntityDefinition.MACHINE_ID);
		return fetchFromDAL(MachineEntityDefinition.MACHINE_ID, filter, trackerStore);
	}

	/**
	 *
	 * @return boolean for the given pool, based on pool source type.
	 */
	public boolean isManualManagedPoolSourceType(DALPartialObject desktopPO) {
		// True only when the pool source is VIRTUAL_CENTER.
		return DesktopPoolSource.VIRTUAL_CENTER.equals(desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE));
	}

	/**
	 *
	 * @return boolean for the given pool, based on the linked clone pool source type.
	 */
	public boolean isLinkedCloneSourceType(DALPartialObject desktopPO) {
		return DesktopPoolSource.LINKED_CLONE.equals(desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE));
	}

	/**
	 *
	 * @return boolean for the given pool source type.
	 */
	public boolean isInstantCloneSourceType(DALPartialObject desktopPO) {
		return DesktopPoolSource.INSTANT_CLONE.equals(desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE));
	}

	public boolean isAWSSourceType(DALPartialObject desktopPO) {
		return DesktopPoolSource.AWS_CORE.equals(desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE));
	}

	/**
	 *
	 * @return boolean for the given machine cn, based on cpe provisioning.
	 */
	public boolean isCpeProvisioned(DALPartialObject po) {
		// Resolves the tracker entry through the normalised DN built from the machine CN. The
		// tracker must know the machine and its pool, because both are dereferenced without null
		// checks.
		String machineDn = Util.normaliseDN(LocalLDAPObjectStoreFactories.VM.getDN(po.get(MachineEntityDefinition.MACHINE_CN)));
		MachineInformation mInfo = DesktopTracker.getInstance().getMachineInfoByNormalisedDn(machineDn);
		return mInfo.getPoolInformation().getPoolType().isCpeProvisioned();
	}

	public boolean isAutomatedType(DALPartialObject desktopPO) {
		return DesktopPoolType.AUTOMATED.equals(desktopPO.get(DesktopPoolEntityDefinition.POOL_TYPE));
	}

	public boolean isFullCloneType(DALPartialObject desktopPO) {
		// A full clone here means an automated pool whose source is VIRTUAL_CENTER.
		return isAutomatedType(desktopPO) && isManualManagedPoolSourceType(desktopPO);
	}

	public boolean isRedirectWindowsProfile(DALPartialObject desktopPO) {
		// Each stored spec string is parsed into a disk spec, and the result is true if any disk's
		// usage is exactly "UserProfile"; a null or empty list gives false.
		List<String> diskList = desktopPO.get(MachineEntityDefinition.SVI_PERSISTENT_DISK_SPEC);
		if (diskList != null && !diskList.isEmpty()) {
			return diskList.stream().map(SVIPersistentDiskSpec::new).anyMatch(diskSpec -> "UserProfile".equals(diskSpec.getDiskUsage()));
		}
		return false;
	}

	public void addErrorResultsForMissingMachineIds(List<String> machineIds,
			Map<String, DALPartialObject> machineCNsToPOMap, List<BulkItemResponseInfo> results) {

		// The size comparison lets the common case skip the scan. Membership is checked against
		// the map's keys, so the map must be keyed by machine id. Each missing id adds one
		// NOT_FOUND result.
		if (machineCNsToPOMap.size() != machineIds.size()) {
			// Error for the ids that are not found.
			Set<String> foundMachineIds = machineCNsToPOMap.keySet();
			for (String machineId : machineIds) {
				if (!foundMachineIds.contains(machineId)) {
					results.add(new BulkItemResponseInfo("common.entity.not.found.error", null, machineId, HttpStatus.NOT_FOUND));
				}
			}
		}
	}

	/**
	 * Checks whether session is active for the machine, if found:
	 * 		- if forceLogoffSession is true: logoff session unless the argument `ignoreLogoffFailure` is true in which case the logoff failure is ignored.
	 * 		- if forceLogoffSession is false: throw bad payload exception.
	 *      - forceLogoffSession is null: does nothing
	 *
	 * @param machineId           id of machine
	 * @param isForceLogoffSession indicates whether or not to logoff session of the machine
	 * @param ignoreLogoffFailure if true, trying to logoff active session (if any) and ignoring any failure and returning normally.
	 *                            otherwise, rethrow the exception.
	 */
	public void handleSessionsInProgress(String machineId, Boolean isForceLogoffSession, boolean ignoreLogoffFailure){
		// Only the first matching session is considered. A null isForceLogoffSession does nothing
		// even when a session exists, and no session means no action either way.
		String sessionId = getSessionGuid(machineId);
		if (sessionId != null && BooleanUtils.isTrue(isForceLogoffSession)) {
			forceLogoffSession(ignoreLogoffFailure, sessionId);
		} else if (sessionId != null && BooleanUtils.isFalse(isForceLogoffSession)) {
			throw new BadPayloadException("inventory.machine.session.existing.validation.error", (Object[]) null);
		}
	}

	private void forceLogoffSession(boolean ignoreLogoffFailure, String sessionId) {
		try {
			// Logs off just this one session; the second argument is passed as true.
			sessionService.logOffSessions(Collections.singletonList(sessionId), true);
		} catch (Exception e) {
			// Without ignoreLogoffFailure, the failure is wrapped with its cause in an
			// UnexpectedServerException; otherwise it is only logged and the method returns
			// normally.
			if (!ignoreLogoffFailure) {
				throw new UnexpectedServerException("inventory.machine.session.force.logoff.unexpected.error", (Object[]) null, e);
			} else {
				LOGGER.warn(UNABLE_TO_FORCE_LOGOFF_EXISTING_SESSIONS_ERROR, e);
			}
		}

	}

	public String getSessionGuid(String machineId) {
		// Lists every session on each call and returns the id of the first one on this machine, or
		// null if none matches.
		List<SessionInfo> sessionList = sessionService.listSessionInfo();
		return sessionList
			.stream()
			.filter(sessionInfo -> sessionInfo.getMachineId() != null)
			.filter(sessionInfo -> sessionInfo.getMachineId().equals(machineId))
			.findFirst()
			.map(SessionInfo::getId).orElse(null);
	}

	public boolean desktopPoolAllowMultipleAssignments(DALObjectStore.DALPartialObject desktopPo) {
		// The attribute is unboxed to a primitive, so it must be present on the pool object.
		return desktopPo.get(MachineEntityDefinition.ALLOW_MULTIPLE_ASSIGNMENTS);
	}

	public boolean desktopPoolIsFloatingUserAssignment(DALObjectStore.DALPartialObject desktopPo) {
		// Compares against the FLOATING constant, so a missing attribute yields false.
		return USER_ASSIGNMENT_FLOATING.equals(desktopPo.get(MachineEntityDefinition.POOL_ASSIGNMENT));
	}

	public boolean desktopPoolIsCloudManaged(DALObjectStore.DALPartialObject desktopPo) {
		// A missing or null cloud-managed flag counts as false.
		return BooleanUtils.isTrue(desktopPo.get(DesktopPoolEntityDefinition.CLOUD_MANAGED));
	}

	public List<MachineAlias> getMachineAlias(Map<String, String> aliasMap) {
		List<MachineAlias> aliasList = new ArrayList<>();
		// A null map yields an empty list; otherwise the order follows the map's iteration.
		if (aliasMap != null) {
			aliasMap.forEach((sid, alias) -> aliasList.add(new MachineAlias(sid, alias)));
		}
		return aliasList;
	}

	public boolean isManagedOrCpManaged(MachineType type) {
		// True for MANAGED_MACHINE or CP_MANAGED; type must be non-null because equals is called
		// on it.
		return type.equals(MachineType.MANAGED_MACHINE) || type.equals(MachineType.CP_MANAGED);
	}
}
