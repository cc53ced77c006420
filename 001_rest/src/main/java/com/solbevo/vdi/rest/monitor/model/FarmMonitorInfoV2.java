/*
 * Extends the farm monitoring bean with an access group ID, a flag for App Volumes manager
 * reachability and a list of FarmHealthMissingApplicationInfo entries. It inherits every
 * FarmMonitorInfo property, including the pre-built details object.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Model representing Monitoring information related to Farm.
 */

@Schema(description = "Monitoring information related to Farm.")
public class FarmMonitorInfoV2 extends FarmMonitorInfo {

    @Schema(description = "Unique ID of the Farm.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String accessGroupId;

    /**
     * Boxed Boolean, so the flag can be null as well as true or false.
     */
    @Schema(description = "Indicates if App volume manager is accessible", example = "true")
    private Boolean avmAccessible;

    @Schema(description = "Indicates if App volume manager is accessible", example = "true")
    private List<FarmHealthMissingApplicationInfo> missingApplicationInfos;

    public String getAccessGroupId() {
        return accessGroupId;
    }

    public void setAccessGroupId(String accessGroupId) {
        this.accessGroupId = accessGroupId;
    }

    public Boolean getAvmAccessible() {
        return avmAccessible;
    }

    public void setAvmAccessible(Boolean avmAccessible) {
        this.avmAccessible = avmAccessible;
    }

    public List<FarmHealthMissingApplicationInfo> getMissingApplicationInfos() {
        return missingApplicationInfos;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through this
     * object; null is accepted.
     */
    public void setMissingApplicationInfos(List<FarmHealthMissingApplicationInfo> missingApplicationInfos) {
        this.missingApplicationInfos = missingApplicationInfos;
    }
}
