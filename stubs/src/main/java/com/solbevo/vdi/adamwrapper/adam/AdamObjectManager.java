/*
 * Stand-in for the host: what the adamwrapper managers share. Each object type lives as
 * CN=<id>,<container> in the directory; a manager maps its object to and from the entry's
 * attributes. Reads find entries by CN, DN or objectGUID; updates replace the mapped attributes
 * and leave the others as they are.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AdamObjectManager<T> {

    /** The container DN that holds the entries. */
    protected abstract String container();

    protected abstract String objectClass();

    protected abstract String idOf(T object);

    protected abstract T fromEntry(Entry entry);

    /** The attributes to store (null removes one). */
    protected abstract Map<String, Object> toAttributes(T object);

    public String getDN(VDIContext ctx, String id) {
        return AdamDirectory.child("CN", id, container());
    }

    public String getDN(VDIContext ctx, T object) {
        return getDN(ctx, idOf(object));
    }

    public List<T> getAll(VDIContext ctx) throws ADAMServerException {
        List<T> out = new ArrayList<>();
        for (SearchResultEntry e : AdamDirectory.children(container())) {
            if (e.hasObjectClass(objectClass())) {
                out.add(fromEntry(e));
            }
        }
        return out;
    }

    /** The attributes named are all read anyway. */
    public List<T> getAll(VDIContext ctx, String[] attributes) throws ADAMServerException {
        return getAll(ctx);
    }

    /** The object with this CN, or null. */
    public T getById(VDIContext ctx, String id) throws ADAMServerException {
        return id == null ? null : getByDN(ctx, getDN(ctx, id));
    }

    public T getByDN(VDIContext ctx, String dn) throws ADAMServerException {
        Entry e = AdamDirectory.read(dn);
        return e == null ? null : fromEntry(e);
    }

    public T getByObjectGuid(VDIContext ctx, String guid) throws ADAMServerException {
        SearchResultEntry e = AdamDirectory.byGuid(container(), guid);
        return e == null ? null : fromEntry(e);
    }

    public void create(VDIContext ctx, T object) throws ADAMServerException {
        AdamDirectory.add(AdamDirectory.newEntry(getDN(ctx, object), objectClass(), toAttributes(object)));
    }

    public void update(VDIContext ctx, T object) throws ADAMServerException {
        AdamDirectory.replace(getDN(ctx, object), toAttributes(object));
    }

    public void delete(VDIContext ctx, T object) throws ADAMServerException {
        delete(ctx, idOf(object));
    }

    public void delete(VDIContext ctx, String id) throws ADAMServerException {
        AdamDirectory.delete(getDN(ctx, id));
    }
}
