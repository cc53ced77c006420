/*
 * Declares the attribute mappings and three DAL entity definitions for user home-site records in
 * the global LDAP store. Plain LDAP-backed attributes (the SID, the redirection flag, and the site
 * and entitlement DNs) come first. They are followed by the ID attributes, which are computed from
 * those DNs through GUID/DN transforms. The read definition carries all six attributes in the info
 * collection, the update definition carries only the site ID and the redirection flag, and the
 * create definition adds the user or group SID to those two. Static initialization runs in textual
 * order, so each collection is filled before the definition that wraps it is built.
 */
package com.vmware.vdi.rest.federation.entity;

import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.vmware.vdi.dal.transform.ObjectGuidAndDnTransformWithObjectClass;
import com.vmware.vdi.dal.transform.ObjectGuidTransform;
import com.vmware.vdi.rest.common.entity.EntityDefinition;

import java.util.ArrayList;
import java.util.Collection;

public final class HomeSiteEntityDefinition {

    /**
     * Throwing here, rather than only hiding the constructor, also stops reflective instantiation
     * of this constants holder.
     */
    private HomeSiteEntityDefinition() {
        throw new IllegalStateException("Entity Definition class.");
    }

    /**
     * The public id comes from the stored object GUID through ObjectGuidTransform, not from a
     * named LDAP attribute.
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id",
                                                                      new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

    public static final AttrDefn<String> USER_OR_GROUP_SID = new AttrDefn<>("adUserOrGroupId",
                "pae-SIDString", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<Boolean> USE_HOMESITE_FOR_REDIRECTION =
        new AttrDefn<>("$useHomesiteForRedirection",
                       "pae-UseHomesiteForRedirection",
                       LDAPAttrTransform.BOOLEAN, false);

    public static final AttrDefn<String> SITE_DN =
        new AttrDefn<>("$siteDN", "pae-SiteDN",
                                 LDAPAttrTransform.DN, null);

    /**
     * GDE_ID and GAE_ID both read this single DN; they differ only in the store factory given to
     * their object-class-aware transform.
     */
    public static final AttrDefn<String> GE_DN =
        new AttrDefn<>("$geDN", "pae-GlobalEntitlementDN",
                                 LDAPAttrTransform.DN, null);

    /**
     * A computed attribute: its transform works from SITE_DN and the SITE store factory. SITE_DN
     * must therefore be declared above it, because a simple-name forward reference to a later
     * static field would not compile.
     */
    public static final AttrDefn<String> SITE_ID =
            new AttrDefn<>("siteId", new ObjectGuidAndDnTransform(SITE_DN,
                                                                  GlobalLDAPObjectStoreFactories.SITE));

    public static final AttrDefn<String> GDE_ID =
            new AttrDefn<>("globalDesktopEntitlementId", new ObjectGuidAndDnTransformWithObjectClass(GE_DN,
                                                                     GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT));

    public static final AttrDefn<String> GAE_ID =
            new AttrDefn<>("globalApplicationEntitlementId", new ObjectGuidAndDnTransformWithObjectClass(GE_DN,
                                                                 GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT));

    /**
     * Filled once by the static block below. It is private, so other code reaches it only through
     * HOME_SITE_ENTITY_DEF.
     */
    private static final Collection<AttrDefn<?>> HOME_SITE_INFO_ATTR_DEFINITIONS = new ArrayList<>();
    static {
        HOME_SITE_INFO_ATTR_DEFINITIONS.add(OBJECT_GUID);
        HOME_SITE_INFO_ATTR_DEFINITIONS.add(USER_OR_GROUP_SID);
        HOME_SITE_INFO_ATTR_DEFINITIONS.add(SITE_ID);
        HOME_SITE_INFO_ATTR_DEFINITIONS.add(GDE_ID);
        HOME_SITE_INFO_ATTR_DEFINITIONS.add(GAE_ID);
        HOME_SITE_INFO_ATTR_DEFINITIONS.add(USE_HOMESITE_FOR_REDIRECTION);
    }

    /**
     * Read definition over the USER_HOME_SITE store with all six attributes. It is created after
     * the static block above, so the collection is already full when it is passed in.
     */
    public static final DALEntityDefinition HOME_SITE_ENTITY_DEF = new DALEntityDefinition(
                                                                       GlobalLDAPObjectStoreFactories.USER_HOME_SITE,
                                                                       HOME_SITE_INFO_ATTR_DEFINITIONS);

    /**
     * The update subset carries only the site ID and the redirection flag; the id, the SID and
     * both entitlement links are left out.
     */
    private static final Collection<AttrDefn<?>> HOME_SITE_UPDATE_ATTR_DEFINITIONS = new ArrayList<>();
    static {
        HOME_SITE_UPDATE_ATTR_DEFINITIONS.add(SITE_ID);
        HOME_SITE_UPDATE_ATTR_DEFINITIONS.add(USE_HOMESITE_FOR_REDIRECTION);
    }

    public static final DALEntityDefinition HOME_SITE_UPDATE_ENTITY_DEF = new DALEntityDefinition(
                                                                            GlobalLDAPObjectStoreFactories.USER_HOME_SITE,
                                                                            HOME_SITE_UPDATE_ATTR_DEFINITIONS);

    /**
     * The create subset adds the user or group SID to the two update attributes; it leaves out the
     * GUID-derived id and both entitlement links.
     */
    private static final Collection<AttrDefn<?>> HOME_SITE_CREATE_ATTR_DEFINITIONS = new ArrayList<>();
    static {
        HOME_SITE_CREATE_ATTR_DEFINITIONS.add(USER_OR_GROUP_SID);
        HOME_SITE_CREATE_ATTR_DEFINITIONS.add(SITE_ID);
        HOME_SITE_CREATE_ATTR_DEFINITIONS.add(USE_HOMESITE_FOR_REDIRECTION);
    }

    public static final DALEntityDefinition HOME_SITE_CREATE_ENTITY_DEF = new DALEntityDefinition(
                                                                          GlobalLDAPObjectStoreFactories.USER_HOME_SITE,
                                                                          HOME_SITE_CREATE_ATTR_DEFINITIONS);
}
