/*
 * Request model for updating a farm, where the automated farm settings and their customization
 * settings become narrower types that carry one more property. The outer class keeps its own
 * automatedFarmSettings field and overrides the inherited getter with a narrower return type, so
 * the getter returns only what this class's setter stored. The nested settings class does the same
 * for customizationSettings. The nested customization class adds an AD site name, which is checked
 * only for length.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.utils.ValidationGroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to update a farm.")
public class FarmUpdateSpecV4 extends FarmUpdateSpecV3 {

  @Valid
  @Schema(description = "Settings for Automated farm. This is required when type is set to "
        + "AUTOMATED.")
  private FarmAutomatedSettingsV3 automatedFarmSettings;

  @Override
  public FarmAutomatedSettingsV3 getAutomatedFarmSettings() {
    return automatedFarmSettings;
  }

  public void setAutomatedFarmSettings(FarmAutomatedSettingsV3 automatedFarmSettings) {
    this.automatedFarmSettings = automatedFarmSettings;
  }

  @Schema(description = "Applicable To: Automated farms.<br>" + "Settings for Automated " 
      + "farm.", name = "FarmAutomatedSettingsUpdateSpecV3")
  public static class FarmAutomatedSettingsV3 extends FarmUpdateSpecV2.FarmAutomatedSettingsV2 {
    /**
     * This is checked only when the VcenterValidation group is requested; validating the Default
     * group alone lets a null value through.
     */
    @Valid
    @NotNull(message = "attr.inventory.customization_settings.null", 
          groups = { ValidationGroups.VcenterValidation.class })
    @Schema(description = "Customization settings for this automated farm.", required = true)
    private FarmCustomizationSettingsV3 customizationSettings;

    @Override
    public FarmCustomizationSettingsV3 getCustomizationSettings() {
      return customizationSettings;
    }

    public void setCustomizationSettings(FarmCustomizationSettingsV3 customizationSettings) {
      this.customizationSettings = customizationSettings;
    }
  }

  @Schema(description = "Applicable To: Automated farms.<br>" + "Customization settings for the automated farm.", name = "FarmCustomizationSettingsUpdateSpecV3")
  public static class FarmCustomizationSettingsV3 extends FarmUpdateSpecV2.FarmCustomizationSettingsV2 {
    /**
     * A null value passes, because Size ignores null; a string of up to 256 characters passes and
     * one of 257 characters fails.
     */
    @Schema(description = "Applicable To: Instant Clone farms. " + "<br>The AD Site, associated"
          + " with the Instant Clone Domain Administrator, which will be used for instant clone "
          + "farm provisioning.", example = "Default-First-Site-Name")
    @Size(max = 256, 
          message = "attr.inventory.display_name.size.error")
    private String adSiteName;

    public String getAdSiteName() {
      return adSiteName;
    }

    public void setAdSiteName(String adSiteName) {
      this.adSiteName = adSiteName;
    }
  }

}
