/*
 * Stand-in for the host's data access layer (DAL): an attribute that is stored nowhere: it holds what is set on an
 * object until the object is dropped.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

public class FakeAttribute<T> extends AttrDefn<T> {

    public FakeAttribute(String name) {
        super(name);
    }
}
