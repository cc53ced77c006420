/*
 * Stand-in for the host: a folder node of an inventory tree, with the reasons it can't take new machines.
 */
package com.solbevo.vdi.vcwrapper;

import java.util.ArrayList;
import java.util.List;

public class InventoryFolderNode extends InventoryNode {
    private List<IncompatibleReason> incompatibleReasons = new ArrayList<>();


    public enum IncompatibleReason {
        IN_USE,
        REPLICA_FOLDER
    }

    public List<IncompatibleReason> getIncompatibleReasons() {
        return incompatibleReasons;
    }
}
