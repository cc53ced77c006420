package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfo;
import com.solbevo.vdi.rest.external.model.DatastoreInfo;
import com.solbevo.vdi.rest.external.model.NetworkInterfaceCardInfo;
import com.solbevo.vdi.rest.external.service.BaseSnapshotService;
import com.solbevo.vdi.rest.external.service.DatastoreService;
import com.solbevo.vdi.rest.external.service.NetworkInterfaceCardService;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpec;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FarmInitHelper {

    private final VDIContext vdiContext;
    private final BaseSnapshotService baseSnapshotService;
    private final DatastoreService datastoreService;
    private final NetworkInterfaceCardService nicService;
    private final InventoryHelper inventoryHelper;

    @Autowired
    public FarmInitHelper(VDIContext context, BaseSnapshotService baseSnapshotService, DatastoreService datastoreService, NetworkInterfaceCardService nicService, InventoryHelper inventoryHelper) {
        this.vdiContext = context;
        this.baseSnapshotService = baseSnapshotService;
        this.datastoreService = datastoreService;
        this.nicService = nicService;
        this.inventoryHelper = inventoryHelper;
    }

    /**
     * Initialize automated farm provisioning settings: creates the VM folder for
     * the farm and sets the snapshot id and path in its inner object
     * FarmProvisioningSettings
     *
     * @param <C>           Farm create spec object
     * @param farmCreateSpec farmCreateSpec
     */
    public <C extends FarmCreateSpec> void initializeProvisioningSettings(C farmCreateSpec) {
        // The VM folder is created before the snapshot lookup, so a missing base snapshot still
        // leaves the folder in place when the exception below is thrown.
        inventoryHelper.createVMFolder(farmCreateSpec.getAutomatedFarmSettings().getVcenterId(),
                farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getVmFolderId(),
                farmCreateSpec.getName());
        // Besides the snapshot id and path, this call may also overwrite the vGPU grid profile in
        // the display protocol settings.
        setSnapshotIdAndPath(farmCreateSpec);
    }

    /**
     * Populate the datastore path in FarmDatastoreSettings from the datastore id
     * passed by the user
     *
     * @param <C>           Farm create spec object
     * @param farmCreateSpec farmCreateSpec
     */
    public <C extends FarmCreateSpec> void setDatastorePathsInCreateSpec(C farmCreateSpec) {
        String vcId = farmCreateSpec.getAutomatedFarmSettings().getVcenterId();
        String hostOrClusterId =
                farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getHostOrClusterId();
        FarmCreateSpec.FarmStorageSettings storageSettings = farmCreateSpec.getAutomatedFarmSettings().getStorageSettings();
        // Only datastores reachable from the chosen host or cluster are in the map, so an id
        // outside that set leaves a null path rather than failing here.
        Map<String, String> idToPathMap = getDatastoreIdtoPathMap(vcId, hostOrClusterId);
        List<FarmCreateSpec.FarmDatastoreSettings> datastoreList = storageSettings.getDatastores();
        // Every datastore entry is overwritten, including any path the caller supplied; an unknown
        // id sets the path to null.
        datastoreList.forEach(datastore -> datastore.setDatastorePath(idToPathMap.get(datastore.getDatastoreId())));
        String replicaDiskDatastoreId = storageSettings.getReplicaDiskDatastoreId();
        // Without a replica disk datastore id, the replica path is left unchanged.
        if (replicaDiskDatastoreId != null) {
            storageSettings.setReplicaDataStorePath(idToPathMap.get(replicaDiskDatastoreId));
        }
    }

    /**
     * Populate the datastore path in FarmDatastoreSettings from the datastore id
     * passed by the user
     *
     * @param <U>           Farm update spec object
     * @param farmUpdateSpec farmUpdateSpec
     */
    public <U extends FarmUpdateSpec> void setDatastorePathsInUpdateSpec(U farmUpdateSpec, String vcId) {
        // The vCenter id is passed in rather than read from the update spec, since the update spec
        // is not used as its source here.
        String hostOrClusterId =
                farmUpdateSpec.getAutomatedFarmSettings().getProvisioningSettings().getHostOrClusterId();
        FarmUpdateSpec.FarmStorageSettings storageSettings = farmUpdateSpec.getAutomatedFarmSettings().getStorageSettings();
        Map<String, String> idToPathMap = getDatastoreIdtoPathMap(vcId, hostOrClusterId);
        List<FarmUpdateSpec.FarmDatastoreSettings> datastoreList = storageSettings.getDatastores();
        // Unknown ids become null paths, the same as on create.
        datastoreList.forEach(datastore -> datastore.setDatastorePath(idToPathMap.get(datastore.getDatastoreId())));
        String replicaDiskDatastoreId = storageSettings.getReplicaDiskDatastoreId();
        if (replicaDiskDatastoreId != null) {
            storageSettings.setReplicaDataStorePath(idToPathMap.get(replicaDiskDatastoreId));
        }
    }

    /**
     * Create datastore id to path map
     *
     * @param vcId           VC id
     * @param hostOrClusterId host or cluster id
     * @return Datastore id to path map
     */
    private Map<String, String> getDatastoreIdtoPathMap(String vcId, String hostOrClusterId) {
        // Collectors.toMap throws IllegalStateException if two datastores share an id, and
        // NullPointerException if a path is null.
        List<DatastoreInfo> datastores = datastoreService.listDatastoresByHostOrCluster(vcId, hostOrClusterId);
        return datastores.stream()
                .collect(Collectors.toMap(DatastoreInfo::getId, DatastoreInfo::getPath));
    }

    /**
     * Populate the Nic name in FarmNetworkInterfaceCardSettings from the Nic id
     * passed by the user
     *
     * @param farmCreateSpec farmCreateSpec
     */
    public <C extends FarmCreateSpec> void setNICNameInCreateSpec(C farmCreateSpec) {
        List<FarmCreateSpec.FarmNetworkInterfaceCardSettings> farmNICs = farmCreateSpec.getAutomatedFarmSettings().getNics();
        // A null NIC list means no NIC settings were given, so no inventory call is made; an empty
        // list still triggers one lookup.
        if (farmNICs != null) {
            FarmCreateSpec.FarmProvisioningSettings provisioningSettings = farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings();

            // NIC names are resolved from the parent VM and base snapshot, so those provisioning
            // fields must already be set.
            List<NetworkInterfaceCardInfo> NicInfos = nicService.listNetworkInterfaceCardsBySnapshot(farmCreateSpec.getAutomatedFarmSettings().getVcenterId(),
                    provisioningSettings.getParentVmId(),
                    provisioningSettings.getBaseSnapshotId());
            Map<String, String> idToNameMap = getNicIdToNameMap(NicInfos);
            // A NIC id missing from the snapshot leaves a null name.
            farmNICs.forEach(nic -> nic.setNetworkInterfaceCardName(idToNameMap.get(nic.getNetworkInterfaceCardId())));
        }
    }

    /**
     * Populate the Nic name in FarmNetworkInterfaceCardSettings from the Nic id
     * passed by the user
     *
     * @param farmUpdateSpec farmUpdateSpec
     */
    public <U extends FarmUpdateSpec> void setNICNameInUpdateSpec(U farmUpdateSpec, String vcId, String parentVmId,
                                                                  String baseSnapshotId, String pendingVmId, String pendingSnaphsotId) {
        List<FarmUpdateSpec.FarmNetworkInterfaceCardSettings> farmNICs = farmUpdateSpec.getAutomatedFarmSettings().getNics();
        if (farmNICs != null) {
            List<NetworkInterfaceCardInfo> NicInfos;
            // The current parent VM and snapshot take precedence; the pending pair is used only
            // when no parent VM id is given.
            if (parentVmId != null) {
                NicInfos = nicService.listNetworkInterfaceCardsBySnapshot(vcId, parentVmId, baseSnapshotId);
            } else {
                NicInfos = nicService.listNetworkInterfaceCardsBySnapshot(vcId, pendingVmId, pendingSnaphsotId);
            }
            Map<String, String> idToNameMap = getNicIdToNameMap(NicInfos);
            farmNICs.forEach(nic -> nic.setNetworkInterfaceCardName(idToNameMap.get(nic.getNetworkInterfaceCardId())));
        }
    }

    /**
     * Create Nic id to name map
     *
     * @param nicInfos Nic info list
     * @return Nic id to name map
     */
    private Map<String, String> getNicIdToNameMap(List<NetworkInterfaceCardInfo> nicInfos) {
        // Duplicate NIC ids throw IllegalStateException, and a null name throws
        // NullPointerException, because toMap rejects both.
        return nicInfos.stream().collect(Collectors.toMap(NetworkInterfaceCardInfo::getId,
                NetworkInterfaceCardInfo::getName));
    }

    /**
     * Sets snapshot ID and path
     *
     * @param farmCreateSpec Farm create spec
     * @param <C>           Farm create spec object
     */
    private <C extends FarmCreateSpec> void setSnapshotIdAndPath(C farmCreateSpec) {
        Integer snapshotId = VirtualCenterUtil.getSnapshotId(vdiContext,
                farmCreateSpec.getAutomatedFarmSettings().getVcenterId(),
                farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getParentVmId(),
                farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getBaseSnapshotId());

        // A null id means the parent VM and base snapshot pair could not be resolved in the
        // vCenter, so provisioning cannot go on.
        if (snapshotId == null) {
            throw new UnexpectedServerException("inventory.base_snapshot_id.path.unexpected.error",
                    new Object[] {"base_snapshot_id"});
        }

        // This lookup is made after the id check passes; its side effect on the vGPU profile only
        // happens for a resolvable snapshot.
        String snapshotPath = getSnapshotPath(farmCreateSpec);
        farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().setSnapshotId(snapshotId);
        farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().setSnapshotPath(snapshotPath);
    }

    /**
     * Get snapshot path
     *
     * @param farmCreateSpec Farm create spec
     * @param <C>           Farm create spec object
     * @return Snapshot path
     */
    private <C extends FarmCreateSpec> String getSnapshotPath(C farmCreateSpec) {
        List<BaseSnapshotInfo> baseSnapshotInfos = baseSnapshotService.listBaseSnapshots(farmCreateSpec.getAutomatedFarmSettings().getVcenterId(), farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getParentVmId());
        // The first snapshot of the parent VM whose id equals the requested base snapshot id wins.
        Optional<BaseSnapshotInfo> snapshotInfo =
                baseSnapshotInfos.stream().filter(baseSnapshotInfo -> baseSnapshotInfo.getId().equals(farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getBaseSnapshotId()))
                        .findFirst();
        if (snapshotInfo.isPresent()) {
            BaseSnapshotInfo baseSnapshotInfo = snapshotInfo.get();
            setVgpuGridProfile(farmCreateSpec, baseSnapshotInfo);
            return baseSnapshotInfo.getPath();
        }
        // A snapshot that has an id but is absent from the listing gives a null path and leaves
        // the vGPU profile unchanged.
        return null;
    }

    /**
     * Set vGPU grid profile
     *
     * @param farmCreateSpec   Farm create spec
     * @param baseSnapshotInfo Base snapshot information
     * @param <C>             Farm create spec object
     */
    private <C extends FarmCreateSpec> void setVgpuGridProfile(C farmCreateSpec, BaseSnapshotInfo baseSnapshotInfo) {
        // getGridVgpusEnabled is unboxed here, so a null value throws NullPointerException.
        if (farmCreateSpec.getDisplayProtocolSettings().getGridVgpusEnabled()) {
            farmCreateSpec.getDisplayProtocolSettings().setVgpuGridProfile(baseSnapshotInfo.getVgpuType());
        }
    }
}
