/*
 * Extends the V2 update request again. Customization settings gain customization scripts and a
 * sysprep domain-join flag, session settings gain a used-VM cleanup policy, and a new flag
 * controls whether users may choose their machine. As in V2, the customization and session fields
 * are declared again with narrower types and their getters are overridden, while storage settings
 * and the remaining fields come from the parent classes. All three nested object fields are marked
 * @Valid, so validation reaches their annotated fields, including the inherited size limit on the
 * AD site name.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to update a desktop pool.")
public class DesktopPoolUpdateSpecV3 extends DesktopPoolUpdateSpecV2 {

    /**
     * Hides the V2 field of the same name. The getter below reads only this field, while the
     * inherited setter that takes the V2 type fills the parent's field, so a V3 value must be set
     * through the V3 setter.
     */
    @Valid
    @Schema(description = "Applicable To: Automated desktop pools.<br>Customization settings for this desktop pool.")
    private DesktopPoolCustomizationSettingsV3 customizationSettings;

    @Valid
    @Schema(description = "Applicable To: Automated and Manual desktop pools.<br>Includes machine settings applicable when a user logs off or when a desktop pool is no longer keeping a machine as a spare. For RDS Desktop Pools, it's Farm's FarmSessionSettings will be used")
    private DesktopPoolSessionSettingsV2 sessionSettings;

    /**
     * A boxed Boolean, so it has three states: true, false, and null when the request omits it.
     * The schema text makes it mandatory for floating assignment, but no constraint here enforces
     * that.
     */
    @Schema(description = "Indicates whether the desktop pool supports session launch from user specified machines."
            + "Not applicable for dedicated user assignment, mandatory for floating user assignment.", example = "true")
    private Boolean allowUsersToChooseMachines;

    public Boolean getAllowUsersToChooseMachines() {
        return allowUsersToChooseMachines;
    }

    public void setAllowUsersToChooseMachines(Boolean allowUsersToChooseMachines) {
        this.allowUsersToChooseMachines = allowUsersToChooseMachines;
    }


    /**
     * Narrows the return type of the inherited session-settings getter to the V2 session type held
     * in this class.
     */
    @Override
    public DesktopPoolSessionSettingsV2 getSessionSettings() {
        return sessionSettings;
    }

    public void setSessionSettings(DesktopPoolSessionSettingsV2 sessionSettings) {
        this.sessionSettings = sessionSettings;
    }

    @Override
    public DesktopPoolCustomizationSettingsV3 getCustomizationSettings() {
        return customizationSettings;
    }

    public void setCustomizationSettings(DesktopPoolCustomizationSettingsV3 customizationSettings) {
        this.customizationSettings = customizationSettings;
    }

    /**
     * Inherits adSiteName and its size check from the V2 customization class, then adds the script
     * settings and the sysprep flag.
     */
    @Schema(description = "Applicable To: Automated desktop pools.<br>Customization settings for this desktop pool.", name = "DesktopPoolCustomizationSettingsUpdateV3")
    public static class DesktopPoolCustomizationSettingsV3 extends DesktopPoolUpdateSpecV2.DesktopPoolCustomizationSettingsV2 {
        @Valid
        @Schema(description = "Applicable to : Instant clone desktop pools.<br>Settings when customization script is configured.")
        private DesktopPoolCustomizationScriptSettings customizationScriptSettings;

        /**
         * A primitive boolean, so domain join through sysprep stays off unless a request sends
         * true.
         */
        @Schema(description = "Indicates whether Microsoft Sysprep process performs domain bind for instant clone VMs "
                + "when using sysprep customization. Disabled by default.", example = "true")
        private boolean enableSysprepDomainJoin;

        public DesktopPoolCustomizationScriptSettings getCustomizationScriptSettings() {
            return customizationScriptSettings;
        }

        public void setCustomizationScriptSettings(DesktopPoolCustomizationScriptSettings customizationScriptSettings) {
            this.customizationScriptSettings = customizationScriptSettings;
        }

        /**
         * The getter uses the get prefix on a primitive boolean; Jackson still derives the
         * property name enableSysprepDomainJoin from it.
         */
        public boolean getEnableSysprepDomainJoin() {
            return enableSysprepDomainJoin;
        }

        public void setEnableSysprepDomainJoin(boolean enableSysprepDomainJoin) {
            this.enableSysprepDomainJoin = enableSysprepDomainJoin;
        }
    }

    /**
     * Holds the name and the parameter string for each of two scripts; each name pairs with its
     * own parameters field, and nothing checks that parameters come with a name.
     */
    @Schema(description = "Settings to update customization scripts for Instant Clone desktop pool.", name = "DesktopPoolCustomizationScriptSettingsUpdateSpec")
    public static class DesktopPoolCustomizationScriptSettings {

        @Schema(description = "Power off script. Run a customization script on instant-clone machines before they are powered off."
                + " Provide the path to the script on the parent virtual machine.", example = "poweroff_script")
        private String powerOffScriptName;

        /**
         * The parameters are one string; the example shows space-separated values, and this class
         * does no splitting.
         */
        @Schema(description = "Power off script parameters.", example = "p1 p2 p3")
        private String powerOffScriptParameters;

        @Schema(description = "Post synchronization script. Run a customization script on instant-clone machines "
                + "after they are created or recovered or a new image is pushed."
                + " Provide the path to the script on the parent virtual machine.", example = "postsync_script")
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

        public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
            this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
        }
    }
    /**
     * Adds only the used-VM policy to the inherited session settings; the schema name keeps it
     * distinct from other session-settings types.
     */
    @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Session related settings for Automated and Manual desktop pool.", name = "DesktopPoolSessionSettingsUpdateSpecV2")
    public static class DesktopPoolSessionSettingsV2 extends DesktopPoolUpdateSpec.DesktopPoolSessionSettings {

        /**
         * Enum-typed and nullable; it stays null when the request sets no policy.
         */
        @Schema(description = "Specifies the cleanup action to be taken in the event of not cleanly logged off for VMs within a pool "
                + "that is configured with either a 'Refresh machine after logoff' or 'Delete machine after logoff' policy, or to block user access in case of uncleaned logoff. This is applicable for automated desktop pools with floating user assignment.", example = "BLOCK_ACCESS")
        private DesktopPoolEnums.UsedVMPolicy usedVmPolicy;

        public DesktopPoolEnums.UsedVMPolicy getUsedVmPolicy() {
            return usedVmPolicy;
        }

        public void setUsedVmPolicy(DesktopPoolEnums.UsedVMPolicy usedVmPolicy) {
            this.usedVmPolicy = usedVmPolicy;
        }
    }
}
