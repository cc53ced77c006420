/*
 * Request body for adding a Capacity Provider together with its credentials. It extends
 * CapacityProviderCreateSpec with a provider ID and key, both delivered wrapped by the key
 * agreement.
 */
package com.solbevo.vdi.rest.external.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to add a Capacity Provider, with its credentials.")
public class CapacityProviderCreateSpecV2 extends CapacityProviderCreateSpec {

  // Credentials arrive wrapped by the key-agreement service and are read into char arrays so they
  // can be overwritten after use.
  @JsonDeserialize(as = char[].class)
  @Schema(description = "Access key ID of the provider account, wrapped by the key agreement.", example = "<provider id>")
  private char[] providerId;

  /**
   * Neither credential field declares a validation constraint, so either may be absent on a
   * request.
   */
  @JsonDeserialize(as = char[].class)
  @Schema(description = "Secret access key of the provider account, wrapped by the key agreement.", example = "<provider key>")
  private char[] providerKey;

  /**
   * Returns the stored array itself, not a copy, so overwriting the returned array overwrites the
   * one held here; the same holds for getProviderKey.
   */
  public char[] getProviderId() {
    return providerId;
  }

  public void setProviderId(char[] providerId) {
    this.providerId = providerId;
  }

  public char[] getProviderKey() {
    return providerKey;
  }

  public void setProviderKey(char[] providerKey) {
    this.providerKey = providerKey;
  }
}
