/*
 * Stand-in for the host's key pair stores: per store name, an RSA key pair made when first used,
 * with a self-signed certificate. A rekey makes a new current pair; the one before it still checks
 * tokens it signed.
 */
package com.solbevo.vdi.sso.service.impl;

import com.unboundid.ldap.sdk.DN;
import com.unboundid.util.ssl.cert.SignatureAlgorithmIdentifier;
import com.unboundid.util.ssl.cert.X509Certificate;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class KeyPairStore {

    /** One key pair with its id and certificate. */
    record Key(String id, KeyPair pair, java.security.cert.X509Certificate certificate) {
    }

    private static final Map<String, KeyPairStore> STORES = new ConcurrentHashMap<>();

    private volatile Key current;
    private volatile Key previous;

    private KeyPairStore() {
        current = newKey();
    }

    static KeyPairStore get(String name) {
        return STORES.computeIfAbsent(name, n -> new KeyPairStore());
    }

    Key current() {
        return current;
    }

    /** The current and the previous key. */
    List<Key> keys() {
        List<Key> keys = new ArrayList<>();
        keys.add(current);
        if (previous != null) {
            keys.add(previous);
        }
        return keys;
    }

    synchronized void rekey() {
        Key next = newKey();
        previous = current;
        current = next;
    }

    private static Key newKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            long now = System.currentTimeMillis();
            X509Certificate certificate = X509Certificate.generateSelfSignedCertificate(
                    SignatureAlgorithmIdentifier.SHA_256_WITH_RSA, pair, new DN("CN=" + CommonJwtUtil.getComputerName()),
                    now, now + 365L * 24 * 3600 * 1000);
            return new Key(UUID.randomUUID().toString(), pair,
                    (java.security.cert.X509Certificate) certificate.toCertificate());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (Exception e) {
            throw new IllegalStateException("cannot make a key pair", e);
        }
    }
}
