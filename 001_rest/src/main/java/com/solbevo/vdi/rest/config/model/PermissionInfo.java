/*
 * Holds one permission record as plain mutable properties: its own id plus the ids of the AD user
 * or group, the role, and the local or federation access group it refers to. Swagger Schema
 * annotations describe each property for the OpenAPI document, and Filterable annotations name the
 * filter classes declared for it.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The class-level mask names six filter classes for the model as a whole, while each field below
 * names its own list through Filterable, all of them EqualsFilter alone in this class.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.BetweenFilter.class})
@Schema(description =
        "Information about permission.<br>" + "Supported Filters : 'And', 'Or', 'Equals', " + "'NotEquals' and 'Contains'.<br>" + "See the field description to know the filter types it supports.")
public class PermissionInfo {
    /**
     * Unique id representing this permission.
     */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Unique ID representing this permission.<br> Supported Filters : 'Equals'.", example = "42e47f15-aad0-221a-b231-ea4a3a134ec9")
    private String id;

    // Stores the SID as an unchecked string; any value, including null, is kept as given.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "The AD User or Group SID for this permission.<br> Supported Filters : 'Equals'.", example = "S-1-5-21-1042673909-920613684-1833544874-512")
    private String adUserOrGroupId;

    // A plain string id like the others here, with no validation or link to a role object in this
    // class.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Role ID for this permission.<br> Supported Filters : 'Equals'.", example = "9b50589d-818f-40c2-9ced-161d0f1d67dd")
    private String roleId;

    // The local and federation access group ids are separate fields, and nothing in this class
    // requires that only one of them be set.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "The local access group ID for this permission.<br> Supported Filters : 'Equals'.", example = "b59b3791-88de-42ed-a61a-561b7fd267ab")
    private String localAccessGroupId;

    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "The federation access group ID for this permission.<br> Supported Filters : 'Equals'.", example = "f4c5d06e-791c-4ef8-af6f-1b95955e24df")
    private String federationAccessGroupId;

    // Accessors read and write the fields directly with no checks, so a null passed to a setter
    // comes back as null from the getter.
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdUserOrGroupId() {
        return adUserOrGroupId;
    }

    public void setAdUserOrGroupId(String adUserOrGroupId) {
        this.adUserOrGroupId = adUserOrGroupId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getLocalAccessGroupId() {
        return localAccessGroupId;
    }

    public void setLocalAccessGroupId(String localAccessGroupId) {
        this.localAccessGroupId = localAccessGroupId;
    }

    public String getFederationAccessGroupId() {
        return federationAccessGroupId;
    }

    public void setFederationAccessGroupId(String federationAccessGroupId) {
        this.federationAccessGroupId = federationAccessGroupId;
    }
}
