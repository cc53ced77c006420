/*
 * Validates desktop pool create and update payloads, throwing BadPayloadException with a message
 * key and field-name arguments at the first rule that fails. Update checks compare the incoming
 * spec with the stored pool, which they read both as the typed info object and as a raw partial
 * object keyed by DesktopPoolEntityDefinition constants. For automated pools, provisioning update
 * validation first routes the image-source checks by whether the stored source is the instant
 * clone engine, then passes the provisioning settings to the shared validation helper. Session and
 * storage validation hand per-field rules to the two helpers with a boolean that marks update
 * (true) or create (false). The create-side session check can also write default session settings
 * into the spec it is given.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpecV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.List;
import java.util.stream.Collectors;
import org.springframework.util.CollectionUtils;

/**
 * The four type parameters let subclasses bind particular create, update, info and cloud-state
 * spec classes while sharing these checks, which read only accessors of the bounding types apart
 * from the DesktopPoolCreateSpecV4 test when session defaults are added.
 */
public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4, T extends DesktopPoolCloudStatesUpdateSpec> implements DesktopPoolWriteOperation<C, U, I, T> {

    /**
     * Holds the pool-level rule checks used throughout; it is protected, so subclasses can call it
     * directly.
     */
    protected final DesktopPoolValidationHelper desktopPoolValidationHelper;

    /**
     * Receives the vCenter id, host or cluster id and datastore ids for the final datastore and
     * datastore-cluster checks of both storage validations.
     */
    private final InventoryValidationHelper inventoryValidationHelper;

    /**
     * Used for pools whose existing source is the instant clone engine. An im_stream_id is refused
     * only when the stored image source is VIRTUAL_CENTER, while a parent_vm_id is refused only
     * when it is IMAGE_CATALOG.
     */
    private void validateImageSourceUpdateWhenImageSourceIsIC(U desktopPoolUpdateSpec, I oldInfo) {
        // Both checks call getProvisioningSettings() without a null test, which is safe on the
        // shown path because validateProvisioningAndCustomizationSettingsForUpdate rejects a null
        // value first. Example: a stored source of VIRTUAL_CENTER plus a non-null im_stream_id
        // fails, and the message arguments list the current image source and then the other one.
        if (oldInfo.getImageSource() == InventoryEnums.ImageSource.VIRTUAL_CENTER &&
                desktopPoolUpdateSpec.getProvisioningSettings().getImStreamId() != null) {
            throw new BadPayloadException("inventory.desktop-pool.image_source.update.error",
                    new Object[] { "image_source", InventoryEnums.ImageSource.VIRTUAL_CENTER, InventoryEnums.ImageSource.IMAGE_CATALOG });
        }
        if (oldInfo.getImageSource() == InventoryEnums.ImageSource.IMAGE_CATALOG &&
                desktopPoolUpdateSpec.getProvisioningSettings().getParentVmId() != null) {
            throw new BadPayloadException("inventory.desktop-pool.image_source.update.error",
                    new Object[] { "image_source", InventoryEnums.ImageSource.IMAGE_CATALOG, InventoryEnums.ImageSource.VIRTUAL_CENTER });
        }

    }

    /**
     * An im_stream_id needs an im_tag_id, and vm_template_id may not be combined with both of
     * them. Examples: stream set and tag null fails the first check; all three set fails the
     * second; vm_template_id alone passes.
     */
    private void validateImageSourceUpdateWhenImageSourceIsVC(U desktopPoolUpdateSpec) {
        if (desktopPoolUpdateSpec.getProvisioningSettings().getImStreamId() != null
                && desktopPoolUpdateSpec.getProvisioningSettings().getImTagId() == null) {
            throw new BadPayloadException("inventory.desktop-pool.im_stream_id.set.im_tag_id.unset.error",
                    new Object[] { "im_stream_id", "im_tag_id" });
        }
        if (desktopPoolUpdateSpec.getProvisioningSettings().getVmTemplateId() != null
                && desktopPoolUpdateSpec.getProvisioningSettings().getImStreamId() != null
                && desktopPoolUpdateSpec.getProvisioningSettings().getImTagId() != null) {
            throw new BadPayloadException("inventory.desktop-pool.vm_template_id.im_stream_id.im_tag_id.set.error",
                    new Object[] { "vm_template_id", "im_stream_id", "im_tag_id" });
        }
    }

    /**
     * Dispatches on the stored source in oldInfo, not on the source in the update spec, so the
     * image-source rules follow the pool as it is now.
     */
    private void validateImageSourceForUpdate(U desktopPoolUpdateSpec,
                                              I oldInfo) {
        if (DesktopPoolUtil.isInstantCloneEngineSource(oldInfo.getSource())) {
            validateImageSourceUpdateWhenImageSourceIsIC(desktopPoolUpdateSpec, oldInfo);
        } else {
            validateImageSourceUpdateWhenImageSourceIsVC(desktopPoolUpdateSpec);

        }
    }

    /**
     * AUTOMATED updates must carry provisioning, customization and storage settings; RDS and
     * MANUAL updates must carry neither provisioning nor customization settings; any other type
     * passes unchecked. The null checks must come first because the later calls dereference all
     * three settings.
     */
    private void validateProvisioningAndCustomizationSettingsForUpdate(U desktopPoolUpdateSpec,
            DALObjectStore.DALPartialObject oldPO, I oldInfo) {
        DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings = desktopPoolUpdateSpec
                .getProvisioningSettings();
        DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings customizationSettings = desktopPoolUpdateSpec
                .getCustomizationSettings();
        switch (desktopPoolUpdateSpec.getType()) {
        case AUTOMATED:
            if (provisioningSettings == null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.provisioning_settings.automated.unset.error",
                        new Object[] { "provisioning_settings" });
            }
            if (customizationSettings == null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.customization_settings.automated.unset.error",
                        new Object[] { "customization_settings" });
            }
            if (desktopPoolUpdateSpec.getStorageSettings() == null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.storage_settings.automated.unset.error",
                        new Object[] { "storage_settings" });
            }
            validateImageSourceForUpdate(desktopPoolUpdateSpec, oldInfo);
            // Runs after the image-source checks and before provisioning validation, so the
            // provisioning rules see the settings as this helper leaves them, given the stored
            // pool.
            desktopPoolValidationHelper.populateUpdateSpecWithVCResourcesUsingIMResources(
                desktopPoolUpdateSpec.getProvisioningSettings(), oldPO);
            // getViewStorageAcceleratorSettings() is dereferenced with no null check, so an
            // automated update has to carry it. The last argument compares the stored
            // HOST_CLUSTER_ID, cast to String, with the requested host or cluster id.
            desktopPoolValidationHelper.validateDesktopPoolProvisioningSettingsForUpdate(provisioningSettings,
                    oldPO, desktopPoolUpdateSpec.getViewStorageAcceleratorSettings()
                            .getUseViewStorageAccelerator(), desktopPoolUpdateSpec.getStorageSettings().getUseVsan(),
                    hostOrClusterChanged((String) oldPO.get(DesktopPoolEntityDefinition.HOST_CLUSTER_ID),
                            provisioningSettings.getHostOrClusterId()));
            // Runs last, after the provisioning settings have been populated and validated.
            validateCustomizationSettingsForUpdate(desktopPoolUpdateSpec, oldInfo);

            break;

        case RDS:
        case MANUAL:
            if (provisioningSettings != null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.provisioning_settings.automated.only.set.error",
                        new Object[] { "provisioning_settings" });
            }
            if (customizationSettings != null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.customization_settings.automated.only.set.error",
                        new Object[] { "customization_settings" });
            }
            break;
        default:
            break;
        }
    }

    /**
     * For AUTOMATED and MANUAL creates, a missing session settings object is replaced with an
     * empty one: the V2 settings class for a DesktopPoolCreateSpecV4, the base class otherwise.
     * This means every per-field check below has an object to read. RDS creates must not carry
     * session settings at all.
     */
    private void validateSessionSettingsForCreate(C desktopPoolCreateSpec) {
        DesktopPoolEnums.DesktopPoolType type = desktopPoolCreateSpec.getType();
        DesktopPoolEnums.DesktopPoolSource source = desktopPoolCreateSpec.getSource();

        switch (type) {
        case AUTOMATED:
        case MANUAL:
            // add default session_settings if not specified
            if (desktopPoolCreateSpec.getSessionSettings() == null) {
                if (desktopPoolCreateSpec instanceof DesktopPoolCreateSpecV4) {
                    ((DesktopPoolCreateSpecV4) desktopPoolCreateSpec)
                            .setSessionSettings(new DesktopPoolCreateSpecV4.DesktopPoolSessionSettingsV2());
                } else {
                    desktopPoolCreateSpec
                            .setSessionSettings(new DesktopPoolCreateSpec.DesktopPoolSessionSettings());
                }
            }

            DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings = desktopPoolCreateSpec
                    .getSessionSettings();
            boolean isInstantCloneEngineSource = DesktopPoolUtil.isInstantCloneEngineSource(source);
            boolean isFloatingUserAssignment = DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == desktopPoolCreateSpec
                    .getUserAssignment();
            boolean isSpecifiedNaming = DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED == desktopPoolCreateSpec
                    .getNamingMethod();
            // Managed-desktop status depends on both type and source, while automated status
            // depends on type alone.
            boolean isManagedDesktop = DesktopPoolUtil.isManagedDesktop(type, source);
            boolean isAutomatedDesktop = DesktopPoolUtil.isAutomatedDesktopPool(type);
            DesktopPoolEnums.DesktopPoolSessionType sessionType = desktopPoolCreateSpec.getSessionType();

            desktopPoolValidationHelper.validateDeleteOrRefreshMachineAfterLogOff(
                    isAutomatedDesktop, isInstantCloneEngineSource, isFloatingUserAssignment, isSpecifiedNaming,
                    sessionSettings.getDeleteOrRefreshMachineAfterLogoff(), false);
            desktopPoolValidationHelper.validatePowerPolicy(isInstantCloneEngineSource, isFloatingUserAssignment,
                    isManagedDesktop, sessionSettings.getPowerPolicy(), false);
            desktopPoolValidationHelper.validateAllowMultipleSessionsPerUser(
                    sessionSettings.isAllowMultipleSessionsPerUser(), isFloatingUserAssignment, sessionType);
            desktopPoolValidationHelper.validateRefreshOsDiskAfterLogoff(sessionSettings.getRefreshOsDiskAfterLogoff(),
                    isFloatingUserAssignment, isInstantCloneEngineSource, false);
            desktopPoolValidationHelper.validateLogOffAfterTimeout(sessionSettings.getLogoffAfterTimeout(),
                    desktopPoolCreateSpec.getSessionType(), isManagedDesktop, false);
            desktopPoolValidationHelper.validateAllowUsersToResetMachine(isManagedDesktop,
                    sessionSettings.isAllowUsersToResetMachines(), false);
            // A create has no existing association to consider, so false is passed where the
            // update path passes hasAssociatedGAE.
            desktopPoolValidationHelper.validateSessionTimeoutPolicy(sessionSettings.getSessionTimeoutPolicy(), false,
                    isManagedDesktop, false, desktopPoolCreateSpec.getSessionType());
            break;
        case RDS:
            if (desktopPoolCreateSpec.getSessionSettings() != null) {
                throw new BadPayloadException("inventory.desktop-pool.session_settings.rds.set.error",
                        new Object[] { "session_settings" });
            }
            break;
        default:
            break;
        }
    }

    /**
     * Unlike create, an update must already carry session settings for AUTOMATED and MANUAL pools
     * instead of receiving defaults. Floating assignment is taken from the stored USER_ASSIGNMENT,
     * while naming method, type and source come from the spec.
     */
    private void validateSessionSettingsForUpdate(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject oldPO,
            boolean hasAssociatedGAE) {
        DesktopPoolUpdateSpec.DesktopPoolSessionSettings sessionSettings = desktopPoolUpdateSpec.getSessionSettings();

        DesktopPoolEnums.DesktopPoolType type = desktopPoolUpdateSpec.getType();
        DesktopPoolEnums.DesktopPoolSource source = desktopPoolUpdateSpec.getSource();
        switch (type) {
        case AUTOMATED:
        case MANUAL:
            if (sessionSettings == null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.session_settings.automated.manual.unset.error",
                        new Object[] { "session_settings" });
            }
            boolean isInstantCloneEngineSource = DesktopPoolUtil.isInstantCloneEngineSource(source);
            // Compares by reference with the raw stored value, so a null or absent USER_ASSIGNMENT
            // counts as not floating.
            boolean isFloatingUserAssignment = DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == (oldPO
                    .get(DesktopPoolEntityDefinition.USER_ASSIGNMENT));
            boolean isSpecifiedNaming = DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED == desktopPoolUpdateSpec
                    .getNamingMethod();
            boolean isManagedDesktop = DesktopPoolUtil.isManagedDesktop(type, source);
            boolean isAutomatedDesktop = DesktopPoolUtil.isAutomatedDesktopPool(type);
            DesktopPoolEnums.DesktopPoolSessionType sessionType = desktopPoolUpdateSpec.getSessionType();
            // fall back to the session type stored for the existing pool
            if (sessionType == null) {
                // The cast assumes the stored SUPPORTED_SESSION_TYPE holds this enum type; if it
                // does not, a ClassCastException is thrown.
                sessionType = (DesktopPoolEnums.DesktopPoolSessionType) oldPO.get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE);
            }

            desktopPoolValidationHelper.validateDeleteOrRefreshMachineAfterLogOff(
                    isAutomatedDesktop, isInstantCloneEngineSource, isFloatingUserAssignment, isSpecifiedNaming,
                    sessionSettings.getDeleteOrRefreshMachineAfterLogoff(), true);
            desktopPoolValidationHelper.validatePowerPolicy(isInstantCloneEngineSource, isFloatingUserAssignment,
                    isManagedDesktop, sessionSettings.getPowerPolicy(), true);
            desktopPoolValidationHelper.validateAllowMultipleSessionsPerUser(
                    sessionSettings.getAllowMultipleSessionsPerUser(), isFloatingUserAssignment, sessionType);
            desktopPoolValidationHelper.validateRefreshOsDiskAfterLogoff(sessionSettings.getRefreshOsDiskAfterLogoff(),
                    isFloatingUserAssignment, isInstantCloneEngineSource, true);
            desktopPoolValidationHelper.validateLogOffAfterTimeout(sessionSettings.getLogoffAfterTimeout(),
                    sessionType, isManagedDesktop, true);
            desktopPoolValidationHelper.validateAllowUsersToResetMachine(isManagedDesktop,
                    sessionSettings.getAllowUsersToResetMachines(), true);
            desktopPoolValidationHelper.validateSessionTimeoutPolicy(sessionSettings.getSessionTimeoutPolicy(),
                    hasAssociatedGAE, isManagedDesktop, true, sessionType);
            break;
        case RDS:
            if (sessionSettings != null) {
                throw new BadPayloadException("inventory.desktop-pool.session_settings.rds.set.error",
                        new Object[] { "session_settings" });
            }
            break;
        default:
            break;
        }
    }
    
    private void validateStorageSettingsForCreate(DesktopPoolCreateSpec desktopPoolCreateSpec) {
        // Any create type other than AUTOMATED is rejected straight away with the storage_settings
        // automated-only error, before any field is read.
        if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            throw new BadPayloadException("inventory.desktop-pool.storage_settings.automated.only.set.error",
                    new Object[] { "storage_settings" });
        }
        DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings = desktopPoolCreateSpec.getProvisioningSettings();
        DesktopPoolCreateSpec.DesktopPoolStorageSettings storageSettings = desktopPoolCreateSpec.getStorageSettings();
        String vcId = desktopPoolCreateSpec.getVcenterId();
        boolean useVSAN = storageSettings.getUseVsan();
        boolean isUseSeparateDatastoresReplicaAndOsDisks = storageSettings.isUseSeparateDatastoresReplicaAndOsDisks();

        // Separate replica and OS disk datastores are refused when the create source is
        // vCenter-sourced.
        if ( DesktopPoolUtil.isVirtualCenterSourced(desktopPoolCreateSpec.getSource()) &&
                isUseSeparateDatastoresReplicaAndOsDisks) {
            throw new BadPayloadException("inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.instant.clone.only.set.error",
                    new Object[]{"use_separate_datastores_replica_and_os_disks"});
        }

        // CollectionUtils.isEmpty treats a null list the same as an empty one, so both raise the
        // datastores-empty error.
        if (CollectionUtils.isEmpty(storageSettings.getDatastores())) {
            throw new BadPayloadException("inventory.datastores.empty", new Object[]{"datastores"});
        };

        // Duplicates are found by comparing the entry count with the count of distinct ids. For
        // example, entries [a, b, a] give 3 entries but 2 distinct ids, so the duplicate error is
        // thrown. Two null ids also count as a duplicate, because distinct treats nulls as equal.
        List<String> standardDatastoreIds = storageSettings.getDatastores().stream()
                .map(DesktopPoolCreateSpec.DesktopPoolDatastoreSettings::getDatastoreId).distinct().collect(Collectors.toList());

        if (storageSettings.getDatastores().size() > standardDatastoreIds.size()) {
            throw new BadPayloadException("inventory.datastores.duplicate.error", null);
        }

        //space reclamation settings check
        desktopPoolValidationHelper.validateSpaceReclamationSettings(desktopPoolCreateSpec.getSource(),
                storageSettings.getReclaimVmDiskSpace(), useVSAN, desktopPoolCreateSpec.getUserAssignment(),
                isUseSeparateDatastoresReplicaAndOsDisks, false);

        List<DesktopPoolCreateSpec.DesktopPoolDatastoreSettings> datastoreSettingsList= storageSettings.getDatastores();
        // SDRS counts as enabled when any entry has sdrsCluster exactly TRUE; entries with null or
        // FALSE are ignored.
        boolean sdrsClusterEnabled = datastoreSettingsList.stream().anyMatch(e -> Boolean.TRUE.equals(e.getSdrsCluster()));

        // This runs after the duplicate check, so the size passed here is also the number of
        // distinct datastores.
        validateDatastoresForFullCloneDesktopPool(desktopPoolCreateSpec.getSource(), sdrsClusterEnabled, datastoreSettingsList.size());

        // Each entry's sdrsCluster flag is checked against the pool source on its own.
        datastoreSettingsList.stream().forEach(
                datastoreSettings -> desktopPoolValidationHelper.validateSDRSCluster(
                        desktopPoolCreateSpec.getSource(), datastoreSettings.getSdrsCluster())
        );

        //datastore related parameters validation
        if (sdrsClusterEnabled) {
            // With SDRS enabled, only the first distinct id is checked as a datastore cluster. For
            // a VIRTUAL_CENTER source, the full-clone check above has already limited the list to
            // one entry.
            inventoryValidationHelper.validateDatastoreClusterSettings(vcId,
                    provisioningSettings.getHostOrClusterId(), standardDatastoreIds.get(0));
        } else {
            // Without SDRS, every distinct id is checked together with the replica datastore, vSAN
            // use, the separate-datastores flag and the space reclamation setting.
            inventoryValidationHelper.validateDatastoreSettings(vcId, provisioningSettings.getHostOrClusterId(),
                    standardDatastoreIds, storageSettings.getReplicaDiskDatastoreId(), useVSAN,
                    isUseSeparateDatastoresReplicaAndOsDisks, InventoryEnums.ResourceType.DESKTOP_POOL,
                    storageSettings.getReclaimVmDiskSpace());
        }
    }

    /**
     * Type, source, user assignment and vCenter id come from the stored pool, not the spec. For a
     * stored VIRTUAL_CENTER source the separate-datastores flag must be absent; for INSTANT_CLONE
     * it must be present; other sources place no requirement on it.
     */
    private void validateStorageSettingsForUpdate(DesktopPoolUpdateSpec desktopPoolUpdateSpec, I oldInfo,
            DALObjectStore.DALPartialObject oldPo) {
        if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            throw new BadPayloadException("inventory.desktop-pool.storage_settings.automated.only.set.error",
                    new Object[] { "storage_settings" });
        }
        
        if (oldInfo.getSource() == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER &&
                desktopPoolUpdateSpec.getStorageSettings().getUseSeparateDatastoresReplicaAndOsDisks() != null) {
            throw new BadPayloadException("inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.full.clone.set.error",
                    new Object[] { "use_separate_datastores_replica_and_os_disks" });
        }

        if (oldInfo.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE &&
                desktopPoolUpdateSpec.getStorageSettings().getUseSeparateDatastoresReplicaAndOsDisks() == null) {
            throw new BadPayloadException("inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.instant.clone.unset.error",
                    new Object[] { "use_separate_datastores_replica_and_os_disks" });
        }

        DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings = desktopPoolUpdateSpec.getProvisioningSettings();
        DesktopPoolUpdateSpec.DesktopPoolStorageSettings storageSettings = desktopPoolUpdateSpec.getStorageSettings();
        String vcId = oldInfo.getVcenterId();
        Boolean useVSAN = storageSettings.getUseVsan();
        // An absent flag counts as false for every check that follows.
        boolean isUseSeparateDatastoresReplicaAndOsDisks = Boolean.TRUE.equals(storageSettings.getUseSeparateDatastoresReplicaAndOsDisks());
        
        if (CollectionUtils.isEmpty(storageSettings.getDatastores())) {
            throw new BadPayloadException("inventory.datastores.empty", new Object[]{"datastores"});
        };

        List<String> standardDatastoreIds = storageSettings.getDatastores().stream()
                .map(DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings::getDatastoreId).distinct().collect(Collectors.toList());

        if (storageSettings.getDatastores().size() > standardDatastoreIds.size()) {
            throw new BadPayloadException("inventory.datastores.duplicate.error", null);
        }

        //space reclamation settings check
        desktopPoolValidationHelper.validateSpaceReclamationSettings(oldInfo.getSource(),
                storageSettings.getReclaimVmDiskSpace(), useVSAN, oldInfo.getUserAssignment(),
                isUseSeparateDatastoresReplicaAndOsDisks, true);

        List<DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings> datastoreSettingsList= storageSettings.getDatastores();
        boolean sdrsClusterEnabled = datastoreSettingsList.stream().anyMatch(e -> Boolean.TRUE.equals(e.getSdrsCluster()));
        validateDatastoresForFullCloneDesktopPool(oldInfo.getSource(), sdrsClusterEnabled, datastoreSettingsList.size());

        // Each change flag compares a stored storage value with the requested one. The helper then
        // decides, using the stored source and partial object, whether those changes are allowed.
        // These checks run before the per-entry SDRS and inventory checks.
        boolean datastoreChanged = isDatastoreChanged(oldInfo.getStorageSettings().getDatastores(), datastoreSettingsList);
        boolean useSeparateDatastoresReplicaAndOSDisksChanged = isUseSeparateDatastoresReplicaAndOSDisksChanged(
                Boolean.TRUE.equals(oldInfo.getStorageSettings().getUseSeparateDatastoresReplicaAndOsDisks()),
                Boolean.TRUE.equals(isUseSeparateDatastoresReplicaAndOsDisks));
        boolean replicaDiskDatastoreIdChanged = isReplicaDatastoreChanged(oldInfo.getStorageSettings()
                .getReplicaDiskDatastoreId(), storageSettings.getReplicaDiskDatastoreId());
        desktopPoolValidationHelper.validateDatastoreSettingsForUpdate(oldInfo.getSource(), oldPo,
                datastoreChanged, useSeparateDatastoresReplicaAndOSDisksChanged, replicaDiskDatastoreIdChanged);

        // Each datastore entry's sdrsCluster flag is checked against the stored source, matching
        // the create path.
        datastoreSettingsList.stream().forEach(
                datastoreSettings -> desktopPoolValidationHelper.validateSDRSCluster(
                        oldInfo.getSource(), datastoreSettings.getSdrsCluster())
        );

        //datastore related parameters validation
        if (sdrsClusterEnabled) {
            // As on create, only the first distinct id is checked as a cluster, here with the
            // stored vCenter id. The provisioning settings are dereferenced without a null check.
            inventoryValidationHelper.validateDatastoreClusterSettings(vcId,
                    provisioningSettings.getHostOrClusterId(), standardDatastoreIds.get(0));
        } else {
            inventoryValidationHelper.validateDatastoreSettings(vcId, provisioningSettings.getHostOrClusterId(),
                    standardDatastoreIds, storageSettings.getReplicaDiskDatastoreId(), useVSAN,
                    isUseSeparateDatastoresReplicaAndOsDisks,
                    InventoryEnums.ResourceType.DESKTOP_POOL, storageSettings.getReclaimVmDiskSpace());
        }
    }

    /**
     * Rejects only the combination of a VIRTUAL_CENTER source, SDRS enabled and more than one
     * datastore entry. Examples: VIRTUAL_CENTER with SDRS and 2 entries fails; the same with 1
     * entry passes; INSTANT_CLONE with SDRS and 2 entries passes.
     */
    private void validateDatastoresForFullCloneDesktopPool(DesktopPoolEnums.DesktopPoolSource source, boolean sdrsClusterEnabled, int numOfDatastores) {
        if (sdrsClusterEnabled && source == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER &&  numOfDatastores > 1) {
            throw new BadPayloadException("inventory.desktop-pool.sdrs_cluster.multiple.datastores.unsupported.error",
                    new Object[]{"datastores", "sdrs_cluster", true});
        }
    }

}
