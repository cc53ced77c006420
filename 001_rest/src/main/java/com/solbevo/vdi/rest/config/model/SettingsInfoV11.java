/*
 * Adds a newer feature settings block to the settings response by overriding its getter with the
 * V5 type. That type extends the V4 block with a shared entity ID and an agent log collection
 * flag. Reads of feature settings through any reference to this object return the field declared
 * here, which only this class's setter fills.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Settings.")
public class SettingsInfoV11 extends SettingsInfoV10 {

    @Schema(description = "Settings related to specific features.")
    private FeatureSettingsV5 featureSettings;

    @Override
    public FeatureSettingsV5 getFeatureSettings() {
        return featureSettings;
    }

    public void setFeatureSettings(FeatureSettingsV5 featureSettings) {
        this.featureSettings = featureSettings;
    }

    @Schema(description = "Information related to Feature Settings.")
    static public class FeatureSettingsV5 extends FeatureSettingsV4 {

        /**
         * Stored as a free-form String; nothing here enforces the UUID shape of the example.
         */
        @Schema(description = "Shared entity ID for the cluster.", example = "98c17532-260f-492e-8f75-12e1001d476")
        private String sharedEntityId;

        /**
         * A Boolean rather than a boolean, so null means the value was not reported. The
         * FIPS-dependent defaults named in the schema text are not applied by this class.
         */
        @Schema(description = "Indicates agent log collection is allowed or not. "
            + "If connection server is installed in Non-FIPS mode default value of this field is false, "
            + "in case if connection server is installed in FIPS mode default value of this field is set to true.", example = "false")
        private Boolean agentLogCollectionDisabled;

        public String getSharedEntityId() {
            return sharedEntityId;
        }

        public void setSharedEntityId(String sharedEntityId) {
            this.sharedEntityId = sharedEntityId;
        }

        public Boolean getAgentLogCollectionDisabled() {
            return agentLogCollectionDisabled;
        }

        public void setAgentLogCollectionDisabled(Boolean agentLogCollectionDisabled) {
            this.agentLogCollectionDisabled = agentLogCollectionDisabled;
        }
    }
}
