/*
 * Stand-in for the host's data access layer (DAL): an attribute definition names an attribute of
 * an entity and says where its value comes from: a stored attribute (LDAP, tracker, desktop
 * tracker or task) or a transform over other attributes.
 */
package com.solbevo.vdi.dal;

import com.solbevo.vdi.dal.desktoptracker.DTAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerAttrDefn;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class AttrDefn<T> {

    /** Where a stored attribute lives; each kind of store has its own. */
    public interface StoreAttrDefn<T> {
    }

    private final String name;
    private final StoreAttrDefn<T> storeAttrDefn;
    private final AttrTransform<T> transform;

    public AttrDefn(String name, String ldapName, LDAPAttrTransform<T> transform, T defaultValue,
            LDAPAttrDefn.LDAPAttrProperty... properties) {
        this(name, new LDAPAttrDefn<>(ldapName, transform, defaultValue, properties), null);
    }

    public AttrDefn(String name, String trackerName, TrackerAttrTransform<T> transform) {
        this(name, new TrackerAttrDefn<>(trackerName, transform), null);
    }

    public AttrDefn(String name, DTAttrDefn<T, ?> desktopTrackerAttr) {
        this(name, desktopTrackerAttr, null);
    }

    public AttrDefn(String name, AttrTransform<T> transform) {
        this(name, null, transform);
    }

    @SuppressWarnings("unchecked")
    public AttrDefn(String name, StoreAttrDefn<?>... storeAttrDefns) {
        this(name, storeAttrDefns.length == 0 ? null : (StoreAttrDefn<T>) storeAttrDefns[0], null);
    }

    private AttrDefn(String name, StoreAttrDefn<T> storeAttrDefn, AttrTransform<T> transform) {
        this.name = name;
        this.storeAttrDefn = storeAttrDefn;
        this.transform = transform;
    }

    public String getName() {
        return name;
    }

    public StoreAttrDefn<T> getStoreAttrDefn() {
        return storeAttrDefn;
    }

    public AttrTransform<T> getTransform() {
        return transform;
    }

    /** The LDAP attribute this definition is stored in, or null when it is not stored in LDAP. */
    public LDAPAttrDefn<T> getLDAPAttrDefn() {
        return storeAttrDefn instanceof LDAPAttrDefn ? (LDAPAttrDefn<T>) storeAttrDefn : null;
    }

    public static Collection<AttrDefn<?>> asList(AttrDefn<?>... attrDefns) {
        return new ArrayList<>(Arrays.asList(attrDefns));
    }

    public static Collection<AttrDefn<?>> emptyCollection() {
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        return name;
    }
}
