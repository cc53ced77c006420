/*
 * Read model describing one RCX server of the cluster: identity, address, certificate thumbprints,
 * port, reachability status and version, all plain mutable fields filled through setters.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import java.util.List;

@Schema(description = "Information related to RCX servers of the cluster.")
public class RCXServerInfo {
    @Schema(description = "Unique ID representing RCX server.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String id;

    @Schema(description = "FQDN/IP address of the RCX server.", example = "rcxserver.example.com")
    private String name;

    /**
     * The getter returns this list reference itself; a null list means none were set.
     */
    @Schema(description = "Thumbprints of the RCX server certificates.")
    private List<CertificateThumbprint> thumbprints;

    /**
     * Min and Max apply only when an instance is validated. An unset int is 0, which would fail
     * Min; 81 passes and 70000 fails Max.
     */
    @Schema(description = "RCX server's port.", example = "81")
    @Min(1)
    @Max(65535)
    private int port;

    /**
     * Null when never set. UNKNOWN is a separate explicit value, not the default.
     */
    @Schema(description = "This indicates the current status of RCX server.", example = "UP")
    private RCXEnums.RCXServerStatus status;

    @Schema(description = "Version information of RCX server.", example = "7.12")
    private String version;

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

    public List<CertificateThumbprint> getThumbprints() {
        return thumbprints;
    }

    public void setThumbprints(List<CertificateThumbprint> thumbprints) {
        this.thumbprints = thumbprints;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public RCXEnums.RCXServerStatus getStatus() {
        return status;
    }

    public void setStatus(RCXEnums.RCXServerStatus status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
