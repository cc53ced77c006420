/*
 * Checks the certificates of two HTTPS endpoints through an AuthBasedCapacityProviderHandler, the
 * authentication endpoint first and then the management API endpoint. parseEndpoint turns each
 * endpoint string into a host and port. A blank, malformed, non-HTTPS, hostless or out-of-range
 * endpoint becomes a BadPayloadException naming the offending parameter.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.commonutils.NetworkAddressUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.CertificateData;

import java.net.URI;
import java.net.URISyntaxException;

public final class GdcCertificateValidationHelper {

    private GdcCertificateValidationHelper() {
    }

    /**
     * The authentication certificate must pass isValid, or a BadPayloadException is thrown before
     * the management endpoint is parsed or contacted. The management result is returned as is,
     * valid or not, for the caller to judge. The authentication endpoint gets no fallback port, so
     * without an explicit port it uses 443.
     */
    public static CertificateData validateCertificates(
            AuthBasedCapacityProviderHandler<?> authBasedCapacityProviderHandler,
            String managementApiEndpoint,
            Integer managementApiPort,
            String authenticationEndpoint) {
        GdcEndpoint authentication = parseEndpoint(authenticationEndpoint, null, "auth_server_name");
        CertificateData authenticationEndpointCertificate =
                authBasedCapacityProviderHandler.validateCertificate(authentication.host(), authentication.port());
        if (!authenticationEndpointCertificate.isValid()) {
            throw new BadPayloadException("config.capacity-provider.cert.not.ca.signed.error", null);
        }
        GdcEndpoint management = parseEndpoint(managementApiEndpoint, managementApiPort, "server_name");
        return authBasedCapacityProviderHandler.validateCertificate(management.host(), management.port());
    }

    private record GdcEndpoint(String host, int port) {
    }

    /**
     * An explicit port in the URI always wins; otherwise fallbackPort is used, or 443 when that is
     * null. Example: a management endpoint written with port 8443 uses 8443 even if
     * managementApiPort is 9443, and one written without a port uses 9443.
     */
    private static GdcEndpoint parseEndpoint(String endpoint, Integer fallbackPort, String parameterName) {
        if (RestStringUtils.isBlank(endpoint)) {
            throw new BadPayloadException("config.capacity-provider.server_name.blank.error", new Object[]{parameterName});
        }

        URI uri = getUri(endpoint, parameterName);

        if (!"https".equalsIgnoreCase(uri.getScheme()) || RestStringUtils.isBlank(uri.getHost())) {
            throw invalidEndpoint(parameterName, null);
        }

        int port = uri.getPort();
        // URI.getPort returns -1 when the endpoint names no port.
        if (port < 0) {
            port = (fallbackPort == null) ? 443 : fallbackPort;
        }

        if (!NetworkAddressUtil.checkPortRange(port, false)) {
            throw invalidEndpoint(parameterName, null);
        }

        return new GdcEndpoint(uri.getHost(), port);
    }

    private static URI getUri(String endpoint, String parameterName) {
        URI uri;
        try {
            uri = NetworkAddressUtil.getURIWithOptionalScheme(endpoint.trim(), "https");
        } catch (URISyntaxException e) {
            throw invalidEndpoint(parameterName, e);
        }
        return uri;
    }

    /**
     * Returns the exception instead of throwing it, so call sites write throw invalidEndpoint(...)
     * and the compiler sees that path end.
     */
    private static BadPayloadException invalidEndpoint(String parameterName, Throwable cause) {
        return new BadPayloadException(
                "config.capacity-provider.server_name.connect.unexpected.error",
                new Object[]{parameterName},
                cause);
    }

}
