/*
 * Stand-in for the host's data access layer (DAL): makes the store of the tasks of the task framework.
 */
package com.solbevo.vdi.dal.task;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStoreFactory;

import java.util.Collection;

public class TaskObjectStoreFactory implements DALObjectStoreFactory {

    @Override
    public DALObjectStore createObjectStore(DALContext context, Collection<? extends AttrDefn<?>> attrDefns) {
        return new TaskObjectStore(attrDefns);
    }
}
