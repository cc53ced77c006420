/*
 * Stand-in for the host: an AD domain the pod knows (DNS and NetBIOS name, domain SID, kind).
 */
package com.solbevo.vdi.adamwrapper.ad;

public class DomainInfo {

    public enum DomainType {
        Primary, Trusted, NoTrust
    }

    private final String dnsName;
    private final String netBiosName;
    private final String domainSID;
    private final DomainType domainType;

    public DomainInfo(String dnsName, String netBiosName, String domainSID, DomainType domainType) {
        this.dnsName = dnsName;
        this.netBiosName = netBiosName;
        this.domainSID = domainSID;
        this.domainType = domainType;
    }

    public String getDnsName() {
        return dnsName;
    }

    public String getNetBiosName() {
        return netBiosName;
    }

    public String getDomainSID() {
        return domainSID;
    }

    public DomainType getDomainType() {
        return domainType;
    }

    /** True when the name is this domain's DNS or NetBIOS name, ignoring case. */
    public boolean isNamed(String name) {
        return name != null && (name.equalsIgnoreCase(dnsName) || name.equalsIgnoreCase(netBiosName));
    }
}
