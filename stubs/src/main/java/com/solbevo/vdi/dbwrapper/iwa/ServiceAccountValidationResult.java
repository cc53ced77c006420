// Stand-in for the host's database wrapper: the answer to a service account check.
package com.solbevo.vdi.dbwrapper.iwa;

public record ServiceAccountValidationResult(boolean valid, String resolvedName, AccountType accountType,
      String errorMessage) {

   public enum AccountType {
      USER,
      GMSA
   }
}
