/*
 * Response model describing one home site assignment, with every field a string ID exposed to list
 * filtering. The class-level annotation lists the And, Or and Equals filter classes, and each
 * field annotation lists only Equals, so each field takes part in filters through equality tests.
 * Values are set through the plain setters and read back unchanged through the getters.
 */
package com.solbevo.vdi.rest.federation.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class})
@Schema(description = "Information related to home sites in a pod federation.<br>If both global "
        +
        "Desktop Entitlement ID and global Application Entitlement ID are unset, then this site "
        +
        "is the global home site.<br>Supported Filters : 'And', 'Or' and 'Equals'." +
        "<br>See the field description to know the filter types it supports.")
public class HomeSiteInfo {
    // Identifies the assignment record itself, while siteId identifies the site it points to.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Unique ID representing this home site assignment.<br>" +
            "Supported Filters: 'Equals'.", example = "28deeb70-97d5-409e-abb4-497196f1ee18")
    private String id;

    // Same kind of site ID that HomeSiteCreateSpec takes when an assignment is created.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "ID representing this home site.<br>Supported Filters: 'Equals'.",
            example = "32a5ea06-cd09-4609-b3e5-df8379e99c13")
    private String siteId;

    // One field serves both users and groups; it holds a security identifier string such as a
    // built-in group SID.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "SID of the user or group for whom this is the home site.<br>" +
            "Supported Filters: 'Equals'.", example = "S-1-5-32-551")
    private String adUserOrGroupId;

    // Null when the assignment is not an override for a desktop entitlement; with the application
    // entitlement ID also null, the record is the global home site.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "ID of the Global Desktop Entitlement for which this site is the " +
            "overriding home site.<br>Supported Filters: 'Equals'.",
            example = "7493bfc7-834a-4d9b-ac7d-b5f60893a3a6")
    private String globalDesktopEntitlementId;

    // Null when the assignment is not an override for an application entitlement; filtering on it
    // uses equality only.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "ID of the Global Application Entitlement " +
            "for which this site is the overriding home site.<br>" +
            "Supported Filters: 'Equals'.", example = "e285ebe1-194b-4563-80e0-0ad21134c503")
    private String globalApplicationEntitlementId;

    // No-argument constructor lets a serializer create the object and fill it through the setters.
    public HomeSiteInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
