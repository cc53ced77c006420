package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.ad.DomainInfo;
import com.solbevo.vdi.dal.desktoptracker.DTObjectStore;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Collection;

public class MachineEntityDefinitionHelper {
   private static final Logger log = Logger.getLogger(MachineEntityDefinitionHelper.class);

   private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find the Machine";
   private static final String MANAGED_VIRTUAL_MACHINE = "MANAGED_VIRTUAL_MACHINE";
   private static final String UNMANAGED_MACHINE = "UNMANAGED_MACHINE";
   private static final String AWS_CORE_MACHINE = "AWS_CORE_MACHINE";
   private static final String CP_MANAGED = "CP_MANAGED";

    /**
     * Desktop tracker accessor for machines of single-session pools.
     * 
     */
    public static class MachineAccessor implements DTObjectStore.DTAccessor<MachineInformation> {
      
        /**
         * Check a {@link MachineInformation} is of machine pool or not.
         *
         * @param mInfo {@link MachineInformation}
         * @return true if {@link MachineInformation} is of machine pool
         */
        private boolean isMachine(MachineInformation mInfo){
        	// A machine counts only if it has pool information with a non-null normalized DN and a
        	// pool type that does not allow multiple sessions.
        	PoolInformation poolInfo = mInfo.getPoolInformation();
        	return poolInfo!=null && poolInfo.getNormalizedItemDn()!=null && !(poolInfo.getPoolType().areMultipleSessionsSupported());
        }

        @Override
        public MachineInformation get(final String objectId) {
            // A lookup miss throws EntityNotFoundException. A machine that is found but filtered
            // out returns null instead, so callers must treat null apart from not-found.
            MachineInformation mInfo = DesktopTracker.getInstance().getMachineInfoByCn(objectId);
            if (mInfo == null) {
                log.debug(OBJECT_NOT_FOUND_ERROR_MSG);
                throw new EntityNotFoundException("inventory.machine.find.error", null, objectId);
            }else{
            	if(isUnmanagedMachineMarkedForRemoval(mInfo)){
            		return null;
            	}else{
                	return isMachine(mInfo)?mInfo:null;
            	}
            }
        }

        @Override
        public Collection<MachineInformation> list() {
        	// A null result from the tracker yields an empty list. Otherwise the filter is the
        	// same one get applies.
        	Collection<MachineInformation> allMachines =  DesktopTracker.getInstance().getAllMachines();
        	Collection<MachineInformation> poolMachines = new ArrayList<MachineInformation>();
            if (allMachines != null) {
                for (MachineInformation mInfo : allMachines) {
                    if (!isUnmanagedMachineMarkedForRemoval(mInfo) && isMachine(mInfo)) {
                        poolMachines.add(mInfo);
                    }
                }
            } 
            return poolMachines;
        }

        private boolean isUnmanagedMachineMarkedForRemoval(MachineInformation mInfo) {
            // Only unmanaged machines can be excluded this way; managed machines never match this
            // test.
            return mInfo instanceof UnManagedMachineInformation && ((UnManagedMachineInformation)mInfo).isMarkedForRemovalFromPool();
        }
    }

    /**
     * Private constructor; this class is not meant to be instantiated.
     * 
     */
    private MachineEntityDefinitionHelper() {
        // Throwing here means that even reflective instantiation fails.
        throw new IllegalStateException("Entity Definition Class");
    }

