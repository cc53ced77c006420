/*
 * Stand-in for the host: a snapshot node of a virtual machine: its config at the time, and the reasons it can't seed clones.
 */
package com.solbevo.vdi.vcwrapper;

import com.solbevo.vim25hic.VirtualMachineConfigInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InventorySnapshotNode extends InventoryNode {
    private Integer snapshotId;
    private String description;
    private Date createTime;
    private String GRIDvGPUType;
    private VirtualMachineConfigInfo config;
    private List<IncompatibleReason> incompatibleReasons = new ArrayList<>();


    public enum IncompatibleReason {
        NOT_POWERED_OFF,
        INSTANT_CLONE_INCOMPATIBLE_VM_HW_VER
    }

    public Integer getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(Integer snapshotId) {
        this.snapshotId = snapshotId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getGRIDvGPUType() {
        return GRIDvGPUType;
    }

    public void setGRIDvGPUType(String GRIDvGPUType) {
        this.GRIDvGPUType = GRIDvGPUType;
    }

    public VirtualMachineConfigInfo getConfig() {
        return config;
    }

    public void setConfig(VirtualMachineConfigInfo config) {
        this.config = config;
    }

    public List<IncompatibleReason> getIncompatibleReasons() {
        return incompatibleReasons;
    }
}
