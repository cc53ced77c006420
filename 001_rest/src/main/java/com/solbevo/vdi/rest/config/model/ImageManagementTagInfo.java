/*
 * Response model for one image management tag, linking a name and description to the stream and
 * version it belongs to. @FilterMask lists the filter kinds a query may combine, and each field's
 * @Filterable limits which of them apply to it. Name and description also allow StartsWith and
 * Contains, and they are the only fields marked @Sortable. dn is excluded from JSON by
 * @JsonIgnore, and the accessors only read and write fields.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

/* Image Management Tag Info
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Information related to image management tag.\nSupported Filters :'And', 'Or', 'Equals', 'StartsWith', 'Contains'.")
public class ImageManagementTagInfo {

    /** Tag Id. */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Unique ID representing image management tag.\nSupported Filters : 'Equals'.",
            example = "c9896e51-48a2-4d82-ae9e-a0246981b47d")
    private String id;

    /** Tag name. */
    @Filterable(filterTypes =
            {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Image management tag name.\nSupported Filters : 'Equals','Contains','StartsWith'.\n"
            + "This property can be used for sorting.",
            example = "STAGE")
    private String name;

    /** Tag description. */
    @Filterable(filterTypes =
            {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Image management tag description.\nSupported Filters : 'Equals','Contains','StartsWith'.\n"
            + "This property can be used for sorting.")
    private String description;

    /** Image Management Stream ID. */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Image management stream ID to which this tag belongs.\nSupported Filters : 'Equals'.",
            example = "abc16e8f-9ba0-4789-a5dd-6880f32c52df")
    private String imStreamId;

    /** Image Management Version ID. */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Image management version ID to which this tag belongs.\nSupported Filters : 'Equals'.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String imVersionId;

    /** Additional details. */
    @Schema(description = "Additional details about image management tag.")
    private Map<String, String> additionalDetails;

    // Jackson ignores dn both when writing and when reading JSON, so it is filled only through
    // setDn.
    @JsonIgnore
    private String dn;

    // id, imStreamId and imVersionId allow only Equals filtering. Selecting the tags of one stream
    // therefore means an exact match on imStreamId.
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

    // Unlike the stream info model, description here is filterable as well as sortable.
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImStreamId() {
        return imStreamId;
    }

    public void setImStreamId(String imStreamId) {
        this.imStreamId = imStreamId;
    }

    public String getImVersionId() {
        return imVersionId;
    }

    public void setImVersionId(String imVersionId) {
        this.imVersionId = imVersionId;
    }

    // Returns the stored map, not a copy, and null if none was set. Changes made to it by a caller
    // change this object.
    public Map<String, String> getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(Map<String, String> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }
}
