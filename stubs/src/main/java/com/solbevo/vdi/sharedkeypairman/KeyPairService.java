// Stand-in for the host's shared key pair manager: the RSA key pairs of one named service;
// the first is made on first use and stays active until rotated.
package com.solbevo.vdi.sharedkeypairman;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class KeyPairService<L extends KeyPairLdapHandler, K extends KeyPairKeyVaultHandler> {
   private final String name;
   private final Map<String, KeyPairInfo> keyPairs = new ConcurrentHashMap<>();
   private volatile KeyPairInfo active;

   public KeyPairService(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public synchronized KeyPairInfo getActiveKeyPairInfo() {
      if (active == null) {
         rotate();
      }
      return active;
   }

   public KeyPairInfo getKeyPairInfo(String id) {
      return keyPairs.get(id);
   }

   public synchronized KeyPairInfo rotate() {
      try {
         KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
         g.initialize(2048);
         active = new KeyPairInfo(UUID.randomUUID().toString(), g.generateKeyPair());
         keyPairs.put(active.getId(), active);
         return active;
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }
}
