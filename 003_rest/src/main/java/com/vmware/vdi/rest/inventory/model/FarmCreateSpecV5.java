/*
 * Request body for creating a farm at the V5 level. It carries its own automated-settings field of
 * type FarmAutomatedSettingsV5 and overrides the inherited getter with that narrower type, so code
 * reading through this class gets V5 settings without a cast. The V5 settings add an optional
 * block of power-off and post-synchronization scripts, each a name plus a parameter string, and a
 * Sysprep domain-join flag. @Valid on the top-level field makes Bean Validation descend into the
 * nested settings when the spec is validated.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to create a farm.")
public class FarmCreateSpecV5 extends FarmCreateSpecV4 {

   @Valid
    @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.")
    private FarmAutomatedSettingsV5 automatedFarmSettings;

    /**
     * The covariant return type hands back the V5 object stored in this class's own field, so
     * callers can reach the script settings and domain-join flag directly.
     */
    @Override
    public FarmAutomatedSettingsV5 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    /**
     * Writes the same field the overriding getter reads; the parameter accepts only the V5
     * settings type.
     */
    public void setAutomatedFarmSettings(FarmAutomatedSettingsV5 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    /**
     * The explicit schema name sets this nested class's component name in the generated OpenAPI
     * document, instead of one derived from the class name.
     */
    @Schema(description = "Applicable To: Automated farms.<br>Settings for Automated farm.", name = "FarmAutomatedSettingsCreateV5")
    public static class FarmAutomatedSettingsV5 extends FarmAutomatedSettingsV4 {

        @Schema(description = "Settings when customization script is configured.")
        private FarmCustomizationScriptSettings customizationScriptSettings;

        /**
         * A primitive boolean, so a request that omits it deserializes as false, which matches the
         * documented default.
         */
        @Schema(description = "Indicates whether Microsoft Sysprep process performs domain bind for instant clone VMs " +
                "when using sysprep customization. Disabled by dRefault.",
                example = "true")
        private boolean enableSysprepDomainJoin;

        public FarmCustomizationScriptSettings getCustomizationScriptSettings() {
            return customizationScriptSettings;
        }

        public void setCustomizationScriptSettings(FarmCustomizationScriptSettings customizationScriptSettings) {
            this.customizationScriptSettings = customizationScriptSettings;
        }

        /**
         * The get prefix, rather than is, is still accepted by Jackson as the getter for a boolean
         * property.
         */
        public boolean getEnableSysprepDomainJoin() {
            return enableSysprepDomainJoin;
        }

        public void setEnableSysprepDomainJoin(boolean enableSysprepDomainJoin) {
            this.enableSysprepDomainJoin = enableSysprepDomainJoin;
        }
    }

    /**
     * All four fields are plain optional Strings with no validation annotations, so null, empty or
     * long values are kept exactly as sent.
     */
    @Schema(description = "Settings for customization scripts. This setting is only applicable to instant clone farms.", name = "FarmCustomizationScriptSettingsCreateV1")
    public static class FarmCustomizationScriptSettings {

        @Schema(description = "Power off script. Run a customization script on instant-clone machines before they are powered off. Provide the path to the script on the parent virtual machine.",
                example = "poweroff_script")
        private String powerOffScriptName;

        /**
         * Held as one string, as the example "p1 p2 p3" shows, not as a list of separate
         * arguments.
         */
        @Schema(description = "Power off script parameters.", example = "p1 p2 p3")
        private String powerOffScriptParameters;

        @Schema(description = "Post synchronization script. Run " +
                "a customization script on instant-clone machines after they are created or recovered or a new image is pushed. " +
                "Provide the path to the script on the parent virtual machine.", example = "postsync_script")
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
}
