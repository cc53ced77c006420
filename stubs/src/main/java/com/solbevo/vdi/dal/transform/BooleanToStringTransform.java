/*
 * Stand-in for the host's data access layer (DAL): a boolean kept as the text "true"/"false" ("1" reads as true).
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

public class BooleanToStringTransform extends AbstractSingleAttrTransform<Boolean, String> {

    private final Boolean defaultValue;

    public BooleanToStringTransform(AttrDefn<String> storedAttr) {
        this(storedAttr, null);
    }

    public BooleanToStringTransform(AttrDefn<String> storedAttr, Boolean defaultValue) {
        super(storedAttr);
        this.defaultValue = defaultValue;
    }

    @Override
    protected Boolean get(String storedValue) {
        if (storedValue == null || storedValue.isEmpty()) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(storedValue.trim()) || "1".equals(storedValue.trim());
    }

    @Override
    protected String update(Boolean newValue, String storedValue) {
        return newValue == null ? null : newValue.toString();
    }
}
