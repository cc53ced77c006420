package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

/**
 * Information required to create an Application icon
 */
@Schema(description = "Information required to create an Application icon.")
public class ApplicationIconCreateSpec {
    /**
     * Icon data
     */
    @Schema(description = "Icon image data in PNG format. This is the Base64 encoded binary data of the image.", required = true)
    @NotNull(message = "attr.inventory.data.null")
    private byte[] data;

    /**
     * Icon height
     */
    @Schema(description = "Icon height.", required = true, example = "16")
    @Min(value = 16, message = "attr.inventory.height.min.error")
    @Max(value = 256, message = "attr.inventory.height.max.error")
    private long height;

    /**
     * Icon width
     */
    @Schema(description = "Icon width.", required = true, example = "16")
    @Min(value = 16, message = "attr.inventory.width.min.error")
    @Max(value = 256, message = "attr.inventory.width.max.error")
    private long width;

    /**
     * Returns the icon image data in PNG format.
     * 
     * @return data - Icon image data in PNG format.
     */
    public byte[] getData() {
        // The array is returned as held, not copied, so a caller that writes into it changes this
        // spec's data.
        return this.data;
    }

    /**
     * Sets the icon image data in PNG format.
     *
     * @param data - Icon image data in PNG format.
     */
    public void setData(byte[] data) {
        // Stores the caller's array without copying. Validation only rejects null, so an empty
        // array passes here.
        this.data = data;
    }

    /**
     * Returns the icon height.
     * 
     * @return height - Returns icon height.
     */
    public long getHeight() {
        // Validation keeps this between 16 and 256 inclusive, but the setter itself accepts any
        // long.
        return this.height;
    }

    /**
     * Sets the icon height.
     *
     * @param height - Icon height.
     */
    public void setHeight(long height) {
        // No range check happens here; values outside 16..256 are rejected only when bean
        // validation runs on the spec.
        this.height = height;
    }

    /**
     *  Returns the icon width.
     * 
     * @return width - Returns icon width.
     */
    public long getWidth() {
        return this.width;
    }

    /**
     * sets the icon width.
     *
     * @param width - Icon width.
     */
    public void setWidth(long width) {
        // Declared long, while ApplicationIconInfo holds width as int; the 256 upper bound keeps a
        // validated value well within int range.
        this.width = width;
    }
}
