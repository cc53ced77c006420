/*
 * Stand-in for the host: the hardware of a virtual machine: CPUs, memory and devices.
 */
package com.solbevo.vim25hic;

import java.util.ArrayList;
import java.util.List;

public class VirtualHardware {
    private int numCPU;
    private int numCoresPerSocket;
    private int memoryMB;
    private List<VirtualDevice> device = new ArrayList<>();


    public int getNumCPU() {
        return numCPU;
    }

    public void setNumCPU(int numCPU) {
        this.numCPU = numCPU;
    }

    public int getNumCoresPerSocket() {
        return numCoresPerSocket;
    }

    public void setNumCoresPerSocket(int numCoresPerSocket) {
        this.numCoresPerSocket = numCoresPerSocket;
    }

    public int getMemoryMB() {
        return memoryMB;
    }

    public void setMemoryMB(int memoryMB) {
        this.memoryMB = memoryMB;
    }

    public List<VirtualDevice> getDevice() {
        return device;
    }
}
