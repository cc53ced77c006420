/*
 * Checks the two URLs of a SAML authenticator configuration and turns each rejection into a
 * BadPayloadException carrying a message key. The metadata URL must parse and use https. The admin
 * URL is optional, but when it is not blank it must parse and use http or https.
 */
package com.solbevo.vdi.rest.config.util;

import com.solbevo.vdi.commonutils.NetworkAddressUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class SAMLAuthenticatorUtil {

    /**
     * Throwing here means the class cannot be instantiated, even by reflection, so only its static
     * method is usable.
     */
    private SAMLAuthenticatorUtil() {
        throw new IllegalStateException("SAML Authenticator Util class");
    }

    public static void validateSAMLUrls(final String metadataUrl, final String adminUrl) {
        try {
            // Check metadataUrl is parse-able and HTTPS
            URI metadataURI = NetworkAddressUtil.getURIWithScheme(metadataUrl);
            if (!"https".equalsIgnoreCase(metadataURI.getScheme())) {
                throw new BadPayloadException("config.saml-authenticator.metadata_url.non.https.error", null);
            }
        } catch (URISyntaxException use) {
            // A URL that fails to parse gets its own message key, separate from the wrong-scheme
            // key.
            throw new BadPayloadException("config.saml-authenticator.metadata_url.invalid.error", null);
        }

        // Validate admin URL if it has been populated
        if (!RestStringUtils.isBlank(adminUrl)) {
            try {
                URI adminURI = NetworkAddressUtil.getURIWithScheme(adminUrl);
                if (!"http".equalsIgnoreCase(adminURI.getScheme())
                        && !"https".equalsIgnoreCase(adminURI.getScheme())) {
                    throw new BadPayloadException("config.saml-authenticator.admin_url.non.http.https.error", null);
                }
            } catch (URISyntaxException use) {
                throw new BadPayloadException("config.saml-authenticator.admin_url.invalid.error", null);
            }
        }
    }
}
