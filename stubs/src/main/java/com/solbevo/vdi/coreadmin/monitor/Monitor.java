/*
 * Stand-in for the host: the base of the health monitors: one monitored object's attributes from the HealthStore.
 */
package com.solbevo.vdi.coreadmin.monitor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Monitor {

    protected final String id;
    protected final Map<String, String> attrs;

    protected Monitor(String kind, String id) {
        this.id = id;
        Map<String, String> stored = HealthStore.get(kind, id);
        this.attrs = stored == null ? Collections.emptyMap() : stored;
    }

    /** True when the object has reported at all. */
    public boolean isAlive() {
        return !attrs.isEmpty() && !"true".equals(attrs.get("isDown"));
    }

    protected String str(Object key) {
        return attrs.get(key.toString());
    }

    protected int num(Object key) {
        String value = str(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    protected List<String> list(Object key) {
        String value = str(key);
        return value == null ? null : Arrays.asList(value.split(";"));
    }
}
