/*
 * Stand-in for the host's data access layer (DAL): the objects of the desktop tracker (machines, RDS servers), read
 * through an accessor from the desktop tracker stand-in. Read only.
 */
package com.solbevo.vdi.dal.desktoptracker;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DTObjectStore<I> extends DALObjectStore {

    /** Reads the desktop tracker's information objects. */
    public interface DTAccessor<I> {
        I get(String objectId);

        Collection<I> list();
    }

    private final AttrDefn<String> idAttr;
    private final DTAccessor<I> accessor;

    public DTObjectStore(AttrDefn<String> idAttr, DTAccessor<I> accessor, Collection<? extends AttrDefn<?>> attrDefns) {
        super(attrDefns);
        this.idAttr = idAttr;
        this.accessor = accessor;
    }

    private class DTPartialObject extends DALPartialObject {
        private final I info;

        DTPartialObject(I info) {
            super(DTObjectStore.this, null);
            this.info = info;
            setObjectId(get(idAttr));
        }
    }

    @Override
    protected DALPartialObject load(String objectId) {
        I info = accessor.get(objectId);
        return info == null ? null : new DTPartialObject(info);
    }

    @Override
    protected List<DALPartialObject> loadAll() {
        List<DALPartialObject> result = new ArrayList<>();
        Collection<I> infos = accessor.list();
        if (infos != null) {
            infos.forEach(info -> result.add(new DTPartialObject(info)));
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object readStored(DALPartialObject po, AttrDefn.StoreAttrDefn<?> attr) {
        return attr instanceof DTAttrDefn ? ((DTAttrDefn<Object, I>) attr).get(((DTPartialObject) po).info) : null;
    }
}