    /**
     * The branches are checked top to bottom and the first match wins. For example, a powered-off
     * VM that is also being cloned reports PROVISIONING, because cloning is checked before power.
     * A powered-off VM in error reports ERROR. If nothing matches, the result stays UNKNOWN.
     */
    public static MachineEnums.MachineState getVMState(final VmInformation vminfo, final PoolInformation pool, final SessionInformation session, final boolean isRDSSever) {
        MachineEnums.MachineState state = MachineEnums.MachineState.UNKNOWN;

        // A null pool is treated as not Linux-only for the blocked-agent check.
        if(vminfo.isBlockedAgentVersion(pool != null && pool.isLinuxOnly())){
            state = MachineEnums.MachineState.BLOCKED_AGENT_VERSION;
        } else if (vminfo.isBeingCloned()) {
            state = MachineEnums.MachineState.PROVISIONING;
        } else if (vminfo.isCloningError()) {
            state = MachineEnums.MachineState.PROVISIONING_ERROR;
        } else if (vminfo.isCustomizing()) {
            // In a vCenter-managed manual or individual manual pool, a customizing VM is reported
            // as WAITING_FOR_AGENT instead of CUSTOMIZING.
            if(pool != null && (pool.isIndividualManualPool() || pool.isManualPool()) && pool.getPoolType().isVcManaged()){
                state = MachineEnums.MachineState.WAITING_FOR_AGENT;
            }
            else{
                state = MachineEnums.MachineState.CUSTOMIZING;
            }
        } else if (vminfo.isDeleting()) {
            state = MachineEnums.MachineState.DELETING;
        } else if (vminfo.isBeingMaintained()) {
            state = MachineEnums.MachineState.MAINTENANCE;
        } else if (vminfo.isInError() || vminfo.isArchiveError()) {
            state = MachineEnums.MachineState.ERROR;
        } else if ((!vminfo.isPoweredOn() || ((pool != null) && (pool.isAwsProvisioned() || pool.isCpeProvisioned()) && vminfo.isVmSuspended()))) {
            state = MachineEnums.MachineState.PROVISIONED;
        } else if (!vminfo.isAlive()) {
            state = MachineEnums.MachineState.AGENT_UNREACHABLE;
        } else if (isRDSSever && vminfo.getRdsDrainModeState() == MachineInformation.RDS_DRAIN_MODE_STATE.DRAIN) {
            state = MachineEnums.MachineState.AGENT_DRAIN_MODE;
        } else if (isRDSSever && vminfo.getRdsDrainModeState() == MachineInformation.RDS_DRAIN_MODE_STATE.DRAINUNTILRESTART) {
            state = MachineEnums.MachineState.AGENT_DRAIN_UNTIL_RESTART;
        } else if (session != null) {
            state = MachineHelper.getSessionConnectionState(vminfo, session, pool);
        } else if (!vminfo.isAcceptingConnections()) {
            state = MachineHelper.getAgentConfigErrorText(vminfo);
        } else if (vminfo.isDirtyForNewSessions()) {
            state = MachineEnums.MachineState.ALREADY_USED;
        } else if ((!isRDSSever && (vminfo.isAvailable() || vminfo.isAssigned())) || (isRDSSever && vminfo.isAlive())) {
            state = MachineEnums.MachineState.AVAILABLE;
        } else if (vminfo.isInTransition()) {
            state = MachineEnums.MachineState.IN_PROGRESS;
        } else {
            // Every flag the branches read is logged at debug level, so an UNKNOWN result can be
            // traced back to its inputs.
            log.debug("Failed to determine vm state, getVMState UNKNOWN: " +
                    "vm={} moid={} isRDSServer={} isPoweredOn={} isAlive={} isCustomizing={} isBeingCloned={} isCloningError={} " +
                    "isDeleting={} isBeingMaintained={} isInError={} isArchiveError={} isVmSuspended={} isAcceptingConnections={} " +
                    "isDirtyForNewSessions={} isInTransition={} isAvailable={} " +
                    "isAssigned={}",
                    vminfo.getName(), vminfo.getMoid(), isRDSSever, vminfo.isPoweredOn(), vminfo.isAlive(), vminfo.isCustomizing(),
                    vminfo.isBeingCloned(), vminfo.isCloningError(), vminfo.isDeleting(), vminfo.isBeingMaintained(),
                    vminfo.isInError(), vminfo.isArchiveError(), vminfo.isVmSuspended(), vminfo.isAcceptingConnections(),
                    vminfo.isDirtyForNewSessions(), vminfo.isInTransition(), vminfo.isAvailable(),
                    vminfo.isAssigned()
            );
        }
        return state;
    }

    public static String getMachineSessionId(final MachineInformation mInfo) {
        final SessionInformation session = mInfo.getLastActiveSession();
        // With no last active session there is no id, and null is returned.
        if (session == null) {
            return null;
        }
        return RestStringUtils.generateUUIDString(session.getScaSessionId());
    }

    public static String getMachineType(final MachineInformation minfo) {
        // Unmanaged machines are recognized first. Pool information is read only after this check,
        // and for the remaining machines it must be non-null.
        if (minfo instanceof UnManagedMachineInformation) {
            return UNMANAGED_MACHINE;
        }

        final PoolInformation poolInformation = minfo.getPoolInformation();
        // An AWS_CORE pool source takes precedence over CPE provisioning, so a pool matching both
        // reports AWS_CORE_MACHINE.
        if (InventoryUtil.getDesktopPoolSource(poolInformation.getPoolType()) == DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
            return AWS_CORE_MACHINE;
        }

        if (poolInformation.isCpeProvisioned()) {
            return CP_MANAGED;
        }

        return MANAGED_VIRTUAL_MACHINE;

    }
    
    public static String normalizeUserNameSearchTerm(String searchTerm) {
        if (RestStringUtils.isBlank(searchTerm)) {
            return searchTerm;
        }

        // Only the first backslash splits the term; any later backslashes stay in the user name.
        int separatorIndex = searchTerm.indexOf('\\');
        // A value of -1 (no backslash) or 0 (a leading backslash with an empty domain) leaves the
        // term unchanged.
        if (separatorIndex <= 0) {
            return searchTerm;
        }

        final String domain = searchTerm.substring(0, separatorIndex);
        final String userName = searchTerm.substring(separatorIndex + 1);

        try {
            final DirectoryQueryManager ad = DirectoryQueryManager.Factory.getInstance();
            final DomainInfo domainInfo = ad.getDomainInfoByNetbiosOrDnsName(domain);
            // An unknown domain, or one without a DNS name, keeps the term as supplied.
            if ((domainInfo == null) || RestStringUtils.isBlank(domainInfo.getDnsName())) {
                return searchTerm;
            }
            return domainInfo.getDnsName() + "\\" + userName;
        } catch (Exception ex) {
            log.debug("Unable to resolve domain {} while normalizing a user name filter, matching on the supplied value",
                    domain, ex);
            return searchTerm;
        }
    }
}
