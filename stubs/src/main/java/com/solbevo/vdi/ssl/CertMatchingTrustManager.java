/*
 * Stand-in for the host: trusts a server certificate that the JDK's default trust store accepts,
 * or whose SHA-1/SHA-256 thumbprint matches the one on record (the thread's override or the
 * ThumbprintManager's entry for host:port). Records the chain in the thread's CertContext.
 */
package com.solbevo.vdi.ssl;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HexFormat;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertMatchingTrustManager implements X509TrustManager {
    private final ThumbprintManager thumbprintManager;

    public CertMatchingTrustManager(ThumbprintManager thumbprintManager) {
        this.thumbprintManager = thumbprintManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("client certificates are not accepted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertContext cc = CertContext.getThreadLocal();
        if (cc.hasCertContainer()) {
            cc.getCertContainer().setChain(chain);
        }
        X509Certificate leaf = chain[0];
        String expected = cc.getThumbprintOverride() != null ? thumbprintOf(cc.getThumbprintOverride())
                : thumbprintManager == null ? null : thumbprintManager.getThumbprint(cc.getHostName(), cc.getPort());
        if (expected != null) {
            if (expected.equals(digest(leaf, "SHA-1")) || expected.equals(digest(leaf, "SHA-256"))) {
                return;
            }
            InvalidCertificateException ice = new InvalidCertificateException("thumbprint mismatch", leaf);
            ice.setNotTrusted(true);
            throw new MismatchedThumbprintException(ice);
        }
        try {
            defaultTrustManager().checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            InvalidCertificateException ice = new InvalidCertificateException(e.getMessage(), leaf);
            ice.setNotTrusted(true);
            throw new NoTrustedThumbprintException(ice);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /** The override is the host's thumbprint object; its getThumbprint() holds the hex value. */
    private static String thumbprintOf(Object override) {
        try {
            Object value = override.getClass().getMethod("getThumbprint").invoke(override);
            return ThumbprintManager.normalise(String.valueOf(value));
        } catch (ReflectiveOperationException e) {
            return ThumbprintManager.normalise(override.toString());
        }
    }

    private static String digest(X509Certificate cert, String algorithm) throws CertificateException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(cert.getEncoded()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }

    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager x509) {
                    return x509;
                }
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("no default trust manager");
    }
}
