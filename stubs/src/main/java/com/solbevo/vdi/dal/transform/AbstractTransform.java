/*
 * Stand-in for the host's data access layer (DAL): a transform over any number of stored attributes.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrTransform;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractTransform<T> implements AttrTransform<T> {

    protected final List<AttrDefn<?>> storedAttrs;

    protected AbstractTransform(AttrDefn<?>... storedAttrs) {
        this.storedAttrs = Arrays.asList(storedAttrs);
    }

    /** The stored attributes it reads or writes. */
    public List<AttrDefn<?>> getAttrDefns() {
        return storedAttrs;
    }
}
