/*
 * Extends the user-or-group model with the group memberships expressed as GUIDs, alongside the
 * inherited SID list.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Information related to AD User or Group.
 *
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Information related to AD User or Group.")
public class ADUserOrGroupInfoV2 extends ADUserOrGroupInfo {
    // Unlike the inherited groupMembershipIds, this field carries no @Filterable annotation, and
    // nothing here ties the two lists to the same order.
    @Schema(description = "List of unique GUIDs of the groups, this user or group belongs to.",
            example = "[\"5F5A45D9-15C0-4654-8FCF-D589C0EF3ECA\", \"6F5A45D9-15C0-4654-8FCF-D589C0EF3ECB\"]")
    private List<String> groupMembershipGuids;

    // Returns the stored list reference itself, so edits made through it change this object.
    public List<String> getGroupMembershipGuids() {
        return groupMembershipGuids;
    }

    public void setGroupMembershipGuids(List<String> groupMembershipGuids) {
        this.groupMembershipGuids = groupMembershipGuids;
    }
}
