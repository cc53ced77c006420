/*
 * Defines SAML authenticator strings: whether the authenticator is static or dynamic, when
 * certificate SSO is triggered, and how a password is handled in that mode.
 */
package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

/**
 * Constants for SAML Authenticator
 */
public class SAMLAuthenticatorConstants {

    public static class AuthenticatorType {
        public static final String STATIC = "STATIC";

        public static final String DYNAMIC = "DYNAMIC";

    }

    /**
     * true SSO
     */
    public static class CertificateSSOTriggerMode {
        public static final String DISABLED = "DISABLED";

        /**
         * Apart from DISABLED, the modes pair ENABLE or REQUIRE with IF_NO_PASSWORD or ALWAYS,
         * which gives five values in all.
         */
        public static final String ENABLE_IF_NO_PASSWORD = "ENABLE_IF_NO_PASSWORD";

        public static final String REQUIRE_IF_NO_PASSWORD = "REQUIRE_IF_NO_PASSWORD";

        public static final String ENABLE_ALWAYS = "ENABLE_ALWAYS";

        public static final String REQUIRE_ALWAYS = "REQUIRE_ALWAYS";

    }

    /**
     * true SSO password setting mode
     */
    public static class CertificateSSOPasswordMode {
        public static final String REMOVE = "REMOVE";

        public static final String PASSTHRU = "PASSTHRU";

        public static final String ERROR = "ERROR";

    }

}
