package com.solbevo.vdi.rest.config.util;

import com.solbevo.vdi.ssl.CertContext;
import com.solbevo.vdi.ssl.CertMatchingTrustManager;
import com.solbevo.vdi.ssl.HardenedSSLSocketFactory;
import com.solbevo.vdi.ssl.ThumbprintManager;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

/**
 * A socket factory for establishing SSL connections with Capacity Provider.
 * Server certificates are checked by thumbprint matching; hostnames are not verified.
 */
public class CapacityProviderSSLSocketFactory extends SSLConnectionSocketFactory {
    /**
     * One shared factory, so every connection validates by thumbprint match through the default
     * ThumbprintManager.
     */
    private static final HardenedSSLSocketFactory ssf = new HardenedSSLSocketFactory(new CertMatchingTrustManager(ThumbprintManager.getDefault()));

    private static final CapacityProviderSSLSocketFactory instance = new CapacityProviderSSLSocketFactory();

    private CapacityProviderSSLSocketFactory() {
        // Hostnames are never checked; trust rests entirely on the certificate match.
        super(ssf, NoopHostnameVerifier.INSTANCE);
    }

    public static CapacityProviderSSLSocketFactory getInstance() {
        return instance;
    }

    @Override
    public Socket createLayeredSocket(final Socket socket, final String target, final int port, final HttpContext context) throws IOException {
        // Record the target in the thread-local certificate context
        CertContext cc = CertContext.getThreadLocal();
        CertContext.CertContainer certContainer = cc.getCertContainer();
        // When a certificate container is present, cached sessions for this host and port are
        // dropped, so the handshake runs fully and the certificate is seen again instead of being
        // skipped by resumption.
        if (certContainer != null) {
            // If a certificate container is set, invalidate any existing sessions. Otherwise try to resume.
            ssf.invalidateExistingSessions(target, port);
        }
        // Host and port must be set on the thread-local context before the handshake starts,
        // because the trust manager reads them during it.
        cc.setHostName(target);
        cc.setPort(port);

        return super.createLayeredSocket(socket, target, port, context);
    }

}
