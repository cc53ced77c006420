/*
 * Declares, as static constants only, the attributes of an admin preferences record kept in the
 * local LDAP store, and groups some of them into one DAL entity definition. Each AttrDefn pairs a
 * name with an LDAP attribute and a transform. ADMIN_USER_PREFERENCES_ENTITY lists the attributes
 * that entity carries.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;

import java.util.List;

/**
 * Entity to handle local LDAP objects
 */
public class AdminUsersOrGroupsPreferencesEntityDefinition {

    private AdminUsersOrGroupsPreferencesEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    public static final AttrDefn<String> GUID = new AttrDefn<>(
            "$ldapGuid",
            "guid", LDAPAttrTransform.STRING, null);

    /**
     * Reads the member attribute through the SID transform. USER_SID wraps this definition under
     * the name userSid rather than giving its own LDAP attribute name.
     */
    private static final LDAPAttrDefn<String> LDAP_USER_SID = new LDAPAttrDefn<>("member", LDAPAttrTransform.SID, null);

    public static final AttrDefn<String> USER_SID = new AttrDefn<>(
            "userSid",
            LDAP_USER_SID);

    public static final AttrDefn<ChangeTrackingMap<String, String>> NAME_VALUE_PAIR =
            new AttrDefn<>("$uiPreferences",
            "pae-UiPreferences", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);

    public static final AttrDefn<List<String>> ATTR_ORIGIN =
            new AttrDefn<>("$origin",
                    "pae-Origin", LDAPAttrTransform.LIST, null);

    public static final DALEntityDefinition ADMIN_USER_PREFERENCES_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.ADMIN_PREFERENCES_LOCAL,
            USER_SID,
            NAME_VALUE_PAIR,
            ATTR_ORIGIN);
}
