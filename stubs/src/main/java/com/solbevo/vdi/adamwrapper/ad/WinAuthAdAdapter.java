/*
 * Stand-in for the host: users of the trusted AD domain, read from the directory.
 */
package com.solbevo.vdi.adamwrapper.ad;

import com.solbevo.vdi.common.winauth.AdAccounts;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WinAuthAdAdapter extends AdAdapter {

    private static final WinAuthAdAdapter INSTANCE = new WinAuthAdAdapter();

    public static AdAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    public AdUserAuthInfo getUserByMatchingAltSecIds(Set<String> altSecIds, boolean allowCommonUser, String sidMustExist)
            throws WinAuthException {
        List<Filter> any = new ArrayList<>();
        for (String id : altSecIds) {
            any.add(Filter.createEqualityFilter("altSecurityIdentities", id));
        }
        if (any.isEmpty()) {
            return null;
        }
        try {
            List<SearchResultEntry> found = DirectoryServer.get().search(DirectoryServer.AD_BASE_DN, SearchScope.SUB,
                    Filter.createORFilter(any)).getSearchEntries();
            if (found.isEmpty() || (found.size() > 1 && !allowCommonUser)) {
                return null;
            }
            String sid = AdAccounts.sidOf(found.get(0));
            if (sidMustExist != null && !sidMustExist.equalsIgnoreCase(sid)) {
                return null;
            }
            return new AdUserAuthInfo(sid);
        } catch (LDAPException e) {
            throw new WinAuthException(e.getMessage(), 1355);
        }
    }
}
