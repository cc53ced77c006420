/*
 * Maps UEM server attributes between their external names and the UEM_SERVER LDAP object, grouped
 * into a read set and a write set. The password is held in LDAP as a string and passed through
 * SensitiveDataTransform so that it appears as a char array. The password is listed only in the
 * write set, and the common name only in the read set.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.rest.common.transforms.SensitiveDataTransform;

import java.util.Set;

/**
 * Entity definition for UEM servers.
 */
public class UEMServerEntityDefinition
{
    /**
     * Constructor
     */
    private UEMServerEntityDefinition()
    {
        // Throws on any call, so the class is used only through its static constants.
        throw new IllegalStateException("Entity definition class");
    }

    public static final AttrDefn<String> LABEL
        = new AttrDefn<>("label", "pae-Name", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> URL
            = new AttrDefn<>("url", "pae-URL", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> USERNAME
            = new AttrDefn<>("username", "pae-AdDomainUsername", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> ORG_NAME
            = new AttrDefn<>("orgName", "pae-Org", LDAPAttrTransform.STRING, null);

    /** Stored password */
    public static final AttrDefn<String> USER_PASSWORD_STORED
        = new AttrDefn<>("$passwordStored", "pae-ADPassword", LDAPAttrTransform.STRING, null);

    /**
     * Exposed as char[] through SensitiveDataTransform over USER_PASSWORD_STORED, rather than
     * mapped to an LDAP attribute directly.
     */
    public static final AttrDefn<char[]> USER_PASSWORD
            = new AttrDefn<>("$password", new SensitiveDataTransform(USER_PASSWORD_STORED));

    public static final AttrDefn<String> CN
        = new AttrDefn<>("id", LDAPAttrDefn.CN_ATTR_DEFN);

    /**
     * Marked READONLY through LDAPAttrProperty, though it is listed in both the read set and the
     * write set below.
     */
    public static final AttrDefn<Set<String>> DESKTOP_POOL_DNS
            = new AttrDefn<>("$desktopPoolDns", "pae-UEMServerDNOf", LDAPAttrTransform.DN_SET, null,
                    LDAPAttrDefn.LDAPAttrProperty.READONLY);

    /**
     * Includes CN and leaves out both password definitions; the write set below does the reverse
     * for CN and USER_PASSWORD.
     */
    public static final DALEntityDefinition UEM_SERVER_READ_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.UEM_SERVER, CN, LABEL, USERNAME, ORG_NAME,
            URL, DESKTOP_POOL_DNS);

    public static final DALEntityDefinition UEM_SERVER_WRITE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.UEM_SERVER, LABEL, USERNAME, USER_PASSWORD, ORG_NAME,
            URL, DESKTOP_POOL_DNS);

}
