/*
 * Stand-in for the host: a server certificate failed the checks; the flags say why (the stand-in's
 * trust manager finds only untrusted certificates).
 */
package com.solbevo.vdi.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class InvalidCertificateException extends CertificateException {
    private X509Certificate certificate;
    private boolean expired;
    private boolean invalidUsage;
    private boolean nameMismatch;
    private boolean notTrusted;
    private boolean notYetValid;
    private boolean revoked;
    private boolean weakCrypto;
    private boolean cantCheck;


    public InvalidCertificateException(String message, X509Certificate certificate) {
        super(message);
        this.certificate = certificate;
    }

    public boolean cantCheckRevoked() {
        return cantCheck;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isInvalidUsage() {
        return invalidUsage;
    }

    public boolean isNameMismatch() {
        return nameMismatch;
    }

    public boolean isNotTrusted() {
        return notTrusted;
    }

    public void setNotTrusted(boolean notTrusted) {
        this.notTrusted = notTrusted;
    }

    public boolean isNotYetValid() {
        return notYetValid;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public boolean isWeakCrypto() {
        return weakCrypto;
    }
}
