/*
 * Describes a registered installer package by its id, download URL, version, build number,
 * checksum, filename, display name and size. The class has no validation constraints, so any field
 * may be null, and the size, a primitive long, reads 0 when never set. Setters and getters store
 * and return the values unchanged.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about a registered server installer package.")
public class ServerInstallerPackageInfo {

   /**
    * The id is a plain string. The example shows the UUID form, but nothing here enforces a
    * format.
    */
   @Schema(description = "Unique identifier for this server installer package.", example = "087ae070-602e-4498-b67c-d7f5807ab5e4")
   private String id;

   @Schema(description = "URL of the installer executable.", example = "https://example.com/build.exe")
   private String url;

   @Schema(description = "Version of the installer MSI.", example = "2309")
   private String version;

   @Schema(description = "Build number of the installer.", example = "12345678")
   private String buildNumber;

   /**
    * Version, build number, checksum, filename, display name and size repeat the fields of the
    * metadata register spec, with an id and a URL added.
    */
   @Schema(description = "Indicates the Horizon server build checksum.", example = "e04ccf8e72e0a3b836b75ab062c411335864a79f8187050943fa3a2bab959210")
   private String checksum;

   @Schema(description = "Indicates the Horizon server build installation filename.", example = "VMware-Horizon-Connection-Server-x86_64-8.11.0-22602465.exe")
   private String filename;

   @Schema(description = "Display Name of server installer file", example = "VMware Horizon Connection Server")
   private String displayName;

   /**
    * Primitive long: if the value is absent it stays 0, which cannot be told apart from a real
    * zero size.
    */
   @Schema(description = "Indicates the Horizon server build installation file size in KB.", example = "352647576")
   private long fileSizeInBytes;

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

}
