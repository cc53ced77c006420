/*
 * Carries the request body for adding a capacity provider: a provider type, a display name and a
 * region, each with a plain getter and setter. Only displayName has a validation constraint. The
 * rule that AWS_CORE needs a region appears only in the schema description.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required to add a Capacity Provider.")
public class CapacityProviderCreateSpec {
  @Schema(description = "Provider type of the capacity provider", example = "AWS_CORE")
  private CapacityProviderEnums.ProviderType type;

  @Schema(description = "Display name of the capacity provider", example = "Capacity Provider")
  @NotBlank(message = "attr.external.capacity-provider.display_name.blank")
  private String displayName;

  @Schema(description = "AWS core region. This is required if the type is set to AWS_CORE", example = "us-west-2")
  private String region;

  public CapacityProviderEnums.ProviderType getType() {
    return type;
  }

  public void setType(CapacityProviderEnums.ProviderType type) {
    this.type = type;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }
}
