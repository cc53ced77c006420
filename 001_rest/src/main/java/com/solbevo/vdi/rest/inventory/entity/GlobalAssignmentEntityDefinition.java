/*
 * Declares the LDAP attributes read in paged searches of global entitlement assignment entries:
 * the global entitlement DN, the local entitlement string and the member SID. It bundles them into
 * GA_ENTITY_DEF, bound to the global entitlement assignment object store.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class holds the LDAP Attributes which will be retrieved when we are
 * doing paged search for Global Assignment
 */
public class GlobalAssignmentEntityDefinition {
    /**
     * Throws so the definition holder is never instantiated.
     */
    private GlobalAssignmentEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    // dn
    public static final AttrDefn<String> GE_DN = new AttrDefn<>("$geDN", "pae-GlobalEntitlementDN",
            LDAPAttrTransform.DN, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

    public static final AttrDefn<String> LOCAL_ENTITLEMENT = new AttrDefn<>("$le",
            "pae-LocalEntitlement",
            LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

    /**
     * Read with the SID transform rather than as a plain string.
     */
    public static final AttrDefn<String> MEMBER = new AttrDefn<>("$member",
            "member",
            LDAPAttrTransform.SID, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

    /**
     * Static initializers run in textual order, so this collection and the static block must stay
     * above GA_ENTITY_DEF for the definition to receive all three attributes.
     */
    private static final Collection<AttrDefn<?>> gaInfoAttrDefns = new ArrayList<>();

    static {
        gaInfoAttrDefns.add(GE_DN);
        gaInfoAttrDefns.add(LOCAL_ENTITLEMENT);
        gaInfoAttrDefns.add(MEMBER);
    }

    public static final DALEntityDefinition GA_ENTITY_DEF = new DALEntityDefinition(
            GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT_ASSIGNMENT, gaInfoAttrDefns);
}
