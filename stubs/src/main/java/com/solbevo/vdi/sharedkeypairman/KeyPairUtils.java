// Stand-in for the host's shared key pair manager: decrypts a password sent encrypted to this
// cluster. The password is AES-GCM encrypted (base64 of 12-byte IV + ciphertext) under an AES
// key that is RSA-OAEP (SHA-256) encrypted with the "ssoPwdEncSvc" public key of the given id.
package com.solbevo.vdi.sharedkeypairman;

import com.solbevo.vdi.orchestratorj.keyvault.KeyVaultException;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyPairUtils {

   public static final String PASSWORD_SERVICE = "ssoPwdEncSvc";

   private KeyPairUtils() {
   }

   public static byte[] decryptPassword(String encryptedPassword, String protectedPasswordKey, String keyId)
         throws IllegalBlockSizeException, BadPaddingException, KeyVaultException {
      KeyPairInfo kp = KeyPairServiceFactory.getKeyPairService(PASSWORD_SERVICE).getKeyPairInfo(keyId);
      if (kp == null) {
         throw new KeyVaultException("Unknown key id " + keyId);
      }
      try {
         Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
         rsa.init(Cipher.DECRYPT_MODE, kp.getPrivateKey());
         byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(protectedPasswordKey));
         byte[] data = Base64.getDecoder().decode(encryptedPassword);
         Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
         aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, data, 0, 12));
         return aes.doFinal(Arrays.copyOfRange(data, 12, data.length));
      } catch (IllegalBlockSizeException | BadPaddingException e) {
         throw e;
      } catch (GeneralSecurityException e) {
         throw new KeyVaultException("Cannot decrypt the password: " + e.getMessage(), e);
      }
   }
}
