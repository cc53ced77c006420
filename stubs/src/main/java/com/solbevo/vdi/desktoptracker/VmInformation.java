// Stand-in for the host: a virtual machine as the desktop tracker knows it, with its provisioning state.
package com.solbevo.vdi.desktoptracker;

import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.adamwrapper.objects.SVIOperationFlags;
import com.solbevo.vdi.adamwrapper.objects.SVIConstants;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Holds a machine's vCenter and provisioning fields, most only read back by getters; the state
 * checks compare the single vmState value, so a null state makes them all false.
 * setForensicProperties and removeForensicProperties hand the machine to DesktopTracker's shared
 * instance. getVmState maps both maintenance sub-states to the directory's MAINTENANCE and any
 * other state by its name, so a state that VM.VmState lacks throws IllegalArgumentException.
 * stringToState ignores case and gives UNDEFINED for an unknown or null name, and
 * scheduleArchiveOp does nothing in this stub.
 */
public class VmInformation extends MachineInformation {
   /** The state of the host's storage accelerator (CBRC) on the machine. */
   public enum CbrcStatus {
      ENABLED, DISABLED, ERROR
   }

   String moid;
   String vmPath;
   boolean poweredOn;
   boolean suspended;
   CbrcStatus cbrcStatus;
   boolean missing;
   boolean holdCustomization;
   String vmCreated;
   Map<String, String> networkLabelsByNic = new java.util.HashMap<>();
   String sviParentVm;
   String sviSnapshot;
   String sviPendingSnapshot;
   String sviSnapshotMoid;
   String sviPendingParentVm;
   java.util.Map<String, String> macAddressMap;
   String sviPendingSnapshotMoid;
   Date sviLastRefreshTime;
   SVIConstants.SviOperation sviPendingOperation;
   SVIConstants.SviOperationStatus sviOperationStatus;
   SVIConstants.SviOperationPolicy sviPendingOperationPolicy;
   String vmCloneError;
   String vmCloneErrorTime;
   String vmTemplateName;
   String dataDiskDn;
   String imageName;
   String sviPendingIMTagDN;
   String sviCurrentIMTagDN;
   String sviCurrentIMStreamDN;
   String sviPendingIMStreamDN;
   String sviOperationId;
   Date sviOperationSchedule;
   VmState vmState;
   SVIOperationFlags sviOperationFlags;
   boolean vmSuspended;
   boolean dirtyForNewSessions;

   public String getMoid() {
      return moid;
   }

   /** Holds the machine for forensics, for those users (their SIDs, comma separated). */
   public void setForensicProperties(String userSids) {
      DesktopTracker.getInstance().hold(this, userSids);
   }

   public void removeForensicProperties() {
      DesktopTracker.getInstance().release(this);
   }

   public String getVmPath() {
      return vmPath;
   }

   public boolean isPoweredOn() {
      return poweredOn;
   }

   public boolean isSuspended() {
      return suspended;
   }

   public CbrcStatus getCbrcStatus() {
      return cbrcStatus;
   }

   public boolean isMissing() {
      return missing;
   }

   public boolean isCustomizing() {
      return vmState == VmState.CUSTOMIZING;
   }

   public boolean isHoldCustomization() {
      return holdCustomization;
   }

   public String getVmCreated() {
      return vmCreated;
   }

   public Map<String, String> getNetworkLabelsByNic() {
      return networkLabelsByNic;
   }

   public String localSviParentVm() {
      return sviParentVm;
   }

   public String localSviSnapshot() {
      return sviSnapshot;
   }

   public String localSviPendingSnapshot() {
      return sviPendingSnapshot;
   }

   public String localSviSnapshotMoid() {
      return sviSnapshotMoid;
   }

   public String localSviPendingParentVm() {
      return sviPendingParentVm;
   }

   public java.util.Map<String, String> getMacAddressMap() {
      return macAddressMap;
   }

   public String localSviPendingSnapshotMoid() {
      return sviPendingSnapshotMoid;
   }

