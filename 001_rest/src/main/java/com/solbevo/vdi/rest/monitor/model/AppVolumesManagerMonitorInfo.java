/*
 * Data holder for one registered App Volumes Manager in the monitoring response: its id, URL,
 * version, a connection description and an overall status, plus a list of per-connection-server
 * entries. Each nested entry pairs a connection server name with the AppVolumesManagerStatus seen
 * from that server. Callers fill it through setters, and it is serialized as it is. Nothing here
 * derives the overall status from the entries, so whoever populates the object must set both.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.monitor.model.AppVolumesManagerMonitorEnums.AppVolumesManagerStatus;
import com.solbevo.vdi.rest.monitor.model.AppVolumesManagerMonitorEnums.AppVolumesManagerStatusDescription;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Monitoring information related to App volumes Manager registered in the environment.")
public class AppVolumesManagerMonitorInfo {

    @Schema(description = "Unique ID of the App volumes Manager.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String id;

    /**
     * Stored as a plain string, with no parsing or validation.
     */
    @Schema(description = "App volumes Manager url.", example = "avm.example.com")
    private String url;

    /**
     * May be null, because AppVolumesManagerStatusDescription.getValueOf returns null for text
     * that matches no constant.
     */
    @Schema(description = "App volumes Manager Connection description.",
            example = "SUCCESS")
    private AppVolumesManagerStatusDescription description;

    /**
     * Free-form version text, kept as given.
     */
    @Schema(description = "App volumes Manager version.", example = "App Volumes 4, version 2209 (4.9.0.2996)")
    private String version;

    /**
     * Only ERROR and OK exist, so any state that AppVolumesManagerStatus.getValueOf cannot match
     * is reported as ERROR.
     */
    @Schema(description = "Combined status of the App volumes Manager with respect to all the CS. Set to OK if App volumes Manager is connected with all CS.",
            example = "OK")
    private AppVolumesManagerStatus status;

    /**
     * The setter keeps the caller's list reference; the list is null when never set.
     */
    @Schema(description = "Information about the App volumes Manager connections from each of the connection servers.")
    private List<AppVolumesManagerMonitorConnectionServer> connectionServers;

    public List<AppVolumesManagerMonitorConnectionServer> getConnectionServers() {
        return connectionServers;
    }

    public void setConnectionServers(List<AppVolumesManagerMonitorConnectionServer> connectionServers) {
        this.connectionServers = connectionServers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AppVolumesManagerStatus getStatus() {
        return status;
    }

    public void setStatus(AppVolumesManagerStatus status) {
        this.status = status;
    }

    public AppVolumesManagerStatusDescription getDescription() {
        return description;
    }

    public void setDescription(AppVolumesManagerStatusDescription description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Static nested so entries can be built on their own, one per connection server.
     */
    @Schema(description = "Information about connection to App Volumes Manager from Connection Server.")
    public static class AppVolumesManagerMonitorConnectionServer {
        @Schema(description = "Connection server host name or IP address.",
                example = "cs1.example.com")
        private String name;

        /**
         * Uses the same two-value status as the manager's overall status, but covers only this one
         * connection server.
         */
        @Schema(description = "Status of the App Volumes Manager Connection with respect to this Connection Server.",
                example = "OK")
        private AppVolumesManagerStatus status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public AppVolumesManagerStatus getStatus() {
            return status;
        }

        public void setStatus(AppVolumesManagerStatus status) {
            this.status = status;
        }

    }
}
