package com.solbevo.vdi.rest.inventory.helper;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4> implements DesktopPoolWriteOperation<C, U, I> {
    protected final DesktopPoolInitHelper desktopPoolInitHelper;
    protected final InventoryHelper inventoryHelper;

    private void initializeNonRdsCreateSpec(C createSpec) {
        DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings = createSpec.getSessionSettings();
        DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings = createSpec.getDisplayProtocolSettings();
        DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings = createSpec.getViewStorageAcceleratorSettings();

        // These flags are computed once from the spec as received and passed to the helpers below,
        // so the defaults set further down do not change them.
        boolean isInstantCloneOrImrSource = DesktopPoolUtil.isInstantCloneEngineSource(createSpec.getSource());
        boolean isManagedDesktopPool = DesktopPoolUtil.isManagedDesktop(createSpec.getType(), createSpec.getSource());
        boolean isPattern = DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == createSpec.getNamingMethod();
        boolean isFloating = DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == createSpec.getUserAssignment();

        // A missing automatic assignment flag defaults to true and a missing session type to
        // DESKTOP before the helpers run, so they see non-null values.
        if (createSpec.getAutomaticUserAssignment() == null) {
            createSpec.setAutomaticUserAssignment(true);
        }
        if (createSpec.getSessionType() == null) {
            createSpec.setSessionType(DesktopPoolEnums.DesktopPoolSessionType.DESKTOP);
        }

        desktopPoolInitHelper.initializePowerPolicyForCreate(isInstantCloneOrImrSource, sessionSettings);
        desktopPoolInitHelper.initializeDeleteOrRefreshMachineAfterLogoffForCreate(isInstantCloneOrImrSource, sessionSettings, isPattern, isFloating, isManagedDesktopPool);
        desktopPoolInitHelper.initializeRefreshOSDiskAfterLogOff(sessionSettings, isManagedDesktopPool);
        desktopPoolInitHelper.initializeSessionTimeoutPolicy(sessionSettings, isManagedDesktopPool);
        desktopPoolInitHelper.initializeTransparentPageSharingScope(createSpec);
        desktopPoolInitHelper.initializeDisplayProtocolSettingsForCreate(isInstantCloneOrImrSource, isManagedDesktopPool, displayProtocolSettings);
        desktopPoolInitHelper.initializeStorageAccelerator(storageAcceleratorSettings);

        desktopPoolInitHelper.initializeSessionType(createSpec);
        desktopPoolInitHelper.initializeAutomaticUserAssignment(createSpec);
        desktopPoolInitHelper.initializeAllowMultipleUserAssignments(createSpec);
        desktopPoolInitHelper.initializeEnableProvisioning(createSpec);
        desktopPoolInitHelper.initializeStopProvisioningOnError(createSpec);
        desktopPoolInitHelper.initializeAllowRdsPoolMultiSessionPerUser(createSpec);
        desktopPoolInitHelper.initializeSessionCollaborationEnabled(displayProtocolSettings);
        // AWS sources clear the graphics and monitor related display settings
        if (isAwsSource(createSpec.getSource())) {
            createSpec.getDisplayProtocolSettings().setRenderer3d(null);
            createSpec.getDisplayProtocolSettings().setGridVgpusEnabled(false);
            createSpec.getDisplayProtocolSettings().setMaxResolution(null);
            createSpec.getDisplayProtocolSettings().setMaxNumberOfMonitors(null);
            createSpec.getDisplayProtocolSettings().setMaxResolutionOfAnyOneMonitor(null);
            createSpec.getDisplayProtocolSettings().setVgpuGridProfile(null);
            createSpec.getDisplayProtocolSettings().setVramSizeMb(null);
        }
    }

    private void initializeAutomatedCreateSpec(C createSpec) {
        // AWS_CORE pools skip VM folder creation and datastore path setup; every other source
        // creates the folder before the paths are filled in.
        if (createSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
            inventoryHelper.createVMFolder(createSpec.getVcenterId(), createSpec.getProvisioningSettings().getVmFolderId(), createSpec.getName());
            desktopPoolInitHelper.setDatastorePathsInCreateSpec(createSpec);
        }
        // Snapshot and NIC lookups apply only to sources driven by the instant clone engine.
        if (DesktopPoolUtil.isInstantCloneEngineSource(createSpec.getSource())) {
            desktopPoolInitHelper.setSnapshotIdAndPath(createSpec);
            desktopPoolInitHelper.setNICNameInCreateSpec(createSpec);
        }
        if (DesktopPoolUtil.isFullClone(createSpec.getType(), createSpec.getSource())) {
            desktopPoolInitHelper.setVgpuGridProfileUsingVMTemplateInfo(createSpec);
        }
        // The minimum machine count is defaulted only for pattern naming and only when the caller
        // left it null, so an explicit value is kept.
        if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == createSpec.getNamingMethod() && createSpec.getPatternNamingSettings().getMinNumberOfMachines() == null) {
            DesktopPoolCreateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings = createSpec.getPatternNamingSettings();
            desktopPoolInitHelper.initializeMinNumMachinesForCreate(patternNamingSettings);
        }
    }

    private void initializeNonRDSCreateServerPo(DesktopPoolCreateSpec createSpec, DALObjectStore.DALPartialObject serverPO) {
        try {
            // The vCenter link is written only for VIRTUAL_CENTER and INSTANT_CLONE sources; other
            // sources leave it unset.
            if (DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER == createSpec.getSource() || DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE == createSpec.getSource()) {
                serverPO.set(InventoryEntityDefinition.VIRTUAL_CENTER_ID, createSpec.getVcenterId());
            }
        } catch (ObjectNotFound objectNotFound) {
            // A missing vCenter surfaces as a not-found error keyed on the requested vCenter id
            // rather than as a storage-layer exception.
            throw new EntityNotFoundException("inventory.virtual-center.find.error", null, createSpec.getVcenterId());
        }
        serverPO.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE, createSpec.getUserAssignment());
        serverPO.set(DesktopPoolEntityDefinition.NAMING_METHOD, createSpec.getNamingMethod());
        serverPO.set(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE, createSpec.getSource());
        serverPO.set(DesktopPoolEntityDefinition.POOL_TYPE_WRITE, createSpec.getType());
        serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, getSupportedProtocolLevels(createSpec.getSource()));
        serverPO.set(DesktopPoolEntityDefinition.POOL_NAME, createSpec.getName());
        // HTML access is always switched on for new non-RDS pools; the update path does not touch
        // it.
        serverPO.set(DesktopPoolEntityDefinition.HTML_ACCESS_ENABLED, true);
        serverPO.set(DesktopPoolEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE, createSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE, createSpec.getSessionSettings().getSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE, createSpec.getSessionSettings().getDisconnectedSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_WRITE, createSpec.getSessionSettings().getEmptySessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF_WRITE, createSpec.getSessionSettings().getRefreshOsDiskAfterLogoff());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_PERIOD_REPLICA_OS_DISK_WRITE, createSpec.getSessionSettings().getRefreshPeriodDaysForReplicaOsDisk());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE, createSpec.getSessionSettings().getRefreshThresholdPercentageForReplicaOsDisk());
        // The default protocol is stored by its enum name; a null default protocol would fail
        // here.
        serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED, createSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());

        // threshold is given in MB and stored in bytes
        if (createSpec.getStorageSettings() != null && Boolean.TRUE.equals(createSpec.getStorageSettings().getReclaimVmDiskSpace())) {
            // The MB value is multiplied as a long so large thresholds do not overflow int; for
            // example 2048 MB becomes 2147483648 bytes, one past the int range. A null
            // getReclamationThresholdMB here would fail on unboxing when reclaiming is enabled.
            serverPO.set(DesktopPoolEntityDefinition.SESPARSE_THRESHOLD, createSpec.getStorageSettings().getReclamationThresholdMB() * 1048576L);
        }
    }

    private void initializeNonRDSCreateAppPo(DesktopPoolCreateSpec createSpec, DALObjectStore.DALPartialObject appPo) {
        // The app object receives the same protocol list and default protocol as the server
        // object, plus whether users may override the protocol.
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, getSupportedProtocolLevels(createSpec.getSource()));
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED, createSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE, createSpec.getDisplayProtocolSettings().isAllowUsersToChooseProtocol());
    }

    private void initializeNonRDSUpdateServerPo(DesktopPoolUpdateSpec updateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject oldPO) {
        // User assignment is copied from the stored pool, not the update spec, so an update keeps
        // the assignment chosen at create time.
        serverPO.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE, (DesktopPoolEnums.DesktopPoolUserAssignment) oldPO.get(DesktopPoolEntityDefinition.USER_ASSIGNMENT));
        serverPO.set(DesktopPoolEntityDefinition.NAMING_METHOD, updateSpec.getNamingMethod());
        serverPO.set(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE, updateSpec.getSource());
        serverPO.set(DesktopPoolEntityDefinition.POOL_TYPE_WRITE, updateSpec.getType());
        serverPO.set(DesktopPoolEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE, updateSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE, updateSpec.getSessionSettings().getSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE, updateSpec.getSessionSettings().getDisconnectedSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_WRITE, updateSpec.getSessionSettings().getEmptySessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF_WRITE, updateSpec.getSessionSettings().getRefreshOsDiskAfterLogoff());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_PERIOD_REPLICA_OS_DISK_WRITE, updateSpec.getSessionSettings().getRefreshPeriodDaysForReplicaOsDisk());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE, updateSpec.getSessionSettings().getRefreshThresholdPercentageForReplicaOsDisk());
        serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED, updateSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());
        if (updateSpec.getStorageSettings() != null && Boolean.TRUE.equals(updateSpec.getStorageSettings().getReclaimVmDiskSpace())) {
            // Same MB-to-bytes conversion as on create; the long factor keeps 2048 MB at
            // 2147483648 bytes instead of wrapping.
            serverPO.set(DesktopPoolEntityDefinition.SESPARSE_THRESHOLD, updateSpec.getStorageSettings().getReclamationThresholdMB() * 1048576L);
        }
        // Only unmanaged pools get the extra attribute handling, decided from the spec's type and
        // source after all common fields are set.
        if (!DesktopPoolUtil.isManagedDesktop(updateSpec.getType(), updateSpec.getSource())) {
            desktopPoolInitHelper.handleAttributesForUnmanagedDesktopPool(serverPO);
        }
    }

    private void initializeNonRDSUpdateAppPo(DesktopPoolUpdateSpec updateSpec, DALObjectStore.DALPartialObject appPo) {
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED, updateSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());
        // On update the app object gets only the default protocol and override flag; the supported
        // protocol list is left as stored.
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE, updateSpec.getDisplayProtocolSettings().getAllowUsersToChooseProtocol());

    }

    // AWS_CORE supports only BLAST; other sources support every protocol except ULTRA
    private List<String> getSupportedProtocolLevels(DesktopPoolEnums.DesktopPoolSource source) {
        if (DesktopPoolEnums.DesktopPoolSource.AWS_CORE == source) {
            return List.of(InventoryEnums.DisplayProtocol.BLAST.name());
        }
        // The list follows the enum's declaration order, with ULTRA filtered out.
        return Arrays.stream(InventoryEnums.DisplayProtocol.values()).filter(displayProtocol -> !displayProtocol.equals(InventoryEnums.DisplayProtocol.ULTRA)).map(Enum::name).collect(Collectors.toList());
    }

    /**
     * AD binding counts as enabled only for VIRTUAL_CENTER pools using SYS_PREP customization with
     * a non-null container RDN.
     */
    private boolean isAdBindingEnabledForDesktopPool(DesktopPoolEnums.DesktopPoolSource source, DesktopPoolEnums.DesktopPoolCustomizationType customizationType, String adContainerRdn) {
        return DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER.equals(source) && DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP.equals(customizationType) && adContainerRdn != null;
    }

}
