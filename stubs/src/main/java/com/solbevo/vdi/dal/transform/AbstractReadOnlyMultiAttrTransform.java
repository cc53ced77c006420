/*
 * Stand-in for the host's data access layer (DAL): a transform that reads several stored attributes and writes nothing.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;

public abstract class AbstractReadOnlyMultiAttrTransform<T> extends AbstractTransform<T> {

    protected AbstractReadOnlyMultiAttrTransform(AttrDefn<?>... storedAttrs) {
        super(storedAttrs);
    }

    /** Read only: a value set through it is not stored. */
    @Override
    public void set(DALObjectStore.DALPartialObject po, T value) {
    }
}
