/*
 * Request body for changing an RCX client's thumbprints and IP address. Unlike
 * RCXClientRegisterSpec it has no name field, so the name is not part of an update.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema(description = "Update specification for the RCX client.")
public class RCXClientUpdateSpec {
    @Schema(description = "Thumbprints of the RCX client certificate.", required = true)
    @Valid
    @NotEmpty(message = "attr.config.thumbprints.empty")
    private List<CertificateThumbprint> thumbprints;

    @Schema(description = "IP address of the RCX client.", example = "127.0.0.1")
    private String ipAddress;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public List<CertificateThumbprint> getThumbprints() {
        return thumbprints;
    }

    public void setThumbprints(List<CertificateThumbprint> thumbprints) {
        this.thumbprints = thumbprints;
    }
}
