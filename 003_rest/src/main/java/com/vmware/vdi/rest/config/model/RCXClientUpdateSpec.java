package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

/**
 * A simple class containing a list of thumbprints for RCX client certificates
 * with IP address when updating a client as an admin.
 */
@Schema(description = "Update specification for the RCX client.")
public class RCXClientUpdateSpec {

    /**
     * Like the register spec, the list must be non-null and non-empty, and each element is
     * validated on its own.
     */
    @Schema(description = "Thumbprints of the RCX client certificate.", required = true)
    @Valid
    @NotEmpty(message = "attr.config.thumbprints.empty")
    private List<CertificateThumbprint> thumbprints;

    /**
     * There is no constraint here, so a null IP address is accepted by validation.
     */
    @Schema(description = "IP address of the RCX client.", example = "127.0.0.1")
    private String ipAddress;

    public String getIpAddress() {
        return this.ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public List<CertificateThumbprint> getThumbprints() {
        return this.thumbprints;
    }

    public void setThumbprints(List<CertificateThumbprint> thumbprints) {
        this.thumbprints = thumbprints;
    }
}
