/*
 * Describes an existing secondary credential as it is returned to API clients. It gives the
 * credential's id, owner, domain, username and the distinguished name of the account, with no
 * password field. Plain getters and setters let JSON mapping fill and read each field.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about secondary credentials.")
public class SecondaryCredentialInfo {
    /**
     * Unlike the create spec, no field here carries a validation constraint, so any of them may be
     * null in a response.
     */
    @Schema(description = "The id of the secondary credential account.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String id;
    @Schema(description = "The user sid of the owner of the secondary credential.", example = "S-1-5-21-1111111111-2222222222-3333333333-500")
    private String ownerId;
    @Schema(description = "DNS name of one way or two way trusted domain.", example = "AD-TEST-DOMAIN")
    private String domain;
    @Schema(description = "Username for secondary credentials account of the one way or two way trusted domain.", example = "administrator")
    private String username;
    /**
     * The value is a distinguished name that is kept as a plain string.
     */
    @Schema(description = "Distinguished name of secondary user account of the one way or two way trusted domain.\t", example = "CN=user3,CN=Users,DC=test,DC=eng,DC=example,DC=com")
    private String adDistinguishedName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAdDistinguishedName() {
        return adDistinguishedName;
    }

    /**
     * Stores the value unparsed, with no check that it is a well-formed distinguished name.
     */
    public void setAdDistinguishedName(String adDistinguishedName) {
        this.adDistinguishedName = adDistinguishedName;
    }
}
