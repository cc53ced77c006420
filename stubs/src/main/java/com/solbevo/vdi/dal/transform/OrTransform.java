/*
 * Stand-in for the host's data access layer (DAL): true when any of the booleans is true.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;

public class OrTransform<T extends Boolean> extends AbstractReadOnlyMultiAttrTransform<Boolean> {

    @SafeVarargs
    public OrTransform(AttrDefn<T>... storedAttrs) {
        super(storedAttrs);
    }

    @Override
    public Boolean get(DALObjectStore.DALPartialObject po) {
        return storedAttrs.stream().anyMatch(attr -> Boolean.TRUE.equals(po.get(attr)));
    }
}
