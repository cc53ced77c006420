/*
 * Serves datastore data for a REST API in two ways: it lists the datastores a vCenter host or
 * cluster can see, and it estimates how many gigabytes of datastore space a full-clone or
 * instant-clone desktop pool or farm will need. Listing turns the vCenter GUID into its directory
 * CN and finds the host or cluster in the vCenter cache. It then turns each inventory datastore
 * node into a DatastoreInfo, with VM counts when a pool or farm is given, and applies the
 * request's filter and sort context. Space estimation checks privileges and the vCenter, reads how
 * many machines the pool or farm already has, and sizes only the machines still to be added. It
 * combines the cost factors from DatastoreSpaceRequirementHelper with the template or base
 * snapshot sizes. The calculation helpers are static, and the instance holds only its injected
 * collaborators.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.external.entity.DatastoreRequirement;
import com.solbevo.vdi.rest.external.helper.DatastoreSpaceRequirementHelper;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfo;
import com.solbevo.vdi.rest.external.model.DatastoreEnums;
import com.solbevo.vdi.rest.external.model.DatastoreEnums.DatastoreIncompatibleReason;
import com.solbevo.vdi.rest.external.model.DatastoreEnums.InventoryType;
import com.solbevo.vdi.rest.external.model.DatastoreEnums.Source;
import com.solbevo.vdi.rest.external.model.DatastoreEnums.StorageDiskType;
import com.solbevo.vdi.rest.external.model.DatastoreEnums.UserAssignment;
import com.solbevo.vdi.rest.external.model.DatastoreInfo;
import com.solbevo.vdi.rest.external.model.DatastoreSpaceRequirementInfo;
import com.solbevo.vdi.rest.external.model.DatastoreSpaceRequirementSpec;
import com.solbevo.vdi.rest.external.model.DatastoreSpaceRequirementSpecV2;
import com.solbevo.vdi.rest.external.model.VMTemplateInfo;
import com.solbevo.vdi.rest.external.model.VsanDatastoreCostInfo;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.util.FarmUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryDatastoreNode;
import com.solbevo.vdi.vcwrapper.InventoryDatastoreNode.IncompatibleReason;
import com.solbevo.vdi.vcwrapper.InventoryNode;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DatastoreService {
    /**
     * Sets the mid-range estimates to half of the full size; it is used for both the mid OS disk
     * estimate and the mid persistent user disk estimate.
     */
    private static final double MID_UTILIZATION_FACTOR = 0.5;

    /**
     * Sets the low persistent user disk estimate to a fifth of the full size; OS disk estimates do
     * not use it.
     */
    private static final double MIN_UTILIZATION_FACTOR = 0.2;

    /**
     * Multiplies the minimum instant-clone OS estimate when the base VM's memory is not fully
     * reserved, so a minimum of 40 GB becomes 80 GB.
     */
    private static final int SWAP_FILE_CONVERSION_FACTOR = 2;

    /**
     * Two replica copies of the base disk are counted for a new instant-clone pool or farm.
     */
    private static final int NUMBER_OF_REPLICA_DISKS = 2;

    private static final Logger LOGGER = Logger.getLogger(DatastoreService.class);

    /**
     * 1,048,576 bytes; byte counts are divided by it with integer division.
     */
    private static final long MB = 1024 * 1024;

    /**
     * Built once when the class loads and used to translate the inventory layer's incompatibility
     * reasons into the REST enum.
     */
    private static final Map<IncompatibleReason, DatastoreIncompatibleReason> INCOMPATIBLE_REASON_MAP = buildIncompatibleReasonMap();

    /**
     * Debug message logged just before the host-or-cluster not-found exception is thrown.
     */
    private static final String MSG = "Requested host or cluster does not exist";

    private final BaseSnapshotService baseSnapshotService;

    private final DatastoreSpaceRequirementHelper datastoreSpaceRequirementHelper;

    private final PermissionHelper permissionHelper;

    private final VDIContext vdiContext;

    private final VMTemplateService vmTemplateService;

    private final FarmUtil farmUtil;

    private final FilterHelper<DatastoreInfo> filterHelper;

    private final SortingHelper<DatastoreInfo> sortingHelper;

    @Autowired
    public DatastoreService(final BaseSnapshotService baseSnapshotService,
            final DatastoreSpaceRequirementHelper datastoreSpaceRequirementHelper, final PermissionHelper permissionHelper,
            final VDIContext vdiContext, final VMTemplateService vmTemplateService, final FarmUtil farmUtil,
            final FilterHelper<DatastoreInfo> filterHelper, final SortingHelper<DatastoreInfo> sortingHelper) {
        this.baseSnapshotService = baseSnapshotService;
        this.vmTemplateService = vmTemplateService;
        this.datastoreSpaceRequirementHelper = datastoreSpaceRequirementHelper;
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
        this.farmUtil = farmUtil;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
    }

    /**
     * Lists with the privilege check on and without a pool or farm, so every entry reports zero
     * VMs.
     */
    public List<DatastoreInfo> listDatastoresByHostOrCluster(final String vcenterId, final String hostOrClusterId) {
        return listDatastoresByHostOrCluster(vcenterId, hostOrClusterId, true);
    }

    /**
     * Lets internal callers skip the privilege check; no VM counts are gathered because no
     * resource is given.
     */
    public List<DatastoreInfo> listDatastoresByHostOrCluster(final String vcenterId, final String hostOrClusterId,
            final boolean checkPrivilege) {
        return listDatastoresByHostOrCluster(vcenterId, hostOrClusterId, checkPrivilege, null, null);
    }

    /**
     * Keeps the privilege check and also counts, for each datastore, the VMs that belong to the
     * given desktop pool or farm.
     */
    public List<DatastoreInfo> listDatastoresByHostOrCluster(final String vcenterId, final String hostOrClusterId,
            final InventoryType resourceType, final String resourceId) {
        return listDatastoresByHostOrCluster(vcenterId, hostOrClusterId, true, resourceType, resourceId);
    }

    /**
     * Resolves the pool or farm identity used for VM counting. A desktop pool GUID goes through
     * the desktop tracker and throws EntityNotFoundException when it is unknown. A farm id goes
     * through FarmUtil and yields the farm object's id. Any other type, including null, returns
     * null, which the listing reads as "no VM counts".
     */
    public String validateAndGetPoolCn(final InventoryType resourceType, final String resourceId) {
        String poolCn = null;

        if (InventoryType.DESKTOP_POOL.equals(resourceType)) {
            poolCn = DesktopTracker.getInstance().getPoolInformationByObjectGuid(resourceId).orElseThrow(() -> new EntityNotFoundException(
                    "inventory.desktop-pool.find.error", null, resourceId)).getCn();
        }

        if (InventoryType.FARM.equals(resourceType)) {
            final DALPartialObject po = farmUtil.getFarmPO(resourceId,
                AttrDefn.asList(FarmEntityDefinition.FARM_NAME));
            poolCn = po.getObjectId();
        }

        return poolCn;
    }

    private List<DatastoreInfo> listDatastoresByHostOrCluster(final String vcenterId, final String hostOrClusterId,
            final boolean checkPrivilege, final InventoryType resourceType, final String resourceId) {
        // Either privilege is enough; internal callers can turn this check off.
        if (checkPrivilege) {
            permissionHelper.enforceAtLeastOnePrivilege("external.datastore.read.permission.error",
                    null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
        }

        // Resolved before any vCenter work and outside the try block, so an unknown desktop pool
        // fails with its own not-found error.
        final String poolId = validateAndGetPoolCn(resourceType, resourceId);
        final IVirtualCenter virtualCenter = new VirtualCenter();

        try {
            // Turns the REST-level vCenter GUID into the CN that the cache and the ADAM manager
            // are keyed by.
            final String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
            final CachedComputeResource cachedCR = VcCachingManager.getInstance(vcCn).getComputeResource(hostOrClusterId);
            // On a cache miss the vCenter connection is tested first; the not-found exception
            // follows only if that call returns.
            if (cachedCR == null) {
                virtualCenter.testVcConnection(vdiContext, vcCn);
                LOGGER.debug(MSG);
                throw new EntityNotFoundException("external.host-or-cluster.find.error", null, hostOrClusterId);
            }

            final VC vc = (VC) AdamVCManager.getInstance().getById(vdiContext, vcCn);
            // Queries the datastores under the compute resource's full vCenter path; the constant
            // string argument is passed through unchanged.
            final List<InventoryDatastoreNode> nodes = virtualCenter.getDatastoreList(vc, cachedCR
                    .getFullVcPath(), "VIEW_COMPOSER");
            // A null or empty result returns straight away and skips filtering and sorting.
            if (nodes == null || nodes.isEmpty()) {
                return Collections.emptyList();
            }

            Map<String, Integer> dsNameToTotalVmsMap = new HashMap<>();

            // VM counts are fetched in one call for all datastore ids, and only when a pool or
            // farm was resolved; otherwise the map stays empty and every count is zero.
            if (poolId != null) {
                final List<String> dsRefIdsList = nodes.stream().map(InventoryNode::getId).collect(Collectors.toList());
                dsNameToTotalVmsMap = virtualCenter.getVMsOnDatastores(vdiContext, poolId, dsRefIdsList, vcCn);
            }

            final List<DatastoreInfo> infos = new ArrayList<>();

            for (final InventoryDatastoreNode node : nodes) {
                // An empty map means no counts were requested; otherwise each datastore's count is
                // read by its node id.
                final int vmCount = dsNameToTotalVmsMap.isEmpty() ? 0 : dsNameToTotalVmsMap.get(node.getId());
                infos.add(buildDatastoreInfo(node, vcenterId, hostOrClusterId, vcCn, vmCount));
            }

            // The request's filter and sort context is applied only after the full list has been
            // built.
            return filterAndSort(infos);
        } catch (final ADAMServerException e) {
            LOGGER.error("Unable to prepare Virtual Center Information.", e);
            throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
        } catch (final VCServerException | VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.datastore.read.unexpected.error", null, e);
        }
    }

    /**
     * Maps one inventory node onto the REST model. The id is the managed object reference value,
     * and the datacenter id is derived from the node's path within the vCenter identified by vcCn.
     */
    private static DatastoreInfo buildDatastoreInfo(final InventoryDatastoreNode node, final String vcenterId,
            final String hostOrClusterId, final String vcCn, final int numberOfVms) {
        final DatastoreInfo info = new DatastoreInfo();
        info.setId(node.getMor().getValue());
        info.setName(node.getName());
        info.setPath(node.getPath());
        info.setVcenterId(vcenterId);
        info.setDatacenterId(VirtualCenterUtil.getDatacenterMoidBySubpath(vcCn, node.getPath()));
        info.setHostOrClusterId(hostOrClusterId);
        // Disk type and file system type are converted by enum name; the file type is upper-cased
        // first so it can match the enum.
        info.setDiskType(DatastoreEnums.DatastoreDiskType.getValueOf(node.getVmfsSSDType().toString()));
        info.setFileSystemType(DatastoreEnums.DatastoreFileSystemType.getValueOf(node.getFileType().toUpperCase()));

        // An empty VMFS major version is reported as null.
        final String vmfsMajorVersion = node.getVmfsMajorVersion();
        info.setVmfsMajorVersion(StringUtils.isEmpty(vmfsMajorVersion) ? null : vmfsMajorVersion);
        // A datastore without multi-host access is reported as local.
        info.setLocalDatastore(!node.isMultiHostAccess());
        // Example: a capacity of 1,610,612,736 bytes becomes 1536 MB, and any remainder below 1 MB
        // is dropped.
        info.setCapacityMB(getSizeInMB(node.getCapacity()));
        info.setFreeSpaceMB(getSizeInMB(node.getFreeSpace()));
        info.setIncompatibleReasons(getIncompatibleReasons(node));
        info.setNumberOfVMs(numberOfVms);
        return info;
    }

    /**
     * Uses integer division, so 1,048,575 bytes yields 0 MB.
     */
    private static long getSizeInMB(final long bytes) {
        return bytes / MB;
    }

    /**
     * A null reason list from the node becomes an empty list; otherwise each reason is translated
     * through INCOMPATIBLE_REASON_MAP, keeping the node's order.
     */
    private static List<DatastoreIncompatibleReason> getIncompatibleReasons(final InventoryDatastoreNode node) {
        final List<IncompatibleReason> incompatibleReasons = node.getIncompatibleReasons();
        if (incompatibleReasons == null) {
            return Collections.emptyList();
        }

        return incompatibleReasons.stream().map(INCOMPATIBLE_REASON_MAP::get).collect(Collectors.toList());
    }

    /**
     * Map.of builds an immutable table of eight pairs and would throw during class initialisation
     * if a key were repeated.
     */
    private static Map<IncompatibleReason, DatastoreIncompatibleReason> buildIncompatibleReasonMap() {
        return Map.of(
                IncompatibleReason.NOT_ACCESSIBLE_TO_HOSTS, DatastoreIncompatibleReason.INACCESSIBLE_TO_SOME_HOSTS,
                IncompatibleReason.VMFS6_TOO_MANY_HOSTS64, DatastoreIncompatibleReason.VMFS6_AND_MORE_THAN_64_HOSTS,
                IncompatibleReason.VMFS5_TOO_MANY_HOSTS32, DatastoreIncompatibleReason.VMFS5_AND_MORE_THAN_32_HOSTS,
                IncompatibleReason.NO_VMFS5_TOO_MANY_HOSTS8,
                        DatastoreIncompatibleReason.NOT_VMFS5_AND_MORE_THAN_8_HOSTS,
                IncompatibleReason.ESX65_TOO_MANY_HOSTS64, DatastoreIncompatibleReason.ESX65_AND_MORE_THAN_64_HOSTS,
                IncompatibleReason.ESX51_TOO_MANY_HOSTS32, DatastoreIncompatibleReason.ESX51_AND_MORE_THAN_32_HOSTS,
                IncompatibleReason.NO_ESX51_TOO_MANY_HOSTS8,
                        DatastoreIncompatibleReason.NOT_ESX51_AND_MORE_THAN_8_HOSTS,
                IncompatibleReason.NOT_NATIVE_SNAPSHOT_COMPATIBLE,
                        DatastoreIncompatibleReason.INCOMPATIBLE_NATIVE_SNAPSHOTS
        );
    }

    /**
     * Entry point for both spec versions. It requires VC_CONFIG_VIEW, then confirms that the
     * vCenter exists and resolves the pool or farm DN, and then dispatches on the spec's source.
     * The size lookup treats a null DN as a new pool. A source other than full clone or instant
     * clone yields an empty list.
     */
    public <T extends DatastoreSpaceRequirementSpec> List<DatastoreSpaceRequirementInfo> validateAndComputeSpaceRequirements(
            final T datastoreSpaceRequirementSpec) {
        permissionHelper.enforcePrivileges("external.datastore.space.requirement.compute.permission.error",
                null, List.of(AdminPrivilege.VC_CONFIG_VIEW));
        validateVcenterId(datastoreSpaceRequirementSpec);
        final String desktopPoolOrFarmDn = getDesktopPoolOrFarmDn(datastoreSpaceRequirementSpec);
        if (Source.FULL_CLONE == datastoreSpaceRequirementSpec.getSource()) {
            return getDatastoreSpaceRequirementInfoForFullClone(datastoreSpaceRequirementSpec, desktopPoolOrFarmDn);
        } else if (Source.INSTANT_CLONE == datastoreSpaceRequirementSpec.getSource()) {
            return getDatastoreSpaceRequirementForInstantClone(datastoreSpaceRequirementSpec, desktopPoolOrFarmDn);
        }
        return Collections.emptyList();
    }

    /**
     * Delegates unchanged; a plain spec never adds persistent user disk space.
     */
    public List<DatastoreSpaceRequirementInfo> computeSpaceRequirements(
            final DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpecV2) {
        return validateAndComputeSpaceRequirements(datastoreSpaceRequirementSpecV2);
    }

    /**
     * Delegates unchanged; the V2 spec's persistent disk size is picked up inside the
     * instant-clone calculation by a type check.
     */
    public List<DatastoreSpaceRequirementInfo> computeSpaceRequirementsV2(
            final DatastoreSpaceRequirementSpecV2 datastoreSpaceRequirementSpecV2) {
        return validateAndComputeSpaceRequirements(datastoreSpaceRequirementSpecV2);
    }

    /**
     * Checks only that the GUID resolves and does not keep the CN. A missing vCenter is rethrown
     * with the spec's vCenter id as the resource, and a directory failure becomes a generic
     * compute error that is logged only at trace level.
     */
    private void validateVcenterId(final DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec) {
        try {
            VirtualCenterUtil.getCnFromVcGuid(vdiContext, datastoreSpaceRequirementSpec.getVcenterId());
        } catch (final EntityNotFoundException e) {
            throw new EntityNotFoundException("external.virtual-center.find.error", null,
                    datastoreSpaceRequirementSpec.getVcenterId());
        } catch (final ADAMServerException e) {
            LOGGER.trace(e);
            throw new UnexpectedServerException("external.datastore.requirement.compute.unexpected.error",
                    (Object[]) null);
        }
    }

    private String getDesktopPoolOrFarmDn(final DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec) {
        return datastoreSpaceRequirementHelper.getPoolOrFarmDn(datastoreSpaceRequirementSpec.getId(),
                datastoreSpaceRequirementSpec.getType(), datastoreSpaceRequirementSpec.getSource());
    }

    /**
     * Full clones need no replica disk, so one OS entry is returned with only its minimum set; mid
     * and max stay null. Example: current size 3, requested 8 and a need of 108 GB per VM give 5 ×
     * 108 = 540 GB.
     */
    private List<DatastoreSpaceRequirementInfo> getDatastoreSpaceRequirementInfoForFullClone(
            final DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec, final String poolDn) {
        final int currentPoolSize = getCurrentSizeOfPoolOrFarm(poolDn);
        final int newPoolSize = getNewSizeOfPoolOrFarm(currentPoolSize, datastoreSpaceRequirementSpec.getPoolSize());

        final double datastoreRequirement = newPoolSize * getRequirementForFullClone(datastoreSpaceRequirementSpec);

        final DatastoreSpaceRequirementInfo datastoreSpaceRequirementInfo = prepareDatastoreSpaceRequirementInfo(
                StorageDiskType.OS, datastoreRequirement, null, null);

        return List.of(datastoreSpaceRequirementInfo);
    }

    /**
     * Fetches the cost factors for the spec's user assignment and vSAN flag, loads the template,
     * and then sizes a single clone.
     */
    private double getRequirementForFullClone(final DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec) {
        final VsanDatastoreCostInfo vsanDatastoreCostInfo = datastoreSpaceRequirementHelper
                .getVsanDatastoreCostInfoForFullClone(datastoreSpaceRequirementSpec.getVcenterId(),
                        datastoreSpaceRequirementSpec.getUserAssignment(), datastoreSpaceRequirementSpec.isUseVsan());
        final VMTemplateInfo vmTemplateInfo = getVmTemplateInfoById(datastoreSpaceRequirementSpec.getVcenterId(),
                datastoreSpaceRequirementSpec.getVmTemplateId());
        return getMinOSRequirementForVMTemplate(vmTemplateInfo, vsanDatastoreCostInfo);

    }

    /**
     * A not-found whose resource id matches the vCenter id, ignoring case, is rephrased as a
     * vCenter not-found. Any other not-found, such as a missing template, is rethrown as it is.
     */
    private VMTemplateInfo getVmTemplateInfoById(final String vcenterId, final String vmTemplateId) {
        try {
            return vmTemplateService.getVmTemplateInfoById(vcenterId, vmTemplateId);
        } catch (final EntityNotFoundException e) {
            if (vcenterId.equalsIgnoreCase(e.getResourceId())) {
                throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId);
            }
            throw e;
        }
    }

    /**
     * The need per VM in GB is memory plus the full-clone factor times disk. Example: 8192 MB of
     * memory, 53,687,091,200 bytes of disk and a factor of 2 give 8 + 2 × 50 = 108 GB.
     */
    private static double getMinOSRequirementForVMTemplate(final VMTemplateInfo vmTemplateInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo) {
        final double templateDiskSizeInGb = vmTemplateInfo.getDiskSizeInBytes() / 1073741824L;
        final double templateMemorySizeInGb = vmTemplateInfo.getMemoryMB() / 1024L;
        return templateMemorySizeInGb + (vsanDatastoreCostInfo.getFullCloneFactor() * templateDiskSizeInGb);
    }

    /**
     * Sizes an instant-clone pool or farm. OS and user disk estimates scale with the number of
     * machines still to add, while the replica cost depends only on whether the pool or farm is
     * new. Unless the spec asks for separate replica and OS disks, the replica cost is added to
     * the OS figures before the response is built, so that step must stay ahead of
     * prepareSpaceRequirementResponse.
     */
    private <T extends DatastoreSpaceRequirementSpec> List<DatastoreSpaceRequirementInfo>
            getDatastoreSpaceRequirementForInstantClone(final T datastoreSpaceRequirementSpec, final String poolOrFarmDn) {
        final VsanDatastoreCostInfo vsanDatastoreCostInfo = datastoreSpaceRequirementHelper
                .getVsanDatastoreCostInfoForInstantClone(datastoreSpaceRequirementSpec.getVcenterId(),
                        datastoreSpaceRequirementSpec.getUserAssignment(), datastoreSpaceRequirementSpec.isUseVsan());
        final BaseSnapshotInfo baseSnapshotInfo = getBaseSnapshotInfoById(datastoreSpaceRequirementSpec.getVcenterId(),
                datastoreSpaceRequirementSpec.getBaseVmId(), datastoreSpaceRequirementSpec.getBaseSnapshotId());
        final int currentSize = getCurrentSizeOfPoolOrFarm(poolOrFarmDn);

        final int newPoolSize = getNewSizeOfPoolOrFarm(currentSize, datastoreSpaceRequirementSpec.getPoolSize());

        // Only a V2 spec with a positive persistent disk size adds user disk space; otherwise all
        // user figures are zero. Example: 10240 MB gives 10 GB per machine, which is 100 GB for 10
        // new machines.
        double userDiskSizeInGB = 0;
        if (datastoreSpaceRequirementSpec instanceof final DatastoreSpaceRequirementSpecV2 datastoreSpaceRequirementSpecV2) {
            final double userDiskSize = datastoreSpaceRequirementSpecV2.getPersistentDiskSizeMb();
            if (userDiskSize > 0) {
                userDiskSizeInGB = userDiskSize / 1024;
            }
        }
        final double maxUserDiskSizeInGB = newPoolSize * userDiskSizeInGB;

        final DatastoreRequirement osRequirement = getOSRequirementForInstantClone(baseSnapshotInfo,
                vsanDatastoreCostInfo, newPoolSize, maxUserDiskSizeInGB);
        // Uses the current size, not the new one, because replicas are charged only when nothing
        // exists yet.
        final double costOfReplicas = getReplicaRequirementForInstantClone(baseSnapshotInfo, vsanDatastoreCostInfo,
                currentSize);
        if (!datastoreSpaceRequirementSpec.isUseSeparateReplicaAndOsDisk()) {
            addReplicaCostToOsCost(osRequirement, costOfReplicas);
        }

        return prepareSpaceRequirementResponse(datastoreSpaceRequirementSpec, osRequirement, costOfReplicas);
    }

    /**
     * Same rephrasing as for templates, with one more case: a not-found for the base VM id,
     * ignoring case, becomes a base VM not-found. Any other not-found, such as a missing snapshot,
     * is rethrown unchanged.
     */
    private BaseSnapshotInfo getBaseSnapshotInfoById(final String vcenterId, final String baseVmId,
            final String baseSnapshotId) {
        try {
            return baseSnapshotService.getBaseSnapshotInfoById(vcenterId, baseVmId, baseSnapshotId);
        } catch (final EntityNotFoundException e) {
            if (vcenterId.equalsIgnoreCase(e.getResourceId())) {
                throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId);
            } else if (baseVmId.equalsIgnoreCase(e.getResourceId())) {
                throw new EntityNotFoundException("external.base-vm.find.error", null, baseVmId);
            }
            throw e;
        }
    }

    /**
     * A null DN counts as an empty pool or farm, so it is sized in full and its replicas are
     * included.
     */
    private int getCurrentSizeOfPoolOrFarm(final String poolOrFarmDn) {
        if (poolOrFarmDn == null) {
            return 0;
        }
        return datastoreSpaceRequirementHelper.getCurrentSizeOfPoolOrFarm(poolOrFarmDn);
    }

    /**
     * Returns how many machines still have to be provisioned, and never less than zero. Example:
     * current 10 and desired 25 give 15; current 30 and desired 25 give 0; equal sizes give 0.
     */
    private static int getNewSizeOfPoolOrFarm(final int currentPoolOrFarmSize, final int desiredPoolOrFarmSize) {
        int newPoolOrFarmSize = desiredPoolOrFarmSize;
        if (currentPoolOrFarmSize > desiredPoolOrFarmSize) {
            newPoolOrFarmSize = 0;
        } else {
            newPoolOrFarmSize -= currentPoolOrFarmSize;
        }
        return newPoolOrFarmSize;
    }

    /**
     * Builds the min, mid and max estimates in GB for OS and user disks. Example with 10 new
     * machines, 4096 MB of memory, a 40960 MB disk, an OS factor of 1 and no full memory
     * reservation: min is 10 × 4 = 40, doubled to 80; mid is 10 × 0.5 × 40 = 200, plus 40 of swap
     * gives 240; max is 400 plus 40, which gives 440. With 100 GB of user disk and a user data
     * factor of 1, the user estimates are 20, 50 and 100.
     */
    private static DatastoreRequirement getOSRequirementForInstantClone(final BaseSnapshotInfo baseSnapshotInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo, final int newPoolOrFarmSize,
            final double maxUserDiskSizeInGB) {
        double minOS = newPoolOrFarmSize * getMinOSRequirementForBaseSnapshot(baseSnapshotInfo, vsanDatastoreCostInfo);
        double midOS = newPoolOrFarmSize * getMidOSRequirementForBaseSnapshot(baseSnapshotInfo, vsanDatastoreCostInfo);
        double maxOS = newPoolOrFarmSize * getMaxOSRequirementForBaseSnapshot(baseSnapshotInfo, vsanDatastoreCostInfo);
        // Without a full memory reservation, each machine needs swap space as large as its memory.
        // The mid and max estimates add it per machine, while the minimum is only multiplied by
        // SWAP_FILE_CONVERSION_FACTOR.
        if (!isMemoryReserved(baseSnapshotInfo)) {
            final double maxMemorySwapSizeInGB = newPoolOrFarmSize * (baseSnapshotInfo.getMemoryMB() / 1024L);
            minOS = SWAP_FILE_CONVERSION_FACTOR * minOS;
            midOS += maxMemorySwapSizeInGB;
            maxOS += maxMemorySwapSizeInGB;
        }

        final double minUser = MIN_UTILIZATION_FACTOR * maxUserDiskSizeInGB
                 * vsanDatastoreCostInfo.getUserDataFactor();
        final double midUser = MID_UTILIZATION_FACTOR * maxUserDiskSizeInGB
                 * vsanDatastoreCostInfo.getUserDataFactor();
        final double maxUser = maxUserDiskSizeInGB * vsanDatastoreCostInfo.getUserDataFactor();

        return prepareDatastoreRequirement(minOS, midOS, maxOS, minUser, midUser, maxUser);
    }

    /**
     * The minimum per machine is the base VM memory in GB times the OS factor; the disk size is
     * not used here.
     */
    private static double getMinOSRequirementForBaseSnapshot(final BaseSnapshotInfo baseSnapshotInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo) {
        final double baseVmMemorySizeInGB = baseSnapshotInfo.getMemoryMB() / 1024L;
        return baseVmMemorySizeInGB * vsanDatastoreCostInfo.getOsFactor();
    }

    /**
     * The mid estimate per machine assumes the OS disk is half used: a 40 GB disk with a factor of
     * 1 gives 20 GB.
     */
    private static double getMidOSRequirementForBaseSnapshot(final BaseSnapshotInfo baseSnapshotInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo) {
        final double baseVmDiskSizeInGB = baseSnapshotInfo.getDiskSizeMB() / 1024L;
        return MID_UTILIZATION_FACTOR * baseVmDiskSizeInGB * vsanDatastoreCostInfo.getOsFactor();
    }

    /**
     * The maximum per machine is the full base disk in GB times the OS factor.
     */
    private static double getMaxOSRequirementForBaseSnapshot(final BaseSnapshotInfo baseSnapshotInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo) {
        final double baseVmDiskSizeInGB = baseSnapshotInfo.getDiskSizeMB() / 1024L;
        return baseVmDiskSizeInGB * vsanDatastoreCostInfo.getOsFactor();
    }

    /**
     * Memory counts as reserved only when the reservation equals the configured memory exactly; a
     * partial reservation is treated the same as none.
     */
    private static boolean isMemoryReserved(final BaseSnapshotInfo baseSnapshotInfo) {
        return baseSnapshotInfo.getMemoryMB() == baseSnapshotInfo.getMemoryReservationMB();
    }

    /**
     * All six values are set; the callers pass primitive doubles, which are boxed here.
     */
    private static DatastoreRequirement prepareDatastoreRequirement(final Double minOS, final Double midOS,
            final Double maxOS, final Double minUser, final Double midUser, final Double maxUser) {
        final DatastoreRequirement datastoreRequirement = new DatastoreRequirement();
        datastoreRequirement.setMinOS(minOS);
        datastoreRequirement.setMidOS(midOS);
        datastoreRequirement.setMaxOS(maxOS);
        datastoreRequirement.setMinUser(minUser);
        datastoreRequirement.setMidUser(midUser);
        datastoreRequirement.setMaxUser(maxUser);
        return datastoreRequirement;
    }

    /**
     * An existing pool or farm already has its replicas, so only a new one, with size zero or
     * less, is charged for them.
     */
    private static double getReplicaRequirementForInstantClone(final BaseSnapshotInfo baseSnapshotInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo, final int currentSize) {
        if (isPoolOrFarmBeingCreated(currentSize)) {
            return getReplicaRequirementForBaseSnapshot(baseSnapshotInfo, vsanDatastoreCostInfo);
        }
        return 0;
    }

    private static boolean isPoolOrFarmBeingCreated(final int currentPoolOrFarmSize) {
        return currentPoolOrFarmSize <= 0;
    }

    /**
     * Example: a 20480 MB base disk with a replica factor of 1.5 costs 2 × 20 × 1.5 = 60 GB.
     */
    private static double getReplicaRequirementForBaseSnapshot(final BaseSnapshotInfo baseSnapshotInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo) {
        final double baseVmDiskSizeInGB = baseSnapshotInfo.getDiskSizeMB() / 1024L;
        return NUMBER_OF_REPLICA_DISKS * baseVmDiskSizeInGB * vsanDatastoreCostInfo.getReplicaFactor();
    }

    /**
     * Adds the same replica cost to all three OS figures when replicas share the OS datastore.
     * Example: min 80, mid 240 and max 440 plus a replica cost of 80 become 160, 320 and 520.
     */
    private static void addReplicaCostToOsCost(final DatastoreRequirement osRequirement, final double costOfReplicas) {
        osRequirement.setMinOS(osRequirement.getMinOS() + costOfReplicas);
        osRequirement.setMidOS(osRequirement.getMidOS() + costOfReplicas);
        osRequirement.setMaxOS(osRequirement.getMaxOS() + costOfReplicas);
    }

    /**
     * With separate disks, the list holds the OS entry followed by the replica entry; otherwise it
     * holds only the OS entry, which already includes the replica cost.
     */
    private static List<DatastoreSpaceRequirementInfo> prepareSpaceRequirementResponse(
            final DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec, final DatastoreRequirement osRequirement,
            final double costOfReplicas) {
        final DatastoreSpaceRequirementInfo osSpaceRequirement = getOSSpaceRequirement(osRequirement);
        final DatastoreSpaceRequirementInfo replicaSpaceRequirement = getReplicaSpaceRequirement(costOfReplicas);

        if (datastoreSpaceRequirementSpec.isUseSeparateReplicaAndOsDisk()) {
            return List.of(osSpaceRequirement, replicaSpaceRequirement);
        } else {
            return List.of(osSpaceRequirement);
        }
    }

    /**
     * Each reported OS figure includes the matching user disk figure, because user disks have no
     * entry of their own. Example: 80 + 20, 240 + 50 and 440 + 100 give 100, 290 and 540 GB.
     */
    private static DatastoreSpaceRequirementInfo getOSSpaceRequirement(final DatastoreRequirement datastoreRequirement) {
        return prepareDatastoreSpaceRequirementInfo(StorageDiskType.OS,
                datastoreRequirement.getMinOS() + datastoreRequirement.getMinUser(),
                datastoreRequirement.getMidOS() + datastoreRequirement.getMidUser(),
                datastoreRequirement.getMaxOS() + datastoreRequirement.getMaxUser());
    }

    /**
     * The replica entry carries one figure, in the minimum field, and leaves mid and max null; a
     * pool or farm that already exists reports 0.
     */
    private static DatastoreSpaceRequirementInfo getReplicaSpaceRequirement(final double costOfReplicas) {
        return prepareDatastoreSpaceRequirementInfo(StorageDiskType.REPLICA, costOfReplicas, null, null);
    }

    /**
     * All three sizes are in GB; a null size leaves that field unset.
     */
    private static DatastoreSpaceRequirementInfo prepareDatastoreSpaceRequirementInfo(
            final StorageDiskType storageDiskType, final Double minDiskSize, final Double midDiskSize,
            final Double maxDiskSize) {
        final DatastoreSpaceRequirementInfo datastoreSpaceRequirementInfo = new DatastoreSpaceRequirementInfo();
        datastoreSpaceRequirementInfo.setDiskType(storageDiskType);
        datastoreSpaceRequirementInfo.setMinSizeDiskGb(minDiskSize);
        datastoreSpaceRequirementInfo.setMidSizeDiskGb(midDiskSize);
        datastoreSpaceRequirementInfo.setMaxSizeDiskGb(maxDiskSize);
        return datastoreSpaceRequirementInfo;
    }

    /**
     * Returns the cost factors for a pool type with the vSAN flag always on; dedicated maps to
     * DEDICATED and anything else maps to FLOATING. Pool types other than full clone and instant
     * clone return null instead of throwing.
     */
    public VsanDatastoreCostInfo computeVsanCost(final String vcenterId, final Source poolType,
            final boolean isDedicated) {
        permissionHelper.enforceAtLeastOnePrivilege("external.datastore.compute.vsan.cost.permission.error",
                null, null, List.of(AdminPrivilege.VC_CONFIG_VIEW, AdminPrivilege.GLOBAL_CONFIG_VIEW));

        final UserAssignment userAssignment = isDedicated ? UserAssignment.DEDICATED : UserAssignment.FLOATING;

        if (poolType == Source.FULL_CLONE) {
            return datastoreSpaceRequirementHelper.getVsanDatastoreCostInfoForFullClone(vcenterId, userAssignment, true);
        }
        if (poolType == Source.INSTANT_CLONE) {
            return datastoreSpaceRequirementHelper.getVsanDatastoreCostInfoForInstantClone(vcenterId, userAssignment,
                                                                                            true);
        }

        return null;
    }

    /**
     * Applies the request's search filter when QueryContextHolder holds one, and sorts with the
     * comparator built from the request's sorting context in every case.
     */
    private List<DatastoreInfo> filterAndSort(final List<DatastoreInfo> datastoreInfos) {
        final Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();

        BaseFilter baseFilter = null;

        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }

        // This default filter accepts every datastore when the request carries no filter.
        Predicate<DatastoreInfo> filter = (final DatastoreInfo dsInfo) -> {
            return true;
        };
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }
        final Comparator<DatastoreInfo> sorter = sortingHelper
                .createComparator(QueryContextHolder.getSortingContextHolder());
        // Stream.toList returns an unmodifiable list, so callers cannot add entries to the result.
        return datastoreInfos.stream().filter(filter).sorted(sorter).toList();
    }
}
