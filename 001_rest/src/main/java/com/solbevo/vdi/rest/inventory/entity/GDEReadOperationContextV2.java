package com.solbevo.vdi.rest.inventory.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class GDEReadOperationContextV2. Simple class used for storing the
 * relation between Backup GDE and Primary GDE. And globalFolderIdMap.
 */
public class GDEReadOperationContextV2 extends GDEReadOperationContextV1 {

    /** The global folder dn to id map. */
    private Map<String, String> globalFolderDnToIdMap = new HashMap<>();

    /**
     * Returns the live map keyed by global folder DN, so callers add entries directly.
     */
    public Map<String, String> getGlobalFolderDnToIdMap() {
        return globalFolderDnToIdMap;
    }

    /**
     * Replaces the map instance; references obtained earlier keep the old map.
     */
    public void setGlobalFolderDnToIdMap(Map<String, String> globalFolderDnToIdMap) {
        this.globalFolderDnToIdMap = globalFolderDnToIdMap;
    }

}
