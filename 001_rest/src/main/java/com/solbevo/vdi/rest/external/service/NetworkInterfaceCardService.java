package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.external.helper.NetworkInterfaceCardReadOperationV1;
import com.solbevo.vdi.rest.external.helper.NetworkInterfaceCardReadOperationV2;
import com.solbevo.vdi.rest.external.model.NetworkInterfaceCardInfo;
import com.solbevo.vdi.rest.external.model.NetworkInterfaceCardInfoV2;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * NIC definition
 */
@Service
public class NetworkInterfaceCardService {

    /**
     * V1 and V2 read operations share the same dependencies and differ only in the NIC model they
     * return.
     */
    private final NetworkInterfaceCardReadOperationV1<NetworkInterfaceCardInfo> networkInterfaceCardReadOperationV1;
    private final NetworkInterfaceCardReadOperationV2<NetworkInterfaceCardInfoV2> networkInterfaceCardReadOperationV2;

    /**
     * The operations are built here rather than injected, so each service instance owns its own
     * pair.
     */
    @Autowired
    public NetworkInterfaceCardService(PermissionHelper permissionHelper, VDIContext vdiContext,
        BaseSnapshotService baseSnapshotService,
        BaseVMService baseVMService) {
        networkInterfaceCardReadOperationV1 =
            new NetworkInterfaceCardReadOperationV1<>(vdiContext, permissionHelper,
                baseSnapshotService, baseVMService);
        networkInterfaceCardReadOperationV2 =
            new NetworkInterfaceCardReadOperationV2<>(vdiContext, permissionHelper,
                baseSnapshotService, baseVMService);
    }

    /**
     * Read NIC definitions for the given snapshot of the base VM
     *
     * @param vcenterId The vCenter to search in
     * @param baseVmId The base VM to search in
     * @param baseSnapshotId The base snapshot to search from
     *
     * @return The network interface cards
     */
    public List<NetworkInterfaceCardInfo> listNetworkInterfaceCardsBySnapshot(String vcenterId, String baseVmId, String baseSnapshotId) {
        // Permission checks and vCenter lookups happen inside the read operation, not in this
        // service.
        return networkInterfaceCardReadOperationV1.listNetworkInterfaceCardsBySnapshot(vcenterId, baseVmId, baseSnapshotId);
    }

    /**
     * Read NIC definitions for the given template of the base VM
     *
     * @param vcenterId The vCenter to search in
     * @param vmTemplateId The VM template to search from
     *
     * @return The Network interface cards
     */
    public List<NetworkInterfaceCardInfo>  listNetworkInterfaceCardsByTemplate(String vcenterId, String vmTemplateId) {
        return networkInterfaceCardReadOperationV1.listNetworkInterfaceCardsByTemplate(vcenterId, vmTemplateId);
    }

    /**
     * Read NIC definitions for the given snapshot of the base VM
     *
     * @param vcenterId The vCenter to search in
     * @param baseVmId The base VM to search in
     * @param baseSnapshotId The base snapshot to search from
     *
     * @return The network interface cards V2
     */
    public List<NetworkInterfaceCardInfoV2> listNetworkInterfaceCardsBySnapshotV2(String vcenterId, String baseVmId, String baseSnapshotId) {
        // Same lookup as the V1 snapshot method, returning the V2 model.
        return networkInterfaceCardReadOperationV2.listNetworkInterfaceCardsBySnapshot(vcenterId, baseVmId, baseSnapshotId);
    }

    /**
     * Read NIC definitions for the given template of the base VM
     *
     * @param vcenterId The vCenter to search in
     * @param vmTemplateId The VM template to search from
     *
     * @return The Network interface cards V2
     */
    public List<NetworkInterfaceCardInfoV2>  listNetworkInterfaceCardsByTemplateV2(String vcenterId, String vmTemplateId) {
        // Same lookup as the V1 template method, returning the V2 model.
        return networkInterfaceCardReadOperationV2.listNetworkInterfaceCardsByTemplate(vcenterId, vmTemplateId);
    }

    /**
     * Read NIC definitions for the given base VM
     *
     * @param vcenterId The vCenter to search in
     * @param baseVmId The base VM to search from
     *
     * @return The Network interface cards
     */
    public List<NetworkInterfaceCardInfo> listNetworkInterfaceCardsByBaseVM(String vcenterId, String baseVmId) {
        return networkInterfaceCardReadOperationV1.listNetworkInterfaceCardsByBaseVM(vcenterId, baseVmId);
    }

    /**
     * Read NIC definitions for the given base VM
     *
     * @param vcenterId The vCenter to search in
     * @param baseVmId The base VM to search from
     *
     * @return The Network interface cards V2
     */
    public List<NetworkInterfaceCardInfoV2> listNetworkInterfaceCardsByBaseVMV2(String vcenterId, String baseVmId) {
        // Same lookup as the V1 base VM method, returning the V2 model.
        return networkInterfaceCardReadOperationV2.listNetworkInterfaceCardsByBaseVM(vcenterId, baseVmId);
    }
}
