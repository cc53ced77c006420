/*
 * Carries the request body for upgrading a connection server: the installer package to use, the
 * target machine's FQDN, and the domain, user name and optional password of the account that runs
 * the remote job. Jackson fills the fields through the setters, and Jakarta Bean Validation then
 * checks the annotations, reporting each failure by the message key given in the annotation.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to upgrade an connection Server")
public class ConnectionServerUpgradeSpec {

   @Schema(description = "Id of registered server installer package.", required = true, example = "a3768752-77c6-45d0-8e20-908227bce79f")
   @NotBlank(message = "attr.config.server_installer_package_id.blank")
   private String serverInstallerPackageId;

   @Schema(description = "FQDN of target machine where server to be upgraded. Must be a valid FQDN (letters, digits, hyphens, dots, max 255 chars).", required = true, example = "server.example.com")
   @NotBlank(message = "attr.config.target_server_fqdn.blank")
   @Pattern(regexp = "^[A-Za-z0-9][A-Za-z0-9\\-.]*[A-Za-z0-9]\\z", message = "attr.config.target_server_fqdn.pattern.error")
   @Size(max = 255, message = "attr.config.target_server_fqdn.max.error")
   private String targetServerFQDN;

   /**
    * Unlike the FQDN pattern, the second alternative accepts a single letter or digit, and dots
    * are not allowed at all. So "AD-TEST-DOMAIN" and "X" match, while "corp.local" and "-AD" fail.
    */
   @Schema(description = "Domain of the account used to execute remote job. Must be a valid NetBIOS domain name (letters, digits, hyphens, max 255 chars).", required = true, example = "AD-TEST-DOMAIN")
   @NotBlank(message = "attr.config.domain.blank")
   @Pattern(regexp = "^[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9]\\z|^[A-Za-z0-9]\\z", message = "attr.config.domain.pattern.error")
   @Size(max = 255, message = "attr.config.domain.max.error")
   private String domain;

   @Schema(description = "User name of the account used to execute remote job. Cannot contain quotes, semicolons, pipes, or special shell characters (max 104 chars).", required = true, example = "Administrator")
   @NotBlank(message = "attr.config.username.blank")
   @Pattern(regexp = "^[^\"'`;|&$(){}\\[\\]<>\\r\\n]*\\z", message = "attr.config.username.pattern.error")
   @Size(max = 104, message = "attr.config.username.max.error")
   private String userName;

   /**
    * Jackson reads the JSON string into a char array. No validation annotation is present, so the
    * value may be null or empty however the install type is set.
    */
   @Schema(description = "Password of the account used to execute the remote job. Optional: Can be skipped for STANDARD_SERVER install, will be required for REPLICA_SERVER", example = "<password>")
   @JsonDeserialize(as = char[].class)
   private char[] password;

   public String getServerInstallerPackageId() {
      return serverInstallerPackageId;
   }

   public void setServerInstallerPackageId(String serverInstallerPackageId) {
      this.serverInstallerPackageId = serverInstallerPackageId;
   }

   public String getTargetServerFQDN() {
      return targetServerFQDN;
   }

   public void setTargetServerFQDN(String targetServerFQDN) {
      this.targetServerFQDN = targetServerFQDN;
   }

   public String getDomain() {
      return domain;
   }

   public void setDomain(String domain) {
      this.domain = domain;
   }

   public String getUserName() {
      return userName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   /**
    * Returns the stored array itself, not a copy, so a caller that changes its elements changes
    * this object's password too.
    */
   public char[] getPassword() {
      return password;
   }

   public void setPassword(char[] password) {
      this.password = password;
   }
}
