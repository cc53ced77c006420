/*
 * Stand-in for the host: the AD domains the pod is configured for, by DNS name. The directory's
 * own domain is always there; no-trust domains are added for a while (while their SID is looked
 * up) and removed again. Service accounts of no-trust domains are those given when adding; their
 * state stays "active" until checked.
 */
package com.solbevo.vdi.adamwrapper.ad;

import com.desktone.directory.model.AdDomain;
import com.desktone.directory.model.AdDomainAccount;
import com.solbevo.vdi.crypto.DestroyableString;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class LdapAdDomainConfig {

    private static final LdapAdDomainConfig INSTANCE = new LdapAdDomainConfig();

    /** NetBIOS name (upper case) of each temporary no-trust domain. */
    private final Map<String, AdDomain> temporaryDomains = new ConcurrentHashMap<>();

    private LdapAdDomainConfig() {
    }

    public static LdapAdDomainConfig getInstance() {
        return INSTANCE;
    }

    public Map<String, AdDomain> getDomainsByDnsName() {
        Map<String, AdDomain> out = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (DomainInfo d : DirectoryQueryManager.Factory.getInstance().getKnownDomains()) {
            out.put(d.getDnsName(), new AdDomain(d.getNetBiosName(), d.getDnsName()));
        }
        for (AdDomain d : temporaryDomains.values()) {
            out.put(d.getDnsName(), d);
        }
        return out;
    }

    /** Adds a no-trust domain for now; false when one with that NetBIOS name is known already. */
    public boolean addTemporaryDomain(NoTrustDomainData data, List<NoTrustDomainAccountData> accounts) {
        if (data == null || data.netbiosName == null
                || DirectoryQueryManager.Factory.getInstance().getDomainInfoByNetbiosOrDnsName(data.netbiosName) != null) {
            return false;
        }
        AdDomain domain = new AdDomain(data.netbiosName, data.dnsName);
        if (accounts != null) {
            for (NoTrustDomainAccountData a : accounts) {
                domain.getServiceAccounts().add(new AdDomainAccount(a.userName, "active"));
            }
        }
        return temporaryDomains.putIfAbsent(data.netbiosName.toUpperCase(), domain) == null;
    }

    public void removeTemporaryDomain(String netbiosName) {
        if (netbiosName != null) {
            temporaryDomains.remove(netbiosName.toUpperCase());
        }
    }

    boolean isTemporaryDomain(String name) {
        for (AdDomain d : temporaryDomains.values()) {
            if (name.equalsIgnoreCase(d.getNetbiosName()) || name.equalsIgnoreCase(d.getDnsName())) {
                return true;
            }
        }
        return false;
    }

    /** A no-trust domain and how to reach it. */
    public static class NoTrustDomainData {
        private final String netbiosName;
        private final String dnsName;
        private final String context;
        private final int port;
        private final boolean autoDiscovery;
        private final String preferredSite;
        private final List<String> domainControllers;

        public NoTrustDomainData(String netbiosName, String dnsName, String context, int port, boolean autoDiscovery,
                String preferredSite, List<String> domainControllers) {
            this.netbiosName = netbiosName;
            this.dnsName = dnsName;
            this.context = context;
            this.port = port;
            this.autoDiscovery = autoDiscovery;
            this.preferredSite = preferredSite;
            this.domainControllers = domainControllers;
        }
    }

    /** A service account of a no-trust domain. */
    public static class NoTrustDomainAccountData {
        private final String userName;
        private final DestroyableString password;
        private final boolean primary;
        private final int order;

        public NoTrustDomainAccountData(String userName, DestroyableString password, boolean primary, int order) {
            this.userName = userName;
            this.password = password;
            this.primary = primary;
            this.order = order;
        }
    }

    /** A service account given by an administrator as a secondary credential, with its owner. */
    public static class SecondaryCredentialsAdDomainAccount extends AdDomainAccount {
        private final String ownerSid;

        public SecondaryCredentialsAdDomainAccount(String loginName, String status, String ownerSid) {
            super(loginName, status);
            this.ownerSid = ownerSid;
        }

        public String getOwnerSid() {
            return ownerSid;
        }
    }
}
