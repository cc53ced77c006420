/*
 * Stand-in for the host: a NIC backed by a distributed port group.
 */
package com.solbevo.vim25hic;

public class VirtualEthernetCardDistributedVirtualPortBackingInfo extends VirtualDeviceBackingInfo {
    private DistributedVirtualSwitchPortConnection port;



    public DistributedVirtualSwitchPortConnection getPort() {
        return port;
    }

    public void setPort(DistributedVirtualSwitchPortConnection port) {
        this.port = port;
    }
}
