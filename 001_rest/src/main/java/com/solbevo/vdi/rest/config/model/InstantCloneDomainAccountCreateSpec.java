package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

/**
 * Request body for creating an instant clone domain account; all three fields are required, and
 * bean validation rejects a request before any setter result is used elsewhere.
 */
@Schema(description = "Specification of the instant clone domain account.")
public class InstantCloneDomainAccountCreateSpec {

  /**
   * Must not be null, empty or whitespace only; the message key is resolved to the user-facing
   * error text.
   */
  @Schema(
      description = "SID of the AD Domain that this account user belongs to.",
      required = true,
      example = "S-1-5-21-1085031214-1563985344-725345543")
  @NotBlank(message = "attr.config.ad_domain_id.blank")
  private String adDomainId;

  @Schema(description = "User name of the account.", required = true, example = "testuser")
  @NotBlank(message = "attr.config.username.blank")
  private String username;

  /**
   * NotEmpty rejects a null or zero-length array but, unlike NotBlank, accepts a password made
   * only of spaces.
   */
  @Schema(description = "Password of the account.", required = true, example = "<password>")
  @NotEmpty(message = "attr.config.password.empty")
  @JsonDeserialize(as = char[].class)
  private char[] password;

  /**
   * Returns the AD domain id of the account.
   *
   * @return the adDomainId
   */
  public String getAdDomainId() {
    return adDomainId;
  }

  /**
   * Sets the AD domain id of the account.
   *
   * @param adDomainId the adDomainId to set
   */
  public void setAdDomainId(String adDomainId) {
    this.adDomainId = adDomainId;
  }

  /**
   * Returns the name of the account.
   *
   * @return the username
   */
  public String getUsername() {
    return username;
  }

  /**
   * Sets the name of the account.
   *
   * @param username the username to set
   */
  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Returns the password of the account.
   *
   * @return the password
   */
  public char[] getPassword() {
    // Returns the array itself, so changes made by the caller are seen by this object.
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
