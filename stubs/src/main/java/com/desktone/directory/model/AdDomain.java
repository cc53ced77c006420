/*
 * Stand-in for the host: an AD domain as the host's directory configuration holds it, with the
 * service accounts used to reach it.
 */
package com.desktone.directory.model;

import java.util.ArrayList;
import java.util.List;

public class AdDomain {

    private final String netbiosName;
    private final String dnsName;
    private final List<AdDomainAccount> serviceAccounts = new ArrayList<>();

    public AdDomain(String netbiosName, String dnsName) {
        this.netbiosName = netbiosName;
        this.dnsName = dnsName;
    }

    public String getNetbiosName() {
        return netbiosName;
    }

    public String getDnsName() {
        return dnsName;
    }

    public List<AdDomainAccount> getServiceAccounts() {
        return serviceAccounts;
    }
}
