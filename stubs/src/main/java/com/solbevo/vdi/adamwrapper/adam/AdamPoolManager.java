/*
 * Stand-in for the host: reads the desktop pools and farms of the local partition (entries with a
 * pae-ServerPoolType) and which of them refer to a vCenter, capacity provider or other entry by DN.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.List;

public class AdamPoolManager {

    private static final AdamPoolManager INSTANCE = new AdamPoolManager();

    public static AdamPoolManager getInstance() {
        return INSTANCE;
    }

    /** The pool type with this stored code ("0".."24"), or null. */
    public DesktopPool.Type getPoolType(String code) {
        return DesktopPool.Type.fromCode(code);
    }

    public List<DesktopPool> getByVC(VDIContext ctx, String vcId) throws ADAMServerException {
        return referring(AdamVCManager.getInstance().getDN(ctx, vcId), "pae-VCDN");
    }

    public List<DesktopPool> getByCapacityProvider(VDIContext ctx, String capacityProviderCn) throws ADAMServerException {
        return referring(AdamCapacityProviderManager.getInstance().getDN(ctx, capacityProviderCn), "pae-CapacityServerDN");
    }

    /** The DNs of the entries (pools, farms) whose given attribute names this DN. */
    public List<String> getDNsReferring(String dn, String attribute) throws ADAMServerException {
        List<String> out = new ArrayList<>();
        for (SearchResultEntry e : AdamDirectory.search(AdamDirectory.LOCAL, SearchScope.SUB,
                Filter.createEqualityFilter(attribute, dn))) {
            out.add(e.getDN());
        }
        return out;
    }

    private List<DesktopPool> referring(String dn, String attribute) throws ADAMServerException {
        Filter filter = Filter.createANDFilter(Filter.createPresenceFilter("pae-ServerPoolType"),
                Filter.createEqualityFilter(attribute, dn));
        List<DesktopPool> out = new ArrayList<>();
        for (SearchResultEntry e : AdamDirectory.search(AdamDirectory.LOCAL, SearchScope.SUB, filter)) {
            out.add(new DesktopPool());
        }
        return out;
    }
}
