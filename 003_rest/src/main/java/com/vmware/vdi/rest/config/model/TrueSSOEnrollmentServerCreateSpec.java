/*
 * Request body for adding a TrueSSO enrollment server, carrying only a name that must be non-blank
 * and at most 64 characters.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to add TrueSSO Enrollment Server.")
public class TrueSSOEnrollmentServerCreateSpec {

   /**
    * Rejected when null, empty, whitespace-only or longer than 64 characters.
    */
   @Schema(description = "Name of the enrollment server.",
         example = "pod07-es1.pod07.example.com")
   @Size(max = 64,
         message = "attr.config.name.max.error")
   @NotBlank(message = "attr.config.name.blank")
   private String name;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;

   }
}
