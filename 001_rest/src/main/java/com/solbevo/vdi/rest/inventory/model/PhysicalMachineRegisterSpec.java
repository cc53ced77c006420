/*
 * Request body for registering a physical machine, checked by Jakarta Bean Validation constraints.
 * The DNS name and the operating system are required, and the description is optional. Each failed
 * constraint reports the message string given in its annotation.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to register a physical machine.")
public class PhysicalMachineRegisterSpec {
    @Schema(description = "The DNS name for the physical machine.", required = true,
            example = "machine1.example.com")
    @NotEmpty(message = "attr.inventory.dns_name.empty")
    @Size(min = 1, max = 256, message = "attr.inventory.dns_name.size.error")
    private String dnsName;

    @Schema(description = "The Operating System of the physical machine.", required = true,
            example = "WINDOWS_10")
    @NotNull(message = "attr.inventory.operating_system.null")
    private OperatingSystemEnums.VMOperatingSystem operatingSystem;

    /**
     * Has no constraint, so null or any length passes validation.
     */
    @Schema(description = "An optional string to describe how and why this physical machine was" +
            " registered.", example = "Newly added physical machine")
    private String description;

    public String getDnsName() {
        return dnsName;
    }

    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
    }

    public OperatingSystemEnums.VMOperatingSystem getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(OperatingSystemEnums.VMOperatingSystem operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
