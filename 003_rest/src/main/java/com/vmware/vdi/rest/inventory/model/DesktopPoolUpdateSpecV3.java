package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

/**
 * View API API definition of a desktop pool update specification for API Version 3
 */

@Schema(description = "Information required to update a desktop pool.")
public class DesktopPoolUpdateSpecV3 extends DesktopPoolUpdateSpecV2 {
   /**
    * Customization settings. Applicable only to automated desktop pools.
    */
   @Valid
   @Schema(description = "Applicable To: Automated desktop pools."
         + "<br>Customization settings for this desktop pool.")
   private DesktopPoolCustomizationSettingsV3 customizationSettings;

   /**
    * Session related settings for desktop pool. For RDS Desktop Pools, it's
    * Farm's FarmSessionSettings will be used
    *
    */
   @Valid
   @Schema(description = "Applicable To: Automated and Manual desktop pools."
         + "<br>Includes machine settings applicable when a user logs off or when a "
         + "desktop pool is no longer keeping a machine as a spare. For RDS Desktop "
         + "Pools, it's Farm's FarmSessionSettings will be used")
   private DesktopPoolSessionSettingsV2 sessionSettings;

   /**
    * Left as a nullable Boolean, so a request that omits the field can be told apart from one that
    * sends false; nothing in this class applies the floating-assignment requirement from the
    * schema text.
    */
   @Schema(description = "Indicates whether the desktop pool supports session launch from user "
         + "specified machines.Not applicable for dedicated user assignment, mandatory for "
         + "floating user assignment.", example = "true")
   private Boolean allowUsersToChooseMachines;

   /**
    * Returns null when the request did not carry the field.
    */
   public Boolean getAllowUsersToChooseMachines() {
      return allowUsersToChooseMachines;
   }

   public void setAllowUsersToChooseMachines(Boolean allowUsersToChooseMachines) {
      this.allowUsersToChooseMachines = allowUsersToChooseMachines;
   }

   /**
    * @return A DesktopPoolSessionSettingsV2 object
    */
   @Override
   public DesktopPoolSessionSettingsV2 getSessionSettings() {
      // Overrides the parent getter with the narrower V2 session type, so callers holding this
      // class see the V3 field and not any value kept in the parent's own field.
      return sessionSettings;
   }

   /**
    * @param sessionSettings
    *           A DesktopPoolSessionSettingsV2
    */
   public void setSessionSettings(DesktopPoolSessionSettingsV2 sessionSettings) {
      // Only this class's field is written; a value set through a parent-typed setter is not
      // visible from the overriding getter here.
      this.sessionSettings = sessionSettings;
   }

   /**
    * @return a DesktopPoolCustomizationSettingsV3 object
    */
   @Override
   public DesktopPoolCustomizationSettingsV3 getCustomizationSettings() {
      // Returns this class's V3 customization field, which shadows the parent's; it is null if the
      // request left customization out.
      return customizationSettings;
   }

   /**
    * @param customizationSettings
    *           - A DesktopPoolCustomizationSettingsV3 object
    */
   public void setCustomizationSettings(DesktopPoolCustomizationSettingsV3 customizationSettings) {
      // Writes only the V3 field; the parent's customization field, if it has one, is left as it
      // was.
      this.customizationSettings = customizationSettings;
   }

   /**
    * Desktop pool customization settings containing properties for guest customization.
    * API Version 3
    */
   @Schema(description = "Applicable To: Automated desktop pools."
         + "<br>Customization settings for this desktop pool.", name = "DesktopPoolCustomizationSettingsUpdateV3")
   public static class DesktopPoolCustomizationSettingsV3 extends DesktopPoolUpdateSpecV2.DesktopPoolCustomizationSettingsV2 {
      /**
       * Cascades bean validation into the script settings when they are present; a null value is
       * not checked further.
       */
      @Valid
      @Schema(
            description = "Applicable to : Instant clone desktop pools."
                  + "<br>Settings when customization script is configured."
      )
      private DesktopPoolCustomizationScriptSettings customizationScriptSettings;

