/*
 * Stand-in for the host's crypto helper. Data at rest is AES-GCM under a named key (KeySpec); its cipher
 * string is "{name}" followed by the Base64 of IV and cipher text. Data in transport is AES-GCM under
 * the SHA-256 of a key that the key agreement shared with the client, with the client identifier as
 * associated data, Base64 encoded.
 */
package com.solbevo.vdi.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityManagerUtil {

    public static final KeySpec SSO = new KeySpec("SSO");
    public static final KeySpec SSO_SPEC = SSO;
    public static final String ASKS_2 = "ASKS-2";

    private static final SecureRandom RANDOM = new SecureRandom();

    private SecurityManagerUtil() {
    }

    /** A failure is unchecked (IllegalStateException), as in the host. */
    public static String encryptText(String text, KeySpec keySpec, boolean checked) {
        try {
            return encrypt(text.getBytes(StandardCharsets.UTF_8), keySpec);
        } catch (SecurityManagerException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static DestroyableString encryptPlainBytes(byte[] plain, KeySpec keySpec) throws SecurityManagerException {
        return DestroyableString.from(encrypt(plain, keySpec));
    }

    /** Text that is not a cipher string of this stand-in fails unchecked (IllegalArgumentException), as in the host. */
    public static String decryptAsText(String cipherString) {
        try {
            return new String(decrypt(cipherString), StandardCharsets.UTF_8);
        } catch (SecurityManagerException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static String decryptAsText(DestroyableString cipherString) {
        return decryptAsText(cipherString.getCipherString());
    }

    /** Seals a message for the client that shares the key. */
    public static DestroyableString sealForApiTransport(DestroyableString message, DestroyableString sharedKey,
            byte[] clientIdentifier, String scheme) throws SecurityManagerException {
        byte[] plain = message.getBytes();
        try {
            return DestroyableString.from(Base64.getEncoder().encodeToString(
                    gcm(Cipher.ENCRYPT_MODE, transportKey(sharedKey), clientIdentifier, plain)));
        } finally {
            Arrays.fill(plain, (byte) 0);
        }
    }

    /** Opens data that the client sealed and protects it with the given key (SSO when null). */
    public static DestroyableString unsealAfterApiTransport(byte[] sealed, DestroyableString sharedKey,
            byte[] clientIdentifier, KeySpec protectionKeySpec) throws SecurityManagerException {
        byte[] plain = unseal(sealed, sharedKey, clientIdentifier);
        try {
            return encryptPlainBytes(plain, protectionKeySpec);
        } finally {
            Arrays.fill(plain, (byte) 0);
        }
    }

    public static DestroyableString unsealAfterApiTransport(byte[] sealed, DestroyableString sharedKey,
            byte[] clientIdentifier) throws SecurityManagerException {
        return unsealAfterApiTransport(sealed, sharedKey, clientIdentifier, SSO);
    }

    /**
     * Turns data from the client into the form kept in the directory: unsealed when a shared key is
     * given, else (or, for a password, when unsealing fails) taken as plain text.
     */
    public static DestroyableString apiTransportToLdap(byte[] data, DestroyableString sharedKey,
            byte[] clientIdentifier, boolean isPassword) throws SecurityManagerException {
        if (sharedKey != null) {
            try {
                return unsealAfterApiTransport(data, sharedKey, clientIdentifier, SSO);
            } catch (SecurityManagerException e) {
                if (!isPassword) {
                    throw e;
                }
            }
        }
        return encryptPlainBytes(data, SSO);
    }

    private static byte[] unseal(byte[] sealed, DestroyableString sharedKey, byte[] clientIdentifier)
            throws SecurityManagerException {
        try {
            byte[] raw = Base64.getDecoder().decode(new String(sealed, StandardCharsets.UTF_8).trim());
            return gcm(Cipher.DECRYPT_MODE, transportKey(sharedKey), clientIdentifier, raw);
        } catch (IllegalArgumentException e) {
            throw new SecurityManagerException("sealed data is not Base64", e);
        }
    }

    private static String encrypt(byte[] plain, KeySpec keySpec) throws SecurityManagerException {
        KeySpec spec = keySpec == null ? SSO : keySpec;
        return "{" + spec.getName() + "}" + Base64.getEncoder().encodeToString(
                gcm(Cipher.ENCRYPT_MODE, spec.secretKey(), null, plain));
    }

    private static byte[] decrypt(String cipherString) throws SecurityManagerException {
        int end = cipherString == null ? -1 : cipherString.indexOf('}');
        if (end < 1 || cipherString.charAt(0) != '{') {
            throw new SecurityManagerException("not a cipher string");
        }
        try {
            byte[] raw = Base64.getDecoder().decode(cipherString.substring(end + 1));
            return gcm(Cipher.DECRYPT_MODE, new KeySpec(cipherString.substring(1, end)).secretKey(), null, raw);
        } catch (IllegalArgumentException e) {
            throw new SecurityManagerException("cipher string is not Base64", e);
        }
    }

    private static SecretKey transportKey(DestroyableString sharedKey) throws SecurityManagerException {
        if (sharedKey == null) {
            throw new SecurityManagerException("no shared key");
        }
        byte[] key = sharedKey.getBytes();
        try {
            return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
        } catch (GeneralSecurityException e) {
            throw new SecurityManagerException(e.getMessage(), e);
        } finally {
            Arrays.fill(key, (byte) 0);
        }
    }

    /** AES-GCM; on encryption the 12-byte IV leads the output, on decryption it leads the input. */
    private static byte[] gcm(int mode, SecretKey key, byte[] aad, byte[] data) throws SecurityManagerException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[12];
                RANDOM.nextBytes(iv);
                cipher.init(mode, key, new GCMParameterSpec(128, iv));
                if (aad != null) {
                    cipher.updateAAD(aad);
                }
                byte[] out = cipher.doFinal(data);
                byte[] all = Arrays.copyOf(iv, iv.length + out.length);
                System.arraycopy(out, 0, all, iv.length, out.length);
                return all;
            }
            if (data.length < 12) {
                throw new SecurityManagerException("cipher text too short");
            }
            cipher.init(mode, key, new GCMParameterSpec(128, data, 0, 12));
            if (aad != null) {
                cipher.updateAAD(aad);
            }
            return cipher.doFinal(data, 12, data.length - 12);
        } catch (GeneralSecurityException e) {
            throw new SecurityManagerException(e.getMessage(), e);
        }
    }
}
