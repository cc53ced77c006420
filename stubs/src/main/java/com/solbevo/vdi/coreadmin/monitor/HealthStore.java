/*
 * Stand-in for the host: the tracker the health monitors fill: per monitor kind, per id, the last reported attributes (name -> text), in memory.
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

    /** Records attributes reported for a monitored object; later reports add to or replace them. */
    public static synchronized void report(String kind, String id, Map<String, String> attributes) {
        STORE.computeIfAbsent(kind, k -> new LinkedHashMap<>()).computeIfAbsent(id, i -> new LinkedHashMap<>())
                .putAll(attributes);
    }

    public static synchronized void remove(String kind, String id) {
        STORE.getOrDefault(kind, Collections.emptyMap()).remove(id);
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
