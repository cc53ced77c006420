/*
 * Stand-in for the host's data access layer (DAL): the store of one kind of object. Stores of
 * each kind (directory, tracker, desktop tracker, tasks) load their objects; this class reads and
 * sets attributes through the definitions and transforms, and filters, sorts and pages in memory
 * after the transforms. Objects of a joined definition (a foreign key) are attached on load.
 */
package com.solbevo.vdi.dal;

import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class DALObjectStore {

    private final List<Join> joins = new ArrayList<>();
    /** The attributes of the store's own objects; a joined object does not supply them. */
    private final Map<AttrDefn<?>, Boolean> ownAttrs = new IdentityHashMap<>();

    protected DALObjectStore(Collection<? extends AttrDefn<?>> attrDefns) {
        if (attrDefns != null) {
            attrDefns.forEach(attr -> ownAttrs.put(attr, Boolean.TRUE));
        }
    }

    // ---- what each kind of store provides

    /** The stored object with this id, or null when there is none. */
    protected abstract DALPartialObject load(String objectId);

    /** Every stored object. */
    protected abstract List<DALPartialObject> loadAll();

    /** The stored value of an attribute of a loaded object (its default when it has none). */
    protected abstract Object readStored(DALPartialObject po, AttrDefn.StoreAttrDefn<?> attr);

    /** The object with this objectGUID, or null. */
    protected DALPartialObject loadByObjectGUID(String objectGUID) {
        return load(objectGUID);
    }

    /** The objectGUID of a stored object, as the callers see it. */
    protected String objectGUIDOf(DALPartialObject po) {
        return po.getObjectId();
    }

    /** The id of an object that another object refers to (by id or by DN). */
    protected String idOfReference(String reference) {
        return reference;
    }

    /** Writes the attributes set on the object. */
    protected void save(DALPartialObject po, Map<AttrDefn.StoreAttrDefn<?>, Object> changes) {
        throw new DataLayerException("this store cannot be written");
    }

    /** Adds the object with the attributes set on it. */
    protected void insert(DALPartialObject po, Map<AttrDefn.StoreAttrDefn<?>, Object> values) {
        throw new DataLayerException("this store cannot be written");
    }

    /** Removes the object with this id; false when there was none. */
    protected boolean erase(String objectId) {
        throw new DataLayerException("this store cannot be written");
    }

    // ---- joins

    /** Attaches, to each loaded object, the object of another store that a foreign key names. */
    public void addJoin(AttrDefn<String> foreignKey, boolean required, DALObjectStore store,
            Collection<? extends AttrDefn<?>> attrs) {
        joins.add(new Join(foreignKey, required, store, new ArrayList<>(attrs)));
    }

    private record Join(AttrDefn<String> foreignKey, boolean required, DALObjectStore store,
            List<AttrDefn<?>> attrs) {
    }

    /** Attaches the joined objects; false when a required one is missing. */
    private boolean attach(DALPartialObject po) {
        for (Join join : joins) {
            String ref = po.get(join.foreignKey);
            DALPartialObject other = ref == null ? null : join.store.find(join.store.idOfReference(ref));
            if (other == null && join.required) {
                return false;
            }
            for (AttrDefn<?> attr : join.attrs) {
                if (!ownAttrs.containsKey(attr)) {
                    po.joined.put(attr, other == null ? NULL_JOIN : other);
                }
            }
        }
        return true;
    }

    private DALPartialObject find(String objectId) {
        DALPartialObject po = load(objectId);
        return po != null && attach(po) ? po : null;
    }

    private List<DALPartialObject> findAll() {
        List<DALPartialObject> result = new ArrayList<>();
        for (DALPartialObject po : loadAll()) {
            if (attach(po)) {
                result.add(po);
            }
        }
        return result;
    }

    // ---- the store's operations

    public DALPartialObject get(String objectId) {
        DALPartialObject po = find(objectId);
        if (po == null) {
            throw new ObjectNotFound("object not found: " + objectId);
        }
        return po;
    }

    public DALPartialObject get(String objectId, Collection<? extends AttrDefn<?>> attrs) {
        return get(objectId);
    }

    public DALPartialObject getByObjectGUID(String objectGUID) {
        DALPartialObject po = objectGUID == null ? null : loadByObjectGUID(objectGUID);
        if (po == null || !attach(po)) {
            throw new ObjectNotFound("object not found: " + objectGUID);
        }
        return po;
    }

    /** The objects that exist among those asked for, by id. */
    public Map<String, DALPartialObject> getMultiple(Collection<String> objectIds) {
        Map<String, DALPartialObject> result = new LinkedHashMap<>();
        for (String id : objectIds) {
            DALPartialObject po = find(id);
            if (po != null) {
                result.put(id, po);
            }
        }
        return result;
    }

    public DALPagedResult list() {
        return filter(null, null);
    }

    public DALPagedResult filter(AttrFilter filter) {
        return filter(filter, null);
    }

    public DALPagedResult filter(AttrFilter filter, DALPagedResultControls controls) {
        List<DALPartialObject> result = matching(filter);
        if (controls != null) {
            if (controls.getSortAttribute() != null) {
                sort(result, controls);
            }
            int from = Math.min(Math.max(controls.getStartingOffset(), 0), result.size());
            int to = controls.getLimit() == null || controls.getLimit() < 0 ? result.size()
                    : (int) Math.min((long) from + controls.getLimit(), result.size());
            result = new ArrayList<>(result.subList(from, to));
        }
        return new DALPagedResult(result);
    }

    public int count() {
        return matching(null).size();
    }

    public int countWithFilter(AttrFilter filter) {
        return matching(filter).size();
    }

    private List<DALPartialObject> matching(AttrFilter filter) {
        List<DALPartialObject> result = findAll();
        if (filter != null) {
            result.removeIf(po -> !filter.matches(po));
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void sort(List<DALPartialObject> result, DALPagedResultControls controls) {
        AttrDefn<?> attr = controls.getSortAttribute();
        Comparator<Object> values = controls.getSortComparator() != null ? controls.getSortComparator()
                : (a, b) -> {
                    if (a instanceof String s && b instanceof String t) {
                        return s.compareToIgnoreCase(t);
                    }
                    if (a instanceof Comparable c && a.getClass().isInstance(b)) {
                        return c.compareTo(b);
                    }
                    return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
                };
        Comparator<DALPartialObject> order = Comparator.comparing(po -> (Object) po.get(attr),
                Comparator.nullsFirst(values));
        result.sort(controls.getSortDescending() ? order.reversed() : order);
    }

    /** A new object, not yet stored; create() or createAndGetObjectGUID() adds it. */
    public DALPartialObject createPartialObject(String objectId) {
        return new DALPartialObject(this, objectId);
    }

    public String createAndGetObjectGUID(DALPartialObject po) {
        po.create();
        return objectGUIDOf(po);
    }

    public void delete(String objectId) {
        if (!erase(objectId)) {
            throw new ObjectNotFound("object not found: " + objectId);
        }
    }

    public void deleteByObjectGUID(String objectGUID) {
        delete(getByObjectGUID(objectGUID).getObjectId());
    }

    /**
     * An object read from a store, or a new one. Attributes set on it are kept until write() or
     * create() stores them.
     */
    public static class DALPartialObject {

        private final DALObjectStore store;
        private String objectId;
        private final Map<AttrDefn.StoreAttrDefn<?>, Object> changes = new LinkedHashMap<>();
        private final Set<AttrDefn.StoreAttrDefn<?>> removed = new HashSet<>();
        private final Map<AttrDefn<?>, Object> unstored = new IdentityHashMap<>();
        private final Map<AttrDefn<?>, DALPartialObject> joined = new IdentityHashMap<>();

        protected DALPartialObject(DALObjectStore store, String objectId) {
            this.store = store;
            this.objectId = objectId;
        }

        public String getObjectId() {
            return objectId;
        }

        protected void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        @SuppressWarnings("unchecked")
        public <T> T get(AttrDefn<? extends T> attr) {
            DALPartialObject other = joined.get(attr);
            if (other != null) {
                return other == NULL_JOIN ? null : other.get(attr);
            }
            if (attr.getTransform() != null) {
                return (T) attr.getTransform().get(this);
            }
            AttrDefn.StoreAttrDefn<?> stored = attr.getStoreAttrDefn();
            if (stored == null) {
                return (T) unstored.get(attr);
            }
            if (changes.containsKey(stored)) {
                return (T) changes.get(stored);
            }
            return removed.contains(stored) ? null : (T) store.readStored(this, stored);
        }

        /** Sets the attribute; the value is taken as the attribute's type. */
        @SuppressWarnings("unchecked")
        public void set(AttrDefn<?> attr, Object value) {
            DALPartialObject other = joined.get(attr);
            if (other != null && other != NULL_JOIN) {
                other.set(attr, value);
            } else if (attr.getTransform() != null) {
                ((AttrTransform<Object>) attr.getTransform()).set(this, value);
            } else if (attr.getStoreAttrDefn() == null) {
                unstored.put(attr, value);
            } else {
                changes.put(attr.getStoreAttrDefn(), value);
                removed.remove(attr.getStoreAttrDefn());
            }
        }

        /** Forgets the attribute on this object: it is neither read back nor written. */
        public void remove(AttrDefn<?> attr) {
            if (attr.getStoreAttrDefn() != null) {
                changes.remove(attr.getStoreAttrDefn());
                removed.add(attr.getStoreAttrDefn());
            }
            unstored.remove(attr);
        }

        public boolean contains(AttrDefn<?> attr) {
            return get(attr) != null;
        }

        /** Stores the attributes set since the object was read. */
        public void write() {
            if (!changes.isEmpty()) {
                store.save(this, new LinkedHashMap<>(changes));
                changes.clear();
            }
            for (DALPartialObject other : new HashSet<>(joined.values())) {
                if (other != NULL_JOIN) {
                    other.write();
                }
            }
        }

        /** Adds this new object to its store. */
        public void create() {
            store.insert(this, new LinkedHashMap<>(changes));
            changes.clear();
        }

        public void delete() {
            store.delete(objectId);
        }
    }

    /** Marks an optional joined object that is missing: its attributes read as null. */
    private static final DALPartialObject NULL_JOIN = new DALPartialObject(null, null);

    /** The objects of a list or filter, handed out in pages. */
    public static class DALPagedResult implements Iterable<DALPartialObject>, AutoCloseable {

        private final List<DALPartialObject> results;
        private int position;

        public DALPagedResult(List<DALPartialObject> results) {
            this.results = results;
        }

        public boolean hasMore() {
            return position < results.size();
        }

        /** The next objects, at most count of them. */
        public List<DALPartialObject> next(int count) {
            int end = (int) Math.min((long) position + Math.max(count, 0), results.size());
            List<DALPartialObject> page = new ArrayList<>(results.subList(position, end));
            position = end;
            return page;
        }

        public Integer remainingCount() {
            return results.size() - position;
        }

        @Override
        public Iterator<DALPartialObject> iterator() {
            return new Iterator<>() {
                @Override
                public boolean hasNext() {
                    return hasMore();
                }

                @Override
                public DALPartialObject next() {
                    if (!hasMore()) {
                        throw new NoSuchElementException();
                    }
                    return results.get(position++);
                }
            };
        }

        @Override
        public void close() {
            position = results.size();
        }
    }
}
