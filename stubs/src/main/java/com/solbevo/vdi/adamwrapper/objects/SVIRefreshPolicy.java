/*
 * Stand-in for the host: when an instant clone's OS disk is refreshed (type Always, Never or
 * Conditional with days or a usage percentage); stored as "type=...;days=...;usage=...".
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.LinkedHashMap;
import java.util.Map;

public class SVIRefreshPolicy {

    private String refreshPolicyType;
    private Integer refreshPolicyDays;
    private Integer refreshPolicyUsage;

    public SVIRefreshPolicy() {
    }

    public SVIRefreshPolicy(String stored) {
        Map<String, String> v = SpecString.parse(stored);
        refreshPolicyType = v.getOrDefault("type", "Never");
        refreshPolicyDays = SpecString.integer(v.get("days"));
        refreshPolicyUsage = SpecString.integer(v.get("usage"));
    }

    public String getADAMStringRepresentation() {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("type", refreshPolicyType);
        v.put("days", refreshPolicyDays);
        v.put("usage", refreshPolicyUsage);
        return SpecString.format(v);
    }

    public String getRefreshPolicyType() {
        return refreshPolicyType;
    }

    public void setRefreshPolicyType(String refreshPolicyType) {
        this.refreshPolicyType = refreshPolicyType;
    }

    public Integer getRefreshPolicyDays() {
        return refreshPolicyDays;
    }

    public void setRefreshPolicyDays(Integer refreshPolicyDays) {
        this.refreshPolicyDays = refreshPolicyDays;
    }

    public Integer getRefreshPolicyUsage() {
        return refreshPolicyUsage;
    }

    public void setRefreshPolicyUsage(Integer refreshPolicyUsage) {
        this.refreshPolicyUsage = refreshPolicyUsage;
    }
}
