/*
 * Reports how many machines are in each provisioning state by forwarding to two versioned read
 * operations. Both operations are created in the constructor from the same injected
 * PermissionHelper. V1 covers the whole pod, and V2 takes a set of desktop pool ids.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.monitor.helper.MachineMonitorReadOperation;
import com.solbevo.vdi.rest.monitor.helper.MachineMonitorReadOperationV1;
import com.solbevo.vdi.rest.monitor.helper.MachineMonitorReadOperationV2;
import com.solbevo.vdi.rest.monitor.model.MachineStateCountMetrics;
import com.solbevo.vdi.rest.monitor.model.MachineStateCountMetricsV2;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service used to retrieve the number of machines in various states of machine provisioning.
 */
@Service
public class MachineMonitorService {
    private MachineMonitorReadOperation<MachineStateCountMetrics> machineMonitorReadOperationV1;
    private MachineMonitorReadOperation<MachineStateCountMetricsV2> machineMonitorReadOperationV2;

    /**
     * The PermissionHelper is passed to both operations, so permission checks happen there, not in
     * this service.
     */
    @Autowired
    public MachineMonitorService(PermissionHelper permissionHelper) {
        machineMonitorReadOperationV1 = new MachineMonitorReadOperationV1<>(permissionHelper);
        machineMonitorReadOperationV2 = new MachineMonitorReadOperationV2<>(permissionHelper);
    }

    /**
     * Retrieves all machine states present on the pod.
     *
     * @return a object containing the summary.
     */
    public MachineStateCountMetrics getMachineStateCountMetrics() {
        return machineMonitorReadOperationV1.getMachineStateCountMetrics();
    }
    
    /**
     * Counts are limited to the given desktop pool ids; the V2 operation decides how a null or
     * empty set is handled.
     */
    public MachineStateCountMetricsV2 getMachineStateCountMetricsV2(Set<String> desktopPoolIds) {
        return machineMonitorReadOperationV2.getMachineStateCountMetrics(desktopPoolIds);
    }
}
