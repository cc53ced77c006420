/*
 * Stand-in for the host's data access layer (DAL): the objects of one named tracker of the
 * tracker stand-in (com.solbevo.vdi.tracker, held in memory). An object's id is the tracker
 * object's id; its attributes are the tracker object's values.
 */
package com.solbevo.vdi.dal.tracker;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.tracker.AddException;
import com.solbevo.vdi.tracker.RemoveException;
import com.solbevo.vdi.tracker.TrackerInstance;
import com.solbevo.vdi.tracker.TrackerManager;
import com.solbevo.vdi.tracker.TrackerObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TrackerObjectStore extends DALObjectStore {

    private final TrackerInstance tracker;

    public TrackerObjectStore(String trackerName, Collection<? extends AttrDefn<?>> attrDefns) {
        super(attrDefns);
        this.tracker = TrackerManager.getInstance().getTrackerInstance(trackerName);
    }

    private class TrackerPartialObject extends DALPartialObject {
        private final TrackerObject object;

        TrackerPartialObject(String objectId, TrackerObject object) {
            super(TrackerObjectStore.this, objectId);
            this.object = object;
        }
    }

    @Override
    protected DALPartialObject load(String objectId) {
        TrackerObject object = tracker.getTrackerObject(objectId);
        return object == null ? null : new TrackerPartialObject(object.getId(), object);
    }

    /** An object that keeps its objectGUID as a value (as the tracked vCenters do), else the object with that id. */
    @Override
    protected DALPartialObject loadByObjectGUID(String objectGUID) {
        return tracker.getObjects().values().stream().filter(o -> objectGUID.equalsIgnoreCase(o.getString("objectGUID")))
                .findFirst().map(o -> (DALPartialObject) new TrackerPartialObject(o.getId(), o)).orElseGet(() -> load(objectGUID));
    }

    @Override
    protected List<DALPartialObject> loadAll() {
        List<DALPartialObject> result = new ArrayList<>();
        tracker.getObjects().values().forEach(object -> result.add(new TrackerPartialObject(object.getId(), object)));
        return result;
    }

    @Override
    protected Object readStored(DALPartialObject po, AttrDefn.StoreAttrDefn<?> attr) {
        TrackerObject object = ((TrackerPartialObject) po).object;
        if (!(attr instanceof TrackerAttrDefn<?> trackerAttr) || object == null) {
            return null;
        }
        return trackerAttr.getTransform().fromTracker(object.getValues().get(trackerAttr.getName()));
    }

    @Override
    public DALPartialObject createPartialObject(String objectId) {
        return new TrackerPartialObject(objectId, null);
    }

    @Override
    protected void save(DALPartialObject po, Map<AttrDefn.StoreAttrDefn<?>, Object> changes) {
        TrackerObject object = ((TrackerPartialObject) po).object;
        if (object == null) {
            object = tracker.getTrackerObject(po.getObjectId());
        }
        if (object == null) {
            insert(po, changes);
            return;
        }
        put(object.getValues(), changes);
    }

    @Override
    protected void insert(DALPartialObject po, Map<AttrDefn.StoreAttrDefn<?>, Object> values) {
        TrackerObject object = new TrackerObject(po.getObjectId());
        put(object.getValues(), values);
        try {
            tracker.addTrackerObject(object, true);
        } catch (AddException e) {
            throw new ObjectAlreadyExists(e.getMessage());
        } catch (RuntimeException e) {
            throw new DataLayerException(e.getMessage(), e);
        }
    }

    private static void put(Map<String, Object> target, Map<AttrDefn.StoreAttrDefn<?>, Object> values) {
        values.forEach((attr, value) -> {
            if (attr instanceof TrackerAttrDefn<?> trackerAttr) {
                if (value == null) {
                    target.remove(trackerAttr.getName());
                } else {
                    target.put(trackerAttr.getName(), value);
                }
            }
        });
    }

    @Override
    protected boolean erase(String objectId) {
        try {
            tracker.removeTrackerObject(objectId);
            return true;
        } catch (RemoveException e) {
            return false;
        }
    }
}
