/*
 * Describes one View Composer server as the monitor sees it: its host name or address, its port,
 * one entry for each connection server that talks to it, and the server's own version details. The
 * outer bean owns a list of ViewComposerMonitorConnectionServer entries and one
 * ViewComposerMonitorDetails, and both nested types are plain mutable beans with no-argument
 * constructors. The Jakarta validation annotations only take effect when a Bean Validation
 * validator is run on the object. The setters themselves store any value, including ones those
 * annotations would reject.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

/**
 * Model object to keep track of a view composer's monitor information.
 */
@Schema(description = "Monitoring information related to View Composer.")
public class ViewComposerMonitorInfo {

    /**
     * Under bean validation, a null, empty or whitespace-only name such as "  " fails; setName
     * stores such values without complaint.
     */
    @Schema(description = "View Composer server host name or IP address.", example = "composer1.example.com")
    @NotBlank
    private String name;

    /**
     * The check is inclusive at both ends, so 0 and 65535 pass and 65536 fails; because an unset
     * int is 0, an object whose port was never set still passes validation.
     */
    @Schema(description = "View Composer server port number.", example = "18443")
    @Min(0)
    @Max(65535)
    private int port;

    @Schema(description = "Information about the View Composer connections from each of the connection servers.")
    private List<ViewComposerMonitorConnectionServer> connectionServers;

    /**
     * Unconstrained as well; null means no details were set.
     */
    @Schema(description = "Details about the View Composer.")
    private ViewComposerMonitorDetails details;

    public ViewComposerMonitorInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    /**
     * Stores out-of-range values such as -1 or 70000 unchanged; only a validator run afterwards
     * would flag them.
     */
    public void setPort(final int port) {
        this.port = port;
    }

    public ViewComposerMonitorDetails getDetails() {
        return details;
    }

    public void setDetails(final ViewComposerMonitorDetails details) {
        this.details = details;
    }

    public List<ViewComposerMonitorConnectionServer> getConnectionServers() {
        return connectionServers;
    }

    public void setConnectionServers(final List<ViewComposerMonitorConnectionServer> connectionServers) {
        this.connectionServers = connectionServers;
    }

    /**
     * Holds the information about the View Composer connection from connection server.
     */
    @Schema(description = "Information about the View Composer connection from connection server.")
    public static class ViewComposerMonitorConnectionServer {

        @Schema(description = "Unique ID of the Connection Server.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
        private String id;

        @Schema(description = "Connection server host name or IP address.", example = "cs1.example.com")
        private String name;

        /**
         * Uses the enum from ViewComposerMonitorEnums, whose getValueOf matches names ignoring
         * case and maps any unmatched text to ERROR, so "ok" gives OK and "timeout" gives ERROR.
         */
        @Schema(description = "Status of the View Composer with respect to this Connection Server.", example = "OK")
        private ViewComposerMonitorEnums.ViewComposerMonitorCSConnectionStatus status;

        /**
         * A primitive flag, so it reads false both when the thumbprint was rejected and when the
         * value was never set.
         */
        @Schema(description = "Indicates if the thumbprint of the View Composer was accepted.", example = "false")
        private boolean thumbprintAccepted;
        /**
         * Information related to certificate.
         */
        @Schema(description = "Information related to certificate.")
        private CertificateMonitorInfo certificate;

        public ViewComposerMonitorConnectionServer(){
        }

        public String getId() {
            return id;
        }

        public void setId(final String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public ViewComposerMonitorEnums.ViewComposerMonitorCSConnectionStatus getStatus() {
            return status;
        }

        public void setStatus(final ViewComposerMonitorEnums.ViewComposerMonitorCSConnectionStatus status) {
            this.status = status;
        }

        public boolean isThumbprintAccepted() {
            return thumbprintAccepted;
        }

        public void setThumbprintAccepted(final boolean thumbprintAccepted) {
            this.thumbprintAccepted = thumbprintAccepted;
        }

        public CertificateMonitorInfo getCertificate() {
            return certificate;
        }

        public void setCertificate(final CertificateMonitorInfo certificate) {
            this.certificate = certificate;
        }
    }

    /**
     * Holds the details of the View Composer.
     */
    @Schema(description = "Details of the View Composer.")
    public static class ViewComposerMonitorDetails {

        /**
         * All the version fields are free-form strings that this class never parses or compares,
         * so a value like 7.9.0.12345 is stored and returned exactly as given.
         */
        @Schema(description = "The version of the View Composer server.", example = "7.9.0.12345")
        private String version;

        @Schema(description = "The build of the View Composer server.", example = "1234567")
        private String build;

        @Schema(description = "The version of the View Composer API used to communicate with the View Composer server.", example = "3.5")
        private String apiVerion;

        @Schema(description = "The minimum Virtual Center version required for compatibility with this View Composer server.", example = "5.5")
        private String minVcVersion;

        @Schema(description = "The minimum ESX version required for compatibility with this View Composer server.", example = "5.5")
        private String minEsxVersion;

        /**
         * The getter returns this stored list itself, so a caller that modifies the returned list
         * also changes this object.
         */
        @Schema(description = "The Virtual Center servers referencing to this View Composer.")
        private List<String> referencedVCs;

        public ViewComposerMonitorDetails() {
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(final String version) {
            this.version = version;
        }

        public String getBuild() {
            return build;
        }

        public void setBuild(final String build) {
            this.build = build;
        }

        public String getApiVerion() {
            return apiVerion;
        }

        public void setApiVerion(final String apiVerion) {
            this.apiVerion = apiVerion;
        }

        public String getMinVcVersion() {
            return minVcVersion;
        }

        public void setMinVcVersion(final String minVcVersion) {
            this.minVcVersion = minVcVersion;
        }

        public String getMinEsxVersion() {
            return minEsxVersion;
        }

        public void setMinEsxVersion(final String minEsxVersion) {
            this.minEsxVersion = minEsxVersion;
        }

        public List<String> getReferencedVCs() {
            return referencedVCs;
        }

        public void setReferencedVCs(final List<String> referencedVCs) {
            this.referencedVCs = referencedVCs;
        }
    }

}
