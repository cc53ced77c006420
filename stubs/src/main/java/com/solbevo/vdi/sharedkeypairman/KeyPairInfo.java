// Stand-in for the host's shared key pair manager: one key pair of a key pair service.
package com.solbevo.vdi.sharedkeypairman;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

public class KeyPairInfo {
   private final String id;
   private final KeyPair keyPair;

   public KeyPairInfo(String id, KeyPair keyPair) {
      this.id = id;
      this.keyPair = keyPair;
   }

   public String getId() {
      return id;
   }

   public PublicKey getPublicKey() {
      return keyPair.getPublic();
   }

   public PrivateKey getPrivateKey() {
      return keyPair.getPrivate();
   }
}
