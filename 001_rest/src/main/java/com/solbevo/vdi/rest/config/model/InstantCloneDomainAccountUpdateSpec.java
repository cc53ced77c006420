package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

/**
 * Only the password can be changed; the domain and user name of an existing account stay fixed.
 */
@Schema(description = "Update specification for the instant clone domain account.")
public class InstantCloneDomainAccountUpdateSpec {

  /**
   * A null or zero-length array fails validation; whitespace is accepted.
   */
  @Schema(description = "Password of the account.", required = true, example = "<password>")
  @JsonDeserialize(as = char[].class)
  @NotEmpty(message = "attr.config.password.empty")
  private char[] password;

  /**
   * Returns the password of the account.
   *
   * @return the password
   */
  public char[] getPassword() {
    // Returns the stored array itself, not a copy.
    return password;
  }

  /**
   * Sets the password of the account.
   *
   * @param password the password to set
   */
  public void setPassword(char[] password) {
    this.password = password;
  }
}
