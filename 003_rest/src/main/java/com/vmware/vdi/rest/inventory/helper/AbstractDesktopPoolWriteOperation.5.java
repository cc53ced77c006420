/*
 * Validates desktop pool create and update specs before they are written, rejecting bad input with
 * BadPayloadException and filling in some defaults on create specs. Create-side methods look only
 * at the incoming spec and may change it, for example by adding empty display protocol or storage
 * accelerator settings. Update-side methods also read a stored DAL partial object for the vCenter
 * id, the parent VM ids, the CBRC flag and the GRID vGPU values. Detailed rules are handed to two
 * helpers: DesktopPoolValidationHelper for pool-level settings, and InventoryValidationHelper for
 * checks tied to vCenter resources such as networks, storage accelerator support and customization
 * specs.
 */
package com.vmware.vdi.rest.inventory.helper;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The type parameters bind the concrete create, update, info and cloud-states spec classes. Update
 * checks read the pool type and source either from the I-typed stored info or from the U-typed
 * spec, depending on the method.
 */
public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4, T extends DesktopPoolCloudStatesUpdateSpec> implements DesktopPoolWriteOperation<C, U, I, T> {
   /**
    * Pool-level rule checks for display protocol, storage accelerator, blackout times and
    * regeneration days. The field is protected, so subclasses use the same instance.
    */
   protected final DesktopPoolValidationHelper desktopPoolValidationHelper;
   /**
    * Checks against vCenter inventory: NIC uniqueness, networks and labels, storage accelerator
    * support, and instant clone and sysprep customization.
    */
   private final InventoryValidationHelper inventoryValidationHelper;

   /**
    * Validates the NIC settings for create operation.
    */
   private void validateNICSettingsForCreate(DesktopPoolCreateSpec desktopPoolCreateSpec) {
      // Only automated instant clone desktopPools can have NIC settings set.
      if (desktopPoolCreateSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED &&
          desktopPoolCreateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
         // The vCenter id comes straight from the create spec because no stored pool exists yet.
         // The update path reads it from the stored object instead.
         String vcId = desktopPoolCreateSpec.getVcenterId();
         var desktopPoolProvisioningSettings = desktopPoolCreateSpec.getProvisioningSettings();
         var nics = desktopPoolCreateSpec.getNics();
         // When the NIC list is null there is nothing to check, and the method returns without
         // error. An empty list still passes through both helper calls.
         if (nics != null) {
            // All NIC ids should be unique
            var uniqueNICSet = desktopPoolCreateSpec.getNics().stream().map(DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings::getNetworkInterfaceCardId).collect(Collectors.toSet());
            // Duplicates are found by comparing sizes. For example, NIC ids a, b, a give a list
            // size of 3 and a set size of 2, and the helper receives both numbers.
            inventoryValidationHelper.validateUniqueNICs(desktopPoolCreateSpec.getNics().size(), uniqueNICSet.size());
            // Validate networks and labels
            var nicIdToLabelMap = nics.stream().map(n -> new AbstractMap.SimpleEntry<>(n.getNetworkInterfaceCardId(), getLabelNames(n))).collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));
            // getLabelNames returns an empty list rather than null, which matters because
            // Collectors.toMap rejects null values. toMap also throws IllegalStateException on a
            // repeated key, so the uniqueness check stays before it. The parent VM id comes from
            // the provisioning settings. The pending parent id is null because a new pool has
            // none.
            inventoryValidationHelper.validateNetworkingSettings(nicIdToLabelMap, vcId, desktopPoolProvisioningSettings.getHostOrClusterId(), desktopPoolProvisioningSettings.getParentVmId(), null, InventoryEnums.ResourceType.DESKTOP_POOL, nics.size());
         }
      } else {
         // Any pool that is not automated instant clone is rejected here, whether or not nics is
         // set.
         throw new BadPayloadException("inventory.desktop-pool.nics.instant.clone.only.set.error", new Object[]{"nics"});
      }
   }

   /**
    * Pool type and source come from the stored info, not the request. The vCenter id and both
    * parent VM ids come from the stored partial object, so the NIC checks run against the pool as
    * it currently exists.
    */
   private void validateNICSettingsForUpdate(I oldInfo, DALObjectStore.DALPartialObject oldPo, DesktopPoolUpdateSpec desktopPoolUpdateSpec) {
      if (oldInfo.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED &&
          oldInfo.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
         // The vCenter id is read from the stored record, not from the update spec.
         String vcId = (String) oldPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
         var desktopPoolProvisioningSettings = desktopPoolUpdateSpec.getProvisioningSettings();
         var nics = desktopPoolUpdateSpec.getNics();
         // All NIC ids should be unique
         var uniqueNICSet = desktopPoolUpdateSpec.getNics().stream().map(DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings::getNetworkInterfaceCardId).collect(Collectors.toSet());
         // This is the same list-versus-set size comparison used on create, keyed by NIC id.
         inventoryValidationHelper.validateUniqueNICs(desktopPoolUpdateSpec.getNics().size(), uniqueNICSet.size());
         // Validate networks and labels
         var nicIdToLabelMap = new HashMap<String, List<String>>();
         // The map is built with a loop and a HashMap instead of toMap. As a result, a NIC without
         // label specs maps to null rather than an empty list, and a repeated id overwrites the
         // earlier entry.
         for (var nic : nics) {
            List<String> labels = null;
            if (nic.getNetworkLabelAssignmentSpecs() != null) {
               labels = nic.getNetworkLabelAssignmentSpecs().stream().map(DesktopPoolUpdateSpec.NetworkLabelAssignmentSettings::getNetworkLabelName).collect(Collectors.toList());
            }
            nicIdToLabelMap.put(nic.getNetworkInterfaceCardId(), labels);
         }
         // The current parent VM id and the pending parent VM id are both read from the stored
         // pool and passed to the networking check, unlike create, which passes null for the
         // pending id.
         String parentVmId = (String) oldPo.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID);
         String pendingParentVmId = (String) oldPo.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID);

         // The host or cluster id still comes from the provisioning settings of the update spec.
         // The last argument is the number of NICs in the request.
         inventoryValidationHelper.validateNetworkingSettings(nicIdToLabelMap, vcId, desktopPoolProvisioningSettings.getHostOrClusterId(), parentVmId, pendingParentVmId, InventoryEnums.ResourceType.DESKTOP_POOL, nics.size());
      } else {
         // As on create, a NIC update is refused for any stored pool that is not automated instant
         // clone.
         throw new BadPayloadException("inventory.desktop-pool.nics.instant.clone.only.set.error", new Object[]{"nics"});
      }
   }

   /**
    * Turns one create-spec NIC into its label names. It returns an empty list when the label specs
    * are null or empty, so the map built from it never holds a null value.
    */
   private List<String> getLabelNames(DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings nic) {
      if (nic.getNetworkLabelAssignmentSpecs() == null || nic.getNetworkLabelAssignmentSpecs().isEmpty()) {
         return Collections.emptyList();
      }
      else {
         // Labels keep the order of the request. Repeated label names are kept because the result
         // is collected into a list.
         return nic.getNetworkLabelAssignmentSpecs().stream().map(DesktopPoolCreateSpec.NetworkLabelAssignmentSettings::getNetworkLabelName).collect(Collectors.toList());
      }
   }

   /**
    * Validates the storage accelerator settings for create operation.
    */
   private void validateStorageAcceleratorSettingsForCreate(C createSpec) {
      // The reference is held in a final local. The default object set further down is stored on
      // the spec and does not change this local.
      final var storageAcceleratorSettings = createSpec.getViewStorageAcceleratorSettings();
      // Unmanaged sources and RDS pools must not carry storage accelerator settings at all.
      if (createSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.UNMANAGED || createSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
         if (storageAcceleratorSettings != null) {
            throw new BadPayloadException("inventory.desktop-pool.view_storage_accelerator_settings.unmanaged.rds.set.error", new Object[]{"view_storage_accelerator_settings"});
         }
      } else if (storageAcceleratorSettings == null) {
         // A managed pool sent without settings gets a default object on the spec. The local
         // variable is still null, however, so the validation block below is skipped for these
         // defaults.
         createSpec.setViewStorageAcceleratorSettings(new DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings());
      }

      if (storageAcceleratorSettings != null) {
         // The false argument means no change to an existing pool. The update path passes the
         // result of comparing the request with the stored CBRC flag instead.
         desktopPoolValidationHelper.validateViewStorageAcceleratorSettings(createSpec.getSource(), storageAcceleratorSettings.isUseViewStorageAccelerator(), false);
         if (createSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            // Only automated pools check storage accelerator support on the target vCenter, using
            // the vCenter id from the spec.
            inventoryValidationHelper.validateStorageAccelerator(createSpec.getVcenterId(), storageAcceleratorSettings.isUseViewStorageAccelerator());
         }
         // Blackout times and regeneration days are checked against the source even when the
         // accelerator flag is off.
         desktopPoolValidationHelper.validateBlackoutTimesForCreate(storageAcceleratorSettings.getBlackoutTimes(), createSpec.getSource(), storageAcceleratorSettings.isUseViewStorageAccelerator());
         desktopPoolValidationHelper.validateRegenerateViewStorageAcceleratorDays(storageAcceleratorSettings.getRegenerateViewStorageAcceleratorDays(), createSpec.getSource());
      }
   }

   /**
    * This is stricter than create: a managed pool that sends no settings gets an error instead of
    * a default.
    */
   private void validateStorageAcceleratorSettingsForUpdate(U updateSpec, DALObjectStore.DALPartialObject oldPO) {
      final var storageAcceleratorSettings = updateSpec.getViewStorageAcceleratorSettings();
      if (updateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.UNMANAGED || updateSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
         if (storageAcceleratorSettings != null) {
            throw new BadPayloadException("inventory.desktop-pool.view_storage_accelerator_settings.unmanaged.rds.set.error", new Object[]{"view_storage_accelerator_settings"});
         }
      } else if (storageAcceleratorSettings == null) {
         // On update, a managed pool must send its storage accelerator settings because there is
         // no default to fall back to.
         throw new BadPayloadException("inventory.desktop-pool.view_storage_accelerator_settings.managed.unset.error", new Object[]{"view_storage_accelerator_settings"});
      }

      if (storageAcceleratorSettings != null) {
         // The third argument is true only when the requested flag differs from the stored CBRC
         // value. This tells the helper whether the flag is being toggled.
         desktopPoolValidationHelper.validateViewStorageAcceleratorSettings(updateSpec.getSource(), storageAcceleratorSettings.getUseViewStorageAccelerator(), isStorageAcceleratorUpdated(oldPO, storageAcceleratorSettings));
         if (updateSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            // The vCenter id comes from the stored pool, as in the NIC update path.
            inventoryValidationHelper.validateStorageAccelerator((String) oldPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID), storageAcceleratorSettings.getUseViewStorageAccelerator());
         }
         desktopPoolValidationHelper.validateBlackoutTimesForUpdate(storageAcceleratorSettings.getBlackoutTimes(), updateSpec.getSource(), storageAcceleratorSettings.getUseViewStorageAccelerator());
         desktopPoolValidationHelper.validateRegenerateViewStorageAcceleratorDays(storageAcceleratorSettings.getRegenerateViewStorageAcceleratorDays(), updateSpec.getSource());
      }
   }

   /**
    * Validates display protocol settings for create operation.
    * For automated and manual desktopPools, if display protocol settings are not set, default values are defined.
    */
   private void validateDisplayProtocolSettingsForCreate(C createSpec) {
      // The pool type picks the branch. Automated and manual pools are defaulted and validated,
      // while RDS pools must leave the settings out. The switch has no default case, so any other
      // type passes through unchecked.
      final DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
      final DesktopPoolEnums.DesktopPoolSource source = createSpec.getSource();
      switch (type) {
         case AUTOMATED:
         case MANUAL:
            // Because the default is set before anything is read, the checks below always see a
            // non-null settings object for these two types.
            if (createSpec.getDisplayProtocolSettings() == null) {
               createSpec.setDisplayProtocolSettings(new DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings());
            }
            final var displayProtocolSettings = createSpec.getDisplayProtocolSettings();
            // The power policy is read once from the session settings and passed to the GRID vGPU
            // check.
            final var powerPolicy = createSpec.getSessionSettings().getPowerPolicy();
            final boolean isInstantCloneEngineSource = DesktopPoolUtil.isInstantCloneEngineSource(source);
            final boolean isVirtualCenterSourced = DesktopPoolUtil.isVirtualCenterSourced(source);
            final boolean isManualDesktopPool = DesktopPoolUtil.isManualDesktopPool(type);
            final boolean isFullClone = DesktopPoolUtil.isFullClone(type, source);
            // These flags are derived once from type and source through DesktopPoolUtil. Whether
            // the pool is managed decides between the single unmanaged PCoIP check and the full
            // renderer, GPU and monitor checks.
            final boolean isManagedDesktop = DesktopPoolUtil.isManagedDesktop(type, source);

            // Session collaboration is checked for every automated or manual pool, managed or not.
            desktopPoolValidationHelper.validateSessionCollaborationEnabled(displayProtocolSettings.getDefaultDisplayProtocol(),
                                                                            displayProtocolSettings.isAllowUsersToChooseProtocol(),
                                                                            displayProtocolSettings.getSessionCollaborationEnabled());

            // Unmanaged pools get one combined check of the GPU flag, monitor count, resolution,
            // VRAM size and 3D renderer.
            if (!isManagedDesktop) {
               desktopPoolValidationHelper.validatePCOIPSettingsForUnmanagedDesktopPool(
                  displayProtocolSettings.isGridVgpusEnabled(),
                  displayProtocolSettings.getMaxNumberOfMonitors(),
                  displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                  displayProtocolSettings.getVramSizeMb(),
                  displayProtocolSettings.getRenderer3d());
            } else {
               final boolean isGridVgpuEnabled = displayProtocolSettings.isGridVgpusEnabled();

               // The final false marks this call as a create. The update path passes true.
               desktopPoolValidationHelper.validateRenderer3D(displayProtocolSettings.getDefaultDisplayProtocol(),
                                                              displayProtocolSettings.getRenderer3d(),
                                                              displayProtocolSettings.isAllowUsersToChooseProtocol(), isInstantCloneEngineSource, false);

               // The GRID vGPU check uses the vCenter id from the spec together with the power
               // policy read above.
               desktopPoolValidationHelper.validateGridGPUsEnabled(displayProtocolSettings.isGridVgpusEnabled(),
                                                                   displayProtocolSettings.getRenderer3d(), isInstantCloneEngineSource,
                                                                   powerPolicy, createSpec.getVcenterId());

               // With GRID vGPU enabled, only the combined PCoIP check runs. Otherwise the monitor
               // count, resolution and VRAM are each checked separately.
               if (isGridVgpuEnabled) {
                  desktopPoolValidationHelper.validatePCOIPWhenGridVgpuEnabled(displayProtocolSettings.getMaxNumberOfMonitors(), displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                        displayProtocolSettings.getVramSizeMb());
               } else {
                  desktopPoolValidationHelper.validateMaxNumMonitors(displayProtocolSettings.getMaxNumberOfMonitors(),
                                                                     displayProtocolSettings.getRenderer3d(),
                                                                     displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                                                                     isInstantCloneEngineSource);

                  desktopPoolValidationHelper.validateMaxResolutionOfAnyOneMonitor(displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                                                                                   displayProtocolSettings.getDefaultDisplayProtocol(),
                                                                                   displayProtocolSettings.getRenderer3d(),
                                                                                   displayProtocolSettings.isAllowUsersToChooseProtocol(), isManualDesktopPool,
                                                                                   isVirtualCenterSourced, isFullClone, isInstantCloneEngineSource);

                  desktopPoolValidationHelper.validateVramSizeMb(displayProtocolSettings.getRenderer3d(), displayProtocolSettings.getVramSizeMb(), isInstantCloneEngineSource);
               }
            }
            break;
         case RDS:
            // RDS pools must not send display protocol settings. A null value is accepted, and
            // nothing is defaulted.
            if (createSpec.getDisplayProtocolSettings() != null) {
               throw new BadPayloadException("inventory.desktop-pool.display_protocol_settings.rds.set.error", new Object[]{"display_protocol_settings"});
            }
            break;
      }
   }

   /**
    * Validate display protocol settings for update.
    * For managed desktopPools the GRID vGPU flag and vGPU profile are taken from the stored desktop pool.
    */
   private void validateAndInitDisplayProtocolSettingsForUpdate(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject oldPo) {
      // Unlike create, nothing is defaulted here. Missing settings or a null session collaboration
      // flag cause an error, and for managed pools the GRID fields are overwritten with stored
      // values.
      var displayProtocolSettings = desktopPoolUpdateSpec.getDisplayProtocolSettings();
      final DesktopPoolEnums.DesktopPoolType type = desktopPoolUpdateSpec.getType();
      final DesktopPoolEnums.DesktopPoolSource source = desktopPoolUpdateSpec.getSource();
      switch (type) {
         case AUTOMATED:
         case MANUAL:
            // Automated and manual pools must send their display protocol settings again on every
            // update.
            if (displayProtocolSettings == null) {
               throw new BadPayloadException("inventory.desktop-pool.display_protocol_settings.automated.manual.unset.error", new Object[]{"display_protocol_settings"});
            }
            final var powerPolicy = desktopPoolUpdateSpec.getSessionSettings().getPowerPolicy();
            final boolean isInstantCloneEngineSource = DesktopPoolUtil.isInstantCloneEngineSource(source);
            final boolean isVirtualCenterSourced = DesktopPoolUtil.isVirtualCenterSourced(source);
            final boolean isManualDesktopPool = DesktopPoolUtil.isManualDesktopPool(type);
            final boolean isFullClone = DesktopPoolUtil.isFullClone(type, source);
            final boolean isManagedDesktop = DesktopPoolUtil.isManagedDesktop(type, source);
            // The flag is a nullable Boolean, and the update path applies no default, so null is
            // rejected before the collaboration rule runs.
            if (displayProtocolSettings.getSessionCollaborationEnabled() == null) {
               throw new BadPayloadException("inventory.desktop-pool.session_collaboration_enabled.automated.manual.unset.error", new Object[]{"session_collaboration_enabled"});
            }

            desktopPoolValidationHelper.validateSessionCollaborationEnabled(displayProtocolSettings.getDefaultDisplayProtocol(),
                                                                            displayProtocolSettings.getAllowUsersToChooseProtocol(),
                                                                            displayProtocolSettings.getSessionCollaborationEnabled());

            if (!isManagedDesktop) {
               desktopPoolValidationHelper.validatePCOIPSettingsForUnmanagedDesktopPool(
                  displayProtocolSettings.isGridVgpusEnabled(),
                  displayProtocolSettings.getMaxNumberOfMonitors(),
                  displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                  displayProtocolSettings.getVramSizeMb(),
                  displayProtocolSettings.getRenderer3d());
            } else {
               // for update operation we do not support changing the value of the GRID vGPUs Feature flag and GRID vGPUs Profile setting,
               // so the stored values replace whatever was sent
               displayProtocolSettings.setGridVgpusEnabled((Boolean) oldPo.get(DesktopPoolEntityDefinition.GRID_VGPUS_ENABLED));
               // The stored vGPU profile is copied in as well, so any profile sent in the request
               // is discarded.
               displayProtocolSettings.setVgpuGridProfile((String) oldPo.get(DesktopPoolEntityDefinition.VGPU_GRID_PROFILE));
               // This is read back after the overwrite, so it reflects the stored flag rather than
               // the request.
               final boolean isGridVgpuEnabled = displayProtocolSettings.isGridVgpusEnabled();

               // true marks this call as an update, in contrast to the false passed on create.
               desktopPoolValidationHelper.validateRenderer3D(displayProtocolSettings.getDefaultDisplayProtocol(),
                                                              displayProtocolSettings.getRenderer3d(),
                                                              displayProtocolSettings.getAllowUsersToChooseProtocol(), isInstantCloneEngineSource, true);

               desktopPoolValidationHelper.validateGridGPUsEnabled(displayProtocolSettings.isGridVgpusEnabled(),
                                                                   displayProtocolSettings.getRenderer3d(), isInstantCloneEngineSource,
                                                                   powerPolicy, desktopPoolUpdateSpec.getVcenterId());

               if (isGridVgpuEnabled) {
                  desktopPoolValidationHelper.validatePCOIPWhenGridVgpuEnabled(displayProtocolSettings.getMaxNumberOfMonitors(), displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                        displayProtocolSettings.getVramSizeMb());
               } else {
                  // The update-specific helpers take the whole settings object instead of separate
                  // fields.
                  desktopPoolValidationHelper.validateMaxNumMonitorsForUpdate(displayProtocolSettings, isInstantCloneEngineSource);

                  desktopPoolValidationHelper.validateMaxResolutionOfAnyOneMonitorForUpdate(displayProtocolSettings, isManualDesktopPool, isVirtualCenterSourced, isFullClone, isInstantCloneEngineSource);

                  desktopPoolValidationHelper.validateVramSizeMbForUpdate(displayProtocolSettings, isInstantCloneEngineSource);
               }
            }
            break;
         case RDS:
            // Same rule as on create: RDS pools must leave display protocol settings null.
            if (displayProtocolSettings != null) {
               throw new BadPayloadException("inventory.desktop-pool.display_protocol_settings.rds.set.error", new Object[]{"display_protocol_settings"});
            }
            break;
      }
   }

   /**
    * Reports whether the requested accelerator flag differs from the stored CBRC flag.
    */
   private boolean isStorageAcceleratorUpdated(DALObjectStore.DALPartialObject oldPO, DesktopPoolUpdateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings) {
      // This is an XOR of two unboxed booleans. A stored true with a requested false gives true,
      // meaning a change; a stored true with a requested true gives false.
      return ((Boolean) oldPO.get(DesktopPoolEntityDefinition.CBRC_ENABLE)) ^ storageAcceleratorSettings.getUseViewStorageAccelerator();
   }

   /**
    * Checks the customization settings of a create spec: first a source-dependent rule check, then
    * inventory lookups chosen by source and customization type.
    */
   private void validateCustomizationSettingsForCreate(C desktopPoolCreateSpec) {
      var customizationSettings = desktopPoolCreateSpec.getCustomizationSettings();
      // The rule check covers customization type, domain account, AD container RDN and the
      // power-on flag, and it runs before any inventory lookup.
      validateCustomizationSettings(desktopPoolCreateSpec.getSource(), customizationSettings.getCustomizationType(),
         customizationSettings.getInstantCloneDomainAccountId(), customizationSettings.getAdContainerRDN(),
         customizationSettings.getDoNotPowerOnVMsAfterCreation());

      // Instant clone sources always reach the domain account and AD container check. Other
      // sources reach it only when AD binding is enabled for their customization type and
      // container. The second argument passed to the helper is null on create.
      if (DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolCreateSpec.getSource()) || isAdBindingEnabledForDesktopPool(desktopPoolCreateSpec.getSource(), customizationSettings.getCustomizationType(),
            customizationSettings.getAdContainerRDN())) {
         inventoryValidationHelper.validateICCustomizationSettings(customizationSettings.getInstantCloneDomainAccountId(), null,
            customizationSettings.getAdContainerRDN());
      }

      // Only sysprep customization has its spec checked against vCenter, along with the parent VM
      // and VM template ids from the provisioning settings.
      if (customizationSettings.getCustomizationType() == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP) {
         inventoryValidationHelper.validateCustomizationSpec(desktopPoolCreateSpec.getVcenterId(), customizationSettings.getSysprepCustomizationSpecId(),
            desktopPoolCreateSpec.getProvisioningSettings().getParentVmId(), desktopPoolCreateSpec.getProvisioningSettings().getVmTemplateId());
      }
   }

}
