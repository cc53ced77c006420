/*
 * Lists the resource-pool tree under one host or cluster of a vCenter as ResourcePoolInfo objects.
 * listResourcePools checks that the caller holds a view privilege and turns the vCenter GUID into
 * its directory CN. It then loads the VC record, finds the host or cluster in that vCenter's
 * compute-resource cache and fetches the inventory tree rooted at that resource's full path.
 * populateResourcePoolInfo converts the tree recursively, choosing each node's type from its
 * inventory class. Directory failures are reported as a missing vCenter, and vCenter failures as
 * unexpected server errors.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.model.ResourcePoolEnums;
import com.solbevo.vdi.rest.external.model.ResourcePoolInfo;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.InventoryClusterNode;
import com.solbevo.vdi.vcwrapper.InventoryHostNode;
import com.solbevo.vdi.vcwrapper.InventoryNode;
import com.solbevo.vdi.vcwrapper.InventoryResourcePoolNode;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;
import com.solbevo.vdi.vcwrapper.exception.VCUnexpectedFault;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ResourcePoolService {

   private static final 
           Logger LOGGER = Logger.getLogger(ResourcePoolService.class);
   
   private final PermissionHelper permissionHelper;
   /**
    * Directory context passed to every CN, VC and vCenter call made by this service.
    */
   private VDIContext vdiContext;
   @Autowired
   public ResourcePoolService(PermissionHelper permissionHelper,VDIContext vdiContext) {
       this.permissionHelper = permissionHelper;
       this.vdiContext=vdiContext;
   }


    public List<ResourcePoolInfo> listResourcePools(String vcenterId, String hostOrClusterId) {
       // Either of the two view privileges is enough, and the check runs before any directory or
       // vCenter lookup.
       permissionHelper.enforceAtLeastOnePrivilege("external.resource-pool.read.permission.error"
               , null,null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
       
       // A new VirtualCenter is created on each call, so no vCenter handle is kept between
       // requests.
       IVirtualCenter virtualCenter = new VirtualCenter();
       
       try {
            String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
            VC vc = (VC)AdamVCManager.getInstance().getById(vdiContext, vcCn);
            // The cache is looked up by the vCenter CN, and the host or cluster by the id the
            // client gave.
            CachedComputeResource cachedCR = VcCachingManager.getInstance(vcCn).getComputeResource(hostOrClusterId);
            if (cachedCR == null) {
                // Testing the connection first means an unreachable vCenter ends in the
                // unexpected-error branch below, so only a reachable vCenter can produce the
                // not-found error for the host or cluster.
                virtualCenter.testVcConnection(vdiContext, vcCn);//Throws VCServerException if test connection fails.
                String msg = "Requested host or cluster does not exist";
                LOGGER.error(msg);
                throw new EntityNotFoundException("external.host-or-cluster.find.error", null, hostOrClusterId);
            }
            // The tree starts at the cached resource's full vCenter path; "VIEW_COMPOSER" and
            // false are passed through unchanged.
            InventoryNode rootNode = virtualCenter.getResourcePoolTree(vdiContext, vcCn, vc
                    , cachedCR.getFullVcPath(), "VIEW_COMPOSER", false);
            if (rootNode == null) {
                  throw new UnexpectedServerException("external.resource-pool.read.unexpected.error", (Object[]) null);
            }
            ResourcePoolInfo info = populateResourcePoolInfo(rootNode);
            ResourcePoolInfo childInfo = info.getChildren().get(0);//As we are excluding the root node of the complete tree
            //to display only the specific resource tree to be shown, we have a root node with no Name and Type 
            //so get the details from that node and update with the real value from its child
            childInfo.setType(info.getType());
            childInfo.setName(info.getName());
            // Only the root's children are returned, so the nameless pseudo root is left out and
            // the first child carries the type and name copied above.
            return info.getChildren();
        } catch (ADAMServerException e) {
            LOGGER.error("Unable to prepare Virtual Center Information.", e);
            throw new EntityNotFoundException("external.virtual-center.find.error", null, vcenterId, e);
        } catch (VCServerException | VCUnexpectedFault e) {
            throw new UnexpectedServerException("external.resource-pool.host-or-cluster.read.unexpected.error", null, e);
        }
    }
    
    /**
     * Converts depth-first and keeps child order; each id is the value of the node's
     * managed-object reference, and a node whose child array is null keeps no children list.
     */
    private ResourcePoolInfo populateResourcePoolInfo(InventoryNode rootNode) {
        ResourcePoolInfo info = new ResourcePoolInfo();
        info.setId(rootNode.getMor().getValue());
        info.setName(rootNode.getName());
        info.setPath(rootNode.getPath());
            
        if (rootNode instanceof InventoryResourcePoolNode) {
            info.setType(ResourcePoolEnums.ResourcePoolType.RESOURCE_POOL);
        } else if (rootNode instanceof InventoryClusterNode) {
            info.setType(ResourcePoolEnums.ResourcePoolType.CLUSTER);
        } else if (rootNode instanceof InventoryHostNode) {
            info.setType(ResourcePoolEnums.ResourcePoolType.HOST);
        } else {
            LOGGER.error("Unexpected resource pool node: " + rootNode.getPath() + " of type: " + rootNode.getClass());
            info.setType(ResourcePoolEnums.ResourcePoolType.OTHER);
        }     
        InventoryNode[] children = rootNode.getChildNodes();
        
        if (children != null) {
            List<ResourcePoolInfo> childrenNodes = Arrays.stream(children)
                    .map(this::populateResourcePoolInfo)
                    .collect(Collectors.toList());
            info.setChildren(childrenNodes);
        }

        return info;
    }

}
