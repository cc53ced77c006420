/*
 * Prepares desktop pool create and update requests before they are stored: it turns client ids for
 * the base snapshot, datastores or datastore clusters, VM template and NICs into the paths,
 * numeric snapshot ids, vGPU profiles and names the directory entries need, and fills defaults for
 * fields the client left null. Other methods copy derived or fixed values onto the server and
 * entitlement DALPartialObjects (serverPo, appPo) passed in, without calling write on them.
 * Lookups go through the injected inventory services and VirtualCenterUtil, and failures surface
 * as REST exceptions carrying message keys. For instant clone updates it compares old and new
 * cluster and datastores to record what must be unprimed, and two recovery methods write machine
 * entries directly through the stored VM object store. Methods that resolve paths must run before
 * the methods that copy those paths onto entries.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.SVIDataStoreSpec;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfo;
import com.solbevo.vdi.rest.external.model.DatastoreClusterInfo;
import com.solbevo.vdi.rest.external.model.DatastoreInfo;
import com.solbevo.vdi.rest.external.model.NetworkInterfaceCardInfo;
import com.solbevo.vdi.rest.external.model.VMTemplateInfo;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums;
import com.solbevo.vdi.rest.external.service.BaseSnapshotService;
import com.solbevo.vdi.rest.external.service.DatastoreClusterService;
import com.solbevo.vdi.rest.external.service.DatastoreService;
import com.solbevo.vdi.rest.external.service.NetworkInterfaceCardService;
import com.solbevo.vdi.rest.external.service.VMTemplateService;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV6;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton bean whose only state is the injected services and the VM object store fixed at
 * construction; every per-request value lives in the specs and partial objects passed into each
 * method.
 */
@Component
public class DesktopPoolInitHelper {

    private static final Logger LOGGER = Logger.getLogger(DesktopPoolInitHelper.class);

    private final VDIContext vdiContext;

    private final BaseSnapshotService baseSnapshotService;

    private final DatastoreService datastoreService;

    private final DatastoreClusterService datastoreClusterService;

    private final VMTemplateService vmTemplateService;

    private final NetworkInterfaceCardService nicService;

    private final DesktopPoolMachineHelper desktopPoolMachineHelper;

    /**
     * Store for machine entries, taken once from VM_UPDATE_LDAP_ENTITY; both recovery methods
     * filter and write through it.
     */
    private final DALObjectStore vmObjectStore;

    /**
     * Joins the resolved datastore path and the archive folder path into one
     * PROACTIVE_DATA_COLLECTION_TARGET value.
     */
    private final String DATASTORE_FOLDERPATH_SEPARATOR = "=|=";

