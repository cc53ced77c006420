/*
 * Supports the machine inventory REST layer by deriving machine states from desktop tracker data,
 * mapping guest ids to operating system values, sending machine audit events and batching
 * directory lookups. Lookups chain together: getPartialObjectsMap reads objects by GUID,
 * fetchFromStoreUsingCNFromPOList re-keys matching store objects by those same ids, and
 * addErrorResultsForMissingMachineIds turns requested ids with no match into NOT_FOUND results.
 * Filters are built by createAttrFilterFromIDList and run by fetchFromDAL, which keys each result
 * by one attribute. The session methods share the injected SessionService to find a session on a
 * machine and then force a log off or reject the request.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.objects.SVIPersistentDiskSpec;
import com.vmware.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.util.ChangeTrackingMap;
import com.vmware.vdi.desktopcontroller.PoolManager;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.desktoptracker.SessionEventData;
import com.vmware.vdi.desktoptracker.SessionInformation;
import com.vmware.vdi.desktoptracker.UnManagedMachineInformation;
import com.vmware.vdi.desktoptracker.VmInformation;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.messagesecurity.MessageSecurityHandler;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.model.OperatingSystemEnums;
import com.vmware.vdi.rest.common.utils.ChangeDescription;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.model.SettingsEnums;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.MachineEnums;
import com.vmware.vdi.rest.inventory.model.MachineInfoV2;
import com.vmware.vdi.rest.inventory.model.SessionInfo;
import com.vmware.vdi.rest.inventory.service.SessionService;
import com.vmware.vdi.sessionclientapi.AgentResponseCodes;
import com.vmware.vdi.vcwrapper.VMOperatingSystemUtils;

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
 * Spring component whose single instance field is the SessionService; the state, OS and event
 * methods do not touch it, and several of them are static.
 */
@Component
public class MachineHelper {

    private static final Logger LOGGER = Logger.getLogger(MachineHelper.class);

    public static final String NOT_FOUND_ERROR_MESSAGE = "Unable to find the specified machine.";
    public static final String UNEXPECTED_EXCEPTION_MESSAGE = "An unexpected exception occurred while fetching the specified machine.";

    public static final String USER_ASSIGNMENT_FLOATING = "FLOATING";
    public static final String USER_ASSIGNMENT_DEDICATED = "DEDICATED";

    /**
     * Logged as a warning, not thrown, when a forced log off fails and the caller asked to ignore
     * that failure.
     */
    public static final String UNABLE_TO_FORCE_LOGOFF_EXISTING_SESSIONS_ERROR = "Unable to force logoff existing sessions.";

    private final SessionService sessionService;

    @Autowired
    public MachineHelper(SessionService sessionService) {
        this.sessionService = sessionService;
    }

