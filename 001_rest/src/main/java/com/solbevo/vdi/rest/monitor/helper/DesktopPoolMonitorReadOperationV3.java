/*
 * Produces DesktopPoolMetricsInfoV3 models and keeps V2's processing, including the load index,
 * unchanged.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolMetricsInfoV3;

import java.util.Set;

public class DesktopPoolMonitorReadOperationV3<T extends DesktopPoolMetricsInfoV3> extends DesktopPoolMonitorReadOperationV2<T> {

    public DesktopPoolMonitorReadOperationV3(PermissionHelper permissionHelper,
                                             MachineHelper machineHelper) {
        super(permissionHelper, machineHelper);
    }

    @Override
    protected T createModel() {
        return (T) new DesktopPoolMetricsInfoV3();
    }

    /**
     * Only delegates to V2, so V3 models get the same fields and load index as V2 models.
     */
    @Override
    protected void postProcessInfo(T info, PoolInformation poolInformation, Set<MachineInformation> machinesInfos) {
        super.postProcessInfo(info, poolInformation, machinesInfos);
    }
}
