/*
 * Stand-in for the host: the AD domains the pod is configured for, by DNS name. The directory's
 * own domain is always there; no-trust domains are added for a while (while their SID is looked
 * up) and removed again. The directory's domain has the secondary credentials stored for it
 * (OU=SecondaryCredentials,OU=Properties) as service accounts, "active" when the account exists in
 * the domain and "error" otherwise; no-trust domains have the accounts given when adding them.
 */
package com.solbevo.vdi.adamwrapper.ad;

import com.desktone.directory.model.AdDomain;
import com.desktone.directory.model.AdDomainAccount;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.solbevo.vdi.common.winauth.AdAccounts;
import com.solbevo.vdi.crypto.DestroyableString;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class LdapAdDomainConfig {

    private static final String SECONDARY_CREDENTIALS = "OU=SecondaryCredentials,OU=Properties," + AdamDirectory.LOCAL;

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
            AdDomain domain = new AdDomain(d.getNetBiosName(), d.getDnsName());
            try {
                for (SearchResultEntry e : AdamDirectory.children(SECONDARY_CREDENTIALS)) {
                    String user = AdamDirectory.str(e, "pae-DAUserName");
                    if (user != null && d.isNamed(AdamDirectory.str(e, "pae-DADomain"))) {
                        boolean exists = AdAccounts.findUser(user, d.getNetBiosName()) != null;
                        domain.getServiceAccounts().add(new SecondaryCredentialsAdDomainAccount(user,
                                exists ? "active" : "error", AdamDirectory.str(e, "pae-DAOwnerSIDString")));
                    }
                }
            } catch (ADAMServerException e) {
                // the domain is listed without service accounts
            }
            out.put(d.getDnsName(), domain);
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

        public NoTrustDomainData(String netbiosName, String dnsName, String context, int port, boolean autoDiscovery,
                String preferredSite, List<String> domainControllers) {
            this.netbiosName = netbiosName;
            this.dnsName = dnsName;
        }
    }

    /** A service account of a no-trust domain. */
    public static class NoTrustDomainAccountData {
        private final String userName;

        public NoTrustDomainAccountData(String userName, DestroyableString password, boolean primary, int order) {
            this.userName = userName;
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
