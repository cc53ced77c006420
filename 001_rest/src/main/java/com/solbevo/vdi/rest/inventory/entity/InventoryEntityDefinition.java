/*
 * Declares shared attribute definitions that inventory entities reuse to read and write
 * directory-stored fields. Plain definitions pair a REST-side name with an LDAP attribute, a value
 * transform and a default used when the attribute is absent. Derived definitions wrap another
 * definition in a transform: GLOBAL_ACCESS_GROUP_DN builds on FOLDER_DN, VIRTUAL_CENTER_ID on
 * VIRTUAL_CENTER_DN, ALLOWED_ACCESS_PATH on ALLOWED_ACCESS_PATH_STORED, and LAUNCH_ID on
 * DISTINGUISHED_NAME. Each wrapped definition is declared above its wrapper, because static fields
 * initialise in text order.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.NormaliseDNTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

/**
 * Common inventory entity definition attributes
 * 
 * 
 */
public final class InventoryEntityDefinition {

   private InventoryEntityDefinition() {
      // Throwing keeps this constants holder from being instantiated, even through reflection.
      throw new IllegalStateException("Common class for entity definition");
   }

   public static final AttrDefn<String> CATEGORY_FOLDER =
      new AttrDefn<>("categoryFolderName", "pae-CategoryFolder", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> FOLDER_DN =
      new AttrDefn<String>("$folderDN", new LDAPAttrDefn("pae-AdminFolderDN", LDAPAttrTransform.DN, null));
   public static final AttrDefn<String> GLOBAL_ACCESS_GROUP_DN =
      new AttrDefn<String>("$AccessGroupDN", new CommonAttrTransforms.FederationAccessGroupTransform(FOLDER_DN));
   public static final AttrDefn<String> RESOURCE_POOL_PATH =
      new AttrDefn<String>("$VmResourcePool", "pae-VmResourcePool", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> CUSTOM_SPEC_NAME =
      new AttrDefn<String>("$VmTemplateCustomizeSpec", "pae-VmTemplateCustomizeSpec", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> IC_CUSTOM_SPEC_NAME =
      new AttrDefn<String>("$pendingVmTemplateCustomizeSpec", "pae-PendingVmTemplateCustomizeSpec",
         LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> VIRTUAL_CENTER_DN =
      new AttrDefn<>("$vcenterDn", "pae-VCDN", LDAPAttrTransform.DN, null);
   /**
    * The ID is not stored on the entry; it is resolved from the DN held in VIRTUAL_CENTER_DN
    * through the virtual-center object store.
    */
   public static final AttrDefn<String> VIRTUAL_CENTER_ID =
      new AttrDefn<>("$vcenterId", new ObjectGuidAndDnTransform(VIRTUAL_CENTER_DN,
         LocalLDAPObjectStoreFactories.VIRTUAL_CENTER));
   /**
    * Kept private so callers see only the enum form; a missing attribute reads as 0 before
    * conversion.
    */
   private static final AttrDefn<Integer> ALLOWED_ACCESS_PATH_STORED =
      new AttrDefn<>("$allowedAccessPathStored", "pae-RestrictAccessPath", LDAPAttrTransform.INT, 0);
   public static final AttrDefn<InventoryEnums.AccessPath> ALLOWED_ACCESS_PATH = new AttrDefn<>("$allowedAccessPath",
      new CommonAttrTransforms.AllowedAccessPathTransform(ALLOWED_ACCESS_PATH_STORED));
   /**
    * Reads as false when the entry has no such attribute.
    */
   public static final AttrDefn<Boolean> REQUIRE_STRONG_AUTH =
      new AttrDefn<>("$requireStrongAuth", "pae-RequireStrongAuth", LDAPAttrTransform.BOOLEAN, Boolean.FALSE);
   public static final AttrDefn<String> DISTINGUISHED_NAME =
      new AttrDefn<>("$distinguishedName", LDAPAttrDefn.DN_ATTR_DEFN);
   /**
    * The launch ID comes from the entry's own distinguished name rather than a separate attribute,
    * so it follows any change to that DN.
    */
   public static final AttrDefn<String> LAUNCH_ID =
      new AttrDefn<>("$launchId", new NormaliseDNTransform(DISTINGUISHED_NAME));

}
