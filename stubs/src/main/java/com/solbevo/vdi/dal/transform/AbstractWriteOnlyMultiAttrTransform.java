/*
 * Stand-in for the host's data access layer (DAL): a transform that writes several stored attributes and reads as null.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;

public abstract class AbstractWriteOnlyMultiAttrTransform<T> extends AbstractTransform<T> {

    protected AbstractWriteOnlyMultiAttrTransform(AttrDefn<?>... storedAttrs) {
        super(storedAttrs);
    }

    @Override
    public T get(DALObjectStore.DALPartialObject po) {
        return null;
    }
}
