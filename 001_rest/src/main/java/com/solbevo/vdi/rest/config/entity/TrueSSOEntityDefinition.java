/*
 * Declares, as constants, how a True SSO connector's attributes map between their external names
 * and the attributes of the CERTIFICATE_SSO_CONNECTOR object in LDAP, each with its own transform.
 * The attributes are grouped into three DALEntityDefinition sets: one with the object GUID, one
 * without it, and one that also leaves out the domain name. The enabled flag is not mapped to an
 * LDAP attribute directly. It is derived by negating the stored disabled flag.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;

import java.util.Set;

/**
 * Static entity definition for True SSO.
 */
public class TrueSSOEntityDefinition
{
    /**
     * Constructor
     */
    private TrueSSOEntityDefinition()
    {
        // Throws on any call, reflection included, so the class serves only as a holder for its
        // static constants.
        throw new IllegalStateException("Entity definition class");
    }

    /**
     * The ObjectGUID uniquely identifies the CertificateSSOConnector object in the LDAP directory
     */
    public static final AttrDefn<String> TRUE_SSO_CONNECTOR_OBJECT_GUID
            = new AttrDefn<>("$id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

    public static final AttrDefn<String> DESCRIPTION
            = new AttrDefn<>("description", "description", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> DISPLAY_NAME
            = new AttrDefn<>("name", "pae-DisplayName", LDAPAttrTransform.STRING, null);

    /**
     * Private, so callers reach the stored flag only through ENABLED. It passes Boolean.FALSE
     * where the other definitions here pass null.
     */
    private static final AttrDefn<Boolean> STORED_DISABLED =
            new AttrDefn<>("$disabled",  "pae-Disabled", LDAPAttrTransform.BOOLEAN, Boolean.FALSE);

    // The stored "disabled" flag, negated to expose it as ENABLED.
    private static final NegateBooleanTransform NEGATE_DISABLED =
            new NegateBooleanTransform(STORED_DISABLED);

    /**
     * Built on NEGATE_DISABLED rather than on an LDAP attribute, so a stored pae-Disabled of false
     * is exposed as enabled true.
     */
    @SuppressWarnings("java:S6218")
    public static final AttrDefn<Boolean> ENABLED = new AttrDefn<>(
            "enabled", NEGATE_DISABLED);

    /**
     * The DNS name for the first enrollment server
     */
    public static final AttrDefn<String> PRIMARY_ENROLLMENT_SERVER_DNS
            = new AttrDefn<>("$primaryEnrollmentServerDNS", "pae-CertSsoEnrollmentServer1", LDAPAttrTransform.STRING, null);
    /**
     * The DNS name for the second enrollment server
     */
    public static final AttrDefn<String> SECONDARY_ENROLLMENT_SERVER_DNS
            = new AttrDefn<>("$secondaryEnrollmentServerDNS", "pae-CertSsoEnrollmentServer2", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> DOMAIN_DNS_NAME
            = new AttrDefn<>("$domainDNSName", "pae-CertSsoDomainOrForest", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<String> TEMPLATE_NAME
            = new AttrDefn<>("templateName", "pae-CertSsoTemplate", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<Set<String>> CERTIFICATE_SERVER_NAMES
            = new AttrDefn<>("certificateServerNames", "pae-CertSsoCertificateServer", LDAPAttrTransform.SET, null);

    /**
     * The only set here that includes the object GUID; it lists every public attribute definition
     * of the class.
     */
    public static final DALEntityDefinition TRUE_SSO_CONNECTOR_DEFN = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.CERTIFICATE_SSO_CONNECTOR, TRUE_SSO_CONNECTOR_OBJECT_GUID,
            PRIMARY_ENROLLMENT_SERVER_DNS, SECONDARY_ENROLLMENT_SERVER_DNS, DESCRIPTION, ENABLED, DISPLAY_NAME, TEMPLATE_NAME,
            DOMAIN_DNS_NAME, CERTIFICATE_SERVER_NAMES);

    /**
     * Same attributes as TRUE_SSO_CONNECTOR_DEFN, minus the object GUID.
     */
    public static final DALEntityDefinition TRUE_SSO_CONNECTOR_CREATE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.CERTIFICATE_SSO_CONNECTOR, PRIMARY_ENROLLMENT_SERVER_DNS,
            SECONDARY_ENROLLMENT_SERVER_DNS, DESCRIPTION, ENABLED, DISPLAY_NAME, TEMPLATE_NAME,
            DOMAIN_DNS_NAME, CERTIFICATE_SERVER_NAMES);

    /**
     * Same as TRUE_SSO_CONNECTOR_CREATE_ENTITY but without DOMAIN_DNS_NAME, so this set carries no
     * domain attribute.
     */
    public static final DALEntityDefinition TRUE_SSO_CONNECTOR_UPDATE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.CERTIFICATE_SSO_CONNECTOR, PRIMARY_ENROLLMENT_SERVER_DNS,
            SECONDARY_ENROLLMENT_SERVER_DNS, DESCRIPTION, ENABLED, DISPLAY_NAME, TEMPLATE_NAME,
            CERTIFICATE_SERVER_NAMES);

}