    /**
     * Checks run in a fixed priority order and the first match wins, so a machine that is both
     * disabled by an admin and unreachable reports DISABLED or DISABLE_IN_PROGRESS, never
     * AGENT_UNREACHABLE. A null session does not stop the later checks; it only skips the
     * connection-state branch.
     */
    public static MachineEnums.MachineState getPMState(UnManagedMachineInformation pminfo,
            SessionInformation session) {
        MachineEnums.MachineState state = MachineEnums.MachineState.UNKNOWN;
        if (pminfo == null) {
            // return UNKNOWN if machine info is not found
            return state;
        }
        if (pminfo.isBlockedAgentVersion(false)) {
            state = MachineEnums.MachineState.BLOCKED_AGENT_VERSION;
        } else if (pminfo.isDisabledByAdmin()) {
            // A disabled machine with brokered sessions still open stays in DISABLE_IN_PROGRESS;
            // once the count is zero it reports DISABLED.
            if (pminfo.getBrokeredSessions() > 0) {
                state = MachineEnums.MachineState.DISABLE_IN_PROGRESS;
            } else {
                state = MachineEnums.MachineState.DISABLED;
            }
        } else if (pminfo.getRdsDrainModeState() == MachineInformation.RDS_DRAIN_MODE_STATE.DRAIN) {
            state = MachineEnums.MachineState.AGENT_DRAIN_MODE;
        } else if (pminfo.getRdsDrainModeState() == MachineInformation.RDS_DRAIN_MODE_STATE.DRAINUNTILRESTART) {
            state = MachineEnums.MachineState.AGENT_DRAIN_UNTIL_RESTART;
        } else if (pminfo.isValidating()) {
            state = MachineEnums.MachineState.VALIDATING;
        } else if (!pminfo.isAlive()) {
            state = MachineEnums.MachineState.AGENT_UNREACHABLE;
        } else if (session != null) {
            // A session is checked before isAcceptingConnections, so a machine with a session
            // reports its connection state even when the agent is not accepting new connections.
            state = getSessionState(pminfo, session);
        } else if (!pminfo.isAcceptingConnections()) {
            // The agent's stored error code picks the specific error state; unrecognised codes
            // fall back to AGENT_CONFIG_ERROR inside getAgentConfigErrorText.
            state = getAgentConfigErrorText(pminfo);
        } else if (isMachineInAgentConfigErrorState(pminfo)) {
            state = MachineEnums.MachineState.AGENT_CONFIG_ERROR;
        } else if (pminfo.isAlive()) {
            // Reached only after every blocking, drain, validation and error check has failed to
            // match, so an alive agent here is reported as AVAILABLE.
            state = MachineEnums.MachineState.AVAILABLE;
        } else {
            LOGGER.debug("Failed to determine state for PM/TS with CN: " + pminfo.getCn());
        }
        return state;
    }

    /**
     * True only when all three hold: the internal OS version maps to a terminal services OS,
     * terminal services are not enabled on the agent, and the global pool manager setting
     * disallows server desktops in desktop mode.
     */
    private static boolean isMachineInAgentConfigErrorState(UnManagedMachineInformation pminfo) {
        return OperatingSystemEnums.VMOperatingSystem.getVMOSFromInternalId(pminfo.getOsVersion())
                .isTerminalServicesOS()
                && !pminfo.isTsEnabled()
                && !PoolManager.GetPoolManager().isServerInDesktopModeAllowed();
    }

    /**
     * Dispatches on the runtime type. VmInformation goes to
     * MachineEntityDefinitionHelper.getVMState with its pool info and last active session, and
     * unmanaged machines go to getPMState. Any other subtype, including null, only logs at trace
     * level and returns UNKNOWN.
     */
    public MachineEnums.MachineState getState(MachineInformation machineInfo) {
        MachineEnums.MachineState state = MachineEnums.MachineState.UNKNOWN;

        if (machineInfo instanceof VmInformation) {
            state = MachineEntityDefinitionHelper.getVMState((VmInformation)machineInfo, machineInfo.getPoolInformation(),
                    machineInfo.getLastActiveSession(), false);
        } else if (machineInfo instanceof UnManagedMachineInformation) {
            state = getPMState((UnManagedMachineInformation)machineInfo, machineInfo.getLastActiveSession());
        } else {
            LOGGER.trace("Cannot get Machine State");
        }

        return state;
    }

    private static MachineEnums.MachineState getSessionState(MachineInformation mInfo,
            SessionInformation session) {
        // The pool is taken from the machine itself so that getSessionConnectionState can apply
        // its persistent-pool owner check.
        PoolInformation poolInfo = mInfo.getPoolInformation();
        return getSessionConnectionState(mInfo, session, poolInfo);
    }

