/*
 * Contract for reading metrics for a given set of desktop pool ids.
 */
package com.solbevo.vdi.rest.monitor.helper;

import java.util.List;
import java.util.Set;

public interface DesktopPoolMonitorReadOperation<T> {

    List<T> listDesktopPoolMetrics(Set<String> poolIds);
}
