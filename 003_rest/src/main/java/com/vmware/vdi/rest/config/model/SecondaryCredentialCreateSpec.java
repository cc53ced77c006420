/*
 * Holds the request body for creating secondary credentials: the owner's SID, a trusted domain
 * name, a username and a password, all four required. The string fields must be non-blank and the
 * password non-empty once a validator checks the instance.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

@Schema(description = "Information required to create secondary credentials.")
public class SecondaryCredentialCreateSpec {

   @Schema(required = true, description = "The user sid of the owner of the secondary credential.", example = "S-1-5-21-1111111111-2222222222-3333333333-500")
   @NotBlank(message = "attr.config.owner_id.blank")
   private String ownerId;

   @Schema(required = true, description = "DNS name of one way or two way trusted domain.", example = "AD-TEST-DOMAIN")
   @NotBlank(message = "attr.config.domain.blank")
   private String domain;

   @Schema(required = true, description = "Username for secondary credentials account of the one way or two way trusted domain.", example = "administrator")
   @NotBlank(message = "attr.config.username.blank")
   private String username;

   @Schema(required = true, description = "Password for secondary credentials account of the one way or two way trusted domain.", example = "<password>")
   @NotEmpty(message = "attr.config.password.empty")
   @JsonDeserialize(as = char[].class)
   private char[] password;

   public String getOwnerId() {
      return ownerId;
   }

   public void setOwnerId(String ownerId) {
      this.ownerId = ownerId;
   }

   public String getDomain() {
      return domain;
   }

   public void setDomain(String domain) {
      this.domain = domain;
   }

   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   /**
    * Returns the stored array itself rather than a copy, so a caller that overwrites its
    * characters changes what this spec holds.
    */
   public char[] getPassword() {
      return password;
   }

   public void setPassword(char[] password) {
      this.password = password;
   }

}
