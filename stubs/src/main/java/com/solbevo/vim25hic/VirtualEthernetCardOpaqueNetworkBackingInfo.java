/*
 * Stand-in for the host: a NIC backed by an opaque (NSX) network.
 */
package com.solbevo.vim25hic;

public class VirtualEthernetCardOpaqueNetworkBackingInfo extends VirtualDeviceBackingInfo {
    private String opaqueNetworkId;
    private String opaqueNetworkType;


    public String getOpaqueNetworkId() {
        return opaqueNetworkId;
    }

    public void setOpaqueNetworkId(String opaqueNetworkId) {
        this.opaqueNetworkId = opaqueNetworkId;
    }

    public String getOpaqueNetworkType() {
        return opaqueNetworkType;
    }

    public void setOpaqueNetworkType(String opaqueNetworkType) {
        this.opaqueNetworkType = opaqueNetworkType;
    }
}
