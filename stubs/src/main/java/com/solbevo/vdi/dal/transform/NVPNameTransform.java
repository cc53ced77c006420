/*
 * Stand-in for the host's data access layer (DAL): the name of a tracker name/value pair.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.tracker.TrackerObject;

public class NVPNameTransform extends AbstractReadOnlySingleAttrTransform<String, TrackerObject.NVP> {

    public NVPNameTransform(AttrDefn<TrackerObject.NVP> storedAttr) {
        super(storedAttr);
    }

    @Override
    protected String get(TrackerObject.NVP storedValue) {
        return storedValue == null ? null : storedValue.name;
    }
}
