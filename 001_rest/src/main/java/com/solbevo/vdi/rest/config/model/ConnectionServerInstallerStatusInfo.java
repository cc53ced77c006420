/*
 * Holds the outcome reported for a remote server installer job: a status value and an error text,
 * both plain mutable properties with no validation, so either may be null.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.ConnectionServerEnums.ConnectionServerInstallerStatus;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to upgrade an connection Server")
public class ConnectionServerInstallerStatusInfo {

    @Schema(description = "Error messages in case of failure.",
            example = "unable to install connection server")
    private String errorMessage;

    /**
     * Holds a constant of the imported installer-status enum or null; this class does no
     * conversion from text.
     */
    @Schema(description = "Current status of server installer remote job.",
            example = "Download_In_Progress")
    private ConnectionServerInstallerStatus status;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ConnectionServerInstallerStatus getStatus() {
        return status;
    }

    public void setStatus(ConnectionServerInstallerStatus status) {
        this.status = status;
    }
}
