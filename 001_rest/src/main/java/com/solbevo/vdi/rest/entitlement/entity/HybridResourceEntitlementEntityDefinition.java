/*
 * Maps the hybrid resource entitlements record onto storage. Its one attribute, MEMBER_SIDS, is
 * exposed as "$members" and stored in the LDAP "member" attribute through a SID change-tracking
 * transform. HYBRID_RESOURCE_ENTITLEMENTS binds that attribute to the
 * HYBRID_RESOURCE_ENTITLEMENTS_CONFIG store factory. The class holds only constants.
 */
package com.solbevo.vdi.rest.entitlement.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;

/**
 * Entity Definition for {@link HybridResourceEntitlementEntityDefinition}.
 */
public class HybridResourceEntitlementEntityDefinition {

	/**
	 * Message for the exception the constructor throws.
	 */
	private static final String ENTITY_DEF_CLASS = "Entity definition class";

	/**
	 * Public CN value naming the entry; nothing in this class reads it.
	 */
	public static final String HYBRID_RESOURCE_ENTITLEMENTS_CN = "HybridResourceEntitlements";

	private HybridResourceEntitlementEntityDefinition() {
		// Throwing, not just being private, stops an instance even through reflection.
		throw new IllegalStateException(ENTITY_DEF_CLASS);
	}

	/**
	 * Members of {@code HybridResourceEntitlements}.
	 */
	public static final AttrDefn<ChangeTrackingSet<String>> MEMBER_SIDS = new AttrDefn<>("$members",
			new AttrDefn.StoreAttrDefn[]{new LDAPAttrDefn("member", LDAPAttrTransform.SID_CHANGE_TRACKING_SET,
					null, new LDAPAttrDefn.LDAPAttrProperty[]{})});

	/**
	 * Hybrid Resource Entitlement Definition.
	 */
	public static final DALEntityDefinition HYBRID_RESOURCE_ENTITLEMENTS =
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.HYBRID_RESOURCE_ENTITLEMENTS_CONFIG,
					new AttrDefn[]{MEMBER_SIDS});
}
