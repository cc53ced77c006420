/*
 * Validates the settings of a desktop pool or farm provisioning request against live inventory. It
 * throws BadPayloadException for unusable input, EntityNotFoundException for ids the inventory
 * lacks and UnexpectedServerException when a backing lookup fails. Most public checks list
 * candidates from an injected inventory service, the directory managers or the vCenter cache, find
 * the requested id and then test the entry's incompatibility reasons in a fixed order, so the
 * first reason present decides the error. validateProvisioningSettings chains several checks,
 * passing the vGPU type from the parent snapshot or template on to the host-or-cluster check.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.ADAMComputeProfileManager;
import com.solbevo.vdi.adamwrapper.adam.ADAMCustomizationSpecificationManager;
import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.adam.AdamFolderManager;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.adamwrapper.objects.ComputeProfile;
import com.solbevo.vdi.adamwrapper.objects.CustomizationSpecification;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.InstantCloneDomainAccountInfo;
import com.solbevo.vdi.rest.config.service.InstantCloneDomainAccountService;
import com.solbevo.vdi.rest.external.model.ADDomainInfo;
import com.solbevo.vdi.rest.external.model.BaseSnapshotEnums;
import com.solbevo.vdi.rest.external.model.BaseSnapshotEnums.BaseSnapshotIncompatibleReason;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfo;
import com.solbevo.vdi.rest.external.model.BaseVMEnums.BaseVMIncompatibleReason;
import com.solbevo.vdi.rest.external.model.BaseVMInfo;
import com.solbevo.vdi.rest.external.model.CustomizationSpecEnums.CustomizationSpecIncompatibleReason;
import com.solbevo.vdi.rest.external.model.CustomizationSpecInfo;
import com.solbevo.vdi.rest.external.model.DatastoreClusterInfo;
import com.solbevo.vdi.rest.external.model.DatastoreEnums;
import com.solbevo.vdi.rest.external.model.DatastoreEnums.DatastoreIncompatibleReason;
import com.solbevo.vdi.rest.external.model.DatastoreInfo;
import com.solbevo.vdi.rest.external.model.HostOrClusterEnums.HostOrClusterIncompatibleReason;
import com.solbevo.vdi.rest.external.model.HostOrClusterInfo;
import com.solbevo.vdi.rest.external.model.HostOrClusterInfo.HostOrClusterContainer;
import com.solbevo.vdi.rest.external.model.NetworkInterfaceCardInfo;
import com.solbevo.vdi.rest.external.model.NetworkInterfaceCardInfoV2;
import com.solbevo.vdi.rest.external.model.NetworkLabelEnums;
import com.solbevo.vdi.rest.external.model.NetworkLabelInfo;
import com.solbevo.vdi.rest.external.model.ResourcePoolInfo;
import com.solbevo.vdi.rest.external.model.VMFolderEnums.VMFolderIncompatibleReason;
import com.solbevo.vdi.rest.external.model.VMFolderInfo;
import com.solbevo.vdi.rest.external.model.VMTemplateEnums.VMTemplateIncompatibleReason;
import com.solbevo.vdi.rest.external.model.VMTemplateInfo;
import com.solbevo.vdi.rest.external.service.ADDomainService;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.external.service.BaseSnapshotService;
import com.solbevo.vdi.rest.external.service.BaseVMService;
import com.solbevo.vdi.rest.external.service.CustomizationSpecService;
import com.solbevo.vdi.rest.external.service.DatastoreClusterService;
import com.solbevo.vdi.rest.external.service.DatastoreService;
import com.solbevo.vdi.rest.external.service.HostOrClusterService;
import com.solbevo.vdi.rest.external.service.NetworkInterfaceCardService;
import com.solbevo.vdi.rest.external.service.NetworkLabelService;
import com.solbevo.vdi.rest.external.service.ResourcePoolService;
import com.solbevo.vdi.rest.external.service.VMFolderService;
import com.solbevo.vdi.rest.external.service.VMTemplateService;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.ResourceType;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.VMOperatingSystemUtils;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;
import com.solbevo.vim25hic.VirtualDeviceBackingInfo;
import com.solbevo.vim25hic.VirtualEthernetCard;
import com.solbevo.vim25hic.VirtualEthernetCardDistributedVirtualPortBackingInfo;
import com.solbevo.vim25hic.VirtualEthernetCardNetworkBackingInfo;
import com.solbevo.vim25hic.VirtualEthernetCardOpaqueNetworkBackingInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Spring-managed bean. Every collaborator arrives through the constructor and is held in a final
 * field, and no field changes after construction, so callers share one instance without
 * per-request state.
 */
@Component
public class InventoryValidationHelper {
    private static final Logger LOGGER = Logger.getLogger(InventoryValidationHelper.class);

    private final BaseVMService baseVMService;

    private final BaseSnapshotService baseSnapshotService;

    private final VMFolderService vmFolderService;

    private final HostOrClusterService hostOrClusterService;

    private final ResourcePoolService resourcePoolService;

    private final VMTemplateService vmTemplateService;

    /**
     * Directory context handed to every directory manager lookup and to the vCenter GUID-to-CN
     * conversion.
     */
    private final VDIContext vdiContext;

    private final DatastoreService datastoreService;

    private final NetworkInterfaceCardService nicService;

    private final NetworkLabelService networkLabelService;

    private final InstantCloneDomainAccountService icdaService;

    private final ADDomainService adDomainService;

    private final ADUtilService adUtilService;

    private final CustomizationSpecService customizationSpecService;

    private final DatastoreClusterService datastoreClusterService;

    @Autowired
    public InventoryValidationHelper(VDIContext vdiContext, BaseVMService baseVMService,
                                     BaseSnapshotService baseSnapshotService, VMFolderService vmFolderService,
                                     HostOrClusterService hostOrClusterService, ResourcePoolService resourcePoolService,
                                     VMTemplateService vmTemplateService, @Lazy DatastoreService datastoreService,
                                     NetworkInterfaceCardService nicService, NetworkLabelService networkLabelService,
                                     InstantCloneDomainAccountService icdaService, ADDomainService adDomainService,
                                     ADUtilService adUtilService, CustomizationSpecService customizationSpecService,
                                     DatastoreClusterService datastoreClusterService) {
        this.baseVMService = baseVMService;
        this.baseSnapshotService = baseSnapshotService;
        this.vmFolderService = vmFolderService;
        this.hostOrClusterService = hostOrClusterService;
        this.resourcePoolService = resourcePoolService;
        this.vmTemplateService = vmTemplateService;
        this.vdiContext = vdiContext;
        this.datastoreService = datastoreService;
        this.nicService = nicService;
        this.networkLabelService = networkLabelService;
        this.icdaService = icdaService;
        this.adDomainService = adDomainService;
        this.adUtilService = adUtilService;
        this.customizationSpecService = customizationSpecService;
        this.datastoreClusterService = datastoreClusterService;
    }

    /**
     * Instant clones are checked through the parent VM and base snapshot, and full clones through
     * the VM template. Both paths then check the folder, host-or-cluster and resource pool. The
     * vGPU type found on the first path is passed on, so the chosen host or cluster must offer it.
     */
    public void validateProvisioningSettings(String vcenterId, String datacenterId, String parentVmId,
                                             String templateVmId, String baseSnapshotId, String vmfolderId,
                                             String hostOrClusterId, String resourcePoolId,
                                             boolean useStorageAccelerator, boolean useVSAN,
                                             boolean gridVgpusEnabled, String gridVgpuProfile, ResourceType resourceType,
                                             boolean isInstantClone) {
        String vGPUType;
        // The parent VM is checked before the snapshot, so a missing or incompatible VM is
        // reported before any snapshot error.
        if (isInstantClone) {
            validateParentVM(vcenterId, datacenterId, parentVmId, resourceType);
            BaseSnapshotInfo baseSnapshotInfo =
                    validateAndGetBaseSnapshotInfo(vcenterId, parentVmId, baseSnapshotId, gridVgpusEnabled,
                            gridVgpuProfile, resourceType);
            // An explicit vGPU profile overrides the snapshot's type: profile "p" with a snapshot
            // typed "q" makes the host-or-cluster check look for "p". With no profile, the
            // snapshot's type is used, and a null type skips the vGPU check on the host.
            if (gridVgpuProfile != null) {
                vGPUType = gridVgpuProfile;
            } else {
                vGPUType = baseSnapshotInfo.getVgpuType();
            }
        } else {
            // isUpdate is false here, so a null template id is rejected with the full-clone
            // "unset" error before any listing.
            VMTemplateInfo templateVMInfo =
                    validateAndGetVMTemplateInfo(vcenterId, datacenterId, templateVmId, gridVgpusEnabled, false);
            vGPUType = templateVMInfo.getVgpuType();
        }
        validateVmfolder(vcenterId, datacenterId, vmfolderId);
        validateCommonProvisioningSettings(vcenterId, datacenterId, hostOrClusterId, resourcePoolId,
                useStorageAccelerator, useVSAN, vGPUType);
    }