      /**
       * A primitive boolean, so an update that omits this field reads as false and cannot be told
       * apart from an explicit false.
       */
      @Schema(description = "Indicates whether Microsoft Sysprep process performs domain " +
         "bind for instant clone VMs when using sysprep customization. Disabled by default.",
         example = "true")
      private boolean enableSysprepDomainJoin;

      /**
       * Settings when customization script used for power off and post sync actions
       */
      public DesktopPoolCustomizationScriptSettings getCustomizationScriptSettings() {
         return customizationScriptSettings;
      }

      /**
       * @param customizationScriptSettings
       *           Settings for power off and post sync scripts.
       */
      public void setCustomizationScriptSettings(DesktopPoolCustomizationScriptSettings customizationScriptSettings) {
         this.customizationScriptSettings = customizationScriptSettings;
      }

      /**
       * @return true if Sysprep domain join should be explicitly enabled.
       */
      public boolean getEnableSysprepDomainJoin() {
         // Never null; false covers both "not sent" and "disabled".
         return enableSysprepDomainJoin;
      }

      /**
       * @param enableSysprepDomainJoin - true if Sysprep domain join should be explicitly enabled.
       */
      public void setEnableSysprepDomainJoin(boolean enableSysprepDomainJoin) {
         this.enableSysprepDomainJoin = enableSysprepDomainJoin;
      }

   }

   /**
    * Update part for instant clone settings.
    */
   @Schema(description = "Settings to update customization scripts for Instant Clone desktop pool.", name = "DesktopPoolCustomizationScriptSettingsUpdateSpec")
   public static class DesktopPoolCustomizationScriptSettings {
      /**
       * Name and parameters are plain strings with no size or format constraint in this class; any
       * blank or null value passes through unchanged.
       */
      @Schema(description = "Power off script. Run a customization script on instant-clone machines " +
            "before they are powered off. Provide the path to the script on the parent virtual machine.",
            example = "poweroff_script"
      )
      private String powerOffScriptName;

      /**
       * Parameters are kept as a single string, for example "p1 p2 p3", and are not split here.
       */
      @Schema(description = "Power off script parameters.",
            example = "p1 p2 p3"
      )
      private String powerOffScriptParameters;

      /**
       * The script path refers to a location on the parent virtual machine, not on the server
       * handling the request.
       */
      @Schema(description = "Post synchronization script. Run a customization script on instant-clone machines " +
            "after they are created or recovered or a new image is pushed. Provide the path to the script on the parent " +
            "virtual machine.",
            example = "postsync_script"
      )
      private String postSynchronizationScriptName;

      @Schema(description = "Post synchronization script parameters.",
            example = "p1 p2 p3"
      )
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

   /**
    * Desktop pool session settings containing session related fields.
    */
   @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>" +
            "Session related settings for Automated and Manual desktop pool.", name="DesktopPoolSessionSettingsUpdateSpecV2")
   public static class DesktopPoolSessionSettingsV2 extends DesktopPoolUpdateSpec.DesktopPoolSessionSettings {
      /**
       * Used machine policy
       */
      @Schema(
            description = "Specifies the cleanup action to " +
                  "be taken in the event of not cleanly logged off for " +
                  "VMs within a pool that is configured with either a 'Refresh machine after logoff' or " +
                  "'Delete machine after logoff' policy, or to block user access in case of uncleaned logoff. This is applicable for " +
                  "automated desktop pools with floating user assignment.",
            example = "BLOCK_ACCESS"
      )
      private DesktopPoolEnums.UsedVMPolicy usedVmPolicy;

      /**
       * @return Used VM policy, which indicates cleanup action that is to be
       *         taken in case of uncleanly logged off virtual machine
       */
      public DesktopPoolEnums.UsedVMPolicy getUsedVmPolicy() {
         // Null when the update does not send a policy; the enum value is mapped from the request
         // as is.
         return usedVmPolicy;
      }

      /**
       * @param usedvmpolicy
       *           UsedVMPolicy where it defined how to perform clean up action
       */
      public void setUsedVmPolicy(DesktopPoolEnums.UsedVMPolicy usedvmpolicy) {
         // The parameter name differs in case from the field, but it is assigned straight through.
         this.usedVmPolicy = usedvmpolicy;
      }
   }
}