    @Autowired
    public DesktopPoolInitHelper(VDIContext vdiContext, BaseSnapshotService baseSnapshotService, @Lazy DatastoreService datastoreService,
                                 VMTemplateService vmTemplateService, DesktopPoolMachineHelper desktopPoolMachineHelper,
                                 NetworkInterfaceCardService nicService, DatastoreClusterService datastoreClusterService,
                                 DefaultDALContext defaultDALContext) {
        this.vdiContext = vdiContext;
        this.baseSnapshotService = baseSnapshotService;
        this.datastoreService = datastoreService;
        this.datastoreClusterService = datastoreClusterService;
        this.vmTemplateService = vmTemplateService;
        this.desktopPoolMachineHelper = desktopPoolMachineHelper;
        this.nicService = nicService;
        this.vmObjectStore = MachineEntityDefinition.VM_UPDATE_LDAP_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * Needs vcenterId, parentVmId and baseSnapshotId on the provisioning settings, and writes back
     * both the numeric snapshot id and the snapshot path.
     */
    public <C extends DesktopPoolCreateSpec> void setSnapshotIdAndPath(C desktopPoolCreateSpec) {
        // The path is resolved first, so a snapshot not listed under the parent VM is not found.
        // For create specs, this call also fills in a missing vGPU profile from the snapshot as a
        // side effect.
        String snapshotPath = getSnapshotPath(desktopPoolCreateSpec);
        // The numeric id comes from VirtualCenterUtil using the same three ids; both lookups must
        // succeed before either setter runs, so a failure leaves the spec unchanged apart from the
        // vGPU fill.
        Integer snapshotId = getSnapshotId(desktopPoolCreateSpec.getVcenterId(),
                desktopPoolCreateSpec.getProvisioningSettings().getParentVmId(),
                desktopPoolCreateSpec.getProvisioningSettings().getBaseSnapshotId());

        desktopPoolCreateSpec.getProvisioningSettings().setSnapshotId(snapshotId);
        desktopPoolCreateSpec.getProvisioningSettings().setBaseSnapshotPath(snapshotPath);
    }

    /**
     * Same as the create variant, except that the vGPU profile is never filled in, because the
     * update form of getSnapshotPath does not call setVgpuGridProfile.
     */
    public <U extends DesktopPoolUpdateSpec> void setSnapshotIdAndPath(U desktopPoolUpdateSpec) {
        String snapshotPath = getSnapshotPath(desktopPoolUpdateSpec);
        Integer snapshotId = getSnapshotId(desktopPoolUpdateSpec.getVcenterId(),
                desktopPoolUpdateSpec.getProvisioningSettings().getParentVmId(),
                desktopPoolUpdateSpec.getProvisioningSettings().getBaseSnapshotId());

        desktopPoolUpdateSpec.getProvisioningSettings().setSnapshotId(snapshotId);
        desktopPoolUpdateSpec.getProvisioningSettings().setBaseSnapshotPath(snapshotPath);
    }

    /**
     * A null id from VirtualCenterUtil becomes UnexpectedServerException keyed on
     * base_snapshot_id, so callers never get null back.
     */
    private Integer getSnapshotId(String vcenterId, String parentVmId, String baseSnapshotId) {
        Integer snapshotId = VirtualCenterUtil.getSnapshotId(this.vdiContext, vcenterId, parentVmId, baseSnapshotId);
        if (snapshotId == null) {
            throw new UnexpectedServerException("inventory.base_snapshot_id.path.unexpected.error", new Object[]{ "base_snapshot_id" });
        }
        return snapshotId;
    }

    /**
     * Replaces each datastore id in the storage settings with its path. If any single entry is
     * flagged sdrsCluster, the whole list and the replica disk id are looked up among datastore
     * clusters instead of datastores. Ids missing from the listing get a null path rather than an
     * error: ids [ds-1, ds-9] with only ds-1 listed give paths [path of ds-1, null].
     */
    public <C extends DesktopPoolCreateSpec> void setDatastorePathsInCreateSpec(C desktopPoolCreateSpec) {

        String vcId = desktopPoolCreateSpec.getVcenterId();
        String hostOrClusterId = desktopPoolCreateSpec.getProvisioningSettings().getHostOrClusterId();
        DesktopPoolCreateSpec.DesktopPoolStorageSettings storageSettings = desktopPoolCreateSpec.getStorageSettings();
        List<DesktopPoolCreateSpec.DesktopPoolDatastoreSettings> datastoreList = storageSettings.getDatastores();

        // Boolean.TRUE.equals treats a null flag as false, so entries with the flag unset never
        // switch the lookup to clusters.
        boolean sdrsClusterEnabled = datastoreList.stream().anyMatch(datastoreSettings -> Boolean.TRUE.equals(datastoreSettings.getSdrsCluster()));
        Map<String, String> idToPathMap = getDatastoreIdtoPathMap(vcId, hostOrClusterId, sdrsClusterEnabled);

        //Set datastore path from id
        datastoreList.forEach(datastore -> datastore.setDatastorePath(idToPathMap.get(datastore.getDatastoreId())));

        // The replica disk id is optional. When it is set, it is resolved from the same map, so
        // under SDRS it must be a cluster id to get a path.
        String replicaDiskDatastoreId = storageSettings.getReplicaDiskDatastoreId();
        if (replicaDiskDatastoreId != null) {
            storageSettings.setReplicaDataStorePath(idToPathMap.get(replicaDiskDatastoreId));
        }
    }

    /**
     * Update counterpart of setDatastorePathsInCreateSpec. The vCenter id comes in as a parameter
     * instead of from the spec; the all-or-nothing SDRS switch and the null-on-miss rule apply in
     * the same way.
     */
    public <U extends DesktopPoolUpdateSpec> void setDatastorePathsInUpdateSpec(U desktopPoolUpdateSpec, String vcId) {

        String hostOrClusterId = desktopPoolUpdateSpec.getProvisioningSettings().getHostOrClusterId();
        DesktopPoolUpdateSpec.DesktopPoolStorageSettings storageSettings = desktopPoolUpdateSpec.getStorageSettings();
        List<DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings> datastoreList = storageSettings.getDatastores();

        boolean sdrsClusterEnabled = datastoreList.stream().anyMatch(datastoreSettings -> Boolean.TRUE.equals(datastoreSettings.getSdrsCluster()));
        Map<String, String> idToPathMap = getDatastoreIdtoPathMap(vcId, hostOrClusterId, sdrsClusterEnabled);

        //Set datastore path from id
        datastoreList.forEach(datastore -> datastore.setDatastorePath(idToPathMap.get(datastore.getDatastoreId())));

        String replicaDiskDatastoreId = storageSettings.getReplicaDiskDatastoreId();
        if (replicaDiskDatastoreId != null) {
            storageSettings.setReplicaDataStorePath(idToPathMap.get(replicaDiskDatastoreId));
        }
    }

    /**
     * Finds the snapshot under the parent VM, fills the vGPU profile if needed, then returns the
     * snapshot's path.
     */
    private <C extends DesktopPoolCreateSpec> String getSnapshotPath(C desktopPoolCreateSpec) {
        BaseSnapshotInfo snapshotInfo = getBaseSnapshotInfo(desktopPoolCreateSpec.getVcenterId(),
                desktopPoolCreateSpec.getProvisioningSettings().getParentVmId(),
                desktopPoolCreateSpec.getProvisioningSettings().getBaseSnapshotId());

        setVgpuGridProfile(desktopPoolCreateSpec, snapshotInfo);
        return snapshotInfo.getPath();
    }

    private <U extends DesktopPoolUpdateSpec> String getSnapshotPath(U desktopPoolUpdateSpec) {
        BaseSnapshotInfo snapshotInfo = getBaseSnapshotInfo(desktopPoolUpdateSpec.getVcenterId(),
                desktopPoolUpdateSpec.getProvisioningSettings().getParentVmId(),
                desktopPoolUpdateSpec.getProvisioningSettings().getBaseSnapshotId());
        return snapshotInfo.getPath();
    }

    /**
     * Lists every snapshot of the parent VM and takes the first whose id equals baseSnapshotId
     * exactly. The comparison is case-sensitive and is called on the listed id, so a null
     * requested id matches nothing and ends in EntityNotFoundException carrying that id.
     */
    private BaseSnapshotInfo getBaseSnapshotInfo(String vcenterId, String parentVmId, String baseSnapshotId) {
        List<BaseSnapshotInfo> baseSnapshotInfos = baseSnapshotService.listBaseSnapshots(vcenterId, parentVmId);
        return baseSnapshotInfos.stream()
                .filter(baseSnapshotInfo -> baseSnapshotInfo.getId().equals(baseSnapshotId))
                .findFirst().orElseThrow(
                        () -> new EntityNotFoundException(
                                "inventory.base-snapshot.find.error", null, baseSnapshotId));
    }

    /**
     * Only fills a gap. When grid vGPUs are enabled and no profile was sent, the snapshot's vGPU
     * type is used; a profile sent by the client is kept, and with vGPUs disabled nothing changes.
     */
    private <C extends DesktopPoolCreateSpec> void setVgpuGridProfile(C desktopPoolCreateSpec, BaseSnapshotInfo baseSnapshotInfo) {
        if (desktopPoolCreateSpec.getDisplayProtocolSettings().isGridVgpusEnabled() &&
                desktopPoolCreateSpec.getDisplayProtocolSettings().getVgpuGridProfile() == null) {
            desktopPoolCreateSpec.getDisplayProtocolSettings().setVgpuGridProfile(baseSnapshotInfo.getVgpuType());
        }
    }

    /*
     * Maps datastore ids to paths, or datastore cluster ids to paths when SDRS is enabled
     */
    private Map<String, String> getDatastoreIdtoPathMap(String vcId, String hostOrClusterId, boolean isSDRSEnabled) {
        // Collectors.toMap throws IllegalStateException if two listed entries share an id, and
        // NullPointerException if a path is null, so the listing must hold unique ids that each
        // have a path.
        if (!isSDRSEnabled) {
            // Both listings are scoped to the chosen host or cluster, so an id belonging to
            // another cluster is absent from the map and resolves to null.
            List<DatastoreInfo> datastores = datastoreService.listDatastoresByHostOrCluster(vcId, hostOrClusterId);
            return datastores.stream().collect(Collectors.toMap(DatastoreInfo::getId, DatastoreInfo::getPath));
        } else {
            List<DatastoreClusterInfo> datastoreClusters = datastoreClusterService.listDatastoreClusters(vcId, hostOrClusterId);
            return datastoreClusters.stream().collect(Collectors.toMap(DatastoreClusterInfo::getId, DatastoreClusterInfo::getPath));
        }
    }

    /**
     * Unlike the snapshot path, this overwrites any profile sent by the client with the template's
     * vGPU type whenever grid vGPUs are enabled. The template lookup runs first and
     * unconditionally, so an unknown template id throws EntityNotFoundException even when vGPUs
     * are off.
     */
    public <C extends DesktopPoolCreateSpec> void setVgpuGridProfileUsingVMTemplateInfo(C desktopPoolCreateSpec) {
        VMTemplateInfo vmTemplateInfo = getVMTemplateInfo(desktopPoolCreateSpec.getVcenterId(),
                desktopPoolCreateSpec.getProvisioningSettings().getVmTemplateId());
        if (desktopPoolCreateSpec.getDisplayProtocolSettings().isGridVgpusEnabled()) {
            desktopPoolCreateSpec.getDisplayProtocolSettings().setVgpuGridProfile(vmTemplateInfo.getVgpuType());
        }
    }

    /**
     * Update counterpart. The template is again looked up before the vGPU flag is checked, so an
     * unknown id throws whatever the flag says.
     */
    public <U extends DesktopPoolUpdateSpec> void setVgpuGridProfileUsingVMTemplateInfo(U desktopPoolUpdateSpec) {
        VMTemplateInfo vmTemplateInfo = getVMTemplateInfo(desktopPoolUpdateSpec.getVcenterId(),
                desktopPoolUpdateSpec.getProvisioningSettings().getVmTemplateId());
        if (vmTemplateInfo != null && desktopPoolUpdateSpec.getDisplayProtocolSettings().isGridVgpusEnabled()) {
            desktopPoolUpdateSpec.getDisplayProtocolSettings().setVgpuGridProfile(vmTemplateInfo.getVgpuType());
        }
    }

    /**
     * Lists every template in the vCenter (null second argument) and matches the id exactly and
     * case-sensitively; no match becomes EntityNotFoundException carrying the requested id.
     */
    private VMTemplateInfo getVMTemplateInfo(String vcId, String vmTemplateId) {
        return vmTemplateService.listVMTemplates(vcId, null).stream()
                .filter(info -> info.getId().equals(vmTemplateId))
                .findFirst().orElseThrow(() -> new EntityNotFoundException(
                        "inventory.vm-template.find.error", null, vmTemplateId));
    }

    /**
     * Decides whether an instant clone pool update moves the pool to another cluster or datastore
     * set, and if so records what the old placement must have unprimed. Results go onto serverPo
     * (IC_UNPRIMED_CLUSTER_PATH, IC_UNPRIMED_DATASTORE_SPECS) and onto the spec's
     * enableInfrastructureChange flag; oldServerPo is only read. newSviDatastoreSpecs are the
     * specs the update will store.
     */
    public <U extends DesktopPoolUpdateSpec> void handleInstantCloneClusterOrDatastoreUnpriming(U desktopPoolUpdateSpec,
                                                                                                DALPartialObject oldServerPo,
                                                                                                DALPartialObject serverPo,
                                                                                                List<String> newSviDatastoreSpecs) {
        boolean infrastructureChangeNeeded = false;
        LOGGER.debug("Checking if unpriming is needed on cluster or datastores of instant clone desktop pool" + oldServerPo.getObjectId());

        // A null current image state means the first publish never finished, so nothing was
        // primed. The method returns before it even sets enableInfrastructureChange.
        if (oldServerPo.get(DesktopPoolEntityDefinition.IC_CURRENT_PARENT_IMAGE_STATE) == null) {
            LOGGER.debug("Initial cloning was never completed. There is nothing to unprime, skipping.");
            return;
        }

        // The stored specs describe where the pool sits now. The original cluster is derived from
        // the first spec's datastore path, so an empty list cannot be compared and is rejected.
        List<String> datastoreSpecs = oldServerPo.get(DesktopPoolEntityDefinition.SVI_DATASTORE_SPEC);
        if (datastoreSpecs.isEmpty()) {
            throw new UnexpectedServerException("inventory.desktop-pool.unprime.datastore.empty.unexpected.error", (Object[])null);
        }

        SVIDataStoreSpec sviDatastoreSpec = new SVIDataStoreSpec(datastoreSpecs.get(0));
        // The vCenter is named by the common name taken from the pool's VIRTUAL_CENTER_DN. A
        // datastore path that maps to no host or cluster gives null and the error below.
        CachedComputeResource originalCluster = VirtualCenterUtil.getHostOrClusterByDatastorePath(
                LDAPObjectStoreFactories.getCommonName(oldServerPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN)),
                sviDatastoreSpec.getDatastorePath());

        if (originalCluster == null) {
            throw new UnexpectedServerException("inventory.desktop-pool.unprime.datastore.find.unexpected.error", new Object[]{sviDatastoreSpec});
        }

        // Cluster moids are compared ignoring case. A change is refused while
        // IC_UNPRIMED_CLUSTER_PATH still holds a path from an earlier change, so only one cluster
        // waits for unpriming at a time; otherwise the old cluster's full vCenter path is
        // recorded.
        String hostOrClusterId = desktopPoolUpdateSpec.getProvisioningSettings().getHostOrClusterId();
        if (!originalCluster.getMoid().equalsIgnoreCase(hostOrClusterId)) {
            String unprimedClusterPath = oldServerPo.get(DesktopPoolEntityDefinition.IC_UNPRIMED_CLUSTER_PATH);
            if (!RestStringUtils.isBlank(unprimedClusterPath)) {
                throw new UnexpectedServerException("inventory.desktop-pool.unprime.cluster.cleanup.unexpected.error", new Object[]{unprimedClusterPath});
            }
            LOGGER.debug("Detected change in cluster. Old: " + originalCluster.getMoid() +
                    ", New: " + hostOrClusterId + ". Marking the old cluster for unpriming");
            serverPo.set(DesktopPoolEntityDefinition.IC_UNPRIMED_CLUSTER_PATH, originalCluster.getFullVcPath());
            infrastructureChangeNeeded = true;
        }

        // Case-insensitive TreeSets make the comparison ignore order, duplicates and letter case,
        // so [DS-A, ds-b] and [ds-b, ds-a] count as unchanged.
        Set<String> originalSviDatastoreSpecsSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        originalSviDatastoreSpecsSet.addAll(datastoreSpecs);

        Set<String> newSviDatastoreSpecsSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        newSviDatastoreSpecsSet.addAll(newSviDatastoreSpecs);

        if (!originalSviDatastoreSpecsSet.equals(newSviDatastoreSpecsSet)) {
            // As with the cluster, a second datastore change is refused while specs from an
            // earlier change are still waiting to be unprimed.
            List<String> unprimedDatastoreSpecs = oldServerPo.get(DesktopPoolEntityDefinition.IC_UNPRIMED_DATASTORE_SPECS);
            if (!CollectionUtils.isEmpty(unprimedDatastoreSpecs)) {
                throw new UnexpectedServerException("inventory.desktop-pool.unprime.datastore.cleanup.unexpected.error", new Object[]{unprimedDatastoreSpecs});
            }
            // Starts from every old spec. Specs still in use are dropped only when the replica
            // spec is the same in both sets, ignoring case, or absent from both, because two nulls
            // compare equal. For example, old {A, B, R} and new {A, C, R} unprime {B}, while old
            // {A, R1} and new {A, R2} unprime all of {A, R1} because the replica moved.
            Set<String> sviDatastoreSpecsToUnprime = new HashSet<>(originalSviDatastoreSpecsSet);
            if (StringUtils.equalsIgnoreCase(getReplicaDatastoreSpec(originalSviDatastoreSpecsSet),
                    getReplicaDatastoreSpec(newSviDatastoreSpecsSet))) {
                sviDatastoreSpecsToUnprime.removeAll(newSviDatastoreSpecsSet);
            }
            LOGGER.debug("Unprimed datastore set: " + sviDatastoreSpecsToUnprime +
                    ". Old set: " + originalSviDatastoreSpecsSet + ", New set: " + newSviDatastoreSpecs);
            // Copied out of a HashSet, so the stored list has no defined order.
            serverPo.set(DesktopPoolEntityDefinition.IC_UNPRIMED_DATASTORE_SPECS, new ArrayList<>(sviDatastoreSpecsToUnprime));
            infrastructureChangeNeeded = true;
        }

        // Reached on every path past the early return, so an update with no change explicitly sets
        // the flag to false.
        desktopPoolUpdateSpec.getProvisioningSettings().setEnableInfrastructureChange(infrastructureChangeNeeded);

        // If a change was found and the tracker reports the pool in selective push, the update is
        // rejected with BadPayloadException. A pool the tracker does not know (null) passes. When
        // this throws, the unprime attributes and the spec flag are already set.
        if (infrastructureChangeNeeded) {
            PoolInformation poolInformation = DesktopTracker.getInstance().getPoolInformationByCn(oldServerPo.getObjectId());
            if (poolInformation != null && poolInformation.isSelectivePush()) {
                throw new BadPayloadException("inventory.desktop-pool.infrastructure.change.pending.image.held.error",
                        new Object[]{InventoryEnums.InstantClonePendingImageState.READY_HELD});
            }
        }
    }

