package com.solbevo.vdi.rest.inventory.helper;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.springframework.util.CollectionUtils;

/**
 * Performs common DesktopPool create & update validations and other common operations
 */
public abstract class AbstractDesktopPoolWriteOperation
      <C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4>
      implements DesktopPoolWriteOperation<C, U, I> {

   private final InventoryValidationHelper inventoryValidationHelper;
   protected final DesktopPoolValidationHelper desktopPoolValidationHelper;

   /**
    * Validates session settings on update. Type and source come from the request, but user
    * assignment comes from the stored pool object. The trailing true passed to each helper marks
    * the update path.
    */
   private void validateSessionSettingsForUpdate(U updateSpec, DALObjectStore.DALPartialObject oldPO,
         boolean hasAssociatedGAE) {

      DesktopPoolUpdateSpec.DesktopPoolSessionSettings sessionSettings = updateSpec.getSessionSettings();

      DesktopPoolEnums.DesktopPoolType type = updateSpec.getType();
      DesktopPoolEnums.DesktopPoolSource source = updateSpec.getSource();

      switch (type) {
         case AUTOMATED:
         case MANUAL:
            // Automated and manual pools must carry session settings on update. RDS pools must not
            // carry them at all.
            if (sessionSettings == null) {
               throw new BadPayloadException("inventory.desktop-pool.session_settings.automated.manual.unset.error",
                     new Object[]{"session_settings"});
            }

            boolean isInstantCloneSource = DesktopPoolUtil.isInstantCloneEngineSource(source);

            // The floating check uses the assignment stored on the existing pool, not a value from
            // the request.
            boolean isFloating = (DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == oldPO
                  .get(DesktopPoolEntityDefinition.USER_ASSIGNMENT));
            boolean isSpecifiedNaming =
                  (DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED == updateSpec.getNamingMethod());

            boolean isManagedDesktop = DesktopPoolUtil.isManagedDesktop(type, source);

            boolean isAutomatedDesktop = DesktopPoolUtil.isAutomatedDesktopPool(type);

            // when session type is given in update request it is used
            // otherwise, use the session type of the old pool
            DesktopPoolEnums.DesktopPoolSessionType sessionType = updateSpec.getSessionType();
            // An update that omits the session type is validated against the session type stored
            // on the pool. Rules that depend on it, such as multiple sessions per user and logoff
            // timeout, still apply.
            if (sessionType == null) {
               sessionType = (DesktopPoolEnums.DesktopPoolSessionType) (oldPO
                     .get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE));
            }

            desktopPoolValidationHelper.validateDeleteOrRefreshMachineAfterLogOff(
                  isAutomatedDesktop, isInstantCloneSource, isFloating, isSpecifiedNaming,
                  sessionSettings.getDeleteOrRefreshMachineAfterLogoff(), true);
            desktopPoolValidationHelper.validatePowerPolicy(isInstantCloneSource, isFloating,
                  isManagedDesktop, sessionSettings.getPowerPolicy(), true);
            desktopPoolValidationHelper.validateAllowMultipleSessionsPerUser(
                  sessionSettings.getAllowMultipleSessionsPerUser(), isFloating, sessionType);
            desktopPoolValidationHelper.validateRefreshOsDiskAfterLogoff(
                  sessionSettings.getRefreshOsDiskAfterLogoff(), isFloating, isInstantCloneSource,
                  true);
            desktopPoolValidationHelper.validateLogOffAfterTimeout(
                  sessionSettings.getLogoffAfterTimeout(), sessionType, isManagedDesktop, true);
            desktopPoolValidationHelper.validateAllowUsersToResetMachine(isManagedDesktop,
                  sessionSettings.getAllowUsersToResetMachines(), true);
            desktopPoolValidationHelper.validateSessionTimeoutPolicy(
                  sessionSettings.getSessionTimeoutPolicy(), hasAssociatedGAE, isManagedDesktop, true,
                  sessionType);
            break;
         case RDS:
            if (sessionSettings != null) {
               throw new BadPayloadException("inventory.desktop-pool.session_settings.rds.set.error",
                     new Object[]{"session_settings"});
            }
            break;
      }


   }

   /**
    * Validates storage settings on create. Storage settings are accepted only for automated pools.
    * A non-automated create that supplies them is rejected here, before any datastore checks run.
    */
   private void validateStorageSettingsForCreate(DesktopPoolCreateSpec desktopPoolCreateSpec) {
      if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
         throw new BadPayloadException("inventory.desktop-pool.storage_settings.automated.only.set.error",
               new Object[]{"storage_settings"});
      }
      DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings =
            desktopPoolCreateSpec.getProvisioningSettings();
      DesktopPoolCreateSpec.DesktopPoolStorageSettings storageSettings = desktopPoolCreateSpec.getStorageSettings();
      String vcId = desktopPoolCreateSpec.getVcenterId();
      boolean useVSAN = storageSettings.getUseVsan();
      boolean isUseSeparateDatastoresReplicaAndOsDisks =
            storageSettings.isUseSeparateDatastoresReplicaAndOsDisks();

      // Separate replica and OS disk datastores are rejected for vCenter-sourced pools.
      if (DesktopPoolUtil.isVirtualCenterSourced(desktopPoolCreateSpec.getSource())
            && (isUseSeparateDatastoresReplicaAndOsDisks)) {
         throw new BadPayloadException(
               "inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.instant.clone.only.set.error",
               new Object[]{"use_separate_datastores_replica_and_os_disks"});
      }

      // Both null and empty datastore lists are rejected with the same error.
      if (CollectionUtils.isEmpty(storageSettings.getDatastores())) {
         throw new BadPayloadException("inventory.datastores.empty", new Object[]{"datastores"});
      }

      // distinct keeps the first occurrence of each id in request order. Later code relies on this
      // when it takes the first id.
      List<String> standardDatastoreIds =
            storageSettings.getDatastores().stream().map(ds -> ds.getDatastoreId()).distinct()
                  .collect(Collectors.toList());
      // A size mismatch means repeated ids. For example, entries [a, b, a] reduce to two distinct
      // ids, and 3 > 2 raises the duplicate error.
      if (storageSettings.getDatastores().size() > standardDatastoreIds.size()) {
         throw new BadPayloadException("inventory.datastores.duplicate.error", null);
      }

      // validate reclaim vm disk space usage
      desktopPoolValidationHelper.validateSpaceReclamationSettings(
            desktopPoolCreateSpec.getSource(), storageSettings.getReclaimVmDiskSpace(), useVSAN,
            desktopPoolCreateSpec.getUserAssignment(), isUseSeparateDatastoresReplicaAndOsDisks,
            false);

      // validate sdrs clusters and subdisks
      List<DesktopPoolCreateSpec.DesktopPoolDatastoreSettings> datastoreSettingsList = storageSettings.getDatastores();
      // A single datastore flagged as an SDRS cluster switches the whole pool to cluster
      // validation below. A null flag counts as false.
      boolean sdrsClusterEnabled = datastoreSettingsList.stream()
            .anyMatch(datastoreSettings -> Boolean.TRUE.equals(datastoreSettings.getSdrsCluster()));

      // Support multiple datastores with SDRS Cluster enabled only for Instant Clone
      validateDatastoresForFullCloneDesktopPool(desktopPoolCreateSpec.getSource(),
            sdrsClusterEnabled, datastoreSettingsList.size());

      // validate the SDRS cluster flag of each datastore against the pool source
      datastoreSettingsList.stream()
            .forEach(datastoreSettings -> desktopPoolValidationHelper.validateSDRSCluster(
                  desktopPoolCreateSpec.getSource(), datastoreSettings.getSdrsCluster()));


      // With SDRS enabled, only the first distinct datastore id is checked against the host or
      // cluster. Multiple datastores with SDRS are already rejected for vCenter-sourced pools.
      if (sdrsClusterEnabled) {
         inventoryValidationHelper.validateDatastoreClusterSettings(vcId,
               provisioningSettings.getHostOrClusterId(), standardDatastoreIds.get(0));
      } else {
         inventoryValidationHelper.validateDatastoreSettings(vcId,
               provisioningSettings.getHostOrClusterId(), standardDatastoreIds,
               storageSettings.getReplicaDiskDatastoreId(), useVSAN,
               isUseSeparateDatastoresReplicaAndOsDisks,
               InventoryEnums.ResourceType.DESKTOP_POOL,
               storageSettings.getReclaimVmDiskSpace());
      }
   }

   /**
    * Validates storage settings on update. Type, source, user assignment and vCenter id are taken
    * from the existing pool info, not from the update request.
    */
   private void validateStorageSettingsForUpdate(DesktopPoolUpdateSpec desktopPoolUpdateSpec,
         I oldInfo, DALObjectStore.DALPartialObject oldPo) {
      if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
         throw new BadPayloadException("inventory.desktop-pool.storage_settings.automated.only.set.error",
               new Object[]{"storage_settings"});
      }

      // On update, a vCenter-sourced pool must leave the separate-datastores flag unset. An
      // instant clone pool must state it explicitly.
      if ((oldInfo.getSource() == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) && desktopPoolUpdateSpec
            .getStorageSettings().getUseSeparateDatastoresReplicaAndOsDisks() != null) {
         throw new BadPayloadException(
               "inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.full.clone.set.error",
               new Object[]{"use_separate_datastores_replica_and_os_disks"});
      }

      if ((oldInfo.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) && desktopPoolUpdateSpec
            .getStorageSettings().getUseSeparateDatastoresReplicaAndOsDisks() == null) {
         throw new BadPayloadException(
               "inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.instant.clone.unset.error",
               new Object[]{"use_separate_datastores_replica_and_os_disks"});
      }


      DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings =
            desktopPoolUpdateSpec.getProvisioningSettings();
      DesktopPoolUpdateSpec.DesktopPoolStorageSettings storageSettings = desktopPoolUpdateSpec.getStorageSettings();
      String vcId = oldInfo.getVcenterId();
      Boolean useVSAN = storageSettings.getUseVsan();
      // A null flag is treated as false from here on.
      boolean isUseSeparateDatastoresReplicaAndOsDisks =
            Boolean.TRUE.equals(storageSettings.getUseSeparateDatastoresReplicaAndOsDisks());

      if (CollectionUtils.isEmpty(storageSettings.getDatastores())) {
         throw new BadPayloadException("inventory.datastores.empty", new Object[]{"datastores"});
      }

      // Same dedup as create. Request order is kept, so index 0 is the first datastore listed.
      List<String> standardDatastoreIds =
            storageSettings.getDatastores().stream().map(ds -> ds.getDatastoreId()).distinct()
                  .collect(Collectors.toList());
      // Any repeated datastore id is rejected, for example [a, a] gives 2 > 1.
      if (storageSettings.getDatastores().size() > standardDatastoreIds.size()) {
         throw new BadPayloadException("inventory.datastores.duplicate.error", null);
      }

      // validate reclaim vm disk space usage
      desktopPoolValidationHelper.validateSpaceReclamationSettings(oldInfo.getSource(),
            storageSettings.getReclaimVmDiskSpace(), useVSAN, oldInfo.getUserAssignment(),
            isUseSeparateDatastoresReplicaAndOsDisks, true);


      // validate sdrs clusters and subdisks
      List<DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings> datastoreSettingsList =
            storageSettings.getDatastores();
      // A null SDRS flag counts as false.
      boolean sdrsClusterEnabled = datastoreSettingsList.stream()
            .anyMatch(datastoreSettings -> Boolean.TRUE.equals(datastoreSettings.getSdrsCluster()));

      // Support multiple datastores with SDRS Cluster enabled only for Instant Clone
      validateDatastoresForFullCloneDesktopPool(oldInfo.getSource(), sdrsClusterEnabled,
            datastoreSettingsList.size());

      // The change flags are computed against the stored pool info. The helper can then decide,
      // using the stored object, whether each kind of change is permitted.
      boolean datastoreChanged = isDatastoreChanged(
            oldInfo.getStorageSettings().getDatastores(), datastoreSettingsList);

      // Both sides are normalised to plain booleans, so null and false compare as equal and count
      // as no change.
      boolean useSeparateDatastoresReplicaAndOSDisksChanged =
            isUseSeparateDatastoresReplicaAndOSDisksChanged(
                  Boolean.TRUE.equals(oldInfo.getStorageSettings()
                        .getUseSeparateDatastoresReplicaAndOsDisks()),
                  Boolean.TRUE.equals(isUseSeparateDatastoresReplicaAndOsDisks));

      boolean replicaDiskDatastoreIdChanged = isReplicaDatastoreChanged(
            oldInfo.getStorageSettings().getReplicaDiskDatastoreId(),
            storageSettings.getReplicaDiskDatastoreId());
      desktopPoolValidationHelper.validateDatastoreSettingsForUpdate(
            oldInfo.getSource(), oldPo, datastoreChanged,
            useSeparateDatastoresReplicaAndOSDisksChanged,
            replicaDiskDatastoreIdChanged);

      // validate the SDRS cluster flag of each datastore against the pool source
      datastoreSettingsList.stream()
            .forEach(datastoreSettings -> desktopPoolValidationHelper.validateSDRSCluster(
                  oldInfo.getSource(), datastoreSettings.getSdrsCluster()));


      // As on create, only the first distinct datastore id is used for SDRS cluster validation.
      if (sdrsClusterEnabled) {
         inventoryValidationHelper.validateDatastoreClusterSettings(vcId,
               provisioningSettings.getHostOrClusterId(), standardDatastoreIds.get(0));
      } else {
         inventoryValidationHelper.validateDatastoreSettings(vcId,
               provisioningSettings.getHostOrClusterId(), standardDatastoreIds,
               storageSettings.getReplicaDiskDatastoreId(), useVSAN,
               isUseSeparateDatastoresReplicaAndOsDisks,
               InventoryEnums.ResourceType.DESKTOP_POOL,
               storageSettings.getReclaimVmDiskSpace());
      }
   }

   /**
    * Rejects SDRS with more than one datastore, but only for vCenter-sourced pools. Instant clone
    * pools may combine SDRS with several datastores.
    */
   private void validateDatastoresForFullCloneDesktopPool(
         DesktopPoolEnums.DesktopPoolSource source, boolean sdrsClusterEnabled,
         int numOfDatastores) {
      if (sdrsClusterEnabled && source == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER
            && numOfDatastores > 1) {
         throw new BadPayloadException(
               "inventory.desktop-pool.sdrs_cluster.multiple.datastores.unsupported.error",
               new Object[]{"datastores", "sdrs_cluster", Boolean.valueOf(true)});
      }
   }

   /**
    * NIC settings are allowed only for automated instant clone pools. A null NIC list then skips
    * all networking checks.
    */
   private void validateNICSettingsForCreate(DesktopPoolCreateSpec desktopPoolCreateSpec) {
      if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.AUTOMATED
            || desktopPoolCreateSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
         throw new BadPayloadException("inventory.desktop-pool.nics.instant.clone.only.set.error",
               new Object[]{"nics"});
      }

      String vcId = desktopPoolCreateSpec.getVcenterId();
      DesktopPoolCreateSpec.DesktopPoolProvisioningSettings desktopPoolProvisioningSettings =
            desktopPoolCreateSpec.getProvisioningSettings();

      List<DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings> nics = desktopPoolCreateSpec.getNics();
      if (nics != null) {
         Set<String> uniqueNICSet = nics.stream()
               .map(n -> n.getNetworkInterfaceCardId())
               .collect(Collectors.toSet());

         // Uniqueness must be checked before building the map. Collectors.toMap throws
         // IllegalStateException on a duplicate key.
         inventoryValidationHelper.validateUniqueNICs(nics.size(), uniqueNICSet.size());
         // create NICId and list of labels map
         Map<String, List<String>> nicIdToLabelMap =
               nics.stream().map(nicSetting -> new AbstractMap.SimpleEntry<>(
                     nicSetting.getNetworkInterfaceCardId(), getLabelNames(nicSetting))).collect(
                     Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));

         // On create there is no pending parent VM, so null is passed for it. The parent VM comes
         // from the request.
         inventoryValidationHelper.validateNetworkingSettings(nicIdToLabelMap, vcId,
               desktopPoolProvisioningSettings.getHostOrClusterId(),
               desktopPoolProvisioningSettings.getParentVmId(), null, InventoryEnums.ResourceType.DESKTOP_POOL,
               nics.size());
      }


   }

   /**
    * Validates NICs on update. The vCenter id and both parent VM ids are read from the stored pool
    * object, not from the request.
    */
   private void validateNICSettingsForUpdate(I oldInfo, DALObjectStore.DALPartialObject oldPo,
         DesktopPoolUpdateSpec desktopPoolUpdateSpec) {
      if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.AUTOMATED
            || oldInfo.getSource() != DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
         throw new BadPayloadException("inventory.desktop-pool.nics.instant.clone.only.set.error",
               new Object[]{"nics"});
      }

      String vcId = (String) oldPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
      DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings desktopPoolProvisioningSettings =
            desktopPoolUpdateSpec.getProvisioningSettings();

      List<DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings> nics = desktopPoolUpdateSpec.getNics();

      // The count of distinct NIC ids is compared with the list size to detect duplicates. On this
      // path a HashMap is filled, and a repeated id would simply overwrite the earlier entry.
      Set<String> uniqueNICSet =
            nics.stream().map(n -> n.getNetworkInterfaceCardId()).collect(Collectors.toSet());
      inventoryValidationHelper.validateUniqueNICs(nics.size(), uniqueNICSet.size());

      // create NICId and list of labels map
      Map<String, List<String>> nicIdToLabelMap = new HashMap<>();
      for (DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings nic : nics) {
         // A NIC without label assignments maps to null here. The create path maps it to an empty
         // list instead.
         List<String> labels = null;
         if (nic.getNetworkLabelAssignmentSpecs() != null) {
            labels = nic.getNetworkLabelAssignmentSpecs().stream()
                  .map(DesktopPoolUpdateSpec.NetworkLabelAssignmentSettings::getNetworkLabelName)
                  .collect(Collectors.toList());
         }
         nicIdToLabelMap.put(nic.getNetworkInterfaceCardId(), labels);
      }

      // Both the current and the pending parent VM ids are passed. Networking can then be
      // validated against a parent VM change that is still in progress.
      String parentVmId =
            (String) oldPo.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID);
      String pendingParentVmId =
            (String) oldPo.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID);

      inventoryValidationHelper.validateNetworkingSettings(nicIdToLabelMap, vcId,
            desktopPoolProvisioningSettings.getHostOrClusterId(), parentVmId, pendingParentVmId,
            InventoryEnums.ResourceType.DESKTOP_POOL, nics.size());
   }

   /**
    * Get label names for the nic settings
    */
   private List<String> getLabelNames(DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings nic) {
      // Null and empty label assignments both yield an empty list.
      if (nic.getNetworkLabelAssignmentSpecs() != null
            && !nic.getNetworkLabelAssignmentSpecs().isEmpty()) {
         return nic.getNetworkLabelAssignmentSpecs().stream()
               .map(DesktopPoolCreateSpec.NetworkLabelAssignmentSettings::getNetworkLabelName)
               .collect(Collectors.toList());
      }
      return Collections.emptyList();
   }

   /**
    * Validates storage accelerator settings on create. Settings are rejected for unmanaged or RDS
    * pools. For other pools a default settings object is attached to the spec when none was
    * supplied.
    */
   private void validateStorageAcceleratorSettingsForCreate(C createSpec) {
      DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings =
            createSpec.getViewStorageAcceleratorSettings();

      if (createSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.UNMANAGED
            || createSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
         if (storageAcceleratorSettings != null) { // if it exists, throw error
            throw new BadPayloadException(
                  "inventory.desktop-pool.view_storage_accelerator_settings.unmanaged.rds.set.error",
                  new Object[]{"view_storage_accelerator_settings"});
         }
      } else { // If Storage Accelerator Settings is not found create default
         // settings
         if (storageAcceleratorSettings == null) {
            // The default is stored on the spec only. The local variable keeps the value read
            // earlier, so the checks below run only for settings the caller supplied.
            createSpec.setViewStorageAcceleratorSettings(
                  new DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings());
         }
      }

      if (storageAcceleratorSettings != null) {

         desktopPoolValidationHelper.validateViewStorageAcceleratorSettings(createSpec.getSource(),
               storageAcceleratorSettings.isUseViewStorageAccelerator(), false);

         // Ensure storage accelerator is only set to true if the vcenter supports it
         if (createSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            // Only automated pools are checked against vCenter support for the storage
            // accelerator.
            inventoryValidationHelper.validateStorageAccelerator(createSpec.getVcenterId(),
                  storageAcceleratorSettings.isUseViewStorageAccelerator());
         }
         // validate rules for blackout times
         desktopPoolValidationHelper.validateBlackoutTimesForCreate(
               storageAcceleratorSettings.getBlackoutTimes(), createSpec.getSource(),
               storageAcceleratorSettings.isUseViewStorageAccelerator());

         // The regenerate interval is validated against the pool source regardless of whether the
         // accelerator is enabled.
         desktopPoolValidationHelper.validateRegenerateViewStorageAcceleratorDays(
               storageAcceleratorSettings.getRegenerateViewStorageAcceleratorDays(),
               createSpec.getSource());
      }
   }

}
