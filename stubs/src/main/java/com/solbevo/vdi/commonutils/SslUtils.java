/*
 * Stand-in for the host's TLS settings and certificate helpers: the protocol, cipher suites,
 * signature schemes and groups this Java runtime offers, and thumbprints of certificates.
 */
package com.solbevo.vdi.commonutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import javax.net.ssl.SSLContext;

public final class SslUtils {

    public enum sslRole {
        CLIENT, SERVER
    }

    private SslUtils() {
    }

    public static String getPreferredProtocol(sslRole role) {
        return "TLSv1.3";
    }

    public static String[] getCipherSuites(sslRole role) {
        try {
            return SSLContext.getDefault().getDefaultSSLParameters().getCipherSuites();
        } catch (NoSuchAlgorithmException e) {
            return new String[0];
        }
    }

    public static List<SignatureScheme> getSignatureSchemes(sslRole role) {
        return Arrays.asList(SignatureScheme.values());
    }

    public static List<NamedGroup> getNamedGroups() {
        return Arrays.asList(NamedGroup.values());
    }

    public static List<Thumbprint.Algorithm> getThumbprintAlgorithms() {
        return Arrays.stream(Thumbprint.Algorithm.values()).filter(a -> a != Thumbprint.Algorithm.DER_BASE64_PEM).toList();
    }

    /** The stand-in lets administrators manage certificates. */
    public static boolean isNoManagedCertificate() {
        return false;
    }

    public static int getSelfSignedCertRsaKeyLengthBits() {
        return 2048;
    }

    /** The certificate's DER encoding in Base64, as PEM carries it. */
    public static Thumbprint generateThumbprint(X509Certificate certificate) throws CertificateEncodingException {
        return new Thumbprint(Thumbprint.Algorithm.DER_BASE64_PEM,
                java.util.Base64.getEncoder().encodeToString(certificate.getEncoded()));
    }

    public static Thumbprint generateThumbprint(X509Certificate certificate, Thumbprint.Algorithm algorithm)
            throws CertificateEncodingException {
        return generateThumbprint(certificate, algorithm, ":");
    }

    /** The digest of the certificate's DER encoding, hex bytes in upper case joined by the separator. */
    public static Thumbprint generateThumbprint(X509Certificate certificate, Thumbprint.Algorithm algorithm,
            String separator) throws CertificateEncodingException {
        if (algorithm == Thumbprint.Algorithm.DER_BASE64_PEM) {
            return generateThumbprint(certificate);
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm.digest).digest(certificate.getEncoded());
            return new Thumbprint(algorithm, HexFormat.ofDelimiter(separator).withUpperCase().formatHex(digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
