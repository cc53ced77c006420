/*
 * Checks desktop pool create and update payloads against business rules, and rejects a bad
 * combination by throwing BadPayloadException with a message key and its arguments, or
 * EntityAlreadyExistsException or UnexpectedServerException in a few cases. Most methods are
 * independent checks that take only the attributes they need. Callers choose which ones to run and
 * pass an isUpdate flag where fields become mandatory on update. Some methods also change or read
 * outside state: the IM populate methods write resource ids into the spec, the monitor and
 * resolution update checks write defaults into the spec before validating, and others read object
 * stores, vCenter records or the machine helper. The string constants hold request attribute names
 * that appear as message arguments.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.daas.cloneprep.common.util.JCA;
import com.vmware.vdi.adamwrapper.adam.AdamVCManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.VC;
import com.vmware.vdi.commonutils.vmnameparser.VmNameTemplateException;
import com.vmware.vdi.commonutils.vmnameparser.VmNameTemplateParser;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.desktopcontroller.AdServiceManager;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.CloudAdminUtils;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.vmware.vdi.rest.config.entity.GatewayEntityDefinition;
import com.vmware.vdi.rest.config.model.ImageManagementAssetInfo;
import com.vmware.vdi.rest.config.service.ImageManagementAssetService;
import com.vmware.vdi.rest.external.model.VMTemplateInfo;
import com.vmware.vdi.rest.external.model.VirtualCenterEnums.Renderer3D;
import com.vmware.vdi.rest.external.util.VirtualCenterUtil;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolInstantCloneOperation;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolNamingMethod;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolPowerPolicy;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolProvisioningTime;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSessionType;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolUserAssignment;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.MonitorResolution;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums.UsedVMPolicy;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.DisplayProtocol;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.ResourceType;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.SessionTimeoutPolicy;
import com.vmware.vdi.rest.inventory.model.MachineSpecifiedName;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import com.vmware.vdi.vcsupport25.VCUtils;
import com.vmware.vdi.vcwrapper.VCInventoryUtils;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Validates the attributes of desktop pool create and update requests.
 * <br/>&emsp;For instance: renderer3d must be DISABLED if default_display_protocol is RDP and
 * users are not allowed to choose the protocol.
 * <br/>&emsp;Note :- each validation method takes only the attributes it needs as parameters.
 */
@Component
public class DesktopPoolValidationHelper {
  /**
   * Used only to trace the ADAMServerException and VmNameTemplateException causes before they are
   * replaced by REST exceptions, so the cause stays in trace logs even though the thrown exception
   * carries only a message key and arguments.
   */
  private static final Logger LOGGER = Logger.getLogger(DesktopPoolValidationHelper.class);

  /**
   * Request attribute names as they appear in the payload; they are passed as message arguments so
   * error texts name the offending field. Changing a value changes the wording users see, not
   * which rule applies.
   */
  private static final String CLOUD_MANAGED = "cloud_managed";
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

  /**
   * Collaborators set once in the constructor and never reassigned: the IM asset service resolves
   * stream and tag pairs, the inventory helper checks vCenter resources, the machine helper reads
   * machines and assignments of a pool, and the two contexts serve the vCenter lookups and the
   * server-properties store.
   */
  private final ImageManagementAssetService imageManagementAssetService;
  private final InventoryValidationHelper inventoryValidationHelper;
  private final DesktopPoolMachineHelper desktopPoolMachineHelper;
  private final VDIContext vdiContext;
  private final DefaultDALContext defaultDALContext;

  /**
   * Stores each injected dependency as given; the helper keeps no per-request state, so all
   * request data arrives through method parameters.
   */
  @Autowired
  public DesktopPoolValidationHelper(ImageManagementAssetService imageManagementAssetService,
                                     final InventoryValidationHelper inventoryValidationHelper,
                                     final DesktopPoolMachineHelper desktopPoolMachineHelper,
                                     final VDIContext vdiContext,
                                     final DefaultDALContext defaultDALContext) {
    this.imageManagementAssetService = imageManagementAssetService;
    this.inventoryValidationHelper = inventoryValidationHelper;
    this.desktopPoolMachineHelper = desktopPoolMachineHelper;
    this.vdiContext = vdiContext;
    this.defaultDALContext = defaultDALContext;
  }

  /**
   * Populates spec fields with vcresources such as vmtemplateId, parentVmId, baseSnapshotId by fetching from intermediary IM Asset using the
   * IM resources provided in spec.
   * @param provisioningSettings
   * @param vcenterId
   * @param source
   */
  public void populateCreateSpecWithVCResourcesUsingIMResources(DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings, String vcenterId, DesktopPoolSource source) {
    // Both im_stream_id and im_tag_id must be present; with only one of them the spec is left
    // untouched and no error is raised here. When both are set, the asset's template id, base VM
    // id and base snapshot id replace whatever the caller sent, even where the asset value is
    // null. If this runs before validateDesktopPoolProvisioningSettingsForCreate, that method
    // checks the asset's ids rather than the caller's.
    String imStreamId = provisioningSettings.getImStreamId();
    String imTagId = provisioningSettings.getImTagId();
    if (imStreamId != null && imTagId != null) {
      ImageManagementAssetInfo assetInfo = validateAndGetIMAssetInfo(vcenterId, source,
                                                                     provisioningSettings.getImStreamId(),
                                                                     provisioningSettings.getImTagId());
      provisioningSettings.setVmTemplateId(assetInfo.getVmTemplateId());
      provisioningSettings.setParentVmId(assetInfo.getBaseVmId());
      provisioningSettings.setBaseSnapshotId(assetInfo.getBaseSnapshotId());
    }
  }

  /**
   * Populates the vmTemplateId of the spec by fetching it from the intermediary IM Asset using the
   * IM resources provided in spec. IM resources cannot be updated for instant clone desktop pools.
   * @param provisioningSettings
   * @param serverPO
   */
  public void populateUpdateSpecWithVCResourcesUsingIMResources(DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings, DALPartialObject serverPO) {
    // Source and vCenter are read from the stored pool object, not from the request.
    String vcenterId = serverPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
    DesktopPoolSource source = serverPO.get(DesktopPoolEntityDefinition.POOL_SOURCE);

    // For instant clone pools any im_stream_id is refused, even when im_tag_id is absent, so the
    // image of an existing instant clone pool cannot be changed through this path.
    if (isInstantClone(source) && provisioningSettings.getImStreamId() != null) {
      throw new BadPayloadException("inventory.desktop-pool.im_stream_id.im_tag_id.instant.clone.update.error",
                                    new Object[]{"im_stream_id", "im_tag_id"});
    }
    String imStreamId = provisioningSettings.getImStreamId();
    String imTagId = provisioningSettings.getImTagId();
    // Unlike the create path, only vm_template_id is copied from the asset; parent VM and snapshot
    // ids in the update spec stay as sent.
    if (imStreamId != null && imTagId != null) {
      ImageManagementAssetInfo assetInfo = validateAndGetIMAssetInfo(vcenterId, source,
                                                                     provisioningSettings.getImStreamId(),
                                                                     provisioningSettings.getImTagId());
      provisioningSettings.setVmTemplateId(assetInfo.getVmTemplateId());
    }
  }

  /**
   * Looks up the asset for the vCenter, stream and tag, then checks that it carries the ids this
   * pool source needs: a VIRTUAL_CENTER pool needs a template id, every other source needs both a
   * base VM id and a base snapshot id. The asset is returned unchanged for the caller to copy
   * from. For example, an instant clone request whose asset has a base VM but no snapshot fails
   * with the base-vm/base-snapshot error.
   */
  private ImageManagementAssetInfo validateAndGetIMAssetInfo(String vcenterId, DesktopPoolSource source, String imStreamId, String imtagId) {
    ImageManagementAssetInfo imAssetInfo = imageManagementAssetService.getIMAssetByVcenterAndIMTag(vcenterId, imStreamId, imtagId);
    if (source == DesktopPoolSource.VIRTUAL_CENTER) {
      String templateId = imAssetInfo.getVmTemplateId();
      if (templateId == null) {
        throw new BadPayloadException("inventory.im-asset.vm-template.details.absent.error", (Object[]) null);
      }
    } else {
      String baseImageVmId = imAssetInfo.getBaseVmId();
      String baseImageSnapshotId = imAssetInfo.getBaseSnapshotId();
      if (baseImageVmId == null || baseImageSnapshotId == null) {
        throw new BadPayloadException("inventory.im-asset.base-vm.base-snapshot.details.absent.error", (Object[]) null);
      }
    }
    return imAssetInfo;
  }

  /**
   * Make some validations of the commons provisioningSettings properties for full OR instant clone desktop pool creation.
   *
   * @param source
   * @param vCenterId
   * @param provisioningSettings
   * @param useStorageAccelerator
   * @param useVSAN
   * @param gridvGPUEnabled
   */

  public void validateDesktopPoolProvisioningSettingsForCreate(DesktopPoolSource source,
                                                               String vCenterId,
                                                               DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings,
                                                               boolean useStorageAccelerator,
                                                               boolean useVSAN,
                                                               boolean gridvGPUEnabled) {

    // 1. validate that the MutuallyExclusiveAttribute is respected depending on the type of desktopPool
    switch (source) {
      // For full clone pools parent_vm_id and base_snapshot_id must both be null; either one set
      // alone is enough to fail.
      case VIRTUAL_CENTER:
        if (!(provisioningSettings.getParentVmId() == null && provisioningSettings.getBaseSnapshotId() == null)) {
          throw new BadPayloadException("inventory.desktop-pool.parent_vm_id.base_snapshot_id.full.clone.set.error", new Object[]{"parent_vm_id", "base_snapshot_id"});
        }
        break;
      // Instant clone pools must not carry vm_template_id; their parent VM and snapshot ids are
      // passed on to validateProvisioningSettings together with the instant clone flag.
      case INSTANT_CLONE:
        if (provisioningSettings.getVmTemplateId() != null) {
          throw new BadPayloadException("inventory.desktop-pool.vm_template_id.instant.clone.set.error", new Object[]{"vm_template_id"});
        }
        break;
      // Any other source, for example RDS or UNMANAGED, is refused with the
      // automated-pool-required error, so the delegation below only sees the two clone sources.
      default:
        throw new BadPayloadException("inventory.desktop-pool.type.automated.required.error", (Object[]) null);
    }

    // 2. validate the provisioning settings
    inventoryValidationHelper.validateProvisioningSettings(vCenterId,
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
                                                           ResourceType.DESKTOP_POOL,
                                                           isInstantClone(source));

  }

