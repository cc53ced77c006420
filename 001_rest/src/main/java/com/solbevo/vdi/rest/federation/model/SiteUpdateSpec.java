/*
 * Mirrors the site creation spec for updates: the name is required and capped at 64 characters,
 * and the description is optional and capped at 1024, with the same message keys.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to update a site.")
public class SiteUpdateSpec {

   @Schema(description = "The name of the site.", required = true, example = "US Site")
   @Size(
         max = 64,
         message = "attr.federation.name.size.error")
   @NotBlank(
         message = "attr.federation.name.blank")
   private String name;

   @Schema(description = "Detailed description of the site.",
           example = "This is US site")
   @Size(
         max = 1024,
         message = "attr.federation.description.size.error")
   private String description;

   public String getName() {
      return this.name;
   }

   public void setName(final String name) {
      this.name = name;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(final String description) {
      this.description = description;
   }

}
