// Stand-in for the host's key vault: one trusted root certificate and its friendly name.
package com.solbevo.vdi.orchestratorj.keyvault;

import java.security.cert.X509Certificate;

public class TrustedRootCertificateInfo {
   private final X509Certificate certificate;
   private final String friendlyName;

   public TrustedRootCertificateInfo(X509Certificate certificate, String friendlyName) {
      this.certificate = certificate;
      this.friendlyName = friendlyName;
   }

   public X509Certificate getCertificate() {
      return certificate;
   }

   public String getFriendlyName() {
      return friendlyName;
   }
}