  /**
   * Make some validations of the commons provisioningSettings properties for full OR instant clone desktop pool update.
   * @param provisioningSettings
   * @param serverPO
   * @param useStorageAccelerator
   * @param useVSAN
   * @param hostOrClusterIdChanged
   */
  public void validateDesktopPoolProvisioningSettingsForUpdate(DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings,
                                                               DALPartialObject serverPO,
                                                               boolean useStorageAccelerator,
                                                               boolean useVSAN,
                                                               boolean hostOrClusterIdChanged) {

    // vGPUType stays null unless a source branch sets it; a full clone update that carries
    // im_stream_id but no vm_template_id passes null to the common check.
    String vGPUType = null;
    String vCenterId = serverPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
    String datacenterId = serverPO.get(DesktopPoolEntityDefinition.DATACENTER_ID);

    // A missing GRID_VGPUS_ENABLED attribute counts as false, because Boolean.TRUE.equals returns
    // false for null.
    boolean gridvGPUEnabled = Boolean.TRUE.equals(serverPO.get(DesktopPoolEntityDefinition.GRID_VGPUS_ENABLED));
    // Branches on the source stored with the pool, not on anything in the request.
    switch ((DesktopPoolSource) serverPO.get(DesktopPoolEntityDefinition.POOL_SOURCE)) {
      case VIRTUAL_CENTER:
        // A full clone update must name its image through im_stream_id or vm_template_id, and
        // fails when both are absent. If populateUpdateSpecWithVCResourcesUsingIMResources already
        // ran with a stream and tag, vm_template_id is filled and the template check below
        // applies.
        if (provisioningSettings.getImStreamId() == null && provisioningSettings.getVmTemplateId() == null) {
          throw new BadPayloadException("inventory.im_stream_id.vm_template_id.set.unset.error", new Object[] {"im_stream_id", "vm_template_id"});
        }
        // The template is checked against the stored datacenter and grid flag, and the vGPU type
        // it reports is kept and handed to the common provisioning check.
        if (provisioningSettings.getVmTemplateId() != null) {
          VMTemplateInfo vmTemplateInfo = inventoryValidationHelper.validateAndGetVMTemplateInfo(vCenterId,
                                                                                                 datacenterId,
                                                                                                 provisioningSettings.getVmTemplateId(),
                                                                                                 gridvGPUEnabled,
                                                                                                 true);
          vGPUType = vmTemplateInfo.getVgpuType();
        }
        break;
      case INSTANT_CLONE:
        if (provisioningSettings.getVmTemplateId() != null) {
          throw new BadPayloadException("inventory.desktop-pool.vm_template_id.instant.clone.set.error", new Object[]{VM_TEMPLATE_ID});
        }
        // update of host or cluster cannot be performed when an instant clone operation is pending
        if (serverPO.get(DesktopPoolEntityDefinition.IC_OPERATION_TYPE) != DesktopPoolInstantCloneOperation.NONE && hostOrClusterIdChanged) {
          throw new BadPayloadException("inventory.desktop-pool.host_or_cluster_id.pending.operation.update.error", new Object[]{"host_or_cluster_id"});
        }
        // Instant clone pools take the vGPU type from the stored grid profile instead of a
        // template. The pending-operation check above treats any IC_OPERATION_TYPE other than
        // NONE, including a missing one, as pending.
        vGPUType = (String) serverPO.get(DesktopPoolEntityDefinition.VGPU_GRID_PROFILE);
        break;
      default:
        throw new BadPayloadException("inventory.desktop-pool.type.automated.required.error", (Object[]) null);
    }
    // validate the common provisioning settings
    inventoryValidationHelper.validateCommonProvisioningSettings(vCenterId,
                                                                 datacenterId,
                                                                 provisioningSettings.getHostOrClusterId(),
                                                                 provisioningSettings.getResourcePoolId(),
                                                                 useStorageAccelerator,
                                                                 useVSAN,
                                                                 vGPUType);
  }

  /**
   * Three independent rules, checked in order: on update a managed pool must send power_policy, a
   * floating instant clone pool may only send ALWAYS_POWERED_ON, and an unmanaged pool must send
   * none. For example, an unmanaged update with no policy passes all three, while a managed update
   * with none fails at the first.
   */
  public void validatePowerPolicy(boolean isInstantCloneEngineSource, boolean isFloatingUserAssignment, boolean isManagedDesktop, DesktopPoolPowerPolicy powerPolicy, boolean isUpdate) {
    if (isUpdate) {
      if (isManagedDesktop && powerPolicy == null) {
        throw new BadPayloadException("inventory.desktop-pool.power_policy.managed.unset.error", new Object[]{POWER_POLICY});
      }
    }

    // A null policy is not checked by this rule; SUSPEND or POWER_OFF on a floating instant clone
    // pool fails here.
    if (isInstantCloneEngineSource && isFloatingUserAssignment && powerPolicy != null && DesktopPoolPowerPolicy.ALWAYS_POWERED_ON != powerPolicy) {
      throw new BadPayloadException("inventory.desktop-pool.power_policy.always_powered_on.instant.clone.floating.unset.error", new Object[] {POWER_POLICY,
                                                                                                                                              DesktopPoolPowerPolicy.ALWAYS_POWERED_ON});
    }

    if (!isManagedDesktop && powerPolicy != null) {
      throw new BadPayloadException("inventory.desktop-pool.power_policy.unmanaged.set.error", new Object[]{POWER_POLICY});
    }
  }

  /**
   * Checks presence first and then the allowed values. Non-automated pools must omit the field,
   * and automated pools must send it on update. Floating instant clone pools then get the
   * naming-specific check before the general rules, so its error wins when both would fail: with
   * specified naming and DELETE, the error says REFRESH is required, not the specified-naming
   * DELETE error.
   */
  public void validateDeleteOrRefreshMachineAfterLogOff(boolean isAutomatedDesktop, boolean isInstantCloneEngineSource, boolean isFloatingUserAssignment, boolean isSpecifiedNaming, DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff, boolean isUpdate) {

    if (!isAutomatedDesktop) {
      if (deleteOrRefreshMachineAfterLogoff != null) {
        throw new BadPayloadException("inventory.desktop-pool.delete_or_refresh_machine_after_logoff.manual.rds.set.error",
                                      new Object[]{DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF});
      }
    } else {
      if (isUpdate) {
        if (deleteOrRefreshMachineAfterLogoff == null) {
          throw new BadPayloadException("inventory.desktop-pool.delete_or_refresh_machine_after_logoff.automated.unset.error",
                                        new Object[]{DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF});
        }
      }
    }
    if (isInstantCloneEngineSource && isFloatingUserAssignment) {
      validateDeleteOrRefreshMachineAfterLogOffForFloatingInstantCloneDesktopPools(isSpecifiedNaming, deleteOrRefreshMachineAfterLogoff);
    }
    // Runs for every pool type, including non-automated ones, but does nothing when the value is
    // null or NEVER, which is the only way a non-automated pool gets past the first check.
    validateDeleteOrRefreshMachineAfterLogoffWhenEnabled(isInstantCloneEngineSource, isFloatingUserAssignment, isSpecifiedNaming, deleteOrRefreshMachineAfterLogoff);
  }

  /**
   * Rules in order: non-automated pools must omit used_vm_policy, any value other than
   * BLOCK_ACCESS needs floating assignment, floating full clone pools that never delete or refresh
   * must use BLOCK_ACCESS, and FIPS mode forbids ALLOW_WITHOUT_REFRESH.
   */
  public void validateUsedVMPolicy(boolean isAutomatedDesktop, boolean isFloatingUserAssignment, boolean isFullClone, UsedVMPolicy usedVMPolicy, DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff) {

    // floating full clone desktop pools that never delete or refresh machines only accept BLOCK_ACCESS
    boolean isUsedVmPolicyAllowed = UsedVMPolicy.BLOCK_ACCESS == usedVMPolicy;

    if (!isAutomatedDesktop && usedVMPolicy != null) {
      throw new BadPayloadException("inventory.desktop-pool.used_vm_policy.manual.rds.set.error",
                                    new Object[]{USED_VM_POLICY});
    }
    if (usedVMPolicy != null && UsedVMPolicy.BLOCK_ACCESS != usedVMPolicy) {
      if (!isFloatingUserAssignment) {
        throw new BadPayloadException("inventory.desktop-pool.used_vm_policy.dedicated.set.error",
                                      new Object[] {USED_VM_POLICY});
      }
    }

    // isUsedVmPolicyAllowed is false for a null policy, so a floating full clone pool with NEVER
    // and no used_vm_policy is refused here just like one with a different policy. With DELETE,
    // REFRESH or a null delete setting this rule does not apply.
    if (isFullClone && isFloatingUserAssignment && DesktopPoolDeleteOrRefreshMachineAfterLogoff.NEVER == deleteOrRefreshMachineAfterLogoff && !isUsedVmPolicyAllowed) {
      throw new BadPayloadException("inventory.desktop-pool.used_vm_policy.full_clone.set.error",
                                    new Object[]{USED_VM_POLICY});
    }

    // JCA.isFips() is evaluated on each call, so the outcome follows the process's current FIPS
    // setting; only ALLOW_WITHOUT_REFRESH is affected.
    if (JCA.isFips() && UsedVMPolicy.ALLOW_WITHOUT_REFRESH == usedVMPolicy) {
      throw new BadPayloadException("inventory.desktop-pool.used_vm_policy.automated.fips.mode.set.error",
                                    new Object[]{USED_VM_POLICY, UsedVMPolicy.ALLOW_WITHOUT_REFRESH});
    }
  }

  /**
   * Applies only when the value names an action, that is, not null and not NEVER: any action needs
   * floating assignment, REFRESH needs an instant clone engine source, and DELETE is refused with
   * specified naming. For example, a dedicated full clone pool with DELETE fails at the first
   * rule, and a floating full clone pool with REFRESH fails at the second.
   */
  private void validateDeleteOrRefreshMachineAfterLogoffWhenEnabled(boolean isInstantCloneEngineSource, boolean isFloatingUserAssignment, boolean isSpecifiedNaming, DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff) {
    if (deleteOrRefreshMachineAfterLogoff != null && DesktopPoolDeleteOrRefreshMachineAfterLogoff.NEVER != deleteOrRefreshMachineAfterLogoff) {

      if (!isFloatingUserAssignment) {
        throw new BadPayloadException("inventory.desktop-pool.delete_or_refresh_machine_after_logoff.floating.only.set.error", new Object[] {DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF});
      }

      if (DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH == deleteOrRefreshMachineAfterLogoff && !isInstantCloneEngineSource) {
        throw new BadPayloadException("inventory.desktop-pool.delete_or_refresh_machine_after_logoff.refresh.instant.clone.only.set.error", new Object[] {DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF,
                                                                                                                                                          DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH});
      }

      if (DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE == deleteOrRefreshMachineAfterLogoff && isSpecifiedNaming) {
        throw new BadPayloadException("inventory.desktop-pool.delete_or_refresh_machine_after_logoff.specified.naming.delete.set.error", new Object[] {DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF,
                                                                                                                                                          DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE});

      }
    }
  }

  /**
   * For floating instant clone pools the allowed non-null value depends on naming: specified
   * naming allows only REFRESH and pattern naming only DELETE, so NEVER is refused in both. Null
   * passes in both branches; requiring a value on update is left to
   * validateDeleteOrRefreshMachineAfterLogOff.
   */
  public void validateDeleteOrRefreshMachineAfterLogOffForFloatingInstantCloneDesktopPools(boolean isSpecifiedNaming, DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff) {

    if (isSpecifiedNaming) {
      if (deleteOrRefreshMachineAfterLogoff != null &&
          DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH != deleteOrRefreshMachineAfterLogoff) {
        throw new BadPayloadException("inventory.desktop-pool.delete_or_refresh_machine_after_logoff.refresh.instant.clone.floating.specified.naming.unset.error", new Object[] {DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF,
                                                                                                                                                                           DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH});
      }
    } else {
      if (deleteOrRefreshMachineAfterLogoff != null &&
          DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE != deleteOrRefreshMachineAfterLogoff) {
        throw new BadPayloadException("inventory.desktop-pool.delete_or_refresh_machine_after_logoff.delete.instant.clone.floating.pattern.naming.unset.error", new Object[] {DELETE_OR_REFRESH_MACHINE_AFTER_LOGOFF,
                                                                                                                                                                           DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE});
      }
    }
  }


