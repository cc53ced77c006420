package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

/**
 * Plain data holder that an OpenAPI schema is generated from; no method checks values, so every
 * field can be null or unset unless validation runs.
 */
@Schema(description = "Monitoring information related to SAML Authenticator." )
public class SAMLAuthenticatorMonitorInfo  {

    /**
     * NotBlank is enforced only when bean validation is invoked on this object; the setter accepts
     * null or blank strings without complaint.
     */
    @Schema(description = "Unique ID of the SAML Authenticator.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e" )
    @NotBlank
    private String id;

    /**
     * The list reference is stored as passed, so the caller and this object share one list.
     */
    @Schema(description = "Information about the SAML authenticator connections from each of the connection servers.")
    private List<SAMLAuthenticatorMonitorConnectionServer> connectionServers;

    /**
     * Reused by reference from SAMLAuthenticatorMonitorInfoV2, so changing this nested type also
     * changes the V2 model.
     */
    @Schema(description = "Details about the SAML authenticator.")
    private SAMLAuthMonitorDetails details;

    /**
     * Get the ID of the SAML Authenticator.
     * @return the SAML authenticator ID or null if not specified.
     */
    public String getId() {
        return id;
    }


    /**
     * Set the ID of the SAML Authenticator.
     * @param id the SAML authenticator ID to set.
     */
    public void setId(final String id) {
        this.id = id;
    }


    /**
     * Get the connection servers information about the SAML authenticator.
     * @return the list of connection servers information about the SAML authenticator or null if not specified.
     */
    public List<SAMLAuthenticatorMonitorConnectionServer> getConnectionServers() {
        return connectionServers;
    }


    /**
     * Set the connection servers
     * information about the SAML authenticator.
     * @param connectionServers the connection servers information about the SAML authenticator to set.
     */
    public void setConnectionServers(final List<SAMLAuthenticatorMonitorConnectionServer> connectionServers) {
        // No copy is made; later changes to the caller's list show through this object.
        this.connectionServers = connectionServers;
    }



    /**
     * Get details about the SAML authenticator.
     * @return the SAML authenticator details or null if not specified.
     */
    public SAMLAuthMonitorDetails getDetails() {
        return details;
    }

    /**
     * Set details about the SAML authenticator.
     * @param details The SAML authenticator details to set
     */
    public void setDetails(final SAMLAuthMonitorDetails details) {
        this.details = details;
    }


    /**
     * Information about the SAML authenticator connection from a connection server.
     *
     */
    @Schema(description = "Information about the SAML authenticator connection from a connection server." )
    public static class SAMLAuthenticatorMonitorConnectionServer {
        /**
         * Per-server entry that SAMLAuthenticatorMonitorInfoV2 extends, so fields added here also
         * appear in the V2 and V3 entries.
         */
        @Schema(description = "Unique ID of the Connection Server." , example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e" )
        private String id;
        @Schema(description = "Connection server host name or IP address." , example = "cs1.example.com" )
        private String name;
        /**
         * Null when no status was set; the schema example shows one enum constant name as it
         * appears in the output.
         */
        @Schema(description = "Status of the SAML authenticator with respect to this Connection Server." , example = "OK" )
        private SAMLAuthenticatorMonitorEnums.SAMLAuthCSStatusConstant status;
        /**
         * Primitive boolean, so an entry that never set it reports false rather than null.
         */
        @Schema(description = "Indicates if the thumbprint of the SAML authenticator was accepted." , example = "false" )
        private boolean thumbprintAccepted;

        /**
         * Get the ID of the Connection Server.
         * @return The ID of the Connection Server.
         */
        public String getId() {
            return id;
        }

        /**
         * Set the ID of the Connection Server.
         * @param id The ID of the Connection Server.
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Get the name of the Connection Server.
         * @return The name of the Connection Server.
         */
        public String getName() {
            return name;
        }

        /**
         * Set the name of the Connection Server.
         * @param name The name of the Connection Server.
         */
        public void setName(String name) {
            this.name = name;
        }


        /**
         * Get status of the SAML authenticator with respect to the Connection Server.
         * @return The status of the SAML authenticator with respect to the Connection Server.
         */
        public SAMLAuthenticatorMonitorEnums.SAMLAuthCSStatusConstant getStatus() {
            return status;
        }


        /**
         * Set status of the SAML authenticator with respect to the Connection Server.
         * @param status The status of the SAML authenticator with respect to the Connection Server.
         */
        public void setStatus(SAMLAuthenticatorMonitorEnums.SAMLAuthCSStatusConstant status) {
            this.status = status;
        }

        /**
         * Get whether the thumbprint of the SAML authenticator is accepted.
         * @return Indicates if the thumbprint of the SAML authenticator was accepted.
         */
        public boolean isThumbprintAccepted() {
            return thumbprintAccepted;
        }

        /**
         * Set whether the thumbprint of the SAML authenticator is accepted.
         * @param thumbprintAccepted Indicates if the thumbprint of the SAML authenticator was accepted.
         */
        public void setThumbprintAccepted(boolean thumbprintAccepted) {
            this.thumbprintAccepted = thumbprintAccepted;
        }
    }

    /**
     * Details of the SAML authenticator.
     *
     */
    @Schema(description = "Details of the SAML authenticator." )
    public static class SAMLAuthMonitorDetails {
        /**
         * Package-private fields, so subclasses in this package and other classes here can read
         * them directly without the getters.
         */
        @Schema(description = "The label of the SAML Authenticator." , example= "vidm.example.com")
        String label;
        /**
         * Base details type extended by SAMLAuthMonitorDetailsV2 and SAMLAuthMonitorDetailsV3;
         * renaming a property here renames it in every later model.
         */
        @Schema(description = "The metadata URL of the SAML Authenticator." , example = "https://vidm.example.com/saas/api/1.0/GET/metadata/idp.xml")
        String metadataUrl;
        @Schema(description = "The administrator URL for the SAML authenticator." , example= "https://vidm.example.com/saas/api/1.0/GET/admindata")
        String administratorUrl;

        public String getLabel() {
            return label;
        }
        public void setLabel(String label) {
            this.label = label;
        }
        public String getAdministratorUrl() {
            return administratorUrl;
        }
        public void setAdministratorUrl(String administratorUrl) {
            this.administratorUrl = administratorUrl;
        }
        public String getMetadataUrl() {
            return metadataUrl;
        }
        public void setMetadataUrl(String metadataUrl) {
            this.metadataUrl = metadataUrl;
        }

    }
}
