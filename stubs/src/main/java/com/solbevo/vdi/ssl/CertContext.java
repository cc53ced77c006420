/*
 * Stand-in for the host: per-thread state of one TLS connection: target, thumbprint override, certificate container.
 */
package com.solbevo.vdi.ssl;

import com.solbevo.vdi.commonutils.Thumbprint;

public class CertContext {
    private String hostName;
    private int port;
    private Thumbprint thumbprintOverride;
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

    /** Set by a caller that wants the server's certificate checked afresh; it holds nothing. */
    public static class CertContainer {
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

    public Thumbprint getThumbprintOverride() {
        return thumbprintOverride;
    }

    public void setThumbprintOverride(Thumbprint thumbprintOverride) {
        this.thumbprintOverride = thumbprintOverride;
    }

    public CertContainer getCertContainer() {
        return certContainer;
    }

    public void setCertContainer(CertContainer certContainer) {
        this.certContainer = certContainer;
    }
}