    /**
     * Copies storage settings onto the entry: the vSAN flag, the SVI datastore specs given by the
     * caller, and either one SDRS cluster path or the list of datastore paths. It reads the paths
     * that setDatastorePathsInUpdateSpec filled in, so that method must run first; the unused path
     * attribute is set to null so only one of the two holds a value.
     */
    public <U extends DesktopPoolUpdateSpec> void initStorageSettingsUpdatePo(U desktopPoolUpdateSpec, DALPartialObject po, List<String> datastoreSpecs) {
        po.set(DesktopPoolEntityDefinition.USE_VSAN, desktopPoolUpdateSpec.getStorageSettings().getUseVsan());
        po.set(DesktopPoolEntityDefinition.SVI_DATASTORE_SPEC, datastoreSpecs);
        List<DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings> datastoreSettingsList =  desktopPoolUpdateSpec.getStorageSettings().getDatastores();

        boolean sdrsClusterEnabled = datastoreSettingsList.stream().anyMatch(datastoreSettings -> Boolean.TRUE.equals(datastoreSettings.getSdrsCluster()));
        if (sdrsClusterEnabled) {
            // Under SDRS only the first entry's path is stored and any further entries are
            // ignored. get(0) is reached only when the flag was found on some entry, so the list
            // is not empty here.
            po.set(DesktopPoolEntityDefinition.SDRS_CLUSTER_PATH, datastoreSettingsList.get(0).getDatastorePath());
            po.set(DesktopPoolEntityDefinition.DATASTORE_PATH, null);
        } else {
            List<String> datastorePaths = datastoreSettingsList.stream()
                    .map(DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings::getDatastorePath)
                    .collect(Collectors.toList());
            po.set(DesktopPoolEntityDefinition.SDRS_CLUSTER_PATH, null);
            po.set(DesktopPoolEntityDefinition.DATASTORE_PATH, datastorePaths);
        }
    }

