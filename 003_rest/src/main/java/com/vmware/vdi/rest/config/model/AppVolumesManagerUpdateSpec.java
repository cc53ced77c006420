/*
 * Request body for updating an App Volumes Manager, with the same fields and validation rules as
 * the create request: server name, username, password and port.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

@Schema(description = "Information required to update App Volumes Manager.")
public class AppVolumesManagerUpdateSpec {
    @Schema(description = "App Volumes Manager's server name or IP address.", required = true,
            example = "avm.example.com")
    @NotBlank(message = "attr.config.servername.blank")
    private String serverName;
    @Schema(description = "Username to login to App Volumes Manager", required = true,
            example = "administrator")
    @NotBlank(message = "attr.config.username.blank")
    private String username;
    @Schema(description = "Password of the account.", required = true,
            example = "<password>")
    @NotEmpty(message = "attr.config.password.empty")
    @JsonDeserialize(as = char[].class)
    private char[] password;
    @Schema(description = "Port of the app volumes manager to connect to.",
            example = "443")
    @Min(value = 1, message = "attr.config.port.min.error")
    @Max(value = 65535, message = "attr.config.port.max.error")
    private int port;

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

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
