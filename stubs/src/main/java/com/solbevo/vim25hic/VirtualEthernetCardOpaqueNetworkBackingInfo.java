/*
 * Stand-in for the host: a NIC backed by an opaque (NSX) network.
 */
package com.solbevo.vim25hic;

public class VirtualEthernetCardOpaqueNetworkBackingInfo extends VirtualDeviceBackingInfo {
    private String opaqueNetworkId;


    public String getOpaqueNetworkId() {
        return opaqueNetworkId;
    }

    public void setOpaqueNetworkId(String opaqueNetworkId) {
        this.opaqueNetworkId = opaqueNetworkId;
    }
}
