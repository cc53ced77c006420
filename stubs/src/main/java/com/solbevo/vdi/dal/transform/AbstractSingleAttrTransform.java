/*
 * Stand-in for the host's data access layer (DAL): a transform of one stored attribute, read through get(stored) and
 * written through update(new, stored).
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;

public abstract class AbstractSingleAttrTransform<T, S> extends AbstractTransform<T> {

    protected final AttrDefn<S> storedAttr;

    protected AbstractSingleAttrTransform(AttrDefn<S> storedAttr) {
        super(storedAttr);
        this.storedAttr = storedAttr;
    }

    protected abstract T get(S storedValue);

    protected abstract S update(T newValue, S storedValue);

    @Override
    public T get(DALObjectStore.DALPartialObject po) {
        S storedValue = po.get(storedAttr);
        return get(storedValue);
    }

    @Override
    public void set(DALObjectStore.DALPartialObject po, T value) {
        S storedValue = po.get(storedAttr);
        po.set(storedAttr, update(value, storedValue));
    }
}
