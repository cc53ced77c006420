// Stand-in for the host: the result of checking an application on a server.
package com.solbevo.vdi.sessionclientapi;

public class ApplicationDiscovery  {
   public static class VerificationResult {
      private final Boolean installed;

      public VerificationResult(Boolean installed) {
         this.installed = installed;
      }

      public Boolean getInstalled() {
         return installed;
      }
   }
}
