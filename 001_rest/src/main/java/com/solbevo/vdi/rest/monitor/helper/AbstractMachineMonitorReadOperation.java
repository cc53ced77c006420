/*
 * Counts the machines of desktop pools by state, for a monitoring REST view.
 * getMachineStateCountMetrics walks every pool known to the DesktopTracker and keeps each pool
 * that is in the optional id filter, does not support multiple sessions, and on whose admin folder
 * the caller holds DESKTOP_VIEW. For each machine in a kept pool it works out a MachineState with
 * getVMState or getPMState. It then matches the state's name against three sets and adds one to a
 * problem, under-construction or prepared counter. Subclasses supply the model and may adjust it
 * before counting starts. The counters are updated in place on nested objects of that model, so
 * those objects must already exist, as createStateCountMetricsObject builds them.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.desktopcontroller.PoolManager;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.SessionEventData;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.monitor.model.MachineStateCountMetrics;
import com.solbevo.vdi.rest.monitor.model.StateCountMetrics;
import com.solbevo.vdi.sessionclientapi.AgentResponseCodes;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Generic over the metrics model so each subclass can return its own shape. Apart from the
 * permission helper, no state is kept between calls, so each call works on a fresh model from
 * createModel.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractMachineMonitorReadOperation<T extends MachineStateCountMetrics> implements MachineMonitorReadOperation<T> {
    private static final Logger LOGGER = Logger.getLogger(AbstractMachineMonitorReadOperation.class);

    /**
     * Decides which pools take part: only pools on whose admin folder DN the caller holds
     * DESKTOP_VIEW are counted.
     */
    private final PermissionHelper permissionHelper;

    protected AbstractMachineMonitorReadOperation(PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    /**
     * Must return a new model whose getVirtualCenterVmCounts and getUnManagedMachineCounts hold
     * initialised StateCountMetrics with all three nested counters, because the counting methods
     * increment them without null checks.
     */
    protected abstract T createModel();

    /**
     * Runs right after createModel and before any machine is counted, so it sees every counter at
     * its starting value and cannot depend on the totals.
     */
    protected abstract void postProcessInfo(T info);

    @Override
    public T getMachineStateCountMetrics() {
        // A null filter turns off id filtering, so every single-session pool the caller may view
        // is counted.
        return getMachineStateCountMetrics(null);
    }

    @Override
    public T getMachineStateCountMetrics(Set<String> desktopPoolIds) {
        final T info = createModel();
        postProcessInfo(info);

        // A single required privilege, checked against each pool's admin folder in the loop below.
        final List<AdminPrivilege> privilegeList = Collections.singletonList(AdminPrivilege.DESKTOP_VIEW);

        // gather data
        for (PoolInformation poolInfo : DesktopTracker.getInstance().getAllPools()) {
            // check if we should count this pool
            if (
                ((desktopPoolIds == null || desktopPoolIds.isEmpty()) || desktopPoolIds.contains(poolInfo.getDesktopPoolObjectGUID())) &&
                // pools supporting multiple sessions are skipped
                !poolInfo.getPoolType().areMultipleSessionsSupported() &&
                permissionHelper.checkAtLeastOnePrivilegeOnFolderDn(privilegeList, poolInfo.getAdminFolderDN())
            ) {
                // Each machine of a pool that passed all three tests is counted exactly once, into
                // one of two StateCountMetrics on the model.
                for (MachineInformation machineInfo : poolInfo.getAllMachines()) {
                    // VMs that have a pool go to the virtual-center counts through the overridable
                    // hook. Everything else goes to the unmanaged counts, including a
                    // VmInformation with no pool, which getMachineState still rates with
                    // getVMState. Any non-VM machine must be an UnManagedMachineInformation,
                    // because getMachineState casts it.
                    if (machineInfo instanceof VmInformation && machineInfo.getPoolInformation() != null) {
                        populateVMMachineStateCounts(info, machineInfo);
                    } else {
                        populateMachineStateCounts(info.getUnManagedMachineCounts(), machineInfo);
                    }
                }
            }
        }
        return info;
    }

    /**
     * Hook that subclasses can override to route VM counts elsewhere. By default VMs share one set
     * of virtual-center counters.
     */
    protected void populateVMMachineStateCounts(T info, MachineInformation machineInfo) {
        populateMachineStateCounts(info.getVirtualCenterVmCounts(), machineInfo);
    }

    /**
     * The three name sets do not overlap, so a state adds to at most one category. For example,
     * AGENT_UNREACHABLE is in problemVMStates, so the problem counter agentUnreachable goes up by
     * one. States in none of the sets, such as IN_PROGRESS, are not counted at all.
     */
    public void populateMachineStateCounts(StateCountMetrics stateCount, MachineInformation machineInfo) {
        MachineEnums.MachineState state = getMachineState(machineInfo);
        if (problemVMStates.contains(state.name())) {
            setProblemCount(stateCount, state, stateCount.getProblemCount());
        } else if (underConstructionVMStates.contains(state.name())) {
            setUnderConstructionCount(stateCount, state, stateCount.getUnderConstructionCount());
        } else if (preparedForUseVMStates.contains(state.name())) {
            setPreparedCount(stateCount, state, stateCount.getPreparedCount());
        }
    }

    /**
     * Chooses the rating path by the runtime type. A VM is rated with its pool and its last active
     * session. Every other machine is cast to UnManagedMachineInformation and rated by getPMState.
     */
    public static MachineEnums.MachineState getMachineState(MachineInformation machineInfo) {
        if (machineInfo instanceof VmInformation) {
            return getVMState(
                    (VmInformation)machineInfo,
                    machineInfo.getPoolInformation(),
                    machineInfo.getLastActiveSession());
        } else {
            return getPMState((UnManagedMachineInformation)machineInfo,
                    machineInfo.getLastActiveSession());
        }
    }

    /**
     * Rates a physical machine or terminal server. The checks run in a fixed priority order and
     * the first match wins, so a blocked agent version or an admin disable hides any session. A
     * null machine gives UNKNOWN. Example: a machine that is alive, accepting connections, has no
     * session and either has no terminal-services OS or has TS enabled becomes AVAILABLE.
     */
    public static MachineEnums.MachineState getPMState (
        UnManagedMachineInformation pminfo,
        SessionInformation session) {
        MachineEnums.MachineState stateString = MachineEnums.MachineState.UNKNOWN;

        if (pminfo == null) {
            return stateString;
        }

        //Checkout BLOCKED status
        if (pminfo.isBlockedAgentVersion(false)) {
            stateString = MachineEnums.MachineState.BLOCKED_AGENT_VERSION;
        } else if (pminfo.isDisabledByAdmin()) {
            // While brokered sessions remain (count greater than zero), a disabled machine reports
            // DISABLE_IN_PROGRESS. Once the count reaches zero it reports DISABLED.
            if (pminfo.getBrokeredSessions() > 0) {
                stateString = MachineEnums.MachineState.DISABLE_IN_PROGRESS;
            } else {
                stateString = MachineEnums.MachineState.DISABLED;
            }
        } else if (pminfo.getRdsDrainModeState() == MachineInformation.RDS_DRAIN_MODE_STATE.DRAIN) {
            stateString = MachineEnums.MachineState.AGENT_DRAIN_MODE;
        } else if (pminfo.getRdsDrainModeState() == MachineInformation.RDS_DRAIN_MODE_STATE.DRAINUNTILRESTART) {
            stateString = MachineEnums.MachineState.AGENT_DRAIN_UNTIL_RESTART;
        } else if (pminfo.isValidating()) {
            stateString = MachineEnums.MachineState.VALIDATING;
        } else if (!pminfo.isAlive()) {
            stateString = MachineEnums.MachineState.AGENT_UNREACHABLE;
        } else if (session != null) {
            stateString = getSessionState(pminfo, session);
        } else if (!pminfo.isAcceptingConnections()) {
            // The agent is alive but refuses connections, so its reported error code selects the
            // exact agent error state.
            stateString = getAgentConfigErrorText(pminfo);
        } else if (AbstractMachineMonitorReadOperation.isTerminalServicesOS(pminfo.getOsVersion()) &&
                !pminfo.isTsEnabled() && !PoolManager.GetPoolManager().isServerInDesktopModeAllowed()) {
            // If it is TS system, it needs to have TS role enabled.
            stateString = MachineEnums.MachineState.AGENT_CONFIG_ERROR;
        } else if (pminfo.isAlive()) {
            stateString = MachineEnums.MachineState.AVAILABLE;
        } else {
            LOGGER.debug("Failed to determine state for PM/TS with CN: " + pminfo.getCn());
        }
        return stateString;
    }

    /**
     * get the state of a physical machine or terminal server given an existing session
     * @param mInfo: machine information for the physical machine involved with the session
     * @param session: session information for one session
     * @return MachineState enum
     */
    private static MachineEnums.MachineState getSessionState(MachineInformation mInfo, SessionInformation session) {
        MachineEnums.MachineState stateString = null;
        boolean unassignedUserSession = false;

        // Assignment only matters for machines in dedicated pools.
        PoolInformation poolInfo = mInfo.getPoolInformation();
        // With no pool, or a pool that is not dedicated, the session always counts as assigned, so
        // only CONNECTED or DISCONNECTED can result.
        if (poolInfo != null && poolInfo.getPoolType().isDedicated()) {
            // The session is unassigned only when both checks fail: the upper-cased session SID is
            // not in the owner set, and it differs, ignoring case, from the single owner SID.
            // Example: owners {"ABC"} with session SID "abc" upper-cases to "ABC" and matches, so
            // the state is CONNECTED. A null session SID never matches either check.
            String ownerSid = mInfo.getOwnerSid();
            String sessionSid = session.getSessionSID();
            Set<String> owners = mInfo.getOwnerSids();
            // If no one is assigned the machine, or the assignee is not the session user,
            // then it must be an unassigned session.
            if ((owners == null || !owners.contains(sessionSid == null ? null : sessionSid.toUpperCase())) &&
                    (ownerSid == null || !ownerSid.equalsIgnoreCase(sessionSid))) {
                unassignedUserSession = true;
            }
        }

        // update state according to status and type of session
        if (session.isInState(SessionEventData.SessionState.TYPE_CONNECT)) {
            stateString = (unassignedUserSession) ?
                    MachineEnums.MachineState.UNASSIGNED_USER_CONNECTED : MachineEnums.MachineState.CONNECTED;
        } else {
            // if type is TYPE_DISCONNECT
            stateString = (unassignedUserSession) ?
                    MachineEnums.MachineState.UNASSIGNED_USER_DISCONNECTED: MachineEnums.MachineState.DISCONNECTED;
        }

        return stateString;
    }

    /**
     * check if OS is the Windows terminal services OS
     * @return boolean to indicate whether or not os is terminal services OS
     */
    public static boolean isTerminalServicesOS(String os) {
        // Maps the internal OS id string to a VMOperatingSystem and asks that enum value whether
        // it is a terminal-services OS.
        return OperatingSystemEnums.VMOperatingSystem.getVMOSFromInternalId(os).isTerminalServicesOS();
    }

    /**
     * get the state of a virtual machine given an existing session
     * @param vminfo: virtual machine information for the machine involved with the session
     * @param pool: pool for this machine.  May be null for unknown machines.
     * @param session: session information for one session, or null if no session exists.
     * @return MachineState enum
     */
    public static MachineEnums.MachineState getVMState (
            VmInformation vminfo,
            PoolInformation pool,
            SessionInformation session) {

        // Starts as UNKNOWN and stays so only when no branch below matches, in which case a debug
        // line is logged. The branches run in priority order. The blocked-version check receives
        // the pool's Linux-only flag, which is false when there is no pool.
        MachineEnums.MachineState stateString = MachineEnums.MachineState.UNKNOWN;

        // check for BLOCKED agent version:
        if (vminfo.isBlockedAgentVersion(pool != null && pool.isLinuxOnly())) {
            stateString = MachineEnums.MachineState.BLOCKED_AGENT_VERSION;
        } else if (vminfo.isBeingCloned()) {
            stateString = MachineEnums.MachineState.PROVISIONING;
        } else if (vminfo.isCloningError()) {
            stateString = MachineEnums.MachineState.PROVISIONING_ERROR;
        } else if (vminfo.isCustomizing()) {
            //If vminfo state is customizing in a VC-managed manual pool,
            //then we should remap the machine state to waiting for agent.
            if (pool != null && (pool.isIndividualManualPool() || pool.isManualPool()) && pool.getPoolType().isVcManaged()){
                stateString = MachineEnums.MachineState.WAITING_FOR_AGENT;
            }else{
                stateString = MachineEnums.MachineState.CUSTOMIZING;
            }
        } else if (vminfo.isDeleting()) {
            stateString = MachineEnums.MachineState.DELETING;
        } else if (vminfo.isBeingMaintained()) {
            stateString = MachineEnums.MachineState.MAINTENANCE;
        } else if (vminfo.isInError()) {
            stateString = MachineEnums.MachineState.ERROR;
        } else if (!(vminfo.isPoweredOn() && ((pool == null || !pool.isAwsProvisioned() && !pool.isCpeProvisioned()) || !vminfo.isVmSuspended()))) {
            // PROVISIONED means the VM is powered off, or it is powered on but suspended in an
            // AWS- or CPE-provisioned pool. Example: a suspended, powered-on VM in a pool with
            // neither flag continues to the liveness and session checks.
            stateString = MachineEnums.MachineState.PROVISIONED;
        } else if (!vminfo.isAlive()) {
            stateString = MachineEnums.MachineState.AGENT_UNREACHABLE;
        } else if (session != null) {
            // Same assignment rule as getSessionState, but here a null pool type is tolerated and
            // the session SID is upper-cased once before both comparisons.
            boolean unassignedUserSession = false;

            // Assignment only matters for machines in dedicated pools.
            if ((pool != null) &&
                    (pool.getPoolType() != null) &&
                    pool.getPoolType().isDedicated()) {
                String ownerSid = vminfo.getOwnerSid();
                String sessionSid = session.getSessionSID();
                if (sessionSid != null) {
                    sessionSid = sessionSid.toUpperCase();
                }
                Set<String> owners = vminfo.getOwnerSids();
                // If no one is assigned the VM, or the assignee is not the session user,
                // then it must be an unassigned session.
                if ((owners == null || !owners.contains(sessionSid)) &&
                        (ownerSid == null || !ownerSid.equalsIgnoreCase(sessionSid))) {
                    unassignedUserSession = true;
                }
            }

            // update state according to status and type of session
            if (session.isInState(SessionEventData.SessionState.TYPE_CONNECT)) {
                stateString = (unassignedUserSession) ?
                        MachineEnums.MachineState.UNASSIGNED_USER_CONNECTED : MachineEnums.MachineState.CONNECTED;
            } else {
                // if type is TYPE_DISCONNECT
                stateString = (unassignedUserSession) ?
                        MachineEnums.MachineState.UNASSIGNED_USER_DISCONNECTED : MachineEnums.MachineState.DISCONNECTED;
            }
        } else if (!vminfo.isAcceptingConnections()) {
            // Agent is not accepting connections, but is running.
            // This indicates some kind of configuration error in the agent, so set
            // desktop state appropriately.
            stateString = getAgentConfigErrorText(vminfo);
        } else if (vminfo.isDirtyForNewSessions()) {
            // A machine marked dirty for new sessions is reported as ALREADY_USED, which is
            // counted among the problems.
            stateString = MachineEnums.MachineState.ALREADY_USED;
        } else if (vminfo.isAvailable() || vminfo.isAssigned()) {
            // An assigned machine is reported as AVAILABLE, just like an unassigned one that is
            // free.
            stateString = MachineEnums.MachineState.AVAILABLE;
        } else if (vminfo.isInTransition()) {
            // IN_PROGRESS is in none of the three category sets, so such machines appear in no
            // counter.
            stateString = MachineEnums.MachineState.IN_PROGRESS;
        } else {
            LOGGER.debug("Failed to determine state for VM: " + vminfo.getMoid());
        }

        return stateString;
    }

    /**
     * Converts the machine's raw error code to an AgentErrorCode and maps it to a specific state.
     * Codes not listed fall back to AGENT_CONFIG_ERROR. STARTUP_IN_PROGRESS and
     * WAIT_FOR_HYBRID_JOIN are later counted as under construction, and the rest as problems.
     */
    private static MachineEnums.MachineState getAgentConfigErrorText(MachineInformation minfo) {
        final AgentResponseCodes.AgentErrorCode code = AgentResponseCodes.getAgentErrorCode(minfo.getErrorCode());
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
            case AGENT_ERR_DOMAIN_FAILURE:
                return MachineEnums.MachineState.AGENT_ERROR_DOMAIN_FAILURE;
            default:
                return MachineEnums.MachineState.AGENT_CONFIG_ERROR;
        }
    }

    /**
     * Adds one to exactly one field for each of the four prepared states. Any other state leaves
     * the counters unchanged, but the object is still set back on info.
     */
    protected void setPreparedCount(StateCountMetrics info, MachineEnums.MachineState state,
                                    StateCountMetrics.PreparedCountMetrics preparedCount) {
        switch (state) {
            case AVAILABLE:
                preparedCount.setAvailable(preparedCount.getAvailable() + 1);
                break;

            case PROVISIONED:
                preparedCount.setProvisioned(preparedCount.getProvisioned() + 1);
                break;

            case CONNECTED:
                preparedCount.setConnected(preparedCount.getConnected() + 1);
                break;
            case DISCONNECTED:
                preparedCount.setDisconnected(preparedCount.getDisconnected() + 1);
                break;
            default:
                break;
        }
        info.setPreparedCount(preparedCount);
    }

    /**
     * Eight states have their own counter. AGENT_DRAIN_MODE, AGENT_DRAIN_UNTIL_RESTART,
     * DISABLE_IN_PROGRESS and DISABLED are in underConstructionVMStates but reach the default
     * branch, so they change no counter.
     */
    protected void setUnderConstructionCount(StateCountMetrics info, MachineEnums.MachineState state,
                                StateCountMetrics.UnderConstructionCountMetrics underConstructionCount) {

            switch (state) {
                case PROVISIONING:
                    underConstructionCount.setProvisioning(underConstructionCount.getProvisioning() + 1);
                    break;
                case CUSTOMIZING:
                    underConstructionCount.setCustomizing(underConstructionCount.getCustomizing() + 1);
                    break;
                case MAINTENANCE:
                    underConstructionCount.setMaintenance(underConstructionCount.getMaintenance() + 1);
                    break;
                case DELETING:
                    underConstructionCount.setDeleting(underConstructionCount.getDeleting() + 1);
                    break;
                case WAITING_FOR_AGENT:
                    underConstructionCount.setWaitForAgent(underConstructionCount.getWaitForAgent() + 1);
                    break;
                case AGENT_ERROR_WAIT_FOR_HYBRID_JOIN:
                    underConstructionCount.setWaitForHybridDomainJoin(underConstructionCount.getWaitForHybridDomainJoin() + 1);
                    break;
                case AGENT_ERROR_STARTUP_IN_PROGRESS:
                    underConstructionCount.setStartUpProgress(underConstructionCount.getStartUpProgress() + 1);
                    break;
                case VALIDATING:
                    underConstructionCount.setValidating(underConstructionCount.getValidating() + 1);
                    break;
                default:
                    break;
            }
            info.setUnderConstructionCount(underConstructionCount);
    }

    /**
     * Each of the fourteen states in problemVMStates has its own case, so every problem state adds
     * to exactly one field.
     */
    protected void setProblemCount(StateCountMetrics info, MachineEnums.MachineState state,
                                   StateCountMetrics.ProblemCountMetrics problemCount) {
            switch (state) {
                case AGENT_ERROR_DISABLED:
                    problemCount.setAgentDisabled(problemCount.getAgentDisabled() + 1);
                    break;

                case AGENT_UNREACHABLE:
                    problemCount.setAgentUnreachable(problemCount.getAgentUnreachable() + 1);
                    break;

                case AGENT_ERROR_INVALID_IP:
                    problemCount.setInvalidIp(problemCount.getInvalidIp() + 1);
                    break;

                case AGENT_ERROR_NEEDS_REBOOT:
                    problemCount.setNeedReboot(problemCount.getNeedReboot() + 1);
                    break;

                case AGENT_ERROR_PROTOCOL_FAILURE:
                    problemCount.setProtocolFailure(problemCount.getProtocolFailure() + 1);
                    break;

                case AGENT_ERROR_DOMAIN_FAILURE:
                    problemCount.setDomainFailure(problemCount.getDomainFailure() + 1);
                    break;

                case AGENT_CONFIG_ERROR:
                    problemCount.setConfigError(problemCount.getConfigError() + 1);
                    break;

                case PROVISIONING_ERROR:
                    problemCount.setProvisioningError(problemCount.getProvisioningError() + 1);
                    break;

                case ERROR:
                    problemCount.setError(problemCount.getError() + 1);
                    break;

                case UNKNOWN:
                    problemCount.setUnknown(problemCount.getUnknown() + 1);
                    break;

                case ALREADY_USED:
                    problemCount.setAlreadyUsed(problemCount.getAlreadyUsed() + 1);
                    break;

                case BLOCKED_AGENT_VERSION:
                    problemCount.setBlockedAgentVersion(problemCount.getBlockedAgentVersion() + 1);
                    break;
                case UNASSIGNED_USER_CONNECTED:
                    problemCount.setUnassignedUserConnected(problemCount.getUnassignedUserConnected() + 1);
                    break;

                case UNASSIGNED_USER_DISCONNECTED:
                    problemCount.setUnassignedUserDisconnected(problemCount.getUnassignedUserDisconnected() + 1);
                    break;
                default:
                    break;
            }
            info.setProblemCount(problemCount);
    }

    /**
     * The sets are keyed by enum name strings and do not overlap. A MachineState constant that
     * appears in none of them is never counted.
     */
    public static final HashSet<String> problemVMStates = new HashSet<>(Arrays.asList(
        MachineEnums.MachineState.AGENT_ERROR_DISABLED.name(),
        MachineEnums.MachineState.AGENT_UNREACHABLE.name(),
        MachineEnums.MachineState.AGENT_ERROR_INVALID_IP.name(),
        MachineEnums.MachineState.AGENT_ERROR_NEEDS_REBOOT.name(),
        MachineEnums.MachineState.AGENT_ERROR_PROTOCOL_FAILURE.name(),
        MachineEnums.MachineState.AGENT_ERROR_DOMAIN_FAILURE.name(),
        MachineEnums.MachineState.AGENT_CONFIG_ERROR.name(),
        MachineEnums.MachineState.PROVISIONING_ERROR.name(),
        MachineEnums.MachineState.ERROR.name(),
        MachineEnums.MachineState.UNKNOWN.name(),
        MachineEnums.MachineState.ALREADY_USED.name(),
        MachineEnums.MachineState.BLOCKED_AGENT_VERSION.name(),
        MachineEnums.MachineState.UNASSIGNED_USER_CONNECTED.name(),
        MachineEnums.MachineState.UNASSIGNED_USER_DISCONNECTED.name()
    ));

    /**
     * Includes four states, the two drain modes and the two disable states, that
     * setUnderConstructionCount has no counter for.
     */
    public static final HashSet<String> underConstructionVMStates = new HashSet<>(Arrays.asList(
        MachineEnums.MachineState.PROVISIONING.name(),
        MachineEnums.MachineState.CUSTOMIZING.name(),
        MachineEnums.MachineState.MAINTENANCE.name(),
        MachineEnums.MachineState.DELETING.name(),
        MachineEnums.MachineState.WAITING_FOR_AGENT.name(),
        MachineEnums.MachineState.AGENT_ERROR_STARTUP_IN_PROGRESS.name(),
        MachineEnums.MachineState.AGENT_DRAIN_MODE.name(),
        MachineEnums.MachineState.AGENT_DRAIN_UNTIL_RESTART.name(),
        MachineEnums.MachineState.DISABLE_IN_PROGRESS.name(),
        MachineEnums.MachineState.DISABLED.name(),
        MachineEnums.MachineState.VALIDATING.name(),
        MachineEnums.MachineState.AGENT_ERROR_WAIT_FOR_HYBRID_JOIN.name()
    ));

    /**
     * These four states match the four counters of PreparedCountMetrics one to one.
     */
    public static final HashSet<String> preparedForUseVMStates = new HashSet<>(Arrays.asList(
        MachineEnums.MachineState.AVAILABLE.name(),
        MachineEnums.MachineState.PROVISIONED.name(),
        MachineEnums.MachineState.CONNECTED.name(),
        MachineEnums.MachineState.DISCONNECTED.name()
    ));

    /**
     * Creates an instance of StateCountMetrics with the PreparedCountMetrics,  ProblemCountMetrics
     * and UnderConstructionCountMetrics initialized within
     *
     * @return the initialized StateCountMetrics
     */
    protected StateCountMetrics createStateCountMetricsObject(){
        StateCountMetrics stateCountMetrics = new StateCountMetrics();
        StateCountMetrics.ProblemCountMetrics problemCount = new StateCountMetrics.ProblemCountMetrics();
        StateCountMetrics.PreparedCountMetrics preparedCount = new StateCountMetrics.PreparedCountMetrics();
        StateCountMetrics.UnderConstructionCountMetrics underConstructionCount = new StateCountMetrics.UnderConstructionCountMetrics();
        // All three nested counters are attached up front, which the increment methods need
        // because they read the nested objects without null checks.
        stateCountMetrics.setPreparedCount(preparedCount);
        stateCountMetrics.setProblemCount(problemCount);
        stateCountMetrics.setUnderConstructionCount(underConstructionCount);
        return stateCountMetrics;
    }
}