  /**
   * Only an explicit true is checked, so null and false pass. True needs floating assignment and
   * is refused for the APPLICATION session type, while DESKTOP, DESKTOP_AND_APPLICATION or a null
   * session type are accepted.
   */
  public void validateAllowMultipleSessionsPerUser(Boolean allowMultipleSessionsPerUser, boolean isFloatingUserAssignment, DesktopPoolSessionType sessionType) {
    if (Boolean.TRUE.equals(allowMultipleSessionsPerUser)) {
      if (!isFloatingUserAssignment) {
        throw new BadPayloadException("inventory.desktop-pool.allow_multiple_sessions_per_user.floating.only.true.error", new Object[] {"allow_multiple_sessions_per_user", true});
      }

      if (DesktopPoolSessionType.APPLICATION.equals(sessionType)) {
        throw new BadPayloadException("inventory.desktop-pool.allow_multiple_sessions_per_user.true.session_type.application.error",
                                      new Object[] {"allow_multiple_sessions_per_user",
                                                    true,
                                                    "session_type",
                                                    DesktopPoolSessionType.APPLICATION.name()});
      }
    }
  }

  /**
   * The field is accepted only for dedicated instant clone pools. The first branch returns for
   * such pools and for any null value, so the final throw is reached only when a value is sent for
   * a floating or non instant clone pool. On update a dedicated instant clone pool must send a
   * value. For example, a floating instant clone pool with a value fails, while a dedicated full
   * clone pool with null passes.
   */
  public void validateRefreshOsDiskAfterLogoff(DesktopPoolRefreshOsDiskAfterLogoff refreshOsDiskAfterLogoff,
                                               boolean isFloatingUserAssignment,
                                               boolean isInstantCloneEngineSource,
                                               boolean isUpdate) {

    if ((isInstantCloneEngineSource && !isFloatingUserAssignment) || refreshOsDiskAfterLogoff == null) {

      if (isUpdate) {
        if (isInstantCloneEngineSource && !isFloatingUserAssignment) {
          if (refreshOsDiskAfterLogoff == null) {
            throw new BadPayloadException("inventory.desktop-pool.refresh_os_disk_after_logoff.dedicated.instant.clone.unset.error",
                                          new Object[]{"refresh_os_disk_after_logoff"});
          }
        }
      }
      return;
    }

    throw new BadPayloadException("inventory.desktop-pool.refresh_os_disk_after_logoff.floating.non.instant.clone.set.error", new Object[] {"refresh_os_disk_after_logoff"});
  }

  /**
   * A null session type is treated like DESKTOP. The managed check and the session type check run
   * independently, so an unmanaged pool must pass both. For DESKTOP, false is accepted and only
   * true fails.
   */
  public void validateLogOffAfterTimeout(Boolean logOffAfterTimeout, DesktopPoolSessionType sessionType, boolean isManagedDesktop, boolean isUpdate) {

    if (!isManagedDesktop) {
      //unmanaged then logoff_after_timeout must be null
      if (logOffAfterTimeout != null) {
        throw new BadPayloadException("inventory.desktop-pool.logoff_after_timeout.unmanaged.set.error", new Object[]{LOGOFF_AFTER_TIMEOUT});
      }
    }
    if (sessionType == null || DesktopPoolSessionType.DESKTOP == sessionType) {
      //desktop pool then logoff_after_timeout must not be true
      if (Boolean.TRUE.equals(logOffAfterTimeout)) {
        throw new BadPayloadException("inventory.desktop-pool.logoff_after_timeout.non.app.remoting.set.error",
                                      new Object[]{LOGOFF_AFTER_TIMEOUT, SESSION_TYPE, DesktopPoolSessionType.DESKTOP});
      }
    } else if (isUpdate) {
      //app or desktop_and_application then logoff_after_timeout mandatory on update
      if (logOffAfterTimeout == null) {
        throw new BadPayloadException("inventory.desktop-pool.logoff_after_timeout.app.remoting.unset.error",
                                      new Object[]{LOGOFF_AFTER_TIMEOUT, SESSION_TYPE, DesktopPoolSessionType.APPLICATION, DesktopPoolSessionType.DESKTOP_AND_APPLICATION});
      }
    }
  }

  /**
   * Only sources other than VIRTUAL_CENTER are checked, and they must omit sdrs_cluster;
   * VIRTUAL_CENTER pools accept any value, including null.
   */
  public void validateSDRSCluster(DesktopPoolSource source, Boolean sdrsCluster) {
    if (source == DesktopPoolSource.VIRTUAL_CENTER) {
      // sdrs_cluster allowed for full clone only
    } else if (sdrsCluster != null) {
      // otherwise sdrs_cluster must be null
      throw new BadPayloadException("inventory.desktop-pool.sdrs_cluster.full.clone.only.set.error", new Object[]{"sdrs_cluster"});
    }
  }

  /**
   * Applies only to instant clone pools whose stored IC_OPERATION_TYPE differs from NONE, and a
   * missing value also counts as different. The caller computes the changed flags. A datastore
   * change is reported before a replica datastore change or a change to disk separation.
   */
  public void validateDatastoreSettingsForUpdate(DesktopPoolSource source,
                                                 DALPartialObject serverPO,
                                                 boolean datastoreChanged,
                                                 boolean useSeparateDatastoresReplicaAndOSDisksChanged,
                                                 boolean replicaDatastoreChanged) {
    // update of datastores, use_separate_datastores_replica_and_os_disks or replica_disk_datastore_id
    // cannot be performed when an instant clone operation is pending
    if (isInstantClone(source) && serverPO.get(DesktopPoolEntityDefinition.IC_OPERATION_TYPE) != DesktopPoolInstantCloneOperation.NONE) {
      if (datastoreChanged) {
        throw new BadPayloadException("inventory.desktop-pool.datastores.pending.operation.update.error", new Object[]{"datastores"});
      }
      if(useSeparateDatastoresReplicaAndOSDisksChanged || replicaDatastoreChanged) {
        throw new BadPayloadException("inventory.desktop-pool.replica_disk_datastore_id.pending.operation.update.error", new Object[]{"replica_disk_datastore_id"});
      }
    }
  }

  /**
   * Exact match on INSTANT_CLONE, so null gives false. Several methods use
   * DesktopPoolUtil.isInstantCloneEngineSource instead, whose rule is defined in that class.
   */
  private boolean isInstantClone(DesktopPoolSource source) {
    return source == DesktopPoolSource.INSTANT_CLONE;
  }

  /**
   * Enabling the accelerator is refused for RDS and UNMANAGED sources. For instant clone pools any
   * change of the flag, on or off, is refused, and the method passes whenever
   * isStorageAcceleratorUpdated is false.
   */
  public void validateViewStorageAcceleratorSettings(DesktopPoolSource source, boolean useStorageAccelerator, boolean isStorageAcceleratorUpdated) {
    if (useStorageAccelerator && (source == DesktopPoolSource.RDS || source == DesktopPoolSource.UNMANAGED)) {
      throw new BadPayloadException("inventory.desktop-pool.use_view_storage_accelerator.managed.only.set.error",
                                    new Object[]{USE_VIEW_STORAGE_ACCELERATOR});
    }
    if (isInstantClone(source) && isStorageAcceleratorUpdated) {
      throw new BadPayloadException("inventory.desktop-pool.use_view_storage_accelerator.instant.clone.update.error",
                                    new Object[]{USE_VIEW_STORAGE_ACCELERATOR});
    }
  }

  /**
   * A non-null list, even an empty one, counts as set: it needs the accelerator enabled and a
   * source that is not an instant clone engine source, and no window may end before it starts. The
   * accelerator check comes first, so an instant clone request with the accelerator off reports
   * the accelerator error.
   */
  public void validateBlackoutTimesForCreate(List<DesktopPoolCreateSpec.ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimes, DesktopPoolSource source, boolean useViewStorageAccelerator) {
    if (!useViewStorageAccelerator && blackoutTimes != null) {
      throw new BadPayloadException("inventory.desktop-pool.use_view_storage_accelerator.false.blackout_times.set.error",
                                    new Object[]{BLACKOUT_TIMES, USE_VIEW_STORAGE_ACCELERATOR, false});
    }

    if (blackoutTimes != null) {

      if (DesktopPoolUtil.isInstantCloneEngineSource(source)) {
        throw new BadPayloadException("inventory.desktop-pool.blackout_times.instant.clone.set.error",
                                      new Object[]{BLACKOUT_TIMES});
      }

      for (DesktopPoolCreateSpec.ViewStorageAcceleratorBlackoutTimeSettings time : blackoutTimes) {
        validateBlackoutTimes(time.getStartTime(), time.getEndTime());
      }
    }
  }

  /**
   * Applies the same rules as validateBlackoutTimesForCreate to the update spec's element type;
   * keep both in step when changing a rule.
   */
  public void validateBlackoutTimesForUpdate(List<DesktopPoolUpdateSpec.ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimes, DesktopPoolSource source, boolean useViewStorageAccelerator) {
    if (!useViewStorageAccelerator && blackoutTimes != null) {
      throw new BadPayloadException("inventory.desktop-pool.use_view_storage_accelerator.false.blackout_times.set.error",
                                    new Object[]{BLACKOUT_TIMES, USE_VIEW_STORAGE_ACCELERATOR, false});
    }

    if (blackoutTimes != null) {

      if (DesktopPoolUtil.isInstantCloneEngineSource(source)) {
        throw new BadPayloadException("inventory.desktop-pool.blackout_times.instant.clone.set.error",
                                      new Object[]{BLACKOUT_TIMES});
      }

      for (DesktopPoolUpdateSpec.ViewStorageAcceleratorBlackoutTimeSettings time : blackoutTimes) {
        validateBlackoutTimes(time.getStartTime(), time.getEndTime());
      }
    }
  }

  /**
   * Refuses a window only when end_time is strictly before start_time, so equal times pass. For
   * example, 22:00 to 06:00 fails because a window cannot span midnight, while 09:00 to 09:00
   * passes. Both times must be non-null, since both are dereferenced.
   */
  private void validateBlackoutTimes(LocalTime startTime, LocalTime endTime) {
    if (endTime.isBefore(startTime)) {
      throw new BadPayloadException("inventory.desktop-pool.view.storage.accelerator.end_time.start_time.before.error",
                                    new Object[]{"start_time", "end_time"});
    }
  }

  /**
   * Any non-null regeneration interval, including zero, is refused for instant clone engine
   * sources; no range is checked here.
   */
  public void validateRegenerateViewStorageAcceleratorDays(Integer regenerateViewStorageAcceleratorDays, DesktopPoolSource source) {
    if (regenerateViewStorageAcceleratorDays != null && DesktopPoolUtil.isInstantCloneEngineSource(source)) {
      throw new BadPayloadException("inventory.desktop-pool.regenerate_view_storage_accelerator_days.instant.clone.set.error",
                                    new Object[]{"regenerate_view_storage_accelerator_days"});
    }
  }


  /**
   * On update renderer3d is mandatory for every pool that reaches this check; on create a null
   * value skips the rules below.
   */
  public void validateRenderer3D(DisplayProtocol defaultDisplayProtocol, Renderer3D renderer3d,
                                 boolean allowUsersToChooseProtocol, boolean isInstantCloneEngineSource, boolean isUpdate) {
    if (isUpdate) {
      if (renderer3d == null) {
        throw new BadPayloadException("inventory.desktop-pool.renderer3d.managed.unset.error",
                                      new Object[]{RENDERER_3D});
      }
    }
    if (renderer3d != null) {
      // if renderer3d is not null then :
      // 1: renderer3d must be DISABLED if default_display_protocol is RDP, allow_users_to_choose_protocol is false
      //    and desktop pool is not instant clone
      // 2: renderer3d must be manage by vsphere client if desktop pool is instant clone

      if (Renderer3D.DISABLED != renderer3d && !isInstantCloneEngineSource && DisplayProtocol.RDP == defaultDisplayProtocol && !allowUsersToChooseProtocol) {
        // Example: a full clone pool with default protocol RDP, allow_users_to_choose_protocol
        // false and renderer3d AUTOMATIC fails; the same pool with protocol choice allowed passes.
        throw new BadPayloadException("inventory.default_display_protocol.rdp.renderer3d.disabled.unset.error", new Object[]{RENDERER_3D, Renderer3D.DISABLED, DEFAULT_DISPLAY_PROTOCOL, DisplayProtocol.RDP, "allow_users_to_choose_protocol", false});
      }
      // An instant clone pool accepts only MANAGE_BY_VSPHERE_CLIENT, so the RDP rule above is
      // never what rejects it.
      if (isInstantCloneEngineSource && renderer3d != Renderer3D.MANAGE_BY_VSPHERE_CLIENT) {
        throw new BadPayloadException("inventory.desktop-pool.renderer3d.manage_by_vsphere_client.instant.clone.unset.error",
                                      new Object[]{RENDERER_3D, Renderer3D.MANAGE_BY_VSPHERE_CLIENT});
      }
    }
  }

