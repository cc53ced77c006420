package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Summary information related to AD Users or Groups.
 * <p>
 * List API returning this summary information can use search filter query to filter on specific fields supported by filters.
 * <p>
 * Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'.
 * <p>
 * See the field description to know the filter types it supports.
 *
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
@Schema(description = """
        Summary information related to AD Users or Groups.
         List API returning this summary information can use search filter query to filter on specific fields supported by filters.
         Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'.
        See the field description to know the filter types it supports.""")
public class ADUserOrGroupInfoV3 extends ADUserOrGroupInfoV2 {

    // Boxed Boolean, so three states exist: true, false and null when not set; only Equals
    // filtering is declared.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Indicates whether the user is unauthenticated access user or not.\n Supported Filters : 'Equals'.", example = "false")
    private Boolean unauthenticatedUser;

    // Named isX yet returns a Boolean wrapper; bean introspection that looks for "is" getters only
    // on primitive boolean may not find this property, so its JSON name depends on the serializer
    // settings.
    public Boolean isUnauthenticatedUser() {
        return unauthenticatedUser;
    }

    public void setUnauthenticatedUser(final Boolean isUnauthenticatedUser) {
        this.unauthenticatedUser = isUnauthenticatedUser;
    }
}
