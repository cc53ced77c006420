/*
 * Stand-in for the host's reading of a client certificate: takes the certificate that the servlet
 * container verified (request attribute jakarta.servlet.request.X509Certificate) and reads the
 * names a smart card sign-in can map: the e-mail (rfc822Name) subject alternative names, taken as
 * UPNs. The signature is the certificate's. The stand-in reads no SID extension
 * and no custom mapping strings.
 */
package com.solbevo.vdi.servercommon.auth;

import com.solbevo.vdi.messagesecurity.MessageSecurityException;
import com.solbevo.vdi.messagesecurity.MessageSecurityHandler;

import jakarta.servlet.http.HttpServletRequest;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CertificateExtractedValues {

    public final byte[] signature;
    public final String sid;
    public final List<String> customStrings = new ArrayList<>();
    public final List<String> legacyUpns = new ArrayList<>();

    public CertificateExtractedValues(HttpServletRequest request, Integer errorCode, MessageSecurityHandler handler)
            throws MessageSecurityException {
        Object chain = request.getAttribute("jakarta.servlet.request.X509Certificate");
        X509Certificate certificate = chain instanceof X509Certificate[] certs && certs.length > 0 ? certs[0] : null;
        this.sid = null;
        if (certificate == null) {
            this.signature = null;
            return;
        }
        this.signature = certificate.getSignature();
        try {
            Collection<List<?>> names = certificate.getSubjectAlternativeNames();
            for (List<?> name : names == null ? List.<List<?>>of() : names) {
                if (Integer.valueOf(1).equals(name.get(0)) && name.get(1) instanceof String email) {
                    legacyUpns.add(email);
                }
            }
        } catch (CertificateParsingException e) {
            throw new MessageSecurityException("cannot read the certificate's names", e);
        }
    }
}
