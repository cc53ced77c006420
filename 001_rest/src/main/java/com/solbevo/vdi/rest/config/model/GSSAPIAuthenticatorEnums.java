package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * DTO enums related to GSSAPI Authenticator.
 */
public interface GSSAPIAuthenticatorEnums {

	/**
	 * Enum representing trigger mode specification on sessions using this authenticator.
	 */
	enum TrueSSOTriggerMode {
		/**
		 * Constant order matches the increasing degree of True SSO use; code comparing ordinals
		 * depends on it.
		 */
		@ApiEnum("Do not use True SSO.")
		DISABLED,
		@ApiEnum("If no SSO credentials are provided then use True SSO otherwise use the supplied SSO credentials.")
		OPTIONAL,
		@ApiEnum("Always use True SSO even if client supplied SSO credentials.")
		ENABLED
	}

}
