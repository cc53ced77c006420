/*
 * Checks a server's certificate by sending an HTTPS GET to its name and port through the
 * capacity-provider socket factory, and reports the result as CertificateData. A completed request
 * marks the certificate valid. A certificate failure wrapped by an SSLHandshakeException or a
 * TlsFatalAlert is translated by CertificateUtils into returned data rather than thrown, with
 * admin override allowed unless SslUtils reports no managed certificate. Unresolvable hosts and
 * other I/O failures become UnexpectedServerException. A thread-local CertContext is prepared
 * before the request and removed afterwards.
 */
package com.solbevo.vdi.rest.common.helper;

import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.CertificateUtils;
import com.solbevo.vdi.rest.config.model.CertificateData;
import com.solbevo.vdi.rest.config.model.ServerSpec;
import com.solbevo.vdi.rest.config.util.CapacityProviderSSLSocketFactory;
import com.solbevo.vdi.ssl.CertContext;
import com.solbevo.vdi.ssl.InvalidCertificateException;
import com.solbevo.vdi.ssl.MismatchedThumbprintException;
import com.solbevo.vdi.ssl.NoTrustedThumbprintException;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.bouncycastle.tls.TlsFatalAlert;

/**
 * Validate whether server certificate is valid or not and return details.
 */
public class ValidateCertificateHelper {
  private static final Logger LOGGER = Logger.getLogger(ValidateCertificateHelper.class);

  /**
   * Private constructor; the class is used only through its static methods.
   */
  private ValidateCertificateHelper() {
  }

  /**
   * Validate certificate.
   *
   * @param serverSpec {@link ServerSpec}
   * @return {@link CertificateData}
   */
  public static CertificateData validateCertificate(final ServerSpec serverSpec) {
    CertificateData certificateData;
    String serverName = serverSpec.getServerName();
    String url = String.format("https://%s:%d", serverName, serverSpec.getPort());

    // Adds a cert container to the thread-local context only if none is present. The finally block
    // removes the thread-local on every path, including thrown exceptions.
    CertContext cc = CertContext.getThreadLocal();
    if (!cc.hasCertContainer()) {
      cc.setCertContainer(new CertContext.CertContainer());
    }
    HttpGet request = new HttpGet(url);
    // Try-with-resources closes both the client and the response. Only reaching the body matters;
    // the response content is never read.
    try (CloseableHttpClient httpClient = HttpClients.custom()
        .setSSLSocketFactory(CapacityProviderSSLSocketFactory.getInstance())
        .build();
        CloseableHttpResponse response = httpClient.execute(request)) {

      // No exception was thrown, it means certificate is valid.
      certificateData = new CertificateData();
      certificateData.setValid(true);

    } catch (UnknownHostException e) {
      // UnknownHostException and SSLHandshakeException are IOException subclasses, so their
      // catches must come before the general IOException catch, which Java would otherwise reject
      // as unreachable.
      LOGGER.debug("Unable to resolve host {}", serverName, e);
      throw new UnexpectedServerException("config.server_name.unknown.host.error",
          new Object[] {serverName});
    } catch (SSLHandshakeException e) {
      // This is thrown by HTTPS client, for invalid certs.
      Throwable t = e.getCause();
      InvalidCertificateException ice;
      // Only the direct cause is inspected here, unlike the full cause-chain walk used for
      // TlsFatalAlert. Thumbprint exceptions are unwrapped to the InvalidCertificateException they
      // carry.
      if (t instanceof MismatchedThumbprintException) {
        ice = ((MismatchedThumbprintException) t).getCause();
      } else if (t instanceof NoTrustedThumbprintException) {
        ice = ((NoTrustedThumbprintException) t).getCause();
      } else if (t instanceof InvalidCertificateException) {
        ice = (InvalidCertificateException) t;
      } else {
        LOGGER.debug("Error occurred while connecting to {}", serverName, e);
        throw new UnexpectedServerException("config.server_name.connect.unexpected.error",
            new Object[] {serverName});
      }
      certificateData = CertificateUtils.translateCertificateException(ice);
      certificateData.setAllowAdminOverride(!SslUtils.isNoManagedCertificate());
      // Return cert validation failure information instead of any exception.
      return certificateData;
    } catch (TlsFatalAlert e) {
      // TlsFatalAlert is thrown by Bouncy Castle when there is TLS issue.
      certificateData = handleBouncyCastleTlsException(e, serverName);
      certificateData.setAllowAdminOverride(!SslUtils.isNoManagedCertificate());
      return certificateData;
    } catch (IOException e) {
      LOGGER.debug("Unknown error occurred while connecting to {}", serverName, e);
      throw new UnexpectedServerException("config.server_name.connect.unexpected.error",
          new Object[] {serverName});
    } finally {
      // Runs after the return in either certificate catch block, so the thread-local is cleared
      // even when failure data is returned.
      CertContext.removeThreadLocal();
    }

    // Reached only when the request completed, with certificateData marked valid.
    return certificateData;
  }

  /**
   * Searches the cause chain starting from e's cause, not e itself, and stops at the first
   * certificate or thumbprint exception. If none is found, it throws UnexpectedServerException
   * carrying e as its cause.
   */
  private static CertificateData handleBouncyCastleTlsException(final Throwable e,
      final String serverName) {
    InvalidCertificateException invalidCertException = null;
    Throwable cause = e.getCause();

    // Walk the cause chain for the first certificate exception
    while (cause != null) {
      if (cause instanceof InvalidCertificateException) {
        invalidCertException = (InvalidCertificateException) cause;
        break;
      } else if (cause instanceof MismatchedThumbprintException) {
        MismatchedThumbprintException mte = (MismatchedThumbprintException) cause;
        invalidCertException = mte.getCause();
        break;
      } else if (cause instanceof NoTrustedThumbprintException) {
        NoTrustedThumbprintException nte = (NoTrustedThumbprintException) cause;
        invalidCertException = nte.getCause();
        break;
      }
      cause = cause.getCause();
    }

    if (invalidCertException == null) {
      LOGGER.debug("Error occurred while connecting to {}", serverName, e);
      throw new UnexpectedServerException("config.server_name.connect.unexpected.error",
          new Object[] {serverName}, e);
    }

    return CertificateUtils.translateCertificateException(invalidCertException);
  }
}
