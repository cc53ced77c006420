/*
 * Stand-in for the host: the certificate's thumbprint differs from the expected one.
 */
package com.solbevo.vdi.ssl;

import java.security.cert.CertificateException;

public class MismatchedThumbprintException extends CertificateException {

    public MismatchedThumbprintException(InvalidCertificateException cause) {
        super(cause.getMessage(), cause);
    }

    @Override
    public synchronized InvalidCertificateException getCause() {
        return (InvalidCertificateException) super.getCause();
    }
}
