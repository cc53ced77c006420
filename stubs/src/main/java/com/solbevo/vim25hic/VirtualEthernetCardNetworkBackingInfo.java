/*
 * Stand-in for the host: a NIC backed by a standard switch network.
 */
package com.solbevo.vim25hic;

public class VirtualEthernetCardNetworkBackingInfo extends VirtualDeviceBackingInfo {
    private ManagedObjectReference network;


    public ManagedObjectReference getNetwork() {
        return network;
    }

    public void setNetwork(ManagedObjectReference network) {
        this.network = network;
    }
}
