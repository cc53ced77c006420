package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

/**
 * Request body for creating an instant clone domain account. All three fields are required, and
 * Bean Validation rejects the request using the listed message keys.
 */
@Schema(description = "Specification of the instant clone domain account.")
public class InstantCloneDomainAccountCreateSpec {

   /**
    * Instant clone domain account info.
    */

   @Schema(
      description = "SID of the AD Domain that this account user belongs to.",
      example = "S-1-5-21-1085031214-1563985344-725345543",
      required = true)
   @NotBlank(message = "attr.config.ad_domain_id.blank")
   private String adDomainId;

   /**
    * NotBlank rejects null, empty and whitespace-only names.
    */
   @Schema(
      description = "User name of the account.",
      example = "testuser",
      required = true)
   @NotBlank(message = "attr.config.username.blank")
   private String username;

   /**
    * The password is held as a char array rather than a String, so a caller can overwrite it once
    * it is used. NotEmpty rejects both null and a zero-length array.
    */
   @Schema(
      description = "Password of the account.",
      example = "<password>",
      required = true)
   @NotEmpty(message = "attr.config.password.empty")
   @JsonDeserialize(as = char[].class)
   private char[] password;


   /**
    * Gets the sid of account info.
    *
    * @return the sid of account info
    */
   public String getAdDomainId() {
      return this.adDomainId;
   }


   /**
    * Sets the sid of account info.
    *
    * @param adDomainId {String}
    */
   public void setAdDomainId(String adDomainId) {
      this.adDomainId = adDomainId;
   }

   /**
    * Gets the username of account info.
    *
    * @return the username of account info
    */
   public String getUsername() {
      return this.username;
   }

   /**
    * Sets the username of account info.
    *
    * @param username {String}
    */
   public void setUsername(String username) {
      this.username = username;
   }


   /**
    * Gets the password .
    *
    * @return the password
    */
   public char[] getPassword() {
      return this.password;
   }

   /**
    * Sets the password .
    *
    * @param password the password
    */
   public void setPassword(char[] password) {
      // The array is stored by reference, so clearing the caller's array also clears this one.
      this.password = password;
   }

}
