// Stand-in for the host's certificate health check: validates a certificate chain (see
// CertificateValidationResults) and notes whether it expires within the warning period.
package com.solbevo.vdi.servercommon.certificate;

import com.solbevo.vdi.orchestratorj.keyvault.CertificateValidationResults;

import java.security.cert.X509Certificate;

public class CertificateHealth {
   private final CertificateValidationResults results;
   private final boolean expiringSoon;
   private final boolean allowSelfSigned;

   /**
    * @param dnsName      name the certificate must carry, null for no name check
    * @param computerName the machine the certificate is checked for
    * @param warnDays     days before expiry from which the certificate counts as expiring soon
    */
   public CertificateHealth(X509Certificate[] chain, String dnsName, String computerName, long warnDays) {
      this(chain, dnsName, computerName, warnDays, false);
   }

   public CertificateHealth(X509Certificate[] chain, String dnsName, String computerName, long warnDays,
         boolean allowSelfSigned) {
      this.allowSelfSigned = allowSelfSigned;
      this.results = CertificateValidationResults.validate(chain, dnsName, allowSelfSigned, null);
      this.expiringSoon = chain[0].getNotAfter().getTime() - System.currentTimeMillis() < warnDays * 24L * 3600 * 1000;
   }

   public CertificateValidationResults getValidationResults() {
      return results;
   }

   public boolean isCertValid() {
      return results.isValid() && (allowSelfSigned || !results.isSelfSigned() || !results.isNoTrust());
   }

   public boolean isExpiringSoon() {
      return expiringSoon;
   }

   /** Space-separated reasons, empty when the certificate is valid. */
   public String getCertInvalidReason() {
      return results.getValidationResult();
   }
}
