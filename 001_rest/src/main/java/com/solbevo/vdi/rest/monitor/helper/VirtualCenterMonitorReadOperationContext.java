package com.solbevo.vdi.rest.monitor.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Context for VirtualCenterMonitor helper operations 
 */
public class VirtualCenterMonitorReadOperationContext {
    
    /**
     * Map of datastore id to host id accessing it
     */
    private Map<String, String> datastoreIdToHostIdMap = new HashMap<>();
    
    public Map<String, String> getDatastoreIdToHostIdMap() {
        return datastoreIdToHostIdMap;
    }

    public void setDatastoreIdToHostIdMap(Map<String, String> datastoreIdToHostIdMap) {
        this.datastoreIdToHostIdMap = datastoreIdToHostIdMap;
    }
}