    /**
     * The host or cluster is checked first because the resource pool list is fetched beneath that
     * host-or-cluster id.
     */
    public void validateCommonProvisioningSettings(String vcenterId, String datacenterId, String hostOrClusterId,
                                                   String resourcePoolId, boolean useStorageAccelerator,
                                                   boolean useVSAN,
                                                   String vGPUType) {
        validateHostOrCluster(vcenterId, datacenterId, hostOrClusterId, useStorageAccelerator, useVSAN, vGPUType);
        validateResourcePool(vcenterId, hostOrClusterId, resourcePoolId);
    }

    /**
     * Finds the template by id among those listed for the vCenter. It then checks unsupported OS,
     * the datacenter and the vGPU match, in that order, and returns the matched entry so callers
     * can reuse its vGPU type. On create (isUpdate false) a null id fails at once.
     */
    public VMTemplateInfo validateAndGetVMTemplateInfo(String vcenterId, String datacenterId, String templateVMId,
                                                       boolean gridVgpusEnabled, boolean isUpdate) {
        if ((!isUpdate) && templateVMId == null) {
            throw new BadPayloadException("inventory.desktop-pool.vm_template_id.full.clone.unset.error",
                    new Object[]{"vm_template_id"});
        }
        // The datacenter is not used for listing. It is compared afterwards, so a template found
        // in another datacenter gets a mismatch error rather than a not-found error.
        List<VMTemplateInfo> vmTemplateInfos = vmTemplateService.listVMTemplates(vcenterId, null);
        Optional<VMTemplateInfo> vmTemplateInfoOptional =
                vmTemplateInfos.stream().filter(info -> info.getId().equals(templateVMId)).findAny();
        if (vmTemplateInfoOptional.isEmpty()) {
            LOGGER.trace("VM template does not exist on vCenter {}", vcenterId);
            throw new EntityNotFoundException("inventory.vm-template.virtual-center.find.error",
                    (Object[]) null, templateVMId);
        }
        VMTemplateInfo templateInfo = vmTemplateInfoOptional.get();
        if (templateInfo.getIncompatibleReasons().contains(VMTemplateIncompatibleReason.UNSUPPORTED_OS)) {
            throw new BadPayloadException("inventory.vm-template.os.unsupported.error",
                    (List<String>) null);
        }

        // An exact string match between the template's datacenter id and the requested one is
        // required.
        if (!templateInfo.getDatacenterId().equals(datacenterId)) {
            throw new BadPayloadException("inventory.datacenter_id.template.datacenter.mismatch.error",
                    new Object[]{"datacenter_id"});
        }
        // The error key here is always the desktop-pool one, whatever resource type the caller is
        // validating.
        String vGPUType = templateInfo.getVgpuType();
        checkGridVgpuCompatibility(vGPUType, gridVgpusEnabled, ResourceType.DESKTOP_POOL);
        return templateInfo;
    }

    /**
     * A null id gets a "unset" error specific to the resource type. Otherwise the id must match a
     * listed base VM that passes checkIncompatibleReasons; if no VM matches,
     * EntityNotFoundException is thrown.
     */
    public void validateParentVM(String vcenterId, String datacenterId, String parentVmId, ResourceType resourceType) {
        if (parentVmId == null) {
            String errorKey = ResourceType.DESKTOP_POOL == resourceType ?
                    "inventory.desktop-pool.parent_vm_id.instant.clone.unset.error" :
                    "inventory.farm.parent_vm_id.instant.clone.unset.error";
            throw new BadPayloadException(errorKey, new Object[]{"parent_vm_id"});
        }

        // Returns false only when no listed VM has this id. A VM that matches but is incompatible
        // throws from inside the search instead.
        boolean foundParentVM = findCompatibleMatchingBaseVM(vcenterId, parentVmId, datacenterId, resourceType);
        if (!foundParentVM) {
            LOGGER.trace("Parent VM does not exist on vCenter {}", vcenterId);
            throw new EntityNotFoundException("inventory.base-vm.virtual-center.find.error",
                    (Object[]) null, parentVmId);
        }
    }

    /**
     * The datacenter is not passed to the listing, and anyMatch stops at the first VM whose id
     * equals parentVmId. The reason check runs inside the lambda, so its exception escapes the
     * stream and the method never returns false for a VM that exists but is incompatible.
     */
    private boolean findCompatibleMatchingBaseVM(String vcenterId, String parentVmId, String datacenterId,
                                                 ResourceType resourceType) {
        List<BaseVMInfo> baseVmInfos = baseVMService.listBaseVMs(vcenterId, null, false);

        return baseVmInfos.stream().anyMatch(baseVMInfo -> {
            if (baseVMInfo.getId().equals(parentVmId)) {
                List<BaseVMIncompatibleReason> incompatibleReasons = baseVMInfo.getIncompatibleReasons();
                checkIncompatibleReasons(datacenterId, baseVMInfo, incompatibleReasons, resourceType);
                return true;
            }
            return false;
        });
    }

    /**
     * Throws for the first reason that applies, in the order written. The datacenter comparison
     * runs only when none of the listed reasons is present. For example, a VM carrying both
     * IN_USE_BY_DESKTOP_POOL and NO_SNAPSHOTS reports the in-use error.
     */
    private void checkIncompatibleReasons(String datacenterId, BaseVMInfo baseVMInfo,
                                          List<BaseVMIncompatibleReason> incompatibleReasons,
                                          ResourceType resourceType) {
        // A null reason list ends the checks here, so the datacenter comparison at the end of the
        // chain is not reached in that case.
        if (incompatibleReasons == null) {
            return;
        }
        if (incompatibleReasons.contains(BaseVMIncompatibleReason.IN_USE_BY_DESKTOP_POOL)) {
            throw new BadPayloadException("inventory.base-vm.desktop-pool.farm.in.use.error", (List<String>) null);
        } else if (incompatibleReasons.contains(BaseVMIncompatibleReason.NO_SNAPSHOTS)) {
            throw new BadPayloadException("inventory.base-vm.no.snapshots.incompatible.error", (List<String>) null);
        } else if (ResourceType.FARM == resourceType &&
                incompatibleReasons.contains(BaseVMIncompatibleReason.UNSUPPORTED_OS_FOR_FARM)) {
            // The OS reason depends on the resource type: a farm tests only
            // UNSUPPORTED_OS_FOR_FARM and a desktop pool only UNSUPPORTED_OS. A VM flagged only
            // with UNSUPPORTED_OS therefore passes this step for a farm.
            throw new BadPayloadException("inventory.base-vm.farm.os.unsupported.error", (List<String>) null);
        } else if (resourceType == ResourceType.DESKTOP_POOL &&
                incompatibleReasons.contains(BaseVMIncompatibleReason.UNSUPPORTED_OS)) {
            throw new BadPayloadException("inventory.base-vm.desktop-pool.os.unsupported.error",
                    (List<String>) null);
        } else if (incompatibleReasons.contains(BaseVMIncompatibleReason.IN_USE_BY_LINKED_CLONE_DESKTOP_POOL)) {
            throw new BadPayloadException("inventory.base-vm.linked.clone.incompatible.error",
                    (List<String>) null);
        } else if (incompatibleReasons.contains(BaseVMIncompatibleReason.VIEW_COMPOSER_REPLICA)) {
            throw new BadPayloadException("inventory.base-vm.instant.clone.replica.incompatible.error",
                    (List<String>) null);
        } else if (!baseVMInfo.getDatacenterId().equals(datacenterId)) {
            throw new BadPayloadException("inventory.datacenter_id.base-vm.datacenter.mismatch.error",
                    new Object[]{"datacenter_id"});
        }
    }

