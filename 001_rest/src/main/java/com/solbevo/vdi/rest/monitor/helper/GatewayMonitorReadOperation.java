/*
 * Lists gateway monitor infos of type T, or returns one by id.
 */
package com.solbevo.vdi.rest.monitor.helper;

import java.util.List;

public interface GatewayMonitorReadOperation<T> {
    List<T> listGatewayMonitorInfo();
    T getGatewayMonitorInfo(String id);
}
