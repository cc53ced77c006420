/*
 * Request body for registering an agent installer's metadata: version, build number, file name,
 * checksum, file size and download location. Once a caller validates the bean, Jakarta Validation
 * checks on five string fields reject null, empty or whitespace-only values. The size field has no
 * constraint. Swagger annotations document each field for the API schema. The class is a mutable
 * bean with no cross-field checks, and the V2 spec extends it with an agent name and optional
 * installer parameters.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/** Agent Installer metadata model. */
@Schema(description = "Information required to register an agent installer metadata.")
public class AgentInstallerMetadataRegisterSpec {

    @Schema(description = "Indicates the Horizon agent version.", example = "8.11.0")
    @NotBlank(message = "attr.inventory.agent.installer.agent_version.blank")
    private String agentVersion;

    /**
     * Kept as text rather than a number, so no numeric range or format is checked, only that it is
     * not blank.
     */
    @Schema(description = "Indicates the Horizon agent build number.", example = "22020036")
    @NotBlank(message = "attr.inventory.agent.installer.agent_build_number.blank")
    private String agentBuildNumber;

    /**
     * Must be non-blank, but nothing checks that it matches the file at the URL or the version and
     * build fields.
     */
    @Schema(
            description = "Indicates the Horizon agent build installation file.",
            example = "VMware-Horizon-Agent-x86_64-2309-8.11.0-22020036.exe")
    @NotBlank(message = "attr.inventory.agent.installer.filename.blank")
    private String filename;

    /**
     * Only checked for being non-blank; no length or hex format is enforced here.
     */
    @Schema(
            description = "Indicates the Horizon agent build checksum.",
            example = "dd232ec1279c8a7195a601cdff6932f1b079abe712e87fbfd1c8274a20951fff")
    @NotBlank(message = "attr.inventory.agent.installer.checksum.blank")
    private String checksum;

    /**
     * Primitive with no constraint, so an omitted value stays 0 and negative values pass
     * validation.
     */
    @Schema(
            description = "Indicates the Horizon agent build installation file size.",
            example = "250199808")
    private long fileSizeInBytes;

    /**
     * Required location of the installer; only non-blankness is checked, not that the text parses
     * as a URL.
     */
    @Schema(
            description = "Indicates the Horizon agent build installation file location.",
            example =
                    "https://updates.example/packages/Horizon-Enterprise-Agent/8.10.0/22012512/agent.tar")
    @NotBlank(message = "attr.inventory.agent.installer.agent_installer_file_url.blank")
    private String agentInstallerFileUrl;

    public String getAgentVersion() {
        return agentVersion;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    public String getAgentBuildNumber() {
        return agentBuildNumber;
    }

    public void setAgentBuildNumber(String agentBuildNumber) {
        this.agentBuildNumber = agentBuildNumber;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public long getFileSizeInBytes() {
        return fileSizeInBytes;
    }

    public void setFileSizeInBytes(long fileSizeInBytes) {
        this.fileSizeInBytes = fileSizeInBytes;
    }

    public String getAgentInstallerFileUrl() {
        return agentInstallerFileUrl;
    }

    public void setAgentInstallerFileUrl(String agentInstallerFileUrl) {
        this.agentInstallerFileUrl = agentInstallerFileUrl;
    }
}
