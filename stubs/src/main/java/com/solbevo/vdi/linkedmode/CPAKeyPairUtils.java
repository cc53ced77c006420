// Stand-in for the host: publishes this pod's public key to the global partition
// (pae-CPAPublicKey on the pod's entry) once the pod is a federation member.
package com.solbevo.vdi.linkedmode;

import com.solbevo.vdi.linkedmode.data.Pod;
import com.solbevo.vdi.linkedmode.data.TopologyManager;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class CPAKeyPairUtils {

   private static volatile boolean publishing;

   private CPAKeyPairUtils() {
   }

   /** Publishes a new public key of this pod (a fresh pair when rotating). */
   public static synchronized void publishToGlobalLdap(boolean rotate) {
      Pod pod = new TopologyManager().getCurrentPod();
      if (pod == null || publishing && !rotate) {
         return;
      }
      try {
         KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
         generator.initialize(2048);
         String key = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
         DirectoryServer.get().modify("CN=" + pod.getId() + ",OU=Pod,OU=Properties," + DirectoryServer.GLOBAL_BASE_DN,
               new Modification(ModificationType.REPLACE, "pae-CPAPublicKey", key));
         publishing = true;
      } catch (NoSuchAlgorithmException | LDAPException e) {
         throw new IllegalStateException("cannot publish the key of pod " + pod.getId(), e);
      }
   }

   public static synchronized void stopPublishToGlobalLdapThread() {
      publishing = false;
   }
}
