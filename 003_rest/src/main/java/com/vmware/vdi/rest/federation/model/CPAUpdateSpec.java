/*
 * Request body for renaming the pod federation; it holds only the new name.
 */
package com.vmware.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to update a pod federation.")
public class CPAUpdateSpec {
   /**
    * The name must be non-blank and at most 64 characters, so a 65-character name fails with the
    * size key. Size treats null as valid, so a null name fails only the NotBlank check.
    */
   @Schema(required = true,
           description = "Name of the pod federation.",
           example = "Horizon Cloud Pod Federation")
   @Size(max = 64,
         message = "attr.federation.name.size.error")
   @NotBlank(message = "attr.federation.name.blank")
   private String name;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }
}
