/*
 * Response model for an AD user or group. It adds group membership and member counts to the
 * inherited summary fields and declares which filters list queries may use. The class-level
 * @FilterMask lists the filter kinds allowed overall: And, Or, Equals, StartsWith and Contains.
 * Each field's @Filterable names the kinds that field accepts.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Information related to AD User or Group.
 *
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Information related to AD User or Group.")
public class ADUserOrGroupInfo extends ADUserOrGroupSummary {
    // Membership is held here as SIDs; the V2 subclass adds the same memberships as GUIDs.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "List of unique SIDs of the groups, this user or group belongs to.\n Supported Filters : 'Equals', 'StartsWith', 'Contains'.",
            example = "[\"S-1-5-21-544\", \"S-1-5-21-1111111111-2222222222-3333333333-513\"]")
    private List<String> groupMembershipIds;
    // A boxed Integer, so a count can be null when it is not set, apart from the 0 the schema
    // gives for non-groups. Between filters on a range of counts.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.BetweenFilter.class})
    @Schema(description = "Number of users in this group, or 0 if not a group.\n Supported Filters : 'Equals', 'Between'.", example = "2")
    private Integer userCount;
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.BetweenFilter.class})
    @Schema(description = "Number of subgroups in this group, or 0 if not a group.\n Supported Filters : 'Equals', 'Between'.", example = "2")
    private Integer subGroupCount;

    public List<String> getGroupMembershipIds() {
        return groupMembershipIds;
    }

    public void setGroupMembershipIds(List<String> groupMembershipIds) {
        this.groupMembershipIds = groupMembershipIds;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public Integer getSubGroupCount() {
        return subGroupCount;
    }

    public void setSubGroupCount(Integer subGroupCount) {
        this.subGroupCount = subGroupCount;
    }
}
