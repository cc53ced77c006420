/*
 * Holds connection details for a server: a host name without a protocol prefix, a port, a username
 * and an optional password. The host name and username must be non-blank and the port must lie
 * between 1 and 65535 when a validator checks the instance.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Server information.")
public class ServerSpec {

   @Schema(description = "Url of the server without the protocol prefix.", example = "horizon.com")
   @NotBlank(message = "attr.config.server_name.blank")
   private String serverName;

   @Schema(description = "Port of the server to connect to.", example = "443")
   @NotNull(message = "attr.config.port.null")
   @Min(value = 1, message = "attr.config.port.min.error")
   @Max(value = 65535, message = "attr.config.port.max.error")
   private Integer port;

   @Schema(description = "User name to use for the connection.", example = "administrator")
   @NotBlank(message = "attr.config.username.blank")
   private String username;

   /**
    * Jackson binds the JSON value into a char array. No constraint applies, so null is accepted.
    */
   @Schema(description = "Password to use for the connection. This property is not required if the server is already added.", example = "<password>")
   @JsonDeserialize(as = char[].class)
   private char[] password;

   public String getServerName() {
      return serverName;
   }

   public void setServerName(String serverName) {
      this.serverName = serverName;
   }

   public Integer getPort() {
      return port;
   }

   public void setPort(Integer port) {
      this.port = port;
   }

   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public char[] getPassword() {
      return password;
   }

   public void setPassword(char[] password) {
      this.password = password;
   }

}
