/*
 * Extends the V3 context with two more caches for image management data, keyed by stream id and by
 * tag id. Both start empty and are handed out as the stored maps, so a read pass can fill them
 * once and reuse the entries across pools.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.rest.config.model.ImageManagementStreamInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;

import java.util.HashMap;
import java.util.Map;

public class DesktopPoolReadOperationsContextV4 extends DesktopPoolReadOperationsContextV3 {
    /**
     * Map utilized to populate Image management stream info for pools
     */
    private Map<String, ImageManagementStreamInfo> desktopPoolImStreamIdToInfoMap = new HashMap<>();

    /**
     * Map utilized to populate Image management tag info for pools
     */
    private Map<String, ImageManagementTagInfo> desktopPoolImTagIdToInfoMap = new HashMap<>();

    /**
     * Returns the stored map itself rather than a copy, so puts by callers persist here.
     */
    public Map<String, ImageManagementStreamInfo> getDesktopPoolImStreamIdToInfoMap() {
        return desktopPoolImStreamIdToInfoMap;
    }

    /**
     * Replaces the whole map, so entries in the previous map are no longer reachable through this
     * object.
     */
    public void setDesktopPoolImStreamIdToInfoMap(Map<String, ImageManagementStreamInfo> desktopPoolImStreamIdToInfoMap) {
        this.desktopPoolImStreamIdToInfoMap = desktopPoolImStreamIdToInfoMap;
    }

    public Map<String, ImageManagementTagInfo> getDesktopPoolImTagIdToInfoMap() {
        return desktopPoolImTagIdToInfoMap;
    }

    /**
     * Replaces the whole map instead of adding to the current one.
     */
    public void setDesktopPoolImTagIdToInfoMap(Map<String, ImageManagementTagInfo> desktopPoolImTagIdToInfoMap) {
        this.desktopPoolImTagIdToInfoMap = desktopPoolImTagIdToInfoMap;
    }
}