  /**
   * All checks apply only when grid_vgpus_enabled is true. The renderer check runs first. Then
   * SUSPEND triggers a vCenter read through validateVcVersionForvGpuPools, which can also raise
   * UnexpectedServerException. Last, POWER_OFF is refused for instant clone engine sources.
   */
  public void validateGridGPUsEnabled(boolean gridVgpusEnabled,
                                      Renderer3D renderer3d,
                                      boolean isInstantCloneEngineSource,
                                      DesktopPoolPowerPolicy powerPolicy,
                                      String vcId) {
    if (gridVgpusEnabled) {
      //if grid_vgpus_enabled is true, then renderer3d must be MANAGE_BY_VSPHERE_CLIENT.
      if (Renderer3D.MANAGE_BY_VSPHERE_CLIENT != renderer3d) {
        throw new BadPayloadException("inventory.desktop-pool.renderer3d.manage_by_vsphere_client.grid_vgpus_enabled.only.true.error", new Object[]{GRID_VGPUS_ENABLED,
                                                                                                                                                   true,
                                                                                                                                                   RENDERER_3D,
                                                                                                                                                   Renderer3D.MANAGE_BY_VSPHERE_CLIENT});
      }
      //if powerpolicy is suspend, then VC Version should be >= 7.0
      if (DesktopPoolPowerPolicy.SUSPEND == powerPolicy) {
        validateVcVersionForvGpuPools(vcId);
      }
      //if grid_vpgus_enabled is true and desktop pool isInstantCloneEngineSource,
      // then power policy must not be POWER_OFF
      if (isInstantCloneEngineSource &&  DesktopPoolPowerPolicy.POWER_OFF == powerPolicy) {
        throw new BadPayloadException("inventory.desktop-pool.power_policy.not.power_off.grid_vgpus_enabled.instant.clone.only.true.error", new Object[]{GRID_VGPUS_ENABLED,
                                                                                                                                                   true,
                                                                                                                                                   POWER_POLICY,
                                                                                                                                                   DesktopPoolPowerPolicy.POWER_OFF});
      }
    }

  }

  /**
   * Changes the request: for a non instant clone pool with renderer MANAGE_BY_VSPHERE_CLIENT and
   * no max_number_of_monitors, 2 is written into the spec, so the following validateMaxNumMonitors
   * call sees 2 and passes. A null renderer with no monitor count fails, since null is not
   * MANAGE_BY_VSPHERE_CLIENT. For instant clone pools the count stays null.
   */
  public void validateMaxNumMonitorsForUpdate(DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings, boolean isInstantClonePool) {
    Renderer3D renderer3D = displayProtocolSettings.getRenderer3d();
    MonitorResolution maxResolutionOfAnyOneMonitor = displayProtocolSettings.getMaxResolutionOfAnyOneMonitor();

    if (displayProtocolSettings.getMaxNumberOfMonitors() == null) {
      if (Renderer3D.MANAGE_BY_VSPHERE_CLIENT != renderer3D) {
        // maxNumberOfMonitors must not be null if renderer3d is in [AUTOMATIC, HARDWARE, SOFTWARE, DISABLED]
        throw new BadPayloadException("inventory.desktop-pool.renderer3d.max_number_of_monitors.unset.error",
                                      new Object[]{MAX_NUMBER_OF_MONITORS,
                                                   RENDERER_3D,
                                                   Renderer3D.AUTOMATIC,
                                                   Renderer3D.HARDWARE,
                                                   Renderer3D.SOFTWARE,
                                                   Renderer3D.DISABLED});
      } else if (!isInstantClonePool) {
        // maxNumberOfMonitors must default to 2 if renderer3d is MANAGE_BY_VSPHERE_CLIENT
        // Note: maxNumberOfMonitors must set to null if pool type is instant clone
        // and to 2 if pool type is not instant clone.
        displayProtocolSettings.setMaxNumberOfMonitors(2);
      }
    }

    // Reads the getter again so that the value written above, not the original null, is validated.
    validateMaxNumMonitors(displayProtocolSettings.getMaxNumberOfMonitors(), renderer3D, maxResolutionOfAnyOneMonitor, isInstantClonePool);
  }

  /**
   * Works like validateMaxNumMonitorsForUpdate: a missing resolution fails unless the renderer is
   * MANAGE_BY_VSPHERE_CLIENT, and for non instant clone pools WUXGA is then written into the spec
   * before the full check. getAllowUsersToChooseProtocol is unboxed into a boolean parameter, so
   * it must be non-null here.
   */
  public void validateMaxResolutionOfAnyOneMonitorForUpdate(DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings, boolean isManualType, boolean isVCSource, boolean isFullClone, boolean isInstantClone) {
    Renderer3D renderer3D = displayProtocolSettings.getRenderer3d();

    if (displayProtocolSettings.getMaxResolutionOfAnyOneMonitor() == null) {
      if (Renderer3D.MANAGE_BY_VSPHERE_CLIENT != renderer3D) {
        throw new BadPayloadException("inventory.desktop-pool.renderer3d.max_resolution_of_any_one_monitor.unset.error",
                                      new Object[]{MAX_RESOLUTION_OF_ANY_ONE_MONITOR,
                                                   RENDERER_3D,
                                                   Renderer3D.AUTOMATIC,
                                                   Renderer3D.HARDWARE,
                                                   Renderer3D.SOFTWARE,
                                                   Renderer3D.DISABLED});
      } else if (!isInstantClone) {
        //default value for manage by vsphere client.
        displayProtocolSettings.setMaxResolutionOfAnyOneMonitor(MonitorResolution.WUXGA);
      }
    }

    validateMaxResolutionOfAnyOneMonitor(
                                         displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                                         displayProtocolSettings.getDefaultDisplayProtocol(),
                                         renderer3D,
                                         displayProtocolSettings.getAllowUsersToChooseProtocol(),
                                         isManualType,
                                         isVCSource,
                                         isFullClone,
                                         isInstantClone);
  }

  /**
   * A missing vram_size_mb fails only for the AUTOMATIC, HARDWARE and SOFTWARE renderers; with
   * MANAGE_BY_VSPHERE_CLIENT, DISABLED or null it passes with no further check. A present value
   * goes through validateVramSizeMb, which may still refuse it for instant clone pools or for
   * those renderers.
   */
  public void validateVramSizeMbForUpdate(DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings, boolean isInstantClonePool) {
    Renderer3D renderer3D = displayProtocolSettings.getRenderer3d();

    if (displayProtocolSettings.getVramSizeMb() == null) {
      //vramSizeMb must not be null if renderer3d is in [AUTOMATIC, HARDWARE, SOFTWARE]
      if (Renderer3D.AUTOMATIC == renderer3D || Renderer3D.HARDWARE == renderer3D || Renderer3D.SOFTWARE == renderer3D) {
        throw new BadPayloadException("inventory.desktop-pool.renderer3d.vram_size_mb.unset.error",
                                      new Object[]{VRAM_SIZE_MB,
                                                   RENDERER_3D,
                                                   Renderer3D.AUTOMATIC,
                                                   Renderer3D.HARDWARE,
                                                   Renderer3D.SOFTWARE});
      }
    } else {
      validateVramSizeMb(renderer3D, displayProtocolSettings.getVramSizeMb(), isInstantClonePool);
    }
  }

  /**
   * Only checks that the value is absent where it is not allowed; no size range is enforced, so
   * with AUTOMATIC, HARDWARE, SOFTWARE or a null renderer any value passes this method.
   */
  public void validateVramSizeMb(Renderer3D renderer3D, Integer vramSizeMb, boolean isInstantClonePool) {
    //vramSizeMb must be null if renderer3d is MANAGE_BY_VSPHERE_CLIENT or disabled or pool type is instant.clone
    if (isInstantClonePool) {
      if (vramSizeMb != null) {
        throw new BadPayloadException("inventory.desktop-pool.vram_size_mb.instant.clone.set.error",
                                      new Object[]{VRAM_SIZE_MB});
      }
    } else if (Renderer3D.MANAGE_BY_VSPHERE_CLIENT == renderer3D || Renderer3D.DISABLED == renderer3D) {
      if (vramSizeMb != null) {
        throw new BadPayloadException("inventory.desktop-pool.renderer3d.vram_size_mb.set.error",
                                      new Object[]{VRAM_SIZE_MB,
                                                   RENDERER_3D,
                                                   Renderer3D.MANAGE_BY_VSPHERE_CLIENT,
                                                   Renderer3D.DISABLED});
      }
    }

  }

  /**
   * Counts of two or fewer are not checked unless the renderer is MANAGE_BY_VSPHERE_CLIENT, so
   * null, 1 or 2 pass for the other renderers. Above two, the count is refused for AUTOMATIC,
   * HARDWARE and SOFTWARE, and for 5K or 8K resolutions. Example: DISABLED with 4 monitors at
   * WUXGA passes, and DISABLED with 3 monitors at UHD_8K fails.
   */
  public void validateMaxNumMonitors(Integer maxNumberOfMonitors, Renderer3D renderer3D, MonitorResolution maxResolutionOfAnyOneMonitor, boolean isInstantClonePool) {
    if (Renderer3D.MANAGE_BY_VSPHERE_CLIENT == renderer3D) {
      // maxNumberOfMonitors must default to 2 and must be null if pool type is instant clone
      validateMaxNumMonitorsForManageByVsphereClient(maxNumberOfMonitors, isInstantClonePool);
    } else if (maxNumberOfMonitors != null && maxNumberOfMonitors > 2) {

      if (Renderer3D.AUTOMATIC == renderer3D || Renderer3D.HARDWARE == renderer3D || Renderer3D.SOFTWARE == renderer3D) {
        throw new BadPayloadException("inventory.desktop-pool.renderer3d.max_number_of_monitors.incompatible.error",
                                      new Object[]{MAX_NUMBER_OF_MONITORS,
                                                   RENDERER_3D,
                                                   Renderer3D.AUTOMATIC,
                                                   Renderer3D.HARDWARE,
                                                   Renderer3D.SOFTWARE});
      }

      // maxNumberOfMonitors must not be greater than 2 if maxResolutionOfAnyOneMonitor is UHD_5K or UHD_8K
      if (MonitorResolution.UHD_5K == maxResolutionOfAnyOneMonitor || MonitorResolution.UHD_8K == maxResolutionOfAnyOneMonitor) {
        throw new BadPayloadException("inventory.desktop-pool.max_resolution_of_any_one_monitor.max_number_of_monitors.incompatible.error",
                                      new Object[]{MAX_NUMBER_OF_MONITORS,
                                                   MAX_RESOLUTION_OF_ANY_ONE_MONITOR,
                                                   MonitorResolution.UHD_5K,
                                                   MonitorResolution.UHD_8K});
      }
    }
  }

