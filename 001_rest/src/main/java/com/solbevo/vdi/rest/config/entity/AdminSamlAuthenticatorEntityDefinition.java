/*
 * Maps a SAML authenticator's LDAP attributes to the REST fields id, label and description, and
 * groups them into one entity definition over the SAML authenticator object store. The id is not
 * stored as text: the raw objectGUID bytes are read first, and ObjectGuidTransform turns them into
 * the string id.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;

/**
 * Entity definition for SAML Authenticator from admin
 */
public final class AdminSamlAuthenticatorEntityDefinition {

    /**
     * Throwing here blocks instantiation, even through reflection, so only the static definitions
     * get used.
     */
    private AdminSamlAuthenticatorEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    private static final AttrDefn<byte[]> STORED_OBJECT_GUID
            = new AttrDefn<>("$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);

    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<String>("id", new ObjectGuidTransform(STORED_OBJECT_GUID));

    public static final AttrDefn<String> LABEL = new AttrDefn<String>("label", "pae-SAMLLabel", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> DESCRIPTION = new AttrDefn<String>("description", "Description", LDAPAttrTransform.STRING, null);

    public static final DALEntityDefinition ADMIN_SAML_AUTHENTICATOR_INFO_ENTITY
            = new DALEntityDefinition(LocalLDAPObjectStoreFactories.SAML_AUTHENTICATOR, OBJECT_GUID, LABEL, DESCRIPTION);
}
