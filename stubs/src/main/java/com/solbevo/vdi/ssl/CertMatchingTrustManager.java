/*
 * Stand-in for the host: trusts a server certificate that the JDK's default trust store accepts,
 * or whose SHA-1/SHA-256 thumbprint matches the one on record (the thread's override or the
 * ThumbprintManager's entry for host:port).
 */
package com.solbevo.vdi.ssl;

import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.commonutils.Thumbprint;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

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
        X509Certificate leaf = chain[0];
        String expected = cc.getThumbprintOverride() != null
                ? ThumbprintManager.normalise(cc.getThumbprintOverride().getThumbprint())
                : thumbprintManager == null ? null : thumbprintManager.getThumbprint(cc.getHostName(), cc.getPort());
        if (expected != null) {
            if (expected.equalsIgnoreCase(SslUtils.generateThumbprint(leaf, Thumbprint.Algorithm.SHA_1, "").getThumbprint())
                    || expected.equalsIgnoreCase(SslUtils.generateThumbprint(leaf, Thumbprint.Algorithm.SHA_256, "").getThumbprint())) {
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
