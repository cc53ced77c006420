/*
 * Describes the version-6 settings payload of the REST configuration API by extending
 * SettingsInfoV5 and swapping in newer nested types for the feature, general and security groups.
 * Each nested type extends an earlier version of its group and adds a few fields. The three
 * getters override the parent's getters with narrower return types, and each reads a private field
 * of this class. The values are held as given, with no checks, and the @Schema annotations supply
 * the API documentation text and examples.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 *  API model for Settings
 */
@Schema(description = "Information related to Settings.")
public class SettingsInfoV6 extends SettingsInfoV5 {

   @Schema(description = "Settings related to specific features.")
   private FeatureSettingsV2 featureSettings;

   /**
    * The narrower FeatureSettingsV2 return type lets callers that hold a SettingsInfoV6 read the
    * added feature fields without a cast. The value comes from this class's own private field.
    */
   @Override
   public FeatureSettingsV2 getFeatureSettings() {
      return featureSettings;
   }
   /**
    * Accepts only FeatureSettingsV2, so that is the only type this field can hold. Until this
    * setter runs, the getter returns null.
    */
   public void setFeatureSettings(FeatureSettingsV2 featureSettings) {
      this.featureSettings = featureSettings;
   }

   @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, "
         + "and whether prelogin and warning messages are displayed.")
   private GeneralSettingsV5 generalSettings;

   /**
    * Same pattern as the feature settings: a covariant override backed by this class's own
    * generalSettings field, which is null until set.
    */
   @Override
   public GeneralSettingsV5 getGeneralSettings() {
      return generalSettings;
   }

   public void setGeneralSettings(GeneralSettingsV5 generalSettings) {
      this.generalSettings = generalSettings;
   }

   /**
    * The annotation applies to the field below despite the blank line between them.
    */
   @Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, "
         + "message security mode is enabled and SSO is used for local resource operations.")

   private SecuritySettingsV5 securitySettings;

   @Override
   public SecuritySettingsV5 getSecuritySettings() {
      return securitySettings;
   }

   public void setSecuritySettings(SecuritySettingsV5 securitySettings) {
      this.securitySettings = securitySettings;
   }

   @Schema(description = "Information related to Feature Settings.")
   public static class FeatureSettingsV2 extends SettingsInfo.FeatureSettings {
      /**
       * The boxed Boolean can be null when no value is given. By contrast, the primitive
       * cloudEntitlementsEnabled below reads false if it is never set.
       */
      @Schema(description = "Indicates whether Microsoft Sysprep process performs domain bind for instant clone VMs when using sysprep customization. Disabled by default.",
            example = "true")
      private Boolean enableSysprepDomainJoin;
      @Schema(description = "Indicates whether Cloud Entitlements is enabled.", example = "true")
      private boolean cloudEntitlementsEnabled;
      /**
       * Also boxed, so null stays distinct from an explicit false.
       */
      @Schema(description = "Indicates whether the sharing of SAML signing and encryption keys is supported over "
              + "the cluster or not. By default, this feature will remain disabled", example = "false")
      private Boolean SAMLKeySharingEnabled;

      public Boolean getEnableSysprepDomainJoin() {
         return enableSysprepDomainJoin;
      }
      public void setEnableSysprepDomainJoin(Boolean enableSysprepDomainJoin) {
         this.enableSysprepDomainJoin = enableSysprepDomainJoin;
      }

      public boolean isCloudEntitlementsEnabled() {
         return cloudEntitlementsEnabled;
      }
      public void setCloudEntitlementsEnabled(boolean cloudEntitlementsEnabled) {
         this.cloudEntitlementsEnabled = cloudEntitlementsEnabled;
      }

      public Boolean getSAMLKeySharingEnabled() {
         return SAMLKeySharingEnabled;
      }
      public void setSAMLKeySharingEnabled(Boolean SAMLKeySharingEnabled) {
         this.SAMLKeySharingEnabled = SAMLKeySharingEnabled;
      }
   }

   @Schema(description = "Information related to General Settings.")
   public static class GeneralSettingsV5 extends SettingsInfoV4.GeneralSettingsV4 {

      /**
       * Null means unspecified, not disabled.
       */
      @Schema(description = "Flag conveying if client gets the ability to add/edit/display folders", example = "true")
      private Boolean clientFoldersEnabled;
      /**
       * As a primitive int, an unset value reads 0. With the schema example of 30, the client
       * shows its warning 30 minutes before the forced disconnect timeout.
       */
      @Schema(description = "The time (in minutes) prior to the forcibly disconnect timeout when a warning message would "
            + "be shown by the client", example = "30")
      private int disconnectWarningTime;
      /**
       * The warning text is shown before the forced disconnect, and disconnectMessage below is
       * shown at the moment it happens.
       */
      @Schema(description = "The warning to be displayed before forcibly disconnect timeout.")
      private String disconnectWarningMessage;
      @Schema(description = "The message to be displayed at the time of forced disconnect.")
      private String disconnectMessage;
      @Schema(description = "The Error message that needs to be displayed at the client for end users incase resetting "
    		  + "password fails because of policy violations", example = "The new password does not meet the password policy requirements.")
      private String passwordPolicyErrorMessage;

      public Boolean getClientFoldersEnabled() {
         return clientFoldersEnabled;
      }

      public void setClientFoldersEnabled(Boolean clientFoldersEnabled) {
         this.clientFoldersEnabled = clientFoldersEnabled;
      }

      public int getDisconnectWarningTime() {
         return disconnectWarningTime;
      }

      public void setDisconnectWarningTime(int disconnectWarningTime) {
         this.disconnectWarningTime = disconnectWarningTime;
      }
      public String getDisconnectWarningMessage() {
         return disconnectWarningMessage;
      }

      public void setDisconnectWarningMessage(String disconnectWarningMessage) {
         this.disconnectWarningMessage = disconnectWarningMessage;
      }
      public String getDisconnectMessage() {
         return disconnectMessage;
      }

      public void setDisconnectMessage(String disconnectMessage) {
         this.disconnectMessage = disconnectMessage;
      }
      public String getPasswordPolicyErrorMessage() {
        return passwordPolicyErrorMessage;
      }
      public void setPasswordPolicyErrorMessage(String passwordPolicyErrorMessage) {
        this.passwordPolicyErrorMessage = passwordPolicyErrorMessage;
      }
   }

   @Schema(description = "Information related to Security Settings.")
   public static class SecuritySettingsV5 extends SettingsInfoV5.SecuritySettingsV4 {
      /**
       * The setter does not enforce the 128-character limit from the schema text, so a value of
       * any length is stored as given.
       */
      @Schema(description = "The data recovery password hint. This property has a maximum length of 128 characters.",
            example = "password hint")
      private String dataRecoveryPasswordHint;
      /**
       * As a primitive boolean, it reads false when never set, which matches the default stated in
       * its schema description.
       */
      @Schema(description = "Reserved for future use Default value: false", example = "false")
      private boolean noManagedCerts;

      public String getDataRecoveryPasswordHint() {
         return dataRecoveryPasswordHint;
      }
      public void setDataRecoveryPasswordHint(String dataRecoveryPasswordHint) {
         this.dataRecoveryPasswordHint = dataRecoveryPasswordHint;
      }
      public boolean isNoManagedCerts() {
         return noManagedCerts;
      }
      public void setNoManagedCerts(boolean noManagedCerts) {
         this.noManagedCerts = noManagedCerts;
      }
   }
}
