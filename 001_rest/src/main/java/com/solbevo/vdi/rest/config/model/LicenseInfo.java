package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * License details for the API. Several fields stay null unless the caller has GLOBAL_CONFIG_VIEW.
 */
@Schema(description = "Information about a license.")
public class LicenseInfo {

  /**
   * The primitive booleans always serialize, with false as the default, unlike the boxed fields,
   * which may be null.
   */
  @Schema(description = "Whether application pool launch is enabled.", example = "false")
  private boolean applicationPoolLaunchEnabled;

  @Schema(description = "Whether desktop pool launch is enabled.", example = "false")
  private boolean desktopPoolLaunchEnabled;

  /**
   * The example value is in epoch milliseconds. It is boxed so that it can stay null when access
   * is denied.
   */
  @Schema(description = "The expiration date of the license. "
      + "Caller should have permission to GLOBAL_CONFIG_VIEW privilege for this field to be populated.",
      example = "1656527400000")
  private Long expirationTime;

  /**
   * Boxed, so null means not populated, which is different from a grace period of zero days.
   */
  @Schema(description = "The grace period in days. Caller should have permission to "
      + "GLOBAL_CONFIG_VIEW privilege for this field to be populated.", example = "100")
  private Integer gracePeriodDays;

  @Schema(description = "Whether help desk is enabled.", example = "false")
  private boolean helpDeskEnabled;

  @Schema(description = "Whether instant clone is enabled.", example = "true")
  private boolean instantCloneEnabled;

  @Schema(description = "The license edition. "
      + "Caller should have permission to GLOBAL_CONFIG_VIEW privilege for this field to be populated.",
      example = "HORIZON_STANDARD_CONCURRENT_USER")
  private LicenseEnums.Edition licenseEdition;

  /**
   * Set only in SUBSCRIPTION mode; otherwise null.
   */
  @Schema(description = "The license health. The property will only be set when license_mode is set "
      + "to SUBSCRIPTION. Caller should have permission to GLOBAL_CONFIG_VIEW privilege for this field "
      + "to be populated.", example = "GREEN")
  private LicenseEnums.Health licenseHealth;

  /**
   * Holds only the redacted key, never the full key.
   */
  @Schema(description = "The license key in partially redacted form. "
      + "Caller should have permission to GLOBAL_CONFIG_VIEW privilege for this field to be populated.",
          example = "KHJL-XXXXX-XXXXX-XXXXX-E3HNJ")
  private String licenseKey;

  @Schema(description = "The license mode used. Caller should have permission to "
      + "GLOBAL_CONFIG_VIEW privilege for this field to be populated.", example = "SUBSCRIPTION")
  private LicenseEnums.Mode licenseMode;

  @Schema(description = "Whether the horizon is licensed.", example = "true")
  private boolean licensed;

  @Schema(description = "Whether session collaboration is enabled.", example = "true")
  private boolean sessionCollaborationEnabled;

    /**
     * In epoch milliseconds; null unless the mode is SUBSCRIPTION.
     */
    @Schema(description = "The expiry of subscription slice. The property will only be set  "
            + "when license_mode is set to SUBSCRIPTION. "
            + "Caller should have permission to GLOBAL_CONFIG_VIEW privilege for this field to be populated.",
            example = "1465711500000")
  private Long subscriptionSliceExpiry;

  /**
   * Converted from a string by UsageModel.getValueOf, which gives null for unknown values.
   */
  @Schema(description = "TThe usage model for this license.", example = "NAMED_USER")
  private LicenseEnums.UsageModel usageModel;

  public boolean isApplicationPoolLaunchEnabled() {
    return applicationPoolLaunchEnabled;
  }

  /**
   * Sets a boolean indicating if application pool launch is enabled.
   *
   * @param applicationPoolLaunchEnabled true if to enable application pool false otherwise.
   */
  public void setApplicationPoolLaunchEnabled(boolean applicationPoolLaunchEnabled) {
    this.applicationPoolLaunchEnabled = applicationPoolLaunchEnabled;
  }

  public boolean isDesktopPoolLaunchEnabled() {
    return desktopPoolLaunchEnabled;
  }

  /**
   * Sets a boolean indicating if desktop pool launch is enabled.
   *
   * @param desktopPoolLaunchEnabled true if to enable desktop pool false otherwise.
   */
  public void setDesktopPoolLaunchEnabled(boolean desktopPoolLaunchEnabled) {
    this.desktopPoolLaunchEnabled = desktopPoolLaunchEnabled;
  }

