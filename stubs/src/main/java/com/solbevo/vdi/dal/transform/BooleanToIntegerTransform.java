/*
 * Stand-in for the host's data access layer (DAL): a boolean kept as an integer (0 is false, anything else true).
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

public class BooleanToIntegerTransform extends AbstractSingleAttrTransform<Boolean, Integer> {

    private final Boolean defaultValue;

    public BooleanToIntegerTransform(AttrDefn<Integer> storedAttr) {
        this(storedAttr, null);
    }

    public BooleanToIntegerTransform(AttrDefn<Integer> storedAttr, Boolean defaultValue) {
        super(storedAttr);
        this.defaultValue = defaultValue;
    }

    @Override
    protected Boolean get(Integer storedValue) {
        return storedValue == null ? defaultValue : storedValue != 0;
    }

    @Override
    protected Integer update(Boolean newValue, Integer storedValue) {
        return newValue == null ? null : (newValue ? 1 : 0);
    }
}
