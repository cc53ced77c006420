/*
 * Stand-in for the host: a node of an inventory tree handed to the admin UI and API: reference, name, path and child nodes.
 */
package com.solbevo.vdi.vcwrapper;

import com.solbevo.vim25hic.ManagedObjectReference;
import java.util.List;

public class InventoryNode {
    private ManagedObjectReference mor;
    private String name;
    private String path;
    private InventoryNode[] childNodes;


    public String getId() {
        return mor == null ? null : mor.getValue();
    }

    /** Adds the root and every node below it whose object type is the given one. */
    public static void collectInventory(List<InventoryNode> nodes, InventoryNode root, String type) {
        if (root == null) {
            return;
        }
        if (root.getMor() != null && type.equals(root.getMor().getType())) {
            nodes.add(root);
        }
        if (root.getChildNodes() != null) {
            for (InventoryNode child : root.getChildNodes()) {
                collectInventory(nodes, child, type);
            }
        }
    }

    public ManagedObjectReference getMor() {
        return mor;
    }

    public void setMor(ManagedObjectReference mor) {
        this.mor = mor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public InventoryNode[] getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(InventoryNode[] childNodes) {
        this.childNodes = childNodes;
    }
}