    /**
     * Parses each string afresh with SVIDataStoreSpec and returns the first that is a replica
     * disk, in the collection's iteration order, or null if there is none.
     */
    private String getReplicaDatastoreSpec(Collection<String> sviDatastoreSpecs) {
        for (String sviDatastoreSpec : sviDatastoreSpecs) {
            SVIDataStoreSpec spec = new SVIDataStoreSpec(sviDatastoreSpec);
            if (spec.isReplicaDisk()) {
                return sviDatastoreSpec;
            }
        }
        return null;
    }

    /**
     * For unmanaged pools, given machine ids are validated by the machine helper and their DNs
     * replace MACHINE_DNS; a null or empty list leaves MACHINE_DNS untouched. The spare count of 0
     * and CBRC off are written every time.
     */
    public void handleUnmanagedDesktopPool(List<String> machineIds, DALPartialObject serverPo) {
        if (!CollectionUtils.isEmpty(machineIds)) {
            ChangeTrackingSet<String> machineDNs = desktopPoolMachineHelper.validateAndGetUnmanagedMachinesDNs(machineIds);
            serverPo.set(DesktopPoolEntityDefinition.MACHINE_DNS, machineDNs);
        }
        serverPo.set(DesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE, 0);
        serverPo.set(DesktopPoolEntityDefinition.CBRC_ENABLE, false);
    }

    /**
     * For managed manual pools, the helper checks the listed machines against the vCenter, the
     * vGPU setting and the storage accelerator setting, and returns a map from machine id to its
     * entry.
     */
    public <C extends DesktopPoolCreateSpec> void handleManagedManualDesktopPool(C desktopPoolCreateSpec, DALPartialObject serverPo) {
        if (!CollectionUtils.isEmpty(desktopPoolCreateSpec.getMachines())) {

            ChangeTrackingSet<String> machineDNs = new HashChangeTrackingSet<>();
            Map<String, DALPartialObject> machineIdToPoMap = desktopPoolMachineHelper
                    .validateAndGetManagedMachineMap(desktopPoolCreateSpec.getMachines(),
                            desktopPoolCreateSpec.getVcenterId(),
                            desktopPoolCreateSpec.getDisplayProtocolSettings().isGridVgpusEnabled(),
                            desktopPoolCreateSpec.getViewStorageAcceleratorSettings().isUseViewStorageAccelerator());

            // Walks the ids in request order. Each entry is turned into its DN for MACHINE_DNS and
            // also appended to the spec's managed machine list, so the spec carries those entries
            // onward. The helper's map must hold every requested id.
            for (String machineId : desktopPoolCreateSpec.getMachines()) {
                DALPartialObject machinePo = machineIdToPoMap.get(machineId);
                machineDNs.add(LocalLDAPObjectStoreFactories.VM.getDN(machinePo.getObjectId()));
                desktopPoolCreateSpec.getManagedMachinePOs().add(machinePo);
            }
            serverPo.set(DesktopPoolEntityDefinition.MACHINE_DNS, machineDNs);
        }
        // Written even when no machines were listed, unlike MACHINE_DNS.
        serverPo.set(DesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE, 1);
    }

    /**
     * Fixed values for manual pools: max and min counts at 0, provisioning enabled without suspend
     * on error, calculated values on, vSAN and disk reclaim off, and post-provision state READY.
     * The entitlement then receives the pool DN.
     */
    public void handleExtraAttributesManualDesktop(DALPartialObject serverPo, DALPartialObject appPo, String poolName) {
        serverPo.set(FarmEntityDefinition.VM_MAX_COUNT, 0);
        serverPo.set(DesktopPoolEntityDefinition.VM_MIN_COUNT, 0);
        serverPo.set(DesktopPoolEntityDefinition.ENABLE_PROVISIONING, true);
        serverPo.set(FarmEntityDefinition.VM_PROV_SUSPEND_ON_ERROR, false);
        serverPo.set(DesktopPoolEntityDefinition.VM_DONOT_START_CLONE, false);
        serverPo.set(DesktopPoolEntityDefinition.VM_CALCULATED_VALUES, true);
        serverPo.set(DesktopPoolEntityDefinition.USE_VSAN, false);
        serverPo.set(DesktopPoolEntityDefinition.LDAP_RECLAIM_VM_DISKSPACE, false);
        serverPo.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
        handleAppPoExtraAttributes(appPo, poolName);
    }

    /**
     * Writes the pool DN into the entitlement through the CP attribute definition; the DN is built
     * by the same POOL.getDN that the recovery methods apply to the pool's object id.
     */
    public void handleAppPoExtraAttributesForCPDesktop(DALPartialObject appPo, String poolName) {
        appPo.set(CPDesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, LocalLDAPObjectStoreFactories.POOL.getDN(poolName));
    }

    /**
     * Writes the pool's own DN to the entitlement; RDS pools write their farm's DN to this same
     * attribute instead.
     */
    public void handleAppPoExtraAttributes(DALPartialObject appPo, String poolName) {
        appPo.set(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, LocalLDAPObjectStoreFactories.POOL.getDN(poolName));
    }

    /**
     * Full clone pools store VM_CALCULATED_VALUES as false, whereas manual pools store true.
     */
    public void handleExtraAttributesForFullCloneDesktopPool(DALPartialObject serverPo, DALPartialObject appPo, String poolName) {
        serverPo.set(DesktopPoolEntityDefinition.LDAP_RECLAIM_VM_DISKSPACE, false);
        serverPo.set(DesktopPoolEntityDefinition.VM_CALCULATED_VALUES, false);
        handleAppPoExtraAttributes(appPo, poolName);
    }

