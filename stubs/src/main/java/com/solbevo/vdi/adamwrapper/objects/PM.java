/*
 * Stand-in for the host: a registered physical machine (AdamPMManager reads it by DN).
 */
package com.solbevo.vdi.adamwrapper.objects;

public class PM {

    private String dn;
    private String objectGuid;
    private String dnsName;

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getObjectGuid() {
        return objectGuid;
    }

    public void setObjectGuid(String objectGuid) {
        this.objectGuid = objectGuid;
    }

    public String getDnsName() {
        return dnsName;
    }

    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
    }
}
