/*
 * Stand-in for the host: a device of a virtual machine.
 */
package com.solbevo.vim25hic;

public class VirtualDevice {
    private Description deviceInfo;
    private VirtualDeviceBackingInfo backing;


    public Description getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(Description deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public VirtualDeviceBackingInfo getBacking() {
        return backing;
    }

    public void setBacking(VirtualDeviceBackingInfo backing) {
        this.backing = backing;
    }
}
