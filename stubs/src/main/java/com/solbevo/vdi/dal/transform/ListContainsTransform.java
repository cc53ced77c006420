/*
 * Stand-in for the host's data access layer (DAL): whether a stored list holds a value (ignoring case).
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

import java.util.List;

public class ListContainsTransform extends AbstractReadOnlySingleAttrTransform<Boolean, List<String>> {

    private final String value;

    public ListContainsTransform(AttrDefn<List<String>> storedAttr, String value) {
        super(storedAttr);
        this.value = value;
    }

    @Override
    protected Boolean get(List<String> storedValue) {
        return storedValue != null && storedValue.stream().anyMatch(value::equalsIgnoreCase);
    }
}
