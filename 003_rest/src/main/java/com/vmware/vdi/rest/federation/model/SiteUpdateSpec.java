/*
 * Request body for updating a site, with the same name and description rules as the create spec;
 * the V2 subclass inherits these constraints.
 */
package com.vmware.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to update a site.")
public class SiteUpdateSpec {

   @Schema(description = "The name of the site.", required = true, example = "US Site")
   @Size(max = 64, message = "attr.federation.name.size.error")
   @NotBlank(message = "attr.federation.name.blank")
   private String        name;

   @Schema(description = "Detailed description of the site.", example = "This is US site")
   @Size(max = 1024, message = "attr.federation.description.size.error")
   private String        description;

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
}
