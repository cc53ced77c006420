/*
 * Maps a JWT authenticator entry on the JWT authenticator LDAP store to REST fields: name,
 * description, issuer, URL, public keys, a pod-level flag and member users. The read and write
 * entity definitions share these fields. Only the read one adds the id, which ObjectGuidTransform
 * derives from the raw objectGUID bytes.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;

import java.util.Set;

public class JWTAuthenticatorEntityDefinition {

    private JWTAuthenticatorEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    private static final AttrDefn<byte[]> STORED_OBJECT_GUID
            = new AttrDefn<>("$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);

    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", new ObjectGuidTransform(STORED_OBJECT_GUID));

    public static final AttrDefn<String> NAME = new AttrDefn<>("name", "pae-Name", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> DESCRIPTION = new AttrDefn<>("description", "description", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> ISSUER = new AttrDefn<>("issuer", "pae-JWTIssuer", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> URL = new AttrDefn<>("url", "pae-URL", LDAPAttrTransform.STRING, null);

    /**
     * The public keys are held as a Set, so duplicate keys collapse into one entry.
     */
    public static final AttrDefn<Set<String>> PUBLIC_KEYS = new AttrDefn<>("publicKeys", "pae-PublicKeys", LDAPAttrTransform.SET, null);
    
    /**
     * false is the given default.
     */
    public static final AttrDefn<Boolean> POD_LEVEL_ENABLED = new AttrDefn<>("$podLevelEnabled", "pae-PodLevel", LDAPAttrTransform.BOOLEAN, false);
    
    /**
     * Member users are kept as a set in the multi-valued pae-Member attribute.
     */
    public static final AttrDefn<Set<String>> USERS = new AttrDefn<>("$user", "pae-Member", LDAPAttrTransform.SET, null);


    /**
     * OBJECT_GUID is left out, so writes cannot set the id.
     */
    public static final DALEntityDefinition JWT_AUTHENTICATOR_WRITE_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.JWT_AUTHENTICATOR,
                    NAME, DESCRIPTION, ISSUER, URL, PUBLIC_KEYS, POD_LEVEL_ENABLED, USERS);

    public static final DALEntityDefinition JWT_AUTHENTICATOR_READ_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.JWT_AUTHENTICATOR,
                    OBJECT_GUID, NAME, DESCRIPTION, ISSUER, URL, PUBLIC_KEYS, POD_LEVEL_ENABLED, USERS);

}
