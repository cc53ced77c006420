/*
 * Describes a datacenter for API listings as a plain bean of ID, name and path. The class-level
 * mask lists the filter operators a query may use, including And and Or for combining them. Each
 * field's Filterable annotation then narrows which operators that field accepts.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.BetweenFilter.class, Filter.StartsWithFilter.class,
        Filter.ContainsFilter.class, Filter.NotEqualsFilter.class})
@Schema(description = "Information related to datacenter.")
public class DatacenterInfo {

    // Only exact matches apply to the ID, and unlike name and path it is not marked sortable.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Unique ID representing a datacenter.\n"
            + "Supported Filters : 'Equals'.",
            example = "datacenter-1")
    private String id;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Name of the datacenter.\n"
            + "Supported Filters : 'Equals','StartsWith','Contains'.Supports Sorting.",
            example = "datacenter")
    @Sortable
    private String name;

    // Because StartsWith is allowed on the path, a query can select all datacenters whose path
    // begins with a given prefix.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Datacenter path.\n"
            + "Supported Filters : 'Equals','StartsWith','Contains'.Supports Sorting.",
            example = "/datacenter")
    @Sortable
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
