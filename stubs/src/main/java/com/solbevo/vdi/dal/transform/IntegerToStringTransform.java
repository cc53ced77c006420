/*
 * Stand-in for the host's data access layer (DAL): an integer kept as text.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

public class IntegerToStringTransform extends AbstractSingleAttrTransform<Integer, String> {

    private final Integer defaultValue;

    public IntegerToStringTransform(AttrDefn<String> storedAttr, Integer defaultValue) {
        super(storedAttr);
        this.defaultValue = defaultValue;
    }

    @Override
    protected Integer get(String storedValue) {
        try {
            return storedValue == null || storedValue.isBlank() ? defaultValue : Integer.valueOf(storedValue.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    protected String update(Integer newValue, String storedValue) {
        return newValue == null ? null : newValue.toString();
    }
}
