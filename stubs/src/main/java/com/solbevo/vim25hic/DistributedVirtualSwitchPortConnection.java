/*
 * Stand-in for the host: the distributed switch port group a NIC connects to.
 */
package com.solbevo.vim25hic;

public class DistributedVirtualSwitchPortConnection {
    private String switchUuid;
    private String portgroupKey;


    public String getSwitchUuid() {
        return switchUuid;
    }

    public void setSwitchUuid(String switchUuid) {
        this.switchUuid = switchUuid;
    }

    public String getPortgroupKey() {
        return portgroupKey;
    }

    public void setPortgroupKey(String portgroupKey) {
        this.portgroupKey = portgroupKey;
    }
}
