/*
 * Defines the RADIUS authentication type strings: PAP, CHAP and the two MSCHAP versions, each
 * value equal to its constant name.
 */
package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

public class RADIUSAuthenticatorConstants {

	/**
	 * Type of Authentication 
	 */
	public static class AuthenticationType {
		public static final String PAP = "PAP";

		public static final String CHAP = "CHAP";

		public static final String MSCHAP1 = "MSCHAP1";

		public static final String MSCHAP2 = "MSCHAP2";

		public AuthenticationType() {
		}

	}

}