    public void handleExtraAttributesForFullCloneCPDesktopPool(DALPartialObject serverPo, DALPartialObject appPo, String poolName) {
        handleAppPoExtraAttributesForCPDesktop(appPo, poolName);
    }

    /**
     * Instant clone pools set calculated values off like full clone pools, but leave
     * LDAP_RECLAIM_VM_DISKSPACE as it is.
     */
    public void handleExtraAttributesInstantCloneDesktop(DALPartialObject serverPo, DALPartialObject appPo, String poolName) {
        serverPo.set(DesktopPoolEntityDefinition.VM_CALCULATED_VALUES, false);
        handleAppPoExtraAttributes(appPo, poolName);
    }

    public void handleExtraAttributesLinkedCloneCPDesktop(DALPartialObject serverPo, DALPartialObject appPo, String poolName) {
        handleAppPoExtraAttributes(appPo, poolName);
    }

    /**
     * Restarts a failed first publish when provisioning is turned back on. It acts only when no
     * image was ever current and the pending state is FAILED: it then queues INITIAL_PUBLISH with
     * a fresh start time, state PENDING_PUBLISH, the error cleared and progress 0. A pool with a
     * current image, or any pending state other than FAILED, is left unchanged.
     */
    public void handleReEnablingProvisioning(DALPartialObject po) {
        if (po.get(DesktopPoolEntityDefinition.IC_CURRENT_PARENT_IMAGE_STATE) == null &&
                InventoryEnums.InstantClonePendingImageState.FAILED.toString().equals(po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))) {
            po.set(DesktopPoolEntityDefinition.IC_OPERATION_TYPE, DesktopPoolEnums.DesktopPoolInstantCloneOperation.INITIAL_PUBLISH);
            po.set(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME, new Date());
            po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE, InventoryEnums.InstantClonePendingImageState.PENDING_PUBLISH.toString());
            po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_ERROR, null);
            po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_PROGRESS, 0);
        }
    }

    /**
     * Clears the error text and resets its timestamp to 0 seconds from the epoch.
     */
    public void clearProvisioningError(DALPartialObject po) {
        po.set(DesktopPoolEntityDefinition.VM_PROV_ERROR, null);
        po.set(DesktopPoolEntityDefinition.VM_PROV_ERROR_SECONDS_FROM_EPOCH, 0L);
    }

    /**
     * Finds machines of this pool (DN matched ignoring case) that are in CLONINGERROR and flagged
     * as recovery failed, then clears the flag so they can be recovered again. Each entry is
     * written separately, so a failure partway through leaves the earlier machines already
     * updated.
     */
    public void handleRecoveryWhenProvisioningIsEnabled(String objectId) {
        LOGGER.debug("Enabling VMs in CLONINGERROR state for recovery because provisioning is enabled for instant clone desktop pool: " + objectId);
        String poolDN = LocalLDAPObjectStoreFactories.POOL.getDN(objectId);
        AttrFilter dnFilter = AttrFilter.EqualsIgnoreCase(MachineEntityDefinition.DESKTOP_DN, poolDN);
        AttrFilter cloneErrorVMFilter = AttrFilter.checkIsEquals(MachineEntityDefinition.LDAP_ATTR_VM_STATE, "CLONINGERROR");
        AttrFilter vmRecoveryFailedFilter = AttrFilter.checkIsEquals(MachineEntityDefinition.MACHINE_RECOVERY_FAILED, true);

        AttrFilter checkRecoveryFailedForErrorVM =  AttrFilter.And(dnFilter, cloneErrorVMFilter, vmRecoveryFailedFilter);
        // try-with-resources closes the paged result even if a write throws.
        try (DALObjectStore.DALPagedResult pagedResult = this.vmObjectStore.filter(checkRecoveryFailedForErrorVM)) {
            for(DALPartialObject po : pagedResult) {
                po.set(MachineEntityDefinition.MACHINE_RECOVERY_FAILED, false);
                po.write();
                LOGGER.debug("Enabled recovery for VM : " + po.getObjectId());
            }
        }
    }

    /**
     * Same as handleRecoveryWhenProvisioningIsEnabled, but for machines in ARCHIVEERROR, matched
     * by the enum name.
     */
    public void handleArchiveRecoveryWhenProvisioningIsEnabled(String objectId) {
        LOGGER.debug("Enabling VMs in ARCHIVEERROR state for recovery because provisioning is enabled for instant clone desktop pool: " + objectId);
        String poolDN = LocalLDAPObjectStoreFactories.POOL.getDN(objectId);
        AttrFilter dnFilter = AttrFilter.EqualsIgnoreCase(MachineEntityDefinition.DESKTOP_DN, poolDN);
        AttrFilter cloneErrorVMFilter = AttrFilter.checkIsEquals(MachineEntityDefinition.LDAP_ATTR_VM_STATE, VM.VmState.ARCHIVEERROR.name());
        AttrFilter vmRecoveryFailedFilter = AttrFilter.checkIsEquals(MachineEntityDefinition.MACHINE_RECOVERY_FAILED, true);

        AttrFilter checkRecoveryFailedForErrorVM =  AttrFilter.And(dnFilter, cloneErrorVMFilter, vmRecoveryFailedFilter);
        try (DALObjectStore.DALPagedResult pagedResult = this.vmObjectStore.filter(checkRecoveryFailedForErrorVM)) {
            for(DALPartialObject po : pagedResult) {
                po.set(MachineEntityDefinition.MACHINE_RECOVERY_FAILED, false);
                po.write();
                LOGGER.debug("Enabled recovery for VM : " + po.getObjectId());
            }
        }
    }

    /**
     * Builds the entitlement for an RDS desktop pool from its farm. The farm is read by GUID from
     * desktopPoolCreateStore and validated, then its DN and its protocol and access group settings
     * are copied onto appPo. A missing farm becomes EntityNotFoundException; any other data layer
     * failure becomes UnexpectedServerException.
     */
    public void initPOForRDSDesktopPool(DesktopPoolCreateSpec createSpec, DALPartialObject appPo, DALObjectStore desktopPoolCreateStore, DALObjectStore desktopApplicationCreateStore) {
        String farmId = createSpec.getFarmId();
        DALPartialObject farmPO = null;
        try {
            farmPO = desktopPoolCreateStore.getByObjectGUID(farmId);
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.farm.find.error", null, createSpec.getFarmId(), e);
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("inventory.farm.read.write.unexpected.error", null, e);
        }
        // Validate farm
        validateFarm(farmId, farmPO.get(DesktopPoolEntityDefinition.MACHINE_DNS), desktopPoolCreateStore, desktopApplicationCreateStore);

        // The entitlement holds the farm DN, which isAssociatedRDSDesktopId searches for.
        appPo.set(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, LocalLDAPObjectStoreFactories.FARM.getDN(farmPO.getObjectId()));

        // Set RDS Desktop Pool settings same as its farm settings.
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, farmPO.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL));
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT, farmPO.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT));
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE, farmPO.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE));

        // The pool's access group comes from the farm, not from the request.
        appPo.set(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, farmPO.get(FarmEntityDefinition.FARM_ACCESS_GROUP_DN));

    }

    /**
     * CP variant of initPOForRDSDesktopPool. It reads the farm's protocol values through the
     * DesktopPoolEntityDefinition keys and writes them onto appPo under the CP keys.
     */
    public void initPOForRDSCPDesktopPool(CPDesktopPoolCreateSpecV2 createSpec, DALPartialObject appPo, DALObjectStore desktopPoolCreateStore, DALObjectStore desktopApplicationCreateStore) {
        String farmId = createSpec.getFarmId();
        DALPartialObject farmPO = null;
        try {
            farmPO = desktopPoolCreateStore.getByObjectGUID(farmId);
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.farm.find.error", null, createSpec.getFarmId(), e);
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("inventory.farm.read.write.unexpected.error", null, e);
        }
        // Validate farm
        validateFarm(farmId, farmPO.get(CPDesktopPoolEntityDefinition.MACHINE_DNS), desktopPoolCreateStore, desktopApplicationCreateStore);

        appPo.set(CPDesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, LocalLDAPObjectStoreFactories.FARM.getDN(farmPO.getObjectId()));

        // Set RDS Desktop Pool settings same as its farm settings.
        appPo.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, farmPO.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL));
        appPo.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT, farmPO.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT));
        appPo.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE, farmPO.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE));

        appPo.set(CPDesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, farmPO.get(FarmEntityDefinition.FARM_ACCESS_GROUP_DN));

    }

    /**
     * A farm can back a new RDS pool only if it lists at least one machine DN (null or empty gives
     * BadPayloadException) and no entitlement in desktopApplicationCreateStore already points at
     * it (EntityInUseException).
     */
    private void validateFarm(String farmId, ChangeTrackingSet<String> farmRdsServerDNs, DALObjectStore desktopPoolCreateStore, DALObjectStore desktopApplicationCreateStore) {
        if (CollectionUtils.isEmpty(farmRdsServerDNs)) {
            throw new BadPayloadException("inventory.farm.no.rds.servers.error", new Object[]{farmId});
        }

        if (isAssociatedRDSDesktopId(farmId, desktopPoolCreateStore, desktopApplicationCreateStore)) {
            throw new EntityInUseException("inventory.farm.rds.pool.associated.error", new Object[]{farmId});
        }
    }

    /**
     * Reads the farm again to build its DN, then counts entitlements whose stored pool DN equals
     * that DN ignoring case; any count above zero means the farm is taken. A read failure during
     * the count becomes UnexpectedServerException.
     */
    private boolean isAssociatedRDSDesktopId(String farmId, DALObjectStore desktopPoolCreateStore, DALObjectStore desktopApplicationCreateStore) {
        DALPartialObject farmPO = desktopPoolCreateStore.getByObjectGUID(farmId);
        String farmDn = LocalLDAPObjectStoreFactories.FARM.getDN(farmPO.getObjectId());
        AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, farmDn);
        try {
            return desktopApplicationCreateStore.countWithFilter(attrFilter) > 0;
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("inventory.farm.read.write.unexpected.error", null, e);
        }
    }

    /**
     * Pattern naming copies the min and spare counts from the request and always provisions to
     * READY. Any other naming method zeroes the max and min counts, uses the powered-on unassigned
     * count as the spare count, and picks MAINTENANCE or READY from the maintenance flag.
     */
    public <C extends DesktopPoolCreateSpec> void handleNamingSettingsForCreate(DALPartialObject serverPO, C createSpec) {
        if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == createSpec.getNamingMethod()) {
            serverPO.set(DesktopPoolEntityDefinition.VM_MIN_COUNT, createSpec.getPatternNamingSettings().getMinNumberOfMachines());
            serverPO.set(DesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE, createSpec.getPatternNamingSettings().getNumberOfSpareMachines());
            serverPO.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
        } else {
            serverPO.set(DesktopPoolEntityDefinition.MAX_NUM_MACHINES, 0);
            serverPO.set(DesktopPoolEntityDefinition.VM_MIN_COUNT, 0);
            serverPO.set(DesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE, createSpec.getSpecificNamingSettings().getNumUnassignedMachinesKeptPoweredOn());
            if (createSpec.getSpecificNamingSettings().isStartMachinesInMaintenanceMode()) {
                serverPO.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.MAINTENANCE);
            } else {
                serverPO.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
            }

        }
    }

    /**
     * Update counterpart. Unlike create, the non-pattern branch leaves MAX_NUM_MACHINES and
     * VM_MIN_COUNT as stored, and a null maintenance flag counts as false, giving READY.
     */
    public <U extends DesktopPoolUpdateSpec> void handleNamingSettingsForUpdate(DALPartialObject serverPO, U updateSpec) {
        if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == updateSpec.getNamingMethod()) {
            serverPO.set(DesktopPoolEntityDefinition.VM_MIN_COUNT, updateSpec.getPatternNamingSettings().getMinNumberOfMachines());
            serverPO.set(DesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE, updateSpec.getPatternNamingSettings().getNumberOfSpareMachines());
            serverPO.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
        } else {
            serverPO.set(DesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE, updateSpec.getSpecificNamingSettings().getNumUnassignedMachinesKeptPoweredOn());
            if (Boolean.TRUE.equals(updateSpec.getSpecificNamingSettings().getStartMachinesInMaintenanceMode())) {
                serverPO.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.MAINTENANCE);
            } else {
                serverPO.set(DesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
            }
        }
    }

    /**
     * For CP updates, nothing is written when the provisioning settings are absent. With pattern
     * naming, the counts are written only when pattern settings are present, a null minimum
     * becoming 0, and READY is always written. Otherwise, when specific settings are present, the
     * spare count and post-provision state follow the maintenance flag.
     */
    public <U extends DesktopPoolUpdateSpec> void handleNamingSettingsForUpdateCPDesktop(DALPartialObject serverPO, CPDesktopPoolUpdateSpec updateSpec) {
        if (updateSpec.getProvisioningSettings() != null && DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == updateSpec.getProvisioningSettings().getNamingMethod()) {
            if (updateSpec.getProvisioningSettings().getDesktopNamePatternSettings() != null) {
                serverPO.set(CPDesktopPoolEntityDefinition.MIN_NUM_MACHINES,
                        updateSpec.getProvisioningSettings().getDesktopNamePatternSettings().getMinNumberOfMachines() != null ?
                                updateSpec.getProvisioningSettings().getDesktopNamePatternSettings().getMinNumberOfMachines() : 0);
                serverPO.set(CPDesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE, updateSpec.getProvisioningSettings().getDesktopNamePatternSettings().getNumberOfSpareMachines());
            }
            serverPO.set(CPDesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
        } else if (updateSpec.getProvisioningSettings() != null && updateSpec.getProvisioningSettings().getSpecificNamingSettings() != null) {
            serverPO.set(CPDesktopPoolEntityDefinition.NUM_SPARE_MACHINES_WRITE, updateSpec.getProvisioningSettings().getSpecificNamingSettings().getNumUnassignedMachinesKeptPoweredOn());
            if (updateSpec.getProvisioningSettings().getSpecificNamingSettings().isStartMachinesInMaintenanceMode()) {
                serverPO.set(CPDesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.MAINTENANCE);
            } else {
                serverPO.set(CPDesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
            }
        }
    }

    /**
     * Derives the minimum from the provisioning time. ON_DEMAND gives 0; any other time sets the
     * minimum equal to the maximum, so a max of 20 gives a min of 20, and a null maximum is copied
     * as null.
     */
    public void initializeMinNumMachinesForCreate(DesktopPoolCreateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings) {
        if (DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND == patternNamingSettings.getProvisioningTime()) {
            // if its on-demand set min to zero
            patternNamingSettings.setMinNumberOfMachines(0);
        } else {
            Integer maxNumMachines = patternNamingSettings.getMaxNumberOfMachines();
            patternNamingSettings.setMinNumberOfMachines(maxNumMachines);
        }
    }

    /**
     * Same rule applied to update specs.
     */
    public void initializeMinNumMachinesForUpdate(DesktopPoolUpdateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings) {
        if (DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND == patternNamingSettings.getProvisioningTime()) {
            // if its on-demand set min to zero
            patternNamingSettings.setMinNumberOfMachines(0);
        } else {
            Integer maxNumMachines = patternNamingSettings.getMaxNumberOfMachines();
            patternNamingSettings.setMinNumberOfMachines(maxNumMachines);
        }
    }

    /**
     * Fills a missing power policy: ALWAYS_POWERED_ON for instant clone sources and
     * TAKE_NO_POWER_ACTION otherwise. A policy sent by the client is kept.
     */
    public void initializePowerPolicyForCreate(boolean isInstantCloneEngineSource, DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings) {
        if (sessionSettings.getPowerPolicy() == null) {
            if (isInstantCloneEngineSource) {
                sessionSettings.setPowerPolicy(DesktopPoolEnums.DesktopPoolPowerPolicy.ALWAYS_POWERED_ON);
            } else {
                sessionSettings.setPowerPolicy(DesktopPoolEnums.DesktopPoolPowerPolicy.TAKE_NO_POWER_ACTION);
            }
        }
    }

    /**
     * Acts only for managed pools where no value was sent. Instant clone sources get REFRESH when
     * floating with non-pattern naming and DELETE otherwise, such as floating with pattern naming
     * or dedicated; other sources get NEVER. Unmanaged pools keep null.
     */
    public void initializeDeleteOrRefreshMachineAfterLogoffForCreate(boolean isInstantCloneEngineSource, DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings,
                                                                     boolean isPattern, boolean isFloating, boolean isManagedDesktop) {
        if (isManagedDesktop && sessionSettings.getDeleteOrRefreshMachineAfterLogoff() == null) {
            if (isInstantCloneEngineSource) {
                if (isFloating && !isPattern) {
                    sessionSettings.setDeleteOrRefreshMachineAfterLogoff(DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH);
                } else {
                    sessionSettings.setDeleteOrRefreshMachineAfterLogoff(DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE);
                }
            } else {
                sessionSettings.setDeleteOrRefreshMachineAfterLogoff(DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff.NEVER);
            }
        }
    }

    /**
     * A missing flag defaults to enabled; a value sent by the client is kept.
     */
    public <C extends DesktopPoolCreateSpec> void initializeEnableProvisioning(C createSpec) {
        if (createSpec.getEnableProvisioning() == null) {
            createSpec.setEnableProvisioning(true);
        }
    }

    /**
     * A missing flag defaults to stopping on error.
     */
    public <C extends DesktopPoolCreateSpec> void initializeStopProvisioningOnError(C createSpec) {
        if (createSpec.getStopProvisioningOnError() == null) {
            createSpec.setStopProvisioningOnError(true);
        }
    }

    /**
     * Only managed pools, as decided by DesktopPoolUtil from type and source, get the default VM
     * scope; all others keep null.
     */
    public <C extends DesktopPoolCreateSpec> void initializeTransparentPageSharingScope(C createSpec) {
        if (DesktopPoolUtil.isManagedDesktop(createSpec.getType(), createSpec.getSource()) && createSpec.getTransparentPageSharingScope() == null) {
            createSpec.setTransparentPageSharingScope(DesktopPoolEnums.DesktopPoolTransparentPageSharingScope.VM);
        }
    }

    /**
     * The default protocol, applied only when unset, is PCOIP for managed pools and RDP otherwise.
     * The renderer rule is different: instant clone sources always get MANAGE_BY_VSPHERE_CLIENT,
     * overriding any value sent, while other managed pools get only the gap-filling defaults
     * below.
     */
    public void initializeDisplayProtocolSettingsForCreate(boolean isInstantCloneEngineSource,
                                                           boolean isManagedDesktopPool,
                                                           DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings) {
        if (displayProtocolSettings.getDefaultDisplayProtocol() == null) {
            if (isManagedDesktopPool) {
                displayProtocolSettings.setDefaultDisplayProtocol(InventoryEnums.DisplayProtocol.PCOIP);
            } else {
                displayProtocolSettings.setDefaultDisplayProtocol(InventoryEnums.DisplayProtocol.RDP);
            }
        }
        if (isInstantCloneEngineSource) {
            // for instant clone desktop pools renderer3d is set to MANAGE_BY_VSPHERE_CLIENT
            displayProtocolSettings.setRenderer3d(VirtualCenterEnums.Renderer3D.MANAGE_BY_VSPHERE_CLIENT);
        } else if (isManagedDesktopPool) {
            initializePCOIPSettingsForManagedDesktopPool(displayProtocolSettings);
        }
    }

    /**
     * The renderer defaults to DISABLED. A monitor count of 2, resolution WUXGA and 96 MB of VRAM
     * are filled in only when grid vGPUs are off; with them on, these fields stay as sent,
     * possibly null.
     */
    private void initializePCOIPSettingsForManagedDesktopPool(DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings) {
        boolean isGridVgpuEnabled = displayProtocolSettings.isGridVgpusEnabled();
        if (displayProtocolSettings.getRenderer3d() == null) {
            displayProtocolSettings.setRenderer3d(VirtualCenterEnums.Renderer3D.DISABLED);
        }
        if (!isGridVgpuEnabled) {
            if (displayProtocolSettings.getMaxNumberOfMonitors() == null) {
                displayProtocolSettings.setMaxNumberOfMonitors(2);
            }
            if (displayProtocolSettings.getMaxResolutionOfAnyOneMonitor() == null) {
                displayProtocolSettings.setMaxResolutionOfAnyOneMonitor(DesktopPoolEnums.MonitorResolution.WUXGA);
            }
            if (displayProtocolSettings.getVramSizeMb() == null) {
                displayProtocolSettings.setVramSizeMb(96);
            }
        }
    }

    /**
     * A null settings object or a disabled accelerator is left alone; an enabled one with no
     * regeneration period gets 7 days.
     */
    public void initializeStorageAccelerator(DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings) {
        if (storageAcceleratorSettings != null && storageAcceleratorSettings.isUseViewStorageAccelerator()) {
            if (storageAcceleratorSettings.getRegenerateViewStorageAcceleratorDays() == null) {
                storageAcceleratorSettings.setRegenerateViewStorageAcceleratorDays(7);
            }
        }
    }

    /**
     * A missing session type defaults to DESKTOP.
     */
    public <C extends DesktopPoolCreateSpec> void initializeSessionType(C createSpec) {
        if (createSpec.getSessionType() == null) {
            createSpec.setSessionType(DesktopPoolEnums.DesktopPoolSessionType.DESKTOP);
        }
    }

    /**
     * Looks up each requested NIC id among the NICs of the parent VM's base snapshot and sets its
     * name; ids not found get a null name. The listing is skipped entirely when no NICs are
     * requested.
     */
    public <C extends DesktopPoolCreateSpec> void setNICNameInCreateSpec(C desktopPoolCreateSpec) {
        List<DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings> desktopPoolNICs = desktopPoolCreateSpec.getNics();
        if (!CollectionUtils.isEmpty(desktopPoolNICs)) {
            DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings = desktopPoolCreateSpec.getProvisioningSettings();
            List<NetworkInterfaceCardInfo> nicInfos = nicService.listNetworkInterfaceCardsBySnapshot(desktopPoolCreateSpec.getVcenterId(),
                    provisioningSettings.getParentVmId(), provisioningSettings.getBaseSnapshotId());
            Map<String, String> idToNameMap = getNicIdToNameMap(nicInfos);
            desktopPoolNICs.forEach(nic -> nic.setNetworkInterfaceCardName(idToNameMap.get(nic.getNetworkInterfaceCardId())));
        }
    }

    /**
     * Update counterpart. It uses the current parent VM and snapshot when parentVmId is non-null,
     * and otherwise the pending VM and snapshot passed in.
     */
    public <U extends DesktopPoolUpdateSpec> void setNICNameInUpdateSpec(U desktopPoolUpdateSpec, String vcId,
                                                                         String parentVmId, String baseSnapshotId,
                                                                         String pendingVmId, String pendingSnaphsotId) {
        List<DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings> desktopPoolNICs = desktopPoolUpdateSpec.getNics();
        if (!CollectionUtils.isEmpty(desktopPoolNICs)) {
            List<NetworkInterfaceCardInfo> nicInfos;
            if (parentVmId != null) {
                nicInfos = nicService.listNetworkInterfaceCardsBySnapshot(vcId, parentVmId, baseSnapshotId);
            } else {
                nicInfos = nicService.listNetworkInterfaceCardsBySnapshot(vcId, pendingVmId, pendingSnaphsotId);
            }
            Map<String, String> idToNameMap = getNicIdToNameMap(nicInfos);
            desktopPoolNICs.forEach(nic -> nic.setNetworkInterfaceCardName(idToNameMap.get(nic.getNetworkInterfaceCardId())));
        }
    }

    /**
     * toMap needs unique NIC ids and non-null names in the listing, otherwise it throws.
     */
    private Map<String, String> getNicIdToNameMap(List<NetworkInterfaceCardInfo> nicInfos) {
        return nicInfos.stream()
                .collect(Collectors.toMap(NetworkInterfaceCardInfo::getId, NetworkInterfaceCardInfo::getName));
    }

    /**
     * Automatic user assignment defaults to on; multiple assignments and multi-session per user
     * below default to off.
     */
    public <C extends DesktopPoolCreateSpec> void initializeAutomaticUserAssignment(C createSpec) {
        if (createSpec.getAutomaticUserAssignment() == null) {
            createSpec.setAutomaticUserAssignment(true);
        }
    }

    public <C extends DesktopPoolCreateSpec> void initializeAllowMultipleUserAssignments(C createSpec) {
        if (createSpec.getAllowMultipleUserAssignments() == null) {
            createSpec.setAllowMultipleUserAssignments(false);
        }
    }

    public <C extends DesktopPoolCreateSpec> void initializeAllowRdsPoolMultiSessionPerUser(C createSpec) {
        if (createSpec.getAllowRdsPoolMultiSessionPerUser() == null) {
            createSpec.setAllowRdsPoolMultiSessionPerUser(false);
        }
    }

    public void initializeSessionCollaborationEnabled(DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings) {
        if (displayProtocolSettings.getSessionCollaborationEnabled() == null) {
            displayProtocolSettings.setSessionCollaborationEnabled(false);
        }
    }

    /**
     * Managed pools only; an unset value becomes NEVER.
     */
    public void initializeRefreshOSDiskAfterLogOff(DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings, boolean isManagedDesktopPool) {
        if (isManagedDesktopPool && sessionSettings.getRefreshOsDiskAfterLogoff() == null) {
            sessionSettings.setRefreshOsDiskAfterLogoff(DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.NEVER);
        }
    }

    /**
     * Managed pools only; an unset policy becomes DEFAULT.
     */
    public void initializeSessionTimeoutPolicy(DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings, boolean isManagedDesktopPool) {
        if (isManagedDesktopPool && sessionSettings.getSessionTimeoutPolicy() == null) {
            sessionSettings.setSessionTimeoutPolicy(InventoryEnums.SessionTimeoutPolicy.DEFAULT);
        }
    }

    /**
     * Fixed values for unmanaged pools, whatever the request says: no power action, desktop
     * sessions only, user reset off and CBRC off.
     */
    public void handleAttributesForUnmanagedDesktopPool(DALPartialObject serverPO) {
        serverPO.set(DesktopPoolEntityDefinition.POWER_POLICY, DesktopPoolEnums.DesktopPoolPowerPolicy.TAKE_NO_POWER_ACTION);
        serverPO.set(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE, DesktopPoolEnums.DesktopPoolSessionType.DESKTOP);
        serverPO.set(DesktopPoolEntityDefinition.USER_RESET_ALLOWED, false);
        serverPO.set(DesktopPoolEntityDefinition.CBRC_ENABLE, false);
    }

    /**
     * Only V6 update specs carry these settings; older spec types and a null settings object
     * change nothing. Enabling resolves the datastore path within the given cluster, appends the
     * folder path if one is given, and writes the target, the flag and the threshold. Disabling
     * writes only the flag, so the stored target and threshold stay in place.
     */
    public <U extends DesktopPoolUpdateSpec> void handleProactiveDataCollectionSettings(U updateSpec, DALPartialObject serverPO){
        if(updateSpec instanceof DesktopPoolUpdateSpecV6 updateSpecV6) {
            DesktopPoolUpdateSpecV6.ProactiveDataCollectionSettings proactiveDataCollectionSettings = updateSpecV6.getProactiveDataCollectionSettings();
            if(proactiveDataCollectionSettings!=null) {
                if(proactiveDataCollectionSettings.isEnableProactiveDataCollection()) {
                    String datastorePath = getDatastorePath(updateSpecV6.getVcenterId(), proactiveDataCollectionSettings.getCluster(),
                            proactiveDataCollectionSettings.getDatastore());

                    if(!StringUtils.isEmpty(proactiveDataCollectionSettings.getArchiveFolderPath())) {
                        // StringUtils.join with two elements concatenates them with no separator
                        // of its own, so path P and folder logs give P=|=logs. An empty or null
                        // folder leaves the bare path.
                        datastorePath = StringUtils.join(datastorePath, DATASTORE_FOLDERPATH_SEPARATOR + proactiveDataCollectionSettings.getArchiveFolderPath());
                    }
                    serverPO.set(DesktopPoolEntityDefinition.PROACTIVE_DATA_COLLECTION_TARGET, datastorePath);
                    serverPO.set(DesktopPoolEntityDefinition.PROACTIVE_DATA_COLLECTION_ENABLED, proactiveDataCollectionSettings.isEnableProactiveDataCollection());
                    serverPO.set(DesktopPoolEntityDefinition.PROACTIVE_DATA_COLLECTION_THRESHOLD, proactiveDataCollectionSettings.getStorageThreshold());
                } else {
                    serverPO.set(DesktopPoolEntityDefinition.PROACTIVE_DATA_COLLECTION_ENABLED, proactiveDataCollectionSettings.isEnableProactiveDataCollection());
                }
            }
        }
    }

    /**
     * Finds the datastore by exact id among those of the given host or cluster and returns its
     * path.
     */
    private String getDatastorePath(String vcId, String hostOrClusterId, String datastoreId) {
        List<DatastoreInfo> datastoreInfos = datastoreService.listDatastoresByHostOrCluster(vcId, hostOrClusterId);
        Optional<DatastoreInfo> datastoreInfoOptional = datastoreInfos.stream()
                .filter(info -> info.getId().equals(datastoreId)).findFirst();
        return datastoreInfoOptional.get().getPath();
    }

}
