/*
 * Holds the request body for changing a capacity provider's credentials: a required flag plus the
 * access key ID and secret key as character arrays.
 */
package com.solbevo.vdi.rest.external.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update the credentials of a Capacity Provider.")
public class CapacityProviderUpdateSpecV2 {

  @NotNull(message = "attr.external.capacity-provider.has_provider_credentials.null")
  @Schema(description = "Whether the provider stores credentials. If true, provider_id and provider_key must be set; if false, neither may be.", example = "true")
  private Boolean hasProviderCredentials;

  /**
   * Jackson reads the JSON string into a char[] rather than a String, and the getters return that
   * same array, so a caller can overwrite its contents after use.
   */
  @JsonDeserialize(as = char[].class)
  @Schema(description = "Access key ID of the provider account, wrapped by the key agreement.", example = "<provider id>")
  private char[] providerId;

  @JsonDeserialize(as = char[].class)
  @Schema(description = "Secret access key of the provider account, wrapped by the key agreement.", example = "<provider key>")
  private char[] providerKey;

  public Boolean getHasProviderCredentials() {
    return hasProviderCredentials;
  }

  public void setHasProviderCredentials(Boolean hasProviderCredentials) {
    this.hasProviderCredentials = hasProviderCredentials;
  }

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
