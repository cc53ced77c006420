/*
 * Defines the gateway access group's mapping, which has a single attribute. LDAP member values are
 * read as a change-tracking set of SIDs, in one entity on the GATEWAY_ACCESS store.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;

public class GatewayAccessUserOrGroupEntityDefinition {
    public static final String GATEWAY_ACCESS_INTERNAL_ID = "ExternalGatewayAccessUsers";

    private GatewayAccessUserOrGroupEntityDefinition() {}

    /**
     * Although the attribute name is MEMBER_DNS, the LDAP member values go through the SID
     * change-tracking-set transform.
     */
    public static final AttrDefn<ChangeTrackingSet<String>> MEMBER_SIDS = new AttrDefn<>("MEMBER_DNS", new LDAPAttrDefn("member", LDAPAttrTransform.SID_CHANGE_TRACKING_SET, null));

    public static final DALEntityDefinition GATEWAY_ACCESS_ENTITY_DEFN = new DALEntityDefinition(LocalLDAPObjectStoreFactories.GATEWAY_ACCESS,
            MEMBER_SIDS);
}
