/*
 * Request body for registering the metadata of one agent installer build: version, build number,
 * file name, checksum, size in bytes and download URL. Bean Validation rejects the request when
 * any of the five string fields is null or blank. fileSizeInBytes has no constraint. The Schema
 * annotations supply the descriptions and examples for the generated API documentation.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required to register an agent installer metadata.")
public class AgentInstallerMetadataRegisterSpec {

   @Schema(description = "Indicates the Horizon agent version.", example = "8.11.0")
   @NotBlank(message = "attr.inventory.agent.installer.agent_version.blank")
   private String agentVersion;

   /**
    * Held as a String, so only non-blankness is checked, not that it is numeric.
    */
   @Schema(description = "Indicates the Horizon agent build number.", example = "22020036")
   @NotBlank(message = "attr.inventory.agent.installer.agent_build_number.blank")
   private String agentBuildNumber;

   @Schema(description = "Indicates the Horizon agent build installation file.", example = "VMware-Horizon-Agent-x86_64-2309-8.11.0-22020036.exe")
   @NotBlank(message = "attr.inventory.agent.installer.filename.blank")
   private String filename;

   /**
    * Only non-blankness is checked; neither the length nor the characters of the checksum are
    * validated here.
    */
   @Schema(description = "Indicates the Horizon agent build checksum.", example = "dd232ec1279c8a7195a601cdff6932f1b079abe712e87fbfd1c8274a20951fff")
   @NotBlank(message = "attr.inventory.agent.installer.checksum.blank")
   private String checksum;

   /**
    * As a primitive long with no constraint, a size that is never set stays 0, and a negative
    * value is stored as given.
    */
   @Schema(description = "Indicates the Horizon agent build installation file size.", example = "250199808")
   private long fileSizeInBytes;

   /**
    * Only non-blankness is checked; the value is not parsed or validated as a URL here.
    */
   @Schema(description = "Indicates the Horizon agent build installation file location.", example = "https://softwareupdate.example/packages/Horizon-Enterprise-Agent/8.10.0/22012512/agent.tar")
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

   public String getAgentInstallerFileUrl() { return agentInstallerFileUrl; }

   public void setAgentInstallerFileUrl(String agentInstallerFileUrl) { this.agentInstallerFileUrl = agentInstallerFileUrl; }

}
