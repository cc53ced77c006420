// Stand-in for the host's shared key pair manager: the RSA key pair of one named service,
// made on first use.
package com.solbevo.vdi.sharedkeypairman;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class KeyPairService<L extends KeyPairLdapHandler, K extends KeyPairKeyVaultHandler> {
   private volatile KeyPairInfo active;

   public synchronized KeyPairInfo getActiveKeyPairInfo() {
      if (active == null) {
         try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            active = new KeyPairInfo(UUID.randomUUID().toString(), g.generateKeyPair());
         } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
         }
      }
      return active;
   }

   public KeyPairInfo getKeyPairInfo(String id) {
      KeyPairInfo kp = active;
      return kp != null && kp.getId().equals(id) ? kp : null;
   }
}
