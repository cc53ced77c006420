/*
 * Stand-in for the host's data access layer (DAL): a change-tracking set of DNs of other objects, shown as their
 * objectGUIDs.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;

import java.util.Objects;
import java.util.stream.Collectors;

public class ObjectGuidCTSetTransform extends AbstractSingleAttrTransform<ChangeTrackingSet<String>, ChangeTrackingSet<String>> {

    private final LDAPObjectStoreFactories.LDAPObjectStoreFactory factory;

    public ObjectGuidCTSetTransform(AttrDefn<ChangeTrackingSet<String>> storedAttr,
            LDAPObjectStoreFactories.LDAPObjectStoreFactory factory) {
        super(storedAttr);
        this.factory = factory;
    }

    @Override
    protected ChangeTrackingSet<String> get(ChangeTrackingSet<String> storedValue) {
        return storedValue == null ? new HashChangeTrackingSet<>() : storedValue.stream().map(ObjectGuidTransform::guidOfDN)
                .filter(Objects::nonNull).collect(Collectors.toCollection(HashChangeTrackingSet::new));
    }

    @Override
    protected ChangeTrackingSet<String> update(ChangeTrackingSet<String> newValue, ChangeTrackingSet<String> storedValue) {
        return newValue == null ? null : newValue.stream().map(guid -> ObjectGuidTransform.dnOfGuid(factory, guid))
                .filter(Objects::nonNull).collect(Collectors.toCollection(HashChangeTrackingSet::new));
    }
}