    /**
     * Requires a snapshot id and finds it among the snapshots of parentVmId. It rejects powered-on
     * or hardware-incompatible snapshots, and checks the vGPU match only when vGPUs are enabled
     * without an explicit profile.
     */
    public BaseSnapshotInfo validateAndGetBaseSnapshotInfo(String vcenterId, String parentVmId, String baseSnapshotId,
                                                           boolean gridVgpusEnabled, String gridVgpuProfile,
                                                           ResourceType resourceType) {
        if (baseSnapshotId == null) {
            String errorKey = ResourceType.DESKTOP_POOL == resourceType ?
                    "inventory.desktop-pool.base_snapshot_id.instant.clone.unset.error" :
                    "inventory.farm.base_snapshot_id.instant.clone.unset.error";
            throw new BadPayloadException(errorKey, new Object[]{"base_snapshot_id"});
        }
        // Snapshots are listed per parent VM, so an id that exists only under another VM is
        // reported as not found.
        List<BaseSnapshotInfo> baseImageSnapshotInfos = baseSnapshotService.listBaseSnapshots(vcenterId, parentVmId);
        Optional<BaseSnapshotInfo> baseSnapshotInfoOptional =
                baseImageSnapshotInfos.stream().filter(info -> info.getId().equals(baseSnapshotId)).findAny();
        if (baseSnapshotInfoOptional.isEmpty()) {
            LOGGER.trace("Base snapshot does not exist on parent VM {}", parentVmId);
            throw new EntityNotFoundException("inventory.base-snapshot.base-vm.find.error",
                    (Object[]) null, baseSnapshotId);
        }
        BaseSnapshotInfo baseSnapshotInfo = baseSnapshotInfoOptional.get();

        List<BaseSnapshotIncompatibleReason> incompatibleReasons = baseSnapshotInfo.getIncompatibleReasons();
        checkSnapshotCompatibility(incompatibleReasons);
        // With vGPUs disabled this check is skipped, so a snapshot that has a vGPU type is
        // accepted here. With an explicit profile, the snapshot's own type is not checked, because
        // the caller uses the profile instead.
        if (gridVgpusEnabled && gridVgpuProfile == null) {
            checkGridVgpuCompatibility(baseSnapshotInfo.getVgpuType(), gridVgpusEnabled, resourceType);
        }
        return baseSnapshotInfo;
    }

    /**
     * Throws when the enabled flag and the presence of a non-blank vGPU type disagree.
     */
    private void checkGridVgpuCompatibility(String vgpuType, boolean gridVgpusEnabled,
                                            ResourceType resourceType) {
        // XOR is true when exactly one side holds. enabled=true with a blank type gives true ^
        // false, an error; enabled=false with type "t" gives false ^ true, also an error. Enabled
        // with "t", or disabled with a blank type, both pass.
        if (gridVgpusEnabled ^ (RestStringUtils.isBlank(vgpuType) == false)) {
            String errorKey = ResourceType.DESKTOP_POOL == resourceType ?
                    "inventory.base-snapshot.desktop-pool.vgpu.mismatch.error" :
                    "inventory.base-snapshot.farm.vgpu.mismatch.error";
            throw new BadPayloadException(errorKey, (List<String>) null);
        }
    }


    /**
     * POWERED_ON is tested before INCOMPATIBLE_HARDWARE_VERSION, so a snapshot with both reasons
     * reports the powered-on error. A null list passes.
     */
    private void checkSnapshotCompatibility(List<BaseSnapshotIncompatibleReason> incompatibleReasons) {
        if (incompatibleReasons != null) {
            if (incompatibleReasons.contains(BaseSnapshotIncompatibleReason.POWERED_ON)) {
                throw new BadPayloadException("inventory.base-snapshot.powered.on.incompatible.error",
                        (List<String>) null);
            } else if (incompatibleReasons.contains(BaseSnapshotEnums.BaseSnapshotIncompatibleReason
                    .INCOMPATIBLE_HARDWARE_VERSION)) {
                throw new BadPayloadException("inventory.base-snapshot.hardware.version.incompatible.error",
                        new Object[]{"11"});
            }
        }
    }

    /**
     * Lists the datacenter's folder tree, searches it depth-first for the id, and rejects folders
     * that are in use or marked as replica folders. IN_USE wins when both reasons are present.
     */
    public void validateVmfolder(String vcenterId, String datacenterId, String vmfolderId) {
        List<VMFolderInfo> vmFolderInfos = vmFolderService.listVMFolders(vcenterId, datacenterId);
        VMFolderInfo vmFolderInfo = findVmFolderForId(vmFolderInfos, vmfolderId);
        if (vmFolderInfo == null) {
            throw new EntityNotFoundException("inventory.vm-folder.datacenter.find.error", (Object[]) null,
                    vmfolderId);
        }
        List<VMFolderIncompatibleReason> incompatibleReasonList = vmFolderInfo.getIncompatibleReasons();
        if (incompatibleReasonList != null) {
            if (incompatibleReasonList.contains(VMFolderIncompatibleReason.IN_USE)) {
                throw new BadPayloadException("inventory.vm-folder.in.use.error",
                        (List<String>) null);
            } else if (incompatibleReasonList.contains(VMFolderIncompatibleReason.REPLICA_FOLDER)) {
                throw new BadPayloadException("inventory.vm-folder.view.composer.replica.incompatible.error",
                        (List<String>) null);
            }
        }
    }

