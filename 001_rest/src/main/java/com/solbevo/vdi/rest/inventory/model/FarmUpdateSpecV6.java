/*
 * Request model for updating a farm that adds an Entra SSO flag and replaces the load balancer
 * settings with a type that carries a load index switch. The outer class keeps its own
 * loadBalancerSettings field and overrides the getter with a narrower return type, so the getter
 * reads back only what this class's setter stored.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to update a farm.")
public class FarmUpdateSpecV6 extends FarmUpdateSpecV5  {

  /**
   * This is a wrapper Boolean with no NotNull constraint, so it stays null when not supplied;
   * unboxing a null result from the getter throws NullPointerException.
   */
  @Schema(description = "Indicates whether Entra SSO is enabled for the farm", requiredMode = Schema.RequiredMode.REQUIRED,
        example = "false")
  private Boolean entraSsoEnabled;

  @Valid
  @Schema(description = "RDSH load balancer settings for the farm.", requiredMode = Schema.RequiredMode.REQUIRED)
  private RDSHLoadBalancerSettingsV3 loadBalancerSettings;

  public Boolean isEntraSsoEnabled() {
    return entraSsoEnabled;
  }

  public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
    this.entraSsoEnabled = entraSsoEnabled;
  }

  @Override
  public RDSHLoadBalancerSettingsV3 getLoadBalancerSettings() {
    return loadBalancerSettings;
  }

  public void setLoadBalancerSettings(RDSHLoadBalancerSettingsV3 loadBalancerSettings) {
    this.loadBalancerSettings = loadBalancerSettings;
  }
  
  @Schema(description = "RDSH load balancer settings for the farm.", name = "RDSHLoadBalancerSettingsUpdateSpecV3")
  public static class RDSHLoadBalancerSettingsV3 extends FarmUpdateSpecV3.RDSHLoadBalancerSettingsV2 {

    /**
     * This starts true for an instance made by the default constructor, and it changes only when
     * the setter is called with false.
     */
    @Schema(description = "Indicates if load index based load balancing is enabled. Default value is true.")
    private boolean loadIndexLbEnabled = true;
    
    public boolean isLoadIndexLbEnabled() {
      return loadIndexLbEnabled;
    }

    public void setLoadIndexLbEnabled(boolean loadIndexLbEnabled) {
      this.loadIndexLbEnabled = loadIndexLbEnabled;
    }
  }
    
}
