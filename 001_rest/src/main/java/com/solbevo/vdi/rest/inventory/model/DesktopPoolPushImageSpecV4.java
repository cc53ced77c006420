package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Data structure representing the input for scheduling a push image operation on a desktop pool
 */
@Schema(description = "Information required to schedule push image operation on desktop pool.")
public class DesktopPoolPushImageSpecV4 extends DesktopPoolPushImageSpecV3 {

    /**
     * AWS core bundle ID.
     * Example: wdy-hv3qhyzb2
     */
    @Schema(description = "Indicates AWS core bundle ID", example = "wdy-hv3qhyzb2")
    private String bundleId;

    /**
     * AWS core image ID to be used for this desktop pool.
     * Example: wsi-1ba58xt01
     */
    @Schema(description = "Indicates AWS core image ID", example = "wsi-1ba58xt01")
    private String imageId;


    /**
     * @return the bundleId
     */
    public String getBundleId() {
        // The value may be null when the caller does not supply it. No format validation is done
        // in this class.
        return bundleId;
    }

    /**
     * @param bundleId the bundleId to set
     */
    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * @return the imageId
     */
    public String getImageId() {
        // The value may be null when not supplied. This class does not check how the image ID
        // relates to the bundle ID.
        return imageId;
    }

    /**
     * @param imageId the imageId to set
     */
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }


}
