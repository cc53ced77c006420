package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The spec required by admin to schedule maintenance operation on farm.
 */
@Schema(description = "Information required to schedule maintenance operation on farm.")
public class FarmMaintenanceSpecV3 extends FarmMaintenanceSpecV2 {

    /**
     * AWS core bundle ID.
     */
    @Schema(
        description = "Indicates AWS core bundle ID",
        example = "wdy-hv3qhyzb2")
    private String bundleId;

    /**
     * AWS core image ID.
     */
    @Schema(
        description = "Indicates AWS core image ID",
        example = "wsi-1ba58xt01")
    private String imageId;

    /**
     * Unlike the inherited image fields, nothing here ties this id to the image id.
     */
    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
