package com.solbevo.vdi.rest.monitor.helper;

import java.util.List;

/**
 * Interface for reading MCS monitor info
 */
public interface MessageClientMonitorReadOperation<T> {
    /**
     * Get message client health info for all MCS
     * @return model list
     */
    public List<T> listMessageClientMonitors();

    /**
     * Get model for single MCS monitor
     * @param mcsId id of MCS server
     * @return model 
     */
    public T getMessageClientMonitor(String mcsId);
}