    /**
     * The session must be non-null because its SID and state are read directly. Only persistent
     * pools can yield the UNASSIGNED_USER states; a null or non-persistent pool always gives plain
     * CONNECTED or DISCONNECTED.
     */
    public static MachineEnums.MachineState getSessionConnectionState(MachineInformation mInfo,
            SessionInformation session, PoolInformation poolInfo) {
        boolean unassignedUserSession = false;

        // Unassigned user is valid only in case of persistent desktop
        if ((poolInfo != null) && poolInfo.getPoolType().isPersistent()) {
            // If machine doesn't have an owner or the owner is different from the
            // currently logged in user
            String ownerSid = mInfo.getOwnerSid();
            String sessionSid = session.getSessionSID();
            // The SIDs are compared ignoring case, so an owner SID "S-1-5-21-X" and a session SID
            // "s-1-5-21-x" count as the owner, giving CONNECTED rather than
            // UNASSIGNED_USER_CONNECTED.
            if ((ownerSid == null) || !ownerSid.equalsIgnoreCase(sessionSid)) {
                unassignedUserSession = true;
            }
        }

        MachineEnums.MachineState state;
        if (session.isInState(SessionEventData.SessionState.TYPE_CONNECT)) {
            state = unassignedUserSession ? MachineEnums.MachineState.UNASSIGNED_USER_CONNECTED
                    : MachineEnums.MachineState.CONNECTED;
        } else {
            // Every session state other than connect, not just an explicit disconnect, lands in a
            // disconnected variant.
            state = unassignedUserSession ? MachineEnums.MachineState.UNASSIGNED_USER_DISCONNECTED
                    : MachineEnums.MachineState.DISCONNECTED;
        }
        return state;
    }

    /**
     * Translates the agent's numeric error code through AgentResponseCodes into a state enum. Six
     * codes get dedicated states, and every other code maps to the generic AGENT_CONFIG_ERROR.
     */
    public static MachineEnums.MachineState getAgentConfigErrorText(MachineInformation minfo) {
        AgentResponseCodes.AgentErrorCode code = AgentResponseCodes
                .getAgentErrorCode(minfo.getErrorCode());
        switch (code) {
        case AGENT_ERR_STARTUP_IN_PROGRESS:
            return MachineEnums.MachineState.AGENT_ERROR_STARTUP_IN_PROGRESS;
        case AGENT_ERR_WAIT_FOR_HYBRID_JOIN:
            return MachineEnums.MachineState.AGENT_ERROR_WAIT_FOR_HYBRID_JOIN;
        case AGENT_ERR_DISABLED:
            return MachineEnums.MachineState.AGENT_ERROR_DISABLED;
        case AGENT_ERR_INVALID_IP:
            return MachineEnums.MachineState.AGENT_ERROR_INVALID_IP;
        case AGENT_ERR_NEED_REBOOT:
            return MachineEnums.MachineState.AGENT_ERROR_NEEDS_REBOOT;
        case AGENT_ERR_PROTOCOL_FAILURE:
            return MachineEnums.MachineState.AGENT_ERROR_PROTOCOL_FAILURE;
        default:
            return MachineEnums.MachineState.AGENT_CONFIG_ERROR;
        }
    }

    public OperatingSystemEnums.OperatingSystemArchitecture getVMOperatingSystemArch(
            CachedVirtualMachine cachedVm) {
        // The runtime guest id is preferred, with the configured guest id as the fallback.
        // StringUtils.containsIgnoreCase returns false for null, so if both ids are null the
        // result is BIT_32.
        String guestId = cachedVm.getGuestId();
        if (guestId == null) {
            guestId = cachedVm.getConfigGuestId();
        }
        // Default to 32 bit if the string does not contain "64guest"
        if (StringUtils.containsIgnoreCase(guestId, "64guest")) {
            return OperatingSystemEnums.OperatingSystemArchitecture.BIT_64;
        }
        return OperatingSystemEnums.OperatingSystemArchitecture.BIT_32;
    }

