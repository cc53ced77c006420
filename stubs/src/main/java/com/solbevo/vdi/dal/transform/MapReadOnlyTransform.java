/*
 * Stand-in for the host's data access layer (DAL): like MapTransform, but read only.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;

public class MapReadOnlyTransform<T, S> extends MapTransform<T, S> {

    public MapReadOnlyTransform(AttrDefn<S> storedAttr) {
        super(storedAttr);
    }

    @Override
    public void set(DALObjectStore.DALPartialObject po, T value) {
    }
}
