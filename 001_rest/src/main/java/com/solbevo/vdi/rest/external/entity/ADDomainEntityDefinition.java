/*
 * Declares, as static constants, how Active Directory domain properties map onto LDAP attributes,
 * and groups them into entity definitions. Each AttrDefn pairs a property path with an LDAP
 * attribute name and an LDAPAttrTransform. The password and GUID definitions instead wrap another
 * definition in a transform. The DALEntityDefinition constants choose which attributes are used
 * for the no-trust domain store when creating, reading or updating, and for the service-account
 * store when writing or reading.
 */
package com.solbevo.vdi.rest.external.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrTransform;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.rest.common.transforms.SensitiveDataTransform;

import java.util.List;

public class ADDomainEntityDefinition {
	/**
	 * private constructor that prevents the creation of instances
	 */
	private ADDomainEntityDefinition() {
		// Throwing, rather than only hiding the constructor, also stops the class from being
		// instantiated through reflection.
		throw new IllegalStateException(ENTITY_DEF_CLASS);
	}

	private static final String ENTITY_DEF_CLASS = "Entity definition class";

	/**
	 * The fourth argument is null here and in most definitions; only PORT (389),
	 * AUXILIARY_ACCOUNT_ORDER (0) and AD_DOMAIN_AUTO_DISCOVERY (true) pass a value.
	 */
	public static final AttrDefn<String> DOMAIN_FQDN = new AttrDefn<>("dnsName", "pae-AdDomainFQDN", LDAPAttrTransform.STRING, null);
	public static final AttrDefn<String> DOMAIN_NETBIOS = new AttrDefn<>("netbiosName", "pae-NETBIOSDomainName", LDAPAttrTransform.STRING, null);
	public static final AttrDefn<List<String>> DOMAIN_CONTROLLERS = new AttrDefn<>("adDomainAdvancedSettings.adDomainControllers", "pae-AdDomainControllers", LDAPAttrTransform.LIST, null);
	public static final AttrDefn<String> DOMAIN_SITE = new AttrDefn<>("adDomainAdvancedSettings.adDomainPreferredSite", "pae-AdDomainSite", LDAPAttrTransform.STRING, null);
	public static final AttrDefn<String> DOMAIN_CONTEXT = new AttrDefn<>("adDomainAdvancedSettings.adDomainContext", "pae-DomainContext", LDAPAttrTransform.STRING, null);
	public static final AttrDefn<Integer> PORT = new AttrDefn<>("adDomainAdvancedSettings.port", "pae-PortNumber", LDAPAttrTransform.INT, Integer.valueOf(389));
	/**
	 * The primary and auxiliary usernames share the LDAP attribute pae-WindowsUID, but they go
	 * into different stores: NO_TRUST_DOMAINS here and SERVICE_ACCOUNTS for the auxiliary one.
	 */
	public static final AttrDefn<String> PRIMARY_ACCOUNT_USERNAME = new AttrDefn<>("primaryAccount.username", "pae-WindowsUID", LDAPAttrTransform.STRING, null);
	/**
	 * The stored String form must be declared above the char[] definition that wraps it, because
	 * Java rejects forward references to static fields in initializers.
	 */
	public static final AttrDefn<String> PRIMARY_ACCOUNT_PASSWORD_STORED = new AttrDefn<>("$passwordStored", "pae-WindowsPassword", LDAPAttrTransform.STRING, null);
	/**
	 * Exposes the password as char[] through SensitiveDataTransform over the stored String
	 * attribute; the entity definitions list only this wrapper, not the stored definition.
	 */
	public static final AttrDefn<char[]> PRIMARY_ACCOUNT_PASSWORD = new AttrDefn<char[]>("$password", new SensitiveDataTransform(PRIMARY_ACCOUNT_PASSWORD_STORED));
	public static final AttrDefn<String> AUXILIARY_ACCOUNT_USERNAME = new AttrDefn<>("$auxiliaryAccountUser", "pae-WindowsUID", LDAPAttrTransform.STRING, null);
	public static final AttrDefn<String> AUXILIARY_ACCOUNT_PASSWORD_STORED = new AttrDefn<>("$auxiliaryAccountPasswordStored", "pae-WindowsPassword", LDAPAttrTransform.STRING, null);
	public static final AttrDefn<char[]> AUXILIARY_ACCOUNT_PASSWORD = new AttrDefn<char[]>("$auxiliaryAccountPassword", new SensitiveDataTransform(AUXILIARY_ACCOUNT_PASSWORD_STORED));
	public static final AttrDefn<Integer> AUXILIARY_ACCOUNT_ORDER = new AttrDefn<>("$order", "pae-UserAccountOrder", LDAPAttrTransform.INT, Integer.valueOf(0));
	public static final AttrDefn<ChangeTrackingSet<String>> AUXILIARY_ACCOUNT_DNS = new AttrDefn<>("$auxiliaryAccountDNs", "pae-MemberDN", LDAPAttrTransform.DN_CHANGE_TRACKING_SET, null);
	public static final AttrDefn<Boolean> AD_DOMAIN_AUTO_DISCOVERY = new AttrDefn<>("adDomainAdvancedSettings.adDomainAutoDiscovery", "pae-AdDomainAutoDiscovery", LDAPAttrTransform.BOOLEAN, Boolean.valueOf(true));
	
