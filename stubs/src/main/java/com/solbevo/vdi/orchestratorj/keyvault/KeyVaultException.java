// Stand-in for the host's key vault (its certificate stores): a key vault operation failed.
package com.solbevo.vdi.orchestratorj.keyvault;

public class KeyVaultException extends Exception {
   private static final long serialVersionUID = 1L;

   public KeyVaultException(String message) {
      super(message);
   }

   public KeyVaultException(String message, Throwable cause) {
      super(message, cause);
   }
}
