/*
 * Finds where an OpenShift cluster's OAuth server lives by fetching the cluster's OAuth
 * authorization-server metadata document over HTTPS and reading its authorization_endpoint.
 * discoverOauthEndpoint builds the URL, prepares the thread-local CertContext that
 * CapacityProviderSSLSocketFactory uses, performs one GET, and then hands the body to
 * extractAuthorizationEndpoint and the resulting string to parseAuthorizationEndpoint. Every
 * failure, whether HTTP, TLS, DNS, JSON or URI, comes out as an UnexpectedServerException carrying
 * SERVER_NAME, with only unknown hosts getting a distinct message key.
 */
package com.solbevo.vdi.rest.external.helper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solbevo.vdi.commonutils.Thumbprint;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.CertificateData;
import com.solbevo.vdi.rest.config.util.CapacityProviderSSLSocketFactory;
import com.solbevo.vdi.ssl.CertContext;

import java.io.IOException;
import java.net.URI;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Discovers the OpenShift OAuth endpoint from the descriptor endpoint.
 */
public final class OpenShiftOAuthDiscoveryHelper {

  private static final Logger log = Logger.getLogger(OpenShiftOAuthDiscoveryHelper.class);
  /**
   * One shared mapper serves every call; it is only used for readTree, which Jackson allows from
   * many threads at once.
   */
  private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

  /**
   * Path appended directly after host and port, so it must keep its leading slash.
   */
  static final String WELL_KNOWN_OAUTH_AUTHORIZATION_SERVER = "/.well-known/oauth-authorization-server";

  private static final String SERVER_NAME = "server_name";

  private OpenShiftOAuthDiscoveryHelper() {
  }

  /**
   * Represents discovered OAuth server endpoint information.
   *
   * @param host OAuth server host.
   * @param port OAuth server port.
   */
  public record OauthEndpoint(String host, int port) {
  }

  /**
   * Discovers the OAuth endpoint from the Kubernetes descriptor endpoint.
   *
   * @param descriptorConnectEndpoint Hostname used to reach the Kubernetes descriptor endpoint.
   * @param descriptorEndpointPort Port used to reach the Kubernetes descriptor endpoint.
   * @param apiCertData Optional certificate override returned by the API
   * @return Discovered OAuth endpoint host and port.
   */
  public static OauthEndpoint discoverOauthEndpoint(String descriptorConnectEndpoint,
      int descriptorEndpointPort, CertificateData apiCertData) {
    // The "#" pattern prints the port without grouping separators; with plain {1}, port 6443 would
    // render as "6,443" and break the URL.
    String wellKnownUrl = MessageFormat.format("https://{0}:{1,number,#}{2}",
        descriptorConnectEndpoint, descriptorEndpointPort, WELL_KNOWN_OAUTH_AUTHORIZATION_SERVER);

    log.debug("Discovering OpenShift OAuth endpoint from {}", wellKnownUrl);

    HttpGet request = new HttpGet(wellKnownUrl);

    try {
      // The socket factory reads its trust settings from this thread-local context, so it has to
      // be populated before the client below opens a connection.
      CertContext certContext = CertContext.getThreadLocal();

      if (!certContext.hasCertContainer()) {
        certContext.setCertContainer(new CertContext.CertContainer());
      }

      // An override is installed only when certificate data is supplied and its isValid() returns
      // false; otherwise the context keeps whatever trust setup it already has.
      if (apiCertData != null && !apiCertData.isValid()) {
        String certificate = apiCertData.getCertificate();
        if (certificate == null || certificate.isBlank()) {
          throw new UnexpectedServerException(
              "config.capacity-provider.server_name.connect.unexpected.error", SERVER_NAME);
        }

        // A missing or blank encoding defaults to the DER_BASE64_PEM algorithm name, because
        // valueOf in overrideSslCertThumbprint needs an exact enum constant name.
        String encoding = apiCertData.getCertificateEncoding();
        if (encoding == null || encoding.isBlank()) {
          encoding = Thumbprint.Algorithm.DER_BASE64_PEM.name();
        }

        overrideSslCertThumbprint(certContext, certificate, encoding);
      }

      try (CloseableHttpClient httpClient = HttpClients.custom()
          .setSSLSocketFactory(CapacityProviderSSLSocketFactory.getInstance()).build();
          CloseableHttpResponse response = httpClient.execute(request)) {
        int status = response.getStatusLine().getStatusCode();
        // Only 2xx answers with a body are accepted: 200 or 204-with-entity pass, while 199, 301
        // or 404 are rejected.
        if (status < HttpStatus.SC_OK || status >= HttpStatus.SC_MULTIPLE_CHOICES
            || response.getEntity() == null) {
          log.debug("OAuth well-known discovery failed for {} with HTTP {}", wellKnownUrl, status);
          throw new UnexpectedServerException(
              "config.capacity-provider.server_name.connect.unexpected.error", SERVER_NAME);
        }

        String body = EntityUtils.toString(response.getEntity());
        String authorizationEndpoint = extractAuthorizationEndpoint(body);
        OauthEndpoint discoveredEndpoint = parseAuthorizationEndpoint(authorizationEndpoint);
        log.debug("Discovered OpenShift OAuth endpoint {}:{} from {}", discoveredEndpoint.host(),
            discoveredEndpoint.port(), wellKnownUrl);
        return discoveredEndpoint;
      }
    } catch (UnexpectedServerException e) {
      // Rethrows the already-mapped error as it is, so its message key is not replaced by the
      // generic ones below.
      throw e;
    } catch (UnknownHostException e) {
      // UnknownHostException and SSLHandshakeException are both IOExceptions, so they must be
      // caught before the IOException clause to get their own handling.
      log.debug("Unable to resolve host while discovering OAuth from {}", wellKnownUrl, e);
      throw new UnexpectedServerException(
          "config.capacity-provider.server_name.unknown.host.error", SERVER_NAME);
    } catch (SSLHandshakeException e) {
      log.debug("TLS error while discovering OAuth from {}", wellKnownUrl, e);
      throw new UnexpectedServerException(
          "config.capacity-provider.server_name.connect.unexpected.error", SERVER_NAME);
    } catch (IOException e) {
      log.debug("Error while discovering OAuth from {}", wellKnownUrl, e);
      throw new UnexpectedServerException(
          "config.capacity-provider.server_name.connect.unexpected.error", SERVER_NAME);
    } finally {
      // Drops the calling thread's CertContext on every exit path, including one that existed
      // before this call, so the container and thumbprint override set here never carry over to
      // later work on the same thread.
      CertContext.removeThreadLocal();
    }
  }

