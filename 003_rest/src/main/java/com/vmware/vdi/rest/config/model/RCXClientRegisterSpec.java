package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

/**
 * A simple class containing the client specification for RCX when registering
 * a client as an admin. The object contains:
 * <ul>
 * <li/> name: the client's certificate subject name
 * <li/> thumbprints: thumbprints of the client certificate
 * <li/> ipAddress: IP address of the client
 * </ul>
 */
@Schema(description = "Specification of the RCX client.")
public class RCXClientRegisterSpec {

    /**
     * Bean Validation rejects a null, empty or whitespace-only name. The Swagger "required" flag
     * only documents this and enforces nothing.
     */
    @Schema(description = "The RCX client certificate name.", example = "example.com", required = true)
    @NotBlank(message = "attr.config.name.blank")
    private String name;

    @Schema(description = "Thumbprints of the RCX client certificate.", required = true)
    @Valid
    @NotEmpty(message = "attr.config.thumbprints.empty")
    private List<CertificateThumbprint> thumbprints;

    /**
     * This field has no constraint, so a missing or malformed IP address passes validation here.
     */
    @Schema(description = "IP address of the RCX client.", example = "127.0.0.1")
    private String ipAddress;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
