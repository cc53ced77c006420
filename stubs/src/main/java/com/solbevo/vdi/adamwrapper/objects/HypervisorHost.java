/*
 * Stand-in for the host: an ESXi host of a vCenter with its storage accelerator cache size
 * (AdamHypervisorHostManager keeps one entry per host override).
 */
package com.solbevo.vdi.adamwrapper.objects;

public class HypervisorHost {

    private String id;
    private String vcDN;
    private String hostPath;
    private int cBRCRequiredCacheSize;

    public HypervisorHost(String id, String vcDN, String hostPath, int cbrcRequiredCacheSize) {
        this.id = id;
        this.vcDN = vcDN;
        this.hostPath = hostPath;
        this.cBRCRequiredCacheSize = cbrcRequiredCacheSize;
    }

    public String getId() {
        return id;
    }

    public String getVcDN() {
        return vcDN;
    }

    public String getHostPath() {
        return hostPath;
    }

    public int getCBRCRequiredCacheSize() {
        return cBRCRequiredCacheSize;
    }
}