   public Date localSviLastRefreshTime() {
      return sviLastRefreshTime;
   }

   public SVIConstants.SviOperation localSviPendingOperation() {
      return sviPendingOperation;
   }

   public SVIConstants.SviOperationStatus localSviOperationStatus() {
      return sviOperationStatus;
   }

   public SVIConstants.SviOperationPolicy localSviPendingOperationPolicy() {
      return sviPendingOperationPolicy;
   }

   public VmState getState() {
      return vmState;
   }

   public String getVmCloneError() {
      return vmCloneError;
   }

   public String getVmCloneErrorTime() {
      return vmCloneErrorTime;
   }

   public String getVmTemplateName() {
      return vmTemplateName;
   }

   public String localDataDiskDn() {
      return dataDiskDn;
   }

   public String getImageName() {
      return imageName;
   }

   public String localSviPendingIMTagDN() {
      return sviPendingIMTagDN;
   }

   public String localSviCurrentIMTagDN() {
      return sviCurrentIMTagDN;
   }

   public String localSviCurrentIMStreamDN() {
      return sviCurrentIMStreamDN;
   }

   public String localSviPendingIMStreamDN() {
      return sviPendingIMStreamDN;
   }

   /** The state of that name, or UNDEFINED. */
   public static VmInformation.VmState stringToState(String name) {
      for (VmState state : VmState.values()) {
         if (state.name().equalsIgnoreCase(name)) {
            return state;
         }
      }
      return VmState.UNDEFINED;
   }

   public String localSviOperationId() {
      return sviOperationId;
   }

   public Date localSviOperationSchedule() {
      return sviOperationSchedule;
   }

   /** The state as the directory's VM objects name it. */
   public VM.VmState getVmState() {
      if (vmState == null) {
         return null;
      }
      return switch (vmState) {
         case MAINTENANCE_ADMIN, MAINTENANCE_INTERNAL -> VM.VmState.MAINTENANCE;
         default -> VM.VmState.valueOf(vmState.name());
      };
   }

   public SVIOperationFlags localSviOperationFlags() {
      return sviOperationFlags;
   }

   public boolean isBeingCloned() {
      return vmState == VmState.CLONING;
   }

   public boolean isCloningError() {
      return vmState == VmState.CLONINGERROR;
   }

   public boolean isDeleting() {
      return vmState == VmState.DELETING;
   }

   public boolean isBeingMaintained() {
      return vmState == VmState.MAINTENANCE || vmState == VmState.MAINTENANCE_ADMIN || vmState == VmState.MAINTENANCE_INTERNAL;
   }

   public boolean isInError() {
      return vmState == VmState.ERROR;
   }

   public boolean isArchiveError() {
      return vmState == VmState.ARCHIVEERROR;
   }

   public boolean isVmSuspended() {
      return vmSuspended;
   }

   public boolean isDirtyForNewSessions() {
      return dirtyForNewSessions;
   }

   public boolean isAvailable() {
      return vmState == VmState.READY && getBrokeredSessions() == 0;
   }

   public boolean isInTransition() {
      return vmState == VmState.PRE_PROVISIONED || vmState == VmState.LOGOUT;
   }

   public SVIConstants.SviOperation getSviPendingOperation() {
      return sviPendingOperation;
   }

   public SVIOperationFlags getSviOperationFlags() {
      return sviOperationFlags;
   }

   /** Archiving runs on vCenter, which is not reached here. */
   public void scheduleArchiveOp() {
   }

   public boolean isDisabledForMaintenance() {
      return vmState == VmState.MAINTENANCE_ADMIN;
   }

   public enum VmState {
      UNDEFINED, PRE_PROVISIONED, CLONING, CLONINGERROR, CUSTOMIZING, READY, LOGOUT, DELETING, ERROR, ARCHIVEERROR,
      MAINTENANCE, MAINTENANCE_ADMIN, MAINTENANCE_INTERNAL
   }
}
