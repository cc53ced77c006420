/*
 * Request body for registering an installer package by pointing at a metadata file, which holds a
 * single required location.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/** Agent Installer Register model. */
@Schema(description = "Information required to register an agent installer package.")
public class AgentInstallerPackageRegisterSpec {
    @Schema(
            description =
                    "URL of the metadata file concerning the agent installer package which is to be registered.",
            example = "https://example.com/metadata.json",
            required = true)
    @NotBlank(message = "attr.inventory.metadata_file_url.blank")
    private String metadataFileUrl;

    public String getMetadataFileUrl() {
        return metadataFileUrl;
    }

    public void setMetadataFileUrl(String metadataFileUrl) {
        this.metadataFileUrl = metadataFileUrl;
    }
}
