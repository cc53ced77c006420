/*
 * Stand-in for the host's data access layer (DAL): makes the store of desktop tracker objects read by one accessor,
 * whose ids are the values of the id attribute.
 */
package com.solbevo.vdi.dal.desktoptracker;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStoreFactory;

import java.util.Collection;

public class DTObjectStoreFactory<I> implements DALObjectStoreFactory {

    private final AttrDefn<String> idAttr;
    private final DTObjectStore.DTAccessor<I> accessor;

    public DTObjectStoreFactory(AttrDefn<String> idAttr, DTObjectStore.DTAccessor<I> accessor) {
        this.idAttr = idAttr;
        this.accessor = accessor;
    }

    @Override
    public DALObjectStore createObjectStore(DALContext context, Collection<? extends AttrDefn<?>> attrDefns) {
        return new DTObjectStore<>(idAttr, accessor, attrDefns);
    }
}
