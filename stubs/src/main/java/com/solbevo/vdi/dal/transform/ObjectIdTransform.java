/*
 * Stand-in for the host's data access layer (DAL): an attribute that stores the DN of another object, shown as that
 * object's id (its CN). Setting an id stores the factory's DN for it.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;

public class ObjectIdTransform extends AbstractSingleAttrTransform<String, String> {

    private final LDAPObjectStoreFactories.LDAPObjectStoreFactory factory;

    public ObjectIdTransform(AttrDefn<String> storedAttr, LDAPObjectStoreFactories.LDAPObjectStoreFactory factory) {
        super(storedAttr);
        this.factory = factory;
    }

    @Override
    protected String get(String storedValue) {
        return storedValue == null ? null : factory.getObjectId(storedValue);
    }

    @Override
    protected String update(String newValue, String storedValue) {
        return newValue == null ? null : factory.getDN(newValue);
    }
}
