/*
 * Declares how home site records in the global LDAP store map to API fields, and groups them into
 * three entity definitions over the same USER_HOME_SITE object store: a read set of six
 * attributes, an update set of two and a create set of three. Site and entitlement ids are not
 * stored as their own attributes. Each one is built by a transform from a DN attribute and the
 * object store factory that the DN points into, so the DN fields must be declared before those
 * ids.
 */
package com.solbevo.vdi.rest.federation.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransformWithObjectClass;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;

import java.util.ArrayList;
import java.util.Collection;

/**
 * DAL definition for Home Site entity.
 */
@SuppressWarnings(value = {"unchecked", "rawtypes"})
public final class HomeSiteEntityDefinition {

    
    /**
     * Home Site object guid
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));
    /**
     * User or group SID
     */
    public static final AttrDefn<String> USER_OR_GROUP_SID = new AttrDefn<>("adUserOrGroupId", "pae-SIDString", LDAPAttrTransform.STRING, null);

    /**
     * Home site for redirection
     */
    public static final AttrDefn<Boolean> USE_HOMESITE_FOR_REDIRECTION = new AttrDefn<>("$useHomesiteForRedirection", "pae-UseHomesiteForRedirection", LDAPAttrTransform.BOOLEAN, false);


    // SITE_DN is not added to any attribute list below and is reached only through the transform
    // of SITE_ID. It must stay above SITE_ID, since Java rejects a forward reference by simple
    // name to a static field in an initializer.
    public static final AttrDefn<String> SITE_DN = new AttrDefn<>("$siteDN", "pae-SiteDN", LDAPAttrTransform.DN, null);
    // GDE_ID and GAE_ID both read this same pae-GlobalEntitlementDN value. They differ only in the
    // factory given to their transform: GLOBAL_ENTITLEMENT for one and
    // GLOBAL_APPLICATION_ENTITLEMENT for the other.
    public static final AttrDefn<String> GE_DN = new AttrDefn<>("$geDN", "pae-GlobalEntitlementDN", LDAPAttrTransform.DN, null);

    /**
     * Site id
     */
    public static final AttrDefn<String> SITE_ID = new AttrDefn<>("siteId", new ObjectGuidAndDnTransform(SITE_DN, GlobalLDAPObjectStoreFactories.SITE));
    /**
     * Global Desktop Entitlement id.
     */
    public static final AttrDefn<String> GDE_ID = new AttrDefn<>("globalDesktopEntitlementId", new ObjectGuidAndDnTransformWithObjectClass(GE_DN, GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT));
    /**
     * Global Application Entitlement id.
     */
    public static final AttrDefn<String> GAE_ID = new AttrDefn<>("globalApplicationEntitlementId", new ObjectGuidAndDnTransformWithObjectClass(GE_DN, GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT));

    // The constructor throws instead of staying empty, so not even a reflective call can create an
    // instance.
    private HomeSiteEntityDefinition() {
        throw new IllegalStateException("Entity Definition class.");
    }
    
    /*
     * Attributes of global Home Site objects.
     */
    private static final Collection<AttrDefn<?>> HOME_SITE_INFO_ATTR_DEFINITIONS = new ArrayList<>();

    static {
        // This block runs before HOME_SITE_ENTITY_DEF is built, because static initializers
        // execute in textual order. Declaring that definition above this block would hand it the
        // list while it is still empty.
        HOME_SITE_INFO_ATTR_DEFINITIONS.add(OBJECT_GUID);
        HOME_SITE_INFO_ATTR_DEFINITIONS.add(USER_OR_GROUP_SID);
        HOME_SITE_INFO_ATTR_DEFINITIONS.add(SITE_ID);
        HOME_SITE_INFO_ATTR_DEFINITIONS.add(GDE_ID);
        HOME_SITE_INFO_ATTR_DEFINITIONS.add(GAE_ID);
        HOME_SITE_INFO_ATTR_DEFINITIONS.add(USE_HOMESITE_FOR_REDIRECTION);
    }

    /**
     * Entity Definition of Home Site info in global LDAP
     */
    public static final DALEntityDefinition HOME_SITE_ENTITY_DEF = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.USER_HOME_SITE, HOME_SITE_INFO_ATTR_DEFINITIONS);
    
    
    /*
     * Attribute list for updating Home Site LDAP objects.
     */
    private static final Collection<AttrDefn<?>> HOME_SITE_UPDATE_ATTR_DEFINITIONS =  new ArrayList<>();

    static {
        // Only the site id and the redirection flag are listed, so the guid, the SID and the
        // entitlement ids are not part of HOME_SITE_UPDATE_ENTITY_DEF.
        HOME_SITE_UPDATE_ATTR_DEFINITIONS.add(SITE_ID);
        HOME_SITE_UPDATE_ATTR_DEFINITIONS.add(USE_HOMESITE_FOR_REDIRECTION);
    }

    /**
     * Entity Definition of Home Site info in global LDAP
     */
    public static final DALEntityDefinition HOME_SITE_UPDATE_ENTITY_DEF = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.USER_HOME_SITE, HOME_SITE_UPDATE_ATTR_DEFINITIONS);
    
    
    /*
     * Attribute list for creating Home Site LDAP objects.
     */
    private static final Collection<AttrDefn<?>> HOME_SITE_CREATE_ATTR_DEFINITIONS =  new ArrayList<>();

    static {
        // Unlike the update set, this one includes the user or group SID, but it has no object
        // guid or entitlement ids.
        HOME_SITE_CREATE_ATTR_DEFINITIONS.add(USER_OR_GROUP_SID);
        HOME_SITE_CREATE_ATTR_DEFINITIONS.add(SITE_ID);
        HOME_SITE_CREATE_ATTR_DEFINITIONS.add(USE_HOMESITE_FOR_REDIRECTION);
    }

    /**
     * Entity Definition of Home Site info in global LDAP
     */
    public static final DALEntityDefinition HOME_SITE_CREATE_ENTITY_DEF = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.USER_HOME_SITE, HOME_SITE_CREATE_ATTR_DEFINITIONS);
    
   
}
