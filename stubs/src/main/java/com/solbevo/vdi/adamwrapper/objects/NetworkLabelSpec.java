/*
 * Stand-in for the host: a network label assigned to a NIC of a pool's or farm's machines, with
 * how many machines it may serve; stored as "nic=...;label=...;enabled=...;maxvm=...".
 * Ordered by NIC, then label.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class NetworkLabelSpec implements Comparable<NetworkLabelSpec> {

    private final String labelName;
    private final String nicName;
    private final boolean enabled;
    private final int maxVM;

    public NetworkLabelSpec(String labelName, String nicName, boolean enabled, int maxVM) {
        this.labelName = labelName;
        this.nicName = nicName;
        this.enabled = enabled;
        this.maxVM = maxVM;
    }

    public NetworkLabelSpec(String stored) {
        Map<String, String> v = SpecString.parse(stored);
        labelName = v.get("label");
        nicName = v.get("nic");
        enabled = !"false".equalsIgnoreCase(v.get("enabled"));
        Integer max = SpecString.integer(v.get("maxvm"));
        maxVM = max == null ? 0 : max;
    }

    public String getADAMStringRepresentation() {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("nic", nicName);
        v.put("label", labelName);
        v.put("enabled", enabled);
        v.put("maxvm", maxVM);
        return SpecString.format(v);
    }

    /** The label name as the network labels attribute of the pool holds it. */
    public String getADAMNormalizedLabelName() {
        return labelName == null ? null : labelName.trim().toLowerCase();
    }

    public String getLabelName() {
        return labelName;
    }

    public String getNicName() {
        return nicName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMaxVM() {
        return maxVM;
    }

    @Override
    public int compareTo(NetworkLabelSpec o) {
        int c = String.valueOf(nicName).compareTo(String.valueOf(o.nicName));
        return c != 0 ? c : String.valueOf(labelName).compareTo(String.valueOf(o.labelName));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NetworkLabelSpec && compareTo((NetworkLabelSpec) o) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(nicName, labelName);
    }
}
