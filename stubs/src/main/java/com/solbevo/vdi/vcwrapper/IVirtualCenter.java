/*
 * Stand-in for the host: what the admin services read from and change in a registered vCenter.
 * VirtualCenter answers it from the stand-in vCenter's inventory (VcInventory).
 */
package com.solbevo.vdi.vcwrapper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCObjectNotFoundException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vim25hic.VirtualEthernetCard;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IVirtualCenter {

    enum VsanValidationStatus {
        VSAN_VALIDATION_OK,
        VSAN_NOT_CONFIGURED,
        VSAN_UNSUPPORTED_HOST_OR_CLUSTER,
        VSAN_UNSUPPORTED_VC
    }

    String getVersion(VC vc) throws VCServerException;

    String getInstanceUuid(VC vc) throws VCServerException;

    void testVcConnection(VDIContext ctx, String vcCn) throws ADAMServerException, VCServerException;

    List<InventoryNode> getDatacentersFromVC(VDIContext ctx, String vcCn) throws ADAMServerException, VCServerException;

    InventoryNode getHostOrClusterRoot(VDIContext ctx, String vcCn, VC vc, String datacenterPath)
            throws ADAMServerException, VCServerException;

    InventoryNode getResourcePoolTree(VDIContext ctx, String vcCn, VC vc, String computeResourcePath, String usage,
            boolean includeVms) throws ADAMServerException, VCServerException;

    InventoryNode getVmFolderRoot(VDIContext ctx, String vcCn, VC vc, String datacenterPath, String usage,
            boolean includeVms) throws ADAMServerException, VCServerException;

    List<InventoryDatastoreNode> getDatastoreList(VC vc, String computeResourcePath, String usage)
            throws VCServerException;

    List<InventoryDatastoreClusterNode> getDatastoreClusterList(VC vc, String computeResourcePath, String usage)
            throws VCServerException;

    InventoryDatastoreNode getDatastorePaths(VC vc, String datastoreMoid) throws VCServerException;

    InventoryDatastoreNode getDatastoreDisks(VC vc, String datastoreMoid) throws VCObjectNotFoundException;

    Map<String, Integer> getVMsOnDatastores(VDIContext ctx, String poolId, List<String> datastoreMoids, String vcCn)
            throws ADAMServerException, VCServerException;

    List<InventoryNetworkNode> getNetworkFromVC(VC vc, String computeResourcePath) throws VCServerException;

    List<InventoryVMNode> getVMList(VDIContext ctx, VC vc, boolean serverInSingleUserMode)
            throws ADAMServerException, VCServerException;

    List<InventoryVMNode> getParentVMList(VDIContext ctx, String datacenterPath, String vcCn, VC vc,
            boolean serverInSingleUserMode, boolean includeSnapshotless) throws ADAMServerException, VCServerException;

    List<InventoryVMNode> getVMTemplateList(VDIContext ctx, String datacenterPath, String vcCn, VC vc,
            boolean serverInSingleUserMode) throws ADAMServerException, VCServerException;

    List<InventorySnapshotNode> getSnapshotListForVM(VC vc, String vmMoid) throws VCServerException;

    List<VirtualEthernetCard> getNICsFromVM(VC vc, String vmPath) throws VCServerException;

    List<VirtualEthernetCard> getNICsFromSnapshot(VC vc, String vmMoid, String parentVmMoid, String snapshotPath)
            throws VCServerException;

    List<InventoryCustomizationSpec> getCustomizationSpecList(VDIContext ctx, String vcCn, VC vc)
            throws ADAMServerException, VCServerException;

    String getClusterPath(VDIContext ctx, VC vc, String resourcePoolPath) throws VCServerException;

    void checkAndCreateSubVmFolder(VC vc, String parentFolderPath, String name) throws VCServerException;

    void deleteVmFolder(VC vc, String folderPath);

    void clearVmMachineIds(VC vc, Collection<String> vmPaths);
}
