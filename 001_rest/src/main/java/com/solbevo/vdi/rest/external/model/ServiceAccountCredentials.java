/*
 * Carries a service account username and password for untrusted domain requests, documented in the
 * schema under the name ADDomainServiceAccountSpec. Bean Validation rejects a blank username or an
 * empty password and reports the given message keys.
 */
package com.solbevo.vdi.rest.external.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

@Schema(
      name = "ADDomainServiceAccountSpec",
      description = "Information related to untrusted Domain service accounts.")
public class ServiceAccountCredentials {
   @Schema(description = "Service account username.", example = "Administrator", required = true)
   @NotBlank(message = "attr.external.ad-domain.untrusted.update.username.blank")
   private String username;
   /**
    * Deserialized as a char array rather than a String. NotEmpty fails on a null or zero-length
    * array but, unlike NotBlank on the username, accepts a password made only of whitespace.
    */
   @JsonDeserialize(as = char[].class)
   @Schema(description = "Service account user password.", example = "<password>", required = true)
   @NotEmpty(message = "attr.external.ad-domain.untrusted.update.password.empty")
   private char[] password;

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
