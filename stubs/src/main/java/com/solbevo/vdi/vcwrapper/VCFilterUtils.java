/*
 * Stand-in for the host: drops inventory nodes the admin never sees (the host's hidden folders).
 */
package com.solbevo.vdi.vcwrapper;

import java.util.ArrayList;
import java.util.List;

public class VCFilterUtils {

    /** Removes, at every level below the node, folders whose names start with a dot or "vdm-internal". */
    public static void filterInvisibleNode(InventoryNode node) {
        if (node == null || node.getChildNodes() == null) {
            return;
        }
        List<InventoryNode> visible = new ArrayList<>();
        for (InventoryNode child : node.getChildNodes()) {
            String name = child.getName() == null ? "" : child.getName();
            if (!(child instanceof InventoryFolderNode && (name.startsWith(".") || name.startsWith("vdm-internal")))) {
                filterInvisibleNode(child);
                visible.add(child);
            }
        }
        node.setChildNodes(visible.toArray(new InventoryNode[0]));
    }
}
