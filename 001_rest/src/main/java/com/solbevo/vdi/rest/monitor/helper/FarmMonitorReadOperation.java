/*
 * Contract for listing farm monitor models and reading one by id.
 */
package com.solbevo.vdi.rest.monitor.helper;

import java.util.List;

public interface FarmMonitorReadOperation<T> {

    List<T> listFarmMonitorInfos();

    T getFarmMonitorInfo(String id);
}
