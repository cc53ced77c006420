package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.daas.cloneprep.common.util.JCA;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.commonutils.vmnameparser.VmNameTemplateException;
import com.solbevo.vdi.commonutils.vmnameparser.VmNameTemplateParser;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktopcontroller.AdServiceManager;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.GatewayEntityDefinition;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetInfo;
import com.solbevo.vdi.rest.config.service.ImageManagementAssetService;
import com.solbevo.vdi.rest.external.model.VMTemplateInfo;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums.Renderer3D;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec.DesktopPoolProvisioningSettings;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolInstantCloneOperation;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolNamingMethod;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolPowerPolicy;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolProvisioningTime;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSessionType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolUserAssignment;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.MonitorResolution;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.UsedVMPolicy;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV6;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV6.ProactiveDataCollectionSettings;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.DisplayProtocol;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.SessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.MachineSpecifiedName;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import com.solbevo.vdi.vcsupport25.VCUtils;
import com.solbevo.vdi.vcwrapper.VCInventoryUtils;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class DesktopPoolValidationHelper {
    private static final Logger LOGGER = Logger.getLogger(DesktopPoolValidationHelper.class);

    private static final String CLOUD_MANAGED = "cloud_managed";
    private static final String NAMING_METHOD = "naming_method";
    private static final String USER_ID = "user_id";
    private static final String VM_TEMPLATE_ID = "vm_template_id";
    private static final String POWER_POLICY = "power_policy";
    private static final String DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF = "delete_or_refresh_machine_after_logoff";

    private static final String LOGOFF_AFTER_TIMEOUT = "logoff_after_timeout";
    private static final String SESSION_TYPE = "session_type";
    private static final String USE_VIEW_STORAGE_ACCELERATOR = "use_view_storage_accelerator";
    private static final String BLACKOUT_TIMES = "blackout_times";

    private static final String RENDERER_3D = "renderer3d";
    private static final String DEFAULT_DISPLAY_PROTOCOL = "default_display_protocol";
    private static final String GRID_VGPUS_ENABLED = "grid_vgpus_enabled";
    private static final String MAX_NUMBER_OF_MONITORS = "max_number_of_monitors";
    private static final String MAX_RESOLUTION_OF_ANY_ONE_MONITOR = "max_resolution_of_any_one_monitor";
    private static final String VRAM_SIZE_MB = "vram_size_mb";

    private static final String AUTOMATIC_USER_ASSIGNMENT = "automatic_user_assignment";
    private static final String SESSION_TIMEOUT_POLICY = "session_timeout_policy";
    private static final String ALLOW_MULTIPLE_USER_ASSIGNMENTS = "allow_multiple_user_assignments";
    private static final String RECLAIM_VM_DISK_SPACE = "reclaim_vm_disk_space";
    private static final String ALLOW_USERS_TO_RESET_MACHINES = "allow_users_to_reset_machines";
    private static final String USED_VM_POLICY = "used_vm_policy";
    private static final String USER_ASSIGNMENT = "user_assignment";

    private final ImageManagementAssetService imageManagementAssetService;
    private final InventoryValidationHelper inventoryValidationHelper;
    private final DesktopPoolMachineHelper desktopPoolMachineHelper;
    private final VDIContext vdiContext;
    private final DefaultDALContext defaultDALContext;

    @Autowired
    public DesktopPoolValidationHelper(ImageManagementAssetService imageManagementAssetService,
            InventoryValidationHelper inventoryValidationHelper,
            DesktopPoolMachineHelper desktopPoolMachineHelper, VDIContext vdiContext,
            DefaultDALContext defaultDALContext) {
        this.imageManagementAssetService = imageManagementAssetService;
        this.inventoryValidationHelper = inventoryValidationHelper;
        this.desktopPoolMachineHelper = desktopPoolMachineHelper;
        this.vdiContext = vdiContext;
        this.defaultDALContext = defaultDALContext;
    }

    /**
     * For pool creation, populate the vm_template_id, base_vm_id and base_snapshot_id belonging to the image
     *
     * @param provisioningSettings DesktopPoolProvisioningSettings object
     * @param vcenterId            virtualCenterId
     * @param source               desktop pool source
     */
    public void populateCreateSpecWithVCResourcesUsingIMResources(
            DesktopPoolProvisioningSettings provisioningSettings,
            String vcenterId, DesktopPoolSource source) {
        String imStreamId = provisioningSettings.getImStreamId();
        String imTagId = provisioningSettings.getImTagId();

        if (imStreamId != null && imTagId != null) {
            // All three ids are overwritten from the image asset, replacing any values sent in the
            // request; the create-time source checks then see the values coming from the asset.
            ImageManagementAssetInfo assetInfo = validateAndGetIMAssetInfo(vcenterId, source, provisioningSettings.getImStreamId(), provisioningSettings.getImTagId());

            provisioningSettings.setVmTemplateId(assetInfo.getVmTemplateId());
            provisioningSettings.setParentVmId(assetInfo.getBaseVmId());
            provisioningSettings.setBaseSnapshotId(assetInfo.getBaseSnapshotId());
        }
    }

    /**
     * For pool update, populate the vm_template_id belonging to the image.
     *
     * @param provisioningSettings DesktopPoolProvisioningSettings object
     * @param serverPO             PartialObject that maps a Desktop entity
     */
    public void populateUpdateSpecWithVCResourcesUsingIMResources(
            DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings, DALPartialObject serverPO) {
        String vcenterId = serverPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
        DesktopPoolSource source = serverPO.get(DesktopPoolEntityDefinition.POOL_SOURCE);
        String imStreamId = provisioningSettings.getImStreamId();
        String imTagId = provisioningSettings.getImTagId();

        // For IC pools the stream and IM tag cannot be changed
        if (isInstantClone(source)
                && ((imStreamId != null
                           && !imStreamId.equals(serverPO.get(DesktopPoolEntityDefinition.CURRENT_IM_STREAM_ID)))
                        || (imTagId != null
                                    && !imTagId.equals(serverPO.get(DesktopPoolEntityDefinition.CURRENT_IM_TAG_ID))))) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.im_stream_id.im_tag_id.instant.clone.update.error",
                    new Object[] { "im_stream_id", "im_tag_id" });
        }

        // The image is only resolved when both stream id and tag id are specified
        if (imStreamId != null && imTagId != null) {
            ImageManagementAssetInfo assetInfo = validateAndGetIMAssetInfo(vcenterId, source, provisioningSettings.getImStreamId(), provisioningSettings.getImTagId());

            // Always use the image selected with the tag id as the vm template id
            provisioningSettings.setVmTemplateId(assetInfo.getVmTemplateId());
        }
    }

    /**
     * The asset lookup happens before any source-specific check, so an unknown stream or tag fails
     * in the service call itself. Full clone needs a template, while every other source needs both
     * base VM and snapshot.
     */
    private ImageManagementAssetInfo validateAndGetIMAssetInfo(String vcenterId, DesktopPoolSource source, String imStreamId, String imtagId) {
        ImageManagementAssetInfo imAssetInfo = imageManagementAssetService.getIMAssetByVcenterAndIMTag(vcenterId, imStreamId, imtagId);

        if (source == DesktopPoolSource.VIRTUAL_CENTER) {
            // For full clone pools vmTemplate must be set
            String templateId = imAssetInfo.getVmTemplateId();
            if (templateId == null) {
                throw new BadPayloadException("inventory.im-asset.vm-template.details.absent.error", (Object[]) null);
            }
        } else {
            //For IC pools base-vm_id and base-snapshot-id must be set
            String baseImageVmId = imAssetInfo.getBaseVmId();
            String baseImageSnapshotId = imAssetInfo.getBaseSnapshotId();
            if (baseImageVmId == null || baseImageSnapshotId == null) {
                throw new BadPayloadException("inventory.im-asset.base-vm.base-snapshot.details.absent.error", (Object[]) null);
            }
        }

        return imAssetInfo;
    }

    /**
     * Validates provisioning settings for desktop pools on create.
     *
     * @param source                      desktop pool source
     * @param vCenterId                   virtualCenterId
     * @param provisioningSettings        DesktopPoolProvisioningSettings object
     * @param useStorageAccelerator       use_view_storage_accelerator
     * @param useVSAN                     use_vsan
     * @param gridvGPUEnabled             grid_vgpus_enabled
     * @param gridVgpuProfile             grid vgpu profile
     */
    public void validateDesktopPoolProvisioningSettingsForCreate(
            DesktopPoolSource source,
            String vCenterId,
            DesktopPoolProvisioningSettings provisioningSettings,
            boolean useStorageAccelerator,
            boolean useVSAN,
            boolean gridvGPUEnabled,
            String gridVgpuProfile) {

        // A null source would throw NullPointerException at the switch; RDS, unmanaged and other
        // non-automated sources fall to the default and are rejected.
        switch (source) {
            case VIRTUAL_CENTER:
                // For full clone pools parent_vm_id and base_snapshot_id must not be set
                if (provisioningSettings.getParentVmId() != null || provisioningSettings.getBaseSnapshotId() != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.parent_vm_id.base_snapshot_id.full.clone.set.error",
                            new Object[] { "parent_vm_id", "base_snapshot_id" });
                }
                break;
            case INSTANT_CLONE:
                // For IC pools vm_template_id must not be set
                if (provisioningSettings.getVmTemplateId() != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.vm_template_id.instant.clone.set.error",
                            new Object[] { "vm_template_id" });
                }
                break;
            default:
                throw new BadPayloadException("inventory.desktop-pool.type.automated.required.error",
                        (Object[]) null);
        }

        inventoryValidationHelper.validateProvisioningSettings(
                vCenterId,
                provisioningSettings.getDatacenterId(),
                provisioningSettings.getParentVmId(),
                provisioningSettings.getVmTemplateId(),
                provisioningSettings.getBaseSnapshotId(),
                provisioningSettings.getVmFolderId(),
                provisioningSettings.getHostOrClusterId(),
                provisioningSettings.getResourcePoolId(),
                useStorageAccelerator,
                useVSAN,
                gridvGPUEnabled,
                gridVgpuProfile,
                InventoryEnums.ResourceType.DESKTOP_POOL, isInstantClone(source));
    }

    /**
     * Validates provisioning setting while updating a desktop pools.
     * For pool update datastore settings will be validated in separate methods
     *
     * @param provisioningSettings    DesktopPoolProvisioningSettings object
     * @param serverPO                PartialObject that maps a Desktop entity
     * @param useStorageAccelerator   use_view_storage_accelerator
     * @param useVSAN                 use_vsan
     * @param hostOrClusterIdChanged  boolean indicating whether the compute resources are being changed
     */
    public void validateDesktopPoolProvisioningSettingsForUpdate(
            DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings, DALPartialObject serverPO,
            boolean useStorageAccelerator, boolean useVSAN, boolean hostOrClusterIdChanged) {

        String vGPUType = null;
        String vCenterId = serverPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
        String datacenterId = serverPO.get(DesktopPoolEntityDefinition.DATACENTER_ID);
        boolean gridvGPUEnabled = Boolean.TRUE.equals(serverPO.get(DesktopPoolEntityDefinition.GRID_VGPUS_ENABLED));

        // The source comes from the stored pool, not from the request; a missing stored source
        // throws NullPointerException at the switch.
        switch (serverPO.get(DesktopPoolEntityDefinition.POOL_SOURCE)) {
            case VIRTUAL_CENTER:
                // Either an image stream or a vm template must be given
                if (provisioningSettings.getImStreamId() == null && provisioningSettings.getVmTemplateId() == null) {
                    throw new BadPayloadException(
                            "inventory.im_stream_id.vm_template_id.set.unset.error",
                            new Object[] { "im_stream_id", "vm_template_id" });
                }

                if (provisioningSettings.getVmTemplateId() != null) {
                    VMTemplateInfo vmTemplateInfo =
                            inventoryValidationHelper.validateAndGetVMTemplateInfo(vCenterId, datacenterId,
                                    provisioningSettings.getVmTemplateId(), gridvGPUEnabled,
                                    true);
                    vGPUType = vmTemplateInfo.getVgpuType();
                }
                break;
            case INSTANT_CLONE:
                // For IC pools vm_template_id must not be set.
                if (provisioningSettings.getVmTemplateId() != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.vm_template_id.instant.clone.set.error",
                            new Object[] { "vm_template_id" });
                }

                // host_or_cluster_id can only be updated if IC Operation Type is none
                if (serverPO.get(DesktopPoolEntityDefinition.IC_OPERATION_TYPE)
                            != DesktopPoolInstantCloneOperation.NONE && hostOrClusterIdChanged) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.host_or_cluster_id.pending.operation.update.error",
                            new Object[] { "host_or_cluster_id" });
                }
                ComputeProfileEntity computeProfile =
                        serverPO.get(
                                DesktopPoolEntityDefinition.COMPUTE_PROFILE);
                // Update the gridvGPUType with the profile present in compute-profile object if present, else the gridvgpu_profile
                // present in the db
                if (computeProfile != null && !RestStringUtils.isBlank(computeProfile.getVgpuGridProfile())) {
                    vGPUType = computeProfile.getVgpuGridProfile();
                } else {
                    vGPUType = serverPO.get(DesktopPoolEntityDefinition.VGPU_GRID_PROFILE);
                }
                break;
            default:
                throw new BadPayloadException("inventory.desktop-pool.type.automated.required.error",
                        (Object[]) null);
        }

        // Datastores are not checked here; on update they go through
        // validateDatastoreSettingsForUpdate.
        inventoryValidationHelper.validateCommonProvisioningSettings(
                vCenterId,
                datacenterId,
                provisioningSettings.getHostOrClusterId(),
                provisioningSettings.getResourcePoolId(),
                useStorageAccelerator,
                useVSAN,
                vGPUType);
    }

    /**
     * Validates power policy
     *
     * @param isInstantCloneEngineSource         boolean indicating whether the source is instant-clone-engine or not
     * @param isFloatingUserAssignment           boolean indicating whether user assignment is floating or not
     * @param isManagedDesktop                   boolean indicating whether the desktop_pool is managed or unmanaged.
     * @param powerPolicy                        power_policy for a pool
     * @param isUpdate                           boolean indicating whether it is create or update
     */
    public void validatePowerPolicy(boolean isInstantCloneEngineSource,
            boolean isFloatingUserAssignment,
            boolean isManagedDesktop, DesktopPoolPowerPolicy powerPolicy, boolean isUpdate) {
        // For managed desktop pools power_policy must be set while updating the pool
        if (isUpdate && isManagedDesktop && powerPolicy == null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.power_policy.managed.unset.error",
                    new Object[] { POWER_POLICY });
        }

        // For floating instant clone desktop pools if power policy is set, the value should be ALWAYS_POWERED_ON
        if (isInstantCloneEngineSource && isFloatingUserAssignment) {
            if (powerPolicy != null && DesktopPoolPowerPolicy.ALWAYS_POWERED_ON != powerPolicy) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.power_policy.always_powered_on.instant.clone.floating.unset.error",
                        new Object[] {
                                POWER_POLICY,
                                DesktopPoolPowerPolicy.ALWAYS_POWERED_ON });

            }

        }

        // For unmanaged desktop pools power policy should be null
        if (!isManagedDesktop && powerPolicy != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.power_policy.unmanaged.set.error",
                    new Object[] { POWER_POLICY });
        }

    }

    /**
     * Validates delete or refresh machine after logoff
     *
     * @param isAutomatedDesktop                    boolean indicating whether the pool is automated desktop or not
     * @param isInstantCloneEngineSource            boolean indicating whether the source is instant-clone-engine or not
     * @param isFloatingUserAssignment              boolean indicating whether user assignment is floating or not
     * @param isSpecifiedNaming                     boolean indicating whether naming method is specified or not
     * @param deleteOrRefreshMachineAfterLogoff     delete_or_refresh_machine_after_logoff value
     * @param isUpdate                     boolean indicating whether it is create or update request, it will be false in case of create
     */
    public void validateDeleteOrRefreshMachineAfterLogOff(
            boolean isAutomatedDesktop,
            boolean isInstantCloneEngineSource,
            boolean isFloatingUserAssignment,
            boolean isSpecifiedNaming,
            DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff, boolean isUpdate) {
        // The order of checks matters: non-automated pools are rejected first so the floating and
        // instant clone rules after this only ever apply to automated pools.
        if (!isAutomatedDesktop && deleteOrRefreshMachineAfterLogoff != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.delete_or_refresh_machine_after_logoff.manual.rds.set.error",
                    new Object[] { DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF });
        }
        if (isUpdate && isAutomatedDesktop && deleteOrRefreshMachineAfterLogoff == null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.delete_or_refresh_machine_after_logoff.automated.unset.error",
                    new Object[] { DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF });
        }
        // For floating instant clone desktop pools, specified naming only allows REFRESH
        // and pattern naming only allows DELETE
        if (isInstantCloneEngineSource && isFloatingUserAssignment) {
            validateDeleteOrRefreshMachineAfterLogOffForFloatingInstantCloneDesktopPools(isSpecifiedNaming,
                    deleteOrRefreshMachineAfterLogoff);
        }
        validateDeleteOrRefreshMachineAfterLogoffWhenEnabled(isInstantCloneEngineSource, isFloatingUserAssignment,
                isSpecifiedNaming, deleteOrRefreshMachineAfterLogoff);
    }
    
    /**
     * Validates Used VM Policy
     *
     * @param isAutomatedDesktop                    boolean indicating whether the pool is automated desktop or not
     * @param isFloatingUserAssignment              boolean indicating whether user assignment is floating or not
     * @param isFullClone                           boolean indicating whether pool source is Full Clone Or not
     * @param usedVMPolicy                             used_vm_policy value
     * @param deleteOrRefreshMachineAfterLogoff     delete_or_refresh_machine_after_logoff value
     */
    public void validateUsedVMPolicy(boolean isAutomatedDesktop, boolean isFloatingUserAssignment,
            boolean isFullClone, DesktopPoolEnums.UsedVMPolicy usedVMPolicy,
            DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff) {
        // Only BLOCK_ACCESS counts as allowed for full clone floating pools that never delete or
        // refresh.
        boolean isUsedVmPolicyAllowed = UsedVMPolicy.BLOCK_ACCESS == usedVMPolicy;

        if (!isAutomatedDesktop && usedVMPolicy != null) {
            throw new BadPayloadException(
                                         "inventory.desktop-pool.used_vm_policy.manual.rds.set.error",
                                         new Object[] { USED_VM_POLICY });
        }
        // Dedicated pools accept only BLOCK_ACCESS or no value at all.
        if (usedVMPolicy != null && UsedVMPolicy.BLOCK_ACCESS != usedVMPolicy
                && !isFloatingUserAssignment) {
            throw new BadPayloadException(
                                         "inventory.desktop-pool.used_vm_policy.dedicated.set.error",
                                         new Object[] { USED_VM_POLICY });
        }
        if (isFullClone && isFloatingUserAssignment
                && DesktopPoolDeleteOrRefreshMachineAfterLogoff.NEVER == deleteOrRefreshMachineAfterLogoff
                && usedVMPolicy != null && !isUsedVmPolicyAllowed) {
            throw new BadPayloadException(
                                         "inventory.desktop-pool.used_vm_policy.full_clone.set.error",
                                         new Object[] { USED_VM_POLICY });
        }
        // In FIPS mode ALLOW_WITHOUT_REFRESH is rejected for every pool type.
        if (JCA.isFips() && UsedVMPolicy.ALLOW_WITHOUT_REFRESH == usedVMPolicy) {
            throw new BadPayloadException(
                                         "inventory.desktop-pool.used_vm_policy.automated.fips.mode.set.error",
                                         new Object[] {
                                                 USED_VM_POLICY, UsedVMPolicy.ALLOW_WITHOUT_REFRESH });
        }
    }

    private void validateDeleteOrRefreshMachineAfterLogoffWhenEnabled(boolean isInstantCloneEngineSource, boolean isFloatingUserAssignment,
            boolean isSpecifiedNaming, DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff) {
        // NEVER and null are always accepted; any other value needs floating assignment, REFRESH
        // needs an instant clone source, and DELETE cannot be combined with specified naming.
        if (deleteOrRefreshMachineAfterLogoff != null
                    && DesktopPoolDeleteOrRefreshMachineAfterLogoff.NEVER != deleteOrRefreshMachineAfterLogoff) {
            if (!isFloatingUserAssignment) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.delete_or_refresh_machine_after_logoff.floating.only.set.error",
                        new Object[] { DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF });
            }
            if (DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH == deleteOrRefreshMachineAfterLogoff && !isInstantCloneEngineSource) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.delete_or_refresh_machine_after_logoff.refresh.instant.clone.only.set.error",
                        new Object[] {
                                DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF,
                                DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH });
            }
            if (DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE == deleteOrRefreshMachineAfterLogoff && isSpecifiedNaming) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.delete_or_refresh_machine_after_logoff.specified.naming.delete.set.error",
                        new Object[] {
                                DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF,
                                DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE });
            }
        }
    }

    public void validateDeleteOrRefreshMachineAfterLogOffForFloatingInstantCloneDesktopPools(boolean isSpecifiedNaming, DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff) {
        if (isSpecifiedNaming) {
            // If delete_or_refresh_machine_after_logoff is not null for pools with specified naming, then its value must be refresh
            if (deleteOrRefreshMachineAfterLogoff != null && DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH != deleteOrRefreshMachineAfterLogoff) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.delete_or_refresh_machine_after_logoff.refresh.instant.clone.floating.specified.naming.unset.error",
                        new Object[] {
                                DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF,
                                DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH });
            }
        } else {
            // If delete_or_refresh_machine_after_logoff is not null for pools with pattern naming, then its value must be delete
            if (deleteOrRefreshMachineAfterLogoff != null && DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE != deleteOrRefreshMachineAfterLogoff) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.delete_or_refresh_machine_after_logoff.delete.instant.clone.floating.pattern.naming.unset.error",
                        new Object[] {
                                DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF,
                                DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE });
            }
        }

    }
    /**
     * Validates allow multiple sessions per user
     *
     * @param allowMultipleSessionsPerUser allow_multiple_sessions_per_user value
     * @param isFloatingUserAssignment     boolean indicating whether user assignment is floating or not
     * @param sessionType                  session_type
     */
    public void validateAllowMultipleSessionsPerUser(Boolean allowMultipleSessionsPerUser,
            boolean isFloatingUserAssignment,
            DesktopPoolSessionType sessionType) {
        if (Boolean.TRUE.equals(allowMultipleSessionsPerUser)) {
            if (!isFloatingUserAssignment) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.allow_multiple_sessions_per_user.floating.only.true.error",
                        new Object[] { "allow_multiple_sessions_per_user", true });
            }
            if (DesktopPoolSessionType.APPLICATION.equals(sessionType)) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.allow_multiple_sessions_per_user.true.session_type.application.error",
                        new Object[] { "allow_multiple_sessions_per_user", true, SESSION_TYPE, DesktopPoolSessionType.APPLICATION.name() });

            }
        }
    }

    /**
     * Validates refresh os disk after logoff
     *
     * @param refreshOsDiskAfterLogoff    refresh_os_disk_after_logoff value
     * @param isFloatingUserAssignment    boolean indicating whether user assignment is floating or not
     * @param isInstantCloneEngineSource  boolean indicating whether source is instant-clone-engine or not
     * @param isUpdate                    boolean indicating whether it is create or update request
     */
    public void validateRefreshOsDiskAfterLogoff(
            DesktopPoolRefreshOsDiskAfterLogoff refreshOsDiskAfterLogoff, boolean isFloatingUserAssignment, boolean isInstantCloneEngineSource,
            boolean isUpdate) {
        // refresh_os_disk_after_logoff may only be set for dedicated instant clone desktop pools
        if ((isInstantCloneEngineSource && !isFloatingUserAssignment) || refreshOsDiskAfterLogoff == null) {
            // On update refresh_os_disk_after_logoff must be set for dedicated instant clone desktop pools
            if (isUpdate && isInstantCloneEngineSource && !isFloatingUserAssignment && refreshOsDiskAfterLogoff == null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.refresh_os_disk_after_logoff.dedicated.instant.clone.unset.error",
                        new Object[] { "refresh_os_disk_after_logoff" });
            }
            return;
        }
        // For floating or non-instant clone based pools, refresh_os_disk_after_logoff should not be set
        throw new BadPayloadException(
                "inventory.desktop-pool.refresh_os_disk_after_logoff.floating.non.instant.clone.set.error",
                new Object[] { "refresh_os_disk_after_logoff" });
    }

    /**
     * Validates logoff_after_timeout
     *
     * @param logOffAfterTimeout logoff_after_timeout value
     * @param sessionType        session_type
     * @param isManagedDesktop   boolean indicating whether the desktop_pool is managed or unmanaged.
     * @param isUpdate           boolean flag indicating whether it is a create or update request
     */
    public void validateLogOffAfterTimeout(Boolean logOffAfterTimeout, DesktopPoolSessionType sessionType,
            boolean isManagedDesktop, boolean isUpdate) {
        // A null session type is treated as DESKTOP, so logoff_after_timeout cannot be TRUE for
        // it; FALSE is accepted for desktop pools.
        if (sessionType != null && DesktopPoolSessionType.DESKTOP != sessionType) {
            // For app remoting enabled pools logoff_after_timeout must be set on update
            if (isUpdate && logOffAfterTimeout == null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.logoff_after_timeout.app.remoting.unset.error",
                        new Object[] {
                                LOGOFF_AFTER_TIMEOUT, SESSION_TYPE,
                                DesktopPoolSessionType.APPLICATION, DesktopPoolSessionType.DESKTOP_AND_APPLICATION });
            }
        } else if (Boolean.TRUE.equals(logOffAfterTimeout)) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.logoff_after_timeout.non.app.remoting.set.error",
                    new Object[] { LOGOFF_AFTER_TIMEOUT, SESSION_TYPE, DesktopPoolSessionType.DESKTOP });
        }
    }

    /**
     * Validates sdrsCluster (sdrs_cluster is supported only for vcdesktop_pool)
     * @param source desktop pool source
     * @param sdrsCluster sdrs_cluster value
     */
    public void validateSDRSCluster(DesktopPoolSource source, Boolean sdrsCluster) {
        if (source != DesktopPoolSource.VIRTUAL_CENTER && sdrsCluster != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.sdrs_cluster.full.clone.only.set.error",
                    new Object[] { "sdrs_cluster" });
        }
    }

    /**
     * Validates DatastoreSettings while update request
     * @param source desktop pool source
     * @param serverPO PartialObject that maps a Desktop entity
     * @param datastoreChanged true if datastores are changed in update request
     * @param useSeparateDatastoresReplicaAndOSDisksChanged true if separate_datastore_replica_disks is changed in update request
     * @param replicaDatastoreChanged true if replicaDatastoreChanged is changed in update request
     */
    public void validateDatastoreSettingsForUpdate(DesktopPoolEnums.DesktopPoolSource source, DALPartialObject serverPO,
                                                  boolean datastoreChanged, boolean useSeparateDatastoresReplicaAndOSDisksChanged, boolean replicaDatastoreChanged) {
        if (isInstantClone(source)) {
            // For IC pools we cannot modify datastores if there is a pending operation
            if (serverPO.get(DesktopPoolEntityDefinition.IC_OPERATION_TYPE) != DesktopPoolEnums.DesktopPoolInstantCloneOperation.NONE) {
                if (datastoreChanged) {
                    throw new BadPayloadException(
                                                 "inventory.desktop-pool.datastores.pending.operation.update.error",
                                                 new Object[] { "datastores" });
                }

                if (useSeparateDatastoresReplicaAndOSDisksChanged || replicaDatastoreChanged) {
                    throw new BadPayloadException(
                                                 "inventory.desktop-pool.replica_disk_datastore_id.pending.operation.update.error",
                                                 new Object[] { "replica_disk_datastore_id" });
                }
            }
        }
    }
    private boolean isInstantClone(DesktopPoolSource source) {
        return source == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE;
    }

    /**
     * Validates viewStorageAcceleratorSettings
     * @param source desktop pool source
     * @param useStorageAccelerator use_view_storage_accelerator
     * @param isStorageAcceleratorUpdated boolean indicating whether useStorageAccelerator is part of update request
     */
    public void validateViewStorageAcceleratorSettings(DesktopPoolSource source, boolean useStorageAccelerator,
            boolean isStorageAcceleratorUpdated) {
        // The storage accelerator may be turned on only for managed sources, and instant clone
        // pools cannot change the setting on update at all.
        if (useStorageAccelerator &&
                    (source == DesktopPoolSource.RDS || source == DesktopPoolSource.UNMANAGED)) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.use_view_storage_accelerator.managed.only.set.error",
                    new Object[] { USE_VIEW_STORAGE_ACCELERATOR });
        }
        if (isInstantClone(source) && isStorageAcceleratorUpdated) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.use_view_storage_accelerator.instant.clone.update.error",
                    new Object[] { USE_VIEW_STORAGE_ACCELERATOR });
        }
    }

    /**
     * Validates BlackoutTimes while create operation
     * @param blackoutTimes to be validated
     * @param source desktop pool source
     * @param useViewStorageAccelerator use_view_storage_accelerator
     */
    public void validateBlackoutTimesForCreate(
            List<DesktopPoolCreateSpec.ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimes,
            DesktopPoolSource source, boolean useViewStorageAccelerator) {
        // Any blackout list, even an empty one, needs the storage accelerator to be on, and
        // instant clone sources reject such a list outright.
        if (!useViewStorageAccelerator && blackoutTimes != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.use_view_storage_accelerator.false.blackout_times.set.error",
                    new Object[] {
                            BLACKOUT_TIMES, USE_VIEW_STORAGE_ACCELERATOR,
                            false });
        }
        if (blackoutTimes != null) {
            if (DesktopPoolUtil.isInstantCloneEngineSource(source)) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.blackout_times.instant.clone.set.error",
                        new Object[] { BLACKOUT_TIMES });
            }
            for (DesktopPoolCreateSpec.ViewStorageAcceleratorBlackoutTimeSettings time : blackoutTimes) {
                validateBlackoutTimes(time.getStartTime(), time.getEndTime());
            }
        }
    }

    /**
     * Validates BlackoutTimes while update operation
     * @param blackoutTimes to be validated
     * @param source desktop pool source
     * @param useViewStorageAccelerator use_view_storage_accelerator
     */
    public void validateBlackoutTimesForUpdate(
            List<DesktopPoolUpdateSpec.ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimes,
            DesktopPoolSource source, boolean useViewStorageAccelerator) {

        if (!useViewStorageAccelerator && blackoutTimes != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.use_view_storage_accelerator.false.blackout_times.set.error",
                    new Object[] {
                            BLACKOUT_TIMES, USE_VIEW_STORAGE_ACCELERATOR,
                            false });
        }
        if (blackoutTimes != null) {
            if (DesktopPoolUtil.isInstantCloneEngineSource(source)) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.blackout_times.instant.clone.set.error",
                        new Object[] { BLACKOUT_TIMES });
            }
            for (DesktopPoolUpdateSpec.ViewStorageAcceleratorBlackoutTimeSettings time : blackoutTimes) {
                validateBlackoutTimes(time.getStartTime(), time.getEndTime());
            }
        }
    }

    private void validateBlackoutTimes(LocalTime startTime,  LocalTime endTime) {
        // Equal start and end times are accepted, and a range that crosses midnight is not
        // supported. For example, start 22:00 and end 02:00 is rejected. A null time throws
        // NullPointerException.
        if (endTime.isBefore(startTime)) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.view.storage.accelerator.end_time.start_time.before.error",
                    new Object[] { "start_time", "end_time" });
        }
    }

    /**
     * Validates regenerateViewStorageAcceleratorDays
     * @param regenerateViewStorageAcceleratorDays regenerate_view_storage_accelerator_days value
     * @param source desktop pool source
     */
    public void validateRegenerateViewStorageAcceleratorDays(Integer regenerateViewStorageAcceleratorDays, DesktopPoolSource source) {
        if (regenerateViewStorageAcceleratorDays != null && DesktopPoolUtil.isInstantCloneEngineSource(source)) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.regenerate_view_storage_accelerator_days.instant.clone.set.error",
                    new Object[] { "regenerate_view_storage_accelerator_days" });
        }
    }

    /**
     * Validates 3D Renderer
     * @param defaultDisplayProtocol default display protocol of desktop pool
     * @param renderer3d 3D renderer of desktop pool
     * @param allowUsersToChooseProtocol allow users to choose protocol
     * @param isInstantCloneEngineSource boolean indicating whether source is instant-clone-engine or not
     * @param isUpdate                  boolean indicating whether it is create or update request
     */
    public void validateRenderer3D(DisplayProtocol defaultDisplayProtocol, Renderer3D renderer3d, boolean allowUsersToChooseProtocol,
            boolean isInstantCloneEngineSource, boolean isUpdate) {
        // On update the renderer must always be sent, which also guarantees the grid vGPU and
        // monitor checks that follow see a non-null value.
        if (isUpdate && renderer3d == null) {
            throw new BadPayloadException("inventory.desktop-pool.renderer3d.managed.unset.error", new Object[] { RENDERER_3D });
        }

        if (renderer3d != null) {
            // RDP as the fixed protocol, with no user choice, allows only a DISABLED renderer;
            // instant clone pools skip this rule because the next check already forces
            // MANAGE_BY_VSPHERE_CLIENT for them.
            if (Renderer3D.DISABLED != renderer3d && !isInstantCloneEngineSource && DisplayProtocol.RDP == defaultDisplayProtocol && !allowUsersToChooseProtocol) {
                throw new BadPayloadException(
                        "inventory.default_display_protocol.rdp.renderer3d.disabled.unset.error",
                        new Object[] {
                                RENDERER_3D, Renderer3D.DISABLED, DEFAULT_DISPLAY_PROTOCOL, DisplayProtocol.RDP,
                                "allow_users_to_choose_protocol", false });
            }

            if (isInstantCloneEngineSource && renderer3d != Renderer3D.MANAGE_BY_VSPHERE_CLIENT) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.renderer3d.manage_by_vsphere_client.instant.clone.unset.error",
                        new Object[] { RENDERER_3D, Renderer3D.MANAGE_BY_VSPHERE_CLIENT });
            }
        }
    }

    /**
     * Validates grid GPUs
     * @param gridVgpusEnabled gridVgpusEnabled
     * @param renderer3d 3D renderer of desktop pool
     * @param isInstantCloneEngineSource boolean indicating whether source is instant-clone-engine or not
     * @param powerPolicy powerPolicy of desktop pool
     * @param vcId virtualCenterId
     */
    public void validateGridGPUsEnabled(boolean gridVgpusEnabled, Renderer3D renderer3d, boolean isInstantCloneEngineSource, 
            DesktopPoolPowerPolicy powerPolicy, String vcId) {
        if (gridVgpusEnabled) {

            if (Renderer3D.MANAGE_BY_VSPHERE_CLIENT != renderer3d) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.renderer3d.manage_by_vsphere_client.grid_vgpus_enabled.only.true.error",
                        new Object[] {
                                GRID_VGPUS_ENABLED, true, RENDERER_3D,
                                Renderer3D.MANAGE_BY_VSPHERE_CLIENT });
            }

            // Suspending grid vGPU machines needs vCenter 7.0 or later, so the remote version
            // lookup happens only for the SUSPEND policy.
            if (DesktopPoolPowerPolicy.SUSPEND == powerPolicy) {
                validateVcVersionForvGpuPools(vcId);
            }

            // Instant clone grid vGPU pools may use any power policy except POWER_OFF.
            if (isInstantCloneEngineSource && DesktopPoolPowerPolicy.POWER_OFF == powerPolicy) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.power_policy.not.power_off.grid_vgpus_enabled.instant.clone.only.true.error",
                        new Object[] {
                                GRID_VGPUS_ENABLED, true, POWER_POLICY,
                                DesktopPoolPowerPolicy.POWER_OFF });
            }
        }
    }

    /**
     * Validates MaxNumMonitors For Update request
     * @param displayProtocolSettings DesktopPoolDisplayProtocolSettings in DesktopPoolUpdateSpec
     * @param isInstantClonePool  boolean indicating whether the source is instant-clone-engine or not
     */
    public void validateMaxNumMonitorsForUpdate(
      DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings, boolean isInstantClonePool) {
        Renderer3D renderer3D = displayProtocolSettings.getRenderer3d();
        MonitorResolution maxResolutionOfAnyOneMonitor = displayProtocolSettings.getMaxResolutionOfAnyOneMonitor();

        // This method also mutates the incoming spec, so the defaulted monitor count is visible to
        // later validation and to the caller.
        if (displayProtocolSettings.getMaxNumberOfMonitors() == null) {
            // if MANAGE_BY_VSPHERE_CLIENT is not selected max_number_of_monitors must be set
            if (Renderer3D.MANAGE_BY_VSPHERE_CLIENT != renderer3D) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.renderer3d.max_number_of_monitors.unset.error",
                        new Object[] {
                                MAX_NUMBER_OF_MONITORS, RENDERER_3D, Renderer3D.AUTOMATIC, Renderer3D.HARDWARE,
                                Renderer3D.SOFTWARE, Renderer3D.DISABLED });
            }

            // The default of 2 is filled in before validateMaxNumMonitors runs, because for
            // MANAGE_BY_VSPHERE_CLIENT that method rejects anything other than 2, null included.
            // Instant clone pools keep null because they must not set the field.
            if (!isInstantClonePool) {
                displayProtocolSettings.setMaxNumberOfMonitors(2);
            }
        }

        validateMaxNumMonitors(displayProtocolSettings.getMaxNumberOfMonitors(), renderer3D, maxResolutionOfAnyOneMonitor, isInstantClonePool);
    }

    /**
     * Validates MaxResolution Of Any One Monitor For Update request
     * @param displayProtocolSettings DesktopPoolDisplayProtocolSettings in DesktopPoolUpdateSpec
     * @param isManualType            boolean indicating whether the pool is a manual type
     * @param isVCSource              boolean indicating whether pool source is vcenter or not
     * @param isFullClone             boolean indicating whether pool source is FullClone or not
     * @param isInstantClone             boolean indicating whether pool source is InstantClone or not
     */
    public void validateMaxResolutionOfAnyOneMonitorForUpdate(
            DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings,
            boolean isManualType, boolean isVCSource, boolean isFullClone, boolean isInstantClone) {
        Renderer3D renderer3D = displayProtocolSettings.getRenderer3d();

        // This method mutates the incoming spec, so callers see the defaulted resolution after it
        // returns.
        if (displayProtocolSettings.getMaxResolutionOfAnyOneMonitor() == null) {
            // if MANAGE_BY_VSPHERE_CLIENT is not selected then max_resolution_of_any_one_monitor must be set
            if (Renderer3D.MANAGE_BY_VSPHERE_CLIENT != renderer3D) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.renderer3d.max_resolution_of_any_one_monitor.unset.error",
                        new Object[] {
                                MAX_RESOLUTION_OF_ANY_ONE_MONITOR, RENDERER_3D, Renderer3D.AUTOMATIC,
                                Renderer3D.HARDWARE, Renderer3D.SOFTWARE, Renderer3D.DISABLED });
            }

            // WUXGA is filled in as the default for non-instant clone pools, which is the only
            // value validateMaxResolutionForNonInstantCloneSourcedPool accepts when any renderer
            // other than DISABLED is set; instant clone pools must leave the field null.
            if (!isInstantClone) {
                displayProtocolSettings.setMaxResolutionOfAnyOneMonitor(MonitorResolution.WUXGA);
            }

        }

        validateMaxResolutionOfAnyOneMonitor(displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
          displayProtocolSettings.getDefaultDisplayProtocol(), renderer3D, displayProtocolSettings.getAllowUsersToChooseProtocol(), isManualType, isVCSource,
          isFullClone, isInstantClone);
    }

    /**
     * Validates Vram size Mb input for Update request
     * @param displayProtocolSettings DesktopPoolDisplayProtocolSettings in DesktopPoolUpdateSpec
     * @param isInstantClonePool  boolean indicating whether the source is instant-clone-engine or not
     */
    public void validateVramSizeMbForUpdate(
            DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings,  boolean isInstantClonePool) {
        Renderer3D renderer3D = displayProtocolSettings.getRenderer3d();

        if (displayProtocolSettings.getVramSizeMb() == null) {
            // AUTOMATIC, HARDWARE or SOFTWARE selected as 3d renderer means vram_size_mb must be set
            if (Renderer3D.AUTOMATIC == renderer3D || Renderer3D.HARDWARE == renderer3D
                        || Renderer3D.SOFTWARE == renderer3D) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.renderer3d.vram_size_mb.unset.error",
                        new Object[] {
                                VRAM_SIZE_MB, RENDERER_3D, Renderer3D.AUTOMATIC, Renderer3D.HARDWARE,
                                Renderer3D.SOFTWARE });
            }
        } else {
            validateVramSizeMb(renderer3D, displayProtocolSettings.getVramSizeMb(), isInstantClonePool);
        }
    }

    /**
     * Validates Vram Size Mb
     * @param renderer3D 3D renderer of desktop pool
     * @param vramSizeMb vram_size_mb
     * @param isInstantClonePool boolean indicating whether the source is instant-clone-engine or not
     */
    public void validateVramSizeMb(Renderer3D renderer3D, Integer vramSizeMb, boolean isInstantClonePool) {
        // Instant clone pools reject any vram size regardless of the renderer, so this branch
        // comes before the renderer check.
        if (isInstantClonePool) {
            if (vramSizeMb != null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.vram_size_mb.instant.clone.set.error", new Object[] { VRAM_SIZE_MB });
            }
        } else if ((Renderer3D.MANAGE_BY_VSPHERE_CLIENT == renderer3D || Renderer3D.DISABLED == renderer3D)
                && vramSizeMb != null) {
            // If non-null value for vram_size_mb is present and 3d renderer isn't AUTOMATIC, HARDWARE or SOFTWARE, throw error
            throw new BadPayloadException(
                    "inventory.desktop-pool.renderer3d.vram_size_mb.set.error",
                    new Object[] {
                            VRAM_SIZE_MB, RENDERER_3D, Renderer3D.MANAGE_BY_VSPHERE_CLIENT, Renderer3D.DISABLED });
        }
    }

    /**
     * Validates if the given number of monitors is valid or not
     *
     * @param maxNumberOfMonitors         max_number_of_monitors
     * @param renderer3D                  3D renderer of desktop pool
     * @param maxResolutionOfAnyOneMonitor max_resolution_of_any_one_monitor of a desktop pool
     * @param isInstantClonePool   boolean indicating whether the source is instant-clone-engine or not
     */
    public void validateMaxNumMonitors(
            Integer maxNumberOfMonitors, Renderer3D renderer3D, MonitorResolution maxResolutionOfAnyOneMonitor,
            boolean isInstantClonePool) {
        if (Renderer3D.MANAGE_BY_VSPHERE_CLIENT == renderer3D) {
            validateMaxNumMonitorsForManageByVsphereClient(maxNumberOfMonitors, isInstantClonePool);
        } else if (maxNumberOfMonitors != null && maxNumberOfMonitors > 2) {
            if (Renderer3D.AUTOMATIC == renderer3D || Renderer3D.HARDWARE == renderer3D
                        || Renderer3D.SOFTWARE == renderer3D) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.renderer3d.max_number_of_monitors.incompatible.error",
                        new Object[] {
                                MAX_NUMBER_OF_MONITORS, RENDERER_3D, Renderer3D.AUTOMATIC, Renderer3D.HARDWARE,
                                Renderer3D.SOFTWARE });
            }

            // Check max resolution of any one monitor is UHD_5K or UHD_8K
            if (MonitorResolution.UHD_5K == maxResolutionOfAnyOneMonitor || MonitorResolution.UHD_8K == maxResolutionOfAnyOneMonitor) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.max_resolution_of_any_one_monitor.max_number_of_monitors.incompatible.error",
                        new Object[] {
                                MAX_NUMBER_OF_MONITORS, MAX_RESOLUTION_OF_ANY_ONE_MONITOR,
                                MonitorResolution.UHD_5K, MonitorResolution.UHD_8K });
            }
        }
    }

    /**
     * Validates if the given max resolution is valid or not
     *
     * @param maxResolutionOfAnyOneMonitor max_resolution_of_any_one_monitor of a desktop pool
     * @param defaultDisplayProtocol       default display protocol of desktop pool
     * @param renderer3D                   3D renderer of a desktop pool
     * @param allowUsersToChooseProtocol   allow users to choose protocol
     * @param isManualDesktopPool          boolean indicating whether it is a manual desktop pool or not
     * @param isVirtualCenterSourced       boolean indicating whether the desktop pool is vcenter sourced
     * @param isFullClone                  boolean indicating whether the desktop pool is full clone pool or not
     * @param isInstantClonePool           boolean indicating whether the desktop pool is an instant clone or not
     */
    public void validateMaxResolutionOfAnyOneMonitor(
            MonitorResolution maxResolutionOfAnyOneMonitor, DisplayProtocol defaultDisplayProtocol,
            Renderer3D renderer3D, boolean allowUsersToChooseProtocol, boolean isManualDesktopPool, boolean isVirtualCenterSourced,
            boolean isFullClone, boolean isInstantClonePool) {
        // Instant clone pools must leave resolution unset, and every other pool goes through the
        // renderer and protocol rules.
        if (isInstantClonePool) {
            if (maxResolutionOfAnyOneMonitor != null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.max_resolution_of_any_one_monitor.instant.clone.set.error",
                        new Object[] { MAX_RESOLUTION_OF_ANY_ONE_MONITOR });
            }
        } else {
            validateMaxResolutionForNonInstantCloneSourcedPool(renderer3D, maxResolutionOfAnyOneMonitor, isManualDesktopPool, isVirtualCenterSourced,
                    defaultDisplayProtocol, allowUsersToChooseProtocol, isFullClone);
        }
    }

    /**
     * Validates if VC version is valid for instant clone desktop pools
     *
     * @param vcId   virtualCenterId
     * @param source desktop_pool source
     */
    public void validateVcVersionForInstantCloneDesktopPools(String vcId, DesktopPoolSource source) {

        if (DesktopPoolUtil.isInstantCloneEngineSource(source)) {
            try {
                String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcId);
                VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);
                String vcVersion = VCInventoryUtils.getVersion(vc);
                // A blank version counts as incompatible; 6.0 and above passes.
                boolean isVcVersionOk =
                        !RestStringUtils.isBlank(vcVersion) && (VCUtils.compareVersions(vcVersion, "6.0") >= 0);
                if (!isVcVersionOk) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.virtual-center.instant.clone.version.incompatible.error",
                            new Object[] { vcVersion, "6.0" });
                }
            } catch (ADAMServerException e) {
                LOGGER.trace(e);
                throw new UnexpectedServerException(
                        "inventory.virtual-center.read.unexpected.error", new Object[] { vcId });
            }
        }
    }

    public void validateVcVersionForvGpuPools(String vcId) {
        try {
            String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcId);
            VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);
            String vcVersion = VCInventoryUtils.getVersion(vc);
            boolean isVcVersionOk =
                    !RestStringUtils.isBlank(vcVersion) && (VCUtils.compareVersions(vcVersion, "7.0") >= 0);
            if (!isVcVersionOk) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.virtual-center.vgpu.suspend.version.incompatible.error",
                        new Object[] { vcVersion, "7.0" });
            }
        } catch (ADAMServerException e) {
            LOGGER.trace(e);
            throw new UnexpectedServerException("inventory.virtual-center.read.unexpected.error", new Object[] { vcId });
        }
    }

    /**
     * Validates UserAssignment
     *
     * @param userAssignment      user_assignment value for a desktop_pool
     * @param automaticUserAssignment automatic_user_assignment value for a desktop_pool
     * @param isUpdate            boolean indicating whether it is create or update request
     */
    public void validateUserAssignment(DesktopPoolUserAssignment userAssignment, Boolean automaticUserAssignment, boolean isUpdate) {
        // A null user assignment falls to the non-dedicated branch, so automatic_user_assignment
        // must then be absent.
        if (userAssignment == DesktopPoolUserAssignment.DEDICATED) {
            if (automaticUserAssignment == null && isUpdate) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.automatic_user_assignment.dedicated.unset.error",
                        new Object[] { AUTOMATIC_USER_ASSIGNMENT });
            }
        } else if (automaticUserAssignment != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.automatic_user_assignment.floating.set.error",
                    new Object[] { AUTOMATIC_USER_ASSIGNMENT });
        }
    }

    /**
     * Validates farm name or name for duplication
     *
     * @param name                       farm name or name
     * @param desktopPoolStore           store for desktop pools
     * @param desktopApplicationStore    store for desktop applications
     */
    public void validateForDuplicateName(String name, DALObjectStore desktopPoolStore, DALObjectStore desktopApplicationStore) {
        // The match ignores case, so "Pool1" clashes with "pool1". The application store is always
        // queried and must not be null, while the pool store may be null and is then skipped.
        AttrFilter filter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_NAME, name);
        if (desktopApplicationStore.countWithFilter(filter) > 0) {
            throw new EntityAlreadyExistsException("inventory.desktop-pool.farm.already.exists.error", new Object[] { name });
        }

        if (desktopPoolStore != null && desktopPoolStore.countWithFilter(filter) > 0) {
            throw new EntityAlreadyExistsException("inventory.desktop-pool.farm.already.exists.error", new Object[] { name });
        }
    }

    /**
     * Validate that pool is not associated with any Local_Entitlement or Global_Entitlement when pool session type has changed from desktop to application
     *
     * @param gdeId       gdeId of resource-pool
     * @param memberSids  memberSids of resource pool
     */
    public void validateUpdateFromDesktopToApplicationSessionType(String gdeId, Set<String> memberSids) {

        // Switching to the APPLICATION session type is blocked by any local entitlement and by any
        // global desktop entitlement.
        if (memberSids != null && !memberSids.isEmpty()) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.local-entitlement.associated.session_type.application.update.error",
                    new Object[] { SESSION_TYPE, DesktopPoolEnums.DesktopPoolSessionType.APPLICATION });
        }

        if (gdeId != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.global-desktop-entitlement.associated.session_type.application.update.error",
                    new Object[] { SESSION_TYPE, DesktopPoolEnums.DesktopPoolSessionType.APPLICATION });
        }
    }

    /**
     * Validate that pool is not associated with any Local application pool when pool session type changed from application to desktop
     *
     * @param hasAssociatedLocalApplicationPools Bool flag indicating whether pool is associated with Local application pool or not
     */
    public void validateUpdateFromApplicationToDesktopSessionType(boolean hasAssociatedLocalApplicationPools) {

        if (hasAssociatedLocalApplicationPools) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.application-pool.associated.session_type.desktop.update.error",
                    new Object[] { SESSION_TYPE, DesktopPoolEnums.DesktopPoolSessionType.DESKTOP });
        }

    }

    /**
     * Validate session timeout policy.
     *
     * @param sessionTimeoutPolicy session timeout policy
     * @param hasAssociatedGAE     Bool flag indicating whether app pool is associated with GAE or not, it'll be false in case of create
     * @param isManagedDesktop     boolean indicating whether the desktop_pool is managed or unmanaged.
     * @param isUpdate             boolean flag indicating whether it is a create or update request
     * @param sessionType          session_type of the desktop pool
     */
    public void validateSessionTimeoutPolicy(SessionTimeoutPolicy sessionTimeoutPolicy, boolean hasAssociatedGAE, boolean isManagedDesktop, boolean isUpdate,
            DesktopPoolSessionType sessionType) {
        boolean isAppRemotingEnabled = DesktopPoolUtil.isAppRemotingEnabled(sessionType);
        // A session timeout policy is only allowed with app remoting; on update, managed app
        // remoting pools must send one, and NEVER conflicts with an associated global application
        // entitlement.
        if (sessionTimeoutPolicy != null && !isAppRemotingEnabled) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.session_timeout_policy.non.app.remoting.set.error",
                    new Object[] { SESSION_TIMEOUT_POLICY, SESSION_TYPE, DesktopPoolSessionType.DESKTOP });
        }

        if (isUpdate) {
            if (isManagedDesktop && isAppRemotingEnabled && sessionTimeoutPolicy == null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.session_timeout_policy.app.remoting.unset.error",
                        new Object[] {
                                SESSION_TIMEOUT_POLICY, SESSION_TYPE,
                                DesktopPoolSessionType.DESKTOP_AND_APPLICATION, DesktopPoolSessionType.APPLICATION });
            }

            if (SessionTimeoutPolicy.NEVER == sessionTimeoutPolicy && hasAssociatedGAE) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.global-application-entitlement.associated.session_timeout_policy.never.update.error",
                        new Object[] {
                                SESSION_TIMEOUT_POLICY, SessionTimeoutPolicy.NEVER });
            }
        }
    }

    /**
     * Validates asssigned machine display name
     *
     * @param userAssignment             user_assignment
     * @param displayAssignedMachineName display_assigned_machine_name
     */
    public void validateDisplayAssignedName(DesktopPoolUserAssignment userAssignment, Boolean displayAssignedMachineName) {
        if (Boolean.TRUE.equals(displayAssignedMachineName) && DesktopPoolUserAssignment.FLOATING == userAssignment) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.floating.display_assigned_machine_name.true.error",
                    new Object[] { "display_assigned_machine_name", true });
        }
    }

    /**
     * Validates machine Alias
     *
     * @param userAssignment   user_assignment
     * @param displayMachineAlias display_machine_alias
     */
    public void validateDisplayMachineAlias(DesktopPoolUserAssignment userAssignment, Boolean displayMachineAlias) {
        // Unlike validateDisplayAssignedName, a null user assignment is treated like FLOATING
        // here.
        if (Boolean.TRUE.equals(displayMachineAlias) && (userAssignment == null || DesktopPoolUserAssignment.FLOATING == userAssignment)) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.floating.display_machine_alias.true.error",
                    new Object[] { "display_machine_alias", true });
        }
    }

    /**
     * Validates cloudManaged
     *
     * @param enabled whether the pool is enabled
     * @param csRestrictionTags cs_restrcition_tags
     * @param userAssignment   user_assignment
     * @param automaticUserAssignment automatic_user_assignment
     * @param sessionType session provided session_type.
     * @param isPodCloudManaged cloud managed capability of pod that the desktop pool is being created on.
     */
    public void validateCloudManaged(Boolean enabled, List<String> csRestrictionTags, DesktopPoolUserAssignment userAssignment,
            Boolean automaticUserAssignment,
            DesktopPoolSessionType sessionType, Boolean isPodCloudManaged) {
        // Only an explicit FALSE is rejected; a null enabled flag, session type or pod capability
        // passes every check in this method.
        if (Boolean.FALSE.equals(enabled)) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.pool.disabled.cloud_managed.true.error",
                    new Object[] { CLOUD_MANAGED, true });
        }
        if (csRestrictionTags != null && !csRestrictionTags.isEmpty()) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.cs_restriction_tags.set.cloud_managed.true.error",
                    new Object[] { CLOUD_MANAGED, true, "cs_restriction_tags" });
        }
        if (DesktopPoolUserAssignment.DEDICATED == userAssignment && Boolean.FALSE.equals(automaticUserAssignment)) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.user_assignment.dedicated.automatic_user_assignment.false.cloud_managed.true.error",
                    new Object[] {
                            CLOUD_MANAGED, true, USER_ASSIGNMENT, DesktopPoolUserAssignment.DEDICATED,
                            AUTOMATIC_USER_ASSIGNMENT, false });
        }

        // A null session type is accepted, so only explicit app remoting types are rejected.
        if (sessionType != null && DesktopPoolSessionType.DESKTOP != sessionType) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.cloud_managed.app.remoting.true.error",
                    new Object[] {
                            CLOUD_MANAGED, true, SESSION_TYPE,
                            DesktopPoolSessionType.DESKTOP_AND_APPLICATION,
                            DesktopPoolSessionType.APPLICATION });
        }

        if (Boolean.FALSE.equals(isPodCloudManaged)) {
            throw new BadPayloadException(
                "inventory.desktop-pool.cloud_managed.pod.disabled.pool.true.error",
                new Object[] {
                    CLOUD_MANAGED, true, CLOUD_MANAGED,
            });
        }
    }

    /**
     * Validates associated user with machines in case of specified naming.
     *
     * @param desktopPoolCreateSpec pool create spec
     */
    public void validateEntitlementsForCloudManagedPoolCreateSpec(DesktopPoolCreateSpec desktopPoolCreateSpec) {
        DesktopPoolNamingMethod namingMethod = desktopPoolCreateSpec.getNamingMethod();
        // getSpecificNamingSettings must be non-null whenever the naming method is SPECIFIED. Any
        // single entry that carries a user id rejects the whole request.
        if (DesktopPoolNamingMethod.SPECIFIED == namingMethod && desktopPoolCreateSpec.getSpecificNamingSettings().getSpecifiedNames() != null) {
            List<MachineSpecifiedName> specifiedNames = desktopPoolCreateSpec.getSpecificNamingSettings().getSpecifiedNames();
            for (MachineSpecifiedName specifiedName : specifiedNames) {
                if (specifiedName.getUserId() != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.cloud_managed.specified.naming.associated.user.true.error",
                            new Object[] {
                                    CLOUD_MANAGED, true, NAMING_METHOD, DesktopPoolNamingMethod.SPECIFIED,
                                    USER_ID });
                }
            }
        }
    }

    /**
     * Validates associated user with machines in case of specified naming.
     *
     * @param desktopPoolCreateSpec cp pool create spec
     */
    public void validateEntitlementsForCloudManagedCPPoolCreateSpec(CPDesktopPoolCreateSpecV2 desktopPoolCreateSpec) {
        DesktopPoolNamingMethod namingMethod = desktopPoolCreateSpec.getProvisioningSettings().getNamingMethod();
        if (DesktopPoolNamingMethod.SPECIFIED == namingMethod && desktopPoolCreateSpec.getProvisioningSettings().getSpecificNamingSettings().getSpecifiedNames() != null) {
            List<MachineSpecifiedName> specifiedNames = desktopPoolCreateSpec.getProvisioningSettings().getSpecificNamingSettings().getSpecifiedNames();
            for (MachineSpecifiedName specifiedName : specifiedNames) {
                if (specifiedName.getUserId() != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.cloud_managed.specified.naming.associated.user.true.error",
                            new Object[] {
                                    CLOUD_MANAGED, true, NAMING_METHOD, DesktopPoolNamingMethod.SPECIFIED,
                                    USER_ID });
                }
            }
        }
    }

    /**
     * Validates associated user with machines in case of specified naming.
     *
     * @param desktopPoolUpdateSpec pool update spec
     */
    public void validateEntitlementsForCloudManagedPoolUpdateSpec(DesktopPoolUpdateSpec desktopPoolUpdateSpec) {
        DesktopPoolNamingMethod namingMethod = desktopPoolUpdateSpec.getNamingMethod();
        if (DesktopPoolNamingMethod.SPECIFIED == namingMethod && desktopPoolUpdateSpec.getSpecificNamingSettings().getSpecifiedNames() != null) {
            List<MachineSpecifiedName> specifiedNames = desktopPoolUpdateSpec.getSpecificNamingSettings().getSpecifiedNames();
            for (MachineSpecifiedName specifiedName : specifiedNames) {
                if (specifiedName.getUserId() != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.cloud_managed.specified.naming.associated.user.true.error",
                            new Object[] {
                                    CLOUD_MANAGED, true, NAMING_METHOD, DesktopPoolNamingMethod.SPECIFIED,
                                    USER_ID });
                }
            }
        }
    }

    /**
     * Validates associated user with machines in case of specified naming.
     *
     * @param desktopPoolUpdateSpec desktop pool update spec
     */
    public void validateEntitlementsForCloudManagedCPPoolUpdateSpec(CPDesktopPoolUpdateSpecV2 desktopPoolUpdateSpec) {
        DesktopPoolNamingMethod namingMethod = desktopPoolUpdateSpec.getProvisioningSettings().getNamingMethod();
        if (DesktopPoolNamingMethod.SPECIFIED == namingMethod && desktopPoolUpdateSpec.getProvisioningSettings().getSpecificNamingSettings().getSpecifiedNames() != null) {
            List<MachineSpecifiedName> specifiedNames = desktopPoolUpdateSpec.getProvisioningSettings().getSpecificNamingSettings().getSpecifiedNames();
            for (MachineSpecifiedName specifiedName : specifiedNames) {
                if (specifiedName.getUserId() != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.cloud_managed.specified.naming.associated.user.true.error",
                            new Object[] {
                                    CLOUD_MANAGED, true, NAMING_METHOD, DesktopPoolNamingMethod.SPECIFIED,
                                    USER_ID });
                }
            }
        }
    }

    /**
     * validates whether any local entitlements exists or not.
     *
     * @param memberSids Local entitlements of a given pool
     * @param cloudManagedOld old value of cloud_managed
     */
    public void validateIfLocalEntitlementExistsForUpdate(Set<String> memberSids, Boolean cloudManagedOld) {
        // The check applies only while switching from a known non-cloud-managed state, meaning an
        // explicit FALSE; a null old value skips it.
        if (Boolean.FALSE.equals(cloudManagedOld)) {
            if (memberSids != null && !memberSids.isEmpty()) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.cloud_managed.local.entitlements.true.error",
                        new Object[] { CLOUD_MANAGED, true });
            }
        }
    }

    public void validateIfAnyMachineIsAssignedToUserForUpdate(Set<MachineInformation> machineInfos, Boolean cloudManagedOld, DesktopPoolUserAssignment userAssignment) {
        // The check only runs when the pool is dedicated and was explicitly not cloud managed;
        // machineInfos must then be non-null.
        if (Boolean.FALSE.equals(cloudManagedOld) && DesktopPoolUserAssignment.DEDICATED == userAssignment) {
            for (MachineInformation machineInfo : machineInfos) {
                if (machineInfo.isAssigned()) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.cloud_managed.machine.assigned.true.error",
                            new Object[] { CLOUD_MANAGED, true });
                }
            }
        }
    }

    public void enforceCloudAdminAccess(Boolean cloudAssigned) {
        if (Boolean.TRUE.equals(cloudAssigned)) {
            // Check if user has cloud admin access rights
            CloudAdminUtils.enforceCloudAdminAccess();
        }
    }

    public void validateCloudAssignedForUpdate(Boolean cloudAssigned, Boolean cloudAssignedOld, Boolean cloudManaged, Set<String> memberSids) {
        // cloudAssignedOld is unboxed by equals, so it must never be null here; a change in either
        // direction, including turning cloud_assigned off, re-runs the admin check, and that check
        // only does anything when the new value is TRUE.
        if (!cloudAssignedOld.equals(cloudAssigned)) {
            enforceCloudAdminAccess(cloudAssigned);
        }

        // Turning cloud_assigned off for a cloud managed pool is blocked while any local
        // entitlement remains.
        if (Boolean.TRUE.equals(cloudManaged) && Boolean.FALSE.equals(cloudAssigned)) {
            if (memberSids != null && !memberSids.isEmpty()) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.cloud.managed.entitlements.cloud_assigned.false.error",
                        new Object[] { "cloud_assigned" });
            }
        }
    }

    /**
     * Cloud brokering status validator method
     *
     * @param cloudBrokered brokering status of the rds desktop.
     * @param isPodCloudManaged cloud managed status of the pod.
     * @param isUpdate whether or not it is an update operation.
     */
    public void validateCloudBrokered(Boolean cloudBrokered, Boolean isPodCloudManaged, boolean isUpdate) {
        // On update cloud_brokered must be sent, and TRUE is rejected only when the pod is
        // explicitly not cloud managed.
        if (isUpdate && cloudBrokered == null) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_brokered.rds.unset.error",
                new Object[]{"cloud_brokered"});
        }

        if (Boolean.TRUE.equals(cloudBrokered) && Boolean.FALSE.equals(isPodCloudManaged)) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_brokered.pod.cloud.managed.only.true.error",
                new Object[]{"cloud_brokered", true});
        }
    }

    /**
     * Validates allowMultipleAssignments
     *
     * @param allowMultipleAssignments allow_multiple_assignments
     * @param userAssignment      user_assignment
     * @param automaticUserAssignment automatic_user_assignment
     * @param cloudManaged cloud_managed
     * @param cloudAssigned cloud_assigned
     */
    public void validateAllowMultipleAssignments(Boolean allowMultipleAssignments, DesktopPoolUserAssignment userAssignment,
            Boolean automaticUserAssignment, Boolean cloudManaged, Boolean cloudAssigned) {
        // Multiple assignments require non-floating assignment, no automatic user assignment, and
        // neither cloud flag set.
        if (Boolean.TRUE.equals(allowMultipleAssignments)) {
            if (DesktopPoolUserAssignment.FLOATING == userAssignment) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.allow_multiple_user_assignments.floating.true.error",
                        new Object[] { ALLOW_MULTIPLE_USER_ASSIGNMENTS, true });
            }

            if (Boolean.TRUE.equals(automaticUserAssignment)) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.automatic_user_assignment.true.allow_multiple_user_assignments.true.error",
                        new Object[] {
                                ALLOW_MULTIPLE_USER_ASSIGNMENTS, true,
                                AUTOMATIC_USER_ASSIGNMENT, true });
            }

            if (Boolean.TRUE.equals(cloudAssigned) || Boolean.TRUE.equals(cloudManaged)) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.allow_multiple_user_assignments.cloud.managed.true.error",
                        new Object[] { ALLOW_MULTIPLE_USER_ASSIGNMENTS, true });
            }
        }
    }

    /**
     * Validates allowMultipleAssignments for Update request
     *
     * @param existingAllowMultipleAssignments existing allow_multiple_assignments (value stored in ADAM)
     * @param userAssignment   user_assignment
     * @param machineInfos     list of machines of pool
     * @param desktopPoolUpdateSpec desktop_pool update request
     */
    public void validateAllowMultipleAssignmentsForUpdate(Boolean existingAllowMultipleAssignments, DesktopPoolUserAssignment userAssignment,
            Set<MachineInformation> machineInfos, DesktopPoolUpdateSpec desktopPoolUpdateSpec) {
        Boolean newAllowMultipleAssignments = desktopPoolUpdateSpec.getAllowMultipleUserAssignments();
        Boolean automaticUserAssignment = desktopPoolUpdateSpec.getAutomaticUserAssignment();
        Boolean cloudManaged = desktopPoolUpdateSpec.getCloudManaged();
        Boolean cloudAssigned = desktopPoolUpdateSpec.getCloudAssigned();

        validateAllowMultipleAssignments(newAllowMultipleAssignments, userAssignment, automaticUserAssignment, cloudManaged, cloudAssigned);

        // Check if machines are not part of multiple entitlements/pool assignments
        if (Boolean.TRUE.equals(existingAllowMultipleAssignments) && Boolean.FALSE.equals(newAllowMultipleAssignments)) {
            for (MachineInformation mi : machineInfos) {
                if (mi.getOwnerSids() != null && mi.getOwnerSids().size() > 1) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.allow_multiple_user_assignments.machine.multiple.assignments.false.error",
                            new Object[] {
                                    ALLOW_MULTIPLE_USER_ASSIGNMENTS, false, mi.getName() });
                }
            }
        }
    }
    /**
     * Checks if pool is associated with any global application entitlement or not (only checking related to desktops)
     *
     * @param hasAssociatedGAE  boolean flag indicating whether any GAE exists
     * @param gdeId             global desktop entitlement id
     */
    public void validateGlobalEntitlements(boolean hasAssociatedGAE, String gdeId) {
        // Both a blank gdeId and no GAE are needed for the method to pass.
        if (RestStringUtils.isBlank(gdeId) && !hasAssociatedGAE) {
            return;
        }

        // If gdeId exists or hasAssociatedGAE is true, throw exception
        throw new BadPayloadException("inventory.desktop-pool.global-entitlement.associated.cloud_managed.true.error",
                new Object[]{ CLOUD_MANAGED, true });
    }


    /**
     * Validates if Resource Tags provided exists in a Pod or not.
     *
     * @param csRestrictionTags csRestrictionTags
     */
    public void validateResourceTags(List<String> csRestrictionTags) {

        Set<String> availableTags = new HashSet<>();
        DALObjectStore store = LocalLDAPObjectStoreFactories.SERVER_PROPERTIES
                .createObjectStore(defaultDALContext,
                        AttrDefn.asList(ConnectionServerEntityDefinition.TAGS));

        // The filter excludes server records whose CS type or gateway type is 1; tags are
        // collected from all remaining records.
        AttrFilter filter = AttrFilter.And(
                AttrFilter.NotEquals(ConnectionServerEntityDefinition.CS_TYPE,
                        Integer.valueOf(1)),
                AttrFilter.NotEquals(GatewayEntityDefinition.GATEWAY_TYPE,
                        Integer.valueOf(1)));

        // The try-with-resources block closes the paged result even when iteration throws.
        try (DALPagedResult pr = store.filter(filter)) {
            for (DALPartialObject po : pr) {
                Set<String> csTags = po.get(ConnectionServerEntityDefinition.TAGS);
                if (csTags != null) {
                    availableTags.addAll(csTags);
                }
            }
        }

        List<String> unknownTags = new ArrayList<>();
        // Every unknown tag is gathered before throwing, so the error lists all of them at once.
        // csRestrictionTags must be non-null.
        for (String tag : csRestrictionTags) {
            if (!availableTags.contains(tag)) {
                unknownTags.add(tag);
            }
        }

        if (!unknownTags.isEmpty()) {
            throw new BadPayloadException("inventory.cs_restriction_tags.unused.error", new Object[]{unknownTags});
        }
    }

    /**
     * Validates the pattern naming settings
     *
     * @param namingPattern new name pattern
     * @param existingNamingPattern existing naming pattern
     * @param maxNumberOfMachines maximum number of machines
     * @param isCreate boolean flag indicating whether it is a create or update request
     * @param desktopPoolReadStore Object store for desktop pools
     * @param numOfSpareMachines number of spare machines
     * @param provisioningTime provisioning time
     * @param minNumberOfMachines minimum number of machines
     * @param operatingSystem operating system
     */
    public void validatePatternNamingSettings(String namingPattern, String existingNamingPattern,
            int maxNumberOfMachines, boolean isCreate,
            DALObjectStore desktopPoolReadStore, int numOfSpareMachines, DesktopPoolProvisioningTime provisioningTime, Integer minNumberOfMachines, String operatingSystem) {

        try {
            VmNameTemplateParser vntp = new VmNameTemplateParser();
            vntp.isValidVmName(namingPattern, operatingSystem, maxNumberOfMachines);
        } catch (VmNameTemplateException e) {
            LOGGER.trace(e);
            throw new BadPayloadException("inventory.naming_pattern.invalid.error",
                    new Object[] { namingPattern, e.getMessage() });
        }

        // On create, or whenever the pattern changes, a case-insensitive match with any existing
        // prefix is rejected; keeping the same pattern on update skips the lookup.
        if ((isCreate || !namingPattern.equals(existingNamingPattern)) && desktopPoolReadStore.countWithFilter(AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.NAME_PREFIX, namingPattern)) > 0) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.farm.naming_pattern.already.exist.error",
                    new Object[] { namingPattern });
        }

        if (numOfSpareMachines > maxNumberOfMachines) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.number_of_spare_machines.max_number_of_machines.greater.error",
                    new Object[] { "number_of_spare_machines", "max_number_of_machines" });
        }

        // UP_FRONT requires min to equal max when min is given, while the on-demand path requires
        // min strictly below max. For example, with max 10, UP_FRONT accepts only 10 and on demand
        // accepts up to 9.
        if (DesktopPoolProvisioningTime.UP_FRONT == provisioningTime) {
            if (minNumberOfMachines != null && minNumberOfMachines.intValue() != maxNumberOfMachines) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.provisioning_time.up_front.min_number_of_machines.set.error",
                        new Object[] {
                                "min_number_of_machines", "provisioning_time", DesktopPoolProvisioningTime.UP_FRONT });
            }
        } else if (minNumberOfMachines != null && minNumberOfMachines.intValue() >= maxNumberOfMachines) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.provisioning_time.on_demand.min_number_of_machines.max_number_of_machines.greater.error",
                    new Object[] {
                            "min_number_of_machines", "max_number_of_machines", "provisioning_time",
                            DesktopPoolProvisioningTime.ON_DEMAND });
        }
    }

    /**
     * Validates the pattern naming settings
     *
     * @param namingPattern name pattern
     * @param maxNumberOfMachines maximum number of machines
     * @param operatingSystem operating system
     */
    public void validatePatternNamingSettings(String namingPattern, String operatingSystem, int maxNumberOfMachines) {
        try {
            VmNameTemplateParser vntp = new VmNameTemplateParser();
            vntp.isValidVmName(namingPattern, operatingSystem, maxNumberOfMachines);
        } catch (VmNameTemplateException e) {
            LOGGER.trace(e);
            throw new BadPayloadException("inventory.naming_pattern.invalid.error",
                    new Object[] { namingPattern, e.getMessage() });
        }
    }

    /**
     * Validate SpecificNaming Spec for IC and other cloud managed pools
     *  @param specifiedNamingSettings data coming from create spec
     * @param desktopCN desktop common name
     * @param isDedicatedUserAssignment indicates whether the desktop is dedicated or not
     * @param operatingSystem operating system
     */
    public void validateSpecificNamingSpecForCreate(
            DesktopPoolCreateSpec.DesktopPoolVirtualMachineSpecifiedNamingSettings specifiedNamingSettings,
            String desktopCN, boolean isDedicatedUserAssignment, String operatingSystem) {
        validateSpecificNamingSpecForCreate(specifiedNamingSettings.getSpecifiedNames(),
                specifiedNamingSettings.getNumUnassignedMachinesKeptPoweredOn(), desktopCN, isDedicatedUserAssignment, operatingSystem);
    }

    /**
     * V2 specific naming spec for cloud managed pools
     * @param specifiedNamingSettings cp create spec
     * @param desktopCN common name of desktop
     * @param isDedicatedUserAssignment indicates whether the desktop is dedicated or not
     */
    public void validateSpecificNamingSpecForCreate(
            CPDesktopPoolCreateSpec.DesktopSpecifiedNamingSettings specifiedNamingSettings,
            String desktopCN, boolean isDedicatedUserAssignment) {
        // The CP variant passes a null operating system to the name checks.
        validateSpecificNamingSpecForCreate(specifiedNamingSettings.getSpecifiedNames(),
                specifiedNamingSettings.getNumUnassignedMachinesKeptPoweredOn(), desktopCN, isDedicatedUserAssignment, null);
    }

    /**
     * Validates a specified naming settings
     * @param specifiedNames specifiedNames
     * @param numUnassignedMachinesKeptPoweredOn numUnassignedMachinesKeptPoweredOn
     * @param desktopCN desktop common name
     * @param isDedicatedUserAssignment indicates whether the desktop is dedicated or not
     * @param operatingSystem operating system
     */
    private void validateSpecificNamingSpecForCreate(List<MachineSpecifiedName> specifiedNames, int numUnassignedMachinesKeptPoweredOn, String desktopCN,
            boolean isDedicatedUserAssignment, String operatingSystem) {
        // An empty or null list is rejected before the count comparison, so size() is safe
        // afterwards.
        if (CollectionUtils.isEmpty(specifiedNames)) {
            throw new BadPayloadException("inventory.desktop-pool.specified_names.empty",
                    new Object[] { "specified_names" });
        }

        // With 3 names, up to 3 kept powered on is accepted and 4 is rejected.
        if (numUnassignedMachinesKeptPoweredOn > specifiedNames.size()) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.num_unassigned_machines_kept_powered_on.initial.machines.greater.error",
                    new Object[] { "num_unassigned_machines_kept_powered_on" });
        }

        // Validate each specified_name
        validateSpecifiedNames(desktopCN, specifiedNames, isDedicatedUserAssignment, operatingSystem);
    }

    /**
     * Validates a specified naming settings
     * @param specifiedNamingSettings specifiedNamingSettings
     * @param desktopCN desktop common name
     * @param isDedicatedUserAssignment indicates whether the desktop is dedicated or not
     * @param oldNumUnassignedMachinesKeptPoweredOn number of unassigned machines kept powered on
     * @param operatingSystem operating system
     */
    public void validateSpecificNamingDataForUpdate(
            DesktopPoolUpdateSpec.DesktopPoolVirtualMachineSpecifiedNamingSettings specifiedNamingSettings,
            String desktopCN, boolean isDedicatedUserAssignment, Integer oldNumUnassignedMachinesKeptPoweredOn, String operatingSystem) {
        Integer numUnassignedMachinesKeptPoweredOn = specifiedNamingSettings.getNumUnassignedMachinesKeptPoweredOn();
        int specifiedMachineCount = 0;
        boolean isSpecifiedNamesPresent = !CollectionUtils.isEmpty(specifiedNamingSettings.getSpecifiedNames());
        if (isSpecifiedNamesPresent) {
            specifiedMachineCount = specifiedNamingSettings.getSpecifiedNames().size();
        }
        // If these two values are not same then run a validation that the numUnassignedMachinesKeptPoweredOn is not more than the total number of machines in desktop
        if (oldNumUnassignedMachinesKeptPoweredOn != null && !oldNumUnassignedMachinesKeptPoweredOn.equals(numUnassignedMachinesKeptPoweredOn)) {
            // The count covers machines already in the desktop, so the new limit is checked
            // against existing plus newly specified machines. For example, 3 existing and 2 new
            // names allow at most 5 kept powered on.
            int machineCount = desktopPoolMachineHelper.countMachinesInDesktop(desktopCN);
            // A changed value that is null skips the bound check.
            if (numUnassignedMachinesKeptPoweredOn != null && numUnassignedMachinesKeptPoweredOn > specifiedMachineCount + machineCount) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.num_unassigned_machines_kept_powered_on.existing.machines.greater.error",
                        new Object[] { "num_unassigned_machines_kept_powered_on" });
            }
        }
        if (isSpecifiedNamesPresent) {
            validateSpecifiedNames(desktopCN, specifiedNamingSettings.getSpecifiedNames(),
                    isDedicatedUserAssignment, operatingSystem);
        }

    }

    /**
     * Validates specified names
     * @param desktopCn desktop common name
     * @param machineSpecifiedNames list of specified names
     * @param isDedicatedUserAssignment indicates whether the desktop is dedicated or not
     * @param operatingSystem operating system
     */
    public void validateSpecifiedNames(String desktopCn, List<MachineSpecifiedName> machineSpecifiedNames,
            boolean isDedicatedUserAssignment, String operatingSystem) {
        // The name set ignores case, so duplicates differing only in case are caught by whatever
        // validateSpecifiedName does with this shared set; one set is shared across all entries in
        // the list.
        Set<String> usedNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        Set<String> usedUsers = desktopPoolMachineHelper.getAssignedUsersInDesktop(desktopCn);
        for (MachineSpecifiedName name : machineSpecifiedNames) {
            desktopPoolMachineHelper.validateSpecifiedName(name, usedNames, usedUsers, isDedicatedUserAssignment, operatingSystem);
        }

    }

    /**
     * Validate space reclamation settings
     * @param source desktop pool source
     * @param reclaimVmDiskSpace It indicates whether the Machine disk space should be reclaimed when a machine is powered off.
     * @param useVsan It indicates whether vSAN is used or not
     * @param userAssignment It indicates the user assignment
     * @param isUseSeparateDatastoresReplicaAndOsDisks It indicates whether separate datastores are used or not
     * @param isUpdate It indicates whether the operation is an update
     */
    public void validateSpaceReclamationSettings(DesktopPoolSource source, Boolean reclaimVmDiskSpace, boolean useVsan,
            DesktopPoolUserAssignment userAssignment, boolean isUseSeparateDatastoresReplicaAndOsDisks,
            boolean isUpdate) {
        // Update uses stricter presence rules, while create only rejects TRUE values; the vSAN
        // checks after this branch apply in both cases.
        if (isUpdate) {
            validateReclaimVmDiskSpaceForUpdate(reclaimVmDiskSpace, source, userAssignment);
        } else {
            if (isInstantClone(source)
                    && Boolean.TRUE.equals(reclaimVmDiskSpace)
                    && DesktopPoolUserAssignment.FLOATING == userAssignment) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.reclaim_vm_disk_space.instant.clone.floating.true.error",
                        new Object[] { RECLAIM_VM_DISK_SPACE });
            }

            if (!isInstantClone(source)) {
                if (Boolean.TRUE.equals(reclaimVmDiskSpace)) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.reclaim_vm_disk_space.non.instant.clone.true.error",
                            new Object[] { RECLAIM_VM_DISK_SPACE });
                }
            }
        }

        if (Boolean.TRUE.equals(reclaimVmDiskSpace) && useVsan) {
            throw new BadPayloadException(
                                         "inventory.desktop-pool.use_vsan.true.reclaim_vm_disk_space.true.error",
                                         new Object[] { RECLAIM_VM_DISK_SPACE, true, "use_vsan", true });
        }

        if (Boolean.TRUE.equals(useVsan) && isUseSeparateDatastoresReplicaAndOsDisks) {
            throw new BadPayloadException(
                                         "inventory.use_vsan.true.use_separate_datastores_replica_and_os_disks.true.error",
                                         new Object[] {
                                                 "use_separate_datastores_replica_and_os_disks", true, "use_vsan",
                                                 true });
        }
    }

    private void validateReclaimVmDiskSpaceForUpdate(Boolean reclaimVmDiskSpace, DesktopPoolSource source, DesktopPoolUserAssignment userAssignment) {
        // For instant clone pools reclaim_vm_disk_space must be unset for floating and set for dedicated user assignment
        if (isInstantClone(source)) {
            if (DesktopPoolUserAssignment.FLOATING == userAssignment) {
                if (reclaimVmDiskSpace != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.reclaim_vm_disk_space.instant.clone.floating.set.error",
                            new Object[] { RECLAIM_VM_DISK_SPACE });
                }
            } else if (reclaimVmDiskSpace == null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.reclaim_vm_disk_space.instant.clone.dedicated.unset.error",
                        new Object[] { RECLAIM_VM_DISK_SPACE });
            }
        } else if (!isInstantClone(source)) {
            // For non-instant-clone pools, reclaim_vm_disk_space must be unset
            if (reclaimVmDiskSpace != null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.reclaim_vm_disk_space.full.clone.set.error",
                        new Object[] { RECLAIM_VM_DISK_SPACE });
            }
        }
    }

    /**
     * Validate session collaboration settings
     * @param defaultDisplayProtocol default display protocol of desktop pool
     * @param allowUsersToChooseProtocol allow users to choose protocol
     * @param sessionCollaborationEnabled session collaboration enabled
     */
    public void validateSessionCollaborationEnabled(DisplayProtocol defaultDisplayProtocol,
            Boolean allowUsersToChooseProtocol, Boolean sessionCollaborationEnabled) {

        // Collaboration needs BLAST only when users cannot pick the protocol; a null
        // allowUsersToChooseProtocol skips the rule.
        if (Boolean.FALSE.equals(allowUsersToChooseProtocol)
                && DisplayProtocol.BLAST != defaultDisplayProtocol
                && Boolean.TRUE.equals(sessionCollaborationEnabled)) {
            throw new BadPayloadException(
                    "inventory.default_display_protocol.not.blast.session_collaboration_enabled.true.error",
                    new Object[] { "session_collaboration_enabled", true, DEFAULT_DISPLAY_PROTOCOL, DisplayProtocol.BLAST, "allow_users_to_choose_protocol", false });
        }
    }

    /**
     * Validates PCOIP settings if desktop pool is unmanaged type
     * @param gridVgpusEnabled grid vgpu enabled
     * @param maxNumberOfMonitors max number of monitors
     * @param maxResolutionOfAnyOneMonitor max resolution of any one monitor
     * @param vramSizeMb vram size in mb
     * @param renderer3d 3D renderer
     */
    public void validatePCOIPSettingsForUnmanagedDesktopPool(boolean gridVgpusEnabled,
                                                            Integer maxNumberOfMonitors, MonitorResolution maxResolutionOfAnyOneMonitor,
                                                            Integer vramSizeMb,Renderer3D renderer3d) {

        // Unmanaged pools reject every display field, so the order only decides which error is
        // reported first.
        if (renderer3d != null) {
            throw new BadPayloadException("inventory.desktop-pool.renderer3d.unmanaged.set.error", new Object[] { "renderer3d" });
        }

        if (gridVgpusEnabled) {
            throw new BadPayloadException("inventory.desktop-pool.grid_vgpus_enabled.unmanaged.set.error",
                    new Object[] { GRID_VGPUS_ENABLED });
        }

        if (maxNumberOfMonitors != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.max_number_of_monitors.unmanaged.set.error",
                    new Object[] { MAX_NUMBER_OF_MONITORS });
        }

        if (maxResolutionOfAnyOneMonitor != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.max_resolution_of_any_one_monitor.unmanaged.set.error", new Object[] {
                            MAX_RESOLUTION_OF_ANY_ONE_MONITOR });
        }

        if (vramSizeMb != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.vram_size_mb.unmanaged.set.error",
                    new Object[] { VRAM_SIZE_MB });
        }
    }

    private void validateMaxNumMonitorsForManageByVsphereClient(Integer maxNumberOfMonitors, boolean isInstantClonePool) {
        if (isInstantClonePool) {
            if (maxNumberOfMonitors != null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.max_number_of_monitors.instant.clone.set.error",
                        new Object[] { MAX_NUMBER_OF_MONITORS });
            }
        } else if (maxNumberOfMonitors ==null ||  maxNumberOfMonitors != 2) {
            // max_number_of_monitors must be the default value 2
            throw new BadPayloadException(
                    "inventory.desktop-pool.renderer3d.max_number_of_monitors.not.default.error",
                    new Object[] {
                            MAX_NUMBER_OF_MONITORS, RENDERER_3D, Renderer3D.MANAGE_BY_VSPHERE_CLIENT });
        }
    }

    private void validateMaxResolutionForNonInstantCloneSourcedPool(Renderer3D renderer3D, MonitorResolution maxResolutionOfAnyOneMonitor,
            boolean isManualDesktopPool, boolean isVirtualCenterSourced, DisplayProtocol defaultDisplayProtocol,
            boolean allowUsersToChooseProtocol, boolean isFullClone) {
        // When a 3D renderer other than DISABLED is selected, max_resolution_of_any_one_monitor can only be WUXGA
        if (renderer3D != null && Renderer3D.DISABLED != renderer3D) {
            if (MonitorResolution.WUXGA != maxResolutionOfAnyOneMonitor) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.renderer3d.max_resolution_of_any_one_monitor.not.default.error",
                        new Object[] {
                                MAX_RESOLUTION_OF_ANY_ONE_MONITOR, RENDERER_3D, Renderer3D.AUTOMATIC,
                                Renderer3D.HARDWARE, Renderer3D.SOFTWARE, Renderer3D.MANAGE_BY_VSPHERE_CLIENT });
            }
        }

        if (MonitorResolution.UHD_5K == maxResolutionOfAnyOneMonitor || MonitorResolution.UHD_8K == maxResolutionOfAnyOneMonitor) {
            // Only if source is vcenter and manual or full clone pool then we will let it pass
            if ((!isManualDesktopPool || !isVirtualCenterSourced) && !isFullClone) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.max_resolution_of_any_one_monitor.full.clone.managed.manual.unsupported.error",
                        new Object[] {
                                MAX_RESOLUTION_OF_ANY_ONE_MONITOR, MonitorResolution.UHD_5K,
                                MonitorResolution.UHD_8K });
            }
            // A non-BLAST default protocol is still accepted when users may choose the protocol,
            // because they can pick BLAST themselves.
            if (DisplayProtocol.BLAST != defaultDisplayProtocol && !allowUsersToChooseProtocol) {
                // default display protocol should be blast if max resolution of any one is UHD_5K or UHD_8K
                throw new BadPayloadException(
                        "inventory.desktop-pool.max_resolution_of_any_one_monitor.default_display_protocol.incompatible.error",
                        new Object[] {
                                DEFAULT_DISPLAY_PROTOCOL, DisplayProtocol.BLAST, MAX_RESOLUTION_OF_ANY_ONE_MONITOR,
                                MonitorResolution.UHD_5K, MonitorResolution.UHD_8K });
            }
        }
    }

    /**
     * Validate Allow Users to Reset Machines
     * @param isManagedDesktop boolean indicating whether the pool is a managed type or not.
     * @param allowUsersToResetMachines allow_users_to_reset_machines field
     * @param isUpdate boolean indicating if its an update or create request, false in case of create request
     */
    public void validateAllowUsersToResetMachine(boolean isManagedDesktop, Boolean allowUsersToResetMachines, boolean isUpdate) {
        // Unmanaged pools reject any value on update, but on create only TRUE is rejected; managed
        // pools must always send the field.
        if (!isManagedDesktop) {
            if (isUpdate && allowUsersToResetMachines != null) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.allow_users_to_reset_machines.unmanaged.set.error",
                        new Object[] { ALLOW_USERS_TO_RESET_MACHINES });
            }

            if (!isUpdate && Boolean.TRUE.equals(allowUsersToResetMachines)) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.allow_users_to_reset_machines.unmanaged.true.error",
                        new Object[] {
                                ALLOW_USERS_TO_RESET_MACHINES, true });
            }
        } else {
            if (allowUsersToResetMachines == null) {
                throw new BadPayloadException("inventory.desktop-pool.allow_users_to_reset_machines.managed.unset.error",
                    new Object[] { ALLOW_USERS_TO_RESET_MACHINES });
            }
        }
    }

    /**
     * Validates if grid vgpu dependent values are sent when grid vgpu is enabled or not
     * @param maxNumberOfMonitors max_number_of_monitors
     * @param maxResolutionOfAnyOneMonitor max_resolution_of_any_one_monitor
     * @param vramSizeMb value of vram_size_mb
     */
    public void validatePCOIPWhenGridVgpuEnabled(
            Integer maxNumberOfMonitors, MonitorResolution maxResolutionOfAnyOneMonitor, Integer vramSizeMb) {
        if (maxNumberOfMonitors != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.grid_vgpus_enabled.true.max_number_of_monitors.set.error",
                    new Object[] { MAX_NUMBER_OF_MONITORS, GRID_VGPUS_ENABLED, true });
        }
        if (maxResolutionOfAnyOneMonitor != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.grid_vgpus_enabled.true.max_resolution_of_any_one_monitor.set.error",
                    new Object[] { MAX_RESOLUTION_OF_ANY_ONE_MONITOR, GRID_VGPUS_ENABLED, true });
        }
        if (vramSizeMb != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.grid_vgpus_enabled.true.vram_size_mb.set.error",
                    new Object[] { VRAM_SIZE_MB, GRID_VGPUS_ENABLED, true });
        }
    }

    public void validateADSiteName(String adSiteName, String ngvcAdDN) {
        if (!AdServiceManager.getInstance().isValidAdSite(ngvcAdDN, adSiteName)) {
            throw new BadPayloadException(
                    "inventory.instant_clone_domain_account_id.ad-site.invalid.error",
                    new Object[] { adSiteName });
        }
    }

    /**
     * Validates allow users to choose machine
     * @param isDedicatedUserAssignment true, if desktop pool is of dedicated type, false otherwise
     * @param allowUsersToChooseMachines allow users to choose machines field
     */
    public void validateMachineSelectionUpdate(boolean isDedicatedUserAssignment, Boolean allowUsersToChooseMachines) {
        // The shared rule runs first, so a dedicated pool with the field set fails there before
        // the update-only check.
        validateMachineSelection(isDedicatedUserAssignment, allowUsersToChooseMachines);
        // for update if user assignment is not dedicated allow_users_to_choose_machine must be set
        if (!isDedicatedUserAssignment && allowUsersToChooseMachines == null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.user_assignment.not.dedicated.allow_users_to_choose_machine.unset.error",
                    new Object[] {
                            "allow_users_to_choose_machine", USER_ASSIGNMENT,
                            DesktopPoolUserAssignment.FLOATING });
        }
    }

    /**
     * Validates allow users to choose machine
     * @param isDedicatedUserAssignment true, if desktop pool is of dedicated type, false otherwise
     * @param allowUsersToChooseMachines allow users to choose machines field
     */
    public void validateMachineSelection(boolean isDedicatedUserAssignment, Boolean allowUsersToChooseMachines) {
        if (isDedicatedUserAssignment && allowUsersToChooseMachines != null) {
            // in case of dedicated user allow_users_to_choose_machine must be unset
            throw new BadPayloadException(
                    "inventory.desktop-pool.user_assignment.dedicated.allow_users_to_choose_machine.set.error",
                    new Object[] {
                            "allow_users_to_choose_machine", USER_ASSIGNMENT,
                            DesktopPoolUserAssignment.DEDICATED });
        }
    }

    public void validateProactiveDataCollectionSettings(DesktopPoolUpdateSpec desktopPoolUpdateSpec) {
        // Only V6 specs carry proactive settings, so older spec versions pass without checks.
        if (!(desktopPoolUpdateSpec instanceof DesktopPoolUpdateSpecV6)) {
            return;
        }

        DesktopPoolUpdateSpecV6 updateSpecV6 = (DesktopPoolUpdateSpecV6) desktopPoolUpdateSpec;
        ProactiveDataCollectionSettings proactiveDataCollectionSettings = updateSpecV6.getProactiveDataCollectionSettings();
        if (proactiveDataCollectionSettings != null && proactiveDataCollectionSettings.isEnableProactiveDataCollection()) {

            if(StringUtils.isBlank(proactiveDataCollectionSettings.getDatastore())) {
                throw new BadPayloadException("attr.inventory.datastore_id.blank", new Object[] { "datastore" });
            }
            if(StringUtils.isBlank(proactiveDataCollectionSettings.getCluster())) {
                throw new BadPayloadException("attr.inventory.host_or_cluster_id.blank", new Object[] { "cluster" });
            }
            // The datastore and cluster are checked for blankness before this lookup, so the
            // lookup always receives non-blank ids; the threshold is checked only after it.
            inventoryValidationHelper.validateDataStoreId(updateSpecV6.getVcenterId(), proactiveDataCollectionSettings.getCluster(), proactiveDataCollectionSettings.getDatastore());

            if(StringUtils.isBlank(proactiveDataCollectionSettings.getStorageThreshold())) {
                throw new BadPayloadException("inventory.desktop-pool.proactive_data_collection.threshold.blank", new Object[] { "storage_threshold" });
            }
        }
    }
}
