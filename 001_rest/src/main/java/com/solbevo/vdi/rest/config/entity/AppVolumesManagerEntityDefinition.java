/*
 * Maps an App Volumes Manager record in the local LDAP store to named attributes and builds two
 * entity definitions over that same store. The read entity exposes stored values, including the
 * computed id and the stored password string. The write entity instead takes the password as a
 * char array through SensitiveDataTransform and leaves out the id, database GUID and name. Static
 * fields initialise in textual order, so each stored definition must stay above the derived one
 * that wraps it.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.transforms.SensitiveDataTransform;

public class AppVolumesManagerEntityDefinition {

    private AppVolumesManagerEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    public static final AttrDefn<String> SERVERNAME = new AttrDefn<>("serverName",
            "pae-URL", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> USERNAME = new AttrDefn<>("username",
            "pae-AdDomainUsername", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<Integer> PORT = new AttrDefn<>("port",
            "pae-PortNumber", LDAPAttrTransform.INT, null);

    public static final AttrDefn<String> USER_PASSWORD_STORED = new AttrDefn<>("$passwordStored",
            "pae-ADPassword", LDAPAttrTransform.STRING, null);

    /**
     * Derived from USER_PASSWORD_STORED rather than from an LDAP attribute of its own. It must
     * stay below that field, or the transform would be built with null.
     */
    public static final AttrDefn<char[]> USER_PASSWORD = new AttrDefn<>("$password",
            new SensitiveDataTransform(USER_PASSWORD_STORED));

    /**
     * Private raw bytes of objectGUID. Callers reach this value only through OBJECT_GUID, which is
     * exposed under the name id.
     */
    private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<>("$objectguid",
            "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);

    // Computed property derived from the stored objectGUID
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id",
            new ObjectGuidTransform(STORED_OBJECT_GUID));

    public static final AttrDefn<String> AVM_DB_GUID = new AttrDefn<>("$avmDBGuid",
            "pae-GUID", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> AVM_CERT_THUMBPRINT = new AttrDefn<>("$avmCertThumbprint",
            "pae-VCSslCertThumbprint", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> AVM_CERT_THUMBPRINT_ALGORITHM = new AttrDefn<>(
            "$avmCertThumbprintAlgorithm",
            "pae-VCSslCertThumbprintAlgorithm", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> NAME = new AttrDefn<>("$name",
            LDAPAttrDefn.CN_ATTR_DEFN);

    public static final DALEntityDefinition APP_VOLUMES_MANAGER_READ_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.APP_VOLUMES_MANAGER,
            OBJECT_GUID,
            SERVERNAME,
            USERNAME,
            PORT,
            USER_PASSWORD_STORED,
            AVM_DB_GUID,
            AVM_CERT_THUMBPRINT,
            AVM_CERT_THUMBPRINT_ALGORITHM,
            NAME);

    /**
     * Only the fields listed here belong to this definition, so the id, the pae-GUID value and the
     * cn-based name are not in the write set.
     */
    public static final DALEntityDefinition APP_VOLUMES_MANAGER_WRITE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.APP_VOLUMES_MANAGER,
            SERVERNAME,
            USERNAME,
            PORT,
            USER_PASSWORD,
            AVM_CERT_THUMBPRINT,
            AVM_CERT_THUMBPRINT_ALGORITHM);

}
