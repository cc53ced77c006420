package com.solbevo.vdi.rest.inventory.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class GAEReadOperationContextV1. Simple class used for storing the
 * relation between Backup GAE and Primary GAE.
 */
public class GAEReadOperationContextV1 {

    /** The backup GaeToPrimaryGae Map. */
    private Map<String, String> backupGaeToPrimaryGaeMap = new HashMap<>();

    /**
     * Gets the backup GaeToPrimaryGae Map.
     *
     * @return the backup GaeToPrimaryGae Map
     */
    public Map<String, String> getBackupGaeToPrimaryGaeMap() {
        // Returns the live map, so callers fill it in place; keys are backup entries, values the
        // matching primary entries.
        return backupGaeToPrimaryGaeMap;
    }

    /**
     * Sets the backup GaeToPrimaryGae map.
     *
     * @param backupGaeToPrimaryGaeMap the new backup GaeToPrimaryGae map
     */
    public void setBackupGaeToPrimaryGaeMap(Map<String, String> backupGaeToPrimaryGaeMap) {
        // Replaces the map instance; earlier references returned by the getter no longer track it.
        this.backupGaeToPrimaryGaeMap = backupGaeToPrimaryGaeMap;
    }
}
