/*
 * Stand-in for the host's data access layer (DAL): one entry of a stored name/value map. Setting it puts (or, with null,
 * removes) the entry; a map that is not there yet is made by the factory.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrTransform;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.dal.util.HashChangeTrackingMap;

import java.util.HashMap;
import java.util.Map;

public class MapEntryTransform<V> implements AttrTransform<V> {

    /** Makes the map that a first entry goes into. */
    public interface Factory<M> {
        M create();
    }

    private final AttrDefn<? extends Map<String, V>> mapAttr;
    private final String key;
    private final V defaultValue;
    private final Factory<? extends Map<String, V>> factory;

    public MapEntryTransform(AttrDefn<? extends Map<String, V>> mapAttr, String key) {
        this(mapAttr, key, null, null);
    }

    public MapEntryTransform(AttrDefn<? extends Map<String, V>> mapAttr, String key,
            Factory<? extends Map<String, V>> factory) {
        this(mapAttr, key, null, factory);
    }

    public MapEntryTransform(AttrDefn<? extends Map<String, V>> mapAttr, String key, V defaultValue,
            Factory<? extends Map<String, V>> factory) {
        this.mapAttr = mapAttr;
        this.key = key;
        this.defaultValue = defaultValue;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public static <M extends Map<String, ?>> Factory<M> getMapFactory() {
        return () -> (M) new HashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    public static <M extends Map<String, ?>> Factory<M> getChangeTrackingMapFactory() {
        return () -> (M) new HashChangeTrackingMap<String, Object>();
    }

    @Override
    public V get(DALObjectStore.DALPartialObject po) {
        Map<String, V> map = po.get(mapAttr);
        V value = map == null ? null : map.get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void set(DALObjectStore.DALPartialObject po, V value) {
        Map<String, V> current = po.get(mapAttr);
        Map<String, V> map;
        if (current != null) {
            map = current instanceof ChangeTrackingMap ? new HashChangeTrackingMap<>(current) : new HashMap<>(current);
        } else if (factory != null) {
            map = factory.create();
        } else {
            map = new HashMap<>();
        }
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        po.set((AttrDefn) mapAttr, map);
    }
}
