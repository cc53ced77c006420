/*
 * Request model for updating a farm, where the automated settings gain customization script
 * options and a Sysprep domain join flag. FarmUpdateSpecV5 declares its own automatedFarmSettings
 * of the richer FarmAutomatedSettingsV5 type and overrides the getter to return it. Its setter
 * overloads the inherited setter rather than replacing it. FarmCustomizationScriptSettings holds
 * two script names and their parameter strings, and it is reached through the nested settings
 * object.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to update a farm.")
public class FarmUpdateSpecV5 extends FarmUpdateSpecV4 {

  @Valid
  @Schema(description = "Settings for Automated farm. This is required when type is set to "
        + "AUTOMATED.")
  private FarmAutomatedSettingsV5 automatedFarmSettings;
  
  /**
   * This returns only the field declared here. The inherited setter that takes
   * FarmAutomatedSettingsV3 stores into the field of FarmUpdateSpecV4, so a value set through that
   * setter is not seen here, and this method returns null.
   */
  @Override
  public FarmAutomatedSettingsV5 getAutomatedFarmSettings() {
    return automatedFarmSettings;
  }

  /**
   * Java chooses this overload only when the argument's static type is FarmAutomatedSettingsV5.
   * For example, passing a variable declared as FarmAutomatedSettingsV3 selects the inherited
   * setter, even if the variable holds a V5 object.
   */
  public void setAutomatedFarmSettings(FarmAutomatedSettingsV5 automatedFarmSettings) {
    this.automatedFarmSettings = automatedFarmSettings;
  }

  @Schema(description = "Applicable To: Automated farms.<br>" + "Settings for Automated " + 
      "farm.", name = "FarmAutomatedSettingsUpdateV5")
  public static class FarmAutomatedSettingsV5 extends FarmAutomatedSettingsV3 {
    @Valid
    @Schema(description = "Settings when customization script is configured.")
    private FarmCustomizationScriptSettings customizationScriptSettings;
    
    /**
     * This is a primitive, so it is false until the setter is called and can never be null.
     */
    @Schema(description = "Indicates whether Microsoft Sysprep process performs domain bind " 
        + "for instant clone VMs when using sysprep customization. Disabled by dRefault.",
        example = "true")
    private boolean enableSysprepDomainJoin;
    
    public FarmCustomizationScriptSettings getCustomizationScriptSettings() {
      return customizationScriptSettings;
    }

    public void setCustomizationScriptSettings(
          FarmCustomizationScriptSettings customizationScriptSettings) {
      this.customizationScriptSettings = customizationScriptSettings;
    }
    
    public boolean getEnableSysprepDomainJoin() {
      return enableSysprepDomainJoin;
    }

    public void setEnableSysprepDomainJoin(boolean enableSysprepDomainJoin) {
      this.enableSysprepDomainJoin = enableSysprepDomainJoin;
    }
  }
  
  /**
   * None of the four fields has a validation constraint, so any string, whether empty or null, is
   * kept as given. Parameters are held as one string, as in the example "p1 p2 p3".
   */
  @Schema(description = "Settings for customization scripts. "
        + "This setting is only applicable to instant clone farms.", name = "FarmCustomizationScriptSettingsUpdateV1")
  public static class FarmCustomizationScriptSettings {
    
    @Schema(description = "Power off script. Run a customization script on instant-clone "
          + "machines before they are powered off. Provide the path to the script on the "
          + "parent virtual machine.",
          example = "poweroff_script")
    private String powerOffScriptName;

    @Schema(description = "Power off script parameters.",
          example = "p1 p2 p3")
    private String powerOffScriptParameters;

    @Schema(description = "Post synchronization script. Run a customization script on "
          + "instant-clone machines after they are created or recovered or a new image is "
          + "pushed. Provide the path to the script on the parent virtual machine.",
          example = "postsync_script")
    private String postSynchronizationScriptName;

    @Schema(description = "Post synchronization script parameters.",
          example = "p1 p2 p3")
    private String postSynchronizationScriptParameters;

    public String getPowerOffScriptName() {
      return powerOffScriptName;
    }

    public void setPowerOffScriptName(String powerOffScriptName) {
      this.powerOffScriptName = powerOffScriptName;
    }

    public String getPowerOffScriptParameters() {
      return powerOffScriptParameters;
    }

    public void setPowerOffScriptParameters(String powerOffScriptParameters) {
      this.powerOffScriptParameters = powerOffScriptParameters;
    }

    public String getPostSynchronizationScriptName() {
      return postSynchronizationScriptName;
    }

    public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
      this.postSynchronizationScriptName = postSynchronizationScriptName;
    }

    public String getPostSynchronizationScriptParameters() {
      return postSynchronizationScriptParameters;
    }

    public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
      this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
    }
  }
}
