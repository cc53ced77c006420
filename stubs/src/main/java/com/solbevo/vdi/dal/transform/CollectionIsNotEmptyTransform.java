/*
 * Stand-in for the host's data access layer (DAL): whether a stored collection holds anything.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

import java.util.Collection;

public class CollectionIsNotEmptyTransform<C extends Collection<?>> extends AbstractReadOnlySingleAttrTransform<Boolean, C> {

    public CollectionIsNotEmptyTransform(AttrDefn<C> storedAttr) {
        super(storedAttr);
    }

    @Override
    protected Boolean get(C storedValue) {
        return storedValue != null && !storedValue.isEmpty();
    }
}
