/*
 * Stand-in for the host's data access layer (DAL): like ObjectGuidAndDnTransform, but a stored DN only reads as a
 * GUID when it names one of the factory's objects.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;

public class ObjectGuidAndDnTransformWithObjectClass extends ObjectGuidAndDnTransform<String> {

    public ObjectGuidAndDnTransformWithObjectClass(AttrDefn<String> storedAttr,
            LDAPObjectStoreFactories.LDAPObjectStoreFactory factory) {
        super(storedAttr, factory);
    }

    @Override
    protected String get(String storedValue) {
        String guid = super.get(storedValue);
        return guid != null && storedValue.equalsIgnoreCase(ObjectGuidTransform.dnOfGuid(factory, guid)) ? guid : null;
    }
}
