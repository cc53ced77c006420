/*
 * Stand-in for the host's data access layer (DAL): a hash map used as a ChangeTrackingMap.
 */
package com.solbevo.vdi.dal.util;

import java.util.HashMap;
import java.util.Map;

public class HashChangeTrackingMap<K, V> extends HashMap<K, V> implements ChangeTrackingMap<K, V> {

    private static final long serialVersionUID = 1L;

    public HashChangeTrackingMap() {
        super();
    }

    public HashChangeTrackingMap(Map<? extends K, ? extends V> values) {
        super(values);
    }
}
