/*
 * Collects the settings needed to create a GSSAPI authenticator and marks every one of them
 * required. The flags are boxed Boolean fields, so a property missing from the request stays null
 * and @NotNull can report it. The accessors, however, expose the flags as primitive boolean.
 * Reading a flag through its getter before validation has passed therefore throws
 * NullPointerException when a null is unboxed.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Set;

/**
 * DTO class related to GSSAPI Authenticator information.
 */
@Schema(description = "Information required to create GSSAPI Authenticator.")
public class GSSAPIAuthenticatorCreateSpec {

	@Schema(description = "Indicates whether the login as current user is enabled or not.", required = true, example = "true")
	@NotNull(message = "attr.config.gssapi-authenticator.enable_login_as_current_user.null")
	private Boolean enableLoginAsCurrentUser;

	@Schema(description = "Indicates whether NTLM is allowed for GSSAPI authentication. When the client does not have access to the domain controllers in the hosted environment kerberos authentication fails, clients can fall back to NTLM authentication if allowNTLMFallback is set to true.", required = true, example = "true")
	@JsonProperty("allow_ntlm_fallback")
	@NotNull(message = "attr.config.gssapi-authenticator.allow_ntml_fall_back.null")
	private Boolean allowNTLMFallback;

	@Schema(description = "Indicates whether the legacy Horizon clients will be allowed to use login as current user.", required = true, example = "true")
	@NotNull(message = "attr.config.gssapi-authenticator.allow_legacy_clients.null")
	private Boolean allowLegacyClients;

	@Schema(description = "Indicates whether channel bindings is supported or not.", required = true, example = "true")
	@NotNull(message = "attr.config.gssapi-authenticator.enable_channel_bindings.null")
	private Boolean enforceChannelBindings;

	@Schema(description = "Indicates True SSO trigger mode on sessions using this authenticator.", required = true, example = "ENABLED")
	@NotNull(message = "attr.config.gssapi-authenticator.trigger_mode.null")
	private GSSAPIAuthenticatorEnums.TrueSSOTriggerMode triggerMode;

	@Schema(description = "The list of Connection Servers for which this GSSAPI authenticator is enabled.", required = true, example = "[\"42e47f15-aad0-221a-b231-ea4a3a134ec9\", \"d0325b13-2bf1-4fa4-b027-e780004f2d1e\"]")
	@NotNull(message = "attr.config.gssapi-authenticator.connection_server_ids.null")
	private Set<String> connectionServerIds;

	/**
	 * Auto-unboxes the stored Boolean, so this throws NullPointerException while the field is
	 * null.
	 */
	public boolean isEnableLoginAsCurrentUser() {
		return enableLoginAsCurrentUser;
	}

	/**
	 * Takes a primitive, so calls through this setter can never store null.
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

	/**
	 * Returns the stored set itself, so changes made by the caller show up in this spec.
	 */
	public Set<String> getConnectionServerIds() {
		return connectionServerIds;
	}

	public void setConnectionServerIds(Set<String> connectionServerIds) {
		this.connectionServerIds = connectionServerIds;
	}

}
