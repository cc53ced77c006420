/*
 * Stand-in for the host's key specification: names one of the keys that SecurityManagerUtil protects data with.
 * The key itself is derived from the name and the secret in the system property vdi.crypto.secret.
 */
package com.solbevo.vdi.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public final class KeySpec {

    private final String name;

    public KeySpec(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    SecretKeySpec secretKey() {
        String secret = System.getProperty("vdi.crypto.secret", "stand-in");
        try {
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest((name + ":" + secret).getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(key, "AES");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
