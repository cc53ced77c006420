/*
 * Stand-in for the host's data access layer (DAL): whether a stored text is missing or empty.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

public class StringIsEmptyTransform extends AbstractReadOnlySingleAttrTransform<Boolean, String> {

    public StringIsEmptyTransform(AttrDefn<String> storedAttr) {
        super(storedAttr);
    }

    @Override
    protected Boolean get(String storedValue) {
        return storedValue == null || storedValue.isEmpty();
    }
}
