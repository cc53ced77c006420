/*
 * Returns machine state counts, either overall or limited to the given desktop pool ids.
 */
package com.solbevo.vdi.rest.monitor.helper;

import java.util.Set;

public interface MachineMonitorReadOperation<T> {
    T getMachineStateCountMetrics();
    T getMachineStateCountMetrics(Set<String> desktopPoolIds);
}
