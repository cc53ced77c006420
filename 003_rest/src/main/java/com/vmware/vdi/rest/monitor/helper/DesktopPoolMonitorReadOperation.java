/*
 * Contract for reading the metrics list of the given pool ids.
 */
package com.vmware.vdi.rest.monitor.helper;

import java.util.List;
import java.util.Set;

public interface DesktopPoolMonitorReadOperation<T> {
   List<T> listDesktopPoolMetrics(Set<String> desktopPoolIds);
}
