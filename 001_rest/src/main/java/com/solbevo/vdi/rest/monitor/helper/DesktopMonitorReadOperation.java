/*
 * Contract for listing desktop monitor models and reading one by id.
 */
package com.solbevo.vdi.rest.monitor.helper;

import java.util.List;

public interface DesktopMonitorReadOperation<T> {

    List<T> listDesktopMonitorInfos();

    T getDesktopMonitorInfo(String id);
}
