/*
 * Response model for one image management version: id, name, description, status, owning stream ID
 * and free-form details. @FilterMask lists the filter kinds a query may combine, each field's
 * @Filterable restricts which of them apply, and name, description and status are marked
 * @Sortable. Unlike the stream and tag info models, it has no dn field. The accessors only read
 * and write fields.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Map;

/**
 * Image Management Version Information Class.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Information related to image management version.\nSupported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'.")
public class ImageManagementVersionInfo {

    /** Version Id. */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Unique ID representing image management version.\nSupported Filters : 'Equals'.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String id;

    /** Version name. */
    @Filterable(filterTypes =
            {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Image management version name.\nSupported Filters : 'Equals','StartsWith','Contains'.\n"
            + "This property can be used for sorting.",
            example = "v1")
    private String name;

    /** Description. */
    @Filterable(filterTypes =
            {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Image management version description.\nSupported Filters : 'Equals','StartsWith','Contains'.\n"
            + "This property can be used for sorting.")
    private String description;

    /** Status. */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "Image management version status.\nSupported Filters : 'Equals'.\n"
            + "This property can be used for sorting.",
            example = "AVAILABLE")
    @NotNull
    private ImageManagementVersionEnums.Status status;

    /** Image Management Stream ID. */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Image management stream ID\nSupported Filters : 'Equals'.",
            example = "abc16e8f-9ba0-4789-a5dd-6880f32c52df")
    private String imStreamId;

    /** Additional details. */
    @Schema(description = "Additional details about image management version.")
    private Map<String, String> additionalDetails;

    // id and imStreamId allow only the Equals filter and are not marked @Sortable.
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

    // Can return null despite @NotNull on the field, since that annotation is checked only when
    // something validates the object.
    public ImageManagementVersionEnums.Status getStatus() {
        return status;
    }

    // Stores any value without a check, so a null status is caught only if the object is later
    // validated.
    public void setStatus(ImageManagementVersionEnums.Status status) {
        this.status = status;
    }

    public String getImStreamId() {
        return imStreamId;
    }

    public void setImStreamId(String imStreamId) {
        this.imStreamId = imStreamId;
    }

    // Returns the stored map, not a copy, and null if none was set.
    public Map<String, String> getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(Map<String, String> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }
}
