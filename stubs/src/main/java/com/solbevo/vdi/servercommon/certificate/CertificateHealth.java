// Stand-in for the host's certificate health check: validates a certificate chain (see
// CertificateValidationResults).
package com.solbevo.vdi.servercommon.certificate;

import com.solbevo.vdi.orchestratorj.keyvault.CertificateValidationResults;

import java.security.cert.X509Certificate;

public class CertificateHealth {
   private final CertificateValidationResults results;

   /**
    * @param dnsName      name the certificate must carry, null for no name check
    * @param computerName the machine the certificate is checked for
    */
   public CertificateHealth(X509Certificate[] chain, String dnsName, String computerName, long warnDays) {
      this(chain, dnsName, computerName, warnDays, false);
   }

   public CertificateHealth(X509Certificate[] chain, String dnsName, String computerName, long warnDays,
         boolean allowSelfSigned) {
      this.results = CertificateValidationResults.validate(chain, dnsName, allowSelfSigned, null);
   }

   public CertificateValidationResults getValidationResults() {
      return results;
   }

   public boolean isCertValid() {
      return results.isValid();
   }

   /** Space-separated reasons, empty when the certificate is valid. */
   public String getCertInvalidReason() {
      return results.getValidationResult();
   }
}
