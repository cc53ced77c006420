/*
 * Maps site records in the global LDAP store to REST fields and builds two DAL entity definitions
 * from them. The read definition takes a collection holding the GUID-derived id plus the display
 * name, description and URL. The create definition receives those same three stored attributes
 * directly as arguments and leaves out the id.
 */
package com.vmware.vdi.rest.federation.entity;

import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.transform.ObjectGuidTransform;
import com.vmware.vdi.rest.common.entity.EntityDefinition;

import java.util.ArrayList;
import java.util.Collection;

public class SiteEntityDefinition {

    /**
     * Message for the private constructor, which throws so that this constants holder cannot be
     * instantiated, even by reflection.
     */
    private static final String ENTITY_DEF_CLASS = "Entity definition class";

    private SiteEntityDefinition() {
        throw new IllegalStateException(ENTITY_DEF_CLASS);
    }

    //
    // AD Site attribute definitions.
    //
    public static final AttrDefn<String> AD_SITE_OBJECT_GUID =
        new AttrDefn<>("id",
                       new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

    public static final AttrDefn<String> AD_SITEINFO_NAME =
        new AttrDefn<>("name", "pae-DisplayName", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> AD_SITEINFO_DESCRIPTION =
        new AttrDefn<>("description", "description", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> AD_SITEINFO_URL =
        new AttrDefn<>("$siteUrl", "pae-URL", LDAPAttrTransform.STRING, null);


    //
    // entity.
    //

    private static final Collection<AttrDefn<?>> siteInfoAttrDefns = new ArrayList<>();
    static {
        // The order of insertion here is the order in which the read definition receives the
        // attributes.
        siteInfoAttrDefns.add(AD_SITE_OBJECT_GUID);
        siteInfoAttrDefns.add(AD_SITEINFO_NAME);
        siteInfoAttrDefns.add(AD_SITEINFO_DESCRIPTION);
        siteInfoAttrDefns.add(AD_SITEINFO_URL);
    }

    /**
     * Built after the static block has filled siteInfoAttrDefns, because static initializers run
     * from top to bottom.
     */
    public static final DALEntityDefinition SITE_READ_ENTITY_DEF = new DALEntityDefinition(
                                                                        GlobalLDAPObjectStoreFactories.SITE,
                                                                        siteInfoAttrDefns);

    /**
     * Leaves out AD_SITE_OBJECT_GUID, so the create mapping covers only the name, description and
     * URL attributes.
     */
    public static final DALEntityDefinition SITE_CREATE_ENTITY_DEF = new DALEntityDefinition(
                                                                         GlobalLDAPObjectStoreFactories.SITE,
                                                                         AD_SITEINFO_NAME,
                                                                         AD_SITEINFO_DESCRIPTION,
                                                                         AD_SITEINFO_URL);
}