	/**
	 * Private, so the raw objectGUID bytes are reachable only through OBJECT_GUID, which converts
	 * them with ObjectGuidTransform.
	 */
	private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<>("$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);
	public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("$refId", new ObjectGuidTransform(STORED_OBJECT_GUID));
	
	public static final DALEntityDefinition AUXILIARY_ACCOUNTS = new DALEntityDefinition(LocalLDAPObjectStoreFactories.SERVICE_ACCOUNTS, AUXILIARY_ACCOUNT_USERNAME, AUXILIARY_ACCOUNT_PASSWORD, AUXILIARY_ACCOUNT_ORDER);
	/**
	 * Matches AUXILIARY_ACCOUNTS with OBJECT_GUID added.
	 */
	public static final DALEntityDefinition AUXILIARY_ACCOUNTS_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.SERVICE_ACCOUNTS, AUXILIARY_ACCOUNT_USERNAME, AUXILIARY_ACCOUNT_PASSWORD, AUXILIARY_ACCOUNT_ORDER, OBJECT_GUID);
	public static final DALEntityDefinition NO_TRUST_CREATE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.NO_TRUST_DOMAINS,
			DOMAIN_FQDN, DOMAIN_NETBIOS, DOMAIN_CONTROLLERS, DOMAIN_SITE, DOMAIN_CONTEXT, PORT, AUXILIARY_ACCOUNT_DNS, AD_DOMAIN_AUTO_DISCOVERY, PRIMARY_ACCOUNT_USERNAME,
			PRIMARY_ACCOUNT_PASSWORD);
	/**
	 * Unlike the create definition, this one leaves out PRIMARY_ACCOUNT_PASSWORD and
	 * AUXILIARY_ACCOUNT_DNS.
	 */
	public static final DALEntityDefinition NO_TRUST_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.NO_TRUST_DOMAINS,
			DOMAIN_FQDN, DOMAIN_NETBIOS, DOMAIN_CONTROLLERS, DOMAIN_SITE, DOMAIN_CONTEXT, PORT, AD_DOMAIN_AUTO_DISCOVERY, PRIMARY_ACCOUNT_USERNAME);
	/**
	 * Leaves out DOMAIN_FQDN, DOMAIN_NETBIOS and AUXILIARY_ACCOUNT_DNS; of the three no-trust
	 * definitions, only NO_TRUST_CREATE_ENTITY lists AUXILIARY_ACCOUNT_DNS.
	 */
	public static final DALEntityDefinition NO_TRUST_UPDATE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.NO_TRUST_DOMAINS, DOMAIN_CONTROLLERS, DOMAIN_SITE, DOMAIN_CONTEXT, PORT, AD_DOMAIN_AUTO_DISCOVERY, PRIMARY_ACCOUNT_USERNAME, PRIMARY_ACCOUNT_PASSWORD);

}
