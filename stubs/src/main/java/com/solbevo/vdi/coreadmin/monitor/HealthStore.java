/*
 * Stand-in for the host: the tracker the health monitors fill: per monitor kind, per id, the last reported attributes
 * (name -> text), in memory. No health reporter runs in this runtime, so it holds no object.
 */
package com.solbevo.vdi.coreadmin.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HealthStore {

    private static final Map<String, Map<String, Map<String, String>>> STORE = new LinkedHashMap<>();

    private HealthStore() {
    }

    public static synchronized List<String> ids(String kind) {
        return new ArrayList<>(STORE.getOrDefault(kind, Collections.emptyMap()).keySet());
    }

    /** The attributes of one object, or null when nothing was reported for it. */
    public static synchronized Map<String, String> get(String kind, String id) {
        Map<String, String> attrs = STORE.getOrDefault(kind, Collections.emptyMap()).get(id);
        return attrs == null ? null : new LinkedHashMap<>(attrs);
    }
}
