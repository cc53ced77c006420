package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * Enum groups shared by the create, update and info models. Constants are exposed through the API
 * by name, so renaming one changes the wire format.
 */
public interface SAMLAuthenticatorEnums {
    /**
     * Denotes different modes of True sso during SAML authentication.
     */
    enum SAMLTrueSSOTriggerMode {
        /**
         * True SSO is disabled. This is the default mode if no trigger mode is set.
         */
        @ApiEnum("Do not use True SSO.")
        DISABLED,

        /**
         * True SSO is not triggered if a password is present, but is triggered if no password is present.
         */
        @ApiEnum("If no password is supplied, " + "use a valid (domain matching) connector if it exists.")
        ENABLE_IF_NO_PASSWORD,

        /**
         * True SSO is required if no password is present.
         */
        @ApiEnum("If no password is supplied, " + "use and require a valid (domain matching) connector.")
        REQUIRE_IF_NO_PASSWORD,

        /**
         * True SSO is triggered if there is a valid connector for the domain.
         */
        @ApiEnum("Regardless of a password, " + "use a valid (domain matching) connector if it exists.")
        ENABLE_ALWAYS,

        /**
         * True SSO is always required, regardless of a password.
         */
        @ApiEnum("Regardless of a password, " + "use and require a valid (domain matching) connector.")
        REQUIRE_ALWAYS
    }

    /**
     * When user password is present in the SAML assertion, this mode determines how it will be treated.
     * This is only used when True SSO is triggered.
     */
    enum SAMLPasswordMode {
        /**
         * In this mode password is removed.
         */
        @ApiEnum("Remove any passwords.")
        REMOVE,

        /**
         * In this mode password is passed through.
         */
        @ApiEnum("Pass through any passwords.")
        PASSTHRU,

        /**
         * In this mode if password is present, error is returned.
         */
        @ApiEnum("Error if there is a password.")
        ERROR
    }

    /**
     * Denotes different types of SAML authenticators.
     */
    enum SAMLAuthenticatorType {

        /**
         * A static SAML authenticator which contains SAML metadata.
         */
        @ApiEnum("Static SAML Authenticator, which contains SAML metadata.")
        STATIC,
        /**
         * A dynamic SAML authenticator which fetches SAML metadata dynamically using a provided url.
         */
        @ApiEnum("Dynamic SAML Authenticator fetches metadata dynamically using a provided URL.")
        DYNAMIC,

    }

}
