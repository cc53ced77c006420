/*
 * Carries the request body for registering an installer's metadata: version, build number,
 * filename and checksum must each be non-blank, while the size and display name are optional. The
 * fields are filled through the setters, and the Jakarta constraints apply only when a validator
 * checks the instance. The getters return the stored values unchanged.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required to register the server installer metadata.")
public class ServerInstallerMetadataRegisterSpec {

   @Schema(description = "Indicates the Horizon server version.", example = "2309")
   @NotBlank(message = "attr.config.server.installer.version.blank")
   private String version;

   @Schema(description = "Indicates the Horizon server build number.", example = "22020036")
   @NotBlank(message = "attr.config.server.installer.build_number.blank")
   private String buildNumber;

   @Schema(description = "Indicates the Horizon server build installation filename.", example = "VMware-Horizon-Connection-Server-x86_64-8.11.0-22602465.exe")
   @NotBlank(message = "attr.config.server.installer.filename.blank")
   private String filename;

   @Schema(description = "Indicates the Horizon server build checksum.", example = "e04ccf8e72e0a3b836b75ab062c411335864a79f8187050943fa3a2bab959210")
   @NotBlank(message = "attr.config.server.installer.checksum.blank")
   private String checksum;

   /**
    * A primitive long with no constraint. If it is never set it stays 0, and any value, negative
    * included, passes validation.
    */
   @Schema(description = "Indicates the Horizon server build installation file size in KB.", example = "352647576")
   private long fileSizeInBytes;

   /**
    * Optional: null is accepted because no constraint applies.
    */
   @Schema(description = "Display Name of server installer file", example = "VMware Horizon Connection Server")
   private String displayName;

   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public String getBuildNumber() {
      return buildNumber;
   }

   public void setBuildNumber(String buildNumber) {
      this.buildNumber = buildNumber;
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

}
