/*
 * Adds one field, avApplicationPackageGuid, to the inherited application pool information. The
 * class-level @FilterMask names the And, Or, Equals, StartsWith, Contains and EndsWith filter
 * classes. The new field is marked @Filterable with the Equals filter alone.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.annotation.Filterable;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(
        filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
                Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
@Schema(
        description = "Information related to Application Pool.<br>"
                + "List API returning this information can use search filter query to filter on specific fields supported"
                + " by filters.<br>"
                + "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
                + "See the field description to know the filter types it supports.")
public class ApplicationPoolInfoV7 extends ApplicationPoolInfoV6 {
    // Only EqualsFilter is listed for this field. StartsWith, Contains and EndsWith are named on
    // the class but not declared for this field.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Application package guid for the AVM managed application.", example = "d837a5d3-3735-417d-8688-df170373bf30")
    private String avApplicationPackageGuid;

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public String getAvApplicationPackageGuid() {
        // Returns the stored value unchanged, which may be null.
        return avApplicationPackageGuid;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setAvApplicationPackageGuid(String avApplicationPackageGuid) {
        // No format check is applied to the value here.
        this.avApplicationPackageGuid = avApplicationPackageGuid;
    }
}
