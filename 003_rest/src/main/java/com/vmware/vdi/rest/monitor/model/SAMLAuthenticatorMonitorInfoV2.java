/*
 * Second version of the SAML authenticator monitoring bean, with the same id and details as
 * SAMLAuthenticatorMonitorInfo but a connection-server list whose entries also carry the time of
 * their last update. The details field reuses SAMLAuthMonitorDetails from the first model, so both
 * versions describe the authenticator identically and share one schema for it.
 */
package com.vmware.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

@Schema(description = "Monitoring information related to SAML Authenticator.")
public class SAMLAuthenticatorMonitorInfoV2 {
    @Schema(description = "Unique ID of the SAML Authenticator.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    @NotBlank
    private String id;

    @Schema(description = "Information about the SAML authenticator connections from each of the connection servers.")
    private List<SAMLAuthenticatorMonitorConnectionServerV2> connectionServers;

    @Schema(description = "Details about the SAML authenticator.")
    private SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails details;

    public SAMLAuthenticatorMonitorInfoV2() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<SAMLAuthenticatorMonitorConnectionServerV2> getConnectionServers() {
        return connectionServers;
    }

    public void setConnectionServers(List<SAMLAuthenticatorMonitorConnectionServerV2> connectionServers) {
        this.connectionServers = connectionServers;
    }

    public SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails getDetails() { return details;}

    public void setDetails(SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails details) {
        this.details = details;
    }

    /**
     * Inherits id, name, status and thumbprintAccepted from the first model's connection-server
     * entry and adds only the timestamp, so a V2 entry can be passed wherever the first model's
     * entry type is expected.
     */
    @Schema(description = "Information about the SAML authenticator connection from a connection server.")
    public static class SAMLAuthenticatorMonitorConnectionServerV2 extends SAMLAuthenticatorMonitorInfo.SAMLAuthenticatorMonitorConnectionServer {

        /**
         * Primitive long defaulting to 0, so an entry whose timestamp was never set reads as 0; a
         * set value is milliseconds since the epoch, for example 1582029025748.
         */
        @Schema(description = "The timestamp in milliseconds when the last update was obtained. Measured as epoch time.", example = "1582029025748")
        private long lastUpdatedTimestamp;


        public SAMLAuthenticatorMonitorConnectionServerV2() {
        }

        public long getLastUpdatedTimestamp() {
            return lastUpdatedTimestamp;
        }

        public void setLastUpdatedTimestamp(final long lastUpdatedTimestamp) {
            this.lastUpdatedTimestamp = lastUpdatedTimestamp;
        }
    }

}
