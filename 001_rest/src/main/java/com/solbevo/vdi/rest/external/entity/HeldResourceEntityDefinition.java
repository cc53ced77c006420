/*
 * Defines two single-attribute entity definitions. One reads the LDAP member attribute as a
 * change-tracking set of SIDs for held users or groups. The other reads pae-MemberDN as a
 * change-tracking set of DNs for held resources.
 */
package com.solbevo.vdi.rest.external.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;

public class HeldResourceEntityDefinition {
	/**
	 * private constructor that prevents the creation of instances
	 */
	private HeldResourceEntityDefinition() {
		// Throws so that this constants-only class is never instantiated, even through reflection.
		throw new IllegalStateException(ENTITY_DEF_CLASS);
	}
	
	private static final String ENTITY_DEF_CLASS = "Entity definition class";

	public static final String HELD_USERS_AND_GROUPS_CN = "HeldUsersAndGroups";
	public static final String HELD_RESOURCES_CN = "HeldResources";

	/**
	 * Built from an explicit LDAPAttrDefn instead of the name, transform and default form that
	 * MACHINE_DNS uses; the transform reads the member values as SIDs.
	 */
	public static final AttrDefn<ChangeTrackingSet<String>> MEMBER_SIDS = new AttrDefn<>("$members", new LDAPAttrDefn("member", LDAPAttrTransform.SID_CHANGE_TRACKING_SET, null));
	/**
	 * Uses the same LDAP attribute and transform as AUXILIARY_ACCOUNT_DNS in
	 * ADDomainEntityDefinition.
	 */
	public static final AttrDefn<ChangeTrackingSet<String>> MACHINE_DNS = new AttrDefn<>("$machineDns", "pae-MemberDN", LDAPAttrTransform.DN_CHANGE_TRACKING_SET, null);

	public static final DALEntityDefinition HELD_USERS_OR_GROUPS = new DALEntityDefinition(LocalLDAPObjectStoreFactories.HELD_USERS_OR_GROUPS_CONFIG, MEMBER_SIDS);
	public static final DALEntityDefinition HELD_RESOURCES = new DALEntityDefinition(LocalLDAPObjectStoreFactories.HELD_RESOURCE_CONFIG, MACHINE_DNS);

}
