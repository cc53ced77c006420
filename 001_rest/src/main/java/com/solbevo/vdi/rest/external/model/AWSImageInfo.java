/*
 * REST model of one AWS WorkSpaces image: ID, name, description and state, with a getter and
 * setter for each. It follows AWSBundleInfo, with the same filter mask and the same
 * AWSResourceState enum, but has no hardware, operating system or update time.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.BetweenFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.NotEqualsFilter.class })
@Schema(description = "Information related to an AWS WorkSpaces image.")
public class AWSImageInfo {

    // Only id and name are sort keys; description and state can be filtered on but not sorted by.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(description = "Unique ID representing the image.\n" + "Supported Filters : 'Equals'.\n" + "This property can be used for sorting.", example = "wsi-0abc1234")
    private String id;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Sortable
    @Schema(description = "Image name.\n" + "Supported Filters : 'Equals','StartsWith','Contains'.\n" + "This property can be used for sorting.", example = "win10-gold")
    private String name;

    // StartsWith and Contains allow partial text matches on the description, the same set that
    // name accepts.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Schema(description = "Image description.\n" + "Supported Filters : 'Equals','StartsWith','Contains'.", example = "Windows 10 gold image")
    private String description;

    // Shares AWSResourceState with AWSBundleInfo.state, so one state value filters both models
    // alike.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "State of the image.\n" + "Supported Filters : 'Equals'.", example = "AVAILABLE")
    private AWSBundleImageEnums.AWSResourceState state;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AWSBundleImageEnums.AWSResourceState getState() {
        return state;
    }

    public void setState(AWSBundleImageEnums.AWSResourceState state) {
        this.state = state;
    }
}
