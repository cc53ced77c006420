/*
 * Stand-in for the host's key agreement with API clients: Diffie-Hellman (DH, or elliptic curve
 * ECDH for the EC schemes) on the group or curve of the client's X.509-encoded public key. From
 * the shared secret, HMAC-SHA256 over a label, the client's nonce and an identifier gives the key
 * the client seals data with ("client"), the key the server seals with ("server") and a proof the
 * client can check ("proof": over both identifiers and the nonce). Keys are Base64 text.
 */
package com.solbevo.vdi.sharedcredman;

import com.solbevo.vdi.crypto.DestroyableString;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.SecretKeySpec;

public final class KeyDerivationManager {

    /** The schemes the server supports, most preferred first. */
    private static final List<String> SCHEMES = List.of("SCHEME-EC-AES2", "SCHEME-EC-AES1", "SCHEME-AES2", "SCHEME-AES1");

    private KeyDerivationManager() {
    }

    /** The keys and values of one key agreement. */
    public static final class ServerKeyDerivative {
        private final byte[] serverPublicDHKey;
        private final byte[] serverIdentifier;
        private final byte[] proof;
        private final String algoSelected;
        private final DestroyableString sharedClientSecretKey;
        private final DestroyableString sharedServerSecretKey;

        ServerKeyDerivative(byte[] serverPublicDHKey, byte[] serverIdentifier, byte[] proof, String algoSelected,
                DestroyableString sharedClientSecretKey, DestroyableString sharedServerSecretKey) {
            this.serverPublicDHKey = serverPublicDHKey;
            this.serverIdentifier = serverIdentifier;
            this.proof = proof;
            this.algoSelected = algoSelected;
            this.sharedClientSecretKey = sharedClientSecretKey;
            this.sharedServerSecretKey = sharedServerSecretKey;
        }

        public byte[] getServerPublicDHKey() {
            return serverPublicDHKey;
        }

        public byte[] getServerIdentifier() {
            return serverIdentifier;
        }

        public byte[] getProof() {
            return proof;
        }

        public String getAlgoSelected() {
            return algoSelected;
        }

        public DestroyableString getSharedClientSecretKey() {
            return sharedClientSecretKey;
        }

        public DestroyableString getSharedServerSecretKey() {
            return sharedServerSecretKey;
        }
    }

    /** The most preferred scheme that the client supports, or null. */
    public static String getKeyDerivativeAlgo(List<String> clientSchemes) {
        return SCHEMES.stream().filter(s -> clientSchemes.stream().anyMatch(s::equalsIgnoreCase)).findFirst()
                .orElse(null);
    }

    public static ServerKeyDerivative generateSharedKey(byte[] clientPublicKey, byte[] nonce, byte[] clientIdentifier,
            String algo) throws GeneralSecurityException {
        if (algo == null) {
            throw new GeneralSecurityException("no supported key agreement scheme");
        }
        boolean ec = algo.startsWith("SCHEME-EC-");
        PublicKey clientKey;
        try {
            clientKey = KeyFactory.getInstance(ec ? "EC" : "DH").generatePublic(new X509EncodedKeySpec(clientPublicKey));
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new InvalidKeyException("not a " + (ec ? "EC" : "DH") + " public key", e);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ec ? "EC" : "DH");
        generator.initialize(ec ? ((ECPublicKey) clientKey).getParams() : ((DHPublicKey) clientKey).getParams());
        KeyPair serverPair = generator.generateKeyPair();
        KeyAgreement agreement = KeyAgreement.getInstance(ec ? "ECDH" : "DH");
        agreement.init(serverPair.getPrivate());
        agreement.doPhase(clientKey, true);
        byte[] secret = agreement.generateSecret();
        byte[] serverIdentifier = new byte[16];
        new SecureRandom().nextBytes(serverIdentifier);
        try {
            return new ServerKeyDerivative(serverPair.getPublic().getEncoded(), serverIdentifier,
                    hmac(secret, "proof", clientIdentifier, serverIdentifier, nonce), algo,
                    DestroyableString.from(Base64.getEncoder().encodeToString(hmac(secret, "client", nonce, clientIdentifier))),
                    DestroyableString.from(Base64.getEncoder().encodeToString(hmac(secret, "server", nonce, serverIdentifier))));
        } finally {
            Arrays.fill(secret, (byte) 0);
        }
    }

    private static byte[] hmac(byte[] key, String label, byte[]... parts) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(label.getBytes(StandardCharsets.UTF_8));
        for (byte[] part : parts) {
            mac.update(part);
        }
        return mac.doFinal();
    }
}
