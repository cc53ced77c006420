/*
 * Stand-in for the host: a virtual machine or template node: guest OS, hardware, network and the reasons it can't be a pool's parent.
 */
package com.solbevo.vdi.vcwrapper;

import com.solbevo.vim25hic.VirtualHardware;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InventoryVMNode extends InventoryNode {
    private String guestId;
    private String guestFullName;
    private String GRIDvGPUType;
    private String hardwareVersion;
    private VirtualHardware virtualHardware;
    private Date createTime;
    private Date updateTime;
    private String networkType;
    private List<IncompatibleReason> incompatibleReasons = new ArrayList<>();


    public enum IncompatibleReason {
        NO_SNAPSHOTS,
        IN_USE,
        IN_USE_IN_VC,
        UNSUPPORTED_DESKTOP_GUEST_OS,
        UNSUPPORTED_FARM_GUEST_OS,
        SVI_LINKED_CLONE,
        SVI_REPLICA,
        SVI_MASTER_IMAGE,
        IC_MASTER_IMAGE,
        INSTANT_INTERNAL,
        INSTANT_CLONE,
        GRID_UNSUPPORTED
    }

    /** The managed object type of the network the first NIC uses, e.g. DistributedVirtualPortgroup. */
    public String getVmNetworkType(InventoryVMNode node) {
        return node.networkType;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getGuestFullName() {
        return guestFullName;
    }

    public void setGuestFullName(String guestFullName) {
        this.guestFullName = guestFullName;
    }

    public String getGRIDvGPUType() {
        return GRIDvGPUType;
    }

    public void setGRIDvGPUType(String GRIDvGPUType) {
        this.GRIDvGPUType = GRIDvGPUType;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public VirtualHardware getVirtualHardware() {
        return virtualHardware;
    }

    public void setVirtualHardware(VirtualHardware virtualHardware) {
        this.virtualHardware = virtualHardware;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public List<IncompatibleReason> getIncompatibleReasons() {
        return incompatibleReasons;
    }
}
