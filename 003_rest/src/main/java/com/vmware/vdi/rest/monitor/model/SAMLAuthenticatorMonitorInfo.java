/*
 * Holds the monitoring snapshot of one SAML authenticator as a plain bean for the REST layer: an
 * id, one status entry per connection server, and a block of descriptive details. Callers create
 * it with the no-argument constructor and fill it through setters. The outer object only holds
 * references to the nested list and details object, and nothing is computed or checked here.
 * Swagger Schema annotations feed the generated API description. The NotBlank constraint on the id
 * takes effect only when a Jakarta Validation validator is run on the object.
 */
package com.vmware.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

@Schema(description = "Monitoring information related to SAML Authenticator.")
public class SAMLAuthenticatorMonitorInfo {
    /**
     * To pass validation the id must be non-null and contain at least one non-whitespace
     * character, so a null or all-space id is rejected by a validator.
     */
    @Schema(description = "Unique ID of the SAML Authenticator.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    @NotBlank
    private String id;

    /**
     * Null until setConnectionServers is called; the getter returns the same list reference that
     * was set, so a change made through either side shows up in both.
     */
    @Schema(description = "Information about the SAML authenticator connections from each of the connection servers.")
    private List<SAMLAuthenticatorMonitorConnectionServer> connectionServers;

    @Schema(description = "Details about the SAML authenticator.")
    private SAMLAuthMonitorDetails details;

    public SAMLAuthenticatorMonitorInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<SAMLAuthenticatorMonitorConnectionServer> getConnectionServers() {
        return connectionServers;
    }

    public void setConnectionServers(List<SAMLAuthenticatorMonitorConnectionServer> connectionServers) {
        this.connectionServers = connectionServers;
    }

    public SAMLAuthMonitorDetails getDetails() { return details;}

    public void setDetails(SAMLAuthMonitorDetails details) {
        this.details = details;
    }

    /**
     * Per-connection-server view of the authenticator; SAMLAuthenticatorMonitorInfoV2 extends this
     * class to add an update timestamp, so fields added here also appear in V2 entries.
     */
    @Schema(description = "Information about the SAML authenticator connection from a connection server.")
    public static class SAMLAuthenticatorMonitorConnectionServer {
        @Schema(description = "Unique ID of the Connection Server.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
        private String id;

        @Schema(description = "Connection server host name or IP address.", example = "cs1.example.com")
        private String name;

        @Schema(description = "Status of the SAML authenticator with respect to this Connection Server.", example = "OK")
        private SAMLAuthenticatorMonitorEnums.SAMLAuthCSStatusConstant status;

        /**
         * Primitive boolean, so an entry whose flag was never set reports false rather than null.
         */
        @Schema(description = "Indicates if the thumbprint of the SAML authenticator was accepted.", example = "false")
        private boolean thumbprintAccepted;

        public SAMLAuthenticatorMonitorConnectionServer() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public SAMLAuthenticatorMonitorEnums.SAMLAuthCSStatusConstant getStatus() {
            return status;
        }

        public void setStatus(final SAMLAuthenticatorMonitorEnums.SAMLAuthCSStatusConstant status) {
            this.status = status;
        }

        public boolean isThumbprintAccepted() {
            return thumbprintAccepted;
        }

        public void setThumbprintAccepted(final boolean thumbprintAccepted) {
            this.thumbprintAccepted = thumbprintAccepted;
        }
    }

    /**
     * Its fields have package access rather than private, so code in this package can read them
     * directly; the V2 model reuses this class unchanged as its details type.
     */
    @Schema(description = "Details of the SAML authenticator.")
    public static class SAMLAuthMonitorDetails{
        @Schema(description = "The label of the SAML Authenticator.", example = "vidm.example.com")
        String label;

        @Schema(description = "The metadata URL of the SAML Authenticator.", example = "https://vidm.example.com/saas/api/1.0/GET/metadata/idp.xml")
        String metadataUrl;

        @Schema(description = "The administrator URL for the SAML authenticator.", example = "https://vidm.example.com/saas/api/1.0/GET/admindata")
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
