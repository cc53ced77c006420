/*
 * Reads system-wide metrics of type T and a list of health metrics entries.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;

import java.util.List;

public interface MetricsMonitorReadOperation<T> {
    T getSystemMetrics();

    List<HealthMetricsInfo> listHealthMetricsInfo();
}
