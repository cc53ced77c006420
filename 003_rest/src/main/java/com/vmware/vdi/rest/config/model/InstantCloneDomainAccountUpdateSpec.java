package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

/**
 * Only the password can be updated. NotEmpty rejects a null or zero-length array, so an update
 * must always carry a new password.
 */
@Schema(description = "Update specification for the instant clone domain account.")
public class InstantCloneDomainAccountUpdateSpec {

   /**
    * Password of the account.
    */
   @Schema(description = "Password of the account.",
      example = "<password>",
      required = true)
   @JsonDeserialize(as = char[].class)
   @NotEmpty(message = "attr.config.password.empty")
   private char[] password;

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
      this.password = password;
   }

}
