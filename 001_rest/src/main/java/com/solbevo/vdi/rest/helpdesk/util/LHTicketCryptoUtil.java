package com.solbevo.vdi.rest.helpdesk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Utility class for LH ticket cryptographic operations. Implements
 * password generation and key derivation.
 */
public final class LHTicketCryptoUtil {

    private LHTicketCryptoUtil() {
    }

    /**
     * The AES key is cut from the first 16 bytes of the two concatenated 20-byte SHA-1 digests,
     * which means it comes entirely from h1.
     */
    private static final int AES_KEY_LENGTH = 16; // AES-128 = 16 bytes
    /**
     * 10 bytes give 20 hex characters, the same as CREDENTIAL_LENGTH.
     */
    private static final int PASSSTUB_BYTES = 10; // first 10 bytes of SHA-1
    private static final int CREDENTIAL_LENGTH = 20;
    /**
     * The 64-byte buffers are filled with pad bytes, and the first 20 bytes are overwritten with
     * hash XOR pad.
     */
    private static final int DERIVATION_BUFFER_SIZE = 64; // SHA-1 block size
    private static final byte IPAD_BYTE = 0x36; // Inner padding byte
    private static final byte OPAD_BYTE = 0x5C; // Outer padding byte
    private static final String SHA1_ALGORITHM = "SHA-1";

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    private static final String ALLOWED_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Generates a random 20-character alphanumeric password. Uppercase letters (A-Z)
     * and digits (0-9).
     *
     * @return 20-character password
     */
    public static String generatePassword() {
        final StringBuilder stringBuilder = new StringBuilder(CREDENTIAL_LENGTH);
        for (int i = 0; i < CREDENTIAL_LENGTH; i++) {
            // nextInt(36) gives a uniform index into the 36 allowed characters; 36^20 possible
            // passwords.
            stringBuilder.append(ALLOWED_CHARS.charAt(SECURE_RANDOM.nextInt(ALLOWED_CHARS.length())));
        }
        return stringBuilder.toString();
    }

    /**
     * Derives AES-128 key from password. Steps: 1. SHA-1 hash of password bytes
     * (UTF-16LE encoded) 2. HMAC-like derivation to produce 16-byte AES key
     *
     * @param password the plaintext password
     * @return 16-byte AES key
     */
    public static byte[] deriveAesKey(final String password) {
        try {
            final MessageDigest sha1 = MessageDigest.getInstance(SHA1_ALGORITHM);

            // Step 1: passwordHash = SHA-1(UTF-16LE(password))
            final byte[] passwordHash = sha1.digest(password.getBytes(StandardCharsets.UTF_16LE));

            final byte[] buffer1 = new byte[DERIVATION_BUFFER_SIZE];
            Arrays.fill(buffer1, IPAD_BYTE);
            // passwordHash is 20 bytes, so only indexes 0 to 19 are XORed; 20 to 63 keep the plain
            // pad byte.
            for (int i = 0; i < passwordHash.length; i++) {
                buffer1[i] = (byte) (passwordHash[i] ^ IPAD_BYTE);
            }

            final byte[] buffer2 = new byte[DERIVATION_BUFFER_SIZE];
            Arrays.fill(buffer2, OPAD_BYTE);
            for (int i = 0; i < passwordHash.length; i++) {
                buffer2[i] = (byte) (passwordHash[i] ^ OPAD_BYTE);
            }

            // digest() already resets the digest, so the reset is redundant but harmless; keep it
            // if the calls are reordered.
            sha1.reset();
            final byte[] h1 = sha1.digest(buffer1);

            sha1.reset();
            final byte[] h2 = sha1.digest(buffer2);

            final byte[] combined = new byte[h1.length + h2.length];
            System.arraycopy(h1, 0, combined, 0, h1.length);
            System.arraycopy(h2, 0, combined, h1.length, h2.length);

            // A 40-byte combined array is truncated to 16, so h2 does not affect the returned key.
            return Arrays.copyOf(combined, AES_KEY_LENGTH);

        } catch (final NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this path means a broken runtime, not bad
            // input.
            throw new IllegalStateException("SHA-1 algorithm not available", e);
        }
    }

    /**
     * Derives passStub from password. passStub = hex string of first 10 bytes of
     * SHA-1(UTF-16LE(password))
     *
     * @param password the plaintext password
     * @return hex string (20 chars)
     */
    public static String derivePassStub(final String password) {
        try {
            final MessageDigest sha1 = MessageDigest.getInstance(SHA1_ALGORITHM);
            final byte[] hash = sha1.digest(password.getBytes(StandardCharsets.UTF_16LE));

            final StringBuilder stringBuilder = new StringBuilder(CREDENTIAL_LENGTH);
            for (int i = 0; i < PASSSTUB_BYTES; i++) {
                // Masking with 0xFF keeps negative bytes from sign-extending; for example, byte -1
                // prints as FF. The output is uppercase hex.
                stringBuilder.append(String.format("%02X", hash[i] & 0xFF));
            }
            return stringBuilder.toString();

        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-1 algorithm not available", e);
        }
    }

}
