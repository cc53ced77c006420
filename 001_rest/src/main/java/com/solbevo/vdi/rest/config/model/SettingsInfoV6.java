/*
 * Describes the sixth settings revision, which replaces the feature, general and security sections
 * at once. For each section the outer class declares a private field hiding the inherited one, an
 * overriding getter with the narrower return type, and a setter accepting only the new type.
 * Callers must use these setters for the getters to see the values. FeatureSettingsV2 builds
 * directly on SettingsInfo.FeatureSettings and adds sysprep domain join, cloud entitlement and
 * SAML key sharing flags. GeneralSettingsV5 adds client folders and forced-disconnect messaging,
 * and SecuritySettingsV5 adds a password hint and a certificate flag.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Settings.")
public class SettingsInfoV6 extends SettingsInfoV5 {
	@Schema(description = "Settings related to specific features.")
	private FeatureSettingsV2 featureSettings;

	@Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, and whether prelogin and warning messages are displayed.")
	private GeneralSettingsV5 generalSettings;

	@Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, message security mode is enabled and SSO is used for local resource operations.")
	private SecuritySettingsV5 securitySettings;

	@Override
	public FeatureSettingsV2 getFeatureSettings() {
		return featureSettings;
	}

	/**
	 * The parameter type is new to this class, so this overloads rather than overrides any
	 * inherited setter.
	 */
	public void setFeatureSettings(FeatureSettingsV2 featureSettings) {
		this.featureSettings = featureSettings;
	}

	@Override
	public GeneralSettingsV5 getGeneralSettings() {
		return generalSettings;
	}

	/**
	 * This overloads SettingsInfoV4's setGeneralSettings(GeneralSettingsV4). A section stored
	 * through that overload goes into SettingsInfoV4's field and is not returned by
	 * getGeneralSettings here.
	 */
	public void setGeneralSettings(GeneralSettingsV5 generalSettings) {
		this.generalSettings = generalSettings;
	}

	@Override
	public SecuritySettingsV5 getSecuritySettings() {
		return securitySettings;
	}

	/**
	 * Likewise overloads the SettingsInfoV5 setter, so only this method fills the security field
	 * returned above.
	 */
	public void setSecuritySettings(SecuritySettingsV5 securitySettings) {
		this.securitySettings = securitySettings;
	}

	/**
	 * The boxed Boolean fields can stay null to mean not supplied, while the primitive cloud
	 * entitlements flag falls back to false.
	 */
	@Schema(description = "Information related to Feature Settings.")
	public static class FeatureSettingsV2 extends SettingsInfo.FeatureSettings {

		/**
		 * A Boolean rather than a boolean, so an absent value stays null. The "disabled by
		 * default" in the description is not applied in this class.
		 */
		@Schema(description = "Indicates whether Microsoft Sysprep process performs domain bind for instant clone VMs when using sysprep customization. Disabled by default.", example = "true")
		private Boolean enableSysprepDomainJoin;

		@Schema(description = "Indicates whether Cloud Entitlements is enabled.", example = "true")
		private boolean cloudEntitlementsEnabled;
		
		/**
		 * The field name starts with capitals, so the setter's lower-case parameter does not clash
		 * with it and the assignment needs no this qualifier.
		 */
		@Schema(description = "Indicates whether the sharing of SAML signing and encryption keys is supported over the cluster or not. By default, this feature will remain disabled", example = "false")
		private Boolean SAMLKeySharingEnabled;

		public Boolean getEnableSysprepDomainJoin() {
			return enableSysprepDomainJoin;
		}

		public void setEnableSysprepDomainJoin(Boolean enableSysprepDomainJoin) {
			this.enableSysprepDomainJoin = enableSysprepDomainJoin;
		}

		public boolean isCloudEntitlementsEnabled() {
			return cloudEntitlementsEnabled;
		}

		public void setCloudEntitlementsEnabled(boolean cloudEntitlementsEnabled) {
			this.cloudEntitlementsEnabled = cloudEntitlementsEnabled;
		}

		public Boolean getSAMLKeySharingEnabled() {
			return SAMLKeySharingEnabled;
		}

		public void setSAMLKeySharingEnabled(Boolean sAMLKeySharingEnabled) {
			SAMLKeySharingEnabled = sAMLKeySharingEnabled;
		}

	}

	@Schema(description = "Information related to General Settings.")
	public static class GeneralSettingsV5 extends GeneralSettingsV4 {

		/**
		 * A Boolean rather than a boolean, so null is possible and distinct from false.
		 */
		@Schema(description = "Flag conveying if client gets the ability to add/edit/display folders", example = "true")
		private Boolean clientFoldersEnabled;

		/**
		 * Counted back from the forced-disconnect timeout. With 30 here and a timeout at 600
		 * minutes, the warning falls at minute 570. An unset value reads as 0.
		 */
		@Schema(description = "The time (in minutes) prior to the forcibly disconnect timeout when a warning message would be shown by the client", example = "30")
		private int disconnectWarningTime;

		@Schema(description = "The warning to be displayed before forcibly disconnect timeout.")
		private String disconnectWarningMessage;

		@Schema(description = "The message to be displayed at the time of forced disconnect.")
		private String disconnectMessage;

		/**
		 * Stored as given, with no length or content check in this class.
		 */
		@Schema(description = "The Error message that needs to be displayed at the client for end users incase resetting password fails because of policy violations", example = "The new password does not meet the password policy requirements.")
		private String passwordPolicyErrorMessage;

		public Boolean getClientFoldersEnabled() {
			return clientFoldersEnabled;
		}

		public void setClientFoldersEnabled(Boolean clientFoldersEnabled) {
			this.clientFoldersEnabled = clientFoldersEnabled;
		}

		public int getDisconnectWarningTime() {
			return disconnectWarningTime;
		}

		public void setDisconnectWarningTime(int disconnectWarningTime) {
			this.disconnectWarningTime = disconnectWarningTime;
		}

		public String getDisconnectWarningMessage() {
			return disconnectWarningMessage;
		}

		public void setDisconnectWarningMessage(String disconnectWarningMessage) {
			this.disconnectWarningMessage = disconnectWarningMessage;
		}

		public String getDisconnectMessage() {
			return disconnectMessage;
		}

		public void setDisconnectMessage(String disconnectMessage) {
			this.disconnectMessage = disconnectMessage;
		}

		public String getPasswordPolicyErrorMessage() {
			return passwordPolicyErrorMessage;
		}

		public void setPasswordPolicyErrorMessage(String passwordPolicyErrorMessage) {
			this.passwordPolicyErrorMessage = passwordPolicyErrorMessage;
		}
	}

	@Schema(description = "Information related to Security Settings.")
	public static class SecuritySettingsV5 extends SecuritySettingsV4 {

		/**
		 * The 128-character maximum is stated only in the schema description, and this class
		 * stores a hint of any length.
		 */
		@Schema(description = "The data recovery password hint. This property has a maximum length of 128 characters.", example = "password hint")
		private String dataRecoveryPasswordHint;

		/**
		 * A primitive boolean, so it reads false whenever not set, matching the default the
		 * description gives.
		 */
		@Schema(description = "Reserved for future use Default value: false", example = "false")
		private boolean noManagedCerts;

		public String getDataRecoveryPasswordHint() {
			return dataRecoveryPasswordHint;
		}

		public void setDataRecoveryPasswordHint(String dataRecoveryPasswordHint) {
			this.dataRecoveryPasswordHint = dataRecoveryPasswordHint;
		}

		public boolean isNoManagedCerts() {
			return noManagedCerts;
		}

		public void setNoManagedCerts(boolean noManagedCerts) {
			this.noManagedCerts = noManagedCerts;
		}
	}
}
