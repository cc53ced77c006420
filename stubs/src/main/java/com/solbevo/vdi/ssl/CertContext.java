/*
 * Stand-in for the host: per-thread state of one TLS connection: target, thumbprint override, seen certificates.
 */
package com.solbevo.vdi.ssl;

import java.security.cert.X509Certificate;

public class CertContext {
    private String hostName;
    private int port;
    private Object thumbprintOverride;
    private CertContainer certContainer;


    private static final ThreadLocal<CertContext> CONTEXT = ThreadLocal.withInitial(CertContext::new);

    public static CertContext getThreadLocal() {
        return CONTEXT.get();
    }

    public static void removeThreadLocal() {
        CONTEXT.remove();
    }

    public boolean hasCertContainer() {
        return certContainer != null;
    }

    /** Holds the chain the server presented during the last handshake. */
    public static class CertContainer {
        private X509Certificate[] chain;

        public X509Certificate[] getChain() {
            return chain;
        }

        public void setChain(X509Certificate[] chain) {
            this.chain = chain;
        }
    }


    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Object getThumbprintOverride() {
        return thumbprintOverride;
    }

    public void setThumbprintOverride(Object thumbprintOverride) {
        this.thumbprintOverride = thumbprintOverride;
    }

    public CertContainer getCertContainer() {
        return certContainer;
    }

    public void setCertContainer(CertContainer certContainer) {
        this.certContainer = certContainer;
    }
}
