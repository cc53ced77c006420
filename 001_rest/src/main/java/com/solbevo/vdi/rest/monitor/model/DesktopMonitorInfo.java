/*
 * Plain data holder for one desktop's monitoring summary: its ID, name, status, pool type and
 * source, access group, and app remoting flag. Each field is exposed through a getter and setter
 * pair with no logic, so the object holds exactly what the producer set. Status comes from
 * DesktopMonitorEnums, and type and source come from the inventory DesktopPoolEnums.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The V2 subclass extends this class with an application count. Every accessor here stores or
 * returns the field as it is.
 */
@Schema(description = "Monitoring information related to Desktop.")
public class DesktopMonitorInfo {

    /**
     * Kept as a plain String. Nothing here checks that it has the UUID form shown in the example.
     */
    @Schema(description = "Unique ID of the Desktop.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String id;
    @Schema(description = "Desktop name.", example = "Desktop1")
    private String name;
    /**
     * Null until set. Once set, it is one of OK, WARNING, ERROR or DISABLED.
     */
    @Schema(description = "Status of Desktop.", example = "OK")
    private DesktopMonitorEnums.DesktopStatus status;
    @Schema(description = "Type of the desktop.", example = "AUTOMATED")
    private DesktopPoolEnums.DesktopPoolType type;
    /**
     * The schema says this is required when type is AUTOMATED, but the setter does not enforce
     * that, so the field may be null for any type.
     */
    @Schema(description = "Source of the machines in the desktop pool.\nThis property is required if type is set to \"AUTOMATED\".", example = "INSTANT_CLONE")
    private DesktopPoolEnums.DesktopPoolSource source;
    @Schema(description = "ID of access group associated with the desktop.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String accessGroupId;
    /**
     * Primitive boolean, so it reads false unless set, which matches the default stated in the
     * schema.
     */
    @Schema(description = "Is set as true if desktop can be used for application pool creation.\nDefault value is false.", example = "false")
    private boolean enableAppRemoting;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DesktopMonitorEnums.DesktopStatus getStatus() {
        return status;
    }

    public void setStatus(DesktopMonitorEnums.DesktopStatus status) {
        this.status = status;
    }

    public DesktopPoolEnums.DesktopPoolType getType() {
        return type;
    }

    public void setType(DesktopPoolEnums.DesktopPoolType type) {
        this.type = type;
    }

    public DesktopPoolEnums.DesktopPoolSource getSource() {
        return source;
    }

    public void setSource(DesktopPoolEnums.DesktopPoolSource source) {
        this.source = source;
    }

    public String getAccessGroupId() {
        return accessGroupId;
    }

    public void setAccessGroupId(String accessGroupId) {
        this.accessGroupId = accessGroupId;
    }

    public boolean isEnableAppRemoting() {
        return enableAppRemoting;
    }

    public void setEnableAppRemoting(boolean enableAppRemoting) {
        this.enableAppRemoting = enableAppRemoting;
    }
}
