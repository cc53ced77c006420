package com.solbevo.vdi.rest.monitor.helper;

import java.util.List;

/**
 * Read operations for connection server health monitor data, one implementation per API version.
 */
public interface ConnectionServerMonitorReadOperation<T> {
    /**
     * @return Collection of health-monitor info.  
     */
    List<T> list();
    
    /**
     * Get health monitor info for a connection server. 
     * @param csObjectGUID objectGUID of the connection server instance.
     * @return Connection server instance health-monitor info.
     */
    T get(String csObjectGUID);
}
