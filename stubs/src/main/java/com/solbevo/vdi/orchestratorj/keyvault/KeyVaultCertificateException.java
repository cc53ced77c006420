// Stand-in for the host's key vault: a certificate was refused; carries the check's results.
package com.solbevo.vdi.orchestratorj.keyvault;

public class KeyVaultCertificateException extends KeyVaultException {
   private static final long serialVersionUID = 1L;

   private final transient CertificateValidationResults results;

   public KeyVaultCertificateException(String message, CertificateValidationResults results) {
      super(message);
      this.results = results;
   }

   public CertificateValidationResults getResults() {
      return results;
   }
}
