/*
 * Carries the FQDN of a gateway to register. @NotBlank rejects a null, empty or whitespace-only
 * name, and no format check is applied.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required to register gateway.")
public class GatewayCreateSpec {

   @Schema(description = "FQDN of gateway server which is to be registered.",
         example = "gateway1.example.com",
         required = true)
   @NotBlank(message = "attr.config.name.blank")
   private String name;

   public String getName() {
      return name;
   }

   public void setName(final String name) {
      this.name = name;
   }

}
