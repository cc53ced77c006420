/*
 * Stand-in for the host: the distributed switch port group a NIC connects to.
 */
package com.solbevo.vim25hic;

public class DistributedVirtualSwitchPortConnection {
    private String portgroupKey;


    public String getPortgroupKey() {
        return portgroupKey;
    }

    public void setPortgroupKey(String portgroupKey) {
        this.portgroupKey = portgroupKey;
    }
}
