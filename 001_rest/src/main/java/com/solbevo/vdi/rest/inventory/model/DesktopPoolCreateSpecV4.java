/*
 * Request model for creating a desktop pool that extends DesktopPoolCreateSpecV3 with narrower
 * customization and session setting types, plus a flag for user-chosen machines. The overridden
 * getters return the nested V3 customization and V2 session types, so code reading through the
 * parent type gets the values stored in this class. Nested static classes hold the sub-settings,
 * and each has its own OpenAPI schema name. @Valid on the two settings fields makes Bean
 * Validation descend into them when this spec is validated. The class holds plain state with no
 * logic, and its fields start null or false until set.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to create a desktop pool.")
public class DesktopPoolCreateSpecV4 extends DesktopPoolCreateSpecV3 {

   @Valid
   @Schema(description = "Applicable To: Automated desktop pools.<br>Customization settings for this desktop pool.")
   private DesktopPoolCustomizationSettingsV3 customizationSettings;

   @Valid
   @Schema(description = "Session related settings for the desktop pool. <br> This property is required for all the pools except RDS desktop pool as it will use session settings of farm.")
   private DesktopPoolSessionSettingsV2 sessionSettings;

   /**
    * Boxed Boolean, so an omitted value stays null rather than false. This class does not apply
    * the default of false given in the schema.
    */
   @Schema(description = "Indicates whether the desktop pool supports session launch from user specified machines."
         + "Not applicable for dedicated user assignment. Default value is false.", example = "true")
   private Boolean allowUsersToChooseMachines;

   /**
    * Overrides the parent getter with the narrower V3 return type. The result always comes from
    * this class's private field, which only setCustomizationSettings below assigns.
    */
   @Override
   public DesktopPoolCustomizationSettingsV3 getCustomizationSettings() {
      return customizationSettings;
   }

   public void setCustomizationSettings(final DesktopPoolCustomizationSettingsV3 customizationSettings) {
      this.customizationSettings = customizationSettings;
   }

   public Boolean getAllowUsersToChooseMachines() {
      return allowUsersToChooseMachines;
   }

   public void setAllowUsersToChooseMachines(final Boolean allowUsersToChooseMachines) {
      this.allowUsersToChooseMachines = allowUsersToChooseMachines;
   }

   /**
    * Same narrowing as the customization getter: the result always comes from this class's field,
    * which only setSessionSettings assigns.
    */
   @Override
   public DesktopPoolSessionSettingsV2 getSessionSettings() {
      return sessionSettings;
   }

   public void setSessionSettings(final DesktopPoolSessionSettingsV2 sessionSettings) {
      this.sessionSettings = sessionSettings;
   }

   /**
    * The schema name keeps this nested type distinct in the generated OpenAPI document from other
    * types that share the simple class name.
    */
   @Schema(description = "Applicable To: Automated desktop pools.<br>Customization settings for this desktop pool.", name="DesktopPoolCustomizationSettingsCreateV3")
   public static class DesktopPoolCustomizationSettingsV3 extends DesktopPoolCustomizationSettingsV2 {

      /**
       * The script settings type declares no constraints, so script names and parameters pass
       * through as given, including null or empty strings.
       */
      @Schema(description = "Customization script settings for the desktop.")
      private DesktopPoolCustomizationScriptSettings customizationScriptSettings;

      /**
       * Primitive boolean, so an omitted value reads as false, which matches the disabled default.
       * It cannot express "not specified".
       */
      @Schema(description = "Indicates whether Microsoft Sysprep process performs domain bind for instant clone VMs when using sysprep customization."
            + " Disabled by default.", example = "true")
      private boolean enableSysprepDomainJoin;

      public DesktopPoolCustomizationScriptSettings getCustomizationScriptSettings() {
         return customizationScriptSettings;
      }

      public void setCustomizationScriptSettings(
               final DesktopPoolCustomizationScriptSettings customizationScriptSettings) {
         this.customizationScriptSettings = customizationScriptSettings;
      }

      public boolean getEnableSysprepDomainJoin() {
         return enableSysprepDomainJoin;
      }

      public void setEnableSysprepDomainJoin(final boolean enableSysprepDomainJoin) {
         this.enableSysprepDomainJoin = enableSysprepDomainJoin;
      }
   }

   @Schema(description = "Settings to configure customization scripts for instant clone desktop pool.", name="DesktopPoolCustomizationScriptSettingsCreateSpec")
   public static class DesktopPoolCustomizationScriptSettings {

      /**
       * The script name and its parameters are separate strings. Parameters stay one
       * space-separated string such as "p1 p2 p3", not a list.
       */
      @Schema(description = "Power off script. Run a customization script on instant-clone machines before they are powered off. "
            + "Provide the path to the script on the parent virtual machine.", example = "poweroff_script")
      private String powerOffScriptName;

      @Schema(description = "Power off script parameters.", example = "p1 p2 p3")
      private String powerOffScriptParameters;

      @Schema(description = "Post synchronization script. Run a customization script on instant-clone machines after they are created or recovered or a new image is pushed. "
            + "Provide the path to the script on the parent virtual machine.", example = "postsync_script")
      private String postSynchronizationScriptName;

      @Schema(description = "Post synchronization script parameters.", example = "p1 p2 p3")
      private String postSynchronizationScriptParameters;

      public String getPowerOffScriptName() {
         return powerOffScriptName;
      }

      public void setPowerOffScriptName(final String powerOffScriptName) {
         this.powerOffScriptName = powerOffScriptName;
      }

      public String getPowerOffScriptParameters() {
         return powerOffScriptParameters;
      }

      public void setPowerOffScriptParameters(final String powerOffScriptParameters) {
         this.powerOffScriptParameters = powerOffScriptParameters;
      }

      public String getPostSynchronizationScriptName() {
         return postSynchronizationScriptName;
      }

      public void setPostSynchronizationScriptName(final String postSynchronizationScriptName) {
         this.postSynchronizationScriptName = postSynchronizationScriptName;
      }

      public String getPostSynchronizationScriptParameters() {
         return postSynchronizationScriptParameters;
      }

      public void setPostSynchronizationScriptParameters(final String postSynchronizationScriptParameters) {
         this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
      }
   }

   @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Session related settings for Automated and Manual desktop pool.", name = "DesktopPoolSessionSettingsCreateSpecV2")
   public static class DesktopPoolSessionSettingsV2 extends DesktopPoolSessionSettings {

      /**
       * Null when omitted. The schema ties this setting to floating-assignment automated pools,
       * but nothing in this class restricts it to them.
       */
      @Schema(description = "Specifies the cleanup action to be taken in the event of not cleanly logged off for VMs within a pool that is configured with either a "
              + "'Refresh machine after logoff' or 'Delete machine after logoff' policy, or to block user access in case of uncleaned logoff."
              + " This is applicable for automated desktop pools with floating user assignment.", example = "BLOCK_ACCESS")
      private DesktopPoolEnums.UsedVMPolicy usedVmPolicy;

      public DesktopPoolEnums.UsedVMPolicy getUsedVmPolicy() {
         return usedVmPolicy;
      }

      public void setUsedVmPolicy(DesktopPoolEnums.UsedVMPolicy usedVmPolicy) {
         this.usedVmPolicy = usedVmPolicy;
      }
   }

}