  /**
   * Epoch milliseconds, or null when not populated.
   */
  public Long getExpirationTime() {
    return expirationTime;
  }

  /**
   * Sets the expiration date of the license.
   *
   * @param expirationTime the expirationTime to set
   */
  public void setExpirationTime(Long expirationTime) {
    this.expirationTime = expirationTime;
  }

  /**
   * Returns the grace period for the license.
   *
   * @return the gracePeriodDays
   */
  public Integer getGracePeriodDays() {
    return gracePeriodDays;
  }

  /**
   * Sets the grace period for the license.
   *
   * @param gracePeriodDays the gracePeriodDays to set
   */
  public void setGracePeriodDays(Integer gracePeriodDays) {
    this.gracePeriodDays = gracePeriodDays;
  }

  public boolean isHelpDeskEnabled() {
    return helpDeskEnabled;
  }

  /**
   * Specifies whether help desk is enabled.
   *
   * @param helpDeskEnabled the helpDeskEnabled to set
   */
  public void setHelpDeskEnabled(boolean helpDeskEnabled) {
    this.helpDeskEnabled = helpDeskEnabled;
  }

  public boolean isInstantCloneEnabled() {
    return instantCloneEnabled;
  }

  /**
   * Specifies whether instant clones are enabled for the license.
   *
   * @param instantCloneEnabled the instantCloneEnabled to set
   */
  public void setInstantCloneEnabled(boolean instantCloneEnabled) {
    this.instantCloneEnabled = instantCloneEnabled;
  }

  /**
   * Null when the edition key is not in the Edition map or the caller lacks privilege.
   */
  public LicenseEnums.Edition getLicenseEdition() {
    return licenseEdition;
  }

  /**
   * Sets the edition of the license.
   *
   * @param licenseEdition the licenseEdition to set
   */
  public void setLicenseEdition(LicenseEnums.Edition licenseEdition) {
    this.licenseEdition = licenseEdition;
  }

  /**
   * Null outside SUBSCRIPTION mode.
   */
  public LicenseEnums.Health getLicenseHealth() {
    return licenseHealth;
  }

  /**
   * Sets the health of the license.
   *
   * @param licenseHealth the licenseHealth to set
   */
  public void setLicenseHealth(LicenseEnums.Health licenseHealth) {
    this.licenseHealth = licenseHealth;
  }

  /**
   * Redacted form only.
   */
  public String getLicenseKey() {
    return licenseKey;
  }

  /**
   * Sets the license key.
   *
   * @param licenseKey the licenseKey to set
   */
  public void setLicenseKey(String licenseKey) {
    this.licenseKey = licenseKey;
  }

  /**
   * Null when the caller lacks privilege.
   */
  public LicenseEnums.Mode getLicenseMode() {
    return licenseMode;
  }

  /**
   * Sets the license mode to be used.
   *
   * @param licenseMode the licenseMode to set
   */
  public void setLicenseMode(LicenseEnums.Mode licenseMode) {
    this.licenseMode = licenseMode;
  }

  public boolean isLicensed() {
    return licensed;
  }

  /**
   * Sets to true if horizon is licensed.
   *
   * @param licensed the licensed to set
   */
  public void setLicensed(boolean licensed) {
    this.licensed = licensed;
  }

  public boolean isSessionCollaborationEnabled() {
    return sessionCollaborationEnabled;
  }

  /**
   * Sets to true if Session collaboration is enabled.
   *
   * @param sessionCollaborationEnabled the sessionCollaborationEnabled to set
   */
  public void setSessionCollaborationEnabled(boolean sessionCollaborationEnabled) {
    this.sessionCollaborationEnabled = sessionCollaborationEnabled;
  }

  /**
   * Epoch milliseconds; null outside SUBSCRIPTION mode.
   */
  public Long getSubscriptionSliceExpiry() {
    return subscriptionSliceExpiry;
  }

  /**
   * Sets the expiry of subscription slice.
   *
   * @param subscriptionSliceExpiry the subscriptionSliceExpiry to set
   */
  public void setSubscriptionSliceExpiry(Long subscriptionSliceExpiry) {
    this.subscriptionSliceExpiry = subscriptionSliceExpiry;
  }

  public LicenseEnums.UsageModel getUsageModel() {
    return usageModel;
  }

  /**
   * Sets the usage model.
   *
   * @param usageModel the usageModel to set
   */
  public void setUsageModel(LicenseEnums.UsageModel usageModel) {
    this.usageModel = usageModel;
  }
}
