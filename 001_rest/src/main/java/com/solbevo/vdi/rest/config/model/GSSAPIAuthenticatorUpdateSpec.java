/*
 * Carries the request body for changing GSSAPI authenticator settings: four on/off switches and a
 * True SSO trigger mode, all of them required. Bean validation rejects the body when any field is
 * null and reports that field's @NotNull message string as written, since none is wrapped in
 * braces for interpolation. Run validation before calling the boolean getters, because each one
 * unboxes its Boolean field.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update GSSAPI Authenticator.")
public class GSSAPIAuthenticatorUpdateSpec {
    @Schema(description = "Indicates whether the login as current user is enabled " +
                         "or not.",
            example = "true", required = true)
    @NotNull(message = "attr.config.gssapi-authenticator.enable_login_as_current_user.null")
    private Boolean enableLoginAsCurrentUser;

    @Schema(description = "Indicates whether NTLM is allowed for GSSAPI " +
                         "authentication. When the client does not have access to " +
                         "the domain controllers in the hosted environment kerberos " +
                         "authentication fails, clients can fall back to NTLM authentication " +
                         "if allowNTLMFallback is set to true.",
            example = "true", required = true)
    @JsonProperty("allow_ntlm_fallback")
    @NotNull(message = "attr.config.gssapi-authenticator.allow_ntml_fall_back.null")
    private Boolean allowNTLMFallback;

    @Schema(description = "Indicates whether the legacy Horizon clients will " +
                         "be allowed to use login as current user.",
            example = "true", required = true)
    @NotNull(message = "attr.config.gssapi-authenticator.allow_legacy_clients.null")
    private Boolean allowLegacyClients;

    @Schema(description = "Indicates whether channel bindings is supported or not.",
            example = "true", required = true)
    @NotNull(message = "attr.config.gssapi-authenticator.enable_channel_bindings.null")
    private Boolean enforceChannelBindings;

    /**
     * Being an enum reference, this field needs no unboxing, so getTriggerMode returns null rather
     * than throwing if it is called before validation.
     */
    @Schema(description = "Indicates True SSO trigger mode on sessions using this authenticator.",
            example = "ENABLED", required = true)
    @NotNull(message = "attr.config.gssapi-authenticator.trigger_mode.null")
    private GSSAPIAuthenticatorEnums.TrueSSOTriggerMode triggerMode;

    /**
     * Unboxing: on an instance whose field is still null, this throws NullPointerException, and
     * the other three boolean getters behave the same way.
     */
    public boolean isEnableLoginAsCurrentUser() {
        return enableLoginAsCurrentUser;
    }

    /**
     * The setters take primitive boolean, so a value set through them is never null.
     */
    public void setEnableLoginAsCurrentUser(boolean enableLoginAsCurrentUser) {
        this.enableLoginAsCurrentUser = enableLoginAsCurrentUser;
    }

    public boolean isAllowNTLMFallback() {
        return allowNTLMFallback;
    }

    public void setAllowNTLMFallback(boolean allowNTLMFallback) {
        this.allowNTLMFallback = allowNTLMFallback;
    }

    public boolean isAllowLegacyClients() {
        return allowLegacyClients;
    }

    public void setAllowLegacyClients(boolean allowLegacyClients) {
        this.allowLegacyClients = allowLegacyClients;
    }

    public boolean isEnforceChannelBindings() {
        return enforceChannelBindings;
    }

    public void setEnforceChannelBindings(boolean enforceChannelBindings) {
        this.enforceChannelBindings = enforceChannelBindings;
    }

    public GSSAPIAuthenticatorEnums.TrueSSOTriggerMode getTriggerMode() {
        return triggerMode;
    }

    public void setTriggerMode(GSSAPIAuthenticatorEnums.TrueSSOTriggerMode triggerMode) {
        this.triggerMode = triggerMode;
    }
}
