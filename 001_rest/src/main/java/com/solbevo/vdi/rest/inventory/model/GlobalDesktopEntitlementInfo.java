/*
 * Detail view of a global desktop entitlement that adds pool, user, group and override counts plus
 * member pod IDs to the inherited summary fields. Each value is a plain field set and read through
 * its accessor, and nothing inside the class derives one value from another. One internal field is
 * held back from JSON, so it moves only between server-side Java code.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information about Global Desktop Entitlement")
public class GlobalDesktopEntitlementInfo extends GlobalDesktopEntitlementSummary
{
    /**
     * Primitive count, so it reads 0 both when no pools exist and when the setter was never
     * called; the same holds for the other int counts below.
     */
    @Schema(description = "Count of desktop pools local to this pod that are associated with this Global Desktop Entitlement." , example = "2")
    private int  localDesktopPoolsCount;
    @Schema(description = "Count of desktop pools on remote pods that are associated with this Global Desktop Entitlement." , example = "10")
    private int  remoteDesktopPoolsCount;
    @Schema(description = "Number of users associated with this Global Desktop Entitlement. " , example = "5")
    private int userCount;
    @Schema(description = "Number of groups associated with this Global Desktop Entitlement. " , example = "5")
    private int groupCount;
    /**
     * Stored on its own; nothing here computes it from userCount or groupCount.
     */
    @Schema(description = "Count of all User Home Site overrides associated with this Global Desktop Entitlement (for either users or groups)." , example = "2")
    private int userOrGroupSiteOverrideCount;
    @Schema(description = "Pods that have desktop pools associated with this Global Desktop Entitlement." , example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\",\"9238c-102b-4ed3-953f-3d23esan0fe\"]")
    private List<String> memberPods;

    @JsonIgnore
    private String gdeDN;

    public int getLocalDesktopPoolsCount() {
        return localDesktopPoolsCount;
    }

    public void setLocalDesktopPoolsCount(int localDesktopPoolsCount) {
        this.localDesktopPoolsCount = localDesktopPoolsCount;
    }

    public int getRemoteDesktopPoolsCount() {
        return remoteDesktopPoolsCount;
    }

    public void setRemoteDesktopPoolsCount(int remoteDesktopPoolsCount) {
        this.remoteDesktopPoolsCount = remoteDesktopPoolsCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }
    
    public int getUserOrGroupSiteOverrideCount() {
        return userOrGroupSiteOverrideCount;
    }

    public void setUserOrGroupSiteOverrideCount(int userOrGroupSiteOverrideCount) {
        this.userOrGroupSiteOverrideCount = userOrGroupSiteOverrideCount;
    }

    public List<String> getMemberPods() {
        return memberPods;
    }

    public void setMemberPods(List<String> memberPods) {
        this.memberPods = memberPods;
    }

    public String getGdeDN() {
        return gdeDN;
    }

    public void setGdeDN(String gdeDN) {
        this.gdeDN = gdeDN;
    }
}
