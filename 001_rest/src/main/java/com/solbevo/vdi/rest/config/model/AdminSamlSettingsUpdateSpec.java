/*
 * Request body for changing admin SAML settings. It mirrors the read model field for field, but
 * uses a boxed Boolean so that bean validation can tell an absent flag from false.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(name = "AdminSamlSettingsUpdateSpec", description = "Information required to update admin SAML settings.")
public class AdminSamlSettingsUpdateSpec {

    @Schema(description = "Shared entity ID used for admin SAML.", example = "98c17532-260f-492e-8f75-12e1001d4762")
    private String adminSharedEntityId;

    @Schema(description = "Indicates whether admin SAML is enabled.", example = "true",
            requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull
    private Boolean adminSamlEnabled;

    /**
     * This field carries no validation annotation, so a null redirection passes bean validation
     * even when adminSamlEnabled is true. Nothing in this class ties its presence to the enabled
     * flag.
     */
    @Schema(description = "The objectGUID of the SAML authenticator to which administrators are redirected for "
            + "Service Provider initiated SAML authentication. This is required when admin SAML is enabled.",
            example = "42e47f15-aad0-221a-b231-ea4a3a134ec9")
    private String adminSamlAuthRedirection;

    /**
     * Get admin shared entity ID.
     *
     * @return admin shared entity ID
     */
    public String getAdminSharedEntityId() {
        return adminSharedEntityId;
    }

    public void setAdminSharedEntityId(final String adminSharedEntityId) {
        this.adminSharedEntityId = adminSharedEntityId;
    }

    /**
     * Get admin SAML enabled flag.
     *
     * @return admin SAML enabled
     */
    public Boolean getAdminSamlEnabled() {
        return adminSamlEnabled;
    }

    public void setAdminSamlEnabled(final Boolean adminSamlEnabled) {
        this.adminSamlEnabled = adminSamlEnabled;
    }


    /**
     * Get SAML authentication redirection.
     *
     * @return SAML authentication redirection
     */
    public String getAdminSamlAuthRedirection() {
        return adminSamlAuthRedirection;
    }

    public void setAdminSamlAuthRedirection(final String adminSamlAuthRedirection) {
        this.adminSamlAuthRedirection = adminSamlAuthRedirection;
    }
}
