/*
 * Holds the auth module's message keys as public string constants. The attr.auth.* keys name
 * request attributes that failed a blank or empty check, and the auth.* keys name error messages.
 * The class cannot be instantiated, so callers only read the fields. Each field is a compile-time
 * constant that Java inlines into every class using it, so a changed value takes effect there only
 * after those classes are recompiled.
 */
package com.solbevo.vdi.rest.auth.util;

/**
 * The util class contains the message keys for all i18n resource entries
 * related to the auth module.
 */
public final class AuthErrorKeys {

    //Below keys are attributes
    public static final String ATTR_ACCESS_TOKEN_BLANK = "attr.auth.access_token.blank";
    public static final String ATTR_REFRESH_TOKEN_BLANK = "attr.auth.refresh_token.blank";
    public static final String ATTR_USERNAME_BLANK = "attr.auth.username.blank";
    public static final String ATTR_PASSWORD_EMPTY = "attr.auth.password.empty";
    public static final String ATTR_DOMAIN_BLANK = "attr.auth.domain.blank";
    public static final String ATTR_PUBLIC_KEY_EMPTY = "attr.auth.public_key.empty";
    public static final String ATTR_NONCE_EMPTY = "attr.auth.nonce.empty";
    public static final String ATTR_IDENTIFIER_EMPTY = "attr.auth.identifier.empty";
    public static final String ATTR_ENCRYPTION_SCHEMES_EMPTY = "attr.auth.encryption_schemes.empty";

    //Below keys are error messages

    public static final String USER_CREDENTIAL_INVALID_ERROR = "auth.user.credential.invalid.error";
    /**
     * Error keys start with auth. and end with .error. The string value, not the field name, is
     * what names the resource entry.
     */
    public static final String AUTHENTICATION_CLAIMS_NULL_ERROR = "auth.authentication.claims.null.error";
    public static final String USER_SESSION_IDENTIFIER_NULL_ERROR = "auth.user.session.identifier.null.error";
    public static final String ACCESS_TOKEN_NULL_ERROR = "auth.access_token.null.error";
    public static final String REFRESH_TOKEN_NULL_ERROR = "auth.refresh_token.null.error";
    public static final String TOKEN_TYPE_INVALID_ERROR = "auth.token_type.invalid.error";
    public static final String USER_SESSION_INFO_NULL_ERROR = "auth.user.session.info.null.error";
    public static final String TOKEN_INVALID_ERROR = "auth.token.invalid.error";
    public static final String JWT_TOKEN_EXPIRED_ERROR = "auth.jwt.token.expired.error";
    public static final String TOKEN_INFO_NULL_ERROR = "auth.token.info.null.error";
    public static final String TOKEN_GENERATION_ERROR = "auth.token.generation.error";
    /**
     * The value adds read.unexpected, which the field name leaves out, so search by value when
     * matching a resource entry.
     */
    public static final String UPDATED_PRIVILEGES_ERROR = "auth.updated.privileges.read.unexpected.error";
    public static final String USER_CONTEXT_ONEWAY_ADMIN_ERROR = "auth.user.context.oneway.admin.read.error";
    public static final String UNAUTHORIZED_ERROR = "auth.unauthorized.error";
    /**
     * Unlike the field name, the value carries no dh and reads auth.public_key.invalid.error.
     */
    public static final String INVALID_DH_PUBLIC_KEY = "auth.public_key.invalid.error";
    public static final String KEY_AGREEMENT_UNEXPECTED_ERROR = "auth.key.agreement.unexpected.error";
    public static final String CLIENT_REFERENCE_ID_FIND_ERROR = "auth.client_reference_id.find.error";
    public static final String BOTH_DH_AND_ECDH_SET_ERROR = "auth.key.agreement.dh.ecdh.set.error";
    public static final String SMART_CARD_INVALID_ERROR = "auth.smart.card.invalid.error";
    /**
     * The field name lacks the _ERROR suffix, yet the value still ends with .error like the other
     * error keys.
     */
    public static final String SMART_CARD_NOT_NEEDED = "auth.smart.card.not_needed.error";
    public static final String SMART_CARD_DISABLED_ERROR = "auth.smart.card.disabled.error";
    public static final String SMART_CARD_REQUIRED_ERROR = "auth.smart.card.required.error";
    public static final String KEY_AGREEMENT_REQUIRED_ERROR = "auth.key.agreement.required.error";
    public static final String REFRESH_TOKEN_EXPIRY_ERROR = "auth.refresh_token.expiry.error";
    public static final String AUTH_SAML_ARTIFACT_INVALID_OR_EXPIRED_ERROR = "auth.saml.artifact.invalid.or.expired.error";
    public static final String AUTH_SAML_ARTIFACT_AUTHENTICATION_ERROR = "auth.saml.artifact.authentication.error";

    /**
     * Though listed after the error keys, this constant and the next use the attr.auth. prefix of
     * the attribute keys.
     */
    public static final String ATTR_SAML_ARTIFACT_BLANK = "attr.auth.saml_artifact.blank";
    public static final String ATTR_BROWSER_ID_BLANK = "attr.auth.browser_id.blank";

    /**
     * The private constructor to prevent instantiation.
     */
    private AuthErrorKeys() {
        // Throwing here also stops creation through reflection, which can still call a private
        // constructor.
        throw new IllegalStateException("AuthErrorKeys is a Constants class");
    }

}
