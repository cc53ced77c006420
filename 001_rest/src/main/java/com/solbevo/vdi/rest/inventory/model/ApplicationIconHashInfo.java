/*
 * Describes an application icon without its image bytes. It carries the same identifying fields as
 * ApplicationIconInfo: ID, size, hash, source, and the pool and entitlement IDs. A client can
 * therefore compare hashes or sizes before fetching the full image data. It is a plain bean with
 * no validation, filter or sort annotations, so every field is optional. Unset fields read as null
 * for references and 0 for the two sizes.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Application icon hash information (without image data).")
public class ApplicationIconHashInfo {
    @Schema(description = "Unique ID representing application icon.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String id;

    /**
     * A plain int, so an unset height reads as 0 rather than null; width below follows the same
     * rule.
     */
    @Schema(description = "Icon height.",
            example = "16")
    private int height;

    @Schema(description = "Icon width.",
            example = "16")
    private int width;

    @Schema(description = "MD5 hash of icon image data.",
            example = "13a5d8a8410445b51edf45b6eee2cd8d")
    private String iconHash;

    @Schema(description = "Source of the application icon.", example = "HORIZON_AGENT")
    private ApplicationIconEnums.IconSource iconSource;

    /**
     * Held as a Set, so each pool ID appears once and order carries no meaning.
     */
    @Schema(description = "Set of application pool IDs this icon represents.",
            example = "[\"855ea6c5-720a-41e1-96f4-958c90e6e424\"]")
    private Set<String> applicationPoolIds;

    @Schema(description = "Set of Global Application Entitlement IDs this icon is associated with. "
            + "Populated only for icons fetched from global LDAP (CPA environments).",
            example = "[\"c7d4f33c-492d-455c-8f11-8e4a026d12be\"]")
    private Set<String> globalApplicationEntitlementIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getIconHash() {
        return iconHash;
    }

    public void setIconHash(String iconHash) {
        this.iconHash = iconHash;
    }

    public ApplicationIconEnums.IconSource getIconSource() {
        return iconSource;
    }

    public void setIconSource(ApplicationIconEnums.IconSource iconSource) {
        this.iconSource = iconSource;
    }

    /**
     * Returns the stored set itself, so changes the caller makes to it are visible through this
     * object.
     */
    public Set<String> getApplicationPoolIds() {
        return applicationPoolIds;
    }

    public void setApplicationPoolIds(Set<String> applicationPoolIds) {
        this.applicationPoolIds = applicationPoolIds;
    }

    public Set<String> getGlobalApplicationEntitlementIds() {
        return globalApplicationEntitlementIds;
    }

    public void setGlobalApplicationEntitlementIds(Set<String> globalApplicationEntitlementIds) {
        this.globalApplicationEntitlementIds = globalApplicationEntitlementIds;
    }
}
