/*
 * Maps the LMV status of a server's properties object in the local LDAP store (name, status,
 * pending percentage and last error id) into one entity definition over SERVER_LMV_PROPERTIES.
 */
package com.solbevo.vdi.rest.federation.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;

/**
 * Entity Definition of Connection Server LMV Status entity
 * 
 */
public class LocalConnectionServerLMVStatusEntityDefinition {
    private LocalConnectionServerLMVStatusEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    public static final AttrDefn<String> LMV_NAME = new AttrDefn<>("name", LDAPAttrDefn.CN_ATTR_DEFN);
    /**
     * Both integer attributes carry 0 as their default value, while the error message id below
     * defaults to null.
     */
    public static final AttrDefn<Integer> LMV_STATUS = new AttrDefn<>("status", "pae-LinkedModeEnabled", LDAPAttrTransform.INT, 0);
    public static final AttrDefn<Integer> LMV_OP_PENDING_PERCENTAGE = new AttrDefn<>("pendingPercentage", "pae-LinkedModeEnabledPercent", LDAPAttrTransform.INT, 0);
    public static final AttrDefn<String> LMV_LAST_ERROR = new AttrDefn<>("errorMessageId", "pae-LinkedModeLastError", LDAPAttrTransform.STRING, null);

    /**
     * The four attribute fields are passed straight to the constructor rather than through a
     * collection. They must be declared above this line so they are set when it runs.
     */
    public static final DALEntityDefinition CONNECTION_SERVER_LMV_STATUS_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.SERVER_LMV_PROPERTIES,
        LMV_NAME,
        LMV_STATUS,
        LMV_OP_PENDING_PERCENTAGE,
        LMV_LAST_ERROR
    );
}
