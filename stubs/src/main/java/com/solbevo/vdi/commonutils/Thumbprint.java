/*
 * Stand-in for the host's certificate thumbprint: a digest of a certificate and the algorithm that made it.
 */
package com.solbevo.vdi.commonutils;

public class Thumbprint {

    public enum Algorithm {
        SHA_1("SHA-1"), SHA_256("SHA-256"), SHA_384("SHA-384"), SHA_512("SHA-512"),
        /** Not a digest: the thumbprint is the whole certificate, Base64 DER as PEM carries it. */
        DER_BASE64_PEM("DER_BASE64_PEM");

        public final String digest;

        Algorithm(String digest) {
            this.digest = digest;
        }

        public static Algorithm getDefault() {
            return SHA_256;
        }
    }

    private final Algorithm algorithm;
    private final String thumbprint;

    public Thumbprint(Algorithm algorithm, String thumbprint) {
        this.algorithm = algorithm;
        this.thumbprint = thumbprint;
    }

    public Algorithm getAlgorithm() {
        return algorithm;
    }

    public String getThumbprint() {
        return thumbprint;
    }
}
