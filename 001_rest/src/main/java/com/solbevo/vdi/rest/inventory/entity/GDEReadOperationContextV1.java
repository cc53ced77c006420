package com.solbevo.vdi.rest.inventory.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple class used for storing the relation between backup GDE and primary
 * GDE.
 */
public class GDEReadOperationContextV1 {

    /**
     * Keys are backup entries, values the matching primary entries; starts empty so lookups never
     * need a null check.
     */
    private Map<String, String> backupGdeToPrimaryGdeMap = new HashMap<>();

    /**
     * Returns the live map so callers fill it in place.
     */
    public Map<String, String> getBackupGdeToPrimaryGdeMap() {
        return backupGdeToPrimaryGdeMap;
    }

    public void setBackupGdeToPrimaryGdeMap(Map<String, String> backupGdeToPrimaryGdeMap) {
        this.backupGdeToPrimaryGdeMap = backupGdeToPrimaryGdeMap;
    }

}
