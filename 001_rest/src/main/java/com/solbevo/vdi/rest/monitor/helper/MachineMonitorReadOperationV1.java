/*
 * Builds MachineStateCountMetrics and, in postProcessInfo, gives it new count objects for vCenter
 * VMs and unmanaged machines.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.monitor.model.MachineStateCountMetrics;

public class MachineMonitorReadOperationV1<T extends MachineStateCountMetrics>
        extends AbstractMachineMonitorReadOperation<T> {
    public MachineMonitorReadOperationV1(PermissionHelper permissionHelper) {
        super(permissionHelper);
    }

    @Override
    protected T createModel() {
        // Unchecked cast that is valid only while T is MachineStateCountMetrics itself, so V2
        // overrides it.
        return (T)(new MachineStateCountMetrics());
    }

    @Override
    protected void postProcessInfo(T info) {
        info.setVirtualCenterVmCounts(createStateCountMetricsObject());
        info.setUnManagedMachineCounts(createStateCountMetricsObject());
    }
}
