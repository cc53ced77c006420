// Stand-in for the host: the certificate manager that secures the traffic between the pods of a
// pod federation. No traffic between pods runs here, so registering it changes nothing.
package com.solbevo.vdi.linkedmode.security;

public class LinkedModeCertificateManager {

   private static final LinkedModeCertificateManager INSTANCE = new LinkedModeCertificateManager();

   public static LinkedModeCertificateManager getInstance() {
      return INSTANCE;
   }

   public static void registerLinkedModeCertificateManager(LinkedModeCertificateManager manager) {
   }
}
