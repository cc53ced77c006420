/*
 * Stand-in for the host's data access layer (DAL): a directory attribute, with the transform that
 * reads and writes its values and the value it reads as when the entry has none.
 */
package com.solbevo.vdi.dal.ldap;

import com.solbevo.vdi.dal.AttrDefn;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class LDAPAttrDefn<T> implements AttrDefn.StoreAttrDefn<T> {

    public enum LDAPAttrProperty {
        /** Read, never written. */
        READONLY
    }

    /** The name of the pseudo-attribute that reads as the entry's DN. */
    public static final String DN_ATTR_NAME = "distinguishedName";

    public static final LDAPAttrDefn<String> CN_ATTR_DEFN = new LDAPAttrDefn<>("cn", LDAPAttrTransform.STRING, null,
            LDAPAttrProperty.READONLY);
    public static final LDAPAttrDefn<String> DN_ATTR_DEFN = new LDAPAttrDefn<>(DN_ATTR_NAME, LDAPAttrTransform.DN, null,
            LDAPAttrProperty.READONLY);

    private final String ldapName;
    private final LDAPAttrTransform<T> transform;
    private final T defaultValue;
    private final Set<LDAPAttrProperty> properties = EnumSet.noneOf(LDAPAttrProperty.class);

    public LDAPAttrDefn(String ldapName, LDAPAttrTransform<T> transform, T defaultValue,
            LDAPAttrProperty... properties) {
        this.ldapName = ldapName;
        this.transform = transform;
        this.defaultValue = defaultValue;
        this.properties.addAll(Arrays.asList(properties));
    }

    public String getLdapName() {
        return ldapName;
    }

    public LDAPAttrTransform<T> getTransform() {
        return transform;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public boolean isReadOnly() {
        return properties.contains(LDAPAttrProperty.READONLY);
    }

    // two definitions of the same directory attribute are one stored value on an object
    @Override
    public boolean equals(Object o) {
        return o instanceof LDAPAttrDefn<?> other && ldapName.equalsIgnoreCase(other.ldapName);
    }

    @Override
    public int hashCode() {
        return ldapName.toLowerCase().hashCode();
    }
}
