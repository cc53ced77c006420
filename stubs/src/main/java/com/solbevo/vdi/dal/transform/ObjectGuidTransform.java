/*
 * Stand-in for the host's data access layer (DAL): the 16-byte objectGUID of an entry, as the text the callers use
 * as an id (hex digits in the 8-4-4-4-12 form, in the byte order stored).
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStore;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;

import java.util.HexFormat;

public class ObjectGuidTransform extends AbstractSingleAttrTransform<String, byte[]> {

    public ObjectGuidTransform(AttrDefn<byte[]> storedAttr) {
        super(storedAttr);
    }

    @Override
    protected String get(byte[] storedValue) {
        return toString(storedValue);
    }

    @Override
    protected byte[] update(String newValue, byte[] storedValue) {
        return toBytes(newValue);
    }

    public static String toString(byte[] guid) {
        if (guid == null || guid.length != 16) {
            return null;
        }
        String hex = HexFormat.of().formatHex(guid);
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20);
    }

    /** The bytes of a GUID text; null when the text is not one. */
    public static byte[] toBytes(String guid) {
        if (guid == null) {
            return null;
        }
        String hex = guid.replace("-", "").replace("{", "").replace("}", "");
        if (hex.length() != 32) {
            return null;
        }
        try {
            return HexFormat.of().parseHex(hex);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The objectGUID text of the entry with this DN; null when there is none. */
    public static String guidOfDN(String dn) {
        if (dn == null) {
            return null;
        }
        try {
            Entry entry = DirectoryServer.get().getEntry(dn);
            return entry == null ? null : toString(entry.getAttributeValueBytes("objectGUID"));
        } catch (LDAPException e) {
            return null;
        }
    }

    /** The DN of the factory's object with this objectGUID; null when there is none. */
    public static String dnOfGuid(LDAPObjectStoreFactories.LDAPObjectStoreFactory factory, String guid) {
        if (guid == null) {
            return null;
        }
        try {
            DALObjectStore.DALPartialObject po = factory.createObjectStore(DefaultDALContext.get()).getByObjectGUID(guid);
            return ((LDAPObjectStore.LDAPPartialObject) po).getDN();
        } catch (ObjectNotFound | DataLayerException e) {
            return null;
        }
    }
}
