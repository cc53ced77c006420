/*
 * Stand-in for the host's data access layer (DAL): makes the object store of one kind of object.
 */
package com.solbevo.vdi.dal;

import java.util.Collection;

public interface DALObjectStoreFactory {

    DALObjectStore createObjectStore(DALContext context, Collection<? extends AttrDefn<?>> attrDefns);
}
