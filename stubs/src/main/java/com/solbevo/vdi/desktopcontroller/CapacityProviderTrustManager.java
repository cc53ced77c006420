// Stand-in for the host: the trust manager for a capacity provider's TLS certificate. With an
// override it trusts exactly that certificate (given as PEM, DER_BASE64_PEM) or that thumbprint;
// without one it trusts nothing.
package com.solbevo.vdi.desktopcontroller;

import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.commonutils.Thumbprint;

import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;

import javax.net.ssl.X509TrustManager;

public class CapacityProviderTrustManager implements X509TrustManager {

   private volatile Thumbprint thumbprintOverride;

   public void setThumbprintOverride(Thumbprint thumbprint) {
      this.thumbprintOverride = thumbprint;
   }

   @Override
   public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      throw new CertificateException("client certificates are not accepted");
   }

   @Override
   public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      Thumbprint expected = thumbprintOverride;
      // A null or empty chain gives CertificateException in this stub, unlike the X509TrustManager
      // contract, which calls for IllegalArgumentException.
      if (expected == null || chain == null || chain.length == 0) {
         throw new CertificateException("no trusted certificate for the capacity provider");
      }
      if (expected.getAlgorithm() == Thumbprint.Algorithm.DER_BASE64_PEM) {
         X509Certificate trusted = (X509Certificate) CertificateFactory.getInstance("X.509")
               .generateCertificate(new ByteArrayInputStream(expected.getThumbprint().getBytes(StandardCharsets.UTF_8)));
         if (!trusted.equals(chain[0])) {
            throw new CertificateException("the capacity provider's certificate is not the trusted one");
         }
         return;
      }
      String actual = SslUtils.generateThumbprint(chain[0], expected.getAlgorithm(), "").getThumbprint();
      if (!actual.equalsIgnoreCase(expected.getThumbprint().replace(":", ""))) {
         throw new CertificateException("the capacity provider's thumbprint does not match");
      }
   }

   @Override
   public X509Certificate[] getAcceptedIssuers() {
      return new X509Certificate[0];
   }
}
