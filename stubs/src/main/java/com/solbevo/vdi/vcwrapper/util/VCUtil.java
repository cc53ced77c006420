/*
 * Stand-in for the host: sums and lookups over a virtual machine's devices.
 */
package com.solbevo.vdi.vcwrapper.util;

import com.solbevo.vim25hic.VirtualDevice;
import com.solbevo.vim25hic.VirtualDisk;
import com.solbevo.vim25hic.VirtualHardware;
import com.solbevo.vim25hic.VirtualMachineVideoCard;

public class VCUtil {

    public static long getTotalVirtualDiskSizeInBytes(VirtualHardware hardware) {
        long kb = 0;
        for (VirtualDevice device : hardware.getDevice()) {
            if (device instanceof VirtualDisk disk) {
                kb += disk.getCapacityInKB();
            }
        }
        return kb * 1024;
    }

    public static long getTotalVirtualDiskSizeInMB(VirtualHardware hardware) {
        return getTotalVirtualDiskSizeInBytes(hardware) / (1024 * 1024);
    }

    public static VirtualMachineVideoCard getVirtualMachineVideoCard(VirtualHardware hardware) {
        for (VirtualDevice device : hardware.getDevice()) {
            if (device instanceof VirtualMachineVideoCard card) {
                return card;
            }
        }
        return null;
    }
}
