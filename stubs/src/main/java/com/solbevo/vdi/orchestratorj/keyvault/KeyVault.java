// Stand-in for the host's key vault: the certificate stores of this machine (see NativeKeyVault).
package com.solbevo.vdi.orchestratorj.keyvault;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public abstract class KeyVault {

   public enum CertificateFileFormat {
      pem,
      pfx
   }

   /** One stored certificate chain, with its private key when the vault holds one. */
   public static class Entry {
      private final X509Certificate[] chain;
      private final PrivateKey privateKey;
      private volatile String friendlyName;
      private volatile boolean archived;

      public Entry(X509Certificate[] chain, PrivateKey privateKey, String friendlyName) {
         this.chain = chain;
         this.privateKey = privateKey;
         this.friendlyName = friendlyName;
      }

      public X509Certificate getCertificate() {
         return chain[0];
      }

      public X509Certificate[] getChain() {
         return chain.clone();
      }

      public PrivateKey getPrivateKey() {
         return privateKey;
      }

      public String getFriendlyName() {
         return friendlyName;
      }

      public void setFriendlyName(String friendlyName) {
         this.friendlyName = friendlyName;
      }

      /** An archived certificate is kept in its store but no longer offered for use. */
      public boolean isArchived() {
         return archived;
      }

      public void setArchived(boolean archived) {
         this.archived = archived;
      }
   }
}
