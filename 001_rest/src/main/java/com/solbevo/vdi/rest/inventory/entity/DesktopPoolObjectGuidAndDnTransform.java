/*
 * Single-attribute transform that reads a pool's stored DN as the objectGuid of the matching
 * desktop entitlement LDAP entry, and turns a guid back into a pool DN on write. Each direction
 * opens a DefaultDALContext in try-with-resources and creates a DESKTOP_ENTITLEMENT store that
 * requests only OBJECT_GUID. When no entry matches, each direction logs at debug level and returns
 * null. On write, a flag chosen at construction decides whether an existing DN is kept instead of
 * resolving the guid.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStore;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.logger.Logger;

/**
 * A single attribute transform that computes the object guid from an attribute containing DN, and the DN back from the guid.
 */
public class DesktopPoolObjectGuidAndDnTransform extends AbstractSingleAttrTransform<String, String> {
    private static final Logger LOGGER = Logger.getLogger(DesktopPoolObjectGuidAndDnTransform.class);

    
    /**
     * When true, update keeps a non-null existing DN and skips the guid lookup; the one-argument
     * constructor sets it to true.
     */
    private boolean retainOriginalDNIfNotNull;
    
    public DesktopPoolObjectGuidAndDnTransform(AttrDefn<String> dnAttr) {
        super(dnAttr);
        this.retainOriginalDNIfNotNull = true;
    }

    public DesktopPoolObjectGuidAndDnTransform(AttrDefn<String> dnAttr, boolean retainOriginalDNIfNotNull) {
        super(dnAttr);
        this.retainOriginalDNIfNotNull = retainOriginalDNIfNotNull;
    }


    @Override
    protected String get(String dn) {
        if(dn == null) {
            return null;
        }
        
        // The entry is looked up by the common name taken from the DN, not by the full DN.
        String cn = LDAPObjectStoreFactories.getCommonName(dn);
        
        String guid = null;
        try(DefaultDALContext ctx = DefaultDALContext.get()){
            LDAPObjectStore ldapObjectStore = (LDAPObjectStore) LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT.createObjectStore(ctx, AttrDefn.asList(LDAPObjectStore.OBJECT_GUID));
            DALPartialObject po = ldapObjectStore.get(cn);
            guid = po.get(LDAPObjectStore.OBJECT_GUID);
        } catch (ObjectNotFound e) {
            LOGGER.debug("Could not find desktop pool entry in OU=Applications for the given cn: " + cn ,
                    e);
        }
        return guid;
    }

    @Override
    protected String update(String objectGuid, String orignalDn) {
        // A null guid clears the DN before the flag is checked.
        if( objectGuid == null)
            return null;
        
        if(retainOriginalDNIfNotNull && (orignalDn != null)) {
            return orignalDn;
        }
        
        String dn = null;
        try(DefaultDALContext ctx = DefaultDALContext.get()){
            LDAPObjectStore ldapObjectStore = (LDAPObjectStore) LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT.createObjectStore(ctx, AttrDefn.asList(LDAPObjectStore.OBJECT_GUID));
            DALPartialObject po = ldapObjectStore.getByObjectGUID(objectGuid);
            // The found entry's object id serves as the common name, and the DN is built with the
            // POOL factory, so the result is a pool DN, not an entitlement DN.
            String cn = po.getObjectId();
           dn = LocalLDAPObjectStoreFactories.POOL.getDN(cn);
        } catch (ObjectNotFound e) {
            LOGGER.debug("Could not find desktop pool entry in OU=Applications for the given objectGuid: " + objectGuid,
                    e);
        }
        
        return dn;
    }
}
