/*
 * Reads RDS server monitor infos of type T one at a time, all together, for health metrics or by
 * farm, plus state count metrics of type S.
 */
package com.solbevo.vdi.rest.monitor.helper;

import java.util.List;

public interface RDSServerMonitorReadOperation<T, S>{
    T getRDSServerMonitorInfo(String id);
    List<T> listRDSServerMonitorInfos();
    List<T> listRDSServerMonitorInfosForHealthMetrics();
    List<T> listRDSServerMonitorForFarm(String farmId);
    S getRDSServerStateCountMetrics();
}
