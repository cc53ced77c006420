/*
 * Stand-in for the host: a computer account of the AD domain as DirectoryQueryManager reads it.
 */
package com.solbevo.vdi.adamwrapper.objects;

public class AdComputer extends SecurityPrincipal {

    private String objectSid;
    private String dnsHostName;
    private String operatingSystem;
    private String operatingSystemVersion;

    public String getObjectSid() {
        return objectSid;
    }

    public void setObjectSid(String objectSid) {
        this.objectSid = objectSid;
    }

    public String getDnsHostName() {
        return dnsHostName;
    }

    public void setDnsHostName(String dnsHostName) {
        this.dnsHostName = dnsHostName;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getOperatingSystemVersion() {
        return operatingSystemVersion;
    }

    public void setOperatingSystemVersion(String operatingSystemVersion) {
        this.operatingSystemVersion = operatingSystemVersion;
    }
}
