/*
 * Describes one customization specification for API output: its id, name, description, guest
 * operating system category and the reasons, if any, it cannot be used. Each field has a plain
 * getter and setter with no checks.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to a customization specification.")
public class CustomizationSpecInfo {

    @Schema(description = "Unique ID representing the customization specification.", example = "1c8e7c55-b1d7-3f6a-9c55-63f0ec54a20a")
    private String id;

    @Schema(description = "Customization specification name.", example = "win-domain-join")
    private String name;

    @Schema(description = "Customization specification description.", example = "Joins example.com")
    private String description;

    /**
     * Uses the shared OSCategory enum from the common model package rather than a type of its own.
     */
    @Schema(description = "Guest operating system of the customization specification.", example = "WINDOWS")
    private OperatingSystemEnums.OSCategory guestOS;

    /**
     * Filled with constants from CustomizationSpecEnums.CustomizationSpecIncompatibleReason. Both
     * null and an empty list can be stored, and nothing here tells them apart.
     */
    @Schema(description = "Reasons that may preclude this customization specification from being used.")
    private List<CustomizationSpecEnums.CustomizationSpecIncompatibleReason> incompatibleReasons;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public OperatingSystemEnums.OSCategory getGuestOS() {
        return guestOS;
    }

    public void setGuestOS(OperatingSystemEnums.OSCategory guestOS) {
        this.guestOS = guestOS;
    }

    public List<CustomizationSpecEnums.CustomizationSpecIncompatibleReason> getIncompatibleReasons() {
        return incompatibleReasons;
    }

    /**
     * Keeps the caller's list instance rather than a copy, so later changes to that list show
     * through this object.
     */
    public void setIncompatibleReasons(List<CustomizationSpecEnums.CustomizationSpecIncompatibleReason> incompatibleReasons) {
        this.incompatibleReasons = incompatibleReasons;
    }
}
