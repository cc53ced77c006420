/*
 * Stand-in for the host: access to the users of one kind of domain (trusted domains through
 * Windows, no-trust domains through their own accounts).
 */
package com.solbevo.vdi.adamwrapper.ad;

import com.solbevo.vdi.common.winauth.WinAuthException;

import java.util.Set;

public abstract class AdAdapter {

    /** The user whose altSecurityIdentities hold one of the ids, or null. */
    public abstract AdUserAuthInfo getUserByMatchingAltSecIds(Set<String> altSecIds, boolean allowCommonUser,
            String sidMustExist) throws WinAuthException;

    /** The adapter for the UPN's suffix, or else for the domain: no-trust domains get their own. */
    public static AdAdapter getAdAdapterByUpnOrDomain(String upn, String domain) {
        String name = upn != null && upn.contains("@") ? upn.substring(upn.indexOf('@') + 1) : domain;
        if (name != null && LdapAdDomainConfig.getInstance().isTemporaryDomain(name)) {
            return new NoTrustAdAdapter();
        }
        return WinAuthAdAdapter.getInstance();
    }
}
