/*
 * Stand-in for the host: a virtual disk of a virtual machine.
 */
package com.solbevo.vim25hic;

public class VirtualDisk extends VirtualDevice {
    private String fileName;
    private long capacityInKB;


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getCapacityInKB() {
        return capacityInKB;
    }

    public void setCapacityInKB(long capacityInKB) {
        this.capacityInKB = capacityInKB;
    }
}
