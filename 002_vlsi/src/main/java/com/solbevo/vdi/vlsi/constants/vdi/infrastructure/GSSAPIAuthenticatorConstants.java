/*
 * Defines the three True SSO trigger modes for the GSSAPI authenticator as upper-case String
 * constants.
 */
package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

public class GSSAPIAuthenticatorConstants {

	/**
	 * True SSO
	 */
	public static class TrueSSOTriggerMode {
		public static final String DISABLED = "DISABLED";

		public static final String OPTIONAL = "OPTIONAL";

		public static final String ENABLED = "ENABLED";

		public TrueSSOTriggerMode() {
		}

	}

}
