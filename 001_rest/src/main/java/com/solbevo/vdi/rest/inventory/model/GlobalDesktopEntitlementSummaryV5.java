/*
 * Entitlement summary extending the V4 summary with a PCoIP Ultra flag and its own user, group and
 * member-pod fields. The class-level @FilterMask lists the six filter kinds callers may combine,
 * while each field's own annotations narrow which of them apply to that field. All members are
 * plain stored values with getters and setters.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(filterMasks = {
        Filter.AndFilter.class,
        Filter.OrFilter.class,
        Filter.EqualsFilter.class,
        Filter.StartsWithFilter.class,
        Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class,
})
@Schema(description = "Summary Information about Global Desktop Entitlement. <br>" + 
            "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" + 
            "See the field description to know the filter types it supports.")
public class GlobalDesktopEntitlementSummaryV5 extends GlobalDesktopEntitlementSummaryV4
{
    // Only equality filtering is declared for this flag, so StartsWith, Contains and EndsWith are
    // not listed for it; it is also marked as a sort key.
    @Filterable(
            filterTypes = {Filter.EqualsFilter.class}
    )
    @Sortable
    @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this global desktop entitlement" , example = "false")
    private boolean pcoipUltraProtocolEnabled;

    // Kept as a plain stored value: nothing in this class adds groupCount into it, so whoever
    // fills the object decides whether it holds users alone or users plus groups.
    @Schema(description = "Number of users associated with this Global Desktop Entitlement. " +
                           "Note: In the List Global Desktop Entitlements response, this field represents the combined total of both users and groups associated " +
                           "with this Global Desktop Entitlement." , example = "5")
    private int userCount;

    @Schema(description = "Number of groups associated with this Global Desktop Entitlement. " +
                            "Note: In the List Global Desktop response, this field is not populated separately; " +
                            "the combined count of users and groups is reported in the \"userCount\" field instead." , example = "5")
    private int groupCount;

    // Null until set; the setter keeps the caller's list reference rather than a copy.
    @Schema(description = "Pods that have desktops associated with this Global Entitlement." , example = "false")
    private List<String> memberPods;
    
    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public List<String> getMemberPods() {
        return memberPods;
    }

    public void setMemberPods(List<String> memberPods) {
        this.memberPods = memberPods;
    }

    public boolean isPcoipUltraProtocolEnabled() {
        return pcoipUltraProtocolEnabled;
    }

    public void setPcoipUltraProtocolEnabled(boolean pcoipUltraProtocolEnabled) {
        this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
    }

    
    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
    
}
