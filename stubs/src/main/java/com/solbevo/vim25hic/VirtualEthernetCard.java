/*
 * Stand-in for the host: a network adapter of a virtual machine.
 */
package com.solbevo.vim25hic;

public class VirtualEthernetCard extends VirtualDevice {
    private String macAddress;


    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
