/*
 * Describes a JWT authenticator with its identity fields, issuer, a URL for fetching public keys
 * and the public keys themselves. It is a plain holder whose setters store the given values as
 * they are.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

/**
 * Information about JWT authenticator.
 */
@Schema(description = "Information about JWT authenticator.")
public class JWTAuthenticatorInfo {

    @Schema(description = "Unique ID representing this JWT authenticator.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String id;

    @Schema(description = "The name of the JWT authenticator.", example = "Jwt Authenticator")
    private String name;

    @Schema(description = "The description of this JWT authenticator.", example = "Jwt Authenticator Description")
    private String description;

    /**
     * The issuer value tied to this authenticator, kept as a plain string.
     */
    @Schema(description = "The issuer of this JWT authenticator.", example = "portal")
    private String issuer;

    /**
     * The example points at an OpenID configuration document rather than a key set directly.
     */
    @Schema(description = "The URL to fetch the public keys for this authenticator.", example = "https://example.com/portal/.well-known/openid-configuration")
    private String url;

    /**
     * Each element is one key as a JSON string. Using a Set means an identical string can appear
     * only once.
     */
    @Schema(description = "The publicKeys as Json strings for this JWT authenticator.")
    private Set<String> publicKeys;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Set<String> getPublicKeys() {
        return publicKeys;
    }

    public void setPublicKeys(Set<String> publicKeys) {
        // Keeps the caller's set reference, so later changes to that set show through this model.
        this.publicKeys = publicKeys;
    }
}
