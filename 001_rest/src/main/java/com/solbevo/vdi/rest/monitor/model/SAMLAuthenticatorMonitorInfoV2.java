package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

/**
 * Separate class from SAMLAuthenticatorMonitorInfo rather than a subclass, so the two share no
 * fields; only the nested details type is common.
 */
@Schema(description = "Monitoring information related to SAML Authenticator." )
public class SAMLAuthenticatorMonitorInfoV2 {
    /**
     * NotBlank takes effect only when bean validation runs on this object.
     */
    @NotBlank
    @Schema(description = "Unique ID of the SAML Authenticator." , example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    private String id;

    /**
     * Typed as the base details class; SAMLAuthenticatorMonitorInfoV3 and V4 hide this field with
     * narrower types of their own.
     */
    @Schema(description = "Details about the SAML authenticator." )
    private SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails details;
    /**
     * Elements are the V2 entry type, which adds lastUpdatedTimestamp to each server entry.
     */
    @Schema(description = "Information about the SAML authenticator connections from each of the connection servers." )
    private List<SAMLAuthenticatorMonitorConnectionServerV2> connectionServers;

    /**
     * Information about the SAML authenticator connection from a connection server.
     */
    @Schema(description = "Information about the SAML authenticator connection from a connection server." )
    public static class SAMLAuthenticatorMonitorConnectionServerV2 extends SAMLAuthenticatorMonitorInfo.SAMLAuthenticatorMonitorConnectionServer {

        /**
         * Primitive long, so an unset value reads as 0, which is the epoch start and not a real
         * update time.
         */
        @Schema(description = "The timestamp in milliseconds when the last update was obtained. Measured as epoch time." , example = "1582029025748")
        private long lastUpdatedTimestamp;

        /**
         * Get the timestamp in milliseconds when the last update was obtained. Measured as epoch time.
         *
         * @return The timestamp in milliseconds when the last update was obtained. Measured as epoch time.
         */
        public long getLastUpdatedTimestamp() {
            return lastUpdatedTimestamp;
        }

        /**
         * Set the timestamp in milliseconds when the last update was obtained. Measured as epoch time.
         *
         * @param lastUpdatedTimestamp The timestamp in milliseconds when the last update was obtained.
         */
        public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
            this.lastUpdatedTimestamp = lastUpdatedTimestamp;
        }
    }

    /**
     * Get the ID of the SAML Authenticator.
     *
     * @return the SAML authenticator ID or null if not specified.
     */
    public String getId() {
        return id;
    }

    /**
     * Set the ID of the SAML Authenticator.
     *
     * @param id the SAML authenticator ID to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Get details about the SAML authenticator.
     *
     * @return the SAML authenticator details or null if not specified.
     */
    public SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails getDetails() {
        return details;
    }

    /**
     * Set details about the SAML authenticator.
     *
     * @param details The SAML authenticator details to set
     */
    public void setDetails(SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails details) {
        // The field is private to this class, so subclasses that declare their own details field
        // never read this one.
        this.details = details;
    }

    /**
     * Get the connection servers information about the SAML authenticator.
     *
     * @return the list of connection servers information about the SAML authenticator or null if not specified.
     */
    public List<SAMLAuthenticatorMonitorConnectionServerV2> getConnectionServers() {
        return connectionServers;
    }
    /**
     * Set the connection servers information about the SAML authenticator.
     *
     * @param connectionServers the connection servers information about the SAML authenticator to set.
     */
    public void setConnectionServers(List<SAMLAuthenticatorMonitorConnectionServerV2> connectionServers) {
        // The list is stored as passed, not copied.
        this.connectionServers = connectionServers;
    }

}
