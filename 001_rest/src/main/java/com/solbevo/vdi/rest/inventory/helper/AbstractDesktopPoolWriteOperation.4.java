package com.solbevo.vdi.rest.inventory.helper;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.List;
import java.util.Map;
import lombok.RequiredArgsConstructor;
import org.springframework.util.CollectionUtils;

@RequiredArgsConstructor
public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4>
    implements DesktopPoolWriteOperation<C, U, I> {

    private final DALObjectStore desktopPoolCreateStore;
    private final RestEventLogger eventLogger;
    private final DALObjectStore desktopApplicationCreateStore;
    protected final DesktopPoolValidationHelper desktopPoolValidationHelper;
    private final InventoryValidationHelper inventoryValidationHelper;
    protected final DesktopPoolInitHelper desktopPoolInitHelper;
    private final LicenseHelper licenseHelper;
    private final SettingsHelper settingsHelper;

    private DALEntityDefinition getDALEntityDefinitionForUpdate(final DALObjectStore.DALPartialObject po) {
        // The cast assumes the stored pool type is always a DesktopPoolType. Any type other than
        // automated or manual, RDS included, is rejected as unsupported for update.
        switch ((DesktopPoolEnums.DesktopPoolType) po.get(DesktopPoolEntityDefinition.POOL_TYPE)) {
            case AUTOMATED:
                // Automated pools whose source is VIRTUAL_CENTER use a separate update entity from
                // other automated sources such as instant clone.
                if (po.get(DesktopPoolEntityDefinition.POOL_SOURCE)
                    == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
                    return DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_AUTOMATED_FC_ENTITY;
                }
                return DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY;
            case MANUAL:
                return DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_MANUAL_ENTITY;
            default:
                throw new BadPayloadException(
                    "inventory.desktop-pool.type.unsupported.error", new Object[]{"type"});
        }
    }

    /**
     * The added event takes the pool's display name from the stored object, so it should be called
     * after that field is set.
     */
    private void handleDesktopPoolEventsForCreate(String id, DALObjectStore.DALPartialObject po) {
        Map<EventAttribute, String> attrs = DesktopPoolUtil.getDesktopPoolAttributes(id,
            po,
            DesktopPoolEntityDefinition.DISPLAY_NAME);
        eventLogger.createAndSendEvent(EventType.ADMIN_DESKTOP_ADDED, attrs);
    }

    private void validateCreateSpec(C createSpec) {
        // The license is checked first, so an unlicensed instant clone request fails with a
        // permission error before any payload check.
        if (DesktopPoolUtil.isInstantCloneEngineSource(createSpec.getSource())
            && !licenseHelper.isFeatureLicensed(LicenseCheckResult.FeatureFlag.INSTANT_CLONE)) {
            throw new InsufficientPermissionException(
                "inventory.desktop-pool.instant.clone.license.unsupported.error", null);
        }
        // A vCenter ID has no meaning for RDS or unmanaged pools, so sending one is a payload
        // error.
        if (createSpec.getVcenterId() != null
            && (DesktopPoolEnums.DesktopPoolType.RDS == createSpec.getType()
            || DesktopPoolEnums.DesktopPoolSource.UNMANAGED == createSpec.getSource())) {
            throw new BadPayloadException(
                "inventory.desktop-pool.vcenter_id.unmanaged.rds.set.error",
                new Object[]{"vcenter_id"});
        }
        validateAccessGroupId(createSpec.getType(), createSpec.getAccessGroupId());
        // RDS pools pass no pool store, so their name is checked for duplicates only against the
        // application store, while every other type is checked against both.
        final DALObjectStore poolStoreForDuplicateCheck =
            createSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS ? null : desktopPoolCreateStore;
        validateDuplicateName(createSpec.getName(), poolStoreForDuplicateCheck,
            desktopApplicationCreateStore);
        validateUserAssignment(createSpec.getType(), createSpec.getUserAssignment(),
            createSpec.getAutomaticUserAssignment(),
            false);
        validateDisplayAssignedName(createSpec.getType(), createSpec.getUserAssignment(),
            createSpec.isDisplayAssignedMachineName());
        validateSupportedSessionTypeForCreate(
            createSpec.getSessionType(),
            createSpec.getType(),
            createSpec.getSource());
        validateDisplayMachineAlias(createSpec.getUserAssignment(),
            createSpec.isDisplayMachineAlias());
        // The cloud managed flag is read once, so both cloud checks use the same value for this
        // request.
        Boolean isPodCloudManaged = settingsHelper.getCloudManaged();
        validateCloudManagedPoolForCreateSpec(createSpec, isPodCloudManaged);
        validateCloudBrokeredSettings(createSpec.getType(), createSpec.getCloudBrokered(),
            isPodCloudManaged, false);
        validateAllowMultipleAssignmentsForCreate(
            createSpec.getType(), createSpec.getAllowMultipleUserAssignments(),
            createSpec.getUserAssignment(), createSpec.getAutomaticUserAssignment(),
            createSpec.isCloudManaged(), createSpec.isCloudAssigned());
        validateAllowRdsPoolMultipleSessionPerUser(
            createSpec.getAllowRdsPoolMultiSessionPerUser(), createSpec.getType(),false);
        validateResourceTags(createSpec.getCsRestrictionTags());

        validateStorageAcceleratorSettingsForCreate(createSpec);
        validateSessionSettingsForCreate(createSpec);
        validateDisplayProtocolSettingsForCreate(createSpec);
        // AWS_CORE pools skip this check entirely, so they are not required to have provisioning,
        // customization or storage settings.
        if (createSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
            validateProvisioningAndCustomizationSettingsForCreate(createSpec);
        }
        validateNamingSettingsForCreate(createSpec);
        validateTransparentPageSharingScope(createSpec.getType(), createSpec.getSource(),
            createSpec.getTransparentPageSharingScope(), false);

        DesktopPoolCreateSpec.DesktopPoolStorageSettings storageSettings = createSpec.getStorageSettings();
        List<DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings> nicSettingsList = createSpec.getNics();
        if (storageSettings != null) {
            validateStorageSettingsForCreate(createSpec);
        }
        if (!CollectionUtils.isEmpty(nicSettingsList)) {
            validateNICSettingsForCreate(createSpec);
        }
        // With no NICs given, an instant clone pool inherits networking from its parent VM, so
        // that VM's networking is validated instead. This reads the provisioning settings without
        // a null check.
        if (CollectionUtils.isEmpty(nicSettingsList)
            && createSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
            inventoryValidationHelper.validateNetworkingSettingsForParentVm(
                createSpec.getProvisioningSettings().getParentVmId(),
                createSpec.getProvisioningSettings().getHostOrClusterId(),
                createSpec.getVcenterId(),
                createSpec.getProvisioningSettings().getDatacenterId());
        }
    }

    /**
     * RDS defaults are filled in here, so the later persistence step can write cloud brokered and
     * multi-session flags without meeting nulls.
     */
    private void initCreateSpec(C createSpec) {
        if (createSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            initializeAutomatedCreateSpec(createSpec);
        }
        if (DesktopPoolEnums.DesktopPoolType.RDS == createSpec.getType()) {
            // RDS pools with no user assignment default to floating.
            if (createSpec.getUserAssignment() == null) {
                createSpec.setUserAssignment(DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING);
            }

            if (createSpec.getCloudBrokered() == null) {
                createSpec.setCloudBrokered(false);
            }

            if (createSpec.getAllowRdsPoolMultiSessionPerUser() == null) {
                createSpec.setAllowRdsPoolMultiSessionPerUser(false);
            }
        } else {
            initializeNonRdsCreateSpec(createSpec);
        }

        // Category folder names are trimmed only when non-blank. Blank values are left as sent.
        if (!RestStringUtils.isBlank(createSpec.getCategoryFolderName())) {
            String categoryFolderName = createSpec.getCategoryFolderName().trim();
            createSpec.setCategoryFolderName(categoryFolderName);
        }

        // A blank display name falls back to the pool name untouched. A non-blank one is trimmed,
        // so "  Sales " becomes "Sales".
        if (!RestStringUtils.isBlank(createSpec.getDisplayName())) {
            String displayName = createSpec.getDisplayName().trim();
            createSpec.setDisplayName(displayName);
        } else {
            // If user intentionally leave fields blank, default it same as name
            createSpec.setDisplayName(createSpec.getName());
        }
    }

    private void initCreatePo(C createSpec, DALObjectStore.DALPartialObject serverPO,
                              DALObjectStore.DALPartialObject appPo) {
        appPo.set(DesktopPoolEntityDefinition.DISPLAY_MACHINE_ALIAS,
            createSpec.isDisplayMachineAlias());
        appPo.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE,
            createSpec.getUserAssignment());
        appPo.set(DesktopPoolEntityDefinition.NAMING_METHOD, createSpec.getNamingMethod());
        // For RDS, the user assignment is written a second time with the same value before the RDS
        // specific fields are set up by the init helper.
        if (createSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
            appPo.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_BROKERED,
                createSpec.getCloudBrokered());
            appPo.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_ASSIGNED,
                createSpec.isCloudAssigned());
            appPo.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_MANAGED,
                createSpec.isCloudManaged());
            appPo.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE,
                createSpec.getUserAssignment());
            desktopPoolInitHelper.initPOForRDSDesktopPool(
                createSpec, appPo, desktopPoolCreateStore, desktopApplicationCreateStore);
        } else {
            initializeNonRDSCreatePo(createSpec, serverPO, appPo);
        }
    }

    // Provisioning and customization settings are only valid for automated pools
    private void validateProvisioningAndCustomizationSettingsForCreate(final C createSpec) {
        DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings =
                createSpec.getProvisioningSettings();
        DesktopPoolCreateSpec.DesktopPoolCustomizationSettings customizationSettings =
                createSpec.getCustomizationSettings();
        // Types outside the cases below pass through with no check.
        switch (createSpec.getType()) {
            case AUTOMATED:
                if (createSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
                    if (provisioningSettings == null) {
                        throw new BadPayloadException(
                                "inventory.desktop-pool.provisioning_settings.automated.unset.error",
                                new Object[]{"provisioning_settings"});
                    }
                    if (customizationSettings == null) {
                        throw new BadPayloadException(
                                "inventory.desktop-pool.customization_settings.automated.unset.error",
                                new Object[]{"customization_settings"});
                    }
                    if (createSpec.getStorageSettings() == null) {
                        throw new BadPayloadException(
                            "inventory.desktop-pool.storage_settings.automated.unset.error",
                            new Object[]{"storage_settings"});
                    }
                }
                // The vCenter version is checked before any resources are resolved, so instant
                // clone pools on a vCenter that fails this check are rejected before any lookup
                // work is done.
                desktopPoolValidationHelper.validateVcVersionForInstantCloneDesktopPools(
                        createSpec.getVcenterId(), createSpec.getSource());
                // This runs before the provisioning settings are validated, so that validation
                // sees the vCenter resources filled in from the image catalog references.
                desktopPoolValidationHelper.populateCreateSpecWithVCResourcesUsingIMResources(
                        createSpec.getProvisioningSettings(), createSpec.getVcenterId(),
                        createSpec.getSource());
                // This dereferences the accelerator, storage and display protocol settings without
                // null checks. For non-AWS_CORE sources the storage settings were required just
                // above, but the accelerator and display protocol settings must already be
                // present, from the request or from earlier init.
                desktopPoolValidationHelper.validateDesktopPoolProvisioningSettingsForCreate(
                    createSpec.getSource(),
                    createSpec.getVcenterId(),
                    provisioningSettings,
                    createSpec.getViewStorageAcceleratorSettings().isUseViewStorageAccelerator(),
                    createSpec.getStorageSettings().getUseVsan(),
                    createSpec.getDisplayProtocolSettings().isGridVgpusEnabled(),
                    createSpec.getDisplayProtocolSettings().getVgpuGridProfile());
                validateCustomizationSettingsForCreate(createSpec);
                break;
            case MANUAL:
            case RDS:
                if (provisioningSettings != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.provisioning_settings.automated.only.set.error",
                            new Object[]{"provisioning_settings"});
                }
                if (customizationSettings != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.customization_settings.automated.only.set.error",
                            new Object[]{"customization_settings"});
                }
                // Enable provisioning is refused for manual and RDS pools only on create. The
                // update check does not test this field.
                if (createSpec.getEnableProvisioning() != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.enable_provisioning.automated.only.set.error",
                            new Object[]{"enable_provisioning"});
                }
                break;
            default:
                break;
        }
    }

    // Provisioning and customization settings are only valid for automated pools
    private void validateProvisioningAndCustomizationSettingsForUpdate(final U updateSpec,
                                                                       final DALObjectStore.DALPartialObject oldPO,
                                                                       final I oldInfo) {
        DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings =
                updateSpec.getProvisioningSettings();
        DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings customizationSettings =
                updateSpec.getCustomizationSettings();
        switch (updateSpec.getType()) {
            case AUTOMATED:
                // For update, AWS_CORE automated pools skip every provisioning and customization
                // check.
                if (updateSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
                    if (provisioningSettings == null) {
                        throw new BadPayloadException(
                                "inventory.desktop-pool.provisioning_settings.automated.unset.error",
                                new Object[]{"provisioning_settings"});
                    }
                    if (customizationSettings == null) {
                        throw new BadPayloadException(
                                "inventory.desktop-pool.customization_settings.automated.unset.error",
                                new Object[]{"customization_settings"});
                    }
                    if (updateSpec.getStorageSettings() == null) {
                        throw new BadPayloadException(
                            "inventory.desktop-pool.storage_settings.automated.unset.error",
                            new Object[]{"storage_settings"});
                    }
                    // The image source is checked before the vCenter resources are filled in, so a
                    // request that switches between catalog and vCenter images is rejected on the
                    // fields the caller sent.
                    validateImageSourceForUpdate(updateSpec, oldInfo);
                    desktopPoolValidationHelper.populateUpdateSpecWithVCResourcesUsingIMResources(
                            updateSpec.getProvisioningSettings(), oldPO);
                    desktopPoolValidationHelper.validateDesktopPoolProvisioningSettingsForUpdate(
                            provisioningSettings, oldPO,
                            updateSpec.getViewStorageAcceleratorSettings()
                                .getUseViewStorageAccelerator(),
                            updateSpec.getStorageSettings().getUseVsan(),
                            hostOrClusterChanged(
                                (String) oldPO.get(DesktopPoolEntityDefinition.HOST_CLUSTER_ID),
                                provisioningSettings.getHostOrClusterId()));
                    validateCustomizationSettingsForUpdate(updateSpec, oldInfo);
                }
                break;
            case MANUAL:
            case RDS:
                if (provisioningSettings != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.provisioning_settings.automated.only.set.error",
                            new Object[]{"provisioning_settings"});
                }
                if (customizationSettings != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.customization_settings.automated.only.set.error",
                            new Object[]{"customization_settings"});
                }
                break;
            default:
                break;
        }
    }

    private void validateImageSourceUpdateWhenImageSourceIsIC(final U updateSpec, final I oldInfo) {
        // A pool created from a vCenter image cannot be moved to the image catalog by sending a
        // stream ID.
        if (oldInfo.getImageSource() == InventoryEnums.ImageSource.VIRTUAL_CENTER
                && updateSpec.getProvisioningSettings().getImStreamId() != null) {
            throw new BadPayloadException(
                "inventory.desktop-pool.image_source.update.error",
                new Object[]{"image_source",
                InventoryEnums.ImageSource.VIRTUAL_CENTER,
                InventoryEnums.ImageSource.IMAGE_CATALOG});
        }
        // Any parent VM ID is rejected here, whatever the old image source was. The error
        // arguments describe a move from the catalog to vCenter.
        if (updateSpec.getProvisioningSettings().getParentVmId() != null) {
            throw new BadPayloadException(
                "inventory.desktop-pool.image_source.update.error",
                new Object[]{"image_source",
                InventoryEnums.ImageSource.IMAGE_CATALOG,
                InventoryEnums.ImageSource.VIRTUAL_CENTER});
        }
    }

    private void validateImageSourceUpdateWhenImageSourceIsVC(final U updateSpec) {
        // A stream ID is accepted only together with a tag ID, since the pair is needed to pick an
        // image.
        if (updateSpec.getProvisioningSettings().getImStreamId() != null
                && updateSpec.getProvisioningSettings().getImTagId() == null) {
            throw new BadPayloadException(
                "inventory.desktop-pool.im_stream_id.set.im_tag_id.unset.error",
                new Object[]{"im_stream_id", "im_tag_id"});
        }
        // This rejects only the case where all three fields are set. A template ID with just one
        // of the catalog IDs is not caught by this check.
        if ((updateSpec.getProvisioningSettings().getVmTemplateId()) != null
                && (updateSpec.getProvisioningSettings().getImStreamId()) != null
                && (updateSpec.getProvisioningSettings().getImTagId()) != null) {
            throw new BadPayloadException(
                "inventory.desktop-pool.vm_template_id.im_stream_id.im_tag_id.set.error",
                new Object[]{"vm_template_id", "im_stream_id",
                    "im_tag_id"});
        }
    }

    private void validateImageSourceForUpdate(final U updateSpec, final I oldInfo) {
        // The branch depends on the stored source of the pool, not the source in the request.
        if (DesktopPoolUtil.isInstantCloneEngineSource(oldInfo.getSource())) {
            validateImageSourceUpdateWhenImageSourceIsIC(updateSpec, oldInfo);
        } else {
            validateImageSourceUpdateWhenImageSourceIsVC(updateSpec);
        }
    }

    private void validateSessionSettingsForCreate(C createSpec) {
        DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
        DesktopPoolEnums.DesktopPoolSource source = createSpec.getSource();
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                if (createSpec.getSessionSettings() == null) {
                    // V4 specs get the V2 settings subclass so that fields added in that version
                    // are present as defaults. Later checks then read one non-null settings object
                    // either way.
                    if (createSpec instanceof DesktopPoolCreateSpecV4) {
                        ((DesktopPoolCreateSpecV4) createSpec).setSessionSettings(new DesktopPoolCreateSpecV4.DesktopPoolSessionSettingsV2());
                    } else {
                        createSpec.setSessionSettings(new DesktopPoolCreateSpec.DesktopPoolSessionSettings());
                    }
                }
                DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings = createSpec.getSessionSettings();
                boolean isInstantCloneEngineSource =
                    DesktopPoolUtil.isInstantCloneEngineSource(source);
                boolean isFloatingUserAssignment =
                    DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == createSpec.getUserAssignment();
                boolean isSpecifiedNaming =
                    DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED == createSpec.getNamingMethod();
                boolean isManagedDesktop = DesktopPoolUtil.isManagedDesktop(type, source);
                boolean isAutomatedDesktop = DesktopPoolUtil.isAutomatedDesktopPool(type);
                DesktopPoolEnums.DesktopPoolSessionType sessionType = createSpec.getSessionType();
                // Each helper call passes a trailing false, which marks this as a create rather
                // than an update. The update path can reuse the same checks with relaxed rules for
                // fields left unset.
                desktopPoolValidationHelper.validateDeleteOrRefreshMachineAfterLogOff
                    (isAutomatedDesktop, isInstantCloneEngineSource, isFloatingUserAssignment,
                        isSpecifiedNaming, sessionSettings.getDeleteOrRefreshMachineAfterLogoff(),
                        false);
                desktopPoolValidationHelper.validatePowerPolicy(
                    isInstantCloneEngineSource, isFloatingUserAssignment,
                    isManagedDesktop, sessionSettings.getPowerPolicy(),
                    false);
                desktopPoolValidationHelper.validateAllowMultipleSessionsPerUser(
                    sessionSettings.isAllowMultipleSessionsPerUser(), isFloatingUserAssignment,
                    sessionType);

                desktopPoolValidationHelper.validateRefreshOsDiskAfterLogoff(
                    sessionSettings.getRefreshOsDiskAfterLogoff(),
                    isFloatingUserAssignment, isInstantCloneEngineSource, false);

                desktopPoolValidationHelper.validateLogOffAfterTimeout(
                    sessionSettings.getLogoffAfterTimeout(),
                    createSpec.getSessionType(), isManagedDesktop, false);
                desktopPoolValidationHelper.validateAllowUsersToResetMachine(isManagedDesktop,
                    sessionSettings.isAllowUsersToResetMachines(), false);
                desktopPoolValidationHelper.validateSessionTimeoutPolicy(
                    (sessionSettings.getSessionTimeoutPolicy()), false,
                        isManagedDesktop,
                    false, createSpec.getSessionType());

                break;
            case RDS:
                // RDS pools take session behaviour from elsewhere, so any session settings in the
                // request are refused instead of ignored.
                if (createSpec.getSessionSettings() != null) {
                    throw new BadPayloadException(
                        "inventory.desktop-pool.session_settings.rds.set.error",
                    new Object[]{"session_settings"});
                }
                break;
            default:
                break;
        }
    }

}
