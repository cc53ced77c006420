package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

/*
 * Validation helpers that check storage accelerator, display protocol and customization
 * settings when a desktop pool is created or updated.
 */
public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4> implements DesktopPoolWriteOperation<C,U, I> {


    protected final DesktopPoolValidationHelper desktopPoolValidationHelper;
    private final InventoryValidationHelper inventoryValidationHelper;


    /**
     * Checks storage accelerator settings on update against the pool's source, its type and its
     * stored state.
     */
    private void validateStorageAcceleratorSettingsForUpdate(U updateSpec, DALObjectStore.DALPartialObject oldPO) {
        final DesktopPoolUpdateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings = updateSpec.getViewStorageAcceleratorSettings();

        // A pool must carry storage accelerator settings exactly when it is not UNMANAGED, not RDS
        // and not AWS_CORE. A missing block on the first kind and a supplied block on the other
        // kinds are rejected with different message keys.
        if (!(updateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.UNMANAGED
                || updateSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS
                || updateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.AWS_CORE) && storageAcceleratorSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.view_storage_accelerator_settings.managed.unset.error",
                    new Object[]{"view_storage_accelerator_settings"});
        } else if ((updateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.UNMANAGED
                || updateSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS
                || updateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.AWS_CORE) && storageAcceleratorSettings != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.view_storage_accelerator_settings.unmanaged.rds.set.error",
                    new Object[]{"view_storage_accelerator_settings"});
        }

        if (storageAcceleratorSettings != null) {
            // The last argument tells the helper whether the accelerator is being switched on or
            // off compared with the stored pool, not merely whether it is set.
            desktopPoolValidationHelper.validateViewStorageAcceleratorSettings(
                    updateSpec.getSource(), storageAcceleratorSettings.getUseViewStorageAccelerator(),
                    isStorageAcceleratorUpdated(oldPO, storageAcceleratorSettings));
            // Only AUTOMATED pools check the accelerator against their vCenter. The vCenter id is
            // read from the stored pool, not from the request.
            if (updateSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
                inventoryValidationHelper.validateStorageAccelerator((String) oldPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID),
                        storageAcceleratorSettings.getUseViewStorageAccelerator());
            }

            desktopPoolValidationHelper.validateBlackoutTimesForUpdate(storageAcceleratorSettings.getBlackoutTimes(),
                    updateSpec.getSource(), storageAcceleratorSettings.getUseViewStorageAccelerator());

            desktopPoolValidationHelper.validateRegenerateViewStorageAcceleratorDays(
                    storageAcceleratorSettings.getRegenerateViewStorageAcceleratorDays(), updateSpec.getSource());
        }
    }

    private void validateDisplayProtocolSettingsForCreate(C createSpec) {
        final DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
        final DesktopPoolEnums.DesktopPoolSource source = createSpec.getSource();
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                if (createSpec.getDisplayProtocolSettings() == null) {
                    // On create, AUTOMATED and MANUAL pools with no display settings get a default
                    // object stored back into the spec. The checks below then run against its
                    // default values and never against null.
                    createSpec.setDisplayProtocolSettings(new DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings());
                }

                final DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings =
                        createSpec.getDisplayProtocolSettings();

                // Requires session settings to be present on create, otherwise this throws
                // NullPointerException.
                final DesktopPoolEnums.DesktopPoolPowerPolicy powerPolicy =
                        createSpec.getSessionSettings().getPowerPolicy();

                final boolean isInstantCloneEngineSource = DesktopPoolUtil.isInstantCloneEngineSource(source);
                final boolean isVirtualCenterSourced = DesktopPoolUtil.isVirtualCenterSourced(source);
                final boolean isManualDesktopPool = DesktopPoolUtil.isManualDesktopPool(type);
                final boolean isFullClone = DesktopPoolUtil.isFullClone(type, source);
                final boolean isManagedDesktop = DesktopPoolUtil.isManagedDesktop(type, source);

                desktopPoolValidationHelper.validateSessionCollaborationEnabled(displayProtocolSettings.getDefaultDisplayProtocol(),
                        displayProtocolSettings.isAllowUsersToChooseProtocol(),
                        displayProtocolSettings.getSessionCollaborationEnabled());

                // Managed pools get renderer and GPU checks. Unmanaged pools get one combined
                // check of the same fields instead.
                if (isManagedDesktop) {
                    final boolean isGridVgpuEnabled = displayProtocolSettings.isGridVgpusEnabled();

                    desktopPoolValidationHelper.validateRenderer3D(displayProtocolSettings.getDefaultDisplayProtocol(),
                            displayProtocolSettings.getRenderer3d(), displayProtocolSettings.isAllowUsersToChooseProtocol(),
                            isInstantCloneEngineSource, false);

                    desktopPoolValidationHelper.validateGridGPUsEnabled(displayProtocolSettings.isGridVgpusEnabled(),
                            displayProtocolSettings.getRenderer3d(), isInstantCloneEngineSource, powerPolicy,
                            createSpec.getVcenterId());

                    // With Grid vGPU on, monitor count, resolution and VRAM go through one
                    // combined check. With it off, each is checked separately against the 3D
                    // renderer.
                    if (isGridVgpuEnabled) {
                        desktopPoolValidationHelper.validatePCOIPWhenGridVgpuEnabled(
                                displayProtocolSettings.getMaxNumberOfMonitors(),
                                displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                                displayProtocolSettings.getVramSizeMb());
                    } else {
                        desktopPoolValidationHelper.validateMaxNumMonitors(displayProtocolSettings.getMaxNumberOfMonitors(),
                                displayProtocolSettings.getRenderer3d(), displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                                isInstantCloneEngineSource);

                        desktopPoolValidationHelper.validateMaxResolutionOfAnyOneMonitor(
                                displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                                displayProtocolSettings.getDefaultDisplayProtocol(), displayProtocolSettings.getRenderer3d(),
                                displayProtocolSettings.isAllowUsersToChooseProtocol(),
                                isManualDesktopPool, isVirtualCenterSourced, isFullClone, isInstantCloneEngineSource);

                        desktopPoolValidationHelper.validateVramSizeMb(displayProtocolSettings.getRenderer3d(),
                                displayProtocolSettings.getVramSizeMb(), isInstantCloneEngineSource);
                    }
                } else {
                    desktopPoolValidationHelper.validatePCOIPSettingsForUnmanagedDesktopPool(displayProtocolSettings.isGridVgpusEnabled(),
                            displayProtocolSettings.getMaxNumberOfMonitors(), displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                            displayProtocolSettings.getVramSizeMb(), displayProtocolSettings.getRenderer3d());
                }
                break;
            case RDS:
                // RDS pools must not carry display protocol settings at all, on create or on
                // update.
                if (createSpec.getDisplayProtocolSettings() != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.display_protocol_settings.rds.set.error",
                            new Object[]{"display_protocol_settings"});
                }
                break;
            default:
                break;
        }
    }

    private void validateAndInitDisplayProtocolSettingsForUpdate(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject oldPo) {
        final DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings =
                desktopPoolUpdateSpec.getDisplayProtocolSettings();
        final DesktopPoolEnums.DesktopPoolType type = desktopPoolUpdateSpec.getType();
        final DesktopPoolEnums.DesktopPoolSource source = desktopPoolUpdateSpec.getSource();
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                // Unlike create, an update must send the full display settings block for AUTOMATED
                // and MANUAL pools. No default is filled in.
                if (displayProtocolSettings == null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.display_protocol_settings.automated.manual.unset.error",
                            new Object[]{"display_protocol_settings"});
                }

                final DesktopPoolEnums.DesktopPoolPowerPolicy powerPolicy =
                        desktopPoolUpdateSpec.getSessionSettings().getPowerPolicy();
                final boolean isInstantCloneEngineSource = DesktopPoolUtil.isInstantCloneEngineSource(source);
                final boolean isVirtualCenterSourced = DesktopPoolUtil.isVirtualCenterSourced(source);
                final boolean isManualDesktopPool = DesktopPoolUtil.isManualDesktopPool(type);
                final boolean isFullClone = DesktopPoolUtil.isFullClone(type, source);
                final boolean isManagedDesktop = DesktopPoolUtil.isManagedDesktop(type, source);

                // On update the session collaboration flag must be given explicitly, because there
                // is no stored value to fall back on here.
                if (displayProtocolSettings.getSessionCollaborationEnabled() == null) {
                    throw new BadPayloadException(
                    "inventory.desktop-pool.session_collaboration_enabled.automated.manual.unset.error",
                            new Object[]{"session_collaboration_enabled"});
                }

                desktopPoolValidationHelper.validateSessionCollaborationEnabled(displayProtocolSettings.getDefaultDisplayProtocol(),
                        displayProtocolSettings.getAllowUsersToChooseProtocol(),
                        displayProtocolSettings.getSessionCollaborationEnabled());

                // For AWS_CORE managed pools none of the renderer, GPU, monitor or VRAM checks run
                // on update.
                if (isManagedDesktop) {
                    // The Grid vGPU settings are taken from the existing pool
                    if (desktopPoolUpdateSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
                        // For vCenter-managed pools other than AWS_CORE, the request's Grid vGPU
                        // flag and profile are overwritten with the stored values before any check
                        // runs, so the client cannot change them on update. Every later vGPU check
                        // therefore sees the pool's current setting.
                        displayProtocolSettings.setGridVgpusEnabled((Boolean) oldPo.get(DesktopPoolEntityDefinition.GRID_VGPUS_ENABLED));
                        displayProtocolSettings.setVgpuGridProfile((String) oldPo.get(DesktopPoolEntityDefinition.VGPU_GRID_PROFILE));

                        // Unboxes the flag just copied from the stored pool, so a pool with no
                        // stored GRID_VGPUS_ENABLED value fails here with NullPointerException.
                        final boolean isGridVgpuEnabled = displayProtocolSettings.isGridVgpusEnabled();

                        desktopPoolValidationHelper.validateRenderer3D(displayProtocolSettings.getDefaultDisplayProtocol(),
                                displayProtocolSettings.getRenderer3d(), displayProtocolSettings.getAllowUsersToChooseProtocol(),
                                isInstantCloneEngineSource, true);

                        desktopPoolValidationHelper.validateGridGPUsEnabled(displayProtocolSettings.isGridVgpusEnabled(),
                                displayProtocolSettings.getRenderer3d(), isInstantCloneEngineSource,
                                powerPolicy, desktopPoolUpdateSpec.getVcenterId());

                        if (isGridVgpuEnabled) {
                            desktopPoolValidationHelper.validatePCOIPWhenGridVgpuEnabled(
                                    displayProtocolSettings.getMaxNumberOfMonitors(),
                                    displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                                    displayProtocolSettings.getVramSizeMb());
                        } else {
                            desktopPoolValidationHelper.validateMaxNumMonitorsForUpdate(displayProtocolSettings,
                                    isInstantCloneEngineSource);

                            desktopPoolValidationHelper.validateMaxResolutionOfAnyOneMonitorForUpdate(
                                    displayProtocolSettings, isManualDesktopPool, isVirtualCenterSourced,
                                    isFullClone, isInstantCloneEngineSource);

                            desktopPoolValidationHelper.validateVramSizeMbForUpdate(displayProtocolSettings,
                                    isInstantCloneEngineSource);
                        }
                    }
                } else {
                    desktopPoolValidationHelper.validatePCOIPSettingsForUnmanagedDesktopPool(displayProtocolSettings.isGridVgpusEnabled(),
                            displayProtocolSettings.getMaxNumberOfMonitors(), displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                            displayProtocolSettings.getVramSizeMb(), displayProtocolSettings.getRenderer3d());
                }
                break;
            case RDS:
                if (displayProtocolSettings != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.display_protocol_settings.rds.set.error",
                            new Object[]{"display_protocol_settings"});
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tells whether the requested accelerator setting differs from the one stored for the pool.
     */
    private boolean isStorageAcceleratorUpdated(DALObjectStore.DALPartialObject oldPO,
            DesktopPoolUpdateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings) {
        // Unboxes both sides, so a null stored CBRC_ENABLE or a null use flag in the request
        // throws NullPointerException. The XOR is true only when the requested flag differs from
        // the stored one: stored true with requested false gives true, and true with true gives
        // false.
        return (Boolean) oldPO.get(DesktopPoolEntityDefinition.CBRC_ENABLE)
                ^ storageAcceleratorSettings.getUseViewStorageAccelerator();
    }

    private void validateCustomizationSettingsForCreate(C desktopPoolCreateSpec) {
        final DesktopPoolCreateSpec.DesktopPoolCustomizationSettings customizationSettings =
                desktopPoolCreateSpec.getCustomizationSettings();

        // AWS_CORE pools skip the per-source customization rules on create. Any other source that
        // is neither VIRTUAL_CENTER nor INSTANT_CLONE is rejected inside that check.
        if (desktopPoolCreateSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
            validateCustomizationSettings(desktopPoolCreateSpec.getSource(),
                    customizationSettings.getCustomizationType(),
                    customizationSettings.getInstantCloneDomainAccountId(),
                    customizationSettings.getAdContainerRDN(),
                    customizationSettings.getDoNotPowerOnVMsAfterCreation());
        }

        // Validate instant clone / AD binding customization settings
        if (DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolCreateSpec.getSource())
                || isAdBindingEnabledForDesktopPool(desktopPoolCreateSpec.getSource(),
                customizationSettings.getCustomizationType(), customizationSettings.getAdContainerRDN())) {
            // null stands for the previous domain account, since a new pool has none.
            inventoryValidationHelper.validateICCustomizationSettings(
                    customizationSettings.getInstantCloneDomainAccountId(), null,
                    customizationSettings.getAdContainerRDN());
        }

        // Validate the sysprep customization spec
        if (desktopPoolCreateSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE && customizationSettings.
                getCustomizationType() == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP) {
            inventoryValidationHelper.validateCustomizationSpec(desktopPoolCreateSpec.getVcenterId(),
                    customizationSettings.getSysprepCustomizationSpecId(),
                    desktopPoolCreateSpec.getProvisioningSettings().getParentVmId(),
                    desktopPoolCreateSpec.getProvisioningSettings().getVmTemplateId());
        }
    }

    private void validateCustomizationSettingsForUpdate(U desktopPoolUpdateSpec, I oldInfo) {
        final DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings customizationSettings =
                desktopPoolUpdateSpec.getCustomizationSettings();

        // The update check uses the stored pool's source rather than the request's, and the
        // effective account and container values rather than the raw request fields.
        validateCustomizationSettings(oldInfo.getSource(), customizationSettings.getCustomizationType(),
                customizationSettings.getEffectiveInstantCloneDomainAccountId(),
                customizationSettings.getEffectiveAdContainerRDN(),
                customizationSettings.getDoNotPowerOnVMsAfterCreation());

        // Validate instant clone / AD binding customization settings
        if (DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource())
                || isAdBindingEnabledForDesktopPool(desktopPoolUpdateSpec.getSource(),
                customizationSettings.getCustomizationType(),
                customizationSettings.getEffectiveAdContainerRDN())) {
            // Only instant-clone pools get the extra update checks that compare against the stored
            // pool. AD binding alone skips them.
            if(DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource())) {
                validateCustomizationSettingsUpdateForICPool(desktopPoolUpdateSpec, oldInfo);
            }
            // The stored pool's domain account is passed so the helper can compare the old account
            // with the requested one.
            inventoryValidationHelper.validateICCustomizationSettings(
                    customizationSettings.getEffectiveInstantCloneDomainAccountId(),
                    oldInfo.getCustomizationSettings().getInstantCloneDomainAccountId(),
                    customizationSettings.getEffectiveAdContainerRDN());
        }

        // Validate the sysprep customization spec
        if (customizationSettings.getCustomizationType() == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP) {
            // The vCenter and parent VM come from the stored pool, while the template id comes
            // from the request.
            inventoryValidationHelper.validateCustomizationSpec(oldInfo.getVcenterId(),
                    customizationSettings.getSysprepCustomizationSpecId(),
                    oldInfo.getProvisioningSettings().getParentVmId(),
                    desktopPoolUpdateSpec.getProvisioningSettings().getVmTemplateId());
        }
    }

    private void validateCustomizationSettings(DesktopPoolEnums.DesktopPoolSource source, DesktopPoolEnums.DesktopPoolCustomizationType customizationType,
            String instantCloneDomainAccountId, String adContainer, Boolean doNotPowerOnVMsAfterCreation) {
        // Only VIRTUAL_CENTER and INSTANT_CLONE sources support customization. Any other source is
        // rejected with an error that names the type field.
        switch (source) {
            case VIRTUAL_CENTER:
                validateCustomizationSettingsForFullClonePool(customizationType,
                        instantCloneDomainAccountId, adContainer, doNotPowerOnVMsAfterCreation);
                break;
            case INSTANT_CLONE:
                validateCustomizationSettingsForInstantClonePool(customizationType,
                        instantCloneDomainAccountId, adContainer);
                break;
            default:
                throw new BadPayloadException("inventory.desktop-pool.type.customization.unsupported.error",
                        new Object[]{"type"});
        }

    }

    /**
     * Checks customization rules that apply to instant clone pools.
     */
    private void validateCustomizationSettingsForInstantClonePool(DesktopPoolEnums.DesktopPoolCustomizationType customizationType,
            String instantCloneDomainAccountId, String adContainer) {
        // Instant clone pools accept only CLONE_PREP or SYS_PREP, and both the domain account and
        // the AD container must be non-blank.
        if (customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP
                && customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP) {
            throw new BadPayloadException("inventory.desktop-pool.customization_type.instant.clone.supported.error",
                    new Object[]{DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP,
                    DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP, "customization_type"});
        }
        if (RestStringUtils.isBlank(instantCloneDomainAccountId)) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.instant_clone_domain_account_id.instant.clone.unset.error",
                    new Object[]{"instant_clone_domain_account_id"});
        }
        if (RestStringUtils.isBlank(adContainer)) {
            throw new BadPayloadException("inventory.desktop-pool.ad_container_rdn.instant.clone.unset.error",
                    new Object[]{"ad_container_rdn"});
        }
    }

    /**
     * Checks customization rules that apply to full clone pools on a VIRTUAL_CENTER source.
     */
    private void validateCustomizationSettingsForFullClonePool(DesktopPoolEnums.DesktopPoolCustomizationType customizationType,
            String instantCloneDomainAccountId,
            String adContainer, Boolean doNotPowerOnVMsAfterCreation) {
        // Full clone pools reject CLONE_PREP, so the only values allowed are NONE or SYS_PREP.
        if (customizationType == DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP) {
            throw new BadPayloadException("inventory.desktop-pool.customization_type.full.clone.supported.error",
                    new Object[]{DesktopPoolEnums.DesktopPoolCustomizationType.NONE,
                    DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP, "customization_type"});
        }
        // With any type other than SYS_PREP, the AD container and the domain account must both be
        // left unset.
        if (customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP && adContainer != null) {
            throw new BadPayloadException(
                    "inventory.customization_type.not.sys_prep.ad_container_rdn.full.clone.set.error",
                    new Object[]{"ad_container_rdn", "customization_type",
                    DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP});
        }
        if (customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP
                && instantCloneDomainAccountId != null) {
            throw new BadPayloadException(
                    "inventory.customization_type.not.sys_prep.instant_clone_domain_account_id.full.clone.set.error",
                    new Object[]{"instant_clone_domain_account_id", "customization_type",
                    DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP});
        }
        // With SYS_PREP, the AD container and the domain account must be given together or left
        // out together. Giving just one of them is rejected.
        if (customizationType == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP && (adContainer != null && instantCloneDomainAccountId == null
                || adContainer == null && instantCloneDomainAccountId != null)) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.instant_clone_domain_account_id.ad_container_rdn.full.clone.set.unset.error",
                    new Object[]{"instant_clone_domain_account_id", "ad_container_rdn", "customization_type",
                    DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP});
        }

        // The power-on flag may be set only when the type is NONE. A null customization type also
        // counts as not NONE here.
        if (customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.NONE && doNotPowerOnVMsAfterCreation != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.do_not_power_on_vms_after_creation.customization_type.none.only.set.error",
                    new Object[]{"do_not_power_on_vms_after_creation",
                    DesktopPoolEnums.DesktopPoolCustomizationType.NONE});
        }
    }
}
