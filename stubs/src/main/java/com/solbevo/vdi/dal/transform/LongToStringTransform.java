/*
 * Stand-in for the host's data access layer (DAL): a long kept as text.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

public class LongToStringTransform extends AbstractSingleAttrTransform<Long, String> {

    private final Long defaultValue;

    public LongToStringTransform(AttrDefn<String> storedAttr) {
        this(storedAttr, null);
    }

    public LongToStringTransform(AttrDefn<String> storedAttr, Long defaultValue) {
        super(storedAttr);
        this.defaultValue = defaultValue;
    }

    @Override
    protected Long get(String storedValue) {
        try {
            return storedValue == null || storedValue.isBlank() ? defaultValue : Long.valueOf(storedValue.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    protected String update(Long newValue, String storedValue) {
        return newValue == null ? null : newValue.toString();
    }
}
