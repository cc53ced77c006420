/*
 * Extends the settings model with V2 variants that replace the general and security groups with
 * subclasses carrying extra fields. The outer class declares its own generalSettings and
 * securitySettings fields, hiding the parent's, and overrides the getters with narrower return
 * types that read only these new fields. The V2 setters are overloads, not overrides: the parent
 * setters taking base types still exist and write the parent's hidden fields, which the V2 getters
 * never return.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to Settings.")
public class SettingsInfoV2 extends SettingsInfo {

   @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console,"
         + " and whether prelogin and warning messages are displayed.")
   private GeneralSettingsV2 generalSettings;

   @Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions,"
         + " message security mode is enabled and SSO is used for local resource operations.")
   private SecuritySettingsV2 securitySettings;

   @Override
   public GeneralSettingsV2 getGeneralSettings() {
      return generalSettings;
   }

   /**
    * Pass a reference typed as GeneralSettingsV2 so that this overload is chosen; a base-typed
    * reference selects the inherited setter, and getGeneralSettings keeps returning this class's
    * unchanged field.
    */
   public void setGeneralSettings(final GeneralSettingsV2 generalSettings) {
      this.generalSettings = generalSettings;
   }

   @Override
   public SecuritySettingsV2 getSecuritySettings() {
      return securitySettings;
   }

   public void setSecuritySettings(final SecuritySettingsV2 securitySettings) {
      this.securitySettings = securitySettings;
   }

   @Schema(description = "Information related to General Settings.")
   public static class GeneralSettingsV2 extends SettingsInfo.GeneralSettings {

      @Schema(description = "The message to be displayed to Horizon clients which are not recommended by"
            + " the Connection Server.",
              example = "This client version is not recommended. Please upgrade to the latest version.")
      private String restrictedClientWarnMessage;

      @JsonIgnore
      private List<RestrictedClientData> restrictedClientData;
      @Schema(description = "List of restricted Horizon Clients.")
      private List<RestrictedClientDataV2> restrictedClientDataV2;

      public String getRestrictedClientWarnMessage() {
         return restrictedClientWarnMessage;
      }

      public void setRestrictedClientWarnMessage(final String restrictedClientWarnMessage) {
         this.restrictedClientWarnMessage = restrictedClientWarnMessage;
      }

      public List<RestrictedClientDataV2> getRestrictedClientDataV2() {
         return restrictedClientDataV2;
      }

      public void setRestrictedClientDataV2(final List<RestrictedClientDataV2> restrictedClientData) {
         this.restrictedClientDataV2 = restrictedClientData;
      }

      @Override
      public List<RestrictedClientData> getRestrictedClientData() {
         return this.restrictedClientData;
      }

      @Override
      public void setRestrictedClientData(final List<RestrictedClientData> restrictedClientData) {
         this.restrictedClientData = restrictedClientData;
      }
   }

   @Schema(description = "Information related to Security Settings.")
   public static class SecuritySettingsV2 extends SettingsInfo.SecuritySettings {

      /**
       * <p>If true, Enhanced message security mode is disallowed (FIPS mode only). If set when Enhanced message security
       * mode is in force, this will cause an automatic transition to Enabled mode.
       *
       */
      @Schema(description = "If true, Enhanced message security mode is disallowed (FIPS mode only)."
            + " If set when Enhanced message security mode is in force, this will cause an automatic transition"
            + " to Enabled mode. ",
              example = "true")
      public boolean disallowEnhancedSecurityMode;

      /**
       * The field itself is public and can also be assigned directly; as a primitive it reads
       * false when never set.
       */
      public boolean getdisallowEnhancedSecurityMode() {
         return disallowEnhancedSecurityMode;
      }

      public void setdisallowEnhancedSecurityMode(final boolean disallowEnhancedSecurityMode) {
         this.disallowEnhancedSecurityMode = disallowEnhancedSecurityMode;
      }
   }

}
