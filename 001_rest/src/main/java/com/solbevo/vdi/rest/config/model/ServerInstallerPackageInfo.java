/*
 * Describes a registered installer package returned by the API: an identifier, where the
 * executable can be fetched, its version and build, a checksum, a file name, a display name and a
 * size. Jackson maps the object field by field through the getters and setters, and the @Schema
 * annotations only feed the OpenAPI description. Nothing here validates the values or relates one
 * to another, and the checksum is only stored, never computed or compared.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about a registered server installer package.")
public class ServerInstallerPackageInfo {
   /**
    * A free-form String; the UUID shape of the example is not enforced.
    */
   @Schema(description = "Unique identifier for this server installer package.", example = "087ae070-602e-4498-b67c-d7f5807ab5e4")
   private String id;
   /**
    * Kept as text; nothing here checks the scheme or whether the address can be reached.
    */
   @Schema(description = "URL of the installer executable.", example = "https://example.com/build.exe")
   private String url;
   @Schema(description = "Version of the installer MSI.", example = "8.x.x")
   private String version;
   /**
    * A String rather than a number, so leading zeros and non-digit text are kept and any
    * comparison is textual.
    */
   @Schema(description = "Build number of the installer.", example = "12345678")
   private String buildNumber;

   /**
    * Stored exactly as supplied, so case and length are whatever the producer wrote.
    */
   @Schema(description = "Indicates the Horizon server build checksum.", example = "e04ccf8e72e0a3b836b75ab062c411335864a79f8187050943fa3a2bab959210")
   private String checksum;
   @Schema(description = "Indicates the Horizon server build installation filename.", example = "Solbevo-Horizon-Connection-Server-x86_64-8.14.0-22602465.exe")
   private String filename;

   @Schema(description = "Display Name of server installer file", example = "Solbevo Horizon Connection Server")
   private String displayName;

   /**
    * A primitive long, so an omitted value reads as 0, and callers can't tell that apart from an
    * empty file.
    */
   @Schema(description = "Indicates the Horizon server build installation file size in KB.", example = "352647576")
   private long fileSizeInBytes;

   // region Getters and Setters
   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getUrl() {
      return url;
   }

   public void setUrl(String url) {
      this.url = url;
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

   public String getChecksum() {
      return checksum;
   }

   public void setChecksum(String checksum) {
      this.checksum = checksum;
   }

   public String getFilename() {
      return filename;
   }

   public void setFilename(String filename) {
      this.filename = filename;
   }

   public long getFileSizeInBytes() {
      return fileSizeInBytes;
   }

   public void setFileSizeInBytes(long fileSizeInBytes) {
      this.fileSizeInBytes = fileSizeInBytes;
   }

   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }
// endregion
}
