package com.solbevo.vdi.rest.monitor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Subclass of SAMLAuthenticatorMonitorInfoV2 that redeclares connectionServers and details as
 * fields of its own; the inherited private fields stay unused while the overriding accessors are
 * in effect.
 */
@Schema(description = "Monitoring information related to SAML Authenticator." )
public class SAMLAuthenticatorMonitorInfoV3 extends SAMLAuthenticatorMonitorInfoV2 {

    /**
     * Details of the SAML authenticator.
     */
    @Schema(description = "Details of the SAML authenticator." )
    public static class SAMLAuthMonitorDetailsV2 extends SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails {

        /**
         * Primitive boolean, so absence reads as false.
         */
        @Schema(description = "Enforcing the Encrypted Assertion coming from the Identity Provider", example = "true")
        private boolean requireEncryptedAssertions;

        /**
         * The schema description string carries a leading and a trailing space.
         */
        @Schema(description = " The description of the SAML authenticator. ", example= "description")
        private String description;

        /**
         * Null when not set; the example is one constant name as it appears in the output.
         */
        @Schema(description = "Indicates how True SSO is triggered on sessions using this authenticator." , example = "DISABLED")
        private SAMLAuthenticatorEnums.SAMLTrueSSOTriggerMode triggerMode;

        /**
         *
         * @return whether encrypted assertions are required
         */
        public boolean isRequireEncryptedAssertions() {
            return requireEncryptedAssertions;
        }

        /**
         *
         * @param requireEncryptedAssertions
         *            Whether encrypted assertions from
         *            the Identity Provider are required.
         */
        public void setRequireEncryptedAssertions(boolean requireEncryptedAssertions) {
            this.requireEncryptedAssertions = requireEncryptedAssertions;
        }

        /**
         * The description of the SAML authenticator.
         * @return the description
         */
        public String getDescription() {
            return description;
        }

        /**
         * Set description.
         *
         * @param description
         *            The description of the SAML authenticator.
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * The mode in which True SSO is triggered on sessions using this authenticator.
         *
         * @return the triggerMode
         */
        public SAMLAuthenticatorEnums.SAMLTrueSSOTriggerMode getTriggerMode() {
            return triggerMode;
        }

        /**
         * The mode in which True SSO is triggered on sessions using this authenticator.
         * @param triggerMode the triggerMode to set
         */
        public void setTriggerMode(SAMLAuthenticatorEnums.SAMLTrueSSOTriggerMode triggerMode) {
            this.triggerMode = triggerMode;
        }
    }

    /**
     * This second list holds the richer V3 entries; it is independent of connectionServers and the
     * two are not kept in step.
     */
    @Schema(description = "Details about the SAML authenticator.")
    private List<SAMLAuthenticatorMonitorConnectionServerV3> connectionServersV3;


    /**
     * Information about the SAML authenticator connection from a connection server.
     */
    @Schema(description = "Information about the SAML authenticator connection from a connection server." )
    public static class SAMLAuthenticatorMonitorConnectionServerV3 extends SAMLAuthenticatorMonitorInfoV2.SAMLAuthenticatorMonitorConnectionServerV2 {

        /**
         * Null when no error message has been recorded for this server.
         */
        @Schema(description = "Error message if connection server failed to connect to SAML authenticator." , example = "error")
        private String errorMessage;

        /**
         * Certificate data for certificates
         * associated with the
         * Authenticator.
         */
        @Schema(description = "The certificate data." )
        private CertificateMonitorInfoV2 certificate;

        /**
         * Get the SAML Authenticator certificate.
         * @return the certificate or null if not specified.
         */
        public CertificateMonitorInfoV2 getCertificate() {
            return certificate;
        }

        /**
         * Set the SAML Authenticator certificate.
         *
         * @param certificate the certificate to set
         */
        public void setCertificate(CertificateMonitorInfoV2 certificate) {
            this.certificate = certificate;
        }


        /**
         * @return get the error message for the current SAML status of this connection server
         */
        public String getErrorMessage() {
            return errorMessage;
        }

        /**
         * Set the error message for the current SAML status of this connection server
         * @param errorMessage
         */
        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    /**
     * @return the connectionServersV3
     */
    public List<SAMLAuthenticatorMonitorConnectionServerV3> getConnectionServersV3() {
        return connectionServersV3;
    }

    /**
     * @param connectionServersV3 the connectionServersV3 to set
     */
    public void setConnectionServersV3(List<SAMLAuthenticatorMonitorConnectionServerV3> connectionServersV3) {
        this.connectionServersV3 = connectionServersV3;
    }

    /**
     * Overridden so that reads go to the field declared in this class and not to the private one
     * in SAMLAuthenticatorMonitorInfoV2.
     */
    @Override
    public List<SAMLAuthenticatorMonitorConnectionServerV2> getConnectionServers() {
        return connectionServers;
    }

    /**
     * Writes also go to this class's field; a value set through a V2-typed reference therefore
     * lands here, not in the superclass field.
     */
    @Override
    public void setConnectionServers(List<SAMLAuthenticatorMonitorConnectionServerV2> connectionServers) {
        this.connectionServers = connectionServers;
    }

    /**
     * JsonIgnore hides this list from JSON, so only connectionServersV3 carries the per-server
     * data in this model's output.
     */
    @JsonIgnore
    @Schema(description = "Information about the SAML authenticator connections from each of the connection servers.")
    private List<SAMLAuthenticatorMonitorConnectionServerV2> connectionServers;

    /**
     * Hides the V2 field; the covariant getDetails override below returns this narrower type.
     */
    @Schema(description = "Details about the SAML authenticator." )
    private SAMLAuthMonitorDetailsV2 details;

    /**
     * Get details about the SAML authenticator.
     *
     * @return the SAML authenticator details or null if not specified.
     */
    @Override
    public SAMLAuthMonitorDetailsV2 getDetails() {
        return details;
    }

    /**
     * Set details about the SAML authenticator.
     *
     * @param details The SAML authenticator details to set
     */
    public void setDetails(SAMLAuthMonitorDetailsV2 details) {
        this.details = details;
    }

}
