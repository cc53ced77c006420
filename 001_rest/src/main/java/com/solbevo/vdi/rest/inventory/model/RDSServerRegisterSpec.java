/*
 * Carries the request body for registering an RDS Server, with Bean Validation constraints that
 * reject a blank DNS name, a missing operating system or a description with disallowed characters.
 * Each constraint message is a key rather than display text.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to register an RDS Server.")
public class RDSServerRegisterSpec {

    @Schema(description = "The DNS name for the RDS Server.", required = true, example = "rdsserver1.example.com")
    @NotEmpty(message = "attr.inventory.dns_name.empty")
    @Size(min = 1, max = 256, message = "attr.inventory.dns_name.size.error")
    private String dnsName;

    @Schema(description = "The Operating System of the RDS Server.", required = true, example = "WINDOWS_SERVER_2012")
    @NotNull(message = "attr.inventory.operating_system.null")
    private OperatingSystemEnums.RDSServerOS operatingSystem;

    /**
     * Carries no constraint, so a null or empty farm id passes validation as it is.
     */
    @Schema(description = "The farm to which the RDS Server will be added.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String farmId;

    @Schema(description = "An optional string to describe how and why this RDS Server was registered.", example = "New RDS Server")
    @Pattern(regexp = "[\\p{Graph}\\p{Blank}]+", message = "attr.inventory.description.pattern.error")
    private String description;

    public String getDnsName() {
        return dnsName;
    }

    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
    }

    public OperatingSystemEnums.RDSServerOS getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(OperatingSystemEnums.RDSServerOS operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
