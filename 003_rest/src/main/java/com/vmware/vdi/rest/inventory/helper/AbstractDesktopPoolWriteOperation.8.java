package com.vmware.vdi.rest.inventory.helper;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4, T extends DesktopPoolCloudStatesUpdateSpec> implements DesktopPoolWriteOperation<C, U, I, T> {

    /** The desktop pool init helper. */
    private final DesktopPoolInitHelper desktopPoolInitHelper;

    /** The inventory helper. */
    protected final InventoryHelper inventoryHelper;

    /**
     * Handle automated desktop pool settings.
     *
     * @param desktopPoolUpdateSpec the desktop pool update spec
     * @param serverPo the server po
     * @param oldPo the old po
     * @param appPo the app po
     */
    private void handleAutomatedDesktopPoolSettings(U desktopPoolUpdateSpec,
                                                    DALObjectStore.DALPartialObject serverPo,
                                                    DALObjectStore.DALPartialObject oldPo,
                                                    DALObjectStore.DALPartialObject appPo) {
        // The two source checks are independent, so any source matching both gets both sets of
        // extra attributes. Naming settings are handled afterwards for every automated pool.
        if(DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource())){
            // The pool name is read from the stored object rather than the update spec.
            desktopPoolInitHelper.handleExtraAttributesInstantCloneDesktop(serverPo, appPo,(String)oldPo.get(DesktopPoolEntityDefinition.POOL_NAME));
        }
        if(DesktopPoolUtil.isVirtualCenterSourced(desktopPoolUpdateSpec.getSource())){
            desktopPoolInitHelper.handleExtraAttributesForFullCloneDesktopPool(serverPo, appPo,(String)oldPo.get(DesktopPoolEntityDefinition.POOL_NAME));
        }
        desktopPoolInitHelper.handleNamingSettingsForUpdate(serverPo, desktopPoolUpdateSpec);
    }

    /**
     * Handle instant clone desktop pool settings.
     *
     * @param desktopPoolUpdateSpec the desktop pool update spec
     * @param serverPo the server po
     * @param oldPo the old po
     * @param datastoreSpecs the list of received datastore specs from update API.
     */
    private void handleInstantCloneDesktopPoolSettings(U desktopPoolUpdateSpec,
                                                       DALObjectStore.DALPartialObject serverPo,
                                                       DALObjectStore.DALPartialObject oldPo,
                                                       List<String> datastoreSpecs) {
        // Unpriming is handled first and on every update, whether or not provisioning changes.
        desktopPoolInitHelper.handleInstantCloneClusterOrDatastoreUnpriming(desktopPoolUpdateSpec, oldPo, serverPo, datastoreSpecs);

        // Recovery runs only on a FALSE-to-TRUE transition: the spec must ask for TRUE and the
        // stored value must be exactly FALSE, so a null spec value or a null stored value never
        // triggers it.
        if (Boolean.TRUE.equals(desktopPoolUpdateSpec.getEnableProvisioning()) &&
                Boolean.FALSE.equals(oldPo.get(DesktopPoolEntityDefinition.ENABLE_PROVISIONING))) {
            // Provisioning is re-enabled on the server object before machine recovery is started
            // for the pool's object id.
            desktopPoolInitHelper.handleReEnablingProvisioning(serverPo);

            // Recover machines now that provisioning is re-enabled.
            desktopPoolInitHelper.handleRecoveryWhenProvisioningIsEnabled(oldPo.getObjectId());
        }
    }

    /**
     * Initialize non rds create spec.
     *
     * @param createSpec the create spec
     */
    private void initializeNonRdsCreateSpec(C createSpec) {
        DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings = createSpec.getSessionSettings();
        DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings = createSpec.getDisplayProtocolSettings();
        DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings = createSpec.getViewStorageAcceleratorSettings();
        // These flags are read once from the spec and passed to the helpers; the helpers called
        // after them cannot change the values these decisions were based on.
        boolean isInstantCloneEngineSource = DesktopPoolUtil.isInstantCloneEngineSource(createSpec.getSource());
        boolean isManagedDesktopPool = DesktopPoolUtil.isManagedDesktop(createSpec.getType(), createSpec.getSource());
        boolean isPattern = (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == createSpec.getNamingMethod());
        boolean isFloating = (DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == createSpec.getUserAssignment());
        // A missing automatic user assignment defaults to true and a missing session type defaults
        // to DESKTOP, before any of the init helpers below run.
        if (null == createSpec.getAutomaticUserAssignment()) {
            createSpec.setAutomaticUserAssignment(true);
        }
        if (null == createSpec.getSessionType()) {
            createSpec.setSessionType(DesktopPoolEnums.DesktopPoolSessionType.DESKTOP);
        }

        desktopPoolInitHelper.initializePowerPolicyForCreate(isInstantCloneEngineSource, sessionSettings);
        desktopPoolInitHelper.initializeDeleteOrRefreshMachineAfterLogoffForCreate(isInstantCloneEngineSource, sessionSettings, isPattern, isFloating, isManagedDesktopPool);
        desktopPoolInitHelper.initializeRefreshOSDiskAfterLogOff(sessionSettings, isManagedDesktopPool);
        desktopPoolInitHelper.initializeSessionTimeoutPolicy(sessionSettings, isManagedDesktopPool);
        desktopPoolInitHelper.initializeTransparentPageSharingScope(createSpec);
        desktopPoolInitHelper.initializeDisplayProtocolSettingsForCreate(isInstantCloneEngineSource, isManagedDesktopPool,
                displayProtocolSettings);
        desktopPoolInitHelper.initializeStorageAccelerator(storageAcceleratorSettings);
        desktopPoolInitHelper.initializeSessionType(createSpec);
        desktopPoolInitHelper.initializeAutomaticUserAssignment(createSpec);
        desktopPoolInitHelper.initializeAllowMultipleUserAssignments(createSpec);
        desktopPoolInitHelper.initializeEnableProvisioning(createSpec);
        desktopPoolInitHelper.initializeStopProvisioningOnError(createSpec);
        desktopPoolInitHelper.initializeAllowRdsPoolMultiSessionPerUser(createSpec);
        desktopPoolInitHelper.initializeSessionCollaborationEnabled(displayProtocolSettings);
    }

    /**
     * Initialize automated create spec.
     *
     * @param createSpec the create spec
     */
    private void initializeAutomatedCreateSpec(C createSpec) {
        // The VM folder is created from the vCenter id, the provisioning folder id and the pool
        // name before any datastore or snapshot data is filled in, so provisioning settings must
        // not be null here.
        inventoryHelper.createVMFolder(createSpec.getVcenterId(), createSpec
                .getProvisioningSettings().getVmFolderId(),
                createSpec.getName());
        desktopPoolInitHelper.setDatastorePathsInCreateSpec(createSpec);

        // Snapshot, path and NIC name are only filled in for instant clone sources, and the vGPU
        // profile only for full clones.
        if (DesktopPoolUtil.isInstantCloneEngineSource(createSpec.getSource())) {
            desktopPoolInitHelper.setSnapshotIdAndPath(createSpec);
            desktopPoolInitHelper.setNICNameInCreateSpec(createSpec);
        }
        if(DesktopPoolUtil.isFullClone(createSpec.getType(), createSpec.getSource())){
            desktopPoolInitHelper.setVgpuGridProfileUsingVMTemplateInfo(createSpec);
        }
        /* For pattern pools, initialize the min number of machines
         * only when it is not already set, so an existing count is not reset
         */
        if ((DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == createSpec.getNamingMethod())
                && null == createSpec.getPatternNamingSettings().getMinNumberOfMachines()) {
            DesktopPoolCreateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings = createSpec.getPatternNamingSettings();
            desktopPoolInitHelper.initializeMinNumMachinesForCreate(patternNamingSettings);
        }
    }

    /**
     * Initialize non RDS create server po.
     *
     * @param createSpec the create spec
     * @param serverPO the server po
     */
    private void initializeNonRDSCreateServerPo(DesktopPoolCreateSpec createSpec,
            DALObjectStore.DALPartialObject serverPO) {
        try {
            // A vCenter id that cannot be resolved surfaces as ObjectNotFound from set, and is
            // rethrown as an EntityNotFoundException carrying that id.
            serverPO.set(InventoryEntityDefinition.VIRTUAL_CENTER_ID,
                    createSpec.getVcenterId());
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.virtual-center.find.error", null,
                    createSpec.getVcenterId());
        }
        serverPO.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE,
                createSpec.getUserAssignment());
        serverPO.set(DesktopPoolEntityDefinition.NAMING_METHOD,
                createSpec.getNamingMethod());
        serverPO.set(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE,
                createSpec.getSource());
        serverPO.set(DesktopPoolEntityDefinition.POOL_TYPE_WRITE, createSpec.getType());
        serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL,
                getSupportedProtocolLevels());
        serverPO.set(DesktopPoolEntityDefinition.POOL_NAME, createSpec.getName());
        // HTML access is always switched on for a new pool; nothing in the create spec controls
        // it.
        serverPO.set(DesktopPoolEntityDefinition.HTML_ACCESS_ENABLED, true);

        serverPO.set(DesktopPoolEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE,
                createSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE,
                createSpec.getSessionSettings().getSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE,
                createSpec.getSessionSettings().getDisconnectedSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_WRITE,
                createSpec.getSessionSettings().getEmptySessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF_WRITE,
                createSpec.getSessionSettings().getRefreshOsDiskAfterLogoff());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_PERIOD_REPLICA_OS_DISK_WRITE,
                createSpec.getSessionSettings().getRefreshPeriodDaysForReplicaOsDisk());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE,
                createSpec.getSessionSettings().getRefreshThresholdPercentageForReplicaOsDisk());

        //initialize default display protocol on server po
        serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED,
                createSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());

        // reclamation threshold is given in MB and stored in bytes
        if (createSpec.getStorageSettings() != null
                && Boolean.TRUE.equals(createSpec.getStorageSettings().getReclaimVmDiskSpace())) {
            serverPO.set(DesktopPoolEntityDefinition.SESPARSE_THRESHOLD,
                    createSpec.getStorageSettings().getReclamationThresholdMB() * 1048576L);
        }
    }

    /**
     * Initialize non RDS create application po.
     *
     * @param createSpec the create spec
     * @param appPo the app po
     */
    private void initializeNonRDSCreateAppPo(DesktopPoolCreateSpec createSpec,
            DALObjectStore.DALPartialObject appPo) {
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL,
                getSupportedProtocolLevels());
        // The app object gets the same protocol levels and default as the server object, so the
        // two stay consistent from creation onward.
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED,
                createSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());

        //overridability defined during creation
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE,
                createSpec.getDisplayProtocolSettings().isAllowUsersToChooseProtocol());

    }

    /**
     * Initialize non RDS update server po.
     *
     * @param updateSpec the update spec
     * @param serverPO the server po
     * @param oldPO the old po
     */
    private void initializeNonRDSUpdateServerPo(DesktopPoolUpdateSpec updateSpec,
            DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject oldPO) {
        // User assignment is copied from the stored object, not from the update spec, so an update
        // never changes the assignment chosen at create time.
        serverPO.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE,
                (DesktopPoolEnums.DesktopPoolUserAssignment) oldPO.get(DesktopPoolEntityDefinition.USER_ASSIGNMENT));
        serverPO.set(DesktopPoolEntityDefinition.NAMING_METHOD, updateSpec.getNamingMethod());
        serverPO.set(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE, updateSpec.getSource());
        serverPO.set(DesktopPoolEntityDefinition.POOL_TYPE_WRITE, updateSpec.getType());

        serverPO.set(DesktopPoolEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE,
                updateSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE,
                updateSpec.getSessionSettings().getSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE,
                updateSpec.getSessionSettings().getDisconnectedSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_WRITE,
                updateSpec.getSessionSettings().getEmptySessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF_WRITE,
                updateSpec.getSessionSettings().getRefreshOsDiskAfterLogoff());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_PERIOD_REPLICA_OS_DISK_WRITE,
                updateSpec.getSessionSettings().getRefreshPeriodDaysForReplicaOsDisk());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE,
                updateSpec.getSessionSettings().getRefreshThresholdPercentageForReplicaOsDisk());

        serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED,
                updateSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());

        if (updateSpec.getStorageSettings() != null
                && Boolean.TRUE.equals(updateSpec.getStorageSettings().getReclaimVmDiskSpace())) {
            // Same MB-to-bytes conversion as on create, so 512 MB becomes 536870912; it is skipped
            // unless reclaiming disk space is explicitly TRUE.
            serverPO.set(DesktopPoolEntityDefinition.SESPARSE_THRESHOLD,
                    updateSpec.getStorageSettings()
                            .getReclamationThresholdMB() * 1048576L);
        }

        // Attributes for unmanaged pools are applied only when the type and source do not describe
        // a managed desktop.
        if(!DesktopPoolUtil.isManagedDesktop(updateSpec.getType(), updateSpec.getSource())){
            desktopPoolInitHelper.handleAttributesForUnmanagedDesktopPool(serverPO);
        }

    }

    /**
     * Initialize non RDS update application po.
     *
     * @param updateSpec the update spec
     * @param appPo the app po
     */
    private void initializeNonRDSUpdateAppPo(DesktopPoolUpdateSpec updateSpec,
            DALObjectStore.DALPartialObject appPo) {
        //default protocol for any updates
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED,
                updateSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());

        //protocol overridability from the update spec
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE, updateSpec
                .getDisplayProtocolSettings().getAllowUsersToChooseProtocol());
    }

    /**
     * Gets the supported protocol levels.
     *
     * @return the supported protocol levels
     */
    private List<String> getSupportedProtocolLevels() {
        // Every display protocol name except ULTRA is advertised as a supported level, in enum
        // declaration order; a new enum constant is added automatically unless it is filtered here
        // too.
        return Arrays.stream(InventoryEnums.DisplayProtocol.values())
                    .filter(displayProtocol -> !displayProtocol.equals(InventoryEnums.DisplayProtocol.ULTRA))
                    .map(Enum::name)
                    .collect(Collectors.toList());
    }

    /**
     * Checks if is ad binding enabled for desktop pool.
     *
     * @param source the source
     * @param customizationType the customization type
     * @param adContainerRdn the ad container rdn
     * @return true, if is ad binding enabled for desktop pool
     */
    private boolean isAdBindingEnabledForDesktopPool(DesktopPoolEnums.DesktopPoolSource source,
                                                     DesktopPoolEnums.DesktopPoolCustomizationType customizationType,
                                                     String adContainerRdn) {
        // AD binding needs all three: a VIRTUAL_CENTER source, SYS_PREP customization and a
        // non-null container RDN. An empty RDN string still counts as present.
        return DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER.equals(source)
                && DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP.equals(customizationType)
                && null != adContainerRdn;
    }
}
