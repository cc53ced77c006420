/*
 * Extends the version-three create spec with customization script hooks, a Sysprep domain-join
 * switch, a used-machine cleanup policy in session settings, and a flag letting users pick
 * machines. Customization and session settings again hide inherited members: each has a private
 * field here of a narrower nested type and an overriding getter that reads only that field. The
 * customization field also hides the one declared in the version-three class, so on an instance of
 * this class the version-three getter is overridden and no longer returns what the version-three
 * setter stores.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

/**
 * Specification structure for the creation of desktop pool.
 */
@Schema(description = "Information required to create a desktop pool.")
public class DesktopPoolCreateSpecV4 extends DesktopPoolCreateSpecV3 {

   /**
    * Shadows the field of the same name in the version-three class; the two are separate storage
    * on every instance of this class.
    */
   @Valid
   @Schema(
         description = "Applicable To: " + "Automated desktop pools." + "<br>"
               + "Customization settings for this desktop pool.")
   private DesktopPoolCustomizationSettingsV3 customizationSettings;

   @Valid
   @Schema(
         description = "Session related settings for the desktop pool. <br> This "
               + "property is required for all the pools except RDS desktop pool as it will use "
               + "session settings of farm.")
   private DesktopPoolSessionSettingsV2 sessionSettings;

   /**
    * A wrapper, so an absent value stays null; the default of false named in the schema text is
    * not assigned here.
    */
   @Schema(

         description = "Indicates whether the desktop pool supports session launch from user " +
      "specified machines.Not applicable for dedicated user assignment. Default value is false.",
          example = "true"
         )
   private Boolean allowUsersToChooseMachines;

   /**
    * {@inheritDoc}
    */
   @Override
   public DesktopPoolCustomizationSettingsV3 getCustomizationSettings() {
      // Dynamic dispatch makes this the getter for every instance of this class, including calls
      // made through a version-three reference.
      return customizationSettings;
   }

   /**
    * Overload resolution picks this setter only when the argument's static type is
    * DesktopPoolCustomizationSettingsV3; an argument typed as DesktopPoolCustomizationSettingsV2
    * goes to the version-three setter and lands in a field this class's getter never reads.
    */
   public void setCustomizationSettings(
         DesktopPoolCustomizationSettingsV3 customizationSettings) {
      this.customizationSettings = customizationSettings;
   }

   public Boolean getAllowUsersToChooseMachines() {
      return allowUsersToChooseMachines;
   }

   public void setAllowUsersToChooseMachines(Boolean allowUsersToChooseMachines) {
      this.allowUsersToChooseMachines = allowUsersToChooseMachines;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public DesktopPoolSessionSettingsV2 getSessionSettings() {
      return sessionSettings;
   }

   public void setSessionSettings(DesktopPoolSessionSettingsV2 sessionSettings) {
      this.sessionSettings = sessionSettings;
   }

   /**
    * Desktop pool specific customization settings (applies to automated desktop pools only)
    */
   @Schema(
         description = "Applicable To: " + "Automated desktop pools." + "<br>"
               + "Customization settings for this desktop pool.",
               name = "DesktopPoolCustomizationSettingsCreateV3")
   public static class DesktopPoolCustomizationSettingsV3
         extends DesktopPoolCustomizationSettingsV2 {
      @Schema(description = "Customization script settings for "
      + "the desktop.")
      private DesktopPoolCustomizationScriptSettings customizationScriptSettings;
      /**
       * A primitive defaulting to false, so an omitted value cannot be told apart from an explicit
       * false.
       */
      @Schema(description = "Indicates whether Microsoft Sysprep process performs domain bind for "
            + "instant clone VMs when using sysprep customization. Disabled by default.", example = "true")
      private boolean enableSysprepDomainJoin;

      public DesktopPoolCustomizationScriptSettings getCustomizationScriptSettings() {
         return customizationScriptSettings;
      }

      public void setCustomizationScriptSettings(
            DesktopPoolCustomizationScriptSettings customizationScriptSettings) {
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
    * Settings to configure customization scripts for instant-clone desktop pool.
    */
   @Schema(description = "Settings to configure customization scripts for "
         + "instant clone desktop pool.",
         name = "DesktopPoolCustomizationScriptSettingsCreateSpec")
   public static class DesktopPoolCustomizationScriptSettings {
      /**
       * Script names and parameters are unconstrained strings, so null, empty or any path is
       * accepted; parameters travel as one string such as p1 p2 p3 rather than as a list.
       */
      @Schema(description = "Power off script."
            + " Run a customization script on instant-clone machines before they are powered off."
            + " Provide the path to the script on the parent virtual machine.", example = "poweroff_script")
      private String powerOffScriptName;
      @Schema(description = "Power off script parameters.", example = "p1 p2 p3")
      private String powerOffScriptParameters;

      /**
       * Each script pair is independent: a parameter string may be set without its script name,
       * since nothing here ties the two together.
       */
      @Schema(description =
         "Post synchronization script. "
               + "Run a customization script on instant-clone machines after they are "
               + "created or recovered or a new image is pushed. "
               + "Provide the path to the script on the parent virtual machine.",
               example = "postsync_script"
               )
      private String postSynchronizationScriptName;
      @Schema(description = "Post synchronization script parameters.", example = "p1 p2 p3")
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

      public void setPostSynchronizationScriptParameters(
            String postSynchronizationScriptParameters) {
         this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
      }

   }

   /**
    * Session related settings for the desktop pool applicable to Automated and Manual desktop pool.
    */
   @Schema(
         description = "Applicable To: " + "Automated and Manual desktop pool. " + "<br>"
               + "Session related settings for Automated and Manual desktop pool.",
               name = "DesktopPoolSessionSettingsCreateSpecV2")
   public static class DesktopPoolSessionSettingsV2 extends DesktopPoolSessionSettings {

      /**
       * Only constants of DesktopPoolEnums.UsedVMPolicy can be held; null is allowed, and no check
       * here ties the policy to floating assignment or to refresh or delete policies.
       */
      @Schema(
            description = "Specifies the cleanup action to be taken in the event of not cleanly "
                  + "logged off for VMs within a pool that is configured with either a 'Refresh "
                  + "machine after logoff' or 'Delete machine after logoff' policy, or to block "
                  + "user access in case of uncleaned logoff. This is applicable for automated "
                  + "desktop pools with floating user assignment.",
                  example="BLOCK_ACCESS")
      private DesktopPoolEnums.UsedVMPolicy usedVmPolicy;

      public DesktopPoolEnums.UsedVMPolicy getUsedVmPolicy() {
         return usedVmPolicy;
      }

      public void setUsedVmPolicy(DesktopPoolEnums.UsedVMPolicy usedVmPolicy) {
         this.usedVmPolicy = usedVmPolicy;
      }
   }
}