  /**
   * Instant clone pools must omit the resolution. Every other pool goes through
   * validateMaxResolutionForNonInstantCloneSourcedPool, which applies the renderer, pool kind and
   * protocol rules.
   */
  public void validateMaxResolutionOfAnyOneMonitor(MonitorResolution maxResolutionOfAnyOneMonitor, DisplayProtocol defaultDisplayProtocol, Renderer3D renderer3D,
                                                   boolean allowUsersToChooseProtocol, boolean isManualDesktopPool, boolean isVirtualCenterSourced, boolean isFullClone, boolean isInstantClonePool) {
    if (isInstantClonePool) {
      if (maxResolutionOfAnyOneMonitor != null) {
        throw new BadPayloadException("inventory.desktop-pool.max_resolution_of_any_one_monitor.instant.clone.set.error",
                                      new Object[]{MAX_RESOLUTION_OF_ANY_ONE_MONITOR});
      }
    } else {
      validateMaxResolutionForNonInstantCloneSourcedPool(renderer3D, maxResolutionOfAnyOneMonitor, isManualDesktopPool, isVirtualCenterSourced, defaultDisplayProtocol, allowUsersToChooseProtocol, isFullClone);
    }
  }

  /**
   * Only instant clone engine sources are checked. The vCenter GUID is mapped to its CN, the VC
   * record is read and its version string is compared with 6.0, and a blank version fails like a
   * lower one. Errors reading the record become UnexpectedServerException naming the vCenter id,
   * while a version rejection is a BadPayloadException carrying the found version and the required
   * minimum.
   */
  public void validateVcVersionForInstantCloneDesktopPools(String vcId, DesktopPoolSource source) {
    if (DesktopPoolUtil.isInstantCloneEngineSource(source)) {
      try {
        String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcId);
        VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);
        String vcVersion = VCInventoryUtils.getVersion(vc);
        // A version passes when compareVersions places it at or above 6.0. isBlank is checked
        // first, so a missing version never reaches the comparison.
        boolean isVcVersionOk = !RestStringUtils.isBlank(vcVersion) && VCUtils.compareVersions(vcVersion, "6.0") >= 0;
        if (!isVcVersionOk) {
          throw new BadPayloadException("inventory.desktop-pool.virtual-center.instant.clone.version.incompatible.error",
                                        new Object[]{vcVersion, "6.0"});
        }
      } catch (ADAMServerException e) {
        LOGGER.trace(e);
        throw new UnexpectedServerException("inventory.virtual-center.read.unexpected.error", new Object[]{vcId});
      }
    }
  }

  /**
   * Same lookup and comparison as the instant clone check, but it runs on every call and the
   * minimum is 7.0; validateGridGPUsEnabled calls it for vGPU pools with the SUSPEND power policy.
   */
  public void validateVcVersionForvGpuPools(String vcId) {
      try {
        String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcId);
        VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);
        String vcVersion = VCInventoryUtils.getVersion(vc);
        boolean isVcVersionOk = !RestStringUtils.isBlank(vcVersion) && VCUtils.compareVersions(vcVersion, "7.0") >= 0;
        if (!isVcVersionOk) {
          throw new BadPayloadException("inventory.desktop-pool.virtual-center.vgpu.suspend.version.incompatible.error",
                                        new Object[]{vcVersion, "7.0"});
        }
      } catch (ADAMServerException e) {
        LOGGER.trace(e);
        throw new UnexpectedServerException("inventory.virtual-center.read.unexpected.error", new Object[]{vcId});
      }
  }

  /**
   * DEDICATED pools must send automatic_user_assignment on update and may omit it on create; any
   * other assignment, including null, must omit it.
   */
  public void validateUserAssignment(DesktopPoolUserAssignment userAssignment, Boolean automaticUserAssignment, boolean isUpdate) {
    if (userAssignment == DesktopPoolUserAssignment.DEDICATED) {
      if (automaticUserAssignment == null && isUpdate) {
        throw new BadPayloadException("inventory.desktop-pool.automatic_user_assignment.dedicated.unset.error",
                new Object[]{AUTOMATIC_USER_ASSIGNMENT});
      }
    } else {
      // automaticUserAssignment must be null if userAssignment is not DEDICATED.
      if (automaticUserAssignment != null) {
        throw new BadPayloadException("inventory.desktop-pool.automatic_user_assignment.floating.set.error",
                new Object[]{AUTOMATIC_USER_ASSIGNMENT});
      }
    }
  }

  /**
   * The same POOL_NAME filter, ignoring case, is counted in both the desktop pool store and
   * desktopApplicationStore, so a name such as 'Sales' clashes with an existing 'sales' in either
   * store. A match throws EntityAlreadyExistsException rather than a payload error.
   */
  public void validateForDuplicateName(String name, DALObjectStore desktopPoolStore, DALObjectStore desktopApplicationStore) {
    AttrFilter filter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_NAME, name);
    if (desktopPoolStore.countWithFilter(filter) > 0 || desktopApplicationStore.countWithFilter(filter) > 0) {
      throw new EntityAlreadyExistsException("inventory.desktop-pool.farm.already.exists.error", new Object[]{name});
    }
  }

  /**
   * Guards a change from DESKTOP to APPLICATION. Local entitlement members are checked before a
   * global desktop entitlement, so when both exist the local error is reported. A null or empty
   * member set counts as no local entitlements.
   */
  public void validateUpdateFromDesktopToApplicationSessionType(String gdeId, Set<String> memberSids) {
    /*
     * If there are local assignments (entitlements) associated with the desktop pool, session type cannot be changed to application
     */
    if (memberSids != null && !memberSids.isEmpty()) {
      throw new BadPayloadException("inventory.desktop-pool.local-entitlement.associated.session_type.application.update.error",
                                    new Object[]{ SESSION_TYPE, DesktopPoolSessionType.APPLICATION });
    }
    /*
     * If there is a global desktop entitlement associated with the desktop pool, session type cannot be changed to application
     */
    if (gdeId != null) {
      throw new BadPayloadException("inventory.desktop-pool.global-desktop-entitlement.associated.session_type.application.update.error",
                                    new Object[]{ SESSION_TYPE, DesktopPoolSessionType.APPLICATION });
    }
  }

  /**
   * The caller decides whether application pools are associated; this method only turns true into
   * the error.
   */
  public void validateUpdateFromApplicationToDesktopSessionType(boolean hasAssociatedLocalApplicationPools) {
    /*
     * If there are application pools associated with the desktop pool, session type cannot be changed to desktop
     */
    if (hasAssociatedLocalApplicationPools) {
      throw new BadPayloadException("inventory.desktop-pool.application-pool.associated.session_type.desktop.update.error",
                                    new Object[]{ SESSION_TYPE, DesktopPoolSessionType.DESKTOP });
    }
  }

  /**
   * DesktopPoolUtil.isAppRemotingEnabled decides whether the session type counts as app remoting.
   * A sent policy needs a managed pool with app remoting. On update such a pool must send one. The
   * NEVER check for pools with a global application entitlement sits in the else branch, so it
   * runs only on update and only when the mandatory check did not fire.
   */
  public void validateSessionTimeoutPolicy(SessionTimeoutPolicy sessionTimeoutPolicy, boolean hasAssociatedGAE, boolean isManagedDesktop, boolean isUpdate, DesktopPoolSessionType sessionType) {
    boolean isAppRemotingEnabled = DesktopPoolUtil.isAppRemotingEnabled(sessionType);

    if (sessionTimeoutPolicy != null) {
      if (!isManagedDesktop) {
        // unmanaged desktop then session_timeout_policy is not allowed
        throw new BadPayloadException("inventory.desktop-pool.session_timeout_policy.unmanaged.set.error",
                                      new Object[] {SESSION_TIMEOUT_POLICY});
      }
      if (!isAppRemotingEnabled) {
        // not app_remoting then session_timeout_policy is not allowed
        throw new BadPayloadException("inventory.desktop-pool.session_timeout_policy.non.app.remoting.set.error",
                                      new Object[] {SESSION_TIMEOUT_POLICY, SESSION_TYPE, DesktopPoolSessionType.DESKTOP});
      }
    }

    if (isUpdate) {
      if (isManagedDesktop && isAppRemotingEnabled && sessionTimeoutPolicy == null) {
        // app remoting then session_timeout_policy mandatory
        throw new BadPayloadException("inventory.desktop-pool.session_timeout_policy.app.remoting.unset.error",
                                      new Object[] {SESSION_TIMEOUT_POLICY, SESSION_TYPE, DesktopPoolSessionType.DESKTOP_AND_APPLICATION, DesktopPoolSessionType.APPLICATION});
      } else if (SessionTimeoutPolicy.NEVER == sessionTimeoutPolicy && hasAssociatedGAE) {
        // validation for update operations
        // we prevent to set session_timeout_policy to never if the desktop pool is associated to GAE
        throw new BadPayloadException("inventory.desktop-pool.global-application-entitlement.associated.session_timeout_policy.never.update.error",
                                      new Object[] {SESSION_TIMEOUT_POLICY, SessionTimeoutPolicy.NEVER});
      }
    }
  }

  /**
   * Only an explicit true is checked, and only FLOATING refuses it. A null user assignment passes
   * here, unlike in validateDisplayMachineAlias, which treats null as floating.
   */
  public void validateDisplayAssignedName(DesktopPoolUserAssignment userAssignment, Boolean displayAssignedMachineName) {
    if (Boolean.TRUE.equals(displayAssignedMachineName)) {
      // if pool is floating then display_assigned_machine_name must not be true
      if (DesktopPoolUserAssignment.FLOATING == userAssignment) {
        throw new BadPayloadException("inventory.desktop-pool.floating.display_assigned_machine_name.true.error", new Object[]{"display_assigned_machine_name", true});
      }
    }
  }

  /**
   * A null user assignment is treated like FLOATING, so true is accepted only with a non-null
   * assignment other than FLOATING.
   */
  public void validateDisplayMachineAlias(DesktopPoolUserAssignment userAssignment, Boolean displayMachineAlias) {

    if (Boolean.TRUE.equals(displayMachineAlias)) {
      // if pool is floating then display_machine_alias must not be true
      if (userAssignment == null || DesktopPoolUserAssignment.FLOATING == userAssignment) {
        throw new BadPayloadException("inventory.desktop-pool.floating.display_machine_alias.true.error", new Object[]{"display_machine_alias", true});
      }
    }
  }

  /**
   * Every rule is phrased for cloud_managed true, and each one fires only on an explicit value:
   * enabled must not be false, cs_restriction_tags must be empty or absent, a DEDICATED pool must
   * not set automatic_user_assignment to false, the session type must be null or DESKTOP, and the
   * pod's cloud_managed flag must not be false. Null values for the Boolean inputs pass, so a
   * missing pod flag is accepted.
   */
  public void validateCloudManaged(Boolean enabled, List<String> csRestrictionTags, DesktopPoolUserAssignment userAssignment,
                                   Boolean automaticUserAssignment, DesktopPoolSessionType sessionType, Boolean isPodCloudManaged) {
    if (Boolean.FALSE.equals(enabled)) {
      // if cloud_managed is set to true, then status of desktop pool must be enabled
      throw new BadPayloadException("inventory.desktop-pool.pool.disabled.cloud_managed.true.error", new Object[]{CLOUD_MANAGED,
              true});
    }

    if (csRestrictionTags != null && !csRestrictionTags.isEmpty()) {
      // cs_restriction_tags should not be set when the pool is cloud managed
      throw new BadPayloadException("inventory.desktop-pool.cs_restriction_tags.set.cloud_managed.true.error", new Object[]{CLOUD_MANAGED,
                                                                                                                            true,
                                                                                                                            "cs_restriction_tags"});
    }

    if (DesktopPoolUserAssignment.DEDICATED == userAssignment && Boolean.FALSE.equals(automaticUserAssignment)) {
      // if pool type is dedicated then automatic_user_assignment should be enabled when the pool is cloud managed
      throw new BadPayloadException("inventory.desktop-pool.user_assignment.dedicated.automatic_user_assignment.false.cloud_managed.true.error", new Object[]{CLOUD_MANAGED,
                                                                                                                                                            true,
                                                                                                                                                            USER_ASSIGNMENT,
                                                                                                                                                            DesktopPoolUserAssignment.DEDICATED,
                                                                                                                                                            AUTOMATIC_USER_ASSIGNMENT,
                                                                                                                                                            false});
    }

    if (sessionType != null && DesktopPoolSessionType.DESKTOP != sessionType) {
      // if the desktop pool is cloud managed then session type cannot be app_remoting
      throw new BadPayloadException("inventory.desktop-pool.cloud_managed.app.remoting.true.error", new Object[]{CLOUD_MANAGED,
                                                                                                                  true,
                                                                                                                  SESSION_TYPE,
                                                                                                                  DesktopPoolSessionType.DESKTOP_AND_APPLICATION,
                                                                                                                  DesktopPoolSessionType.APPLICATION});
    }

    // if cloud_managed is set to true, then pod should have cloud_managed field set to true
    if (Boolean.FALSE.equals(isPodCloudManaged)) {
      throw new BadPayloadException("inventory.desktop-pool.cloud_managed.pod.disabled.pool.true.error", new Object[] {
              CLOUD_MANAGED, true, CLOUD_MANAGED});
    }
  }

  /**
   * With SPECIFIED naming, any specified name that carries a user_id is refused for a cloud
   * managed pool. getSpecificNamingSettings must be non-null whenever naming is SPECIFIED, and a
   * null name list passes.
   */
  public void validateEntitlementsForCloudManagedPoolCreateSpec(DesktopPoolCreateSpec desktopPoolCreateSpec) {
    DesktopPoolNamingMethod namingMethod = desktopPoolCreateSpec.getNamingMethod();
    if (DesktopPoolNamingMethod.SPECIFIED == namingMethod) {
      List<MachineSpecifiedName> specifiedNames = desktopPoolCreateSpec.getSpecificNamingSettings().getSpecifiedNames();
      if (specifiedNames != null) {
        for (MachineSpecifiedName specifiedName : specifiedNames) {
          if (specifiedName.getUserId() != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.cloud_managed.specified.naming.associated.user.true.error",
                    new Object[]{"cloud_managed", true, "naming_method", DesktopPoolNamingMethod.SPECIFIED, "user_id"});
          }
        }
      }
    }
  }

  /**
   * Same rule as validateEntitlementsForCloudManagedPoolCreateSpec, read from the update spec.
   */
  public void validateEntitlementsForCloudManagedPoolUpdateSpec(DesktopPoolUpdateSpec desktopPoolUpdateSpec) {
    DesktopPoolNamingMethod namingMethod = desktopPoolUpdateSpec.getNamingMethod();
    if (DesktopPoolNamingMethod.SPECIFIED == namingMethod) {
      List<MachineSpecifiedName> specifiedNames = desktopPoolUpdateSpec.getSpecificNamingSettings().getSpecifiedNames();
      if (specifiedNames != null) {
        for (MachineSpecifiedName specifiedName : specifiedNames) {
          if (specifiedName.getUserId() != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.cloud_managed.specified.naming.associated.user.true.error",
                    new Object[]{"cloud_managed", true, "naming_method", DesktopPoolNamingMethod.SPECIFIED, "user_id"});
          }
        }
      }
    }
  }


  /**
   * Any local entitlement member blocks the update; a null or empty set passes.
   */
  public void validateIfLocalEntitlementExistsForUpdate(Set<String> memberSids) {
    /*
     * Check if local entitlements exist for the desktop pool
     */
    if (memberSids != null && !memberSids.isEmpty()) {
      throw new BadPayloadException("inventory.desktop-pool.cloud_managed.local.entitlements.true.error",
                                    new Object[]{CLOUD_MANAGED,
                                                 true});
    }

  }

  /**
   * Runs only when the pool was explicitly not cloud managed before and is DEDICATED, and the
   * first assigned machine rejects the change. machineInfos must be non-null in that case; a null
   * old flag skips the check.
   */
  public void validateIfAnyMachineIsAssignedToUserForUpdate(Set<MachineInformation> machineInfos, Boolean cloudManagedOld,
                                                            DesktopPoolUserAssignment userAssignment){
    if (Boolean.FALSE.equals(cloudManagedOld) && DesktopPoolUserAssignment.DEDICATED == userAssignment) {
      for (MachineInformation machineInfo : machineInfos) {
        if (machineInfo.isAssigned()) {
          throw new BadPayloadException(
                  "inventory.desktop-pool.cloud_managed.machine.assigned.true.error",
                  new Object[]{CLOUD_MANAGED, true});
        }
      }
    }
  }

  /**
   * Only an explicit true triggers CloudAdminUtils.enforceCloudAdminAccess; null and false return
   * without any check.
   */
  public void enforceCloudAdminAccess(Boolean cloudAssigned) {
    if (Boolean.TRUE.equals(cloudAssigned)) {
      CloudAdminUtils.enforceCloudAdminAccess();
    }
  }

  /**
   * cloudAssignedOld must be non-null, because equals is called on it. Admin access is enforced
   * only when the value changes and the new value is true; a change from true to false or to null
   * goes through enforceCloudAdminAccess without a check. Apart from that, a cloud managed pool
   * with entitlement members must not set cloud_assigned to false.
   */
  public void validateCloudAssignedForUpdate(Boolean cloudAssigned, Boolean cloudAssignedOld, Boolean cloudManaged,
                                             Set<String> memberSids) {
    if (!cloudAssignedOld.equals(cloudAssigned)) {
      // no validation required if cloud_assigned has same value as older one
      // if cloud_assigned is different than older one then requester should have cloudAdmin access
      enforceCloudAdminAccess(cloudAssigned);
    }

    // cloudManaged == true, non-empty memberSids and cloudAssigned == false is not allowed
    if (Boolean.TRUE.equals(cloudManaged) && Boolean.FALSE.equals(cloudAssigned) && memberSids != null
                                                  && !memberSids.isEmpty()) {
      throw new BadPayloadException(
              "inventory.desktop-pool.cloud.managed.entitlements.cloud_assigned.false.error",
              new Object[] {"cloud_assigned"});
    }
  }

  /**
   * On update cloud_brokered must be sent. True needs a cloud managed pod, but only an explicit
   * false pod flag refuses it, so a null pod flag passes.
   */
  public void validateCloudBrokered(Boolean cloudBrokered, Boolean isPodCloudManaged,boolean isUpdate) {

    if(isUpdate && cloudBrokered == null){
      throw new BadPayloadException("inventory.desktop-pool.cloud_brokered.rds.unset.error",
                                    new Object[]{"cloud_brokered"});
    }
    if (Boolean.TRUE.equals(cloudBrokered) && Boolean.FALSE.equals(isPodCloudManaged)) {
      throw new BadPayloadException("inventory.desktop-pool.cloud_brokered.pod.cloud.managed.only.true.error",
                                    new Object[]{"cloud_brokered", true});
    }
  }

  /**
   * Only an explicit true is checked. A null user assignment passes the floating rule, and
   * automatic_user_assignment false or null is accepted.
   */
  public void validateAllowMultipleAssignments(Boolean allowMultipleAssignments, DesktopPoolUserAssignment userAssignment, Boolean automaticUserAssignment, Boolean cloudManaged, Boolean cloudAssigned) {
    if (Boolean.TRUE.equals(allowMultipleAssignments)) {
      // If allow_multiple_assignments is set to true then fields validation should be done
      //  2.1) if allow_multiple_assignments is true then user_assignment cannot be floating
      if (DesktopPoolUserAssignment.FLOATING == userAssignment) {
        throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.floating.true.error",
                new Object[]{ALLOW_MULTIPLE_USER_ASSIGNMENTS, true});
      }

      //  2.2) if allow_multiple_assignments is true then automatic_user_assignment cannot be true
      if (Boolean.TRUE.equals(automaticUserAssignment)) {
        throw new BadPayloadException("inventory.desktop-pool.automatic_user_assignment.true.allow_multiple_user_assignments.true.error",
                new Object[]{ALLOW_MULTIPLE_USER_ASSIGNMENTS, true, AUTOMATIC_USER_ASSIGNMENT, true});
      }

      //  2.3) if allow_multiple_assignments is true then cloud_assigned and cloud_managed cannot be true
      if (Boolean.TRUE.equals(cloudAssigned) || Boolean.TRUE.equals(cloudManaged)) {
        throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.cloud.managed.true.error",
                new Object[]{ALLOW_MULTIPLE_USER_ASSIGNMENTS, true});
      }

    }
  }

  /**
   * Runs the general rules with the new spec values and the stored user assignment, then checks a
   * change from true to false: every existing machine must then have at most one owner. Example:
   * if one machine lists two owner SIDs, turning the option off fails and the error names that
   * machine. A null new value is not such a change, so the owner check is skipped; machineInfos
   * must be non-null when it applies.
   */
  public void validateAllowMultipleAssignmentsForUpdate(Boolean existingAllowMultipleAssignments, DesktopPoolUserAssignment userAssignment, Set<MachineInformation> machineInfos, DesktopPoolUpdateSpec desktopPoolUpdateSpec) {

    Boolean newAllowMultipleAssignments = desktopPoolUpdateSpec.getAllowMultipleUserAssignments();
    Boolean automaticUserAssignment = desktopPoolUpdateSpec.getAutomaticUserAssignment();
    Boolean cloudManaged = desktopPoolUpdateSpec.getCloudManaged();
    Boolean cloudAssigned = desktopPoolUpdateSpec.getCloudAssigned();

    validateAllowMultipleAssignments(newAllowMultipleAssignments, userAssignment, automaticUserAssignment,
                                     cloudManaged, cloudAssigned);

    //  1.1) if allow_multiple_assignments changes from true to false then no existing machine may have more than one owner
    if (Boolean.TRUE.equals(existingAllowMultipleAssignments) && Boolean.FALSE.equals(newAllowMultipleAssignments)) {
      for(MachineInformation mi: machineInfos){
        // A machine with a null owner list or exactly one owner passes.
        if (mi.getOwnerSids() != null && mi.getOwnerSids().size() > 1) {
          throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.machine.multiple.assignments.false.error",
                  new Object[]{ALLOW_MULTIPLE_USER_ASSIGNMENTS, false, mi.getName()});
        }
      }
    }
  }

  /**
   * Any global entitlement blocks the change, whether a non-blank global desktop entitlement id or
   * an associated global application entitlement. A blank or null gdeId counts as none.
   */
  public void validateGlobalEntitlements(boolean hasAssociatedGAE, String gdeId) {
    if (!RestStringUtils.isBlank(gdeId) || hasAssociatedGAE) {
      throw new BadPayloadException("inventory.desktop-pool.global-entitlement.associated.cloud_managed.true.error",
                                    new Object[]{"cloud_managed", true});
    }
  }

  /**
   * Builds the set of tags defined on the server-properties entries that pass the filter, then
   * reports every requested tag missing from that set in one error, in request order.
   * csRestrictionTags must be non-null; an empty list passes, though the store is still read.
   */
  public void validateResourceTags(List<String> csRestrictionTags) {
    Set<String> availableTags = new HashSet<>();
    // collect the tags defined on the connection servers
    DALObjectStore store = LocalLDAPObjectStoreFactories.SERVER_PROPERTIES
                               .createObjectStore(defaultDALContext, AttrDefn.asList(ConnectionServerEntityDefinition.TAGS));
    // Keeps entries whose CS_TYPE and GATEWAY_TYPE both differ from 1, so an entry where either
    // one equals 1 adds no tags.
    AttrFilter filter = AttrFilter.And(AttrFilter.NotEquals(ConnectionServerEntityDefinition.CS_TYPE, 1),
                                       AttrFilter.NotEquals(GatewayEntityDefinition.GATEWAY_TYPE, 1));
    // The try-with-resources block closes the paged result even when reading an entry fails;
    // entries without tags are skipped.
    try (DALObjectStore.DALPagedResult pr = store.filter(filter)) {
      for (DALObjectStore.DALPartialObject po : pr) {
        Set<String> csTags = po.get(ConnectionServerEntityDefinition.TAGS);
        if (csTags != null) {
          availableTags.addAll(csTags);
        }
      }
    }

    // Collected in a list so that all unknown tags are reported together; a tag repeated in the
    // request appears repeatedly.
    List<String> unknownTags = new ArrayList<>();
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
   * Checks in order that the pattern parses as a VM name template, that no other pool already uses
   * it as a name prefix, that spares do not exceed the maximum, and that the minimum fits the
   * provisioning time.
   */
  public void validatePatternNamingSettings(String namingPattern,
                                            String existingNamingPattern,
                                            int maxNumberOfMachines,
                                            boolean isCreate,
                                            DALObjectStore desktopPoolReadStore,
                                            int numOfSpareMachines,
                                            DesktopPoolProvisioningTime provisioningTime,
                                            Integer minNumberOfMachines) {
    // Only an exception from VmNameTemplateParser rejects the pattern. Its message is passed as
    // the second error argument, so the user sees the parser's reason.
    try {
      VmNameTemplateParser vntp = new VmNameTemplateParser();
      vntp.isValidVmName(namingPattern);
    } catch (VmNameTemplateException e) {
      LOGGER.trace(e);
      throw new BadPayloadException("inventory.naming_pattern.invalid.error", new Object[]{namingPattern, e.getMessage()});
    }


    // On update the uniqueness lookup runs only when the pattern differs from the stored one by
    // equals; on create it always runs.
    if(isCreate || !namingPattern.equals(existingNamingPattern)) {
      if(desktopPoolReadStore.countWithFilter(AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.NAME_PREFIX, namingPattern)) > 0) {
        throw new BadPayloadException("inventory.desktop-pool.farm.naming_pattern.already.exist.error", new Object[]{namingPattern});
      }
    }

    // Equal counts pass: 5 spares with a maximum of 5 is accepted, while 6 with a maximum of 5 is
    // refused.
    if (numOfSpareMachines > maxNumberOfMachines) {
      throw new BadPayloadException("inventory.desktop-pool.number_of_spare_machines.max_number_of_machines.greater.error",
                                    new Object[]{"number_of_spare_machines", "max_number_of_machines"});
    }

    // If provisioningTime = UP_FRONT, maxNumOfMachines = minNumOfMachines, else minNumOfMachines < maxNumOfMachines
    if (DesktopPoolProvisioningTime.UP_FRONT == provisioningTime) {
      // minNumberOfMachines is unboxed for the comparison with the int maximum. With a maximum of
      // 10, UP_FRONT accepts a minimum of 10 or none, and refuses 8.
      if (minNumberOfMachines != null && minNumberOfMachines != maxNumberOfMachines) {
        throw new BadPayloadException("inventory.desktop-pool.provisioning_time.up_front.min_number_of_machines.set.error",
                                      new Object[]{"min_number_of_machines",
                                                   "provisioning_time",
                                                   DesktopPoolProvisioningTime.UP_FRONT});
      }
    } else {
      // Any other provisioning time, including null, needs the minimum below the maximum: with a
      // maximum of 10, 9 passes and 10 fails.
      if (minNumberOfMachines != null && minNumberOfMachines >= maxNumberOfMachines) {
        throw new BadPayloadException("inventory.desktop-pool.provisioning_time.on_demand.min_number_of_machines.max_number_of_machines.greater.error",
                                      new Object[]{"min_number_of_machines",
                                                   "max_number_of_machines",
                                                   "provisioning_time",
                                                   DesktopPoolProvisioningTime.ON_DEMAND});
      }
    }
  }

  /**
   * The specified name list must be non-empty, and num_unassigned_machines_kept_powered_on may not
   * exceed its size: with 3 names, 3 is accepted and 4 refused. The count is unboxed, so it must
   * be non-null here. The names are then checked one by one against the pool's current
   * assignments.
   */
  public void validateSpecificNamingSpecForCreate(DesktopPoolCreateSpec.DesktopPoolVirtualMachineSpecifiedNamingSettings specifiedNamingSettings, String desktopCN, boolean isDedicatedUserAssignment) {
    if (CollectionUtils.isEmpty(specifiedNamingSettings.getSpecifiedNames())) {
      throw new BadPayloadException("inventory.desktop-pool.specified_names.empty",
                                    new Object[]{"specified_names"});
    }

    if(specifiedNamingSettings.getNumUnassignedMachinesKeptPoweredOn() > specifiedNamingSettings.getSpecifiedNames().size()) {
      throw new BadPayloadException("inventory.desktop-pool.num_unassigned_machines_kept_powered_on.initial.machines.greater.error",
                                    new Object[]{"num_unassigned_machines_kept_powered_on"});
    }

    validateSpecifiedNames(desktopCN, specifiedNamingSettings.getSpecifiedNames(), isDedicatedUserAssignment);
  }

  /**
   * On update the powered-on count is bounded by the new names plus the machines already in the
   * pool, and it is checked only when it changes from a non-null stored value. Example: 2 new
   * names and 5 existing machines allow up to 7, and 8 fails. Names are validated only when the
   * list is non-empty.
   */
  public void validateSpecificNamingDataForUpdate(DesktopPoolUpdateSpec.DesktopPoolVirtualMachineSpecifiedNamingSettings specifiedNamingSettings,
                                                  String desktopCN,
                                                  boolean isDedicatedUserAssignment,
                                                  Integer oldNumUnassignedMachinesKeptPoweredOn) {
    Integer numUnassignedMachinesKeptPoweredOn = specifiedNamingSettings.getNumUnassignedMachinesKeptPoweredOn();
    int specifiedMachineCount = 0;
    boolean isSpecifiedNamesPresent = !CollectionUtils.isEmpty(specifiedNamingSettings.getSpecifiedNames());
    if(isSpecifiedNamesPresent) {
      specifiedMachineCount = specifiedNamingSettings.getSpecifiedNames().size();
    }

    if(oldNumUnassignedMachinesKeptPoweredOn != null && !oldNumUnassignedMachinesKeptPoweredOn.equals(numUnassignedMachinesKeptPoweredOn)) {
      int machineCount = desktopPoolMachineHelper.countMachinesInDesktop(desktopCN);
      // Unboxes numUnassignedMachinesKeptPoweredOn only when it is non-null. If the old value is
      // non-null and the new one is null, equals() is false, but the bound check is skipped.
      if(numUnassignedMachinesKeptPoweredOn != null && numUnassignedMachinesKeptPoweredOn > specifiedMachineCount + machineCount) {
        throw new BadPayloadException("inventory.desktop-pool.num_unassigned_machines_kept_powered_on.existing.machines.greater.error",
                                      new Object[]{"num_unassigned_machines_kept_powered_on"});
      }
    }

    if(isSpecifiedNamesPresent) {
      validateSpecifiedNames(desktopCN, specifiedNamingSettings.getSpecifiedNames(), isDedicatedUserAssignment);
    }
  }

  /**
   * One name set that ignores case and one user set, read from the pool's current assignments, go
   * into every validateSpecifiedName call, so anything that method records in them is seen by
   * later entries. Names differing only in case compare equal in usedNames.
   */
  public void validateSpecifiedNames(String desktopCn, List<MachineSpecifiedName> machineSpecifiedNames, boolean isDedicatedUserAssignment) {
    Set<String> usedNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    Set<String> usedUsers = desktopPoolMachineHelper.getAssignedUsersInDesktop(desktopCn);
    for (MachineSpecifiedName name : machineSpecifiedNames) {
      desktopPoolMachineHelper.validateSpecifiedName(name, usedNames, usedUsers, isDedicatedUserAssignment);
    }
  }

  /**
   * Create and update use different presence rules, then two rules apply to both:
   * reclaim_vm_disk_space true cannot combine with use_vsan, and use_vsan cannot combine with
   * separate replica and OS disk datastores. On create, instant clone pools refuse true only when
   * floating, other sources always refuse true, and false or null pass.
   */
  public void validateSpaceReclamationSettings(DesktopPoolSource source, Boolean reclaimVmDiskSpace, boolean useVsan,
                                               DesktopPoolUserAssignment userAssignment, boolean isUseSeparateDatastoresReplicaAndOsDisks,
                                               boolean isUpdate) {
    if (isUpdate) {
      validateReclaimVmDiskSpaceForUpdate(reclaimVmDiskSpace, source, userAssignment);
    } else {
      // Reclaim VM disk space can be enabled only for dedicated instant clone desktop pools
      if (isInstantClone(source)) {
        if (Boolean.TRUE.equals(reclaimVmDiskSpace) && DesktopPoolUserAssignment.FLOATING == userAssignment) {
          throw new BadPayloadException("inventory.desktop-pool.reclaim_vm_disk_space.instant.clone.floating.true.error", new Object[]{"reclaim_vm_disk_space"});
        }
      } else {
        if (Boolean.TRUE.equals(reclaimVmDiskSpace)) {
          throw new BadPayloadException("inventory.desktop-pool.reclaim_vm_disk_space.non.instant.clone.true.error", new Object[]{"reclaim_vm_disk_space"});
        }
      }
    }

    // If reclaim_vm_disk_space is true then use_vsan must not be true
    if (Boolean.TRUE.equals(reclaimVmDiskSpace) && useVsan) {
      throw new BadPayloadException("inventory.desktop-pool.use_vsan.true.reclaim_vm_disk_space.true.error",
                                    new Object[]{"reclaim_vm_disk_space", true, "use_vsan", true});
    }

    // use_separate_datastores_replica_and_os_disks should not be true if use_vsan is true
    if (Boolean.TRUE.equals(useVsan) && isUseSeparateDatastoresReplicaAndOsDisks) {
      throw new BadPayloadException("inventory.use_vsan.true.use_separate_datastores_replica_and_os_disks.true.error",
                                    new Object[]{"use_separate_datastores_replica_and_os_disks", true, "use_vsan", true});
    }
  }

  /**
   * On update presence is strict: a floating instant clone pool must omit the value, any other
   * instant clone assignment, including null, must send it, and non instant clone pools must omit
   * it.
   */
  private void validateReclaimVmDiskSpaceForUpdate(Boolean reclaimVmDiskSpace, DesktopPoolSource source, DesktopPoolUserAssignment userAssignment) {
    // reclaim_vm_disk_space must be set for dedicated instant clone and unset for all other desktop pools
    if (isInstantClone(source)) {
      if (DesktopPoolUserAssignment.FLOATING == userAssignment) {
        if (reclaimVmDiskSpace != null) {
          // reclaim_vm_disk_space must not be set for floating instant clone
          throw new BadPayloadException("inventory.desktop-pool.reclaim_vm_disk_space.instant.clone.floating.set.error", new Object[]{"reclaim_vm_disk_space"});
        }
      } else {
        // reclaim_vm_disk_space must be set for dedicated instant clone desktop pool
        if (reclaimVmDiskSpace == null) {
          throw new BadPayloadException("inventory.desktop-pool.reclaim_vm_disk_space.instant.clone.dedicated.unset.error", new Object[]{"reclaim_vm_disk_space"});
        }
      }
    }
    else if (!isInstantClone(source)) {
      if(reclaimVmDiskSpace != null) {
        throw new BadPayloadException("inventory.desktop-pool.reclaim_vm_disk_space.full.clone.set.error", new Object[]{"reclaim_vm_disk_space"});
      }
    }
  }

  /*
  If session_collaboration_enabled is true and users cannot choose the protocol,
  then default_display_protocol must be BLAST
  */
  public void validateSessionCollaborationEnabled(DisplayProtocol defaultDisplayProtocol, Boolean allowUsersToChooseProtocol, Boolean sessionCollaborationEnabled) {
    // Only explicit values take part: a null allow_users_to_choose_protocol or
    // session_collaboration_enabled skips the check, while a null default protocol counts as not
    // BLAST.
    if (Boolean.FALSE.equals(allowUsersToChooseProtocol) && !DisplayProtocol.BLAST.equals(defaultDisplayProtocol) && Boolean.TRUE.equals(sessionCollaborationEnabled)) {
      throw new BadPayloadException("inventory.default_display_protocol.not.blast.session_collaboration_enabled.true.error",
                                    new Object[] {"session_collaboration_enabled", true, DEFAULT_DISPLAY_PROTOCOL, DisplayProtocol.BLAST, "allow_users_to_choose_protocol", false});
    }
  }

  /**
   * Checks each display field in a fixed order, renderer3d first, and reports only the first one
   * found set.
   */
  public void validatePCOIPSettingsForUnmanagedDesktopPool(boolean gridVgpusEnabled, Integer maxNumberOfMonitors,
                                                           MonitorResolution maxResolutionOfAnyOneMonitor, Integer vramSizeMb,
                                                           Renderer3D renderer3d) {
    // renderer3d must not be set for unmanaged desktop pools
    if (renderer3d != null) {
      throw new BadPayloadException("inventory.desktop-pool.renderer3d.unmanaged.set.error",
                                    new Object[]{RENDERER_3D});
    }

    // grid_vgpus_enabled must not be true for unmanaged desktop pools
    if (gridVgpusEnabled) {
      throw new BadPayloadException("inventory.desktop-pool.grid_vgpus_enabled.unmanaged.set.error",
                                    new Object[]{GRID_VGPUS_ENABLED});
    }

    // max_number_of_monitors must not be set for unmanaged desktop pools
    if (maxNumberOfMonitors != null) {
      throw new BadPayloadException("inventory.desktop-pool.max_number_of_monitors.unmanaged.set.error",
                                    new Object[]{MAX_NUMBER_OF_MONITORS});
    }

    // max_resolution_of_any_one_monitor must not be set for unmanaged desktop pools
    if (maxResolutionOfAnyOneMonitor != null) {
      throw new BadPayloadException("inventory.desktop-pool.max_resolution_of_any_one_monitor.unmanaged.set.error",
                                    new Object[]{MAX_RESOLUTION_OF_ANY_ONE_MONITOR});
    }

    // vram_size_mb must not be set for unmanaged desktop pools
    if (vramSizeMb != null) {
      throw new BadPayloadException("inventory.desktop-pool.vram_size_mb.unmanaged.set.error",
                                    new Object[]{VRAM_SIZE_MB});
    }
  }

  /**
   * Instant clone pools must omit the count, and all others need exactly 2, so null or 1 fails as
   * well as 3. The update path writes 2 in place of null before this runs.
   */
  private void validateMaxNumMonitorsForManageByVsphereClient(Integer maxNumberOfMonitors, boolean isInstantClonePool) {
    if (isInstantClonePool) {
      if (maxNumberOfMonitors != null) {
        throw new BadPayloadException("inventory.desktop-pool.max_number_of_monitors.instant.clone.set.error",
                                      new Object[]{MAX_NUMBER_OF_MONITORS});
      }
    } else if (maxNumberOfMonitors == null || maxNumberOfMonitors != 2) {
      throw new BadPayloadException("inventory.desktop-pool.renderer3d.max_number_of_monitors.not.default.error",
                                    new Object[]{MAX_NUMBER_OF_MONITORS, RENDERER_3D, Renderer3D.MANAGE_BY_VSPHERE_CLIENT});
    }
  }

  /**
   * The first rule makes WUXGA the only resolution for any renderer other than DISABLED or null,
   * so 5K and 8K can only pass with DISABLED or null. They then need a pool that is manual and
   * VIRTUAL_CENTER sourced, or a full clone, and BLAST as default protocol unless users may
   * choose. Example: a manual VIRTUAL_CENTER sourced pool with DISABLED, UHD_8K, RDP default and
   * no protocol choice fails on the protocol rule.
   */
  private void validateMaxResolutionForNonInstantCloneSourcedPool(Renderer3D renderer3D, MonitorResolution maxResolutionOfAnyOneMonitor,
                                                                  boolean isManualDesktopPool, boolean isVirtualCenterSourced, DisplayProtocol defaultDisplayProtocol,
                                                                  boolean allowUsersToChooseProtocol, boolean isFullClone) {
    //maxResolutionOfAnyOneMonitor must be WUXGA if renderer3d is in [AUTOMATIC, HARDWARE, SOFTWARE, MANAGE_BY_VSPHERE_CLIENT]
    if (renderer3D != null && Renderer3D.DISABLED != renderer3D) {
      if (MonitorResolution.WUXGA != maxResolutionOfAnyOneMonitor) {
        throw new BadPayloadException("inventory.desktop-pool.renderer3d.max_resolution_of_any_one_monitor.not.default.error",
                                      new Object[]{MAX_RESOLUTION_OF_ANY_ONE_MONITOR,
                                                   RENDERER_3D,
                                                   Renderer3D.AUTOMATIC,
                                                   Renderer3D.HARDWARE,
                                                   Renderer3D.SOFTWARE,
                                                   Renderer3D.MANAGE_BY_VSPHERE_CLIENT});
      }
    }

    // UHD_5K and UHD_8K are supported only for manual virtual center sourced desktop pools or full clones,
    // and require BLAST as default display protocol unless users may choose the protocol
    if (MonitorResolution.UHD_5K == maxResolutionOfAnyOneMonitor || MonitorResolution.UHD_8K == maxResolutionOfAnyOneMonitor) {
      // The nested conditions let the pool pass if it is manual and VIRTUAL_CENTER sourced, or
      // else if it is a full clone.
      if (!isManualDesktopPool || !isVirtualCenterSourced) {
        if (!isFullClone) {
          throw new BadPayloadException("inventory.desktop-pool.max_resolution_of_any_one_monitor.full.clone.managed.manual.unsupported.error",
                                        new Object[]{MAX_RESOLUTION_OF_ANY_ONE_MONITOR, MonitorResolution.UHD_5K, MonitorResolution.UHD_8K});
        }
      }
      if (DisplayProtocol.BLAST != defaultDisplayProtocol && !allowUsersToChooseProtocol) {
        throw new BadPayloadException("inventory.desktop-pool.max_resolution_of_any_one_monitor.default_display_protocol.incompatible.error",
                                      new Object[]{DEFAULT_DISPLAY_PROTOCOL,
                                                   DisplayProtocol.BLAST,
                                                   MAX_RESOLUTION_OF_ANY_ONE_MONITOR,
                                                   MonitorResolution.UHD_5K,
                                                   MonitorResolution.UHD_8K});
      }
    }
  }

  /*
   * Managed desktop pools require allow_users_to_reset_machines.
   * Unmanaged desktop pools must not set it on update and must not set it to true on create.
   */
  public void validateAllowUsersToResetMachine(boolean isManagedDesktop, Boolean allowUsersToResetMachines, boolean isUpdate) {
    // An unmanaged create may send false or omit the field; only true fails.
    if (isManagedDesktop) {
      // allow_users_to_reset_machines is mandatory
      if (allowUsersToResetMachines == null) {
        throw new BadPayloadException("inventory.desktop-pool.allow_users_to_reset_machines.managed.unset.error",
                                      new Object[]{ALLOW_USERS_TO_RESET_MACHINES});
      }
    } else {
      if (isUpdate && allowUsersToResetMachines != null) {
        // allow_users_to_reset_machines is not supported
        throw new BadPayloadException("inventory.desktop-pool.allow_users_to_reset_machines.unmanaged.set.error",
                                      new Object[]{ALLOW_USERS_TO_RESET_MACHINES});
      }
      if (!isUpdate && Boolean.TRUE.equals(allowUsersToResetMachines)) {
        // allow_users_to_reset_machines is true which is not supported
        throw new BadPayloadException("inventory.desktop-pool.allow_users_to_reset_machines.unmanaged.true.error",
                                      new Object[]{ALLOW_USERS_TO_RESET_MACHINES, true});
      }
    }
  }

  /**
   * Every display size setting must be absent when grid vGPUs are enabled. Only the first one
   * found set is reported, in the order monitors, resolution, VRAM.
   */
  public void validatePCOIPWhenGridVgpuEnabled(Integer maxNumberOfMonitors, MonitorResolution maxResolutionOfAnyOneMonitor,
                                               Integer vramSizeMb) {
    if (maxNumberOfMonitors != null) {
      throw new BadPayloadException("inventory.desktop-pool.grid_vgpus_enabled.true.max_number_of_monitors.set.error",
                                    new Object[] {MAX_NUMBER_OF_MONITORS, GRID_VGPUS_ENABLED, true});
    }

    if (maxResolutionOfAnyOneMonitor != null) {
      throw new BadPayloadException("inventory.desktop-pool.grid_vgpus_enabled.true.max_resolution_of_any_one_monitor.set.error",
                                    new Object[] {MAX_RESOLUTION_OF_ANY_ONE_MONITOR, GRID_VGPUS_ENABLED, true});
    }

    if (vramSizeMb != null) {
      throw new BadPayloadException("inventory.desktop-pool.grid_vgpus_enabled.true.vram_size_mb.set.error",
                                    new Object[] {VRAM_SIZE_MB, GRID_VGPUS_ENABLED, true});
    }
  }

  /**
   * AdServiceManager decides whether the site is valid for the given domain DN; the error names
   * only the site.
   */
  public void validateADSiteName(String adSiteName, String ngvcAdDN) {
    if (!AdServiceManager.getInstance().isValidAdSite(ngvcAdDN, adSiteName)) {
      throw new BadPayloadException("inventory.instant_clone_domain_account_id.ad-site.invalid.error", new Object[]{adSiteName});
    }
  }

  /**
   * Runs the shared dedicated rule first, then requires a value for non-dedicated pools. So on
   * update a dedicated pool must omit allow_users_to_choose_machines, and any other pool must send
   * it.
   */
  public void validateMachineSelectionUpdate(boolean isDedicatedUserAssignment, Boolean allowUsersToChooseMachines){
    validateMachineSelection(isDedicatedUserAssignment, allowUsersToChooseMachines);

    if(!isDedicatedUserAssignment && allowUsersToChooseMachines == null) {
      throw new BadPayloadException("inventory.desktop-pool.user_assignment.not.dedicated.allow_users_to_choose_machine.unset.error", new Object[]{"allow_users_to_choose_machine",
                                                                                                                                                  "user_assignment",
                                                                                                                                                  DesktopPoolUserAssignment.FLOATING});
    }
  }
  /**
   * Dedicated pools must omit the field. Non-dedicated pools may send any value or none here;
   * validateMachineSelectionUpdate adds the requirement to send one on update.
   */
  public void validateMachineSelection(boolean isDedicatedUserAssignment, Boolean allowUsersToChooseMachines){
    if(isDedicatedUserAssignment && allowUsersToChooseMachines != null) {
      throw new BadPayloadException("inventory.desktop-pool.user_assignment.dedicated.allow_users_to_choose_machine.set.error", new Object[]{"allow_users_to_choose_machine",
                                                                                                                                            "user_assignment",
                                                                                                                                            DesktopPoolUserAssignment.DEDICATED});
    }
  }
}
