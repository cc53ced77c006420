/*
 * Stand-in for the host: a cluster or standalone host (compute resource) node, with its vGPU types and the reasons it can't host pools.
 */
package com.solbevo.vdi.vcwrapper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class InventoryClusterNode extends InventoryNode {
    private boolean clusterNode;
    private Set<String> supportedGRIDvGPUTypes = new LinkedHashSet<>();
    private List<IncompatibleReason> incompatibleReasons = new ArrayList<>();


    public enum IncompatibleReason {
        ALL_HOSTS_DISCONNECTED,
        NOT_VSAN_COMPATIBLE,
        NO_HOST,
        NOT_HOMOGENEOUS_40,
        NOT_STORAGE_ACCELERATOR_COMPATIBLE,
        NOT_NATIVE_SNAPSHOT_COMPATIBLE,
        NOT_INSTANT_CLONE_COMPATIBLE,
        NOT_INSTANT_CLUSTER,
        NOT_GRID_VGPU_TYPE_COMPATIBLE
    }

    public boolean isClusterNode() {
        return clusterNode;
    }

    public void setClusterNode(boolean clusterNode) {
        this.clusterNode = clusterNode;
    }

    public Set<String> getSupportedGRIDvGPUTypes() {
        return supportedGRIDvGPUTypes;
    }

    public List<IncompatibleReason> getIncompatibleReasons() {
        return incompatibleReasons;
    }
}
