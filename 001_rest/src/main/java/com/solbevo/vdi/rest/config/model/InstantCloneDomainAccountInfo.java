package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Read model returned for an instant clone domain account; it carries no password, so it can be
 * serialized back to clients.
 */
@Schema(
    description = "Information related to instant clone domain accounts of the environment."
)
public class InstantCloneDomainAccountInfo {

  /**
   * Identifier assigned by the server; no validation applies because this type is only produced,
   * never accepted as input.
   */
  @Schema(
      description = "Unique ID representing instant clone domain account.",
      example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
  private String id;

  /**
   * Same domain SID format as in the create spec.
   */
  @Schema(
      description = "SID of the AD Domain that this account user belongs to.",
      example = "S-1-5-21-1085031214-1563985344-725345543")
  private String adDomainId;

  @Schema(description = "User name of the account.", example = "testuser")
  private String username;

  /**
   * Returns the id of the instant clone domain account.
   *
   * @return the id
   */
  public String getId() {
    return id;
  }

  /**
   * Sets the id of the instant clone domain account.
   *
   * @param id the id to set
   */
  public void setId(String id) {
    this.id = id;
  }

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
}
