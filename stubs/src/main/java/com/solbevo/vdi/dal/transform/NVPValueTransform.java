/*
 * Stand-in for the host's data access layer (DAL): the value of a tracker name/value pair.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.tracker.TrackerObject;

public class NVPValueTransform extends AbstractReadOnlySingleAttrTransform<String, TrackerObject.NVP> {

    public NVPValueTransform(AttrDefn<TrackerObject.NVP> storedAttr) {
        super(storedAttr);
    }

    @Override
    protected String get(TrackerObject.NVP storedValue) {
        return storedValue == null ? null : storedValue.value;
    }
}
