/*
 * Request body for adding an App Volumes Manager, carrying its host, login name, password and
 * port. Bean Validation annotations check each field, and their messages are keys rather than
 * literal text. The password is held as a char array, which the JsonDeserialize annotation tells
 * Jackson to build.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

/**
 * This object represents the configuration of an App Volumes Manager.
 */
@Schema(description = "Information required to add App Volumes Manager.")
public class AppVolumesManagerCreateSpec {
   /**
    * NotBlank rejects null, empty and whitespace-only names, so a value of two spaces fails.
    */
   @Schema(description = "App Volumes Manager's server name or IP address.", required = true, example = "avm.example.com")
   @NotBlank(message = "attr.config.servername.blank")
   private String serverName;

   @Schema(description = "Username to login to App Volumes Manager", required = true, example = "administrator")
   @NotBlank(message = "attr.config.username.blank")
   private String username;

   /**
    * NotEmpty on a char array rejects null and a zero-length array, but unlike the NotBlank
    * fields, a password made only of spaces passes.
    */
   @Schema(description = "Password of the account.", required = true, example = "<password>")
   @NotEmpty(message = "attr.config.password.empty")
   @JsonDeserialize(as = char[].class)
   private char[] password;

   /**
    * A primitive int stays 0 when the JSON omits the port, and 0 fails the Min bound under
    * validation; the accepted range is 1 to 65535.
    */
   @Schema(description = "Port of the App Volumes manager to connect to.", example = "443")
   @Min(value = 1L, message = "attr.config.port.min.error")
   @Max(value = 65535L, message = "attr.config.port.max.error")
   private int port;

   public AppVolumesManagerCreateSpec() {
   }

   public String getServerName() {
      return this.serverName;
   }

   public void setServerName(final String serverName) {
      this.serverName = serverName;
   }

   public String getUsername() {
      return this.username;
   }

   public void setUsername(final String username) {
      this.username = username;
   }

   /**
    * Returns the stored array itself, so any change the caller makes to it, such as clearing it,
    * shows up in this object.
    */
   public char[] getPassword() {
      return this.password;
   }

   public void setPassword(final char[] password) {
      this.password = password;
   }
   
   public int getPort() {
      return this.port;
   }

   public void setPort(final int port) {
      this.port = port;
   }
}
