/*
 * Describes one UEM server: its id, label, sign-in user name, organization name, URL, and the
 * names of the desktop pools it manages. Every member is a plain field with a getter and setter.
 * No check links the pool names to actual pools.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Information related to UEM server.
 */
@Schema(description = "Information related to UEM server.")
public class UEMServerInfo {

    /**
     * Has no validation annotation, so a null or empty id is accepted by this class.
     */
    @Schema(description = "Unique ID representing this UEM server.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String id;

    @Schema(description = "Label of the UEM server.", example = "UEM server")
    private String label;

    /**
     * Holds only the sign-in user name. This class has no password field.
     */
    @Schema(description = "User name used to sign in to the UEM server.", example = "administrator")
    private String username;

    @Schema(description = "Organization name of the UEM server.", example = "example")
    private String orgName;

    /**
     * Kept as a String, so this class does not check the URL's format or scheme.
     */
    @Schema(description = "URL of the UEM server.", example = "https://uem.example.com")
    private String url;

    /**
     * Holds pool names, not pool ids, unlike the id-based lists used in other models. The field
     * stays null until the setter is called.
     */
    @Schema(description = "Names of the desktop pools managed by this UEM server.")
    private List<String> managedDesktopPools;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list reference, so edits through it change this object.
     */
    public List<String> getManagedDesktopPools() {
        return managedDesktopPools;
    }

    /**
     * Stores the given list reference; a later change made by the caller shows up here.
     */
    public void setManagedDesktopPools(List<String> managedDesktopPools) {
        this.managedDesktopPools = managedDesktopPools;
    }
}
