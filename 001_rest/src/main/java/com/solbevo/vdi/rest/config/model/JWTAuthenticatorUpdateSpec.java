package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Set;

/*
 * Information required to update a JWT authenticator.
 */
@Schema(description = "Information required to update a JWT authenticator.")
public class JWTAuthenticatorUpdateSpec {

  /**
   * Same limits as on create: not blank, at most 32 characters.
   */
  @Schema(
      description = "The name of the JWT authenticator. "
          + "It must be unique among all other JWT authenticators.",
      required = true,
      example = "Jwt Authenticator")
  @NotBlank(message = "attr.config.name.blank")
  @Size(max = 32, message = "attr.config.jwt-authenticator.name.max.error")
  private String name;

  /**
   * Optional; at most 1024 characters.
   */
  @Schema(
      description = "The description of this JWT authenticator.",
      example = "Jwt Authenticator Description")
  @Size(max = 1024, message = "attr.config.description.max.error")
  private String description;

  /**
   * Required; at most 256 characters, and matched against the "iss" claim.
   */
  @Schema(
      description = "The issuer of this JWT authenticator. "
          + "The configured value is matched against the \"iss\" claim of the JWT.",
      required = true,
      example = "portal")
  @NotBlank(message = "attr.config.jwt-authenticator.issuer.blank.error")
  @Size(max = 256, message = "attr.config.jwt-authenticator.issuer.max.error")
  private String issuer;

  /**
   * At most 2096 characters; the rule that this or publicKeys must be set is checked outside these
   * annotations.
   */
  @Schema(
      description = "The URL to fetch the public keys for this authenticator. "
          + "If \"url\" is blank, then \"publicKeys\" must not be blank.",
      example = "https://example.com/portal/.well-known/openid-configuration")
  @Size(max = 2096, message = "attr.config.jwt-authenticator.url.max.error")
  private String url;

  /**
   * Key JSON strings; a null set is allowed by the annotations here.
   */
  @Schema(
      description = "The publicKeys as Json strings for this JWT authenticator. "
          + "If \"publicKeys\" is blank, then \"url\" must not be blank.",
      example = "[\"{\\\"kid\\\":\\\"keyId\\\",\\\"kty\\\":"
          + "\\\"RSA\\\",\\\"n\\\":\\\"modulus\\\",\\\"e\\\":\\\"exponent\\\"}\"]")
  private Set<String> publicKeys;

  /**
   * Returns the name of the authenticator.
   *
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name of the authenticator.
   *
   * @param name the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the description of the authenticator.
   *
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * Sets the description of the authenticator.
   *
   * @param description the description to set
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Returns the issuer of the authenticator.
   *
   * @return the issuer
   */
  public String getIssuer() {
    return issuer;
  }

  /**
   * Sets the issuer of the authenticator.
   *
   * @param issuer the issuer to set
   */
  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }

  /**
   * Returns the url of the authenticator.
   *
   * @return the url
   */
  public String getUrl() {
    return url;
  }

  /**
   * Sets the url of the authenticator.
   *
   * @param url the url to set
   */
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Returns the public keys of the authenticator.
   *
   * @return the public keys
   */
  public Set<String> getPublicKeys() {
    return publicKeys;
  }

  /**
   * Sets the public keys of the authenticator.
   *
   * @param publicKeys the public keys to set
   */
  public void setPublicKeys(Set<String> publicKeys) {
    this.publicKeys = publicKeys;
  }
}
