/*
 * Stand-in for the host: no thumbprint is on record for an untrusted certificate.
 */
package com.solbevo.vdi.ssl;

import java.security.cert.CertificateException;

public class NoTrustedThumbprintException extends CertificateException {

    public NoTrustedThumbprintException(InvalidCertificateException cause) {
        super(cause.getMessage(), cause);
    }

    @Override
    public synchronized InvalidCertificateException getCause() {
        return (InvalidCertificateException) super.getCause();
    }
}
