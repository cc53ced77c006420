/*
 * Describes the seventh settings revision, which replaces the feature and security sections with
 * types carrying access-restriction switches. The outer class hides the inherited featureSettings
 * and securitySettings fields and overrides both getters with narrower return types. It also adds
 * setters for the new types that overload the SettingsInfoV6 ones. FeatureSettingsV3 adds
 * path-based pool access enforcement. SecuritySettingsV6 adds strong-authentication enforcement
 * together with the set of authentication types treated as strong.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Information related to Settings.")
public class SettingsInfoV7 extends SettingsInfoV6 {

	@Schema(description = "Settings related to specific features.")
	private FeatureSettingsV3 featureSettings;

	@Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, message security mode is enabled and SSO is used for local resource operations.")
	private SecuritySettingsV6 securitySettings;

	@Override
	public FeatureSettingsV3 getFeatureSettings() {
		return featureSettings;
	}

	/**
	 * Only this overload fills the field read by getFeatureSettings, because
	 * SettingsInfoV6.setFeatureSettings writes a different field.
	 */
	public void setFeatureSettings(FeatureSettingsV3 featureSettings) {
		this.featureSettings = featureSettings;
	}

	@Override
	public SecuritySettingsV6 getSecuritySettings() {
		return securitySettings;
	}

	/**
	 * Only this overload fills the field read by getSecuritySettings here.
	 */
	public void setSecuritySettings(SecuritySettingsV6 securitySettings) {
		this.securitySettings = securitySettings;
	}

	@Schema(description = "Information related to Feature Settings.")
	public static class FeatureSettingsV3 extends FeatureSettingsV2 {

		/**
		 * A primitive boolean, so path enforcement is off whenever the value is not set.
		 */
		@Schema(description = "Indicates whether access restriction to pool based on path should be enforced.")
		private boolean enforceAccessPathRestriction;

		public boolean isEnforceAccessPathRestriction() {
			return enforceAccessPathRestriction;
		}

		public void setEnforceAccessPathRestriction(boolean enforceAccessPathRestriction) {
			this.enforceAccessPathRestriction = enforceAccessPathRestriction;
		}
	}

	@Schema(description = "Information related to Security Settings.")
	public static class SecuritySettingsV6 extends SecuritySettingsV5 {

		/**
		 * Also a primitive, so strong-auth enforcement reads false when unset, even if
		 * strongAuthTypes is filled.
		 */
		@Schema(description = "Indicates whether access restriction to pool based on auth strength should be enforced.")
		private boolean enforceStrongAuth;

		/**
		 * With NON_NULL, Jackson omits this property from output while the set is null, but still
		 * writes an empty set as an empty array.
		 */
		@JsonInclude(value = JsonInclude.Include.NON_NULL)
		@Schema(description = "Indicates the set of end user authentication types considered strong.")
		private Set<SettingsEnums.AuthType> strongAuthTypes;

		public boolean isEnforceStrongAuth() {
			return enforceStrongAuth;
		}

		public void setEnforceStrongAuth(boolean enforceStrongAuth) {
			this.enforceStrongAuth = enforceStrongAuth;
		}

		public Set<SettingsEnums.AuthType> getStrongAuthTypes() {
			return strongAuthTypes;
		}

		public void setStrongAuthTypes(Set<SettingsEnums.AuthType> strongAuthTypes) {
			this.strongAuthTypes = strongAuthTypes;
		}
	}

}
