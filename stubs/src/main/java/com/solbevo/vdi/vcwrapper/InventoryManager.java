/*
 * Stand-in for the host: reads trees and properties of inventory objects over a Connection4.
 */
package com.solbevo.vdi.vcwrapper;

import com.solbevo.vdi.adamwrapper.exceptions.VCObjectNotFoundException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vim25hic.ManagedObjectReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InventoryManager {
    private final VcInventory inventory;

    public InventoryManager(Connection4 connection) {
        this.inventory = connection.getInventory();
    }

    /** The folder/datacenter/compute resource tree down to the hosts, below the given folder. */
    public InventoryNode getTreeForHosts(ManagedObjectReference root, Object poolType) throws VCServerException {
        VcObject o = inventory.get(root.getValue());
        if (o == null) {
            throw new VCObjectNotFoundException(root.getValue());
        }
        return hostTree(o);
    }

    private InventoryNode hostTree(VcObject o) {
        InventoryNode node;
        if (o.is("HostSystem")) {
            InventoryHostNode host = new InventoryHostNode();
            host.setHostVersion(o.str("version"));
            node = host;
        } else if (o.is("Datacenter")) {
            node = new InventoryDatacenterNode();
        } else if (o.is("ClusterComputeResource", "ComputeResource")) {
            node = new InventoryClusterNode();
        } else {
            node = new InventoryFolderNode();
        }
        VirtualCenter.fill(node, o);
        List<InventoryNode> children = new ArrayList<>();
        for (VcObject child : o.getChildren()) {
            if (child.is("Folder", "Datacenter", "ClusterComputeResource", "ComputeResource", "HostSystem")
                    && !(o.is("Datacenter") && !"host".equals(child.getName()))) {
                children.add(hostTree(child));
            }
        }
        node.setChildNodes(children.toArray(new InventoryNode[0]));
        return node;
    }

    /** The named properties of each object that exists; "name" and "guest.hostName" are known. */
    public Map<ManagedObjectReference, Map<String, Object>> getObjectProperties(List<ManagedObjectReference> refs,
            String type, List<String> filter, List<String> propertyPaths) {
        Map<ManagedObjectReference, Map<String, Object>> result = new LinkedHashMap<>();
        for (ManagedObjectReference ref : refs) {
            VcObject o = inventory.get(ref.getValue());
            if (o == null || !o.is(type)) {
                continue;
            }
            Map<String, Object> props = new LinkedHashMap<>();
            for (String path : propertyPaths) {
                Object value = "name".equals(path) ? o.getName()
                        : "guest.hostName".equals(path) ? o.str("hostName") : o.str(path);
                if (value != null) {
                    props.put(path, value);
                }
            }
            result.put(ref, props);
        }
        return result;
    }
}
