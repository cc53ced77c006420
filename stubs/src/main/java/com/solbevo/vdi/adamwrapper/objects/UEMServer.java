/*
 * Stand-in for the host: a user environment manager server that pools refer to (AdamUEMServerManager
 * reads it).
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.HashSet;
import java.util.Set;

public class UEMServer {

    private String cn;
    private String objectGuid;
    private String serverName;
    private Set<String> desktopPoolDNs = new HashSet<>();

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getObjectGuid() {
        return objectGuid;
    }

    public void setObjectGuid(String objectGuid) {
        this.objectGuid = objectGuid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public Set<String> getDesktopPoolDNs() {
        return desktopPoolDNs;
    }

    public void setDesktopPoolDNs(Set<String> desktopPoolDNs) {
        this.desktopPoolDNs = desktopPoolDNs;
    }
}
