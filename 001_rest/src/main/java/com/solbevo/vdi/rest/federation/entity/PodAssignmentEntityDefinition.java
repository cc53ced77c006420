/*
 * Describes how a user's pod assignment in the global LDAP store maps to API fields, and bundles
 * five of those fields into one entity definition over USER_POD_ASSIGNMENT. The pod and
 * entitlement ids are not stored as attributes of their own. Each is derived by a transform from a
 * DN attribute and the object store factory for the object that the DN names.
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

@SuppressWarnings(value = {"unchecked", "rawtypes"})
public final class PodAssignmentEntityDefinition {
	public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));
    public static final AttrDefn<String> USER_SID = new AttrDefn<>("userId", "pae-SIDString", LDAPAttrTransform.STRING, null);
    // POD_DN and GE_DN are not in the attribute list; they are read only through the transforms of
    // POD_ID, GDE_ID and GAE_ID. They must stay declared above those fields to avoid an illegal
    // forward reference.
    public static final AttrDefn<String> POD_DN = new AttrDefn<>("$podDN", "pae-PodDN", LDAPAttrTransform.DN, null);
    public static final AttrDefn<String> GE_DN = new AttrDefn<>("$geDN", "pae-GlobalEntitlementDN", LDAPAttrTransform.DN, null);

    public static final AttrDefn<String> POD_ID = new AttrDefn<>("podId", new ObjectGuidAndDnTransform(POD_DN, GlobalLDAPObjectStoreFactories.POD));
    public static final AttrDefn<String> GDE_ID = new AttrDefn<>("globalDesktopEntitlementId", new ObjectGuidAndDnTransformWithObjectClass(GE_DN, GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT));

    // This reads the same GE_DN as GDE_ID, and only the factory differs:
    // GLOBAL_APPLICATION_ENTITLEMENT instead of GLOBAL_ENTITLEMENT.
    public static final AttrDefn<String> GAE_ID = new AttrDefn<>("globalApplicationEntitlementId", new ObjectGuidAndDnTransformWithObjectClass(GE_DN, GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT));

    // The constructor throws so the class cannot be instantiated, not even through reflection.
    private PodAssignmentEntityDefinition() {
        throw new IllegalStateException("Entity Definition class.");
    }
    /*
     * Attributes of global Pod assignment objects.
     */
    private static final Collection<AttrDefn<?>> POD_ASSIGNMENT_INFO_ATTR_DEFNS = new ArrayList<>();

    static {
        // The list is filled before POD_ASSIGNMENT_ENTITY_DEF is constructed, because static
        // initializers run in textual order.
        POD_ASSIGNMENT_INFO_ATTR_DEFNS.add(OBJECT_GUID);
        POD_ASSIGNMENT_INFO_ATTR_DEFNS.add(USER_SID);
        POD_ASSIGNMENT_INFO_ATTR_DEFNS.add(POD_ID);
        POD_ASSIGNMENT_INFO_ATTR_DEFNS.add(GDE_ID);
        POD_ASSIGNMENT_INFO_ATTR_DEFNS.add(GAE_ID);
    }

    public static final DALEntityDefinition POD_ASSIGNMENT_ENTITY_DEF = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.USER_POD_ASSIGNMENT, POD_ASSIGNMENT_INFO_ATTR_DEFNS);


}
