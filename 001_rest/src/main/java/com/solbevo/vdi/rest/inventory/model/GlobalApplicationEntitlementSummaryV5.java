/*
 * Extends the version-4 global application entitlement summary with user and group counts, the
 * pods whose application pools are associated with the entitlement, and the application data. The
 * class-level filter mask lists the six filter kinds that list queries may use. Per the schema
 * descriptions, list responses fold groups into userCount and leave groupCount unfilled, so the
 * two counts mean different things depending on the call.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Data structure representing the information related to a global application entitlement
 * This model is used by summary API
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
                           Filter.ContainsFilter.class, Filter.EndsWithFilter.class
})
@Schema(description = "Summary Information about Global Application Entitlement. <br>"
                      + "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
                      + "See the field description to know the filter types it supports.")
public class GlobalApplicationEntitlementSummaryV5 extends GlobalApplicationEntitlementSummaryV4 {

    // An int that defaults to 0. In list responses it holds users plus groups; for example, 3
    // users and 2 groups are reported as 5.
    @Schema(description = "Number of users associated with this Global Application Entitlement."
                          + " Note: In the List Global Application Entitlements response, this field represents the "
                          + "combined total of both users and groups associated with this Global Application Entitlement.", example = "5")
    private int userCount;

    // Primitive, so when a list response leaves it unfilled it reads 0 rather than null.
    @Schema(description =
                    "Number of groups associated with this Global Application Entitlement."
                    + " Note: In the List Global Application Entitlements response, this field is not populated separately; "
                    + "the combined count of users and groups is reported in the \"userCount\" field instead.", example = "5")
    private int groupCount;

    // Holds pod IDs as plain strings; nothing in this class checks their format or removes
    // duplicates.
    @Schema(description = "Pods that have application pools associated with this Global Application Entitlement.", example ="[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\",\"9238c-102b-4ed3-953f-3d23esan0fe\"]")
    private List<String> memberPods;

    // Reuses the ApplicationData type nested in GlobalApplicationEntitlementInfo, so the summary
    // shares that shape instead of defining its own.
    @Schema(description = "Information about application added to Global Application Entitlement.")
    private GlobalApplicationEntitlementInfo.ApplicationData applicationData;

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(final int userCount) {
        this.userCount = userCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(final int groupCount) {
        this.groupCount = groupCount;
    }

    // Returns the stored list itself, or null if none was set; no copy is made.
    public List<String> getMemberPods() {
        return memberPods;
    }

    // Keeps the caller's list reference, so later changes the caller makes to that list show
    // through getMemberPods.
    public void setMemberPods(List<String> memberPods) {
        this.memberPods = memberPods;
    }

    public GlobalApplicationEntitlementInfo.ApplicationData getApplicationData() {
        return applicationData;
    }

    public void setApplicationData(GlobalApplicationEntitlementInfo.ApplicationData applicationData) {
        this.applicationData = applicationData;
    }
}
