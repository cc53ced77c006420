package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Set;

/**
 * Represents the SettingsUpdateSpecV4.
 */
@Schema(description = "Update specification for the configuration settings.")
public class SettingsUpdateSpecV4 extends SettingsUpdateSpecV3 {

    /**
     * Security settings includes certificate validation and other check information.
     */
    @Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, " +
                          "message security mode is enabled, IPSec is used for security server connections, " +
                          "and SSO is used for local resource operations.")
    @Valid
    private SecuritySettingsUpdateSpecV3 securitySettings;

    /**
     * Information related to agent restriction settings.
     */
    @Schema(description = "Information related to agent restriction settings.")
    private AgentRestrictionSettingsUpdateSpec agentRestrictionSettings;

    /**
     * Information related to Client Settings.
     */
    @Schema(description = "Information related to client settings.")
    private ClientSettingsUpdateSpec clientSettings;

    /**
     * General settings includes time and message information.
     */
    @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, " +
            "and whether prelogin and warning messages are displayed.")
    @Valid
    private GeneralSettingsUpdateSpecV4 generalSettings;

    public ClientSettingsUpdateSpec getClientSettings() {
        return clientSettings;
    }

    /**
     * Stores the given reference as is. Null clears the client settings.
     */
    public void setClientSettings(ClientSettingsUpdateSpec clientSettingsUpdateSpec) {
        this.clientSettings = clientSettingsUpdateSpec;
    }

    /**
     * Method to return the security settings.
     * @return securitySettings.
     */
    @Override
    public SecuritySettingsUpdateSpecV3 getSecuritySettings() {
        // Returns this class's own field, narrowed to SecuritySettingsUpdateSpecV3. The @Valid on
        // the field cascades into it only when it is non-null.
        return this.securitySettings;
    }

    /**
     * Method to set the security settings.
     * @param securitySettings Security Settings for cert check and IPSEC.
     */
    public void setSecuritySettings(SecuritySettingsUpdateSpecV3 securitySettings) {
        // Accepts only the V3 security type. This is the field the overriding getter reads.
        this.securitySettings = securitySettings;
    }

    public AgentRestrictionSettingsUpdateSpec getAgentRestrictionSettings() {
        return agentRestrictionSettings;
    }

    public void setAgentRestrictionSettings(AgentRestrictionSettingsUpdateSpec agentRestrictionSettings) {
        this.agentRestrictionSettings = agentRestrictionSettings;
    }

    @Override
    public GeneralSettingsUpdateSpecV4 getGeneralSettings() {
        return generalSettings;
    }

    /**
     * Accepts only the V4 type and writes the field the overriding getter reads.
     */
    public void setGeneralSettings(GeneralSettingsUpdateSpecV4 generalSettings) {
        this.generalSettings = generalSettings;
    }


    /**
     * Adds certificate-mapping settings to the base security settings. Both sets are null when the
     * request omits them.
     */
    public static class SecuritySettingsUpdateSpecV3 extends SettingsUpdateSpec.SecuritySettingsUpdateSpec {

        /**
         * Indicates the certificate authentication mapping, which will be used to validate
         * against (objectClass=user,altSecurityIdentities=) in Active directory.
         */
        @Schema(description = "Indicates the certificate authentication mapping, which will be used to validate " +
                "against (objectClass=user,altSecurityIdentities=) in Active directory.",
                example = "[\"x509:<I>%issuer_dn%<S>%subject_dn%<SKI>%subject_key_id%\",\"x509:<I>%issuer_dn%<SR>%serial%\"]")
        private Set<String> certAuthMapping;

        /**
         * Indicates the type of search for validating the Smart card.
         */
        @Schema(description = "Indicates the type of search for validating the Smart card.",
                example = "[\"CUSTOM\",\"SID\"]")
        private Set<SettingsEnums.CertAuthMappingControlEnum> certAuthMappingControl;

        /**
         * Returns Certificate Authentication Mappings.
         * @return Certificate Authentication Mappings.
         */
        public Set<String> getCertAuthMapping() {
            // Because this is a Set, duplicate mapping strings collapse to one entry, and no order
            // between entries is guaranteed.
            return certAuthMapping;
        }

        /**
         * Sets the Certificate Authentication Mappings.
         * @param certAuthMapping Set of the Certificate Authentication Mappings.
         */
        public void setCertAuthMapping(Set<String> certAuthMapping) {
            // The given set is stored by reference, so later changes to it by the caller show
            // through this object.
            this.certAuthMapping = certAuthMapping;
        }

        /**
         * Returns sets of the types used to read from Certificate Authentication Mapping.
         * @return Set of the types used to read from Certificate Authentication Mapping.
         */
        public Set<SettingsEnums.CertAuthMappingControlEnum> getCertAuthMappingControl() {
            // Null means the property was omitted, which is different from an empty set. No
            // constraint here rejects either.
            return certAuthMappingControl;
        }

        /**
         * Sets of the types used to read from Certificate Authentication Mapping.
         * @param certAuthMappingControl Set of the types used to read from Certificate Authentication Mapping.
         */
        public void setCertAuthMappingControl(Set<SettingsEnums.CertAuthMappingControlEnum> certAuthMappingControl) {
            this.certAuthMappingControl = certAuthMappingControl;
        }
    }

    /**
     * The GeneralSettingsUpdateSpec.
     */
    @Schema(description = "Update specification for the configuration general settings.")
    public static class GeneralSettingsUpdateSpecV4 extends GeneralSettingsUpdateSpecV3 {

        /**
         * The connection type, for which the discard timeout value would apply when it times out.
         */
        @Schema(description = "The type of connection for which "
                + "the single sign on discard timeout minutes should be applied.", example = "BOTH")
        private SettingsEnums.SSODiscardConnectionType ssoDiscardConnectionType;

        /**
         * Returns the single sign on discard connection type data.
         * @return the single sign on discard connection type data
         */
        public SettingsEnums.SSODiscardConnectionType getSsoDiscardConnectionType() {
            // Null when omitted. No default is set here.
            return ssoDiscardConnectionType;
        }

        /**
         * Sets the single sign on discard connection type data.
         * @param ssoDiscardConnectionType the single sign on discard connection type spec
         */
        public void setSsoDiscardConnectionType(SettingsEnums.SSODiscardConnectionType ssoDiscardConnectionType) {
            this.ssoDiscardConnectionType = ssoDiscardConnectionType;
        }
    }

}
