/*
 * Binds the abstract desktop pool read operation to the base DesktopPoolMetricsInfo model with no
 * extra processing. V2 and V3 build on it by overriding createModel and chaining postProcessInfo.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolMetricsInfo;

import java.util.Set;

public class DesktopPoolMonitorReadOperationV1<T extends DesktopPoolMetricsInfo> extends
        AbstractDesktopPoolMonitorReadOperation<T> {

    public DesktopPoolMonitorReadOperationV1(PermissionHelper permissionHelper, MachineHelper machineHelper) {
        super(permissionHelper, machineHelper);
    }

    @Override
    protected T createModel() {
        return (T) new DesktopPoolMetricsInfo();
    }

    /**
     * Left empty so that subclasses can call super before adding their own fields.
     */
    @Override
    protected void postProcessInfo(T info, PoolInformation poolInformation, Set<MachineInformation> machineInfos) {

    }
}
