/*
 * Maps REST site fields to LDAP attributes of site objects and groups the mappings into two
 * definitions bound to the SITE object store factory. The read definition is built from a list
 * that a static block fills, and it includes the object GUID. The create definition lists its
 * attributes directly and leaves the GUID out.
 */
package com.solbevo.vdi.rest.federation.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SiteEntityDefinition {

	private static final String ENTITY_DEF_CLASS = "Entity definition class";

	/**
	 * Throwing here stops the holder from being created even through reflection, where the private
	 * modifier alone would not.
	 */
	private SiteEntityDefinition() {
		throw new IllegalStateException(ENTITY_DEF_CLASS);
	}

	public static final AttrDefn<String> AD_SITE_OBJECT_GUID = new AttrDefn<>("id",
			new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

	public static final AttrDefn<String> AD_SITEINFO_NAME = new AttrDefn<>("name", "pae-DisplayName",
			LDAPAttrTransform.STRING, null);

	public static final AttrDefn<String> AD_SITEINFO_DESCRIPTION = new AttrDefn<>("description", "description",
			LDAPAttrTransform.STRING, null);
	public static final AttrDefn<String> AD_SITEINFO_URL = new AttrDefn<>("$siteUrl", "pae-URL",
			LDAPAttrTransform.STRING, null);

	/**
	 * Reads pae-PreferredSites as a flattened string list, while AD_PREFERRED_SITES_STR reads the
	 * same LDAP attribute as one string.
	 */
	public static final AttrDefn<List<String>> AD_PREFERRED_SITES = new AttrDefn<>("$preferredSites",
			"pae-PreferredSites", LDAPAttrTransform.FLATTENED_LIST_STRING, null);

	public static final AttrDefn<String> AD_PREFERRED_SITES_STR = new AttrDefn<>("$preferredSitesStr",
			"pae-PreferredSites", LDAPAttrTransform.STRING, null);

	private static final Collection<AttrDefn<?>> siteInfoAttrDefns = new ArrayList<>();

	static {
		siteInfoAttrDefns.add(AD_SITE_OBJECT_GUID);
		siteInfoAttrDefns.add(AD_SITEINFO_NAME);
		siteInfoAttrDefns.add(AD_SITEINFO_DESCRIPTION);
		siteInfoAttrDefns.add(AD_SITEINFO_URL);
		siteInfoAttrDefns.add(AD_PREFERRED_SITES);
	}

	public static final DALEntityDefinition SITE_READ_ENTITY_DEF = new DALEntityDefinition(
			GlobalLDAPObjectStoreFactories.SITE, siteInfoAttrDefns);

	/**
	 * The GUID attribute is omitted here and appears only in the read definition.
	 */
	public static final DALEntityDefinition SITE_CREATE_ENTITY_DEF = new DALEntityDefinition(
			GlobalLDAPObjectStoreFactories.SITE, AD_SITEINFO_NAME, AD_SITEINFO_DESCRIPTION, AD_SITEINFO_URL,
			AD_PREFERRED_SITES);

}
