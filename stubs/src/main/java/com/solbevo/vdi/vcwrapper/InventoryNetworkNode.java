/*
 * Stand-in for the host: a network or port group node with its switch, key, ports and the reasons it can't be used.
 */
package com.solbevo.vdi.vcwrapper;

import com.solbevo.vim25hic.ManagedObjectReference;
import java.util.ArrayList;
import java.util.List;

public class InventoryNetworkNode extends InventoryNode {
    private String unescapedName;
    private String networkKey;
    private boolean DVSPortGroupNode;
    private String portGroupType;
    private Integer maxPortCount;
    private ManagedObjectReference DVS;
    private List<IncompatibleReason> incompatibleReasons = new ArrayList<>();


    public enum IncompatibleReason {
        DVS_UPLINK_PORT,
        NOT_CONFIGURED_ON_ALL_HOSTS,
        VMC_NETWORK
    }

    public String getUnescapedName() {
        return unescapedName;
    }

    public void setUnescapedName(String unescapedName) {
        this.unescapedName = unescapedName;
    }

    public String getNetworkKey() {
        return networkKey;
    }

    public void setNetworkKey(String networkKey) {
        this.networkKey = networkKey;
    }

    public boolean isDVSPortGroupNode() {
        return DVSPortGroupNode;
    }

    public void setDVSPortGroupNode(boolean DVSPortGroupNode) {
        this.DVSPortGroupNode = DVSPortGroupNode;
    }

    public String getPortGroupType() {
        return portGroupType;
    }

    public void setPortGroupType(String portGroupType) {
        this.portGroupType = portGroupType;
    }

    public Integer getMaxPortCount() {
        return maxPortCount;
    }

    public void setMaxPortCount(Integer maxPortCount) {
        this.maxPortCount = maxPortCount;
    }

    public ManagedObjectReference getDVS() {
        return DVS;
    }

    public void setDVS(ManagedObjectReference DVS) {
        this.DVS = DVS;
    }

    public List<IncompatibleReason> getIncompatibleReasons() {
        return incompatibleReasons;
    }
}
