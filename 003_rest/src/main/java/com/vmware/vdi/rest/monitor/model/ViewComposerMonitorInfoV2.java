/*
 * Second version of the composer monitoring bean. Name, port and details match
 * ViewComposerMonitorInfo, with the same NotBlank rule and the same 0 to 65535 port range, but
 * each connection-server entry also records when it was last updated. Details reuse
 * ViewComposerMonitorInfo.ViewComposerMonitorDetails, so both versions share one details shape.
 */
package com.vmware.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

@Schema(description = "Monitoring information related to View Composer.")
public class ViewComposerMonitorInfoV2 {
    @Schema(description = "View Composer server host name or IP address.", example = "composer1.example.com")
    @NotBlank
    private String name;

    /**
     * Same bounds as the first model; an unset port reads 0 and still satisfies Min(0).
     */
    @Schema(description = "View Composer server port number.", example = "18443")
    @Min(0)
    @Max(65535)
    private int port;

    /**
     * Typed to the V2 entry class, so each element carries a timestamp; the getter returns the
     * stored list reference.
     */
    @Schema(description = "Information about the View Composer connections from each of the connection servers.")
    private List<ViewComposerMonitorConnectionServerV2> connectionServers;

    @Schema(description = "Details about the View Composer.")
    private ViewComposerMonitorInfo.ViewComposerMonitorDetails details;

    public ViewComposerMonitorInfoV2() {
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

    public ViewComposerMonitorInfo.ViewComposerMonitorDetails getDetails() { return details;}

    public void setDetails(ViewComposerMonitorInfo.ViewComposerMonitorDetails details) {
        this.details = details;
    }

    public List<ViewComposerMonitorConnectionServerV2> getConnectionServers() {
        return connectionServers;
    }

    public void setConnectionServers(List<ViewComposerMonitorConnectionServerV2> connectionServers) {
        this.connectionServers = connectionServers;
    }

    /**
     * Inherits id, name, status, thumbprint flag and certificate from the first model's entry and
     * adds only the timestamp.
     */
    @Schema(description = "Information about the View Composer connection from connection server.")
    public static class ViewComposerMonitorConnectionServerV2 extends ViewComposerMonitorInfo.ViewComposerMonitorConnectionServer {
        /**
         * Milliseconds since the epoch, for example 1582029025748; it is a primitive long, so it
         * reads 0 when never set.
         */
        @Schema(description = "The timestamp in milliseconds when the last update was obtained. Measured as epoch time.", example = "1582029025748")
        private long lastUpdatedTimestamp;

        public ViewComposerMonitorConnectionServerV2() {
        }

        public long getLastUpdatedTimestamp() {
            return lastUpdatedTimestamp;
        }

        public void setLastUpdatedTimestamp(final long lastUpdatedTimestamp) {
            this.lastUpdatedTimestamp = lastUpdatedTimestamp;
        }
    }
}
