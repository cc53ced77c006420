/*
 * Extends the V7 create spec with a UEM server ID and an Entra SSO flag, and redeclares the AWS
 * core and display protocol settings with newer nested types. The two overridden getters narrow
 * their return types to AwsCoreDesktopSettingsV2 and DesktopPoolDisplayProtocolSettingsV3, return
 * the fields declared here, and @Valid cascades validation into those fields. The V2 AWS settings
 * inherit the bundle, directory, running-mode and schedule checks and add an idle timeout and its
 * policy.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to create a desktop pool.")
public class DesktopPoolCreateSpecV8 extends DesktopPoolCreateSpecV7 {

   /**
    * Free-form string with no constraint, so any value or null passes validation here.
    */
   @Schema(description = "UEM Server Id.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
   private String uemServerId;

   /**
    * requiredMode marks this field required in the generated API schema only. The boxed field has
    * no validation constraint, so a null value passes validation here.
    */
   @Schema(description = "Indicates whether Entra SSO is enabled for the desktop pool", example = "true", requiredMode = Schema.RequiredMode.REQUIRED)
   private Boolean entraSsoEnabled;

   /**
    * Redeclared with the V2 type. The getter below returns this field, not the field declared in
    * DesktopPoolCreateSpecV6.
    */
   @Valid
   @Schema(description = "AWS core settings for automated desktop pool. This can be set only when source is set to AWS_CORE")
   private AwsCoreDesktopSettingsV2 awsCoreDesktopSettings;

   /**
    * Redeclared with the V3 type, which the overridden getDisplayProtocolSettings returns in place
    * of the V5 field.
    */
   @Valid
   @Schema(description = "Display protocol settings for the desktop pool. <br> This property is required for all the pools except RDS desktop pool"
      + " as it will use display protocol settings of the farm.")
   private DesktopPoolDisplayProtocolSettingsV3 displayProtocolSettings;

   public String getUemServerId() {
      return uemServerId;
   }

   public void setUemServerId(final String uemServerId) {
      this.uemServerId = uemServerId;
   }

   public Boolean isEntraSsoEnabled () {
      return entraSsoEnabled;
   }

   public void setEntraSsoEnabled (final Boolean entraSsoEnabled) {
      this.entraSsoEnabled = entraSsoEnabled;
   }

   @Override
   public AwsCoreDesktopSettingsV2 getAwsCoreDesktopSettings() {
      return awsCoreDesktopSettings;
   }

   public void setAwsCoreDesktopSettings(final AwsCoreDesktopSettingsV2 awsCoreDesktopSettings) {
      this.awsCoreDesktopSettings = awsCoreDesktopSettings;
   }

   @Override
   public DesktopPoolDisplayProtocolSettingsV3 getDisplayProtocolSettings() {
      return displayProtocolSettings;
   }

   public void setDisplayProtocolSettings(final DesktopPoolDisplayProtocolSettingsV3 displayProtocolSettings) {
      this.displayProtocolSettings = displayProtocolSettings;
   }

   @Schema(description = "AWS core settings for automated desktop pool", name = "AwsCoreDesktopSettingsCreateSpecV2")
   public static class AwsCoreDesktopSettingsV2 extends AwsCoreDesktopSettings {

      /**
       * Timeout in minutes as a boxed Integer, for example 10. It is null when omitted, and no
       * range is checked, so zero or negative values pass.
       */
      @Schema(description = "Idle session timeout minutes for the aws desktop pools", example = "10")
      private Integer idleSessionTimeout;

      @Schema(description = "Idle session timeout policy for the aws desktop pools", example = "NEVER")
      private InventoryEnums.EmptySessionTimeoutPolicy idleSessionTimeoutPolicy;

      public Integer getIdleSessionTimeout() {
         return idleSessionTimeout;
      }

      public void setIdleSessionTimeout(final Integer idleSessionTimeout) {
         this.idleSessionTimeout = idleSessionTimeout;
      }

      public InventoryEnums.EmptySessionTimeoutPolicy getIdleSessionTimeoutPolicy() {
         return idleSessionTimeoutPolicy;
      }

      public void setIdleSessionTimeoutPolicy(final InventoryEnums.EmptySessionTimeoutPolicy idleSessionTimeoutPolicy) {
         this.idleSessionTimeoutPolicy = idleSessionTimeoutPolicy;
      }
   }

   @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Display protocol settings for Automated and Manual desktop pool.",
      name = "DesktopPoolDisplayProtocolSettingsCreateSpecV3")
   public static class DesktopPoolDisplayProtocolSettingsV3 extends DesktopPoolDisplayProtocolSettingsV2 {

      @Schema(description = "vGPU Grid Profile.", example = "grid_m10-4q")
      private String vgpuGridProfile;

      /**
       * Overrides both accessors so the vGPU profile is read from and written to this class's own
       * field.
       */
      @Override
      public String getVgpuGridProfile() {
         return vgpuGridProfile;
      }

      @Override
      public void setVgpuGridProfile(final String vgpuGridProfile) {
         this.vgpuGridProfile = vgpuGridProfile;
      }
   }
}
