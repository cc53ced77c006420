/*
 * Stand-in for the host's message bus certificate helpers: the id a client certificate's subject
 * names, its RDN values from the last to the first joined by "/" (e.g. "CN=1234, OU=agent" gives "agent/1234").
 */
package com.solbevo.vdi.messagesecurity.swiftmq;

import java.util.ArrayList;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public final class CertificateUtils {

    private CertificateUtils() {
    }

    public static String subjectToId(String subject) {
        try {
            List<String> values = new ArrayList<>();
            for (Rdn rdn : new LdapName(subject).getRdns()) {
                values.add(String.valueOf(rdn.getValue()));
            }
            // LdapName lists the RDNs from the last to the first already
            return String.join("/", values);
        } catch (InvalidNameException e) {
            return subject;
        }
    }
}
