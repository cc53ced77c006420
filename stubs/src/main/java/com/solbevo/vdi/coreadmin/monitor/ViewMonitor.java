/*
 * Stand-in for the host: the pod's health monitor: hands out the monitors of the objects in the HealthStore.
 */
package com.solbevo.vdi.coreadmin.monitor;

import java.util.List;

public class ViewMonitor {

    private static final ViewMonitor INSTANCE = new ViewMonitor();

    public static ViewMonitor getViewMonitor() {
        return INSTANCE;
    }

    private static <T> T ifKnown(String kind, String id, T monitor) {
        return HealthStore.get(kind, id) == null ? null : monitor;
    }

    public List<String> getCBMonitorIdentities() {
        return HealthStore.ids(CBMonitor.KIND);
    }

    public CBMonitor getCBMonitor(String id) {
        return ifKnown(CBMonitor.KIND, id, new CBMonitor(id));
    }

    public SGMonitor getSGMonitor(String id) {
        return ifKnown(SGMonitor.KIND, id, new SGMonitor(id));
    }

    public List<String> getGWMonitorIdentities() {
        return HealthStore.ids(GWMonitor.KIND);
    }

    public GWMonitor getGWMonitor(String id) {
        return ifKnown(GWMonitor.KIND, id, new GWMonitor(id));
    }

    public List<String> getVCMonitorIdentities() {
        return HealthStore.ids(VCMonitor.KIND);
    }

    public VCMonitor getVCMonitor(String id) {
        return ifKnown(VCMonitor.KIND, id, new VCMonitor(id));
    }

    public List<String> getSAMLAuthenticatorMonitorIdentities() {
        return HealthStore.ids(SAMLAuthenticatorMonitor.KIND);
    }

    public SAMLAuthenticatorMonitor getSAMLAuthenticatorMonitor(String id) {
        return ifKnown(SAMLAuthenticatorMonitor.KIND, id, new SAMLAuthenticatorMonitor(id));
    }

    public ClusterCertificateHealthMonitor getClusterHealthMonitor(String clusterGuid) {
        return new ClusterCertificateHealthMonitor(clusterGuid);
    }
}
