/*
 * Answers two kinds of datastore requests for a vCenter: listing the datastores reachable from a
 * host or cluster, and estimating how many GB new full-clone or instant-clone machines will need.
 * Listing checks privileges, turns an optional pool or farm into its cn, finds the cached compute
 * resource and converts each datastore node into a DatastoreInfo, with per-datastore VM counts
 * when a pool or farm is given. Estimating checks privileges, validates the vCenter, resolves the
 * pool or farm dn and branches on the clone source. The only shared state is the injected
 * collaborators and static constants.
 */
package com.vmware.vdi.rest.external.service;

import static com.vmware.vdi.dal.AttrDefn.asList;

import com.vmware.vdi.adamwrapper.adam.AdamVCManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.exceptions.VCServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.VC;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.coreadmin.vccache.CachedComputeResource;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.external.entity.DatastoreRequirement;
import com.vmware.vdi.rest.external.helper.DatastoreSpaceRequirementHelper;
import com.vmware.vdi.rest.external.model.BaseSnapshotInfo;
import com.vmware.vdi.rest.external.model.DatastoreEnums.DatastoreDiskType;
import com.vmware.vdi.rest.external.model.DatastoreEnums.DatastoreFileSystemType;
import com.vmware.vdi.rest.external.model.DatastoreEnums.DatastoreIncompatibleReason;
import com.vmware.vdi.rest.external.model.DatastoreEnums.InventoryType;
import com.vmware.vdi.rest.external.model.DatastoreEnums.Source;
import com.vmware.vdi.rest.external.model.DatastoreEnums.StorageDiskType;
import com.vmware.vdi.rest.external.model.DatastoreEnums.UserAssignment;
import com.vmware.vdi.rest.external.model.DatastoreInfo;
import com.vmware.vdi.rest.external.model.DatastoreSpaceRequirementInfo;
import com.vmware.vdi.rest.external.model.DatastoreSpaceRequirementSpec;
import com.vmware.vdi.rest.external.model.DatastoreSpaceRequirementSpecV2;
import com.vmware.vdi.rest.external.model.VMTemplateInfo;
import com.vmware.vdi.rest.external.model.VsanDatastoreCostInfo;
import com.vmware.vdi.rest.external.util.VirtualCenterUtil;
import com.vmware.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.vmware.vdi.rest.inventory.util.FarmUtil;
import com.vmware.vdi.vcwrapper.IVirtualCenter;
import com.vmware.vdi.vcwrapper.InventoryDatastoreNode;
import com.vmware.vdi.vcwrapper.InventoryDatastoreNode.IncompatibleReason;
import com.vmware.vdi.vcwrapper.InventoryNode;
import com.vmware.vdi.vcwrapper.VcCachingManager;
import com.vmware.vdi.vcwrapper.VirtualCenter;
import com.vmware.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DatastoreService {

    /**
     * Scales both the mid OS estimate (half the base disk) and the mid user-disk estimate.
     */
    private static final double MID_UTILIZATION_FACTOR = 0.5;
    /**
     * Scales only the min user-disk estimate, to a fifth of the full persistent-disk total.
     */
    private static final double MIN_UTILIZATION_FACTOR = 0.2;
    /**
     * Multiplies the min OS estimate when the base VM's memory is not fully reserved.
     */
    private static final int SWAP_FILE_CONVERSION_FACTOR = 2;
    /**
     * Replica cost counts this many copies of the base VM disk.
     */
    private static final int NUMBER_OF_REPLICA_DISKS = 2;

    private static final Logger LOGGER = Logger.getLogger(DatastoreService.class);
    /**
     * Bytes per MB; getSizeInMB divides by this with integer division.
     */
    private static final long MB = 1024L * 1024L;
    /**
     * Built once when the class loads; a node reason that is not one of its eight keys comes back
     * from get as null in the translated list.
     */
    private static final Map<IncompatibleReason, DatastoreIncompatibleReason> INCOMPATIBLE_REASON_MAP =
                                                                     buildIncompatibleReasonMap();

    private final BaseSnapshotService baseSnapshotService;

    private final DatastoreSpaceRequirementHelper datastoreSpaceRequirementHelper;

    private final PermissionHelper permissionHelper;

    private final VDIContext vdiContext;

    private final VMTemplateService vmTemplateService;

    private final FarmUtil farmUtil;

    /**
     * Only logged at debug level, just before the host-or-cluster not-found exception.
     */
    private static final String MSG = "Requested host or cluster does not exist";

    @Autowired
    public DatastoreService(final BaseSnapshotService baseSnapshotService,
        final DatastoreSpaceRequirementHelper datastoreSpaceRequirementHelper,
        final PermissionHelper permissionHelper,
        final VDIContext vdiContext,
        final VMTemplateService vmTemplateService,
        final FarmUtil farmUtil) {

        this.baseSnapshotService = baseSnapshotService;
        this.vmTemplateService = vmTemplateService;
        this.datastoreSpaceRequirementHelper = datastoreSpaceRequirementHelper;
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
        this.farmUtil = farmUtil;
    }

    /**
     * Returns a list of datastore for a vcenter and host or cluster.
     */
    public List<DatastoreInfo> listDatastoresByHostOrCluster(final String vcenterId, final String hostOrClusterId) {
       // Privilege check on and no pool or farm, so every returned VM count is 0.
       return listDatastoresByHostOrCluster(vcenterId, hostOrClusterId, true);
    }

    /**
     * Returns a list of datastore for a vcenter and host or cluster.
     */
    public List<DatastoreInfo> listDatastoresByHostOrCluster(final String vcenterId, final String hostOrClusterId, boolean checkPrivilege) {
       // Passing false skips the view-privilege check; with no pool or farm every VM count is 0.
       return listDatastoresByHostOrCluster(vcenterId, hostOrClusterId, checkPrivilege, null, null);
    }

    /**
     * Lists datastores for a vcenter and host or cluster, with VM counts for the given pool or farm.
     */
    public List<DatastoreInfo> listDatastoresByHostOrCluster(final String vcenterId,
            final String hostOrClusterId, final InventoryType resourceType, final String resourceId) {
         // Privilege check on; resourceType and resourceId pick the pool or farm whose VMs are
         // counted per datastore.
         return listDatastoresByHostOrCluster(vcenterId, hostOrClusterId, true, resourceType, resourceId);
    }

    /**
     * A desktop pool is looked up by object GUID through the DesktopTracker singleton and its cn
     * returned, with EntityNotFoundException if absent. A farm is read as a partial object and its
     * object id returned. Any other type, including null, returns null, which the listing treats
     * as "no VM counts".
     */
    public String validateAndGetPoolCn(final InventoryType resourceType, final String resourceId) {
        String poolCn = null;
        if (InventoryType.DESKTOP_POOL.equals(resourceType)) {
            poolCn = DesktopTracker.getInstance().getPoolInformationByObjectGuid(resourceId).
                orElseThrow( () -> new EntityNotFoundException("inventory.desktop-pool.find.error", null, resourceId)).getCn();
        }
        if (InventoryType.FARM.equals(resourceType)) {
            // Only the farm-name attribute is requested; just the object id of the result is used.
            final DALObjectStore.DALPartialObject po = farmUtil.getFarmPO(resourceId, asList(FarmEntityDefinition.FARM_NAME));
            poolCn = po.getObjectId();
        }

        return poolCn;
    }

    private List<DatastoreInfo> listDatastoresByHostOrCluster(final String vcenterId,
           final String hostOrClusterId, boolean checkPrivilege, final InventoryType resourceType, final String resourceId) {
        if (checkPrivilege) {
              // The caller needs at least one of the two view privileges, not both.
              this.permissionHelper.enforceAtLeastOnePrivilege("external.datastore.read.permission.error",
                                  null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                                  AdminPrivilege.VC_CONFIG_VIEW));
        }

        // Resolved before any vCenter call, so an unknown pool fails with not-found before vCenter
        // work starts.
        final String poolId = validateAndGetPoolCn(resourceType, resourceId);

        final IVirtualCenter virtualCenter = new VirtualCenter();
        try {
            // The cn keys both the caching manager and the ADAM lookup below; an ADAM failure here
            // lands in the catch that reports the vCenter as not found.
            final String vcCn = VirtualCenterUtil.getCnFromVcGuid(this.vdiContext, vcenterId);
            final CachedComputeResource cachedCR =
                VcCachingManager.getInstance(vcCn).getComputeResource(hostOrClusterId);

            if (cachedCR == null) {
                // If CR is not found in cache, check cached VCs are still connected to VC
                // throw EntityNotFound exception
                virtualCenter.testVcConnection(this.vdiContext, vcCn);

                // testVcConnection runs first, so if it throws, that exception leaves instead of
                // the not-found below.
                LOGGER.debug(MSG);
                throw new EntityNotFoundException("external.host-or-cluster.find.error",
                    null, hostOrClusterId);
            }
            // The cached resource's full vCenter path limits the datastore list to that host or
            // cluster; the literal string is passed through unchanged.
            final VC vc = AdamVCManager.getInstance().getById(this.vdiContext, vcCn);
            final List<InventoryDatastoreNode> nodes = virtualCenter.getDatastoreList(vc,
                                         cachedCR.getFullVcPath(), "VIEW_COMPOSER");

            if (nodes == null || nodes.isEmpty()) {
                // Returning early also skips the VM-count query.
                return Collections.emptyList();
            }

            // Starts empty so that with no pool or farm every count falls back to 0; once filled,
            // its keys are the node ids sent to the query.
            Map<String, Integer> dsNameToTotalVmsMap = new HashMap<>();
            // Get number of VMs on each datastore
            if (poolId != null) {
                // Node ids are collected in list order and sent in one query.
                final List<String> dsRefIdsList = nodes.stream().map(InventoryNode::getId).collect(Collectors.toList());
                dsNameToTotalVmsMap = virtualCenter.getVMsOnDatastores(this.vdiContext, poolId, dsRefIdsList, vcCn);
            }

            final List<DatastoreInfo> infos = new ArrayList<>();
            for (final InventoryDatastoreNode node : nodes) {
                // An empty map means either no pool or farm was given or the query returned
                // nothing; both give 0. Otherwise the count is read by the node id.
                final int vmCount =
                    dsNameToTotalVmsMap.isEmpty() ? 0 : dsNameToTotalVmsMap.get(node.getId());
                infos.add(buildDatastoreInfo(node, vcenterId, hostOrClusterId, vcCn, vmCount));
            }
            return infos;
        } catch (final ADAMServerException e) {
            // ADAM errors are reported as the vCenter not being found, keeping the original cause;
            // vCenter errors become an unexpected-server error.
            LOGGER.error("Unable to prepare Virtual Center Information.", e);
            throw new EntityNotFoundException("external.virtual-center.find.error",
                null, vcenterId, e);
        } catch (final VCServerException | VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.datastore.read.unexpected.error",
                null, e);
        }
    }

    /**
     * The id comes from the managed object reference value, and the datacenter id is derived from
     * the node path within this vCenter. Capacity and free space are converted from bytes to whole
     * MB. numberOfVms is taken as given from the caller's count map.
     */
    private static DatastoreInfo buildDatastoreInfo(
                                                    final InventoryDatastoreNode node,
                                                    final String vcenterId,
                                                    final String hostOrClusterId,
                                                    final String vcCn,
                                                    final int numberOfVms) {
        final DatastoreInfo info = new DatastoreInfo();
        info.setId(node.getMor().getValue());
        info.setName(node.getName());
        info.setPath(node.getPath());
        info.setVcenterId(vcenterId);
        info.setDatacenterId(VirtualCenterUtil.getDatacenterMoidBySubpath(vcCn, node.getPath()));
        info.setHostOrClusterId(hostOrClusterId);
        info.setDiskType(DatastoreDiskType.getValueOf(node.getVmfsSSDType().toString()));
        // The file type is upper-cased before the enum lookup, so its case in the node does not
        // matter.
        info.setFileSystemType(DatastoreFileSystemType.getValueOf(node.getFileType().toUpperCase()));
        // An empty VMFS version is reported as null
        final String vmfsMajorVersion = node.getVmfsMajorVersion();
        info.setVmfsMajorVersion(StringUtils.isEmpty(vmfsMajorVersion) ? null : vmfsMajorVersion);
        // A datastore counts as local exactly when the node does not report multi-host access.
        info.setLocalDatastore(!node.isMultiHostAccess());
        info.setCapacityMB(getSizeInMB(node.getCapacity()));
        info.setFreeSpaceMB(getSizeInMB(node.getFreeSpace()));
        info.setIncompatibleReasons(getIncompatibleReasons(node));
        info.setNumberOfVMs(numberOfVms);
        return info;
    }

    /**
     * Integer division truncates: 5,000,000 bytes / 1,048,576 is 4.77, returned as 4.
     */
    private static long getSizeInMB(final long bytes) {
        return bytes / MB;
    }

    /**
     * A null reason list becomes an empty list; otherwise each reason is translated through
     * INCOMPATIBLE_REASON_MAP, keeping its order.
     */
    private static List<DatastoreIncompatibleReason> getIncompatibleReasons(final InventoryDatastoreNode node) {
        final List<IncompatibleReason> incompatibleReasons = node.getIncompatibleReasons();
        if (incompatibleReasons == null) {
            return Collections.emptyList();
        }

        return incompatibleReasons.stream()
                       .map(INCOMPATIBLE_REASON_MAP::get)
                       .collect(Collectors.toList());
    }

    /**
     * Map.of yields an unmodifiable map and throws on a duplicate key, so adding a pair that
     * repeats a key would fail class initialization.
     */
    private static Map<IncompatibleReason, DatastoreIncompatibleReason> buildIncompatibleReasonMap() {
        return Map.of(
                IncompatibleReason.NOT_ACCESSIBLE_TO_HOSTS,
                DatastoreIncompatibleReason.INACCESSIBLE_TO_SOME_HOSTS,
                IncompatibleReason.VMFS6_TOO_MANY_HOSTS64,
                DatastoreIncompatibleReason.VMFS6_AND_MORE_THAN_64_HOSTS,
                IncompatibleReason.VMFS5_TOO_MANY_HOSTS32,
                DatastoreIncompatibleReason.VMFS5_AND_MORE_THAN_32_HOSTS,
                IncompatibleReason.NO_VMFS5_TOO_MANY_HOSTS8,
                DatastoreIncompatibleReason.NOT_VMFS5_AND_MORE_THAN_8_HOSTS,
                IncompatibleReason.ESX65_TOO_MANY_HOSTS64,
                DatastoreIncompatibleReason.ESX65_AND_MORE_THAN_64_HOSTS,
                IncompatibleReason.ESX51_TOO_MANY_HOSTS32,
                DatastoreIncompatibleReason.ESX51_AND_MORE_THAN_32_HOSTS,
                IncompatibleReason.NO_ESX51_TOO_MANY_HOSTS8,
                DatastoreIncompatibleReason.NOT_ESX51_AND_MORE_THAN_8_HOSTS,
                IncompatibleReason.NOT_NATIVE_SNAPSHOT_COMPATIBLE,
                DatastoreIncompatibleReason.INCOMPATIBLE_NATIVE_SNAPSHOTS);
    }

    /**
     * Needs VC_CONFIG_VIEW, then validates the vCenter, resolves the pool or farm dn and
     * dispatches on the source; any other source returns an empty list. The generic type lets a V2
     * spec reach the instant-clone path unchanged, where its persistent-disk size is read.
     */
    public <T extends DatastoreSpaceRequirementSpec> List<DatastoreSpaceRequirementInfo>
                                          validateAndComputeSpaceRequirements(final T datastoreSpaceRequirementSpec) {

        this.permissionHelper.enforcePrivileges(
              "external.datastore.space.requirement.compute.permission.error",
              null,
              List.of(AdminPrivilege.VC_CONFIG_VIEW));

        // Runs before the helper calls, so an unknown vCenter is reported as a vCenter not-found
        // first.
        validateVcenterId(datastoreSpaceRequirementSpec);

        // Get pool dn to get sizes of desktops in pool
        final String desktopPoolOrFarmDn = getDesktopPoolOrFarmDn(datastoreSpaceRequirementSpec);

        if (Source.FULL_CLONE == datastoreSpaceRequirementSpec.getSource()) {
            return getDatastoreSpaceRequirementInfoForFullClone(datastoreSpaceRequirementSpec, desktopPoolOrFarmDn);
        } else if (Source.INSTANT_CLONE == datastoreSpaceRequirementSpec.getSource()) {
            return getDatastoreSpaceRequirementForInstantClone(datastoreSpaceRequirementSpec, desktopPoolOrFarmDn);
        }

        return Collections.emptyList();
    }

    /**
     * Same entry point as the V2 variant; a plain spec carries no persistent-disk size, so
     * instant-clone user-disk estimates come out 0.
     */
    public List<DatastoreSpaceRequirementInfo> computeSpaceRequirements(
                                  final DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpecV2) {
        return validateAndComputeSpaceRequirements(datastoreSpaceRequirementSpecV2);
    }

    /**
     * The V2 spec adds a persistent-disk size, used only on the instant-clone path.
     */
    public List<DatastoreSpaceRequirementInfo> computeSpaceRequirementsV2(
                                  final DatastoreSpaceRequirementSpecV2 datastoreSpaceRequirementSpecV2) {

      return validateAndComputeSpaceRequirements(datastoreSpaceRequirementSpecV2);
    }

    /**
     * The resolved cn is discarded; this only proves the GUID resolves. Not-found is rethrown with
     * the vCenter message key, and an ADAM error is logged at trace and turned into an unexpected
     * error without its cause.
     */
    private void validateVcenterId(final DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec) {
        try {
            VirtualCenterUtil.getCnFromVcGuid(this.vdiContext, datastoreSpaceRequirementSpec.getVcenterId());
        } catch (final EntityNotFoundException e) {
            throw new EntityNotFoundException("external.virtual-center.find.error",
                                    null, datastoreSpaceRequirementSpec.getVcenterId());
        } catch (final ADAMServerException e) {
            LOGGER.trace(e);
            throw new UnexpectedServerException("external.datastore.requirement.compute.unexpected.error",
                                    (Object[]) null);
        }
    }

    /**
     * A null result means no existing pool or farm, which later counts as current size 0.
     */
    private String getDesktopPoolOrFarmDn(final DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec) {
        return this.datastoreSpaceRequirementHelper
                             .getPoolOrFarmDn(datastoreSpaceRequirementSpec.getId(),
                                              datastoreSpaceRequirementSpec.getType(),
                                              datastoreSpaceRequirementSpec.getSource());
    }

    /**
     * Returns one OS entry holding only a min size; mid and max stay null. Example: desired 10,
     * current 4, so 6 new machines; at 84 GB each the min is 504 GB.
     */
    private List<DatastoreSpaceRequirementInfo> getDatastoreSpaceRequirementInfoForFullClone(
                                              final DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec,
                                              final String poolDn) {

        final int currentPoolSize = getCurrentSizeOfPoolOrFarm(poolDn);
        final int newPoolSize = getNewSizeOfPoolOrFarm(currentPoolSize,
                                                       datastoreSpaceRequirementSpec.getPoolSize());

        final double datastoreRequirement = newPoolSize * getRequirementForFullClone(datastoreSpaceRequirementSpec);
        final DatastoreSpaceRequirementInfo datastoreSpaceRequirementInfo = prepareDatastoreSpaceRequirementInfo(
            StorageDiskType.OS,
            datastoreRequirement,
            null,
            null);
        return List.of(datastoreSpaceRequirementInfo);
    }

    /**
     * Cost factors come from the helper using the vCenter, user assignment and vSAN flag; the
     * template is looked up by id to get its disk and memory sizes.
     */
    private double getRequirementForFullClone(final DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec) {
        final VsanDatastoreCostInfo vsanDatastoreCostInfo = this.datastoreSpaceRequirementHelper
                                                                                 .getVsanDatastoreCostInfoForFullClone(
                                                                                       datastoreSpaceRequirementSpec.getVcenterId(),
                                                                                       datastoreSpaceRequirementSpec.getUserAssignment(),
                                                                                       datastoreSpaceRequirementSpec.isUseVsan());
        final VMTemplateInfo vmTemplateInfo = getVmTemplateInfoById(datastoreSpaceRequirementSpec.getVcenterId(), datastoreSpaceRequirementSpec.getVmTemplateId());
        return getMinOSRequirementForVMTemplate(vmTemplateInfo, vsanDatastoreCostInfo);
    }

    /**
     * A not-found whose resource id equals the vCenter id, ignoring case, is reported as the
     * vCenter not being found; any other not-found is rethrown unchanged.
     */
    private VMTemplateInfo getVmTemplateInfoById(final String vcenterId, final String vmTemplateId) {
        try {
            return this.vmTemplateService.getVmTemplateInfoById(vcenterId, vmTemplateId);
        } catch (EntityNotFoundException entityNotFoundException) {
            if (vcenterId.equalsIgnoreCase(entityNotFoundException.getResourceId())) {
                throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId);
            } else {
                throw entityNotFoundException;
            }
        }
    }

    /**
     * Memory counts once and disk is scaled by the full-clone factor. Example: 40 GB disk, 4096 MB
     * memory, factor 2 gives 4 + 2 × 40 = 84 GB per machine.
     */
    private static double getMinOSRequirementForVMTemplate(final VMTemplateInfo vmTemplateInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo) {
        final double templateDiskSizeInGb = vmTemplateInfo.getDiskSizeInBytes() / (1024 * 1024 * 1024);
        final double templateMemorySizeInGb = vmTemplateInfo.getMemoryMB() / 1024;
        return  templateMemorySizeInGb + vsanDatastoreCostInfo.getFullCloneFactor() * templateDiskSizeInGb;
     }

    /**
     * Combines vSAN factors, base snapshot sizes and the number of new machines into OS and user
     * ranges, plus a replica cost charged only when the pool or farm is new. Without separate
     * replica disks, the replica cost is folded into every OS bound and only the OS entry is
     * returned.
     */
    private <T extends DatastoreSpaceRequirementSpec> List<DatastoreSpaceRequirementInfo>
                            getDatastoreSpaceRequirementForInstantClone(final T datastoreSpaceRequirementSpec,
                                                        final String poolOrFarmDn) {
        final VsanDatastoreCostInfo vsanDatastoreCostInfo = this.datastoreSpaceRequirementHelper
                                                                               .getVsanDatastoreCostInfoForInstantClone(
                                                                                 datastoreSpaceRequirementSpec.getVcenterId(),
                                                                                 datastoreSpaceRequirementSpec.getUserAssignment(),
                                                                                 datastoreSpaceRequirementSpec.isUseVsan());

        final BaseSnapshotInfo baseSnapshotInfo =
                                getBaseSnapshotInfoById(datastoreSpaceRequirementSpec.getVcenterId(),
                                                        datastoreSpaceRequirementSpec.getBaseVmId(),
                                                        datastoreSpaceRequirementSpec.getBaseSnapshotId());

        final int currentSize = getCurrentSizeOfPoolOrFarm(poolOrFarmDn);
        final int newPoolSize = getNewSizeOfPoolOrFarm(currentSize, datastoreSpaceRequirementSpec.getPoolSize());

        // Stays 0 unless the spec is V2 with a positive persistent-disk size, so the user bounds
        // are then all 0.
        double userDiskSizeInGB = 0;
        if (datastoreSpaceRequirementSpec instanceof DatastoreSpaceRequirementSpecV2) {
            final DatastoreSpaceRequirementSpecV2 datastoreSpaceRequirementSpecV2 =
                                    (DatastoreSpaceRequirementSpecV2) datastoreSpaceRequirementSpec;
            final double userDiskSize = datastoreSpaceRequirementSpecV2.getPersistentDiskSizeMb();
            if (userDiskSize > 0) {
                // Floating division: 10240 MB gives 10.0 GB.
                userDiskSizeInGB = userDiskSize / 1024d;
            }
        }
        // Total persistent-disk space for the new machines only: 6 new × 10 GB = 60 GB.
        final double maxUserDiskSizeInGB = newPoolSize * userDiskSizeInGB;

        final DatastoreRequirement osRequirement = getOSRequirementForInstantClone(baseSnapshotInfo,
                                                                         vsanDatastoreCostInfo,
                                                                         newPoolSize,
                                                                         maxUserDiskSizeInGB);

        // Uses the current size, not the new size, to decide whether replicas are charged.
        final double costOfReplicas = getReplicaRequirementForInstantClone(baseSnapshotInfo,
                                                                           vsanDatastoreCostInfo,
                                                                           currentSize);

        // use separate replica disk is False
        if (!datastoreSpaceRequirementSpec.isUseSeparateReplicaAndOsDisk()) {
            // Mutates osRequirement in place, so the OS entry built below already includes the
            // replicas.
            addReplicaCostToOsCost(osRequirement, costOfReplicas);
        }
        return prepareSpaceRequirementResponse(datastoreSpaceRequirementSpec,
                                               osRequirement,
                                               costOfReplicas);
    }

    /**
     * Same translation as for templates, plus a not-found on the base VM id is reported with the
     * base-VM message key. The vCenter id is compared first, so it wins if both ids match.
     */
    private BaseSnapshotInfo getBaseSnapshotInfoById(final String vcenterId, final String baseVmId,
            final String baseSnapshotId) {
        try {
            return this.baseSnapshotService.getBaseSnapshotInfoById(vcenterId, baseVmId, baseSnapshotId);
        } catch (EntityNotFoundException entityNotFoundException) {
            if (vcenterId.equalsIgnoreCase(entityNotFoundException.getResourceId())) {
                throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId);
            } else if (baseVmId.equalsIgnoreCase(entityNotFoundException.getResourceId())) {
                throw new EntityNotFoundException("external.base-vm.find.error", null, baseVmId);
            } else {
                throw entityNotFoundException;
            }
        }
    }

    /**
     * A null dn returns 0 without calling the helper.
     */
    private int getCurrentSizeOfPoolOrFarm(String poolOrFarmDn) {
        if (poolOrFarmDn == null) {
            return 0;
        }
        return this.datastoreSpaceRequirementHelper.getCurrentSizeOfPoolOrFarm(poolOrFarmDn);
    }

    /**
     * Number of machines still to add, never negative. Examples: current 4, desired 10 gives 6;
     * current 5, desired 3 gives 0; current 5, desired 5 gives 0.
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
     * Per machine: min is memory × osFactor, mid is half the disk × osFactor, max is the disk ×
     * osFactor, each multiplied by the new count. Without full memory reservation, min is doubled
     * and a swap term is added to mid and max. Example: 10 new, 4096 MB memory unreserved, 40960
     * MB disk, factor 1: min 40→80, mid 200+40=240, max 400+40=440.
     */
    private static DatastoreRequirement getOSRequirementForInstantClone(
            final BaseSnapshotInfo baseSnapshotInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo,
            final int newPoolOrFarmSize,
            final double maxUserDiskSizeInGB) {

        double minOS = newPoolOrFarmSize * getMinOSRequirementForBaseSnapshot(baseSnapshotInfo, vsanDatastoreCostInfo);
        double midOS = newPoolOrFarmSize * getMidOSRequirementForBaseSnapshot(baseSnapshotInfo, vsanDatastoreCostInfo);
        double maxOS = newPoolOrFarmSize * getMaxOSRequirementForBaseSnapshot(baseSnapshotInfo, vsanDatastoreCostInfo);

        if (!isMemoryReserved(baseSnapshotInfo)) {
            final double maxMemorySwapSizeInGB =
                    newPoolOrFarmSize * (baseSnapshotInfo.getMemoryMB() / 1024);
            minOS = SWAP_FILE_CONVERSION_FACTOR * minOS;
            midOS = midOS + maxMemorySwapSizeInGB;
            maxOS = maxOS + maxMemorySwapSizeInGB;
        }

        // User ranges are 20%, 50% and 100% of the persistent-disk total times the user-data
        // factor: 100 GB and factor 1 give 20, 50 and 100.
        final double minUser = MIN_UTILIZATION_FACTOR * maxUserDiskSizeInGB * vsanDatastoreCostInfo.getUserDataFactor();
        final double midUser = MID_UTILIZATION_FACTOR * maxUserDiskSizeInGB * vsanDatastoreCostInfo.getUserDataFactor();
        final double maxUser = maxUserDiskSizeInGB * vsanDatastoreCostInfo.getUserDataFactor();

        return prepareDatastoreRequirement(minOS, midOS, maxOS, minUser, midUser, maxUser);
    }

    private static double getMinOSRequirementForBaseSnapshot(
            final BaseSnapshotInfo baseSnapshotInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo) {
        final double baseVmMemorySizeInGB = baseSnapshotInfo.getMemoryMB() / 1024;
        return baseVmMemorySizeInGB * vsanDatastoreCostInfo.getOsFactor();
    }

    private static double getMidOSRequirementForBaseSnapshot(
            final BaseSnapshotInfo baseSnapshotInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo) {
        final double baseVmDiskSizeInGB = baseSnapshotInfo.getDiskSizeMB() / 1024;
        return MID_UTILIZATION_FACTOR * baseVmDiskSizeInGB * vsanDatastoreCostInfo.getOsFactor();
    }

    private static double getMaxOSRequirementForBaseSnapshot(
            final BaseSnapshotInfo baseSnapshotInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo) {
        final double baseVmDiskSizeInGB = baseSnapshotInfo.getDiskSizeMB() / 1024;
        return baseVmDiskSizeInGB * vsanDatastoreCostInfo.getOsFactor();
    }

    /**
     * Only a reservation equal to the full memory counts as reserved; a partial reservation is
     * treated as none.
     */
    private static boolean isMemoryReserved(final BaseSnapshotInfo baseSnapshotInfo) {
        return baseSnapshotInfo.getMemoryMB() == baseSnapshotInfo.getMemoryReservationMB();
    }

    private static DatastoreRequirement prepareDatastoreRequirement(
            final Double minOS,
            final Double midOS,
            final Double maxOS,
            final Double minUser,
            final Double midUser,
            final Double maxUser) {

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
     * Replicas are charged only when the current size is 0 or less; growing an existing pool or
     * farm returns 0.
     */
    private static double getReplicaRequirementForInstantClone(
            final BaseSnapshotInfo baseSnapshotInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo,
            final int currentSize) {
        if (isPoolOrFarmBeingCreated(currentSize)) {
            return getReplicaRequirementForBaseSnapshot(baseSnapshotInfo, vsanDatastoreCostInfo);
        }
        return 0;
    }

    private static boolean isPoolOrFarmBeingCreated(final int currentPoolOrFarmSize) {
        return currentPoolOrFarmSize <= 0;
    }

    /**
     * Two copies of the base disk scaled by the replica factor: a 40 GB disk with factor 1 gives
     * 80 GB.
     */
    private static double getReplicaRequirementForBaseSnapshot(final BaseSnapshotInfo baseSnapshotInfo,
            final VsanDatastoreCostInfo vsanDatastoreCostInfo) {
        final double baseVmDiskSizeInGB = baseSnapshotInfo.getDiskSizeMB() / 1024;
        return NUMBER_OF_REPLICA_DISKS * baseVmDiskSizeInGB * vsanDatastoreCostInfo.getReplicaFactor();
    }

    /**
     * The same replica cost is added to each of the min, mid and max OS bounds.
     */
    private static void addReplicaCostToOsCost(final DatastoreRequirement osRequirement, final double costOfReplicas) {
        osRequirement.setMinOS(osRequirement.getMinOS() + costOfReplicas);
        osRequirement.setMidOS(osRequirement.getMidOS() + costOfReplicas);
        osRequirement.setMaxOS(osRequirement.getMaxOS() + costOfReplicas);
    }

    /**
     * The replica entry is built every time but returned only when separate replica and OS disks
     * are requested, as the second element after the OS entry.
     */
    private static List<DatastoreSpaceRequirementInfo> prepareSpaceRequirementResponse(
               final DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec,
               final DatastoreRequirement osRequirement,
               final double costOfReplicas) {

        final DatastoreSpaceRequirementInfo osSpaceRequirement = getOSSpaceRequirement(osRequirement);
        final DatastoreSpaceRequirementInfo replicaSpaceRequirement = getReplicaSpaceRequirement(costOfReplicas);

        // use separate replica disk is True
        if (datastoreSpaceRequirementSpec.isUseSeparateReplicaAndOsDisk()) {
            return List.of(osSpaceRequirement, replicaSpaceRequirement);
        } else {
            return List.of(osSpaceRequirement);
        }
    }

    /**
     * Adds the OS and user bounds level by level; continuing the example: 80+20=100, 240+50=290,
     * 440+100=540 GB.
     */
    private static DatastoreSpaceRequirementInfo getOSSpaceRequirement(final DatastoreRequirement datastoreRequirement) {
        return prepareDatastoreSpaceRequirementInfo(
                StorageDiskType.OS,
                datastoreRequirement.getMinOS() + datastoreRequirement.getMinUser(),
                datastoreRequirement.getMidOS() + datastoreRequirement.getMidUser(),
                datastoreRequirement.getMaxOS() + datastoreRequirement.getMaxUser());
    }

    /**
     * Only the min size is set for replicas; mid and max stay null.
     */
    private static DatastoreSpaceRequirementInfo getReplicaSpaceRequirement(final double costOfReplicas) {
        return prepareDatastoreSpaceRequirementInfo(StorageDiskType.REPLICA, costOfReplicas, null, null);
    }

    private static DatastoreSpaceRequirementInfo prepareDatastoreSpaceRequirementInfo(final StorageDiskType storageDiskType,
            final Double minDiskSize, final Double midDiskSize, final Double maxDiskSize) {
        final DatastoreSpaceRequirementInfo datastoreSpaceRequirementInfo = new DatastoreSpaceRequirementInfo();
        datastoreSpaceRequirementInfo.setDiskType(storageDiskType);
        datastoreSpaceRequirementInfo.setMinSizeDiskGb(minDiskSize);
        datastoreSpaceRequirementInfo.setMidSizeDiskGb(midDiskSize);
        datastoreSpaceRequirementInfo.setMaxSizeDiskGb(maxDiskSize);
        return datastoreSpaceRequirementInfo;
    }

    /**
     * Needs either view privilege. isDedicated picks DEDICATED, otherwise FLOATING, and the vSAN
     * flag is always true here. Sources other than full and instant clone return null.
     */
    public VsanDatastoreCostInfo computeVsanCost(
              final String vcenterId, final Source poolType, final boolean isDedicated) {

        this.permissionHelper.enforceAtLeastOnePrivilege("external.datastore.compute.vsan.cost.permission.error",
                    null, null, List.of(AdminPrivilege.VC_CONFIG_VIEW, AdminPrivilege.GLOBAL_CONFIG_VIEW));

        final UserAssignment userAssignment =
                          isDedicated ? UserAssignment.DEDICATED : UserAssignment.FLOATING;

        if (poolType == Source.FULL_CLONE) {
            return this.datastoreSpaceRequirementHelper.getVsanDatastoreCostInfoForFullClone(vcenterId, userAssignment, true);
        } else if (poolType == Source.INSTANT_CLONE) {
            return this.datastoreSpaceRequirementHelper.getVsanDatastoreCostInfoForInstantClone(vcenterId, userAssignment, true);
        }

        return null;
    }
}
