/*
 * Request body model that adds instant-clone script options and a Sysprep domain-join flag to the
 * automated farm settings. FarmCreateSpecV5 stores a FarmAutomatedSettingsV5 and overrides the
 * getter with that narrower type, while the V4 customization settings and their validation are
 * kept through inheritance. FarmCustomizationScriptSettings only holds four strings, two script
 * paths and their parameter strings, and declares no constraints of its own.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to create a farm.")
public class FarmCreateSpecV5 extends FarmCreateSpecV4 {

    /**
     * Cascaded validation reaches the inherited customization settings through this field; when it
     * is null, no nested constraints are checked.
     */
    @Valid
    @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.")
    private FarmAutomatedSettingsV5 automatedFarmSettings;

    /**
     * Reads only the field declared in this class and is typed as the V5 settings, so callers
     * reach the script options without a cast.
     */
    @Override
    public FarmAutomatedSettingsV5 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    public void setAutomatedFarmSettings(FarmAutomatedSettingsV5 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    @Schema(name = "FarmAutomatedSettingsCreateV5",
            description = "Applicable To: Automated farms.<br>Settings for Automated farm.")
    public static class FarmAutomatedSettingsV5 extends FarmCreateSpecV4.FarmAutomatedSettingsV4 {

        @Schema(description = "Settings when customization script is configured.")
        private FarmCustomizationScriptSettings customizationScriptSettings;

        /**
         * Primitive boolean, so a request that leaves it out ends up with false, which matches the
         * stated default.
         */
        @Schema(description =
                "Indicates whether Microsoft Sysprep process performs domain bind for instant clone VMs when using sysprep customization. Disabled by dRefault.",
                example = "true")
        private boolean enableSysprepDomainJoin;

        public FarmCustomizationScriptSettings getCustomizationScriptSettings() {
            return this.customizationScriptSettings;
        }

        public void setCustomizationScriptSettings(FarmCustomizationScriptSettings customizationScriptSettings) {
            this.customizationScriptSettings = customizationScriptSettings;
        }

        public boolean getEnableSysprepDomainJoin() {
            return this.enableSysprepDomainJoin;
        }

        public void setEnableSysprepDomainJoin(boolean enableSysprepDomainJoin) {
            this.enableSysprepDomainJoin = enableSysprepDomainJoin;
        }

    }

    /**
     * Each name field holds a path to a script on the parent virtual machine, and its paired
     * parameters field holds a single string, space separated in the schema example "p1 p2 p3";
     * nothing here checks that parameters come with a script name.
     */
    @Schema(name = "FarmCustomizationScriptSettingsCreateV1",
            description = "Settings for customization scripts. This setting is only applicable to instant clone farms.")
    public static class FarmCustomizationScriptSettings {

        @Schema(description =
                "Power off script. Run a customization script on instant-clone machines before they are powered off. Provide the path to the script on the parent virtual machine.",
                example = "poweroff_script")
        private String powerOffScriptName;

        @Schema(description = "Power off script parameters.", example = "p1 p2 p3")
        private String powerOffScriptParameters;

        @Schema(description =
                "Post synchronization script. Run a customization script on instant-clone machines after they are created or recovered or a new image is pushed. Provide the path to the script on the parent virtual machine.",
                example = "postsync_script")
        private String postSynchronizationScriptName;

        @Schema(description = "Post synchronization script parameters.", example = "p1 p2 p3")
        private String postSynchronizationScriptParameters;

        public String getPowerOffScriptName() {
            return this.powerOffScriptName;
        }

        public void setPowerOffScriptName(String powerOffScriptName) {
            this.powerOffScriptName = powerOffScriptName;
        }

        public String getPowerOffScriptParameters() {
            return this.powerOffScriptParameters;
        }

        public void setPowerOffScriptParameters(String powerOffScriptParameters) {
            this.powerOffScriptParameters = powerOffScriptParameters;
        }

        public String getPostSynchronizationScriptName() {
            return this.postSynchronizationScriptName;
        }

        public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
            this.postSynchronizationScriptName = postSynchronizationScriptName;
        }

        public String getPostSynchronizationScriptParameters() {
            return this.postSynchronizationScriptParameters;
        }

        public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
            this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
        }

    }

}
