/*
 * Stand-in for the host: the client of the AD service that reaches untrusted (no-trust) domains.
 * That service is not part of the stand-in, so the feature is off; domain SIDs come from the
 * domains the directory holds.
 */
package com.solbevo.vdi.adamwrapper.ad;

public final class HorizonAdServiceClient {

    private static final HorizonAdServiceClient INSTANCE = new HorizonAdServiceClient();

    private HorizonAdServiceClient() {
    }

    public static HorizonAdServiceClient getInstance() {
        return INSTANCE;
    }

    public boolean isFeatureEnabled() {
        return false;
    }

    /** The SID of a domain the directory holds, by NetBIOS or DNS name; null otherwise. */
    public String getDomainSid(String netbiosName) {
        DomainInfo d = DirectoryQueryManager.Factory.getInstance().getDomainInfoByNetbiosOrDnsName(netbiosName);
        return d == null ? null : d.getDomainSID();
    }
}
