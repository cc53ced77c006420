/*
 * Declares the data-layer attributes of an application icon and groups them into entity
 * definitions for reading and writing. The icon lives either in the local store or in the global
 * store. Each attribute pairs a REST-facing name with a stored attribute and a transform. Derived
 * attributes such as the icon source and the pool or entitlement ids are computed from other
 * stored attributes. Separate read, write and hash definitions choose which attributes each
 * operation loads or stores.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrTransform;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidCTSetTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconEnums;

public class ApplicationIconEntityDefinition {
    /**
     * Throws even when called through reflection, so the class only ever serves as a holder of
     * static definitions.
     */
    private ApplicationIconEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    /**
     * Has no stored attribute name of its own; the value is computed from the shared stored GUID
     * attribute through ObjectGuidTransform.
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", (AttrTransform) new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));
    public static final AttrDefn<byte[]> DATA = new AttrDefn<>("data", "pae-IconData", LDAPAttrTransform.BYTE_ARRAY, null);
    /**
     * Width and height fall back to 0 when the stored attribute is absent.
     */
    public static final AttrDefn<Long> WIDTH = new AttrDefn<>("width", "pae-IconWidth", LDAPAttrTransform.LONG, 0L);
    public static final AttrDefn<Long> HEIGHT = new AttrDefn<>("height", "pae-IconHeight", LDAPAttrTransform.LONG, 0L);
    public static final AttrDefn<String> MD5HASH = new AttrDefn<>("iconHash", "pae-IconHash", LDAPAttrTransform.STRING, null);
    /**
     * Raw string form of the icon source; it stays private and is exposed only through the mapped
     * SOURCE attribute below.
     */
    private static final AttrDefn<String> SOURCE_STORED = new AttrDefn<>("$iconSource", "pae-IconSource", LDAPAttrTransform.STRING, null);
    private static final MapTransform<ApplicationIconEnums.IconSource, String> SOURCE_TRANSFORM = new MapTransform<>(SOURCE_STORED);
    public static final AttrDefn<ApplicationIconEnums.IconSource> SOURCE; 
    static {        
        // The first source corresponds to no stored value at all, and the second to the stored
        // string "broker".
        SOURCE_TRANSFORM.add(ApplicationIconEnums.IconSource.HORIZON_AGENT, null);
        SOURCE_TRANSFORM.add(ApplicationIconEnums.IconSource.HORIZON_CONNECTION_SERVER, "broker");
        // SOURCE is assigned here, after both mappings are added. Static initializers run in
        // textual order, and the entity definitions below take SOURCE as an argument, so this
        // block must stay above them or they would receive null.
        SOURCE = new AttrDefn<>("iconSource", SOURCE_TRANSFORM);
    }
    /**
     * The stored multi-valued DN attribute linking the icon to the objects that use it; it is
     * marked READONLY.
     */
    public static final AttrDefn<ChangeTrackingSet<String>> APPLICATION_DNS =
            new AttrDefn<>("$applicationDNs", "pae-IconDNOf", LDAPAttrTransform.DN_CHANGE_TRACKING_SET, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);
    /**
     * Both this and GLOBAL_ENTITLEMENT_IDS are derived from the same APPLICATION_DNS set, resolved
     * to object GUIDs against different object stores: local applications here, global
     * entitlements below.
     */
    public static final AttrDefn<ChangeTrackingSet<String>> APPLICATION_IDS =  new AttrDefn<>("applicationPoolIds",
            (AttrTransform) new ObjectGuidCTSetTransform(APPLICATION_DNS, LocalLDAPObjectStoreFactories.APPLICATION));
    public static final AttrDefn<ChangeTrackingSet<String>> GLOBAL_ENTITLEMENT_IDS =  new AttrDefn<>("globalApplicationEntitlementIds",
            (AttrTransform) new ObjectGuidCTSetTransform(APPLICATION_DNS, GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT));
    
    /**
     * Write definitions leave out OBJECT_GUID and the raw APPLICATION_DNS, so callers set links
     * through the id set rather than the DNs directly.
     */
    public static final DALEntityDefinition APPLICATION_ICON_WRITE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.APPLICATION_ICON,
            DATA, WIDTH, HEIGHT, MD5HASH, SOURCE, APPLICATION_IDS);
    public static final DALEntityDefinition APPLICATION_ICON_READ_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.APPLICATION_ICON,
            OBJECT_GUID, DATA, WIDTH, HEIGHT, MD5HASH, SOURCE, APPLICATION_IDS, APPLICATION_DNS);
    /**
     * Same as the read definition but without DATA, so hash comparisons avoid loading the icon
     * bytes.
     */
    public static final DALEntityDefinition APPLICATION_ICON_HASH_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.APPLICATION_ICON,
            OBJECT_GUID, WIDTH, HEIGHT, MD5HASH, SOURCE, APPLICATION_IDS, APPLICATION_DNS);
    
    /**
     * The global entities use GLOBAL_ENTITLEMENT_IDS for both reads and writes.
     */
    public static final DALEntityDefinition GLOBAL_APPLICATION_ICON_WRITE_ENTITY = new DALEntityDefinition(
             GlobalLDAPObjectStoreFactories.APPLICATION_ICONS,
             DATA, WIDTH, HEIGHT, MD5HASH, SOURCE, GLOBAL_ENTITLEMENT_IDS);
     public static final DALEntityDefinition GLOBAL_APPLICATION_ICON_READ_ENTITY = new DALEntityDefinition(
            GlobalLDAPObjectStoreFactories.APPLICATION_ICONS,
             OBJECT_GUID, DATA, WIDTH, HEIGHT, MD5HASH, SOURCE, GLOBAL_ENTITLEMENT_IDS, APPLICATION_DNS);
     /**
      * Global counterpart of the hash definition, again without DATA.
      */
     public static final DALEntityDefinition GLOBAL_APPLICATION_ICON_HASH_ENTITY = new DALEntityDefinition(
              GlobalLDAPObjectStoreFactories.APPLICATION_ICONS,
              OBJECT_GUID, WIDTH, HEIGHT, MD5HASH, SOURCE, GLOBAL_ENTITLEMENT_IDS, APPLICATION_DNS);
}
