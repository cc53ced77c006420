/*
 * Adds readable names alongside the inherited ids for the role, local access group and federation
 * access group, plus a flag for unauthenticated access users, building on PermissionInfoV2 and
 * through it on PermissionInfo. Every new field is Sortable and Filterable; the three name fields
 * allow Equals and Contains, while the flag allows Equals only. Each name is a separately stored
 * string, so nothing here keeps it in step with the matching id field.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Repeats the six filter classes of the parent masks unchanged.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.BetweenFilter.class})
@Schema(description =
        "Information about permission.<br>" + "Supported Filters : 'And', 'Or', 'Equals', " + "'NotEquals' and 'Contains'.<br>" + "See the field description to know the filter types it " + "supports.")
public class PermissionInfoV3 extends PermissionInfoV2 {
    /**
     * TRUE if the ad user having this permission is an unauthenticated access user
     */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "Indicates if ad user having this permission is a unauthenticated access user" + ".<br> Supported Filters : 'Equals'.<br>\nThis property can be used for sorting.", example =
            "false")
    private boolean unauthenticatedAccessUser;

    /**
     * Role name for this permission
     */
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Role name for this permission.<br> Supported Filters : 'Equals' and 'Contains'.<br>\n" + "This property can be used for sorting.", example = "Role_Admin")
    private String roleName;

    // Stored independently of the inherited localAccessGroupId; setting one leaves the other
    // untouched.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "The local access group name for this permission.<br> Supported Filters : 'Equals' and 'Contains'.<br>\n" + "This property can be used for sorting.", example = "AccessGroup_LocalAdmins")
    private String localAccessGroupName;

    // Likewise independent of the inherited federationAccessGroupId, so a record may carry a name,
    // an id, both or neither.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "The federation access group name for this permission.<br> Supported Filters : 'Equals' and 'Contains'" + ".<br>\n" + "This property can be used for sorting.", example =
            "FederationGroup_GlobalAdmins")
    private String federationAccessGroupName;

    // Primitive boolean, so it reads as false when never set and cannot express an unknown state.
    public boolean isUnauthenticatedAccessUser() {
        return unauthenticatedAccessUser;
    }

    public void setUnauthenticatedAccessUser(boolean unauthenticatedAccessUser) {
        this.unauthenticatedAccessUser = unauthenticatedAccessUser;
    }

    // May be null even when roleId is set, since the two are filled through separate setters.
    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLocalAccessGroupName() {
        return localAccessGroupName;
    }

    public void setLocalAccessGroupName(String localAccessGroupName) {
        this.localAccessGroupName = localAccessGroupName;
    }

    public String getFederationAccessGroupName() {
        return federationAccessGroupName;
    }

    public void setFederationAccessGroupName(String federationAccessGroupName) {
        this.federationAccessGroupName = federationAccessGroupName;
    }
}
