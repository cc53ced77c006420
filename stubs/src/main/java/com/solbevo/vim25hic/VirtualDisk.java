/*
 * Stand-in for the host: a virtual disk of a virtual machine.
 */
package com.solbevo.vim25hic;

public class VirtualDisk extends VirtualDevice {
    private long capacityInKB;


    public long getCapacityInKB() {
        return capacityInKB;
    }

    public void setCapacityInKB(long capacityInKB) {
        this.capacityInKB = capacityInKB;
    }
}
