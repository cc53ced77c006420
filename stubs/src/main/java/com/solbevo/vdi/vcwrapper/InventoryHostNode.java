/*
 * Stand-in for the host: an ESXi host node of an inventory tree.
 */
package com.solbevo.vdi.vcwrapper;

public class InventoryHostNode extends InventoryNode {
    private String hostVersion;


    public String getHostVersion() {
        return hostVersion;
    }

    public void setHostVersion(String hostVersion) {
        this.hostVersion = hostVersion;
    }
}
