/*
 * Describes one composer server for the monitoring REST model. Its name and port identify it, a
 * list records how each connection server sees it (status, thumbprint acceptance and certificate),
 * and ViewComposerMonitorDetails holds its versions and compatibility minimums. The types are
 * plain beans linked by references set through setters; nothing here fetches or derives data.
 * Swagger Schema annotations describe the fields for the API documentation. The NotBlank, Min and
 * Max constraints take effect only when a Jakarta Validation validator checks the object.
 */
package com.vmware.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

@Schema(description = "Monitoring information related to View Composer.")
public class ViewComposerMonitorInfo {
    /**
     * The name identifies the server, since this model has no id field; a blank or null name fails
     * validation.
     */
    @Schema(description = "View Composer server host name or IP address.", example = "composer1.example.com")
    @NotBlank
    private String name;

    /**
     * Port is an int, so it defaults to 0 when never set, which still passes Min(0); a value such
     * as 18443 passes, while 70000 fails the Max(65535) check.
     */
    @Schema(description = "View Composer server port number.", example = "18443")
    @Min(0)
    @Max(65535)
    private int port;

    @Schema(description = "Information about the View Composer connections from each of the connection servers.")
    private List<ViewComposerMonitorConnectionServer> connectionServers;

    /**
     * Null until setDetails is called; the details object holds no link back to this one.
     */
    @Schema(description = "Details about the View Composer.")
    private ViewComposerMonitorDetails details;

    public ViewComposerMonitorInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public ViewComposerMonitorDetails getDetails() { return details;}

    public void setDetails(ViewComposerMonitorDetails details) {
        this.details = details;
    }

    public List<ViewComposerMonitorConnectionServer> getConnectionServers() {
        return connectionServers;
    }

    public void setConnectionServers(List<ViewComposerMonitorConnectionServer> connectionServers) {
        this.connectionServers = connectionServers;
    }

    /**
     * ViewComposerMonitorInfoV2 extends this entry type to add a last-update timestamp, so changes
     * here reach both versions.
     */
    @Schema(description = "Information about the View Composer connection from connection server.")
    public static class ViewComposerMonitorConnectionServer {
        @Schema(description = "Unique ID of the Connection Server.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
        private String id;

        @Schema(description = "Connection server host name or IP address.", example = "cs1.example.com")
        private String name;

        @Schema(description = "Status of the View Composer with respect to this Connection Server.", example = "OK")
        private ViewComposerMonitorEnums.ViewComposerMonitorCSConnectionStatus status;

        /**
         * Defaults to false when never set, since it is a primitive boolean.
         */
        @Schema(description = "Indicates if the thumbprint of the View Composer was accepted.", example = "false")
        private boolean thumbprintAccepted;

        /**
         * Null unless a caller sets it; CertificateMonitorInfo is the same type that the
         * VirtualCenterMonitorInfo connection entries use.
         */
        @Schema(description = "Information related to certificate.")
        private CertificateMonitorInfo certificate;

        public ViewComposerMonitorConnectionServer() {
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

        public void setCertificate(CertificateMonitorInfo certificate) {
            this.certificate = certificate;
        }
    }

    /**
     * Also reused as the details type of ViewComposerMonitorInfoV2, so its fields appear in both
     * versions.
     */
    @Schema(description = "Details of the View Composer.")
    public static class ViewComposerMonitorDetails{
        @Schema(description = "The version of the View Composer server.", example = "7.9.0.12345")
        private String version;

        @Schema(description = "The build of the View Composer server.", example = "1234567")
        private String build;

        /**
         * The bean property takes its name from getApiVerion and setApiVerion, so serializers that
         * follow JavaBeans naming expose it under that spelling whatever the field is called.
         */
        @Schema(description = "The version of the View Composer API used to communicate with the View Composer server.", example = "3.5")
        private String apiVerion;

        /**
         * Versions are stored as strings such as "5.5" and are neither parsed nor checked here.
         */
        @Schema(description = "The minimum Virtual Center version required for compatibility with this View Composer server.", example = "5.5")
        private String minVcVersion;

        @Schema(description = "The minimum ESX version required for compatibility with this View Composer server.", example = "5.5")
        private String minEsxVersion;

        /**
         * Holds the names of referencing virtual centers as plain strings; null until set, and the
         * getter hands back the stored list itself.
         */
        @Schema(description = "The Virtual Center servers referencing to this View Composer.")
        private List<String> referencedVCs;

        public String getVersion() {
            return version;
        }
        public void setVersion(String version) {
            this.version = version;
        }
        public String getBuild() {
            return build;
        }
        public void setBuild(String build) {
            this.build = build;
        }
        public String getApiVerion() {
            return apiVerion;
        }
        public void setApiVerion(String apiVerion) {
            this.apiVerion = apiVerion;
        }
        public String getMinVcVersion() {
            return minVcVersion;
        }
        public void setMinVcVersion(String minVcVersion) {
            this.minVcVersion = minVcVersion;
        }
        public String getMinEsxVersion() {
            return minEsxVersion;
        }
        public void setMinEsxVersion(String minEsxVersion) {
            this.minEsxVersion = minEsxVersion;
        }
        public List<String> getReferencedVCs() {
            return referencedVCs;
        }
        public void setReferencedVCs(List<String> referencedVCs) {
            this.referencedVCs = referencedVCs;
        }
    }
}
