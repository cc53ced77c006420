/*
 * Request body model that extends the update spec with client settings and agent restriction
 * settings, and narrows the general and security sections. Each narrowed section follows the
 * parent's pattern. A private field of the same name hides the parent's field, a covariant getter
 * override returns it, and a setter overload that accepts the narrower type fills it. The nested
 * general type adds a single-sign-on discard connection type. The nested security type adds
 * certificate authentication mapping sets.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Set;

@Schema(description = "Update specification for the configuration settings.")
public class SettingsUpdateSpecV4 extends SettingsUpdateSpecV3 {

	@Schema(description = "Information related to client settings.")
	private ClientSettingsUpdateSpec clientSettings;

	public ClientSettingsUpdateSpec getClientSettings() {
		return this.clientSettings;
	}

	public void setClientSettings(final ClientSettingsUpdateSpec clientSettingsUpdateSpec) {
		this.clientSettings = clientSettingsUpdateSpec;
	}

	@Valid
	@Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, message security mode is enabled, "
			+ "IPSec is used for security server connections, and SSO is used for local resource operations.")
	private SecuritySettingsUpdateSpecV3 securitySettings;

	@Override
	public SecuritySettingsUpdateSpecV3 getSecuritySettings() {
		return securitySettings;
	}

	public void setSecuritySettings(SecuritySettingsUpdateSpecV3 securitySettings) {
		this.securitySettings = securitySettings;
	}

	@Schema(description = "Information related to agent restriction settings.")
	private AgentRestrictionSettingsUpdateSpec agentRestrictionSettings;

	public AgentRestrictionSettingsUpdateSpec getAgentRestrictionSettings() {
		return this.agentRestrictionSettings;
	}

	public void setAgentRestrictionSettings(AgentRestrictionSettingsUpdateSpec agentRestrictionSettings) {
		this.agentRestrictionSettings = agentRestrictionSettings;
	}

	/**
	 * Replaces the V3 field of the same name. On a V4 instance, a value set through the V3 setter
	 * lands in the hidden field and is not returned by getGeneralSettings.
	 */
	@Valid
	@Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, "
			+ "and whether prelogin and warning messages are displayed.")
	private GeneralSettingsUpdateSpecV4 generalSettings;
	@Override
	public GeneralSettingsUpdateSpecV4 getGeneralSettings() {
		return this.generalSettings;
	}

	public void setGeneralSettings(GeneralSettingsUpdateSpecV4 generalSettings) {
		this.generalSettings = generalSettings;
	}

	@Schema(description = "Update specification for the configuration general settings.")
	public static class GeneralSettingsUpdateSpecV4 extends GeneralSettingsUpdateSpecV3 {
		/**
		 * No initializer and no constraint, so the enum value is null when not supplied.
		 */
		@Schema(description = "The type of connection for which the single sign on discard timeout minutes should be applied.", example = "BOTH")
		private SettingsEnums.SSODiscardConnectionType ssoDiscardConnectionType;

		public SettingsEnums.SSODiscardConnectionType getSsoDiscardConnectionType() {
			return ssoDiscardConnectionType;
		}

		public void setSsoDiscardConnectionType(SettingsEnums.SSODiscardConnectionType ssoDiscardConnectionType) {
			this.ssoDiscardConnectionType = ssoDiscardConnectionType;
		}
	}

	/**
	 * Adds two sets. Because they are Sets, repeated mapping strings or control values collapse to
	 * one entry, and the Set type itself keeps no order.
	 */
	public static class SecuritySettingsUpdateSpecV3 extends SecuritySettingsUpdateSpec {
		@Schema(description = "Indicates the certificate authentication mapping, "
				+ "which will be used to validate against (objectClass=user,altSecurityIdentities=) in Active directory.", example = "[\"x509:<I>%issuer_dn%<S>%subject_dn%<SKI>%subject_key_id%\",\"x509:<I>%issuer_dn%<SR>%serial%\"]")
		private Set<String> certAuthMapping;

		@Schema(description = "Indicates the type of search for validating the Smart card.", example = "[\"CUSTOM\",\"SID\"]")
		private Set<SettingsEnums.CertAuthMappingControlEnum> certAuthMappingControl;

		public Set<String> getCertAuthMapping() {
			return this.certAuthMapping;
		}

		public void setCertAuthMapping(Set<String> certAuthMapping) {
			this.certAuthMapping = certAuthMapping;
		}

		public Set<SettingsEnums.CertAuthMappingControlEnum> getCertAuthMappingControl() {
			return this.certAuthMappingControl;
		}

		public void setCertAuthMappingControl(Set<SettingsEnums.CertAuthMappingControlEnum> certAuthMappingControl) {
			this.certAuthMappingControl = certAuthMappingControl;
		}
	}
}
