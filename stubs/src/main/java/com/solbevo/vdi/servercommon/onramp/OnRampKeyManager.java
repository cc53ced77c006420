// Stand-in for the host's on-ramp key manager: keeps this server's on-ramp RSA key pair in
// memory and describes its public key (id, PEM public key, metadata).
package com.solbevo.vdi.servercommon.onramp;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class OnRampKeyManager {

   private static KeyPair keyPair;
   private static String keyId;
   private static Instant created;

   private OnRampKeyManager() {
   }

   /** Makes the key pair unless one exists. */
   public static synchronized void initOnRampKeyPair() throws MessageHandlerException {
      if (keyPair == null) {
         rotateOnRampKeyPair();
      }
   }

   public static synchronized void rotateOnRampKeyPair() throws MessageHandlerException {
      try {
         KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
         g.initialize(2048);
         keyPair = g.generateKeyPair();
         keyId = UUID.randomUUID().toString();
         created = Instant.now();
      } catch (NoSuchAlgorithmException e) {
         throw new MessageHandlerException("Cannot make the on-ramp key pair", e);
      }
   }

   /** Keys "id", "publicKey" and "metadata"; empty when no key pair was made. */
   public static synchronized Map<String, String> getPublicKeyInfoMap() {
      Map<String, String> info = new HashMap<>();
      if (keyPair != null) {
         info.put("id", keyId);
         info.put("publicKey", "-----BEGIN PUBLIC KEY-----\n"
               + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(keyPair.getPublic().getEncoded())
               + "\n-----END PUBLIC KEY-----");
         info.put("metadata", "{\"algorithm\":\"RSA\",\"keySize\":2048,\"created\":\"" + created + "\"}");
      }
      return info;
   }
}
