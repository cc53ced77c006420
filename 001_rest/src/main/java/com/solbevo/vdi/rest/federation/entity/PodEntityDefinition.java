/*
 * Declares how pod fields map to directory attributes and builds two entity definitions from those
 * mappings, one for reading pods and one for updating them. Each AttrDefn pairs an API field name
 * with a stored attribute and a transform. The static block fills the two lists and wraps each one
 * in a DALEntityDefinition for the POD object store. The update list leaves out the id.
 */
package com.solbevo.vdi.rest.federation.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;

import java.util.ArrayList;
import java.util.Collection;

public final class PodEntityDefinition {

    /**
     * The id comes from the stored object GUID through ObjectGuidTransform rather than from a
     * named attribute.
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id",
            new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));
    /**
     * Holds the raw DN from pae-SiteDN. It is in neither list and serves only as the source for
     * SITE_ID.
     */
    public static final AttrDefn<String> SITE_DN = new AttrDefn<>("$siteDN",
            "pae-SiteDN", LDAPAttrTransform.DN, null);
    /**
     * Derives siteId from the DN held in SITE_DN, resolving it against the SITE object store.
     */
    public static final AttrDefn<String> SITE_ID = new AttrDefn<>("siteId",
            new ObjectGuidAndDnTransform(SITE_DN, GlobalLDAPObjectStoreFactories.SITE));
    public static final AttrDefn<String> NAME = new AttrDefn<>("name",
            "pae-DisplayName", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<String> DESCRIPTION = new AttrDefn<>("description",
            "description", LDAPAttrTransform.STRING, null);
    /**
     * Passes Boolean.FALSE where the other definitions pass null.
     */
    public static final AttrDefn<Boolean> CLOUD_MANAGED = new AttrDefn<>("cloudManaged",
            "pae-CloudManaged", LDAPAttrTransform.BOOLEAN, Boolean.FALSE);

    private static final Collection<AttrDefn<?>> podInfoAttrDefns = new ArrayList<>();

    public static final DALEntityDefinition INFO_ENTITY_DEF;

    private static final Collection<AttrDefn<?>> podUpdateAttrDefns;

    public static final DALEntityDefinition UPDATE_ENTITY_DEF;

    private PodEntityDefinition() {
        throw new IllegalStateException("Entity Definition Class.");
    }

    static {
        // Static initialisers run in textual order, so the AttrDefn constants above are already
        // set when they are added here.
        podInfoAttrDefns.add(OBJECT_GUID);
        podInfoAttrDefns.add(SITE_ID);
        podInfoAttrDefns.add(NAME);
        podInfoAttrDefns.add(DESCRIPTION);
        podInfoAttrDefns.add(CLOUD_MANAGED);
        INFO_ENTITY_DEF = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.POD, podInfoAttrDefns);

        // OBJECT_GUID is left out, so the id is not among the fields that can be updated.
        podUpdateAttrDefns = new ArrayList<>();
        podUpdateAttrDefns.add(SITE_ID);
        podUpdateAttrDefns.add(NAME);
        podUpdateAttrDefns.add(DESCRIPTION);
        podUpdateAttrDefns.add(CLOUD_MANAGED);
        UPDATE_ENTITY_DEF = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.POD, podUpdateAttrDefns);
    }

}
