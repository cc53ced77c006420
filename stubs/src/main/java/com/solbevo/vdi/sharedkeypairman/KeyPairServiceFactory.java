// Stand-in for the host's shared key pair manager: one key pair service per service name.
package com.solbevo.vdi.sharedkeypairman;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KeyPairServiceFactory {
   private static final Map<String, KeyPairService<KeyPairLdapHandler, KeyPairKeyVaultHandler>> SERVICES =
         new ConcurrentHashMap<>();

   private KeyPairServiceFactory() {
   }

   public static KeyPairService<KeyPairLdapHandler, KeyPairKeyVaultHandler> getKeyPairService(String name) {
      return SERVICES.computeIfAbsent(name, n -> new KeyPairService<>());
   }
}