  /**
   * Sets a certificate Thumbprint Override with the given thumbprint and algorithm in the
   * certContext
   *
   * @param certContext the CertContext object.
   * @param thumbprint certificate Thumbprint to use.
   * @param algorithm the algorithm of the thumbprint.
   */
  private static void overrideSslCertThumbprint(CertContext certContext, String thumbprint,
      String algorithm) {
    // The certificate string from the API data is used as the thumbprint value, interpreted with
    // the given algorithm.
    Thumbprint tpOverride = new Thumbprint(Thumbprint.Algorithm.valueOf(algorithm), thumbprint);
    certContext.setThumbprintOverride(tpOverride);
  }

  /**
   * Malformed JSON makes readTree throw IOException, which the caller turns into the generic
   * connect error.
   */
  static String extractAuthorizationEndpoint(String jsonBody) throws IOException {
    JsonNode root = OBJECT_MAPPER.readTree(jsonBody);
    // Rejects a missing key, a non-string value (a number or object) and a blank string alike.
    JsonNode authorizationEndpoint = root.get("authorization_endpoint");
    if (authorizationEndpoint == null || !authorizationEndpoint.isTextual()
        || authorizationEndpoint.asText().isBlank()) {
      throw new UnexpectedServerException(
          "config.capacity-provider.server_name.connect.unexpected.error", SERVER_NAME);
    }
    return authorizationEndpoint.asText();
  }

  static OauthEndpoint parseAuthorizationEndpoint(String authorizationEndpoint) {
    URI endpoint;
    try {
      // URI.create throws IllegalArgumentException for syntactically invalid strings, which is
      // mapped to the same connect error.
      endpoint = URI.create(authorizationEndpoint);
    } catch (IllegalArgumentException e) {
      throw new UnexpectedServerException(
          "config.capacity-provider.server_name.connect.unexpected.error", SERVER_NAME);
    }

    // Only https endpoints with a host are accepted; an http endpoint or a relative path such as
    // "/oauth/authorize" is rejected.
    if (!"https".equalsIgnoreCase(endpoint.getScheme()) || endpoint.getHost() == null
        || endpoint.getHost().isBlank()) {
      throw new UnexpectedServerException(
          "config.capacity-provider.server_name.connect.unexpected.error", SERVER_NAME);
    }

    int port = endpoint.getPort();
    // getPort returns -1 when the URI has no port, so an https endpoint without a port becomes
    // 443, while an explicit 6443 is kept as 6443.
    if (port < 0) {
      port = 443;
    } else if (port == 0 || port > 65535) {
      throw new UnexpectedServerException(
          "config.capacity-provider.server_name.connect.unexpected.error", SERVER_NAME);
    }

    return new OauthEndpoint(endpoint.getHost(), port);
  }
}
