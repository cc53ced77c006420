/*
 * Stand-in for the host's data access layer (DAL): a DN in its normalised form (lower case, no spaces between RDNs).
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.LDAPException;

public class NormaliseDNTransform extends AbstractReadOnlySingleAttrTransform<String, String> {

    public NormaliseDNTransform(AttrDefn<String> storedAttr) {
        super(storedAttr);
    }

    @Override
    protected String get(String storedValue) {
        if (storedValue == null) {
            return null;
        }
        try {
            return new DN(storedValue).toNormalizedString();
        } catch (LDAPException e) {
            return storedValue.toLowerCase();
        }
    }
}
