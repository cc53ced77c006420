// Stand-in for the host: the certificate manager that secures the traffic between the pods of a
// pod federation; registering it makes it the one in use.
package com.solbevo.vdi.linkedmode.security;

public class LinkedModeCertificateManager {

   private static final LinkedModeCertificateManager INSTANCE = new LinkedModeCertificateManager();
   private static volatile LinkedModeCertificateManager registered;

   public static LinkedModeCertificateManager getInstance() {
      return INSTANCE;
   }

   public static void registerLinkedModeCertificateManager(LinkedModeCertificateManager manager) {
      registered = manager;
   }

   public static LinkedModeCertificateManager getRegistered() {
      return registered;
   }
}
