/*
 * Splits VM state counts by whether the machine's pool is vCenter managed, and adds a
 * capacity-provider bucket to the V1 model for the other pools.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.monitor.model.MachineStateCountMetricsV2;

public class MachineMonitorReadOperationV2<T extends MachineStateCountMetricsV2>
    extends MachineMonitorReadOperationV1<T> {
    public MachineMonitorReadOperationV2(PermissionHelper permissionHelper) {
        super(permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T)(new MachineStateCountMetricsV2());
    }

    @Override
    protected void populateVMMachineStateCounts(T info, MachineInformation machineInfo) {
        // VC-managed pools count toward vCenter VMs and every other pool counts toward
        // capacity-provider VMs, so each machine lands in exactly one of the two buckets.
        if (machineInfo.getPoolInformation().isVCManaged()) {
            populateMachineStateCounts(info.getVirtualCenterVmCounts(), machineInfo);
        } else {
            populateMachineStateCounts(info.getCapacityProviderVmCounts(), machineInfo);
        }
    }

    @Override
    protected void postProcessInfo(T info) {
        super.postProcessInfo(info);
        // super sets the two V1 buckets first; this line adds the third.
        info.setCapacityProviderVmCounts(createStateCountMetricsObject());
    }
}
