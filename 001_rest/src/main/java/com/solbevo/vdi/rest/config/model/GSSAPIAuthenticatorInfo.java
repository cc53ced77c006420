/*
 * Reports a GSSAPI authenticator's settings together with its ID. Unlike the create spec, the
 * flags are primitive booleans with no validation, so an unset flag reads as false and the getters
 * never throw. Connection servers are kept in a List rather than a Set, which preserves order and
 * duplicates.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * DTO class related to GSSAPI Authenticator information.
 */
@Schema(description = "Information about to GSSAPI Authenticator.")
public class GSSAPIAuthenticatorInfo {

	/**
	 * Null until setId is called; nothing here checks its format.
	 */
	@Schema(description = "Unique ID representing this GSSAPI Authenticator.", example = "42e47f15-aad0-221a-b231-ea4a3a134ec9")
	private String id;

	@Schema(description = "Indicates whether the login as current user is enabled or not.", example = "true")
	private boolean enableLoginAsCurrentUser;

	/**
	 * The JSON key is fixed as allow_ntlm_fallback, matching the key used by the create spec.
	 */
	@Schema(description = "Indicates whether NTLM is allowed for GSSAPI authentication. When the client does not have access to the domain controllers in the hosted environment kerberos authentication fails, clients can fall back to NTLM authentication if allowNTLMFallback is set to true.", example = "true")
	@JsonProperty("allow_ntlm_fallback")
	private boolean allowNTLMFallback;

	@Schema(description = "Indicates whether the legacy Horizon clients will be allowed to use login as current user.", example = "true")
	private boolean allowLegacyClients;

	@Schema(description = "Indicates whether channel bindings is supported or not.", example = "true")
	private boolean enforceChannelBindings;

	/**
	 * No default is set, so this stays null until setTriggerMode is called.
	 */
	@Schema(description = "Indicates True SSO trigger mode on sessions using this authenticator.", example = "ENABLED")
	private GSSAPIAuthenticatorEnums.TrueSSOTriggerMode triggerMode;

	/**
	 * This property name differs from the create spec's connectionServerIds, so the two classes
	 * expose the servers under different JSON keys.
	 */
	@Schema(description = "The list of Connection Servers for which this GSSAPI authenticator is enabled.", example = "[\"42e47f15-aad0-221a-b231-ea4a3a134ec9\", \"d0325b13-2bf1-4fa4-b027-e780004f2d1e\"]")
	private List<String> connectionServers;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isEnableLoginAsCurrentUser() {
		return enableLoginAsCurrentUser;
	}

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
	 * Returns the stored list itself, not a copy, so callers share it with this object.
	 */
	public List<String> getConnectionServers() {
		return connectionServers;
	}

	public void setConnectionServers(List<String> connectionServers) {
		this.connectionServers = connectionServers;
	}
	
}
