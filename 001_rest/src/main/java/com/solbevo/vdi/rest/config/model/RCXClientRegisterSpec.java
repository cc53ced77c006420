/*
 * Request body for registering an RCX client: a required certificate name, a non-empty thumbprint
 * list and an optional IP address, all checked by Bean Validation.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema(description = "Specification of the RCX client.")
public class RCXClientRegisterSpec {

    @Schema(description = "The RCX client certificate name.", required = true, example = "example.com")
    @NotBlank(message = "attr.config.name.blank")
    private String name;

    @Schema(description = "Thumbprints of the RCX client certificate.", required = true)
    @Valid
    @NotEmpty(message = "attr.config.thumbprints.empty")
    private List<CertificateThumbprint> thumbprints;

    /**
     * Optional, with no format check, so any string or null passes validation.
     */
    @Schema(description = "IP address of the RCX client.", example = "127.0.0.1")
    private String ipAddress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
