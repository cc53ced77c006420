// Stand-in for the host: a desktop pool or farm as the desktop tracker knows it (see DesktopTracker); what its kind implies comes from PoolType.
package com.solbevo.vdi.desktoptracker;

import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.SVIPersistentDiskSpec;
import com.solbevo.vdi.desktoptracker.VmInformation.VmState;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Holds a pool's settings as plain fields and derives its kind tests from poolType, each giving
 * false when poolType is null; for example isFarm needs the M flag, so isCpeRDSProvisioned needs
 * both C and M, which only the two capacity-provider farm kinds carry. The read lock is not kept:
 * lockForRead always returns true and releaseReadLock does nothing, so a caller's lock and release
 * pairing has no effect here. Machine queries read the members list, a CopyOnWriteArrayList that
 * can be read while it changes; getMachines and getAllMachines return copies, and the
 * set-returning queries collapse duplicates. getName and getDesktopPoolCN both return the
 * inherited CN, while getDenormalizedCN wraps the display name.
 */
public class PoolInformation extends InformationBase {
   /** The machines of this pool, as the tracker last read them. */
   final java.util.List<MachineInformation> members = new java.util.concurrent.CopyOnWriteArrayList<>();
   boolean addVirtualTPM;
   PoolType poolType;
   String displayName;
   String desktopPoolObjectGUID;
   boolean cloudManaged;
   String source;
   String vmVCDN;
   boolean applicationRemotingEnabled;
   boolean disabled;
   DesktopPool.Image pendingImage;
   String capacityProviderDN;
   String sviVmParentVM;
   String sviVmSnapshot;
   String accessGroupObjectGUID;
   String adminFolderDN;
   DesktopPool.NgvcOperation ngvcOperation;
   DesktopPool.Image currentImage;
   List<String> netLabelSpecs;
   String serverGroupObjectGUID;
   String pendingDomainAccountId;
   boolean selectivePush;
   String pendingComputeProfileDN;
   String rpMoid;
   String ngvcDomainConnectionDN;
   String awsEncryptedWorkspaceKey;
   boolean linuxOnly;
   int vmMaximumCount;
   boolean floatingNgvcPool;
   String vmProvError;
   List<String> vmDatastores;
   com.solbevo.vdi.desktopcontroller.Driver driver;
   String controllerDN;
   int supportedSessionType;

   public PoolType getPoolType() {
      return poolType;
   }

   public String getDisplayName() {
      return displayName;
   }

   public String getDesktopPoolObjectGUID() {
      return desktopPoolObjectGUID;
   }

   public String getName() {
      return getCn();
   }

   public boolean isFarm() {
      return poolType != null && poolType.areMultipleSessionsSupported();
   }

   public boolean isCloudManaged() {
      return cloudManaged;
   }

   public boolean isCpeProvisioned() {
      return poolType != null && poolType.isCpeProvisioned();
   }

   public String getSource() {
      return source;
   }

   public boolean isAutomatedAWSFarm() {
      return poolType == PoolType.AUTO_AWS_CORE_WORKSPACE_WTS_TYPE;
   }

   public String getVmVCDN() {
      return vmVCDN;
   }

   public boolean isAddVirtualTPM() {
      return addVirtualTPM;
   }

   public boolean isApplicationRemotingEnabled() {
      return applicationRemotingEnabled;
   }

   public boolean isDisabled() {
      return disabled;
   }

   public int getMachineCount() {
      return members.size();
   }

   public DesktopPool.Image getPendingImage() {
      return pendingImage;
   }

   public String getCapacityProviderDN() {
      return capacityProviderDN;
   }

   public String getDesktopPoolCN() {
      return getCn();
   }

   public String getSviVmParentVM() {
      return sviVmParentVM;
   }

   public String getSviVmSnapshot() {
      return sviVmSnapshot;
   }

   public String getAccessGroupObjectGUID() {
      return accessGroupObjectGUID;
   }

   public String getAdminFolderDN() {
      return adminFolderDN;
   }

   public DesktopPool.NgvcOperation getNgvcOperation() {
      return ngvcOperation;
   }

   public DesktopPool.Image getCurrentImage() {
      return currentImage;
   }

   public List<String> getNetLabelSpecs() {
      return netLabelSpecs;
   }

   public String getServerGroupObjectGUID() {
      return serverGroupObjectGUID;
   }

   public boolean lockForRead() {
      return true;
   }

   public Set<MachineInformation> getMachines() {
      return new java.util.HashSet<>(members);
   }

   public void releaseReadLock() {
      
   }

   public String getPendingDomainAccountId() {
      return pendingDomainAccountId;
   }

   public boolean isSelectivePush() {
      return selectivePush;
   }

   public String getPendingComputeProfileDN() {
      return pendingComputeProfileDN;
   }

   public String getRpMoid() {
      return rpMoid;
   }

