/*
 * Holds the ID, label and description of an admin SAML authenticator as plain fields with getters
 * and setters. The Schema annotations document each field and its sample value in the generated
 * OpenAPI description.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information related to an admin SAML authenticator.
 */
@Schema(description = "Information related to an admin SAML authenticator.")
public class AdminSamlAuthenticatorInfo {

    /**
     * Kept as a String, and the schema example shows it in UUID form.
     */
    @Schema(description = "Unique ID representing this admin SAML authenticator.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String id;

    @Schema(description = "The label of the admin SAML authenticator.", example = "Admin SAML")
    private String label;

    @Schema(description = "The description of the admin SAML authenticator.", example = "Admin SAML authenticator")
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
