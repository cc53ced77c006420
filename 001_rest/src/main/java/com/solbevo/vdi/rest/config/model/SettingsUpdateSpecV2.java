/*
 * Extends the update body so that its general-settings part is a subclass adding a warning message
 * and a second restricted-client list. The body subclass declares its own generalSettings field
 * and overrides the getter with the narrower type. Callers of getGeneralSettings on this type
 * therefore see only that field, while the inherited setter taking the base type writes the
 * superclass field, which this getter never reads.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;

@Schema(description = "Update specification for the configuration settings.")
public class SettingsUpdateSpecV2 extends SettingsUpdateSpec {

   @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, and whether prelogin and warning messages are displayed.")
   @Valid
   private GeneralSettingsUpdateSpecV2 generalSettings;

   @Override
   public GeneralSettingsUpdateSpecV2 getGeneralSettings() {
      return generalSettings;
   }

   public void setGeneralSettings(GeneralSettingsUpdateSpecV2 generalSettings) {
      this.generalSettings = generalSettings;
   }

   @Schema(description = "Information related to General Settings.")
   public static class GeneralSettingsUpdateSpecV2 extends GeneralSettingsUpdateSpec {

      @Schema(description = "The message to be displayed to Horizon clients which are not recommended by the Connection Server.", example = "This client version is not recommended. Please upgrade to the latest version.")
      private String restrictedClientWarnMessage;

      @JsonIgnore
      private List<RestrictedClientData> restrictedClientData;

      @Valid
      @Schema(description = "List of restricted Horizon Clients.")
      private List<RestrictedClientDataV2> restrictedClientDataV2;

      public String getRestrictedClientWarnMessage() {
         return restrictedClientWarnMessage;
      }

      public void setRestrictedClientWarnMessage(String restrictedClientWarnMessage) {
         this.restrictedClientWarnMessage = restrictedClientWarnMessage;
      }

      public List<RestrictedClientDataV2> getRestrictedClientDataV2() {
         return restrictedClientDataV2;
      }

      /**
       * The parameter reuses the name restrictedClientData, but the value is assigned to the V2
       * field.
       */
      public void setRestrictedClientDataV2(
            List<RestrictedClientDataV2> restrictedClientData) {
         this.restrictedClientDataV2 = restrictedClientData;
      }

      @Override
      public List<RestrictedClientData> getRestrictedClientData() {
         return restrictedClientData;
      }

      @Override
      public void setRestrictedClientData(List<RestrictedClientData> restrictedClientData) {
         this.restrictedClientData = restrictedClientData;
      }
   }
}
