/*
 * Stand-in for the host's data access layer (DAL): a transform that reads one stored attribute and writes nothing.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;

public abstract class AbstractReadOnlySingleAttrTransform<T, S> extends AbstractTransform<T> {

    protected final AttrDefn<S> storedAttr;

    protected AbstractReadOnlySingleAttrTransform(AttrDefn<S> storedAttr) {
        super(storedAttr);
        this.storedAttr = storedAttr;
    }

    protected abstract T get(S storedValue);

    @Override
    public T get(DALObjectStore.DALPartialObject po) {
        S storedValue = po.get(storedAttr);
        return get(storedValue);
    }

    /** Read only: a value set through it is not stored. */
    @Override
    public void set(DALObjectStore.DALPartialObject po, T value) {
    }
}
