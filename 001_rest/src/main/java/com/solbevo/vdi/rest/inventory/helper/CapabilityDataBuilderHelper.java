package com.solbevo.vdi.rest.inventory.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the data that a provider capability's request parameters are validated against: the
 * setting's id and name (and storage policy id), followed by its additional details.
 */
public final class CapabilityDataBuilderHelper {

    private CapabilityDataBuilderHelper() {
    }

    /**
     * Absent additional details give a map with only id and name; null id or name values are
     * stored as they are.
     */
    public static Map<String, Object> buildIdNameData(String id, String name, Map<String, Object> additionalDetails) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", id);
        data.put("name", name);
        if (additionalDetails != null) {
            // Details are added after id and name, so a detail keyed "id" or "name" replaces those
            // values.
            data.putAll(additionalDetails);
        }
        return data;
    }

    public static Map<String, Object> buildStorageData(String id, String name, String policyId,
            Map<String, Object> additionalDetails) {
        Map<String, Object> data = buildIdNameData(id, name, additionalDetails);
        // Put last, so it overrides any "policy_id" entry that came from the additional details.
        data.put("policy_id", policyId);
        return data;
    }
}
