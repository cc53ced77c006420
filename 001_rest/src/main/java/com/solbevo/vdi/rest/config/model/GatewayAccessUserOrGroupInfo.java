/*
 * Holds the SID of one user or group that has gateway access. The field is public, so callers can
 * read or write it without going through the accessors.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Valid
@Schema(description = "Information for user or group with gateway access")
public class GatewayAccessUserOrGroupInfo {

  @Schema(description = "The unique SID for the user or group.",
      example = "S-1-5-21-1111111111-2222222222-3333333333-513")
  public String adUserOrGroupId;

  public String getAdUserOrGroupId() {
    return adUserOrGroupId;
  }
  public void setAdUserOrGroupId(String adUserOrGroupId) {
    this.adUserOrGroupId = adUserOrGroupId;
  }
}
