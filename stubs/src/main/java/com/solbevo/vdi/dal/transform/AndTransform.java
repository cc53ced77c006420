/*
 * Stand-in for the host's data access layer (DAL): true when all of the booleans are true.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;

public class AndTransform extends AbstractReadOnlyMultiAttrTransform<Boolean> {

    @SafeVarargs
    public AndTransform(AttrDefn<Boolean>... storedAttrs) {
        super(storedAttrs);
    }

    @Override
    public Boolean get(DALObjectStore.DALPartialObject po) {
        return storedAttrs.stream().allMatch(attr -> Boolean.TRUE.equals(po.get(attr)));
    }
}
