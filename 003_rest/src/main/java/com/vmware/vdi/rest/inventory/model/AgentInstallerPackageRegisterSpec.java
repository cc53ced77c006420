/*
 * Request body naming an agent installer package to register through the URL of its metadata file.
 * Validation rejects a null or blank URL, but the form of the URL itself is not checked here.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required to register an agent installer package.")
public class AgentInstallerPackageRegisterSpec {

   @NotBlank(message = "attr.inventory.metadata_file_url.blank")
   @Schema(description = "URL of the metadata file concerning the agent installer package which is to be registered.", example = "https://example.com/metadata.json", required = true)
   private String metadataFileUrl;

   public String getMetadataFileUrl() {
      return metadataFileUrl;
   }

   public void setMetadataFileUrl(String metadataFileUrl) {
      this.metadataFileUrl = metadataFileUrl;
   }

}
