package com.solbevo.vdi.rest.inventory.helper;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV10;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV12;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec,
        U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4>
        implements DesktopPoolWriteOperation<C, U, I> {

    private final DALObjectStore desktopPoolReadStore;

    private final RestEventLogger eventLogger;

    private final DesktopPoolHelper desktopPoolHelper;

    protected final PermissionHelper permissionHelper;

    protected final DesktopPoolInitHelper desktopPoolInitHelper;

    private final GlobalAssignmentHelper globalAssignmentHelper;
    private final SettingsHelper settingsHelper;

    private final DALObjectStore desktopPoolCloudStatesUpdateStore;

    private final DALObjectStore rdsPoolCloudStatesUpdateStore;

    @Override
    public void updateDesktopPoolCloudStates(String id,
            DesktopPoolCloudStatesUpdateSpec spec, I oldInfo) {
        CloudAdminUtils.enforceCloudAdminAccess();

        permissionHelper.enforcePrivileges("inventory.desktop-pool.update.permission.error", null,
                List.of(AdminPrivilege.CLOUD_OPS_MANAGEMENT));

        try {
            DALObjectStore.DALPartialObject oldPo = desktopPoolReadStore.getByObjectGUID(id);
            DALObjectStore.DALPartialObject po;

            // A pool with a farm id is stored in the RDS cloud-states store and any other pool in
            // the desktop one. Both are keyed by the object id read through the read store, not by
            // the GUID.
            if (oldInfo.getFarmId() != null) {
                po = rdsPoolCloudStatesUpdateStore.get(oldPo.getObjectId());
            } else {
                po = desktopPoolCloudStatesUpdateStore.get(oldPo.getObjectId());
            }
            Boolean isPodCloudManaged = settingsHelper.getCloudManaged();
            boolean hasAssociatedGAE = false;
            Set<MachineInformation> machineInfos = null;
            // Non-RDS pools need the GAE association and tracked machines for the cloud-managed
            // checks. RDS pools get the requested flags set directly on the partial object and
            // leave machineInfos null for validation.
            if (DesktopPoolEnums.DesktopPoolType.RDS
                    != oldInfo.getType()) {
                if (DesktopPoolUtil.isAppRemotingEnabled(oldInfo.getSessionType())) {
                    hasAssociatedGAE = hasAssociatedGAE(oldPo.getObjectId());
                }
                PoolInformation poolInfo = DesktopTracker.getInstance()
                        .getPoolInformationByCn(oldPo.getObjectId());
                machineInfos = poolInfo.getMachines();
            } else {
                po.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_ASSIGNED,
                        spec.getCloudAssigned());
                po.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_MANAGED,
                        spec.getCloudManaged());
            }
            ChangeTrackingSet<String> memberSids =
                    (ChangeTrackingSet<String>) oldPo.get(DesktopPoolEntityDefinition.MEMBER_SIDS);
            // Validation uses the requested cloud flags but the stored values for every other
            // setting, because this call changes only the two cloud states.
            validateCloudManagedPoolSettings(oldInfo,
                    spec.getCloudManaged(),
                    spec.getCloudAssigned(),
                    oldInfo.getEnabled(),
                    oldInfo.getCsRestrictionTags(),
                    oldInfo.getAutomaticUserAssignment(),
                    oldInfo.getSessionType(),
                    isPodCloudManaged,
                    hasAssociatedGAE,
                    oldInfo.getGlobalDesktopEntitlementId(),
                    memberSids,
                    machineInfos);

            if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                MappingUtils.write(spec,
                        DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY, po);
            } else {
                MappingUtils.write(spec,
                        DesktopPoolEntityDefinition.RDS_POOL_UPDATE_CLOUD_STATES_ENTITY, po);
            }
            // The write happens before the change events are built, so no event is sent if
            // validation or the write throws.
            po.write();
            List<ChangeDescription> changes = new ArrayList<>();
            // The change events compare the stored values with the requested ones, so they
            // describe the transition just written.
            this.eventLogger.addChangeEvent("cloudManaged",
                    oldInfo.getCloudManaged(), spec.getCloudManaged(), changes);
            this.eventLogger.addChangeEvent("cloudAssigned",
                    oldInfo.getCloudAssigned(), spec.getCloudAssigned(), changes);
            Map<EventAttribute, String> attrs = DesktopPoolUtil
                    .getDesktopPoolAttributes(id, po, DesktopPoolEntityDefinition.DISPLAY_NAME);
            this.eventLogger.createAndSendEventsWithCommonAttributes(
                    EventType.VLSI_DESKTOP_UPDATED, changes, attrs);
        } catch (ObjectNotFound e) {
            desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
        } catch (DataLayerException e) {
            desktopPoolHelper.handleDataLayerException(e);
        }
    }

    /**
     * Fills in values the update spec may lack from the stored pool and normalises its strings. It
     * depends on validateUpdateSpec having already copied type and source from the stored pool.
     */
    private void initUpdateSpec(U desktopPoolUpdateSpec, I oldInfo,
            DALObjectStore.DALPartialObject oldPO) {
        if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == oldInfo.getType()) {

            // AWS_CORE pools are skipped because datastore paths apply only to other sources.
            if (oldInfo.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
                // Compose the datastore paths and set them into the update spec.
                desktopPoolInitHelper.setDatastorePathsInUpdateSpec(desktopPoolUpdateSpec,
                        oldInfo.getVcenterId());
            }

            if (DesktopPoolUtil.isFullClone(
                    desktopPoolUpdateSpec.getType(),
                    desktopPoolUpdateSpec.getSource())) {
                desktopPoolInitHelper.setVgpuGridProfileUsingVMTemplateInfo(desktopPoolUpdateSpec);
            }

            if (DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource())) {
                // Get values of the persisted parameters
                String vcId = (String) oldPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
                String parentVmId =
                        (String) oldPO.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID);
                String snapshotId = (String) oldPO.get(DesktopPoolEntityDefinition.SVI_SNAPSHOT_MOID);
                String imStreamId = (String) oldPO.get(DesktopPoolEntityDefinition.CURRENT_IM_STREAM_ID);
                String imTagId = (String) oldPO.get(DesktopPoolEntityDefinition.CURRENT_IM_TAG_ID);
                String pendingParentVmId =
                        (String) oldPO.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID);
                String pendingSnapshotId = (String) oldPO
                        .get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID);
                String pendingImStreamId =
                        (String) oldPO.get(DesktopPoolEntityDefinition.PENDING_IM_STREAM_ID);
                String pendingImTagId = (String) oldPO.get(DesktopPoolEntityDefinition.PENDING_IM_TAG_ID);

                // The current parent VM and snapshot are used only when both are stored. Otherwise
                // all four provisioning values fall back to the pending ones, so the image stream
                // and tag always come from the same set as the parent VM.
                if (parentVmId != null && snapshotId != null) {
                    desktopPoolUpdateSpec.getProvisioningSettings().setParentVmId(parentVmId);
                    desktopPoolUpdateSpec.getProvisioningSettings()
                            .setBaseSnapshotId(snapshotId);
                    desktopPoolUpdateSpec.getProvisioningSettings().setImStreamId(imStreamId);
                    desktopPoolUpdateSpec.getProvisioningSettings().setImTagId(imTagId);
                } else {
                    desktopPoolUpdateSpec.getProvisioningSettings()
                            .setParentVmId(pendingParentVmId);
                    desktopPoolUpdateSpec.getProvisioningSettings()
                            .setBaseSnapshotId(pendingSnapshotId);
                    desktopPoolUpdateSpec.getProvisioningSettings()
                            .setImStreamId(pendingImStreamId);
                    desktopPoolUpdateSpec.getProvisioningSettings()
                            .setImTagId(pendingImTagId);
                }

                // This runs after the parent VM and snapshot ids are put into the provisioning
                // settings, which it presumably reads; moving it earlier would work on unset ids.
                desktopPoolInitHelper.setSnapshotIdAndPath(desktopPoolUpdateSpec);

                // Both the current and the pending ids are passed, so the NIC lookup can use
                // whichever pair is present.
                desktopPoolInitHelper.setNICNameInUpdateSpec(desktopPoolUpdateSpec, vcId, parentVmId,
                        snapshotId, pendingParentVmId, pendingSnapshotId);
            }

            // restore minNumberOfMachines for naming method pattern, if it is
            // not explicitly provided in pool update spec.
            if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN
                    == desktopPoolUpdateSpec.getNamingMethod()
                    && desktopPoolUpdateSpec.getPatternNamingSettings() != null
                    && desktopPoolUpdateSpec.getPatternNamingSettings()
                    .getMinNumberOfMachines() == null) {

                DesktopPoolUpdateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings = desktopPoolUpdateSpec.getPatternNamingSettings();
                desktopPoolInitHelper.initializeMinNumMachinesForUpdate(patternNamingSettings);
            }
        }

        if (!RestStringUtils.isBlank(desktopPoolUpdateSpec.getCategoryFolderName())) {
            String categoryFolderName = desktopPoolUpdateSpec.getCategoryFolderName().trim();
            desktopPoolUpdateSpec.setCategoryFolderName(categoryFolderName);
        }

        // Display name is trimmed without a null check, so the spec must already carry a display
        // name here or this throws.
        String displayName = desktopPoolUpdateSpec.getDisplayName().trim();
        desktopPoolUpdateSpec.setDisplayName(displayName);

        // For AWS sources outside RDS, the running mode always comes from the stored settings. The
        // info types checked are V12 and then V10, and the stored mode is kept only when both
        // sides have settings.
        if (isAwsSource(desktopPoolUpdateSpec.getSource()) && desktopPoolUpdateSpec.getType()
                != DesktopPoolEnums.DesktopPoolType.RDS) {
            if (desktopPoolUpdateSpec instanceof DesktopPoolUpdateSpecV5) {
                DesktopPoolUpdateSpecV5 v5Spec = (DesktopPoolUpdateSpecV5) desktopPoolUpdateSpec;
                DesktopPoolInfoV10.AwsCoreDesktopSettings settings = null;
                if (oldInfo instanceof DesktopPoolInfoV12) {
                    settings =
                            ((DesktopPoolInfoV12) oldInfo).getAwsCoreDesktopSettings();
                } else if (oldInfo instanceof DesktopPoolInfoV10) {
                    settings =
                            ((DesktopPoolInfoV10) oldInfo).getAwsCoreDesktopSettings();
                }
                if (settings != null && v5Spec.getAwsCoreDesktopSettings() != null) {
                    v5Spec.getAwsCoreDesktopSettings().setRunningMode(settings.getRunningMode());
                }
            }
            // Monitor, vGPU, 3D renderer and VRAM settings are cleared for AWS-source pools
            // regardless of what was sent.
            desktopPoolUpdateSpec.getDisplayProtocolSettings().setRenderer3d(null);
            desktopPoolUpdateSpec.getDisplayProtocolSettings().setGridVgpusEnabled(false);
            desktopPoolUpdateSpec.getDisplayProtocolSettings().setMaxNumberOfMonitors(null);
            desktopPoolUpdateSpec.getDisplayProtocolSettings()
                    .setMaxResolutionOfAnyOneMonitor(null);
            desktopPoolUpdateSpec.getDisplayProtocolSettings().setVgpuGridProfile(null);
            desktopPoolUpdateSpec.getDisplayProtocolSettings().setVramSizeMb(null);
        }
    }

    /**
     * Rejects or adjusts an update before it is applied, checking it against the stored pool.
     * accessGroupDN must not be null because equals is called on it.
     */
    private void validateUpdateSpec(U desktopPoolUpdateSpec,
            DALObjectStore.DALPartialObject oldPo, I oldInfo, String accessGroupDN, String id) {

        String desktopCN = oldInfo.getName();
        DesktopPoolEnums.DesktopPoolUserAssignment userAssignment = oldInfo.getUserAssignment();
        Set<String> memberSids =
                (Set<String>) (oldPo.get(DesktopPoolEntityDefinition.MEMBER_SIDS));

        // Type, source and vCenter are always copied from the stored pool before any checks, so a
        // client cannot change them through an update and every later check branches on the
        // persisted values.
        desktopPoolUpdateSpec.setType(oldInfo.getType());
        desktopPoolUpdateSpec.setSource(oldInfo.getSource());
        desktopPoolUpdateSpec.setVcenterId(oldInfo.getVcenterId());

        if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == desktopPoolUpdateSpec.getType()) {
            // If the name prefix is blank, then the naming method would have been specified,
            // else it would have been set to pattern.
            if (RestStringUtils.isBlank((String) oldPo
                    .get(DesktopPoolEntityDefinition.NAME_PREFIX))) {
                desktopPoolUpdateSpec.setNamingMethod(
                        DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED);
            } else {
                desktopPoolUpdateSpec
                        .setNamingMethod(DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN);
            }

            if (isAwsSource(desktopPoolUpdateSpec.getSource())) {
                if (desktopPoolUpdateSpec.getProvisioningSettings() != null) {
                    throw new BadPayloadException(
                            "inventory.aws.core.desktop.provisioning_settings.set.error",
                            new Object[]{"provisioning_settings"});
                }
                if (desktopPoolUpdateSpec.getCustomizationSettings() != null) {
                    throw new BadPayloadException(
                            "inventory.aws.core.desktop.customization_settings.set.error",
                            new Object[]{"customization_settings"});
                }
                if (desktopPoolUpdateSpec.getStorageSettings() != null) {
                    throw new BadPayloadException(
                            "inventory.aws.core.desktop.storage_settings.set.error",
                            new Object[]{"storage_settings"});
                }
                if (desktopPoolUpdateSpec.getViewStorageAcceleratorSettings() != null) {
                    throw new BadPayloadException(
                            "inventory.aws.core.desktop.storage_accelerator_settings.set.error",
                            new Object[]{"storage_accelerator_settings"});
                }
                // Because the naming method was just derived, an AWS-source pool with no stored
                // prefix is always rejected here, even when no specific naming settings are sent.
                if (desktopPoolUpdateSpec.getNamingMethod()
                        == DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED
                        || desktopPoolUpdateSpec.getSpecificNamingSettings() != null) {
                    throw new BadPayloadException(
                            "inventory.aws.core.desktop.specified_naming_settings.set.error",
                            new Object[]{"specific_naming_settings"});
                }

                if (desktopPoolUpdateSpec instanceof DesktopPoolUpdateSpecV5) {
                    DesktopPoolUpdateSpecV5 updateSpecV5 =
                            (DesktopPoolUpdateSpecV5) desktopPoolUpdateSpec;
                    // Session and display protocol settings must be present for V5 AWS updates,
                    // otherwise these chained calls throw. getAllowUsersToChooseProtocol is
                    // unboxed, so a null value would also throw.
                    if (updateSpecV5.getSessionSettings().getPowerPolicy()
                            != DesktopPoolEnums.DesktopPoolPowerPolicy.TAKE_NO_POWER_ACTION) {
                        throw new BadPayloadException(
                                "inventory.aws.core.desktop.default.power_policy.unset.error",
                                new Object[]{"power_policy"});
                    }
                    if (updateSpecV5.getDisplayProtocolSettings().getDefaultDisplayProtocol()
                            != InventoryEnums.DisplayProtocol.BLAST) {
                        throw new BadPayloadException(
                                "inventory.aws.core.desktop.default_display_protocol.set.error",
                                new Object[]{"default_display_protocol"});
                    }
                    if (updateSpecV5.getDisplayProtocolSettings().getAllowUsersToChooseProtocol()) {
                        throw new BadPayloadException(
                                "inventory.aws.core.desktop.allow_users_to_choose_protocol.set.error",
                                new Object[]{"allow_users_to_choose_protocol"});
                    }
                    if (updateSpecV5.getAwsCoreDesktopSettings() == null) {
                        throw new BadPayloadException(
                                "inventory.aws_core_desktop_settings.unset.error",
                                new Object[]{"aws_core_desktop_settings"});
                    }

                    /*
                     * Schedules are rejected when the spare count is 0.
                     */
                    if (updateSpecV5.getAwsCoreDesktopSettings() != null) {
                        List<DesktopPoolUpdateSpecV5.AwsCoreWorkspaceSchedule> schedules
                                = updateSpecV5.getAwsCoreDesktopSettings()
                                .getAwsCoreWorkspaceSchedules();
                        // intValue throws if pattern settings are present but the spare count is
                        // null. Schedules are rejected only when the count is exactly 0 and the
                        // list is not empty.
                        if (updateSpecV5.getPatternNamingSettings() != null
                                && updateSpecV5.getPatternNamingSettings().getNumberOfSpareMachines()
                                .intValue() == 0 &&
                                schedules != null
                                && !schedules.isEmpty()) {
                            throw new BadPayloadException(
                                    "inventory.aws_core_desktop_settings.spare_count.zero.error",
                                    new Object[]{"aws_core_workspace_schedules"});
                        }
                        // Schedules are validated even when null, so null handling is left to that
                        // method.
                        validateAwsCoreWorkspaceSchedules(schedules);
                    }
                }
            }

        }

        validateEnableProvisioning(
                desktopPoolUpdateSpec.getType(),
                desktopPoolUpdateSpec.getEnableProvisioning());
        validateStopProvisioningOnError(
                desktopPoolUpdateSpec.getType(),
                desktopPoolUpdateSpec.getStopProvisioningOnError());
        validateTransparentPageSharingScope(
                desktopPoolUpdateSpec.getType(),
                desktopPoolUpdateSpec.getSource(),
                desktopPoolUpdateSpec.getTransparentPageSharingScope(), true);

        // XOR of the stored flag with the requested one is true only when the enabled state would
        // change, so POOL_ENABLE is checked only on a real toggle. A null requested value counts
        // as false, so omitting it for an enabled pool counts as disabling it.
        if (oldInfo.getEnabled() ^ Boolean.TRUE.equals(desktopPoolUpdateSpec.getEnabled())) {
            this.permissionHelper.enforcePrivilegesForResourceId(
                    "inventory.desktop-pool.enable.permission.error", null,
                    id, PermissionHelper.ResourceType.DESKTOP_POOL,
                    Collections.singletonList(AdminPrivilege.POOL_ENABLE));
        }

        validateAccessGroupId(desktopPoolUpdateSpec.getType(),
                desktopPoolUpdateSpec.getAccessGroupId());
        // Changing the access group of a non-RDS pool also needs POOL_MANAGEMENT on the target
        // group, in addition to the pool-level checks.
        if (DesktopPoolEnums.DesktopPoolType.RDS != desktopPoolUpdateSpec.getType()
                && !accessGroupDN.equals(
                oldPo.get(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN))) {
            this.permissionHelper.enforcePrivilegesForResourceId(
                    "inventory.desktop-pool.access_group_id.update.permission.error",
                    new Object[]{"access_group_id"},
                    desktopPoolUpdateSpec.getAccessGroupId(),
                    PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP,
                    Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
        }

        validateUserAssignment(desktopPoolUpdateSpec.getType(),
                userAssignment,
                desktopPoolUpdateSpec.getAutomaticUserAssignment(), true);

        validateAllowRdsPoolMultipleSessionPerUser(
                desktopPoolUpdateSpec.getAllowRdsPoolMultiSessionPerUser(),
                desktopPoolUpdateSpec.getType(), true);
        boolean hasAssociatedGAE = false;
        boolean hasAssociatedLocalApplicationPools = false;
        // GAE and local application-pool associations are looked up only for non-RDS pools with
        // app remoting enabled; otherwise both stay false.
        if (DesktopPoolEnums.DesktopPoolType.RDS != desktopPoolUpdateSpec.getType()
                && DesktopPoolUtil.isAppRemotingEnabled(oldInfo.getSessionType())) {
            hasAssociatedGAE = hasAssociatedGAE(oldPo.getObjectId());
            hasAssociatedLocalApplicationPools = hasAssociatedLocalApplicationPools(
                    oldPo.getObjectId());
        }

        Set<MachineInformation> machineInfos = null;
        // Tracked machines are gathered only for non-RDS pools. RDS pools pass null to the
        // validators that take machineInfos.
        if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            PoolInformation poolInfo =
                    DesktopTracker.getInstance().getPoolInformationByCn(desktopCN);
            machineInfos = poolInfo.getMachines();
        }

        String gdeId = null;
        // The global desktop entitlement id is looked up only when pod federation is initialised;
        // otherwise it stays null.
        if (FederationUtil.isPodFederationInitialized()) {
            gdeId = globalAssignmentHelper
                    .getGlobalDesktopEntitlementIdForPool(oldPo.getObjectId());
        }
        this.validateSupportedSessionTypeForUpdate(oldInfo,
                gdeId,
                hasAssociatedLocalApplicationPools,
                memberSids,
                desktopPoolUpdateSpec);

        validateDisplayAssignedName(desktopPoolUpdateSpec.getType(), userAssignment,
                desktopPoolUpdateSpec.getDisplayAssignedMachineName());

        validateDisplayMachineAlias(userAssignment,
                desktopPoolUpdateSpec.getDisplayMachineAlias());

        Boolean isPodCloudManaged = this.settingsHelper.getCloudManaged();
        validateCloudManagedPoolForUpdateSpec(desktopPoolUpdateSpec,
                oldInfo,
                isPodCloudManaged,
                hasAssociatedGAE,
                gdeId,
                memberSids,
                machineInfos);

        validateCloudBrokeredSettings(
                desktopPoolUpdateSpec.getType(),
                desktopPoolUpdateSpec.getCloudBrokered(),
                isPodCloudManaged,
                true);

        validateAllowMultipleAssignmentsForUpdate(oldInfo.getType(),
                desktopPoolUpdateSpec,
                oldInfo.getAllowMultipleUserAssignments(),
                userAssignment,
                machineInfos);

        validateResourceTags(desktopPoolUpdateSpec.getCsRestrictionTags());

        validateNamingSettingsForUpdate(desktopPoolUpdateSpec, desktopCN, userAssignment, oldPo);
        validateStorageAcceleratorSettingsForUpdate(desktopPoolUpdateSpec, oldPo);
        validateProvisioningAndCustomizationSettingsForUpdate(desktopPoolUpdateSpec, oldPo,
                oldInfo);
        validateSessionSettingsForUpdate(desktopPoolUpdateSpec, oldPo, hasAssociatedGAE);

        validateAndInitDisplayProtocolSettingsForUpdate(desktopPoolUpdateSpec, oldPo);

        DesktopPoolUpdateSpec.DesktopPoolStorageSettings storageSettings =
                desktopPoolUpdateSpec.getStorageSettings();
        // Storage settings are validated only when supplied, since an update may leave them out.
        if (storageSettings != null) {
            validateStorageSettingsForUpdate(desktopPoolUpdateSpec, oldInfo, oldPo);
        }

        validateNetworkSettings(desktopPoolUpdateSpec, oldPo, oldInfo);
    }

}
