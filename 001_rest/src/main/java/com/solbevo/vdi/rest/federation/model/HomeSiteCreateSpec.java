/*
 * Request body for creating a home site assignment that links a site to an Active Directory user
 * or group, optionally scoped to one global desktop or application entitlement. The two required
 * IDs are checked by @NotBlank, while both entitlement IDs may be left null.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required to create a Home Site in the pod federation."
        + "<br>If both Global Desktop Entitlement ID and Global Application Entitlement ID are "
        + "unset, then this site is the global home site.<br>")
public class HomeSiteCreateSpec {

    /**
     * Required for every assignment, global or overriding; blank or null fails validation.
     */
    @Schema(description = "ID of the site for this home site configuration.",
            example = "32a5ea06-cd09-4609-b3e5-df8379e99c13", required = true)
    @NotBlank(message = "attr.federation.site_id.blank")
    private String siteId;

    /**
     * Required; holds a security identifier in string form, such as a well-known group SID.
     */
    @Schema(description = "SID of the user or group for whom the home site is to be configured.",
            example = "S-1-5-32-551", required = true)
    @NotBlank(message = "attr.federation.ad_user_or_group_id.blank")
    private String adUserOrGroupId;

    /**
     * Optional; leaving it null together with the application entitlement ID makes this assignment
     * the global home site.
     */
    @Schema(description = "ID of the Global Desktop Entitlement for which this site is the overriding home site.",
            example = "7493bfc7-834a-4d9b-ac7d-b5f60893a3a6")
    private String globalDesktopEntitlementId;

    /**
     * Optional and unvalidated here, like the desktop entitlement ID.
     */
    @Schema(description = "ID of the Global Application Entitlement"
            + " for which this site is the overriding home site.",
            example = "e285ebe1-194b-4563-80e0-0ad21134c503")
    private String globalApplicationEntitlementId;

    /**
     * Empty constructor lets JSON binding create the object before the setters fill it.
     */
    public HomeSiteCreateSpec() {

    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getAdUserOrGroupId() {
        return adUserOrGroupId;
    }

    public void setAdUserOrGroupId(String adUserOrGroupId) {
        this.adUserOrGroupId = adUserOrGroupId;
    }

    public String getGlobalDesktopEntitlementId() {
        return globalDesktopEntitlementId;
    }

    public void setGlobalDesktopEntitlementId(String globalDesktopEntitlementId) {
        this.globalDesktopEntitlementId = globalDesktopEntitlementId;
    }

    public String getGlobalApplicationEntitlementId() {
        return globalApplicationEntitlementId;
    }

    public void setGlobalApplicationEntitlementId(String globalApplicationEntitlementId) {
        this.globalApplicationEntitlementId = globalApplicationEntitlementId;
    }

}
