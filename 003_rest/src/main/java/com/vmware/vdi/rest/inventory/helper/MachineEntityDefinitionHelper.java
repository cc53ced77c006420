/*
 * Static helpers for machine inventory entities, backed by the DesktopTracker singleton.
 * MachineAccessor serves single lookups and full listings, keeping only machines in a pool with a
 * normalized item DN that does not support multiple sessions, and skipping unmanaged machines
 * marked for removal. getVMState turns VM, pool and session details into one machine state through
 * an ordered chain of checks. The other two methods derive a session UUID string and a machine
 * type label.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.desktoptracker.DTObjectStore;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.desktoptracker.SessionInformation;
import com.vmware.vdi.desktoptracker.UnManagedMachineInformation;
import com.vmware.vdi.desktoptracker.VmInformation;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.MachineEnums;
import com.vmware.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Collection;

public class MachineEntityDefinitionHelper {
   /**
    * Throwing here makes the class non-instantiable, even through reflection.
    */
   private MachineEntityDefinitionHelper() {
      throw new IllegalStateException("Entity Definition Class");
   }

   /* Logger */
   private static final Logger log = Logger.getLogger(MachineEntityDefinitionHelper.class);

   /* private constants */
   private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find the Machine";
   private static final String MANAGED_VIRTUAL_MACHINE = "MANAGED_VIRTUAL_MACHINE";
   private static final String UNMANAGED_MACHINE = "UNMANAGED_MACHINE";
   private static final String AWS_CORE_MACHINE = "AWS_CORE_MACHINE";

   public static class MachineAccessor implements DTObjectStore.DTAccessor<MachineInformation> {

      /**
       * Multi-session pool types are excluded, as are machines without a pool or a normalized item
       * DN.
       */
      private boolean isMachine(MachineInformation mInfo) {
         PoolInformation poolInfo = mInfo.getPoolInformation();
         return ((poolInfo != null) && (poolInfo.getNormalizedItemDn() != null) && !poolInfo.getPoolType()
                     .areMultipleSessionsSupported());
      }

      @Override
      public MachineInformation get(String objectId) {
         MachineInformation mInfo = DesktopTracker.getInstance().getMachineInfoByCn(objectId);
         // An unknown id throws, while a machine that exists but is filtered out returns null, so
         // callers see two different outcomes.
         if (mInfo == null) {
            log.debug(OBJECT_NOT_FOUND_ERROR_MSG);
            throw new EntityNotFoundException("inventory.machine.find.error", null, objectId);
         }
         if (isUnmanagedMachineMarkedForRemoval(mInfo)) {
            return null;
         }
         return (isMachine(mInfo) ? mInfo : null);
      }

      @Override
      public Collection<MachineInformation> list() {
         Collection<MachineInformation> allMachines = DesktopTracker.getInstance().getAllMachines();
         Collection<MachineInformation> poolMachines = new ArrayList<>();
         // A null collection from the tracker yields an empty list.
         if (allMachines != null) {
            for (MachineInformation mInfo : allMachines) {
               if (isUnmanagedMachineMarkedForRemoval(mInfo)) {
                  continue;
               }
               if (isMachine(mInfo)) {
                  poolMachines.add(mInfo);
               }
            }
         }
         return poolMachines;
      }

      private boolean isUnmanagedMachineMarkedForRemoval(MachineInformation mInfo) {
         return ((mInfo instanceof UnManagedMachineInformation) &&
            ((UnManagedMachineInformation) mInfo).isMarkedForRemovalFromPool());
      }
   }

   /**
    * The first matching branch wins, so order sets priority: a VM that is both deleting and in
    * maintenance reports DELETING. vminfo is dereferenced at once and must not be null; pool and
    * session may be null. If nothing matches, the result stays UNKNOWN.
    */
   public static MachineEnums.MachineState getVMState(VmInformation vminfo, PoolInformation pool, SessionInformation session, boolean isRDSSever) {
      MachineEnums.MachineState state = MachineEnums.MachineState.UNKNOWN;

      if (vminfo.isBlockedAgentVersion((pool != null) && pool.isLinuxOnly())) {
         state = MachineEnums.MachineState.BLOCKED_AGENT_VERSION;
      } else if (isRDSSever && vminfo.isDisabledByAdmin()) {
         // An RDS server disabled by an admin with, say, 2 brokered sessions reports
         // DISABLE_IN_PROGRESS; with 0 it reports DISABLED.
         if (vminfo.getBrokeredSessions() > 0) {
            state = MachineEnums.MachineState.DISABLE_IN_PROGRESS;
         } else {
            state = MachineEnums.MachineState.DISABLED;
         }
      } else if (vminfo.isBeingCloned()) {
         state = MachineEnums.MachineState.PROVISIONING;
      } else if (vminfo.isCloningError()) {
         state = MachineEnums.MachineState.PROVISIONING_ERROR;
      } else if (vminfo.isCustomizing()) {
         if (pool != null && (pool.isIndividualManualPool() || pool.isManualPool()) && pool.getPoolType().isVcManaged()) {
            // VC managed manual pools show "Waiting For Agent" instead of "Customizing".
            state = MachineEnums.MachineState.WAITING_FOR_AGENT;
         } else {
            state = MachineEnums.MachineState.CUSTOMIZING;
         }
      } else if (vminfo.isDeleting()) {
         state = MachineEnums.MachineState.DELETING;
      } else if (vminfo.isBeingMaintained()) {
         state = MachineEnums.MachineState.MAINTENANCE;
      } else if (vminfo.isInError()) {
         state = MachineEnums.MachineState.ERROR;
      } else if (!vminfo.isPoweredOn() || (pool != null && pool.isAwsProvisioned() && vminfo.isVmSuspended())) {
         state = MachineEnums.MachineState.PROVISIONED;
      } else if (!vminfo.isAlive()) {
         state = MachineEnums.MachineState.AGENT_UNREACHABLE;
      } else if(isRDSSever && (vminfo.getRdsDrainModeState() == MachineInformation.RDS_DRAIN_MODE_STATE.DRAIN )) {
         state = MachineEnums.MachineState.AGENT_DRAIN_MODE;
      } else if(isRDSSever && (vminfo.getRdsDrainModeState() == MachineInformation.RDS_DRAIN_MODE_STATE.DRAINUNTILRESTART )) {
         state = MachineEnums.MachineState.AGENT_DRAIN_UNTIL_RESTART;
      } else if (session != null) {
         state = MachineHelper.getSessionConnectionState(vminfo, session, pool);
      } else if (!vminfo.isAcceptingConnections()) {
         state = MachineHelper.getAgentConfigErrorText(vminfo);
      } else if (vminfo.isDirtyForNewSessions()) {
         state = MachineEnums.MachineState.ALREADY_USED;
      } else if (!isRDSSever && (vminfo.isAvailable() || vminfo.isAssigned())) {
         state = MachineEnums.MachineState.AVAILABLE;
      } else if (isRDSSever && vminfo.isAlive()) {
         state = MachineEnums.MachineState.AVAILABLE;
   } else if (vminfo.isInTransition()) {
         state = MachineEnums.MachineState.IN_PROGRESS;
      } else {
         log.debug("Failed to determine state for VM: " + vminfo.getMoid());
      }

      return state;
   }

   /**
    * Returns null when the machine has no last active session; otherwise returns the UUID string
    * built from its SCA session id.
    */
   public static String getMachineSessionId(MachineInformation mInfo) {
      SessionInformation session = mInfo.getLastActiveSession();
      if (session == null) {
         return null;
      }
      return RestStringUtils.generateUUIDString(session.getScaSessionId());
   }

   /**
    * The unmanaged check comes first. Every other machine must have pool information, because its
    * pool type is read without a null check.
    */
   public static String getMachineType(MachineInformation minfo) {
      if (minfo instanceof UnManagedMachineInformation) {
         return UNMANAGED_MACHINE;
      } else {
         PoolInformation poolInformation = minfo.getPoolInformation();
         if (InventoryUtil.getDesktopPoolSource(poolInformation.getPoolType()) ==
             DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
            return AWS_CORE_MACHINE;
         }
         return MANAGED_VIRTUAL_MACHINE;
      }
   }
}
