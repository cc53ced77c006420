/*
 * Serves desktop pool metrics in three response versions. Each version has its own read operation,
 * built in the constructor from the same permission helper and machine helper. Each public method
 * passes the requested set of pool ids straight to the matching operation and returns its list
 * unchanged. This class adds no filtering, permission checks or handling of empty or null id sets
 * of its own.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.monitor.helper.DesktopPoolMonitorReadOperation;
import com.solbevo.vdi.rest.monitor.helper.DesktopPoolMonitorReadOperationV1;
import com.solbevo.vdi.rest.monitor.helper.DesktopPoolMonitorReadOperationV2;
import com.solbevo.vdi.rest.monitor.helper.DesktopPoolMonitorReadOperationV3;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolMetricsInfo;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolMetricsInfoV2;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolMetricsInfoV3;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DesktopPoolMonitorService {

    /**
     * These fields are set only in the constructor, one per response version.
     */
    private DesktopPoolMonitorReadOperation<DesktopPoolMetricsInfo> desktopPoolMonitorReadOperationV1;
    private DesktopPoolMonitorReadOperation<DesktopPoolMetricsInfoV2> desktopPoolMonitorReadOperationV2;
    private DesktopPoolMonitorReadOperation<DesktopPoolMetricsInfoV3> desktopPoolMonitorReadOperationV3;

    @Autowired
    public DesktopPoolMonitorService(final MachineHelper machineHelper, final PermissionHelper permissionHelper) {
        this.desktopPoolMonitorReadOperationV1 = new DesktopPoolMonitorReadOperationV1<>(permissionHelper, machineHelper);
        this.desktopPoolMonitorReadOperationV2 = new DesktopPoolMonitorReadOperationV2<>(permissionHelper, machineHelper);
        this.desktopPoolMonitorReadOperationV3 = new DesktopPoolMonitorReadOperationV3<>(permissionHelper, machineHelper);
    }

    /**
     * Returns version 1 metrics; the id set is passed through unchanged, with no null or empty
     * check here.
     */
    public List<DesktopPoolMetricsInfo> listDesktopPoolMetrics(final Set<String> desktopPoolIds) {
        return this.desktopPoolMonitorReadOperationV1.listDesktopPoolMetrics(desktopPoolIds);
    }

    /**
     * Does the same pass-through for version 2 metrics.
     */
    public List<DesktopPoolMetricsInfoV2> listDesktopPoolMetricsV2(final Set<String> desktopPoolIds) {
        return this.desktopPoolMonitorReadOperationV2.listDesktopPoolMetrics(desktopPoolIds);
    }

    /**
     * Does the same pass-through for version 3 metrics.
     */
    public List<DesktopPoolMetricsInfoV3> listDesktopPoolMetricsV3(final Set<String> desktopPoolIds) {
        return this.desktopPoolMonitorReadOperationV3.listDesktopPoolMetrics(desktopPoolIds);
    }
}