   public boolean isDedicated() {
      return poolType != null && poolType.isDedicated();
   }

   public Optional<String> getDenormalizedCN() {
      return Optional.ofNullable(displayName);
   }

   public String getNgvcDomainConnectionDN() {
      return ngvcDomainConnectionDN;
   }

   public String getAwsEncryptedWorkspaceKey() {
      return awsEncryptedWorkspaceKey;
   }

   public boolean isLinuxOnly() {
      return linuxOnly;
   }

   public boolean isIndividualManualPool() {
      return poolType == PoolType.INDIVIDUAL_VC_TYPE || poolType == PoolType.INDIVIDUAL_UNMANAGED_TYPE;
   }

   public boolean isManualPool() {
      return poolType == PoolType.MANUAL_TYPE || poolType == PoolType.MANUAL_VC_PERSISTENT_TYPE || poolType == PoolType.MANUAL_UNMANAGED_PERSISTENT_TYPE || poolType == PoolType.MANUAL_UNMANAGED_NON_PERSISTENT_TYPE;
   }

   public boolean isAwsProvisioned() {
      return poolType != null && poolType.isAwsCoreProvisioned();
   }

   public boolean isPersistent() {
      return poolType != null && poolType.isPersistent();
   }

   public int getVmMaximumCount() {
      return vmMaximumCount;
   }

   /** Whether a machine of this pool is the golden image with that id. */
   public boolean isGoldenImagePool(String goldenImageUuid) {
      return goldenImageUuid != null && members.stream().anyMatch(m -> m instanceof UnManagedMachineInformation u
            && goldenImageUuid.equals(u.getGoldenImageUuid()));
   }

   public boolean isFloatingNgvcPool() {
      return floatingNgvcPool;
   }

   public boolean isCpeRDSProvisioned() {
      return isCpeProvisioned() && isFarm();
   }

   public boolean isAutomatedInstantCloneFarm() {
      return poolType == PoolType.AUTO_INSTANT_WTS_LC_TYPE;
   }

   public String getVmProvError() {
      return vmProvError;
   }

   public java.util.List<MachineInformation> getAllMachines() {
      return new java.util.ArrayList<>(members);
   }

   public boolean isAutomatedFarm() {
      return poolType == PoolType.AUTO_WTS_LC_TYPE || poolType == PoolType.AUTO_INSTANT_WTS_LC_TYPE;
   }

   public List<String> getVmDatastores() {
      return vmDatastores;
   }

   public boolean isManualFarm() {
      return poolType == PoolType.FREE_UNMANAGED_WTS_TYPE;
   }

   public com.solbevo.vdi.desktopcontroller.Driver getDriver() {
      return driver;
   }

   public Set<VmInformation> getVms() {
      return members.stream().filter(VmInformation.class::isInstance).map(VmInformation.class::cast).collect(java.util.stream.Collectors.toSet());
   }

   public String getControllerDN() {
      return controllerDN;
   }

   public int getSupportedSessionType() {
      return supportedSessionType;
   }

   public enum TpsScope {
      VM, POOL, POD, GLOBAL
   }
   boolean markedForDelete;
   String vmResourcePool;
   SVIPersistentDiskSpec persistentDiskSpec;
   boolean useVSAN;
   String vmFolder;
   List<String> cbrcCachedDiskTypesAsList = new java.util.ArrayList<>();

   public int getVmCountByState(VmState state) {
      return (int) members.stream().filter(m -> m instanceof VmInformation vm && vm.getState() == state).count();
   }

   public boolean getMarkedForDelete() {
      return markedForDelete;
   }

   public String getVmResourcePool() {
      return vmResourcePool;
   }

   public SVIPersistentDiskSpec getPersistentDiskSpec() {
      return persistentDiskSpec;
   }

   public boolean isUseVSAN() {
      return useVSAN;
   }

   /** The DNs of the pool's machines. */
   public Set<String> getMemberDns() {
      return members.stream().map(MachineInformation::getNormalizedItemDn).collect(java.util.stream.Collectors.toSet());
   }

   /** The DNs of the pool's machines assigned to that user. */
   public Set<String> getAssignedMachinesForUser(String userSid) {
      return members.stream().filter(m -> m.getOwnerSids() != null && m.getOwnerSids().contains(userSid))
            .map(MachineInformation::getNormalizedItemDn).collect(java.util.stream.Collectors.toSet());
   }

   public Set<String> getVmNames() {
      return members.stream().map(MachineInformation::getName).collect(java.util.stream.Collectors.toSet());
   }

   public String getVmFolder() {
      return vmFolder;
   }

   public List<String> getCbrcCachedDiskTypesAsList() {
      return cbrcCachedDiskTypesAsList;
   }

   public boolean isVCManaged() {
      return poolType != null && poolType.isVcManaged();
   }
}
