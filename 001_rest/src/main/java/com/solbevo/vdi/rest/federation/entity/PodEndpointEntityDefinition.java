/*
 * Defines the pod endpoint entity in the global LDAP store in two layers. Raw LDAP attribute
 * definitions carry the LDAP name, the transform and a default. API-facing definitions either wrap
 * those under field names or derive values from them. Five of the API-facing definitions are
 * gathered into one entity definition over POD_ENDPOINT.
 */
package com.solbevo.vdi.rest.federation.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Entity Definition for Pod Endpoint object
 */
public class PodEndpointEntityDefinition{
    /**
     * This is the message for the exception thrown by the private constructor, which blocks any
     * instance, including one made by reflection.
     */
    private static final String ENTITY_DEF_CLASS = "Entity definition class";
    
	private PodEndpointEntityDefinition() {
		throw new IllegalStateException(ENTITY_DEF_CLASS);
	}
	// LDAP AttrDefn
	public static final LDAPAttrDefn<String> ATTR_LDAP_URL = new LDAPAttrDefn<>("pae-URL", LDAPAttrTransform.STRING, "");
	public static final LDAPAttrDefn<String> ATTR_LDAP_CN = new LDAPAttrDefn<>("cn", LDAPAttrTransform.STRING, null);
	public static final LDAPAttrDefn<String> ATTR_LDAP_DN = new LDAPAttrDefn<>("distinguishedName", LDAPAttrTransform.STRING, null);
	/**
	 * The default is false. This attribute is not listed in the entity directly; it only feeds
	 * AD_ENDPOINT_DISABLED.
	 */
	public static final LDAPAttrDefn<Boolean> ATTR_LDAP_DISABLED = new LDAPAttrDefn<>("pae-Disabled", LDAPAttrTransform.BOOLEAN, false);

	// Local AttrDefn
	public static final AttrDefn<String> AD_ENDPOINT_NAME = new AttrDefn<>("name", ATTR_LDAP_CN);
	public static final AttrDefn<String> AD_ENDPOINT_DN = new AttrDefn<>("$dn", ATTR_LDAP_DN);
	public static final AttrDefn<String> AD_ENDPOINT_SERVER_ADDR = new AttrDefn<>("serverAddress", ATTR_LDAP_URL);
	public static final AttrDefn<Boolean> AD_ENDPOINT_DISABLED = new AttrDefn<>("$disabled", ATTR_LDAP_DISABLED);
	/**
	 * The exposed enabled field is derived by wrapping AD_ENDPOINT_DISABLED in
	 * NegateBooleanTransform, so AD_ENDPOINT_DISABLED must stay declared above it. The disabled
	 * field itself is not in the list below.
	 */
	public static final AttrDefn<Boolean> AD_ENDPOINT_ENABLED = new AttrDefn<>("enabled", new NegateBooleanTransform(AD_ENDPOINT_DISABLED));
	public static final AttrDefn<String> AD_ENDPOINT_OBJECT_GUID = new AttrDefn<>("id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

	public static final Collection<AttrDefn<?>> podEndpointInfoAttrDefns = new ArrayList<>();

	static {
		// This block runs before POD_ENDPOINT_ENTITY_DEF is built, since static initializers
		// execute top to bottom. The list gets five entries and leaves out AD_ENDPOINT_DISABLED.
		podEndpointInfoAttrDefns.add(AD_ENDPOINT_SERVER_ADDR);
		podEndpointInfoAttrDefns.add(AD_ENDPOINT_ENABLED);
		podEndpointInfoAttrDefns.add(AD_ENDPOINT_NAME);
		podEndpointInfoAttrDefns.add(AD_ENDPOINT_OBJECT_GUID);
		podEndpointInfoAttrDefns.add(AD_ENDPOINT_DN);
	}

	/**
	 * Entity Definition of Pod Endpoint info in global LDAP
	 */
	public static final DALEntityDefinition POD_ENDPOINT_ENTITY_DEF = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.POD_ENDPOINT, podEndpointInfoAttrDefns);
}