    /**
     * Does nothing when the accelerator is off. Otherwise it resolves the vCenter GUID to its
     * directory CN, reads the stored vCenter record and requires its CBRC flag. A directory
     * failure becomes UnexpectedServerException, with the cause only traced.
     */
    public void validateStorageAccelerator(String vcId, boolean storageAccelerator) {
        if (storageAccelerator) {
            try {
                String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcId);
                VC vc = AdamVCManager.getInstance().getById(vdiContext, vcCn);
                // BadPayloadException is not an ADAMServerException, so it passes through the
                // catch below unchanged.
                if (!vc.isCBRCEnable()) {
                    throw new BadPayloadException("inventory.virtual-center.storage.accelerator.disabled.error",
                            (List<String>) null);

                }
            } catch (ADAMServerException e) {
                LOGGER.trace(e);
                throw new UnexpectedServerException("inventory.virtual-center.space.reclamation.validate.unexpected" +
                        ".error", (Object[]) null);
            }
        }
    }


    /**
     * Searches only from the first list element, treating it as the root of the folder tree. The
     * list must hold at least one element, or get(0) throws IndexOutOfBoundsException.
     */
    private VMFolderInfo findVmFolderForId(List<VMFolderInfo> vmFolderInfos, String vmfolderId) {
        VMFolderInfo node = vmFolderInfos.get(0);
        return getVmFolderInfo(vmfolderId, node);

    }

    /**
     * Depth-first, pre-order: the node itself is compared before its children, and children are
     * tried in list order; the first non-null result wins. For root R with children A and B, where
     * B has child C, searching "C" visits R, A, B, then C. Streams are lazy, so findFirst stops
     * descending once a child yields a match.
     */
    private VMFolderInfo getVmFolderInfo(String vmfolderId, VMFolderInfo node) {
        if (node.getId().equals(vmfolderId)) {
            return node;
        }
        if (node.getChildren() == null) {
            return null;
        } else {
            return node.getChildren().stream().map(vmFolderInfo -> getVmFolderInfo(vmfolderId,
                    vmFolderInfo)).filter(found -> found != null).findFirst().orElse(null);
        }
    }


    /**
     * Finds the host or cluster anywhere in the datacenter's host tree and runs the
     * incompatibility checks when details are present. When a vGPU type is given, that type must
     * be among the details' vGPU types.
     */
    public void validateHostOrCluster(String vcenterId, String datacenterId, String hostOrClusterId,
                                      boolean useStorageAccelerator, boolean useVSAN, String vGPUType) {
        List<HostOrClusterInfo> hostOrClusterInfos =
                hostOrClusterService.listHostsOrClusters(vcenterId, datacenterId);
        HostOrClusterInfo hostOrClusterInfo = findHostOrClusterForId(hostOrClusterInfos, hostOrClusterId);
        if (hostOrClusterInfo == null) {
            throw new EntityNotFoundException("inventory.host-or-cluster.datacenter.find.error",
                    (Object[]) null, hostOrClusterId);
        }
        // A null details object skips every incompatibility check.
        if (hostOrClusterInfo.getDetails() != null) {
            checkHostOrClusterIncompatibleReasons(useStorageAccelerator, useVSAN, hostOrClusterInfo);
        }
        // A null vGPU type means no vGPU requirement. Any other value must appear in the list by
        // exact String equality.
        if (vGPUType != null) {
            if (!hostOrClusterInfo.getDetails().getVgpuTypes().contains(vGPUType)) {
                throw new BadPayloadException("inventory.host-or-cluster.template.snapshot.vgpu.mismatch.error",
                        new Object[]{vGPUType});
            } else {
                LOGGER.debug("Successfully validated vGPU type " + vGPUType + " on HostOrCluster " +
                        hostOrClusterInfo.getDetails().getName() + "");
            }
        }
    }

    /**
     * Reasons are checked in a fixed order, and the first one present throws. The
     * storage-accelerator and vSAN reasons count only when the caller asked for that feature, so a
     * cluster flagged INCOMPATIBLE_VSAN passes when useVSAN is false.
     */
    private void checkHostOrClusterIncompatibleReasons(boolean useStorageAccelerator, boolean useVSAN,
                                                       HostOrClusterInfo hostOrClusterInfo) {
        List<HostOrClusterIncompatibleReason> incompatibleReasonList =
                hostOrClusterInfo.getDetails().getIncompatibleReasons();
        if (incompatibleReasonList != null) {
            if (incompatibleReasonList.contains(HostOrClusterIncompatibleReason.ALL_HOSTS_DISCONNECTED)) {
                throw new BadPayloadException("inventory.host-or-cluster.disconnected.hosts.incompatible.error",
                        (List<String>) null);
            } else if (incompatibleReasonList.contains(HostOrClusterIncompatibleReason.NO_HOSTS_IN_CLUSTER)) {
                throw new BadPayloadException("inventory.host-or-cluster.no.hosts.incompatible.error",
                        (List<String>) null);
            } else if (incompatibleReasonList.contains(HostOrClusterIncompatibleReason.UNSUPPORTED_ESX_VERSION)) {
                throw new BadPayloadException("inventory.host-or-cluster.unsupported.esx.version.incompatible.error",
                        (List<String>) null);
            } else if (incompatibleReasonList.contains(HostOrClusterIncompatibleReason.INCOMPATIBLE_INSTANT_CLONE_DESKTOP_POOLS)) {
                throw new BadPayloadException("inventory.host-or-cluster.instant.clone.version.incompatible" +
                        ".error", new Object[]{"6.0"});
            } else if (useStorageAccelerator && incompatibleReasonList.contains(HostOrClusterIncompatibleReason.INCOMPATIBLE_STORAGE_ACCELERATOR)) {
                throw new BadPayloadException("inventory.host-or-cluster.storage.accelerator.incompatible" +
                        ".error", (List<String>) null);
            } else if (useVSAN &&
                    incompatibleReasonList.contains(HostOrClusterIncompatibleReason.INCOMPATIBLE_VSAN)) {
                throw new BadPayloadException("inventory.host-or-cluster.vsan.incompatible" +
                        ".error", (List<String>) null);
            }
        }

    }

    /**
     * Walks the top-level list. An entry with a container is searched only through the container's
     * children, not by its own id, while an entry without one is compared by id. The first match
     * in list order is returned, or null.
     */
    private HostOrClusterInfo findHostOrClusterForId(List<HostOrClusterInfo> hostOrClusterInfos,
                                                     String hostOrClusterId) {
        for (HostOrClusterInfo node : hostOrClusterInfos) {
            if (node.getContainer() != null) {
                HostOrClusterInfo info = getHostOrClusterInfo(hostOrClusterId, node.getContainer());
                if (info != null) {
                    return info;
                }
            } else if (node.getId().equals(hostOrClusterId)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Recurses by wrapping each child in a one-element list and calling findHostOrClusterForId, so
     * nested containers are searched to any depth. For example, folder F whose container holds
     * cluster K with id "k": F's children yield K, K has no container, and its id matches "k".
     */
    private HostOrClusterInfo getHostOrClusterInfo(String hostOrClusterId, HostOrClusterContainer container) {
        if (container.getChildren() != null) {
            for (HostOrClusterInfo child : container.getChildren()) {
                List<HostOrClusterInfo> hocInfoList = new ArrayList<>();
                hocInfoList.add(child);
                HostOrClusterInfo info = findHostOrClusterForId(hocInfoList,
                        hostOrClusterId);
                if (info != null) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Lists resource pools under the host or cluster and fails only when the id is absent from
     * that tree. Pools get no incompatibility checks here.
     */
    public void validateResourcePool(String vcenterId, String hostOrClusterId, String resourcePoolId) {
        List<ResourcePoolInfo> resourcePoolInfos = resourcePoolService.listResourcePools(vcenterId, hostOrClusterId);
        ResourcePoolInfo resourcePoolInfo = findResourcePoolForId(resourcePoolInfos, resourcePoolId);
        if (resourcePoolInfo == null) {
            throw new EntityNotFoundException("inventory.resource-pool.host-or-cluster.find.error",
                    (Object[]) null, resourcePoolId);
        }
    }


    /**
     * As with folders, only the first element is searched, as the root of the pool tree; an empty
     * list makes get(0) throw.
     */
    private ResourcePoolInfo findResourcePoolForId(List<ResourcePoolInfo> resourcePoolInfos, String resourcePoolId) {
        ResourcePoolInfo node = resourcePoolInfos.get(0);
        return getResourcePoolInfo(resourcePoolId, node);
    }

    /**
     * Depth-first search in which the node itself is compared first. validateResourcePool only
     * tests null versus non-null: the result is non-null exactly when the id occurs at this node
     * or anywhere beneath it.
     */
    private ResourcePoolInfo getResourcePoolInfo(String resourcePoolId, ResourcePoolInfo node) {
        if (node.getId().equals(resourcePoolId)) {
            return node;
        }
        if (node.getChildren() == null) {
            return null;
        } else {
            return node.getChildren().stream().filter(resourcePoolInfo -> getResourcePoolInfo(resourcePoolId,
                            resourcePoolInfo) != null)
                    .findFirst().orElse(null);
        }
    }

    /**
     * Checks the standard datastore ids against those visible to the host or cluster and enforces
     * the vSAN single-datastore rule. It applies the file-system rules to each id, then checks the
     * replica datastore setting.
     */
    public void validateDatastoreSettings(String vcId, String hostOrClusterId, List<String> standardDatastoreIds,
                                          String replicaDiskDatastoreId, boolean useVSAN,
                                          boolean isUseSeparateDatastoresReplicaAndOsDisks,
                                          ResourceType resourceType, Boolean reclaimVmDiskSpace) {
        List<DatastoreInfo> datastoreInfos = datastoreService.listDatastoresByHostOrCluster(vcId, hostOrClusterId);
        // Collectors.toMap throws IllegalStateException if two listed datastores share an id.
        Map<String, DatastoreInfo> datastoreMap = datastoreInfos
                .stream().collect(Collectors.toMap(DatastoreInfo::getId, Function.identity()));
        // The count is checked before any lookup. With vSAN enabled, ["a","b"] fails here even if
        // both exist, and an empty list also fails. Without vSAN, an empty list passes through the
        // loop with no checks.
        if (useVSAN && standardDatastoreIds.size() != 1) {
            throw new BadPayloadException("inventory.vsan.multiple.datastore.error", (List<String>) null);
        }
        // Ids are checked in list order, and the first unknown or unsuitable one throws.
        for (String standardDatastoreId : standardDatastoreIds) {
            DatastoreInfo datastoreInfo = datastoreMap.get(standardDatastoreId);
            if (datastoreInfo == null) {
                throw new EntityNotFoundException("inventory.datastore.host-or-cluster.find.error",
                        (Object[]) null, standardDatastoreId);
            }
            validateDatastoreFileSystem(useVSAN, isUseSeparateDatastoresReplicaAndOsDisks, datastoreInfo,
                    resourceType, reclaimVmDiskSpace);
        }
        // The replica check runs only after all standard datastores pass, and it uses the same
        // map, so the replica datastore must also be visible to the host or cluster.
        validateReplicaDiskDatastore(replicaDiskDatastoreId, isUseSeparateDatastoresReplicaAndOsDisks,
                datastoreMap);
    }

    /**
     * Only existence is checked: the datastore cluster id must be among those listed for the host
     * or cluster.
     */
    public void validateDatastoreClusterSettings(String vcId, String hostOrClusterId, String datastoreClusterId) {
        List<DatastoreClusterInfo> datastoreClusterInfos = datastoreClusterService.listDatastoreClusters(vcId,
                hostOrClusterId);
        Optional<DatastoreClusterInfo> datastoreClusterInfoOptional =
                datastoreClusterInfos.stream().filter(info -> info.getId().equals(datastoreClusterId)).findFirst();
        if(datastoreClusterInfoOptional.isEmpty()){
            throw new EntityNotFoundException("inventory.datastore-cluster.find.error",
                    (Object[]) null, datastoreClusterId);
        }
    }


    /**
     * When separate replica and OS disks are requested, a replica id is required; it must be
     * visible, pass the host-count checks, and not be VSAN or VVOL. When they are not requested,
     * supplying a replica id is itself an error.
     */
    private void validateReplicaDiskDatastore(String replicaDiskDatastoreId,
                                              boolean isUseSeparateDatastoresReplicaAndOsDisks,
                                              Map<String, DatastoreInfo> datastoreMap) {
        if (isUseSeparateDatastoresReplicaAndOsDisks) {
            if (replicaDiskDatastoreId == null) {
                throw new BadPayloadException("inventory.use_separate_datastores_replica_and_os_disks" +
                        ".enabled.replica_disk_datastore_id.unset.error",
                        new Object[]{"replica_disk_datastore_id",
                                "use_separate_datastores_replica_and_os_disks"});
            }
            DatastoreInfo datastoreInfo = datastoreMap.get(replicaDiskDatastoreId);
            if (datastoreInfo == null) {
                throw new EntityNotFoundException("inventory.datastore.desktop-pool.host-or-cluster.find" +
                        ".error", (Object[]) null, replicaDiskDatastoreId);
            }
            // Passing true enables the host-count reasons, which this class applies to the replica
            // datastore only.
            checkDatastoreIncompatibleReasons(datastoreInfo, true);
            DatastoreEnums.DatastoreFileSystemType replicaDatastoreFileSystem =
                    datastoreInfo.getFileSystemType();
            if (DatastoreEnums.DatastoreFileSystemType.VSAN == replicaDatastoreFileSystem ||
                    DatastoreEnums.DatastoreFileSystemType.VVOL == replicaDatastoreFileSystem) {
                throw new BadPayloadException("inventory.datastore.replica.file.system.type.error",
                        new Object[]{replicaDatastoreFileSystem.name()});
            }
        } else if (replicaDiskDatastoreId != null) {
            throw new BadPayloadException("inventory.use_separate_datastores_replica_and_os_disks.disabled" +
                    ".replica_disk_datastore_id" +
                    ".set.error",
                    new Object[]{"replica_disk_datastore_id",
                            "use_separate_datastores_replica_and_os_disks"});
        }
    }

    /**
     * vSAN use and a VSAN file system must agree in both directions: useVSAN=true needs VSAN, and
     * useVSAN=false rejects VSAN. A VVOL datastore is then refused when separate replica disks are
     * used, or for a desktop pool with disk space reclamation.
     */
    private void validateDatastoreFileSystem(boolean useVSAN, boolean isUseSeparateDatastoresReplicaAndOsDisks,
                                             DatastoreInfo datastoreInfo, ResourceType resourceType,
                                             Boolean reclaimVmDiskSpace) {
        if (useVSAN) {
            if (DatastoreEnums.DatastoreFileSystemType.VSAN != datastoreInfo.getFileSystemType()) {
                throw new BadPayloadException("inventory.vsan.datastore.file.system.type.error",
                        (List<String>) null);
            }
        } else {
            if (DatastoreEnums.DatastoreFileSystemType.VSAN == datastoreInfo.getFileSystemType()) {
                throw new BadPayloadException("inventory.vsan.datastore.disabled.error", (List<String>) null);
            }
        }
        if (DatastoreEnums.DatastoreFileSystemType.VVOL == datastoreInfo.getFileSystemType()) {
            if (isUseSeparateDatastoresReplicaAndOsDisks) {
                throw new BadPayloadException("inventory.datastore.separate.replica.vvol.type.error",
                        (List<String>) null);
            } else if (resourceType == ResourceType.DESKTOP_POOL && Boolean.TRUE.equals(reclaimVmDiskSpace)) {
                throw new BadPayloadException("inventory.datastore.space.reclamation.vvol.type.error",
                        (List<String>) null);
            }
        }
    }

    /**
     * With checkHostCounts true, any of the four host-count reasons fails the datastore with the
     * same "too many hosts" error. A null reason list passes.
     */
    private void checkDatastoreIncompatibleReasons(DatastoreInfo datastoreInfo,
                                                   boolean checkHostCounts) {
        List<DatastoreIncompatibleReason> incompatibleReasons = datastoreInfo.getIncompatibleReasons();
        if (incompatibleReasons != null) {
            if (incompatibleReasons.contains(DatastoreIncompatibleReason.INACCESSIBLE_TO_SOME_HOSTS)) {
                //TODO to show warning message that instant clone disks may not be replicated to unreachable hosts.
            }

            if (checkHostCounts &&
                    (incompatibleReasons.contains(DatastoreIncompatibleReason.ESX51_AND_MORE_THAN_32_HOSTS) ||
                    incompatibleReasons.contains(DatastoreIncompatibleReason.NOT_ESX51_AND_MORE_THAN_8_HOSTS) ||
                    incompatibleReasons.contains(DatastoreIncompatibleReason.NOT_VMFS5_AND_MORE_THAN_8_HOSTS) ||
                    incompatibleReasons.contains(DatastoreIncompatibleReason.VMFS5_AND_MORE_THAN_32_HOSTS))) {
                throw new BadPayloadException("inventory.datastore.replica.too.many.hosts.incompatible" +
                        ".error", (List<String>) null);
            }
        }
    }


    /**
     * Reads the NICs of the base image VM and the network labels of the host or cluster. It then
     * checks the NIC count, that every requested NIC id exists, each NIC's labels, and that all
     * labels across all NICs share one switch type.
     */
    public void validateNetworkingSettings(Map<String, List<String>> nicToLabelsMap, String vcId,
                                           String hostOrClusterId, String baseImageVMId, String pendingBaseImageVMId,
                                           ResourceType resourceType, int nicCount) {
        List<NetworkInterfaceCardInfoV2> nics;
        List<NetworkLabelInfo> networkLabels;
        try {
            // The current base image VM id wins; the pending id is used only when the current one
            // is null.
            if (baseImageVMId != null) {
                nics =
                        nicService.listNetworkInterfaceCardsByBaseVMV2(vcId,
                                baseImageVMId);
            } else {
                nics =
                        nicService.listNetworkInterfaceCardsByBaseVMV2(vcId,
                                pendingBaseImageVMId);
            }

            networkLabels = networkLabelService.listNetworkLabels(vcId, hostOrClusterId, null);
        } catch (Exception e) {
            LOGGER.trace(e);
            throw new UnexpectedServerException("inventory.network-interface-card.validate.unexpected" +
                    ".error", (Object[]) null);
        }

        // nicCount must equal the number of NICs on the base VM. For example, 2 requested with 3
        // on the VM fails before any NIC id is checked.
        if (nicCount != nics.size()) {
            throw new BadPayloadException("inventory.nics.size.mismatch.error", (List<String>) null);
        } else {
            Map<String, NetworkInterfaceCardInfoV2> idToNICInfoMap =
                    nics.stream().collect(Collectors.toMap(NetworkInterfaceCardInfo::getId, Function.identity()));
            // Labels are keyed by lower-cased name so requested names match case-insensitively.
            // Two labels whose names differ only in case would collide, and toMap then throws
            // IllegalStateException.
            Map<String, NetworkLabelInfo> labelNameToLabelInfoMap =
                    networkLabels.stream().collect(Collectors.toMap(label ->
                            label.getName().toLowerCase(), Function.identity()));
            // Collects switch types across all NICs. validateNetworkLabelInfo fills it, and the
            // size test after the loop reads it.
            Set<NetworkLabelEnums.SwitchType> networkLabelSet = new HashSet<NetworkLabelEnums.SwitchType>();
            for (Map.Entry<String, List<String>> entry : nicToLabelsMap.entrySet()) {
                String nicId = entry.getKey();
                List<String> labels = entry.getValue();
                NetworkInterfaceCardInfoV2 nicInfo = idToNICInfoMap.get(nicId);
                if (nicInfo == null) {
                    throw new EntityNotFoundException("inventory.network-interface-card.base-vm.find.error",
                            (Object[]) null, nicId);
                }
                // A NIC mapped to null labels is checked for existence only. Its labels are not
                // validated and add no switch type.
                if (labels == null) {
                    continue;
                }
                validateNetworkLabelInfo(labelNameToLabelInfoMap, labels, resourceType,
                        networkLabelSet);
            }
            // Mixing switch types across NICs fails. For example, one NIC on a standard switch and
            // another on a distributed switch give two types.
            if (networkLabelSet.size() > 1) {
                throw new BadPayloadException("inventory.switch.type.multiple.unsupported.error",
                        (List<String>) null);
            }
        }
    }


    /**
     * Validates one NIC's labels in order and adds each label's switch type to the shared set. The
     * early-binding and ephemeral flags are local to this call, so the rule against mixing them
     * applies within one NIC only.
     */
    private void validateNetworkLabelInfo(Map<String, NetworkLabelInfo> labelNameToLabelInfoMap,
                                          List<String> labels, ResourceType resourceType,
                                          Set<NetworkLabelEnums.SwitchType> networkLabelSet) {
        boolean ephemeralNetwork = false;
        boolean earlyBindingNetwork = false;
        for (String label : labels) {
            NetworkLabelInfo networkLabelInfo = labelNameToLabelInfoMap.get(label.toLowerCase());
            if (networkLabelInfo == null) {
                throw new EntityNotFoundException("inventory.network-label.host-or-cluster.find.error",
                        (Object[]) null,
                        label);
            }

            // The switch type is recorded before the per-label checks, so it is counted even if a
            // later check on this label throws.
            networkLabelSet.add(networkLabelInfo.getSwitchType());

            // A standard-switch label is allowed only as the NIC's sole label. With two labels,
            // the first standard-switch label reached fails.
            if (NetworkLabelEnums.SwitchType.STANDARD_SWITCH.equals(networkLabelInfo.getSwitchType()) && labels.size() > 1) {
                throw new BadPayloadException("inventory.standard.switch.multiple.unsupported.error",
                        (List<String>) null);
            }
            validateNetworkLabelCompatibility(networkLabelInfo);
            validateSwitchType(networkLabelInfo, resourceType);
            // Only distributed-switch labels have a binding type. It must be early binding or
            // ephemeral, and each such label sets one of the two flags.
            if (NetworkLabelEnums.SwitchType.DISTRIBUTED_VIRTUAL_SWITCH == networkLabelInfo.getSwitchType()) {
                validateDVSLabelType(networkLabelInfo, resourceType);
                if (NetworkLabelEnums.NetworkLabelType.EARLY_BINDING == networkLabelInfo.getLabelType()) {
                    earlyBindingNetwork = true;
                } else {
                    ephemeralNetwork = true;
                }
                // The flags accumulate, so this check runs after each distributed label. It fails
                // as soon as one early-binding and one ephemeral label have been seen, e.g. on the
                // second label of [early, ephemeral].
                validateEphemeralAndEarlyBindingNetwork(resourceType, ephemeralNetwork, earlyBindingNetwork);
            }
        }
    }

    /**
     * Throws only when both flags are set; the error key follows the resource type.
     */
    private void validateEphemeralAndEarlyBindingNetwork(ResourceType resourceType,
                                                         boolean ephemeralNetwork, boolean earlyBindingNetwork) {
        if (earlyBindingNetwork && ephemeralNetwork) {
            String errorKey = resourceType == ResourceType.DESKTOP_POOL ?
                    "inventory.desktop-pool.network-label.early_binding.ephemeral.error" :
                    "inventory.farm.network-label.early_binding.ephemeral.error";
            throw new BadPayloadException(errorKey, (List<String>) null);
        }
    }

    /**
     * Rejects any distributed-switch label whose type is neither early binding nor ephemeral,
     * including a null type.
     */
    private void validateDVSLabelType(NetworkLabelInfo networkLabelInfo, ResourceType resourceType) {
        if (NetworkLabelEnums.NetworkLabelType.EARLY_BINDING != networkLabelInfo.getLabelType() &&
                NetworkLabelEnums.NetworkLabelType.EPHEMERAL != networkLabelInfo.getLabelType()) {
            String errorKey = resourceType == ResourceType.DESKTOP_POOL ?
                    "inventory.desktop-pool.network-label.early_binding.ephemeral.only.error" :
                    "inventory.farm.network-label.early_binding.ephemeral.only.error";
            throw new BadPayloadException(errorKey, (List<String>) null);
        }
    }

    /**
     * Accepts only distributed, NSX and standard switches; a null switch type also fails.
     */
    private void validateSwitchType(NetworkLabelInfo networkLabelInfo, ResourceType resourceType) {
        if (NetworkLabelEnums.SwitchType.DISTRIBUTED_VIRTUAL_SWITCH != networkLabelInfo.getSwitchType() &&
                NetworkLabelEnums.SwitchType.NSX_NETWORK_SWITCH != networkLabelInfo.getSwitchType() &&
                NetworkLabelEnums.SwitchType.STANDARD_SWITCH != networkLabelInfo.getSwitchType()) {
            String errorKey = resourceType == ResourceType.DESKTOP_POOL ?
                    "inventory.desktop-pool.network-label.dvs.nsx-t.standard.only.supported.error" :
                    "inventory.farm.network-label.dvs.nsx-t.standard.only.supported.error";
            throw new BadPayloadException(errorKey, (List<String>) null);
        }
    }

    /**
     * Reasons are checked in the order DVS uplink port, not configured on all hosts, VMC networks.
     * The first one present throws, with the label name as the message argument.
     */
    private void validateNetworkLabelCompatibility(NetworkLabelInfo networkLabelInfo) {
        List<NetworkLabelEnums.NetworkLabelIncompatibleReasons> incompatibleReasons =
                networkLabelInfo.getIncompatibleReasons();
        if (incompatibleReasons != null) {
            if (incompatibleReasons.contains(NetworkLabelEnums.NetworkLabelIncompatibleReasons.DVS_UPLINK_PORT)) {
                throw new BadPayloadException("inventory.network-label.dvs.uplink.port.incompatible.error",
                        new Object[]{networkLabelInfo.getName()});
            } else if (incompatibleReasons.contains(NetworkLabelEnums.NetworkLabelIncompatibleReasons.NOT_CONFIGURED_ON_ALL_HOSTS)) {
                throw new BadPayloadException("inventory.network-label" +
                        ".not.configured.on.all.hosts.incompatible.error",
                        new Object[]{networkLabelInfo.getName()});
            } else if (incompatibleReasons.contains(NetworkLabelEnums.NetworkLabelIncompatibleReasons.VMC_NETWORKS)) {
                throw new BadPayloadException("inventory.network-label.vmc.networks.incompatible.error",
                        new Object[]{networkLabelInfo.getName()});
            }
        }
    }

    /**
     * A null new account id falls back to the old one. When both ids are present and differ, both
     * accounts must belong to the same AD domain. The container rdn is then checked in that domain
     * using the user's directory context.
     */
    public void validateICCustomizationSettings(String icdaId, String oldICDAId, String rdn) {
        if (icdaId == null) {
            icdaId = oldICDAId;
        }
        InstantCloneDomainAccountInfo info = icdaService.getICDomainAccount(icdaId);
        if (oldICDAId != null && !icdaId.equals(oldICDAId)) {
            InstantCloneDomainAccountInfo oldICDAInfo = icdaService.getICDomainAccount(oldICDAId);
            if (!oldICDAInfo.getAdDomainId().equals(info.getAdDomainId())) {
                throw new BadPayloadException("inventory.instant_clone_domain_account_id.update.domain" +
                        ".mismatch.error",
                        new Object[]{"instant_clone_domain_account_id"});
            }
        }
        // Matches the account's domain id against the listed AD domains. If none matches, the
        // container check is skipped and the method returns without error.
        Optional<ADDomainInfo> adDomainInfo =
                adDomainService.listADDomains().stream().filter(adinfo -> adinfo.getId().equals(info.getAdDomainId())).findFirst();

        if (adDomainInfo.isPresent()) {
            VDIContext userVDIContext = adUtilService.getUserVDIContext();
            // Uses the domain's DNS name and the user's VDI context rather than the helper's own
            // context.
            boolean valid = adUtilService.validateContainerFromAD(adDomainInfo.get().getDnsName(), rdn,
                    userVDIContext);
            if (!valid) {
                throw new EntityNotFoundException("inventory.ad-container.ad-domain.find.error",
                        ((Object[]) null), rdn);
            }
        }
    }


    /**
     * The spec id must exist on the vCenter. DHCP_NOT_CONFIGURED and then UNSUPPORTED_OS are
     * checked, in that order. Finally, the spec's guest OS must match the OS of the parent VM or
     * template.
     */
    public void validateCustomizationSpec(String vcId, String customSpecId, String parentVmId, String vmTemplateId) {
        List<CustomizationSpecInfo> customSpecInfos = customizationSpecService.listCustomizationSpecs(vcId);
        Optional<CustomizationSpecInfo> customSpecInfoOptional
                = customSpecInfos.stream().filter(info -> info.getId().equals(customSpecId)).findFirst();
        if (customSpecInfoOptional.isEmpty()) {
            throw new EntityNotFoundException("inventory.customization-spec.virtual-center.find.error",
                    (Object[]) null, customSpecId);
        } else {
            CustomizationSpecInfo customSpecInfo = customSpecInfoOptional.get();
            List<CustomizationSpecIncompatibleReason> incompatibleReasons = customSpecInfo.getIncompatibleReasons();
            if (incompatibleReasons != null && !incompatibleReasons.isEmpty()) {
                if (incompatibleReasons.contains(CustomizationSpecIncompatibleReason.DHCP_NOT_CONFIGURED)) {
                    throw new BadPayloadException("inventory.customization-spec.dhcp.not.configured" +
                            ".incompatible.error", new Object[]{customSpecId});
                } else if (incompatibleReasons.contains(CustomizationSpecIncompatibleReason.UNSUPPORTED_OS)) {
                    throw new BadPayloadException("inventory.customization-spec.os.incompatible.error",
                            new Object[]{customSpecId});
                }
            }
            validateCustomSpecOSType(vcId, parentVmId, vmTemplateId, customSpecInfo);
        }
    }

    /**
     * The parent VM takes precedence over the template; when both ids are null, no OS comparison
     * is made.
     */
    private void validateCustomSpecOSType(String vcId, String parentVmId, String vmTemplateId,
                                          CustomizationSpecInfo customSpecInfo) {

        if (parentVmId != null) {
            validateCustomSpecWithParentVM(vcId, parentVmId, customSpecInfo);
        } else if (vmTemplateId != null) {
            validateCustomSpecWithTemplate(vcId, vmTemplateId, customSpecInfo);
        }
    }

    /**
     * Reads the template from the vCenter cache named by the CN resolved from the vCenter GUID.
     * Any failure while resolving or reading becomes UnexpectedServerException, and a null VM
     * becomes EntityNotFoundException.
     */
    private void validateCustomSpecWithTemplate(String vcId, String vmTemplateId,
                                                CustomizationSpecInfo customSpecInfo) {
        CachedVirtualMachine vm;
        try {
            String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcId);
            vm = VcCachingManager.getInstance(vcCn).getVirtualMachine(vmTemplateId);
        } catch (Exception e) {
            throw new UnexpectedServerException("inventory.vm-template.read.unexpected.error",
                    (Object[]) null, e);
        }
        if (vm == null) {
            throw new EntityNotFoundException("inventory.vm-template.find.error",
                    (Object[]) null, vmTemplateId);
        }
        // The reported guest id is used first; the configured guest id is used only when it is
        // null.
        String guestId = vm.getGuestId();
        if (guestId == null) {
            guestId = vm.getConfigGuestId();
        }
        // The guest id is mapped to an internal OS version and then to an OS enum. The spec's
        // guest OS must be the same value as that enum's category, compared with !=.
        OperatingSystemEnums.VMOperatingSystem vmOS =
                OperatingSystemEnums.VMOperatingSystem.getVMOSFromInternalId(VMOperatingSystemUtils.getMachineOSVersionInternal(guestId));
        if (vmOS.getOsCategory() != customSpecInfo.getGuestOS()) {
            throw new BadPayloadException("inventory.customization-spec.os.mismatch.error",
                    (List<String>) null);
        }
    }

    /**
     * Same steps as the template variant, using base-VM error keys and the parent VM id.
     */
    private void validateCustomSpecWithParentVM(String vcId, String parentVmId,
                                                CustomizationSpecInfo customSpecInfo) {
        CachedVirtualMachine vm;
        try {
            String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcId);
            vm = VcCachingManager.getInstance(vcCn).getVirtualMachine(parentVmId);
        } catch (Exception e) {
            throw new UnexpectedServerException("inventory.base-vm.read.unexpected.error",
                    (Object[]) null, e);
        }
        if (vm == null) {
            throw new EntityNotFoundException("inventory.base-vm.find.error",
                    (Object[]) null, parentVmId);
        }
        String guestId = vm.getGuestId();
        if (guestId == null) {
            guestId = vm.getConfigGuestId();
        }
        OperatingSystemEnums.VMOperatingSystem vmOS =
                OperatingSystemEnums.VMOperatingSystem.getVMOSFromInternalId(VMOperatingSystemUtils.getMachineOSVersionInternal(guestId));
        if (vmOS.getOsCategory() != customSpecInfo.getGuestOS()) {
            throw new BadPayloadException("inventory.customization-spec.os.mismatch.error",
                    (List<String>) null);
        }
    }

    /**
     * The group exists when its id is a key of the directory's folder map keyed by object GUID. A
     * directory failure becomes UnexpectedServerException with the cause attached.
     */
    public void validateAccessGroup(String accessGroupId) {
        boolean valid;
        try {
            valid = AdamFolderManager.getInstance().getAdamFolderByObjectGUID(vdiContext).containsKey(accessGroupId);
        } catch (ADAMServerException exp) {
            throw new UnexpectedServerException("inventory.access-group.read.unexpected.error",
                    (Object[]) null, exp);
        }

        if (!valid) {
            throw new EntityNotFoundException("inventory.access-group.find.error",
                    (Object[]) null, accessGroupId);
        }
    }


    /**
     * The caller supplies both counts, and any difference is reported as a duplicate; for example,
     * 3 NICs with 2 distinct ids.
     */
    public void validateUniqueNICs(int numNICs, int numUniqueNICs) {
        if (numNICs != numUniqueNICs) {
            throw new BadPayloadException("inventory.nics.id.duplicate.error", (List<String>) null);
        }
    }

    /**
     * Every network used by the parent VM's NICs must be known to the host or cluster, and must
     * not be flagged as not configured on all hosts.
     */
    public void validateNetworkingSettingsForParentVm(String parentVmId, String hostOrClusterId, String vcId,
                                                      String datacenterId) {
        Set<String> baseImageNetworkLabelIds;
        Map<String, NetworkLabelInfo> hostOrClusterNetworkLabelIdsByInfo;
        try {
            baseImageNetworkLabelIds = listNetworkLabelsByBaseImageVm(parentVmId, vcId, datacenterId);
            hostOrClusterNetworkLabelIdsByInfo = populateNetworkLabelInfoForHostOrCluster(hostOrClusterId, vcId);
        } catch (EntityNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedServerException(
                    "external.network-interface-card.for.base-vm.read.unexpected.error", null, e);
        }

        // && binds tighter than ||, so a label fails when it is absent from the host map, or when
        // it is present with a reason list holding NOT_CONFIGURED_ON_ALL_HOSTS. A present label
        // with a null reason list passes.
        for (String networkLabelId : baseImageNetworkLabelIds) {
            if (!hostOrClusterNetworkLabelIdsByInfo.containsKey(networkLabelId) ||
                    hostOrClusterNetworkLabelIdsByInfo.get(networkLabelId).getIncompatibleReasons() != null && hostOrClusterNetworkLabelIdsByInfo.get(networkLabelId).getIncompatibleReasons().contains(
                            NetworkLabelEnums.NetworkLabelIncompatibleReasons.NOT_CONFIGURED_ON_ALL_HOSTS)) {
                throw new BadPayloadException("inventory.network-label.not.configured.on.all.hosts.incompatible" +
                        ".error", new Object[]{networkLabelId});
            }
        }
    }

    /**
     * Resolves the vCenter record from the directory and finds the base VM's inventory path among
     * the datacenter's base VMs. It then reads the VM's NICs from vCenter and returns the network
     * identifiers behind them.
     */
    private Set<String> listNetworkLabelsByBaseImageVm(String baseImageVmId, String vcId, String datacenterId) {
        VC vc;
        try {
            String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcId);
            vc = AdamVCManager.getInstance().getById(vdiContext, vcCn);
        } catch (ADAMServerException ase) {
            throw new UnexpectedServerException("inventory.virtual-center.read.unexpected.error",
                    (Object[]) null);
        }
        // A new VirtualCenter wrapper is created on every call; it is used only for the NIC read
        // below.
        IVirtualCenter virtualCenter = new VirtualCenter();

        List<VirtualEthernetCard> nics;
        try {
            // An unknown VM id throws EntityNotFoundException from orElseThrow, and that exception
            // is not caught by the VC handler below.
            String vmPath =
                    baseVMService.listBaseVMsV2(vcId, datacenterId, true).stream().filter(baseVMInfoV2 -> baseVMInfoV2.getId().equals(baseImageVmId))
                            .findFirst().map(BaseVMInfo::getPath).orElseThrow(() -> new EntityNotFoundException(
                                    "external.base-vm.find.error", null, baseImageVmId));

            nics = virtualCenter.getNICsFromVM(vc, vmPath);
        } catch (VCServerException | VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.base-vm.read.unexpected.error", null, e);
        }
        return getNetworkLabelsFromNics(nics);
    }

    /**
     * Returns one identifier per backing kind: the network reference value for standard backings,
     * the port group key for distributed-port backings, and the opaque network id for opaque
     * backings. Other backings are skipped, and the set drops duplicates when NICs share a
     * network. A null list gives an empty set.
     */
    private Set<String> getNetworkLabelsFromNics(List<VirtualEthernetCard> nics) {
        if (nics == null) {
            return Collections.emptySet();
        }
        Set<String> networkLabelSet = new HashSet<>();
        for (VirtualEthernetCard nic : nics) {
            VirtualDeviceBackingInfo backingInfo = nic.getBacking();
            if (backingInfo instanceof VirtualEthernetCardNetworkBackingInfo) {
                networkLabelSet.add(((VirtualEthernetCardNetworkBackingInfo) backingInfo).getNetwork().getValue());
            } else if (backingInfo instanceof VirtualEthernetCardDistributedVirtualPortBackingInfo) {
                networkLabelSet.add(((VirtualEthernetCardDistributedVirtualPortBackingInfo) backingInfo).getPort().getPortgroupKey());
            } else if (backingInfo instanceof VirtualEthernetCardOpaqueNetworkBackingInfo) {
                networkLabelSet.add(((VirtualEthernetCardOpaqueNetworkBackingInfo) backingInfo).getOpaqueNetworkId());
            }
        }
        return networkLabelSet;
    }

    /**
     * Builds the map that validateNetworkingSettingsForParentVm compares against the identifiers
     * returned by getNetworkLabelsFromNics.
     */
    private Map<String, NetworkLabelInfo> populateNetworkLabelInfoForHostOrCluster(String hostOrClusterId,
                                                                                   String vcId) {
        Map<String, NetworkLabelInfo> networkLabelInfoByIdMap = new HashMap<>();
        List<NetworkLabelInfo> networkLabelInfoList = networkLabelService.listNetworkLabels(vcId,
                hostOrClusterId, null);
        for (NetworkLabelInfo networkLabelInfo : networkLabelInfoList) {
            // Distributed switch labels are keyed by network key, all others by id.
            if (networkLabelInfo.getSwitchType() == NetworkLabelEnums.SwitchType.DISTRIBUTED_VIRTUAL_SWITCH) {
                networkLabelInfoByIdMap.put(networkLabelInfo.getNetworkKey(), networkLabelInfo);
            } else {
                networkLabelInfoByIdMap.put(networkLabelInfo.getId(), networkLabelInfo);
            }
        }
        return networkLabelInfoByIdMap;
    }

    /**
     * The returned account is discarded; only exceptions from the lookup itself can fail this
     * check.
     */
    public void validateDomainAccountId(String domainAccountId) {

        icdaService.getICDomainAccount(domainAccountId);
    }

    /**
     * Only existence among the datastores of the host or cluster is checked, with no file-system
     * or incompatibility rules.
     */
    public void validateDataStoreId(String vcId, String hostOrClusterId, String dataStoreId) {

        List<DatastoreInfo> datastoreInfos= datastoreService.listDatastoresByHostOrCluster(vcId,hostOrClusterId);
        Optional<DatastoreInfo> datastoreInfoOptional = datastoreInfos.stream().filter(info -> info.getId().equals(dataStoreId)).findFirst();
        if(datastoreInfoOptional.isEmpty()){
            throw new EntityNotFoundException("inventory.datastore.host-or-cluster.find.error",
                    (Object[]) null, dataStoreId);
        }


    }

    /**
     * A null id is accepted without any lookup. Otherwise the spec is read from the directory by
     * object GUID; a null result is not found, and a directory failure becomes
     * UnexpectedServerException.
     */
    public void validateCustomSpecId(String customSpecId){
        if(customSpecId == null){
            return;
        }
        try {
            CustomizationSpecification customizationSpec = ADAMCustomizationSpecificationManager.getInstance().getByObjectGuid(vdiContext, customSpecId);
            if(customizationSpec == null)
                throw new EntityNotFoundException("config.customization-specification.find.error",
                        (Object[]) null, null);
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("config.customization-specification.read.unexpected.error",
                    (Object[]) null);
        }
    }

    /**
     * Reads the profile by object GUID. A null result is reported as not found, and a directory
     * failure becomes UnexpectedServerException.
     */
    public void validateComputeProfileId(String computeProfileId){

        try {
            ComputeProfile computeProfile = ADAMComputeProfileManager.getInstance().getByObjectGuid(vdiContext, computeProfileId);
            if(computeProfile == null)
                throw new EntityNotFoundException("config.compute-profile.find.error",
                        (Object[]) null, null);
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("config.compute-profile.read.unexpected.error",
                    (Object[]) null);
        }
    }

    /**
     * Returns the provider read by object GUID. It throws not found when the directory returns
     * null, and UnexpectedServerException on a directory failure.
     */
    public CapacityProvider getCapacityProvider(String capacityProviderId) {
        try {
            CapacityProvider capacityProvider =
                    AdamCapacityProviderManager.getInstance().getByObjectGuid(vdiContext, capacityProviderId);
            if (capacityProvider == null)
                throw new EntityNotFoundException("inventory.capacity_provider_id.find.error",
                        (Object[]) null, capacityProviderId);
            else
                return capacityProvider;
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("inventory.capacity-provider.read.unexpected.error",
                    (Object[]) null);
        }
    }

    /**
     * Passes without error when the host or cluster is not found in the datacenter. Otherwise the
     * profile must be among its vGPU types by exact match.
     */
    public void verifyVgpuProfileOnHostOrCluster(String vcenterId, String datacenterId, String hostOrClusterId,
                                                         String vgpuProfile) {
        List<HostOrClusterInfo> hostOrClusterInfos =
                hostOrClusterService.listHostsOrClusters(vcenterId, datacenterId);
        HostOrClusterInfo hostOrClusterInfo = findHostOrClusterForId(hostOrClusterInfos, hostOrClusterId);
        if (hostOrClusterInfo != null) {
            if (!hostOrClusterInfo.getDetails().getVgpuTypes().contains(vgpuProfile)) {
                throw new BadPayloadException("inventory.desktop-pool.push.image.vgpu_profile.host_or_cluster.unavailable" +
                        ".error",
                        new Object[]{vgpuProfile});
            } else {
                LOGGER.debug("Successfully validated vGPU profile {} on HostOrCluster {}",vgpuProfile, (hostOrClusterInfo.getDetails().getName()));
            }
        }
    }
}
