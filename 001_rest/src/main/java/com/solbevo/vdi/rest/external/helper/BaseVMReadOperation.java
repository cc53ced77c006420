package com.solbevo.vdi.rest.external.helper;

import java.util.List;

/**
 * Reads the VMs of a vCenter that can be parents of instant clone desktop pools or farms.
 */
public interface BaseVMReadOperation<T> {

    /**
     * Only listing takes filterIncompatibleVms. The single-VM lookup has no such switch.
     */
    List<T> listBaseVMs(String vcenterId, String datacenterId, boolean filterIncompatibleVms,
            boolean checkPrivileges);

    T getBaseVM(String id, String vcenterId, String datacenterId, boolean checkPrivileges);
}
