/*
 * Declares the data-layer mappings for three kinds of global LDAP objects: pods, pod endpoints and
 * global entitlement assignments. Shared LDAPAttrDefn constants name a stored LDAP attribute and
 * its transform. AttrDefn values either attach a public name to one of these or derive a value
 * from another AttrDefn. Each DALEntityDefinition pairs an object store factory from
 * GlobalLDAPObjectStoreFactories with the attributes it reads. Several $-prefixed names feed
 * derived attributes, such as $siteDN behind siteId and $disabled behind enabled.
 */
package com.solbevo.vdi.rest.federation.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;

import java.util.ArrayList;
import java.util.Collection;

public class GlobalDataEntityDefinition {
    private static final String ENTITY_DEF_CLASS = "Entity definition class";

    /**
     * Throws to block instantiation; each nested class uses the same guard.
     */
    private GlobalDataEntityDefinition() {
        throw new IllegalStateException(ENTITY_DEF_CLASS);
    }

    /**
     * Raw LDAP attribute mappings shared by the nested definitions, each giving the stored
     * attribute name, its transform and a third argument that varies per attribute.
     */
    public static final LDAPAttrDefn<String> ATTR_LDAP_DISPLAYNAME = new LDAPAttrDefn<>("pae-DisplayName", LDAPAttrTransform.STRING, null);
    public static final LDAPAttrDefn<Boolean> ATTR_LDAP_DISABLED = new LDAPAttrDefn<>("pae-Disabled", LDAPAttrTransform.BOOLEAN, false) ;
    public static final LDAPAttrDefn<String> ATTR_LDAP_URL = new LDAPAttrDefn<>("pae-URL", LDAPAttrTransform.STRING, "");
    public static final LDAPAttrDefn<String> ATTR_LDAP_CN = new LDAPAttrDefn<>("cn", LDAPAttrTransform.STRING, null);
    /**
     * Read with the SID transform, unlike the string attributes above.
     */
    public static final LDAPAttrDefn<String> ATTR_LDAP_MEMBER = new LDAPAttrDefn<>("member", LDAPAttrTransform.SID, null);

    /**
     * Pod mappings; this nested class initializes its fields on first use, separately from the
     * outer class.
     */
    public static final class PodEntityDefinition {
        private PodEntityDefinition() {
            throw new IllegalStateException(ENTITY_DEF_CLASS);
        }

        /**
         * The public id comes from the stored object GUID through ObjectGuidTransform, the same
         * construction used for endpoint ids.
         */
        public static final AttrDefn<String> AD_POD_OBJECT_GUID = new AttrDefn<>("id",
                new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

        /**
         * This constructor form names the LDAP attribute pae-SiteDN directly and reads it with the
         * DN transform.
         */
        public static final AttrDefn<String> AD_SITE_DN = new AttrDefn<>("$siteDN", "pae-SiteDN", LDAPAttrTransform.DN, null);
        /**
         * Derives siteId from $siteDN together with the SITE store factory. Static fields
         * initialize in textual order, so AD_SITE_DN has to stay declared above this line.
         */
        public static final AttrDefn<String> AD_SITE_ID = new AttrDefn<>("siteId",
                new ObjectGuidAndDnTransform(AD_SITE_DN, GlobalLDAPObjectStoreFactories.SITE));

        public static final AttrDefn<String> AD_POD_DISPLAYNAME = new AttrDefn<>("name",
                GlobalDataEntityDefinition.ATTR_LDAP_DISPLAYNAME);

        /**
         * Multi-valued DN attribute, read into a ChangeTrackingSet rather than a plain string.
         */
        public static final LDAPAttrDefn<ChangeTrackingSet<String>> ACTIVE_GE_DN_STORED = new LDAPAttrDefn<>(
                "pae-ActiveGlobalEntitlementDN",
                LDAPAttrTransform.DN_CHANGE_TRACKING_SET,
                null);
        public static final AttrDefn<ChangeTrackingSet<String>> ACTIVE_GE_DN = new AttrDefn<>("$activeGEs",
                PodEntityDefinition.ACTIVE_GE_DN_STORED);

        /**
         * Pod definition with four attributes; $siteDN is not listed itself and is reached through
         * siteId.
         */
        public static final DALEntityDefinition POD_READ_ENTITY_DEF = new DALEntityDefinition(
                GlobalLDAPObjectStoreFactories.POD,
                PodEntityDefinition.AD_POD_OBJECT_GUID,
                PodEntityDefinition.AD_SITE_ID,
                PodEntityDefinition.AD_POD_DISPLAYNAME,
                PodEntityDefinition.ACTIVE_GE_DN
        );
    }

    public static final class PodEndpointEntityDefinition {
        private PodEndpointEntityDefinition() {
            throw new IllegalStateException(ENTITY_DEF_CLASS);
        }

        public static final AttrDefn<String> AD_ENDPOINT_SERVER_ADDR = new AttrDefn<>("url",
                GlobalDataEntityDefinition.ATTR_LDAP_URL);

        public static final AttrDefn<Boolean> AD_ENDPOINT_DISABLED = new AttrDefn<>("$disabled",
                GlobalDataEntityDefinition.ATTR_LDAP_DISABLED);
        /**
         * enabled is the negation of $disabled, so pae-Disabled true reads as enabled false.
         */
        public static final AttrDefn<Boolean> AD_ENDPOINT_ENABLED = new AttrDefn<>("enabled",
                new NegateBooleanTransform(AD_ENDPOINT_DISABLED));

        public static final AttrDefn<String> AD_ENDPOINT_NAME = new AttrDefn<>("name",
                GlobalDataEntityDefinition.ATTR_LDAP_CN);

        public static final AttrDefn<String> AD_ENDPOINT_OBJECT_GUID = new AttrDefn<>("id",
                new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

        /**
         * Filled only in the static block below and used only to build POD_ENDPOINT_ENTITY_DEF.
         */
        private static final Collection<AttrDefn<?>> podEndpointInfoAttrDefns= new ArrayList<>();

        /**
         * A blank final, which Java requires the static block to assign exactly once.
         */
        public static final DALEntityDefinition POD_ENDPOINT_ENTITY_DEF;

        static {
            podEndpointInfoAttrDefns.add(AD_ENDPOINT_SERVER_ADDR);
            podEndpointInfoAttrDefns.add(AD_ENDPOINT_ENABLED);
            podEndpointInfoAttrDefns.add(AD_ENDPOINT_NAME);
            podEndpointInfoAttrDefns.add(AD_ENDPOINT_OBJECT_GUID);
            // Built after all four adds, so the definition receives the complete list.
            POD_ENDPOINT_ENTITY_DEF = new DALEntityDefinition(
                    GlobalLDAPObjectStoreFactories.POD_ENDPOINT,
                    podEndpointInfoAttrDefns
            );
        }
    }

    /**
     * Member SIDs of an entitlement assignment, exposed under the $member name.
     */
    public static final AttrDefn<String> AD_GA_MEMBER = new AttrDefn<>("$member",
            GlobalDataEntityDefinition.ATTR_LDAP_MEMBER);

    /**
     * Assignment definition exposing only the member attribute.
     */
    public static final DALEntityDefinition GA_ENTITY_DEF = new DALEntityDefinition(
            GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT_ASSIGNMENT,
            GlobalDataEntityDefinition.AD_GA_MEMBER
    );


}
