/*
 * Extends DesktopPoolInfoV7 with creation and update timestamps, a flag that lets users choose
 * machines, and newer customization and session settings types. The customization and session
 * getters override the parent's with narrower return types and return fields declared here. Values
 * reach them only through this class's setters that take the new types.
 * DesktopPoolCustomizationSettingsV3 adds script settings and a sysprep domain join flag to the V7
 * customization settings. The separate DesktopPoolCustomizationScriptSettings holds four script
 * name and parameter strings, and DesktopPoolSessionSettingsV4 adds a used VM policy to
 * DesktopPoolSessionSettingsV3 from DesktopPoolInfoV5.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class,
                            Filter.OrFilter.class,
                            Filter.EqualsFilter.class,
                            Filter.StartsWithFilter.class,
                            Filter.ContainsFilter.class,
                            Filter.EndsWithFilter.class })
@Schema(description = "Information related to Desktop Pool.<br>List API returning " +
                      "this information can use search filter query to filter on specific fields " +
                      "supported by filters.<br>" +
                      "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" +
                      "See the field description to know the filter types it supports.")
public class DesktopPoolInfoV8
      extends DesktopPoolInfoV7 {

   /**
    * @return the CustomizationSettings of the desktop pool
    */
   @Override
   public DesktopPoolCustomizationSettingsV3 getCustomizationSettings() {
      return customizationSettings;
   }

   /**
    * @param customizationSettings the CustomizationSettings of the desktop pool
    */
   public void setCustomizationSettings(final DesktopPoolCustomizationSettingsV3 customizationSettings) {
      // Passing a plain DesktopPoolCustomizationSettingsV2 to a V8 instance calls the inherited
      // setter in DesktopPoolInfoV7, which writes that class's own private field.
      // getCustomizationSettings here does not return that object. A V3 object picks this more
      // specific overload.
      this.customizationSettings = customizationSettings;
   }

   /**
    * Get creation time.
    *
    * @return the creation time as the number of milliseconds
    *           since January 1, 1970.
    */
   public Long getCreatedAt() {
      // Returns the boxed milliseconds as stored. The value is null when never set, so check
      // before unboxing.
      return createdAt;
   }

   /**
    * Set creation time.
    *
    * @param createdAt
    *           the creation time in milliseconds.
    */
   public void setCreatedAt(final Long createdAt) {
      // Stores any value, including null or a negative number, without checks.
      this.createdAt = createdAt;
   }

   /**
    * Get updation time.
    *
    * @return the time the desktop pool was updated as a number of
    *           milliseconds since January 1, 1970.
    */
   public Long getUpdatedAt() {
      return updatedAt;
   }

   /**
    * Set updation time.
    *
    * @param updatedAt
    *           the time in milliseconds when updated.
    */
   public void setUpdatedAt(final Long updatedAt) {
      this.updatedAt = updatedAt;
   }

   @Schema(description = "Applicable To: Automated desktop pools.<br>Customization settings for this desktop pool.")
   @Sortable(isNestedClass = true)
   private DesktopPoolCustomizationSettingsV3 customizationSettings;

   // Its Filterable lists both EqualsFilter and BetweenFilter, so a query can match an exact
   // millisecond value or a span between two values. It shares this pair with updatedAt.
   @Filterable(filterTypes = { Filter.EqualsFilter.class,
                               Filter.BetweenFilter.class })
   @Schema(description = "Epoch time in milli seconds, when the Desktop-pool was created.\n"
                         + "Supported Filters : 'Between', 'Equals'.",
           example = "1582181947320")
   private Long createdAt;

   // Same filters and units as createdAt. Nothing ties the two together, so updatedAt is not
   // checked to be at or after createdAt.
   @Filterable(filterTypes = { Filter.EqualsFilter.class,
                               Filter.BetweenFilter.class })
   @Schema(description = "Epoch time in milli seconds, when the Desktop-pool was updated.\n"
                         + "Supported Filters : 'Between', 'Equals'.",
           example = "1582181947320")
   private Long updatedAt;

   // Boxed so it can stay null, which the schema text uses for dedicated user assignment. It
   // carries both Filterable with EqualsFilter and Sortable.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Indicates whether the desktop pool supports session launch from user specified machines."
                         + "This property will not be set for dedicated user assignment."
                         + "Supported Filters: 'Equals'."
                         + "\nThis property can be used for sorting.", example = "true")
   @Sortable
   private Boolean allowUsersToChooseMachines;

   /**
    * @return the allowUsersToChooseMachines
    */
   public Boolean getAllowUsersToChooseMachines() {
      return allowUsersToChooseMachines;
   }

   /**
    * @param allowUsersToChooseMachines the allowUsersToChooseMachines to set
    */
   public void setAllowUsersToChooseMachines(final Boolean allowUsersToChooseMachines) {
      this.allowUsersToChooseMachines = allowUsersToChooseMachines;
   }

   /**
   * @return sessionSettings
   */
   @Override
   public DesktopPoolSessionSettingsV4 getSessionSettings() {
      return sessionSettings;
   }

   /**
   * @param sessionSettings to set
   */
   public void setSessionSettings(final DesktopPoolSessionSettingsV4 sessionSettings) {
      // Passing a plain DesktopPoolSessionSettingsV3 to a V8 instance calls the inherited setter
      // in DesktopPoolInfoV5, which writes that class's own field. getSessionSettings here does
      // not return that object.
      this.sessionSettings = sessionSettings;
   }

   @Schema(description = "Includes machine settings applicable when a user logs off or when a desktop pool is no longer keeping a machine as a spare.")
   @Sortable(isNestedClass = true)
   private DesktopPoolSessionSettingsV4 sessionSettings;

   @Schema(name = "DesktopPoolCustomizationSettingsV3", description = "Applicable To: Automated desktop pools."
                                                                      + "<br>Customization settings for this desktop pool.")
   public static class DesktopPoolCustomizationSettingsV3
         extends
            DesktopPoolInfoV7.DesktopPoolCustomizationSettingsV2 {

      /**
       * Returns null until setCustomizationScriptSettings is called.
       */
      public DesktopPoolCustomizationScriptSettings getCustomizationScriptSettings() {
         return customizationScriptSettings;
      }

      /**
       * Keeps the caller's instance by reference, so changes made to it afterwards show through
       * the getter.
       */
      public void setCustomizationScriptSettings(final DesktopPoolCustomizationScriptSettings customizationScriptSettings) {
         this.customizationScriptSettings = customizationScriptSettings;
      }

      /**
       * @return enableSysprepDomainJoin
       */
      public boolean getEnableSysprepDomainJoin() {
         // Reads false until set, which matches the disabled-by-default schema text.
         return enableSysprepDomainJoin;
      }

      /**
       * @param enableSysprepDomainJoin the sysprep instant clone to be domain joined
       *
       */
      public void setEnableSysprepDomainJoin(final boolean enableSysprepDomainJoin) {
         this.enableSysprepDomainJoin = enableSysprepDomainJoin;
      }

      @Schema(description = "Settings when customization script is configured.")
      private DesktopPoolCustomizationScriptSettings customizationScriptSettings;

      /**
       * A primitive boolean, so it defaults to false and is never null, unlike the boxed flags
       * elsewhere in the model.
       */
      @Schema(description = "Indicates whether Microsoft Sysprep process performs domain bind for instant clone VMs "
                            + "when using sysprep customization. Disabled by default.",
              example = "true")
      private boolean enableSysprepDomainJoin;
   }

   // Extends no settings type. It stands alone and is held by the customizationScriptSettings
   // field of DesktopPoolCustomizationSettingsV3.
   @Schema(description = "Settings for customization scripts. This setting is only applicable to instant clone desktop pools.")
   public static class DesktopPoolCustomizationScriptSettings {

      /**
       * @return powerOffScriptName
       */
      public String getPowerOffScriptName() {
         return powerOffScriptName;
      }

      /**
       * @param powerOffScriptName the power off script name
       */
      public void setPowerOffScriptName(final String powerOffScriptName) {
         this.powerOffScriptName = powerOffScriptName;
      }

      /**
       * @return powerOffScriptParameters
       */
      public String getPowerOffScriptParameters() {
         return powerOffScriptParameters;
      }

      /**
       * @param powerOffScriptParameters the power off script parameters
       */
      public void setPowerOffScriptParameters(final String powerOffScriptParameters) {
         this.powerOffScriptParameters = powerOffScriptParameters;
      }

      /**
       * @return postSynchronizationScriptName
       */
      public String getPostSynchronizationScriptName() {
         return postSynchronizationScriptName;
      }

      /**
       * @param postSynchronizationScriptName the postsynchronization script name
       */
      public void setPostSynchronizationScriptName(final String postSynchronizationScriptName) {
         this.postSynchronizationScriptName = postSynchronizationScriptName;
      }

      /**
       * @return postSynchronizationScriptParameters
       */
      public String getPostSynchronizationScriptParameters() {
         return postSynchronizationScriptParameters;
      }

      /**
       * @param postSynchronizationScriptParameters the postsynchronization script's parameter
       */
      public void setPostSynchronizationScriptParameters(final String postSynchronizationScriptParameters) {
         this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
      }

      /**
       * A path on the parent virtual machine, kept as a plain string with no check that the script
       * exists.
       */
      @Schema(description = "Power off script. Run a customization script on instant-clone machines before "
                            + "they are powered off. Provide the path to the script on the parent virtual machine.",
              example = "poweroff_script")
      private String powerOffScriptName;

      /**
       * All parameters are held in one string rather than a list, as in the space-separated
       * example. They are not split here.
       */
      @Schema(description = "Power off script parameters.",
              example = "p1 p2 p3")
      private String powerOffScriptParameters;

      /**
       * Pairs with postSynchronizationScriptParameters the same way powerOffScriptName pairs with
       * powerOffScriptParameters. Each of the four strings is set on its own, so a name can be set
       * without parameters, or parameters without a name.
       */
      @Schema(description = "Post synchronization script. Run a customization script on instant-clone machines after "
                            + "they are created or recovered or a new image is pushed. Provide the path to the script "
                            + "on the parent virtual machine.",
              example = "postsync_script")
      private String postSynchronizationScriptName;

      /**
       * One string, like powerOffScriptParameters, and null when unset.
       */
      @Schema(description = "Post synchronization script parameters.",
              example = "p1 p2 p3")
      private String postSynchronizationScriptParameters;
   }

   /**
    * Machine settings applicable when a user logs off or when a desktop pool is no longer keeping a
    * machine as a spare.
    */
   @Schema(description = "Machine settings applicable when a user logs off or when a desktop pool is no longer keeping a machine as a spare.")
   public static class DesktopPoolSessionSettingsV4
         extends
         DesktopPoolInfoV5.DesktopPoolSessionSettingsV3 {

      /**
       * @return the usedVmPolicy
       */
      public DesktopPoolEnums.UsedVMPolicy getUsedVmPolicy() {
         // Returns null until set. The enum value is not checked against the pool's assignment
         // type.
         return usedVmPolicy;
      }

      /**
       * @param usedVmPolicy the usedVmPolicy to set
       */
      public void setUsedVmPolicy(final DesktopPoolEnums.UsedVMPolicy usedVmPolicy) {
         this.usedVmPolicy = usedVmPolicy;
      }

      /**
       * Sortable but not Filterable. Its schema text limits it to automated pools with floating
       * assignment, which this class does not enforce.
       */
      @Sortable
      @Schema(description = "Specifies the cleanup action to be taken in the event of not cleanly logged off for VMs within "
              + "a pool that is configured with either a 'Refresh machine after logoff' or 'Delete machine after logoff' policy, "
              + "or to block user access in case of uncleaned logoff. This is applicable for automated desktop pools with floating "
              + "user assignment.\nThis property can be used for sorting.", example = "BLOCK_ACCESS")
      private DesktopPoolEnums.UsedVMPolicy usedVmPolicy;
   }

}
