/*
 * Stand-in for the host's data access layer (DAL): a set of DNs of other objects, shown as their objectGUIDs.
 * Setting an objectGUID that the factory's store does not hold throws ObjectNotFound.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class ObjectGuidSetTransform extends AbstractSingleAttrTransform<Set<String>, Set<String>> {

    private final LDAPObjectStoreFactories.LDAPObjectStoreFactory factory;

    public ObjectGuidSetTransform(AttrDefn<Set<String>> storedAttr, LDAPObjectStoreFactories.LDAPObjectStoreFactory factory) {
        super(storedAttr);
        this.factory = factory;
    }

    @Override
    protected Set<String> get(Set<String> storedValue) {
        return storedValue == null ? new HashSet<>() : storedValue.stream().map(ObjectGuidTransform::guidOfDN)
                .filter(Objects::nonNull).collect(Collectors.toCollection(HashSet::new));
    }

    @Override
    protected Set<String> update(Set<String> newValue, Set<String> storedValue) {
        return newValue == null ? null : newValue.stream().map(this::dnOf).collect(Collectors.toCollection(HashSet::new));
    }

    private String dnOf(String guid) {
        String dn = ObjectGuidTransform.dnOfGuid(factory, guid);
        if (dn == null) {
            throw new ObjectNotFound("object not found: " + guid);
        }
        return dn;
    }
}
