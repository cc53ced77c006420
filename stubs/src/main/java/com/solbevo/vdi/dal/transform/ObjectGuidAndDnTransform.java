/*
 * Stand-in for the host's data access layer (DAL): an attribute that stores the DN of another object, shown as that
 * object's objectGUID. Setting a GUID stores the DN of the factory's object with it. (The type
 * parameter is not used; callers may name the class with <>.)
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;

public class ObjectGuidAndDnTransform<T> extends AbstractSingleAttrTransform<String, String> {

    protected final LDAPObjectStoreFactories.LDAPObjectStoreFactory factory;

    public ObjectGuidAndDnTransform(AttrDefn<String> storedAttr, LDAPObjectStoreFactories.LDAPObjectStoreFactory factory) {
        super(storedAttr);
        this.factory = factory;
    }

    @Override
    protected String get(String storedValue) {
        return ObjectGuidTransform.guidOfDN(storedValue);
    }

    @Override
    protected String update(String newValue, String storedValue) {
        return ObjectGuidTransform.dnOfGuid(factory, newValue);
    }
}
