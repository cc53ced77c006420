/*
 * Describes one image management asset as a REST data model. It links a stream and a version to
 * the source the asset was built from (a VM template, or a base VM and snapshot). It also records
 * the virtual center and datacenter that hold the asset. Filter and sort annotations mark which
 * fields a list query may match or order on, and the Swagger schema text tells clients the same.
 * Each field is read and written only through its own accessor pair, and the object holds no logic
 * of its own.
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
 * The class-level mask lists the filter kinds a query over this type may combine: And and Or to
 * join conditions, and Equals for single-field matches. StartsWith and Contains are not listed
 * here, unlike the mask on the version model.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class })
@Schema(description = "Information related to image management asset.\n" + "Supported Filters : 'And', 'Or', 'Equals'.")
public class ImageManagementAssetInfo {

    // Only Equals is allowed on the ID, so a filter names one full ID string rather than a part of
    // it.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Unique ID representing image management asset.\n" + "Supported Filters : 'Equals'.",
            example = "c9896e51-48a2-4d82-ae9e-a0246981b47d")
    private String id;

    // Status is both filterable and sortable. @NotNull is checked only when a Bean Validation
    // validator runs over this object, not when the setter is called.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Image management asset status.\n" + "Supported Filters : 'Equals'.\n"
            + "This property can be used for sorting.",
            example = "AVAILABLE")
    @NotNull
    @Sortable
    private ImageManagementAssetEnums.Status status;

    // Clone type follows the same rules as status: exact-match filtering, sortable, and required
    // when validated.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Image management asset clone type.\n" + "Supported Filters : 'Equals'.\n"
            + "This property can be used for sorting.", example = "INSTANT_CLONE")
    @NotNull
    @Sortable
    private ImageManagementAssetEnums.CloneType cloneType;

    // Image type is the last of the three enum fields that carry @NotNull and @Sortable; the
    // string fields below carry neither.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Image management asset image type.\n" + "Supported Filters : 'Equals'.\n"
            + "This property can be used for sorting.", example = "RDSH_APPs")
    @NotNull
    @Sortable
    private ImageManagementAssetEnums.ImageType imageType;

    // The template ID, base VM ID and base snapshot ID together identify the source the asset was
    // made from.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Virtual machine template ID.\n" + "Supported Filters : 'Equals'.",
            example = "vm-1")
    private String vmTemplateId;

    // The rule in the schema text, that this must be set when the template ID is unset, is
    // description only; no annotation in this class checks it.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Virtual machine ID. "
            + "Must be set if vm_template_id is unset.\n" + "Supported Filters : 'Equals'.",
            example = "vm-2")
    private String baseVmId;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Virtual machine snapshot. "
            + "Must be set if vm_template_id is unset.\n" + "Supported Filters : 'Equals'.",
            example = "snapshot-1")
    private String baseSnapshotId;

    // The stream and version IDs place the asset within a stream and one of its versions. Both are
    // matched by Equals only and may be null, since neither has @NotNull.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Image management stream to which this asset belongs to.\n"
            + "Supported Filters : 'Equals'.",
            example = "abc16e8f-9ba0-4789-a5dd-6880f32c52df")
    private String imStreamId;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Image management version to which this asset belongs to.\n"
            + "Supported Filters : 'Equals'.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String imVersionId;

    // The virtual center and datacenter IDs are location references that a client can filter on by
    // exact value.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Virtual Center where this asset is created.\n"
            + "Supported Filters : 'Equals'.",
            example = "f148f3e8-db0e-4abb-9c33-7e5205ccd360")
    private String vcenterId;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Datacenter where this asset is created.\n"
            + "Supported Filters : 'Equals'.",
            example = "datacenter-1")
    private String datacenterId;


    // This is the only field in the class without @Filterable or @Sortable. It holds free-form
    // string pairs, and null or an empty map are both accepted.
    @Schema(description = "Additional details about image management asset.")
    private Map<String, String> additionalDetails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ImageManagementAssetEnums.Status getStatus() {
        return status;
    }

    // The setter stores the value without checking it; a null status is caught only if a validator
    // later runs over the object.
    public void setStatus(ImageManagementAssetEnums.Status status) {
        this.status = status;
    }

    public ImageManagementAssetEnums.CloneType getCloneType() {
        return cloneType;
    }

    public void setCloneType(ImageManagementAssetEnums.CloneType cloneType) {
        this.cloneType = cloneType;
    }

    public ImageManagementAssetEnums.ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageManagementAssetEnums.ImageType imageType) {
        this.imageType = imageType;
    }

    public String getVmTemplateId() {
        return vmTemplateId;
    }

    public void setVmTemplateId(String vmTemplateId) {
        this.vmTemplateId = vmTemplateId;
    }

    public String getBaseVmId() {
        return baseVmId;
    }

    public void setBaseVmId(String baseVmId) {
        this.baseVmId = baseVmId;
    }

    public String getBaseSnapshotId() {
        return baseSnapshotId;
    }

    public void setBaseSnapshotId(String baseSnapshotId) {
        this.baseSnapshotId = baseSnapshotId;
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

    public String getVcenterId() {
        return vcenterId;
    }

    public void setVcenterId(String vcenterId) {
        this.vcenterId = vcenterId;
    }

    public String getDatacenterId() {
        return datacenterId;
    }

    public void setDatacenterId(String datacenterId) {
        this.datacenterId = datacenterId;
    }

    // Returns the stored map itself, not a copy, so a caller that changes it changes this object's
    // details too.
    public Map<String, String> getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(Map<String, String> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }
}
