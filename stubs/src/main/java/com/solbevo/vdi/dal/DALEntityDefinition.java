/*
 * Stand-in for the host's data access layer (DAL): an entity definition is the set of attributes
 * that callers read and write on one kind of object, by name. It may join the attributes of
 * another definition through a foreign key (an attribute holding the other object's id or DN).
 */
package com.solbevo.vdi.dal;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DALEntityDefinition {

    public enum ForeignKeyType {
        REQUIRED,
        OPTIONAL
    }

    private record Join(AttrDefn<String> foreignKey, ForeignKeyType type, DALEntityDefinition definition) {
    }

    private final DALObjectStoreFactory factory;
    private final Map<String, AttrDefn<?>> attrDefns = new LinkedHashMap<>();
    private final List<Join> joins = new ArrayList<>();

    public DALEntityDefinition(DALObjectStoreFactory factory, AttrDefn<?>... attrDefns) {
        this(factory, Arrays.asList(attrDefns));
    }

    public DALEntityDefinition(DALObjectStoreFactory factory, Collection<? extends AttrDefn<?>> attrDefns) {
        this.factory = factory;
        for (AttrDefn<?> attr : attrDefns) {
            this.attrDefns.putIfAbsent(attr.getName(), attr);
        }
    }

    /** A copy of another definition, to which more may be added. */
    public DALEntityDefinition(DALEntityDefinition other) {
        this(other.factory, other.attrDefns.values());
        joins.addAll(other.joins);
    }

    /** Adds the attributes (and joins) of a definition of the same kind of object. */
    public void addEntityDefinition(DALEntityDefinition other) {
        other.attrDefns.values().forEach(attr -> attrDefns.putIfAbsent(attr.getName(), attr));
        joins.addAll(other.joins);
    }

    /** Adds the attributes of another kind of object, found through the foreign key. */
    public void addEntityDefinition(AttrDefn<String> foreignKey, ForeignKeyType type, DALEntityDefinition other) {
        joins.add(new Join(foreignKey, type, other));
    }

    public void addEntityDefinition(String name, AttrDefn<String> foreignKey, ForeignKeyType type,
            DALEntityDefinition other) {
        addEntityDefinition(foreignKey, type, other);
    }

    /** Every attribute, those of joined definitions included. */
    public Collection<AttrDefn<?>> getAttrDefns() {
        Map<String, AttrDefn<?>> all = new LinkedHashMap<>(attrDefns);
        for (Join join : joins) {
            join.definition.getAttrDefns().forEach(attr -> all.putIfAbsent(attr.getName(), attr));
        }
        return all.values();
    }

    public DALObjectStore getObjectStore(DALContext context) {
        DALObjectStore store = factory.createObjectStore(context, attrDefns.values());
        for (Join join : joins) {
            store.addJoin(join.foreignKey, join.type == ForeignKeyType.REQUIRED,
                    join.definition.getObjectStore(context), join.definition.getAttrDefns());
        }
        return store;
    }

    public Collection<String> getAttrDefnNames() {
        Set<String> names = new LinkedHashSet<>();
        getAttrDefns().forEach(attr -> names.add(attr.getName()));
        return names;
    }

    /** The attribute of that name, or null. */
    @SuppressWarnings("unchecked")
    public <T> AttrDefn<T> getAttrDefn(String name) {
        for (AttrDefn<?> attr : getAttrDefns()) {
            if (attr.getName().equals(name)) {
                return (AttrDefn<T>) attr;
            }
        }
        return null;
    }

    public <T> AttrDefn<T> getAttrDefnOrThrow(String name) {
        AttrDefn<T> attr = getAttrDefn(name);
        if (attr == null) {
            throw new IllegalArgumentException("no attribute " + name);
        }
        return attr;
    }

    /** The value of each attribute on the object, by name. */
    public Set<Map.Entry<String, Object>> entrySet(DALObjectStore.DALPartialObject po) {
        Set<Map.Entry<String, Object>> entries = new LinkedHashSet<>();
        for (AttrDefn<?> attr : getAttrDefns()) {
            entries.add(new AbstractMap.SimpleEntry<>(attr.getName(), po.get(attr)));
        }
        return entries;
    }

    public void setInPartialObject(DALObjectStore.DALPartialObject po, String name, Object value) {
        po.set(getAttrDefnOrThrow(name), value);
    }
}
