package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Set;

/**
 * Bean Validation enforces only the per-field limits. The rule that url or publicKeys must be
 * present, and name uniqueness, are not checked by these annotations.
 */
@Schema(description = "Information required to create a JWT authenticator.")
public class JWTAuthenticatorCreateSpec {

   /*
    * The name of the JWT authenticator. It must be unique among all other JWT authenticators.
    */
   @Schema(
      description = "The name of the JWT authenticator. It must be unique among all other JWT " +
         "authenticators.",
      example = "Jwt Authenticator",
      required = true)
   @NotBlank(message = "attr.config.name.blank")
   @Size(max = 32, message = "attr.config.jwt-authenticator.name.max.error")
   private String name;

   /*
    * The description of this JWT authenticator.
    */
   @Schema(
      description = "The description of this JWT authenticator.",
      example = "Jwt Authenticator Description")
   @Size(max = 1024, message = "attr.config.description.max.error")
   private String description;

   /*
    * The issuer of this JWT authenticator. The configured value is matched against the "iss" claim
    * of the JWT.
    */
   @Schema(
      description = "The issuer of this JWT authenticator. The configured value is matched " +
         "against the \"iss\" claim of the JWT.",
      example = "portal",
      required = true)
   @NotBlank(message = "attr.config.jwt-authenticator.issuer.blank.error")
   @Size(max = 256, message = "attr.config.jwt-authenticator.issuer.max.error")
   private String issuer;

   /*
    * The URL to fetch the public keys for this authenticator. If "url" is blank, then "publicKeys"
    * must not be blank.
    */
   @Schema(
      description = "The URL to fetch the public keys for this authenticator. If \"url\" is " +
         "blank, then \"publicKeys\" must not be blank.",
      example = "https://example.com/portal/.well-known/openid-configuration")
   @Size(max = 2096, message = "attr.config.jwt-authenticator.url.max.error")
   private String url;

   /*
    * The publicKeys as Json strings for this JWT authenticator. If "publicKeys" is blank,
    * then "url" must not be blank.
    */
   @Schema(
      description = "The publicKeys as Json strings for this JWT authenticator. If \"publicKeys\""
         + " is blank, then \"url\" must not be blank.",
      example = "[\"{\\\"kid\\\":\\\"keyId\\\",\\\"kty\\\":\\\"RSA\\\",\\\"n\\\":\\\"modulus\\\","
         + "\\\"e\\\":\\\"exponent\\\"}\"]")
   private Set<String> publicKeys;

   /**
    * Gets the name of the JWT authenticator.
    *
    * @return the name of the JWT authenticator
    */
   public String getName() {
      // Returns the stored reference without copying it.
      return this.name;
   }

   /**
    *Sets the name of the JWT authenticator.
    *
    * @param name {String}
    */
   public void setName(String name) {
      this.name = name;
   }

   /**
    * Gets the description of the JWT authenticator.
    *
    * @return the description of the JWT authenticator
    */
   public String getDescription() {
      return this.description;
   }

   /**
    *Sets the description of the JWT authenticator.
    *
    * @param description {String}
    */
   public void setDescription(String description) {
      this.description = description;
   }

   /**
    * Gets the issuer of the JWT authenticator.
    *
    * @return the issuer of the JWT authenticator
    */
   public String getIssuer() {
      return this.issuer;
   }

   /**
    *Sets the issuer of the JWT authenticator.
    *
    * @param issuer {String}
    */
   public void setIssuer(String issuer) {
      this.issuer = issuer;
   }

   /**
    * Gets the url of the JWT authenticator.
    *
    * @return the url of the JWT authenticator
    */
   public String getUrl() {
      return this.url;
   }

   /**
    *Sets the url of the JWT authenticator.
    *
    * @param url {String}
    */
   public void setUrl(String url) {
      this.url = url;
   }

   /**
    * Gets the publicKeys of the JWT authenticator.
    *
    * @return the publicKeys of the JWT authenticator
    */
   public Set<String> getPublicKeys () {
      return this.publicKeys;
   }

   /**
    *Sets the publicKeys of the JWT authenticator.
    * @param publicKeys {Set<String>}
    */
   public void setPublicKeys(Set<String> publicKeys) {
      // The set is stored by reference, so later changes to the caller's set show through here.
      this.publicKeys = publicKeys;
   }
}
