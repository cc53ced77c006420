package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

/**
 * The Base64 text in JSON is decoded into the raw bytes of data.
 */
@Schema(description = "Information required to create an Application icon.")
public class ApplicationIconCreateSpec {

   /**
    * Only null is rejected; an empty array passes, and the bytes are not checked as PNG.
    */
   @Schema(description = "Icon image data in PNG format. This is the Base64 encoded binary data of the image.", required = true)
   @NotNull(message = "attr.inventory.data.null")
   private byte[] data;

   /**
    * Icon height.
    */
   @Schema(description = "Icon height.", required = true, example = "16")
   @Min(value = 16, message = "attr.inventory.height.min.error")
   @Max(value = 256, message = "attr.inventory.height.max.error")
   private long height;

   /**
    * Icon width.
    */
   @Schema(description = "Icon width.", required = true, example = "16")
   @Min(value = 16, message = "attr.inventory.width.min.error")
   @Max(value = 256, message = "attr.inventory.width.max.error")
   private long width;

   /**
    * Gets the icon data in PNG format.
    *
    * @return icon data in PNG format.
    */
   public byte[] getData() {
      // Returns the stored array itself, not a copy.
      return data;
   }

   /**
    * Sets the icon data in PNG format.
    *
    * @param data  The icon data in PNG format
    */
   public void setData(final byte[] data) {
      this.data = data;
   }

   /**
    * Gets the icon height.
    *
    * @return icon height.
    */
   public long getHeight() {
      // A primitive with a minimum of 16, so a missing height becomes 0 and fails validation.
      return height;
   }

   /**
    * Sets the icon height.
    *
    * @param height
    *           value to be set.
    */
   public void setHeight(final long height) {
      // The range of 16 to 256 is checked by validation, not here, and not against the image's
      // real size.
      this.height = height;
   }

   /**
    * Gets the icon width.
    *
    * @return icon width.
    */
   public long getWidth() {
      // Like height: a missing value becomes 0 and fails the 16 minimum.
      return width;
   }

   /**
    * Sets the icon width.
    *
    * @param width
    *           value to be set.
    */
   public void setWidth(final long width) {
      // Valid values run from 16 to 256; squareness is not required.
      this.width = width;
   }

}
