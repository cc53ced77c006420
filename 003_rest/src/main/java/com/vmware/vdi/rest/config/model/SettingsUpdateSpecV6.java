package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

/**
 * Represents the SettingsUpdateSpecV6.
 */
public class SettingsUpdateSpecV6 extends SettingsUpdateSpecV5 {

  /**
   * Feature settings impact the availability of specific features.
   */
  @Schema(description = "Settings related to specific features.")
  @Valid
  private FeatureSettingsUpdateSpecV2 featureSettings;

  /**
   * Method to return the feature settings.
   * @return featureSettings.
   */
  @Override
  public FeatureSettingsUpdateSpecV2 getFeatureSettings() {
    // Returns this class's own field, narrowed to FeatureSettingsUpdateSpecV2. It is validated
    // through @Valid when non-null.
    return this.featureSettings;
  }

  /**
   * Method to set the feature settings.
   * @param featureSettings the feature settings .
   */
  public void setFeatureSettings(FeatureSettingsUpdateSpecV2 featureSettings) {
    // Accepts only the V2 feature type. This is the field the overriding getter reads.
    this.featureSettings = featureSettings;
  }

  /**
   * Represents the FeatureSettingsUpdateSpec.
   */
  @Schema(description = "Information related to Feature Settings.")
  public static class FeatureSettingsUpdateSpecV2 extends SettingsUpdateSpec.FeatureSettingsUpdateSpec {
    /**
     * Sharing of SAML signing and encryption keys over the cluster
     */
    @Schema(description = "Indicates whether the sharing of SAML signing and encryption keys is supported over the cluster or not. " +
            "By default, this feature will remain disabled.", example = "false")
    private Boolean SAMLKeySharingEnabled;


    /**
     * Null when omitted. Nothing here sets false, so the disabled default described in the schema
     * has to be applied elsewhere.
     */
    public Boolean getSAMLKeySharingEnabled() {
      return SAMLKeySharingEnabled;
    }

    public void setSAMLKeySharingEnabled(Boolean SAMLKeySharingEnabled) {
      this.SAMLKeySharingEnabled = SAMLKeySharingEnabled;
    }
  }
}
