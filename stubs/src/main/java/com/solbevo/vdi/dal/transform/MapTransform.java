/*
 * Stand-in for the host's data access layer (DAL): maps each value to the value stored for it (added with add()).
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class MapTransform<T, S> extends AbstractSingleAttrTransform<T, S> {

    private final Map<T, S> values = new LinkedHashMap<>();
    private final T defaultValue;

    public MapTransform(AttrDefn<S> storedAttr) {
        this(storedAttr, (T) null);
    }

    /** An unknown stored value reads as the default. */
    public MapTransform(AttrDefn<S> storedAttr, T defaultValue) {
        super(storedAttr);
        this.defaultValue = defaultValue;
    }

    public MapTransform(AttrDefn<S> storedAttr, Map<T, S> values) {
        this(storedAttr, (T) null);
        this.values.putAll(values);
    }

    public void add(T value, S storedValue) {
        values.put(value, storedValue);
    }

    @Override
    public T get(S storedValue) {
        for (Map.Entry<T, S> entry : values.entrySet()) {
            if (Objects.equals(entry.getValue(), storedValue)
                    || (storedValue instanceof String s && entry.getValue() instanceof String v && v.equalsIgnoreCase(s))) {
                return entry.getKey();
            }
        }
        return defaultValue;
    }

    @Override
    protected S update(T newValue, S storedValue) {
        return newValue == null ? null : values.get(newValue);
    }
}
