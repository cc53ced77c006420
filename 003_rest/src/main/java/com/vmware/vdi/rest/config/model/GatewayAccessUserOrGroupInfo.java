/*
 * Wraps the single SID of a user or group that is allowed gateway access.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

/**
 * Defines the user or group who can access gateway.
 */
@Valid
@Schema(description = "Information for user or group with gateway access")
public class GatewayAccessUserOrGroupInfo {

   /**
    * Public and has no constraint, so it may be null and can be read or set directly as well as
    * through the accessors.
    */
   @Schema(description = "The unique SID for the user or group.",
         example = "S-1-5-21-1111111111-2222222222-3333333333-513")
   public String adUserOrGroupId;

   public String getAdUserOrGroupId() {
      return adUserOrGroupId;
   }

   public void setAdUserOrGroupId(final String adUserOrGroupId) {
      this.adUserOrGroupId = adUserOrGroupId;
   }
}
