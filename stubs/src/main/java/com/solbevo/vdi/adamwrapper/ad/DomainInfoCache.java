/*
 * Stand-in for the host: whether a domain name (DNS or NetBIOS) is one the pod knows.
 */
package com.solbevo.vdi.adamwrapper.ad;

public final class DomainInfoCache {

    private static final DomainInfoCache INSTANCE = new DomainInfoCache();

    private DomainInfoCache() {
    }

    public static DomainInfoCache getInstance() {
        return INSTANCE;
    }

    public boolean hasDomainInfoByNetbiosOrDnsName(String name) {
        return DirectoryQueryManager.Factory.getInstance().getDomainInfoByNetbiosOrDnsName(name) != null;
    }
}
