/*
 * Describes one image management version as a REST data model: its ID, name, description, status,
 * parent stream ID and details. Filter and sort annotations mark the fields a list query may match
 * or order on. Its mask is wider than the asset model's and adds StartsWith and Contains for the
 * name and description. The schema text repeats the same filter and sort options for clients, and
 * the class holds no logic beyond accessors.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.annotation.Filterable;
import com.vmware.vdi.rest.common.annotation.Sortable;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Map;

/**
 * StartsWith and Contains are added to the class-level mask here, and only the name and
 * description fields list them among their own filter types.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
@Schema(description = "Information related to image management version.\n"
        + "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'.")
public class ImageManagementVersionInfo {

    // The ID accepts Equals only and is not sortable.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Unique ID representing image management version.\n"
            + "Supported Filters : 'Equals'.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String id;

    // The name accepts Equals, StartsWith and Contains, and it is sortable.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
            Filter.ContainsFilter.class })
    @Schema(description = "Image management version name.\n"
            + "Supported Filters : 'Equals','StartsWith','Contains'.\n"
            + "This property can be used for sorting.",
            example = "v1")
    @Sortable
    private String name;

    // The description has the same three filter kinds as the name and is also sortable. Unlike the
    // name, it has no schema example.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
            Filter.ContainsFilter.class })
    @Schema(description = "Image management version description.\n"
            + "Supported Filters : 'Equals','StartsWith','Contains'.\n"
            + "This property can be used for sorting.")
    @Sortable
    private String description;

    // Status is matched by Equals only. @NotNull takes effect only when a validator runs over this
    // object.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Image management version status.\n"
            + "Supported Filters : 'Equals'.\n"
            + "This property can be used for sorting.",
            example = "AVAILABLE")
    @NotNull
    @Sortable
    private ImageManagementVersionEnums.Status status;

    // The stream ID links the version to its stream and is matched by exact value only.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Image management stream ID\n" + "Supported Filters : 'Equals'.",
            example = "abc16e8f-9ba0-4789-a5dd-6880f32c52df")
    private String imStreamId;

    // This is the only field without @Filterable, and it carries no validation, so null is
    // accepted.
    @Schema(description = "Additional details about image management version.")
    private Map<String, String> additionalDetails;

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

    public ImageManagementVersionEnums.Status getStatus() {
        return status;
    }

    public void setStatus(ImageManagementVersionEnums.Status status) {
        this.status = status;
    }

    public String getImStreamId() {
        return imStreamId;
    }

    public void setImStreamId(String imStreamId) {
        this.imStreamId = imStreamId;
    }

    // Returns the stored map itself, not a copy.
    public Map<String, String> getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(Map<String, String> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

}
