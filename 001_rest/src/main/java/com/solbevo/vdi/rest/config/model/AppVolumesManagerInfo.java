/*
 * Holds the connection details of an App Volumes Manager: its ID, server name or address, sign-in
 * user and port. No password field is kept here.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information related to App Volumes Manager.
 */
@Schema(description = "Information related to App Volumes Manager.")
public class AppVolumesManagerInfo {

    @Schema(description = "Unique ID representing this App Volumes Manager.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String id;

    @Schema(description = "Server name or IP address of the App Volumes Manager.", example = "avm.example.com")
    private String serverName;

    @Schema(description = "User name used to sign in to the App Volumes Manager.", example = "administrator")
    private String username;

    /**
     * A boxed Integer, so an unset port stays null rather than becoming 0.
     */
    @Schema(description = "Port of the App Volumes Manager.", example = "443")
    private Integer port;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
