/*
 * Describes the fourth settings revision, which adds agent-restriction and client settings and
 * replaces both the security and general sections with newer nested types. Each replaced section
 * is a private field that hides the parent's field of the same name. It is paired with a getter
 * that overrides the parent's with a narrower return type, and a setter that accepts only the new
 * type. SecuritySettingsV3 adds certificate-authentication mapping data, and GeneralSettingsV4
 * adds the connection type to which the single sign-on discard timeout applies.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

@Schema(description = "Information related to Settings.")
public class SettingsInfoV4 extends SettingsInfoV3 {
	@Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, message security mode is enabled and SSO is used for local resource operations.")
	private SecuritySettingsV3 securitySettings;

	@Schema(description = "Information related to agent restriction settings.")
	private AgentRestrictionSettingsInfo agentRestrictionSettings;

	@Schema(description = "Information related to client settings.")
	private ClientSettingsInfo clientSettings;

	@Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, and whether prelogin and warning messages are displayed.")
	private GeneralSettingsV4 generalSettings;

	public ClientSettingsInfo getClientSettings() {
		return clientSettings;
	}

	public void setClientSettings(ClientSettingsInfo clientSettings) {
		this.clientSettings = clientSettings;
	}

	@Override
	public SecuritySettingsV3 getSecuritySettings() {
		return securitySettings;
	}

	/**
	 * Stores only into this class's field. A section passed to an inherited setter with a
	 * different parameter type lands in a parent field that getSecuritySettings here does not
	 * read.
	 */
	public void setSecuritySettings(SecuritySettingsV3 securitySettings) {
		this.securitySettings = securitySettings;
	}

	public AgentRestrictionSettingsInfo getAgentRestrictionSettings() {
		return agentRestrictionSettings;
	}

	public void setAgentRestrictionSettings(AgentRestrictionSettingsInfo agentRestrictionSettings) {
		this.agentRestrictionSettings = agentRestrictionSettings;
	}

	@Override
	public GeneralSettingsV4 getGeneralSettings() {
		return generalSettings;
	}

	/**
	 * This is an overload of SettingsInfoV3.setGeneralSettings, not an override, because the
	 * parameter type differs. Calling the V3 overload stores into SettingsInfoV3's private field,
	 * which getGeneralSettings here ignores.
	 */
	public void setGeneralSettings(GeneralSettingsV4 generalSettings) {
		this.generalSettings = generalSettings;
	}

	@Schema(description = "Information related to Security Settings.")
	public static class SecuritySettingsV3 extends SecuritySettingsV2 {

		/**
		 * A Set, so a mapping string given twice is kept once. The example's percent-delimited
		 * tokens use names of the kind listed in certAuthMappingNames.
		 */
		@Schema(description = "Indicates the certificate authentication mapping, which will be used to validate against (objectClass=user,altSecurityIdentities=) in Active directory.", example = "[\"x509:<I>%issuer_dn%<S>%subject_dn%<SKI>%subject_key_id%\",\"x509:<I>%issuer_dn%<SR>%serial%\"]")
		private Set<String> certAuthMapping;

		/**
		 * Each JSON value must match a CertAuthMappingControlEnum constant name for Jackson to
		 * read it, and repeats collapse in the Set.
		 */
		@Schema(description = "Indicates the type of search for validating the smart card.", example = "[\"CUSTOM\",\"SID\"]")
		private Set<SettingsEnums.CertAuthMappingControlEnum> certAuthMappingControl;

		/**
		 * A List rather than a Set, so order and repeated names are kept as given.
		 */
		@Schema(description = "List of all supported certificate properties.", example = "[\"issuer_dn\",\"subject_dn\",\"san_dns\"]")
		private List<String> certAuthMappingNames;

		public Set<String> getCertAuthMapping() {
			return certAuthMapping;
		}

		public void setCertAuthMapping(Set<String> certAuthMapping) {
			this.certAuthMapping = certAuthMapping;
		}

		public Set<SettingsEnums.CertAuthMappingControlEnum> getCertAuthMappingControl() {
			return certAuthMappingControl;
		}

		public void setCertAuthMappingControl(Set<SettingsEnums.CertAuthMappingControlEnum> certAuthMappingControl) {
			this.certAuthMappingControl = certAuthMappingControl;
		}

		public List<String> getCertAuthMappingNames() {
			return certAuthMappingNames;
		}

		public void setCertAuthMappingNames(List<String> certAuthMappingNames) {
			this.certAuthMappingNames = certAuthMappingNames;
		}
	}

	@Schema(description = "Information related to General Settings.")
	public static class GeneralSettingsV4 extends GeneralSettingsV3 {

		/**
		 * Stays null when never set, unlike the primitive flags inherited from GeneralSettingsV3.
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
}
