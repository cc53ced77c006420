/*
 * Extends the V6 machine model with the id of the AWS workspace the machine is associated with.
 * The id is declared filterable with Equals only and is not marked sortable. There is no logic
 * beyond a plain getter and setter, and the value stays null until set.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class,
         Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class })
@Schema(description = "Information related to a Machine."
        + "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
        + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class MachineInfoV7 extends MachineInfoV6 {

    // Stored as a plain string. Only exact-match Equals filtering is declared, so partial-match
    // filters such as Contains are not listed for this field.
    @Schema(description = "Id of the aws workspace this machine is associated to"
            + "\nSupported Filters: 'Equals'.", example = "d5dd82ec-a38d-470b-bb47-64149c022d8a")
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    private String awsWorkspaceId;

    public String getAwsWorkspaceId() {
        return awsWorkspaceId;
    }

    public void setAwsWorkspaceId(String awsWorkspaceId) {
        this.awsWorkspaceId = awsWorkspaceId;
    }

}
