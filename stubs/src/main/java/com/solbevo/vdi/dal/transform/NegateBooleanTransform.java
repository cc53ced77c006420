/*
 * Stand-in for the host's data access layer (DAL): the negation of a stored boolean.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

public class NegateBooleanTransform extends AbstractSingleAttrTransform<Boolean, Boolean> {

    public NegateBooleanTransform(AttrDefn<Boolean> storedAttr) {
        super(storedAttr);
    }

    @Override
    protected Boolean get(Boolean storedValue) {
        return storedValue == null ? null : !storedValue;
    }

    @Override
    protected Boolean update(Boolean newValue, Boolean storedValue) {
        return newValue == null ? null : !newValue;
    }
}
