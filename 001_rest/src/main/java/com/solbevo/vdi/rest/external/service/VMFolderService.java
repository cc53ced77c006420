/*
 * Returns the VM folder tree of one datacenter in a vCenter as a one-element list of VMFolderInfo.
 * listVMFolders checks the view privileges, turns the vCenter GUID into its CN and loads the VC
 * record. It finds the datacenter's path by matching the datacenter id against DatacenterService's
 * list, then fetches the folder tree for that path. It keeps the first child folder before
 * removing invisible nodes, converts the filtered tree recursively, and gives the top entry that
 * folder's id. Every node in the result carries the vCenter and datacenter ids the caller passed
 * in.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.model.DatacenterInfo;
import com.solbevo.vdi.rest.external.model.VMFolderEnums;
import com.solbevo.vdi.rest.external.model.VMFolderInfo;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryDatacenterNode;
import com.solbevo.vdi.vcwrapper.InventoryFolderNode;
import com.solbevo.vdi.vcwrapper.InventoryNode;
import com.solbevo.vdi.vcwrapper.VCFilterUtils;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VMFolderService {
    
    private static final 
            Logger LOGGER = Logger.getLogger(VMFolderService.class);
    
    private final PermissionHelper permissionHelper;
    private VDIContext vdiContext;
    /**
     * Used only to turn a datacenter id into its inventory path.
     */
    private DatacenterService datacenterService;
    
    @Autowired
    public VMFolderService(DatacenterService datacenterService
            , PermissionHelper permissionHelper
            , VDIContext vdiContext) {
        this.datacenterService = datacenterService;
        this.permissionHelper = permissionHelper;
        this.vdiContext=vdiContext;
    }

    public List<VMFolderInfo> listVMFolders(String vcenterId, String datacenterId) {
       permissionHelper.enforceAtLeastOnePrivilege("external.vm-folder.read.permission.error"
               , null,null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
       
       IVirtualCenter virtualCenter = new VirtualCenter();
       
       try {
            String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
            VC vc = (VC)AdamVCManager.getInstance().getById(vdiContext, vcCn);
            // getDatacenter throws EntityNotFoundException if no datacenter of this vCenter has
            // the given id.
            String datacenterPath = getDatacenter(vcenterId, datacenterId).getPath();
            // "VIEW_COMPOSER" and false are passed through unchanged, as in the resource-pool
            // lookup.
            InventoryNode rootNode = virtualCenter.getVmFolderRoot(vdiContext, vcCn, vc, datacenterPath, "VIEW_COMPOSER", false);
            if (rootNode == null) {
                throw new UnexpectedServerException("external.vm-folder.read.unexpected.error", (Object[]) null);
            }
            // Root node is a pseudo node. Its child #0 is an InventoryFolderNode whose id is used for the result.
            InventoryFolderNode vmFolder = (InventoryFolderNode) rootNode.getChildNodes()[0];
            
            // Removing invisible VM folders
            VCFilterUtils.filterInvisibleNode(rootNode);
            // The tree is converted after filtering, so invisible folders are missing from the
            // result, while vmFolder was taken before filtering.
            VMFolderInfo info = populateVMFolderInfo(rootNode, vcenterId, datacenterId);
            // Replaces the pseudo root's id with the first child folder's id and keeps the root's
            // name, path, type and children. For example, a root with id "r" and first child
            // "group-v3" is returned with id "group-v3".
            info.setId(vmFolder.getMor().getValue());
            List<VMFolderInfo> vmFolderInfos = new ArrayList<>();
            vmFolderInfos.add(info);
            return vmFolderInfos;
        } catch (ADAMServerException e) {
            LOGGER.error("Unable to prepare Virtual Center Information.", e);
            throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
        } catch (UnexpectedServerException | VCServerException | VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.vm-folder.datacenter.read.unexpected.error", null, e);
        }
    }
    
    /**
     * Recursive like the resource-pool conversion, but every node also gets the same vcenterId and
     * datacenterId.
     */
    private VMFolderInfo populateVMFolderInfo(InventoryNode rootNode, String vcenterId, String datacenterId) {
        
        VMFolderInfo info = new VMFolderInfo();
        info.setId(rootNode.getMor().getValue());
        info.setName(rootNode.getName());
        info.setPath(rootNode.getPath());
        info.setVcenterId(vcenterId);
        info.setDatacenterId(datacenterId);
        
        if (rootNode instanceof InventoryFolderNode) {
            info.setType(VMFolderEnums.VMFolderType.FOLDER);
            // Only folder nodes get incompatible reasons; datacenter and OTHER nodes leave them
            // unset.
            info.setIncompatibleReasons(getIncompatibleReasons((InventoryFolderNode) rootNode));
        } else if (rootNode instanceof InventoryDatacenterNode) {
            info.setType(VMFolderEnums.VMFolderType.DATACENTER); 
        } else {
            LOGGER.debug("Unexpected VM folder node: " + rootNode.getPath() + " of type: " + rootNode.getClass());
            info.setType(VMFolderEnums.VMFolderType.OTHER);
        }     
        InventoryNode[] children = rootNode.getChildNodes();
        
        if (children != null) {
            List<VMFolderInfo> childrenNodes = Arrays.stream(children)
                    .map(child -> populateVMFolderInfo(child, vcenterId, datacenterId))
                    .collect(Collectors.toList());
            info.setChildren(childrenNodes);
        }

        return info;
    }
    
    /**
     * Returns null, not an empty list, when the node has no reasons. Only IN_USE and
     * REPLICA_FOLDER are mapped, other values are dropped, and the output is always IN_USE before
     * REPLICA_FOLDER. For example, input [REPLICA_FOLDER, IN_USE, IN_USE] gives [IN_USE,
     * REPLICA_FOLDER].
     */
    private List<VMFolderEnums.VMFolderIncompatibleReason> getIncompatibleReasons(InventoryFolderNode rootNode) {
        List<VMFolderEnums.VMFolderIncompatibleReason> reasons = null;
        List<InventoryFolderNode.IncompatibleReason> reasonList = rootNode.getIncompatibleReasons();
        if (reasonList != null && !reasonList.isEmpty()) {
            reasons = new ArrayList<>();

            if (reasonList.contains(InventoryFolderNode.IncompatibleReason.IN_USE))
                reasons.add(VMFolderEnums.VMFolderIncompatibleReason.IN_USE);
            if (reasonList.contains(InventoryFolderNode.IncompatibleReason.REPLICA_FOLDER))
                reasons.add(VMFolderEnums.VMFolderIncompatibleReason.REPLICA_FOLDER);
        }
        return reasons;
    }
    
    private DatacenterInfo getDatacenter(String vcenterId, String datacenterId) {
        // The list is fetched without its own permission check; listVMFolders has already required
        // a view privilege.
        List<DatacenterInfo> datacenters = datacenterService.listDatacentersWithoutPermissionCheck(vcenterId);
        
        // A linear search by exact id match that returns the first datacenter found.
        return datacenters.stream()
                .filter(datacenter -> datacenterId.equals(datacenter.getId()))
                .findFirst().orElseThrow(() -> new EntityNotFoundException("external.datacenter.find.error", null, datacenterId));
    }

}
