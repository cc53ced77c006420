/*
 * Stand-in for the host's data access layer (DAL): an attribute of a tracker object.
 */
package com.solbevo.vdi.dal.tracker;

import com.solbevo.vdi.dal.AttrDefn;

public class TrackerAttrDefn<T> implements AttrDefn.StoreAttrDefn<T> {

    private final String name;
    private final TrackerAttrTransform<T> transform;

    public TrackerAttrDefn(String name, TrackerAttrTransform<T> transform) {
        this.name = name;
        this.transform = transform;
    }

    public String getName() {
        return name;
    }

    public TrackerAttrTransform<T> getTransform() {
        return transform;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackerAttrDefn<?> other && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
