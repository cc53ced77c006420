/*
 * Stand-in for the host: a server certificate failed the checks; the flags say why.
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

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isInvalidUsage() {
        return invalidUsage;
    }

    public void setInvalidUsage(boolean invalidUsage) {
        this.invalidUsage = invalidUsage;
    }

    public boolean isNameMismatch() {
        return nameMismatch;
    }

    public void setNameMismatch(boolean nameMismatch) {
        this.nameMismatch = nameMismatch;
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

    public void setNotYetValid(boolean notYetValid) {
        this.notYetValid = notYetValid;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    public boolean isWeakCrypto() {
        return weakCrypto;
    }

    public void setWeakCrypto(boolean weakCrypto) {
        this.weakCrypto = weakCrypto;
    }

    public boolean isCantCheck() {
        return cantCheck;
    }

    public void setCantCheck(boolean cantCheck) {
        this.cantCheck = cantCheck;
    }
}