    /**
     * Maps the message security mode onto the REST settings names: OFF becomes DISABLED and ON
     * becomes ENABLED, while MIXED and ENHANCED keep their names. Null input returns null, and any
     * other value defaults to ENABLED.
     */
    public static String convertMSMode(MessageSecurityHandler.MSSecMode mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
        case OFF:
            return SettingsEnums.MessageSecurityMode.DISABLED.name();
        case MIXED:
            return SettingsEnums.MessageSecurityMode.MIXED.name();
        case ON:
            return SettingsEnums.MessageSecurityMode.ENABLED.name();
        case ENHANCED:
            return SettingsEnums.MessageSecurityMode.ENHANCED.name();
        default:
            return SettingsEnums.MessageSecurityMode.ENABLED.name();
        }
    }

    public OperatingSystemEnums.VMOperatingSystem getVMOperatingSystem(CachedVirtualMachine cachedVm) {
        // Uses the same guest id fallback as getVMOperatingSystemArch, then converts the id to an
        // internal OS version before looking up the enum.
        String guestId = cachedVm.getGuestId();
        if (guestId == null) {
            guestId = cachedVm.getConfigGuestId();
        }
        return OperatingSystemEnums.VMOperatingSystem
                .getVMOSFromInternalId(VMOperatingSystemUtils.getMachineOSVersionInternal(guestId));
    }

    public OperatingSystemEnums.RDSServerOS getRDSServerOS(CachedVirtualMachine cachedVm) {
        // Derived entirely from getVMOperatingSystem, so it uses the same guest id fallback.
        return OperatingSystemEnums.RDSServerOS.getValueOf(getVMOperatingSystem(cachedVm));
    }

    // Send boolean property changed event
    public void sendMachineUpdateEvent(RestEventLogger eventLogger, EventType eventType,
            String machineName, String propertyName, boolean newValue) {
        // The boolean is written as "true" or "false", and the change type is always MODIFY; no
        // old value is recorded.
        Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
        eventAttributeMap.put(EventAttribute.PROP_MACHINE_NAME, machineName);
        eventAttributeMap.put(EventAttribute.PROP_ATTR_NAME, propertyName);
        eventAttributeMap.put(EventAttribute.PROP_ATTR_VALUE_NEW, Objects.toString(newValue));
        eventAttributeMap.put(EventAttribute.PROP_ATTR_CHANGE_TYPE,
                ChangeDescription.ChangeType.MODIFY.toString());
        eventLogger.createAndSendEvent(eventType, eventAttributeMap);
    }

    // Virtual machine specific events
    public void sendMachineEvent(RestEventLogger eventLogger, EventType eventType, String machineId,
            String machineName) {
        Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
        eventAttributeMap.put(EventAttribute.PROP_MACHINE_ID, machineId);
        eventAttributeMap.put(EventAttribute.PROP_MACHINE_NAME, machineName);
        // The VM id joins the cluster GUID and the machine id with a slash, e.g. cluster "c1" and
        // machine "m1" give "c1/m1".
        eventAttributeMap.put(EventAttribute.PROP_VM_ID,
                String.join("/", DesktopTracker.getInstance().getClusterGuid(), machineId));
        eventLogger.createAndSendEvent(eventType, eventAttributeMap);
    }

    public void sendMachineArchivalEvent(RestEventLogger eventLogger, String machineName) {
        // The archival event carries only the machine name, with no id.
        Map<EventAttribute, String> eventAttributeMap = new EnumMap<>(EventAttribute.class);
        eventAttributeMap.put(EventAttribute.PROP_MACHINE_NAME, machineName);
        eventLogger.createAndSendEvent(EventType.VLSI_MACHINE_ARCHIVAL_INITIATED,
                eventAttributeMap);
    }

    public void sendUserAssignmentMachineEvent(RestEventLogger eventLogger, String machineId,
            String machineName, List<String> userIds) {
        Map<EventAttribute, String> eventAttributeMap = new EnumMap<EventAttribute, String>(
                EventAttribute.class);
        eventAttributeMap.put(EventAttribute.PROP_MACHINE_ID, machineId);
        eventAttributeMap.put(EventAttribute.PROP_MACHINE_NAME, machineName);
        eventAttributeMap.put(EventAttribute.PROP_ATTR_NAME, "user_ids");
        eventAttributeMap.put(EventAttribute.PROP_ATTR_CHANGE_TYPE, ChangeDescription.ChangeType.MODIFY.name());
        // The user ids are rendered with List.toString, so ["u1","u2"] is logged as "[u1, u2]".
        eventAttributeMap.put(EventAttribute.PROP_ATTR_VALUE_NEW, userIds.toString());
        eventLogger.createAndSendEvent(EventType.VLSI_MACHINE_UPDATED, eventAttributeMap);
    }

    public void sendAliasAssignmentMachineEvent(RestEventLogger eventLogger, String machineId,
            String machineName, ChangeTrackingMap<String, String> assignedSidMachineAliases) {
        Map<EventAttribute, String> eventAttributeMap = new EnumMap<EventAttribute, String>(
                EventAttribute.class);
        eventAttributeMap.put(EventAttribute.PROP_MACHINE_ID, machineId);
        eventAttributeMap.put(EventAttribute.PROP_MACHINE_NAME, machineName);
        eventAttributeMap.put(EventAttribute.PROP_ATTR_NAME, "aliases");
        eventAttributeMap.put(EventAttribute.PROP_ATTR_CHANGE_TYPE, ChangeDescription.ChangeType.MODIFY.name());
        // Each SID/alias pair is written as "sid = alias", and the pairs are wrapped in brackets,
        // e.g. "[s1 = a1, s2 = a2]"; an empty map gives "[]".
        String assignedSidMachineAliasesString = assignedSidMachineAliases.entrySet().stream()
                .map(e -> e.getKey() + " = " + e.getValue()).collect(Collectors.joining(", ", "[", "]"));
        eventAttributeMap.put(EventAttribute.PROP_ATTR_VALUE_NEW, assignedSidMachineAliasesString);
        eventLogger.createAndSendEvent(EventType.VLSI_MACHINE_UPDATED, eventAttributeMap);
    }

    public Map<String, DALObjectStore.DALPartialObject> fetchFromDAL(
            AttrDefn<String> defn, AttrFilter filter, DALObjectStore operationsLdapStore) {
        // try-with-resources closes the paged result after iteration, including when an exception
        // is thrown while results are read.
        try (DALObjectStore.DALPagedResult pagedResult = operationsLdapStore.filter(filter)) {
            Map<String, DALObjectStore.DALPartialObject> results = new HashMap<>();
            for (DALObjectStore.DALPartialObject po : pagedResult) {
                // Results are keyed by the value of defn, so two objects sharing that value leave
                // only the later one in the map.
                results.put(po.get(defn), po);
            }
            return results;
        }
    }

    /**
     * Callers must pass a non-empty list, because a list of size zero reaches get(0). One id gives
     * a single Equals filter, and two or more are ORed together, e.g. ["a","b"] becomes
     * Or(Equals(a), Equals(b)).
     */
    public AttrFilter createAttrFilterFromIDList(final List<String> idList, AttrDefn<String> defn) {
        AttrFilter filter;
        if (idList.size() > 1) {
            List<AttrFilter> cnEqualsFilters = idList.stream()
                    .map(cn -> AttrFilter.Equals(defn, cn))
                    .collect(Collectors.toList());
            filter = AttrFilter.Or(cnEqualsFilters);
        } else {
            filter = AttrFilter.Equals(defn, idList.get(0));
        }
        return filter;
    }

    public Map<String, DALObjectStore.DALPartialObject> getPartialObjectsMap(final List<String> machineGuids, final DALObjectStore opsLdapStore) {
        // The returned map is keyed by object GUID, which is what fetchFromStoreUsingCNFromPOList
        // expects as its input keys.
        AttrFilter filter = createAttrFilterFromIDList(machineGuids,
                MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID);
        return fetchFromDAL(MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID, filter, opsLdapStore);
    }

    /**
     * Works in two steps: it reads the CN from each input object and queries the store with one
     * filter over all of those CNs. It then maps each input key to the store object with the same
     * CN. For example, {"g1" with CN "vm-a"} and a store hit for "vm-a" give {"g1" mapped to that
     * store object}, and input ids whose CN has no store match are dropped.
     */
    public Map<String, DALObjectStore.DALPartialObject> fetchFromStoreUsingCNFromPOList(
            Map<String, DALObjectStore.DALPartialObject> ldapPartialObjects, final DALObjectStore objectStore) {
        final List<String> cnList = ldapPartialObjects.keySet().stream()
                .map(id -> ldapPartialObjects.get(id).get(MachineEntityDefinition.LDAP_ATTR_CN))
                .collect(Collectors.toList());
        // Returning early avoids building a filter from an empty list, which
        // createAttrFilterFromIDList cannot handle.
        if (cnList.isEmpty()) {
            return Collections.emptyMap();
        }
        AttrFilter filter = createAttrFilterFromIDList(cnList, MachineEntityDefinition.MACHINE_CN);
        final Map<String, DALObjectStore.DALPartialObject> cnPosMap = fetchFromDAL(MachineEntityDefinition.MACHINE_CN, filter,
                objectStore);

        // Objects from Ldap and DAL will be matched on 'cn' => key = 'id'
        return ldapPartialObjects.keySet().stream()
                .filter(id -> cnPosMap.get(ldapPartialObjects.get(id).get(MachineEntityDefinition.LDAP_ATTR_CN)) != null)
                .collect(Collectors.toMap(id -> id, id -> cnPosMap
                        .get(ldapPartialObjects.get(id).get(MachineEntityDefinition.LDAP_ATTR_CN)), (a, b) -> b));
    }

    public Map<String, DALObjectStore.DALPartialObject> getDataFromTracker(List<String> machineIds,
                                                            DALObjectStore trackerStore) {
        // Tracker results are keyed by machine id, so callers can look them up with the same ids
        // they passed in.
        AttrFilter filter = this.createAttrFilterFromIDList(machineIds, MachineEntityDefinition.MACHINE_ID);
        return fetchFromDAL(MachineEntityDefinition.MACHINE_ID, filter, trackerStore);
    }

    public boolean isManualManagedPoolSourceType(DALObjectStore.DALPartialObject desktopPO) {
        // A VIRTUAL_CENTER pool source counts as manually managed; combined with an AUTOMATED pool
        // type, isFullCloneType reports a full clone.
        return DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER
                .equals(desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE));
    }

    public boolean isLinkedCloneSourceType(DALObjectStore.DALPartialObject desktopPO) {
        return DesktopPoolEnums.DesktopPoolSource.LINKED_CLONE
                .equals(desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE));
    }

    public boolean isInstantCloneSourceType(DALObjectStore.DALPartialObject desktopPO) {
        return DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE
                .equals(desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE));
    }

    public boolean isAutomatedType(DALObjectStore.DALPartialObject desktopPO) {
        return DesktopPoolEnums.DesktopPoolType.AUTOMATED
                .equals(desktopPO.get(DesktopPoolEntityDefinition.POOL_TYPE));
    }

    public boolean isFullCloneType(DALObjectStore.DALPartialObject desktopPO) {
        return isAutomatedType(desktopPO) && isManualManagedPoolSourceType(desktopPO);
    }

    public boolean isRedirectWindowsProfile(DALObjectStore.DALPartialObject desktopPO) {
        // Each stored entry is parsed into an SVIPersistentDiskSpec, and the method is true as
        // soon as any disk has usage "UserProfile". A missing or empty list gives false.
        List<String> diskList = (List) desktopPO
                .get(MachineEntityDefinition.SVI_PERSISTENT_DISK_SPEC);
        if (diskList != null && !diskList.isEmpty()) {
            return diskList.stream().map(SVIPersistentDiskSpec::new)
                    .anyMatch(diskSpec -> "UserProfile".equals(diskSpec.getDiskUsage()));
        }
        return false;
    }

    public void addErrorResultsForMissingMachineIds(List<String> machineIds,
            Map<String, DALObjectStore.DALPartialObject> machineCNsToPOMap,
            List<BulkItemResponseInfo> results) {
        // Scans only when the counts differ. For ids [a, b, c] and found keys {a, c}, one
        // NOT_FOUND result is appended for b, and the caller's results list is modified in place.
        if (machineCNsToPOMap.size() != machineIds.size()) {
            final Set<String> foundMachineIds = machineCNsToPOMap.keySet();
            for (String machineId : machineIds) {
                if (!foundMachineIds.contains(machineId)) {
                    BulkItemResponseInfo resultObject = new BulkItemResponseInfo(
                            "common.entity.not.found.error", null, machineId, HttpStatus.NOT_FOUND);
                    results.add(resultObject);
                }
            }
        }
    }

    /**
     * There are four outcomes: no session does nothing, and a session with the flag true forces a
     * log off. A session with the flag false throws BadPayloadException, and a session with a null
     * flag does nothing, since BooleanUtils treats null as neither true nor false.
     */
    public void handleSessionsInProgress(String machineId, Boolean isForceLogoffSession,
            boolean ignoreLogoffFailure) {
        final String sessionId = getSessionGuid(machineId);
        if ((sessionId != null) && BooleanUtils.isTrue(isForceLogoffSession)) {
            forceLogoffSession(ignoreLogoffFailure, sessionId);
        } else if ((sessionId != null) && BooleanUtils.isFalse(isForceLogoffSession)) {
            throw new BadPayloadException("inventory.machine.session.existing.validation.error",
                    (Object[]) null);
        }
    }

    private void forceLogoffSession(boolean ignoreLogoffFailure, final String sessionId) {
        try {
            // The boolean argument asks SessionService to force the log off of this single
            // session.
            sessionService.logOffSessions(Collections.singletonList(sessionId), true);
        } catch (Exception e) {
            // When failures are not ignored, the cause is wrapped in UnexpectedServerException;
            // otherwise the failure is logged and the calling operation continues.
            if (!ignoreLogoffFailure) {
                throw new UnexpectedServerException(
                        "inventory.machine.session.force.logoff.unexpected.error",
                        (Object[]) null, e);
            } else {
                LOGGER.warn(UNABLE_TO_FORCE_LOGOFF_EXISTING_SESSIONS_ERROR, e);
            }
        }
    }

    public String getSessionGuid(String machineId) {
        // Fetches every session and scans for this machine, so the cost grows with the total
        // session count. If a machine has several sessions, only the first found is returned, and
        // null is returned when none match.
        final List<SessionInfo> sessionList = sessionService.listSessionInfo();
        return sessionList.stream().filter(sessionInfo -> sessionInfo.getMachineId() != null)
                .filter(sessionInfo -> sessionInfo.getMachineId().equals(machineId)).findFirst()
                .map(SessionInfo::getId).orElse(null);
    }

    public boolean desktopPoolAllowMultipleAssignments(DALObjectStore.DALPartialObject desktopPo) {
        // Returns the attribute value after unboxing it to a primitive boolean.
        return desktopPo.get(MachineEntityDefinition.ALLOW_MULTIPLE_ASSIGNMENTS);
    }

    public boolean desktopPoolIsFloatingUserAssignment(DALObjectStore.DALPartialObject desktopPo) {
        // Floating only when the pool assignment attribute equals "FLOATING" exactly; any other
        // value or a missing value is false.
        return USER_ASSIGNMENT_FLOATING.equals(desktopPo.get(MachineEntityDefinition.POOL_ASSIGNMENT));
    }

    public boolean desktopPoolIsCloudManaged(DALObjectStore.DALPartialObject desktopPo) {
        // A missing cloud-managed attribute is read as false by BooleanUtils.isTrue.
        return BooleanUtils.isTrue(
                (Boolean) desktopPo.get(DesktopPoolEntityDefinition.CLOUD_MANAGED));
    }

    public List<MachineInfoV2.MachineAlias> getMachineAlias(Map<String, String> aliasMap) {
        List<MachineInfoV2.MachineAlias> aliasList = new ArrayList<>();
        // A null map yields an empty list instead of null, and each SID/alias entry becomes one
        // MachineAlias in the map's iteration order.
        if (aliasMap != null) {
            aliasMap.forEach((sid, alias) -> aliasList.add(new MachineInfoV2.MachineAlias(sid, alias)));
        }
        return aliasList;
    }
}
