/*
 * Stand-in for the host's data access layer (DAL): a host name or address; an IPv6 address kept in brackets reads without
 * them, and is stored with them.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

public class HostTransform extends AbstractSingleAttrTransform<String, String> {

    public HostTransform(AttrDefn<String> storedAttr) {
        super(storedAttr);
    }

    @Override
    protected String get(String storedValue) {
        if (storedValue != null && storedValue.startsWith("[") && storedValue.endsWith("]")) {
            return storedValue.substring(1, storedValue.length() - 1);
        }
        return storedValue;
    }

    @Override
    protected String update(String newValue, String storedValue) {
        if (newValue != null && newValue.indexOf(':') >= 0 && !newValue.startsWith("[")) {
            return "[" + newValue + "]";
        }
        return newValue;
    }
}
