/*
 * Stand-in for the host's data access layer (DAL): makes the store of one named tracker.
 */
package com.solbevo.vdi.dal.tracker;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStoreFactory;

import java.util.Collection;

public class TrackerObjectStoreFactory implements DALObjectStoreFactory {

    private final String trackerName;

    public TrackerObjectStoreFactory(String trackerName) {
        this.trackerName = trackerName;
    }

    @Override
    public DALObjectStore createObjectStore(DALContext context, Collection<? extends AttrDefn<?>> attrDefns) {
        return new TrackerObjectStore(trackerName, attrDefns);
    }
}
