/*
 * Declares how a certificate SSO connector's REST fields map to attributes in the local LDAP
 * CERTIFICATE_SSO_CONNECTOR store, and groups them into one DALEntityDefinition. Most fields read
 * a single LDAP attribute directly, while the id and the enabled flag are derived through
 * transforms over other stored attributes.
 */
package com.solbevo.vdi.rest.monitor.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;

import java.util.Set;

/**
 * DAL entity definition for certificate SSO.
 *
 */
public class TrueSSOMonitorEntityDefinition {

    /**
     * Throws on construction, so the class serves only as a holder of static definitions.
     */
    private TrueSSOMonitorEntityDefinition() {
		throw new IllegalStateException("Entity definition class");
    }

    public static final AttrDefn<String> CERT_SSO_CONNECTOR_OBJECT_GUID =
            new AttrDefn<>("id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

    public static final AttrDefn<String> DISPLAY_NAME = new AttrDefn<>("name",
            "pae-DisplayName", LDAPAttrTransform.STRING, null);

    /**
     * Private stored flag with TRUE as its default; it is exposed only through ENABLED, which
     * derives its value via NegateBooleanTransform rather than reading pae-Disabled directly.
     */
    private static final AttrDefn<Boolean> DISABLED_STORED = new AttrDefn<Boolean>("$disabled",
            "pae-Disabled", LDAPAttrTransform.BOOLEAN, Boolean.TRUE);

    public static final AttrDefn<Boolean> ENABLED = new AttrDefn<>("enabled",
            new NegateBooleanTransform(DISABLED_STORED));

    public static final AttrDefn<String> PRIMARY_ENROLLMENT_SERVER_DNS =
            new AttrDefn<>("$primaryEnrollmentServerDNS",
                    "pae-CertSsoEnrollmentServer1", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> SECONDARY_ENROLLMENT_SERVER_DNS =
            new AttrDefn<>("$secondaryEnrollmentServerDNS",
                "pae-CertSsoEnrollmentServer2", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> DOMAIN_DNS_NAME = new AttrDefn<>("adDomainDnsName",
            "pae-CertSsoDomainOrForest", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> TEMPLATE_NAME = new AttrDefn<>("templateName",
            "pae-CertSsoTemplate", LDAPAttrTransform.STRING, null);

    /**
     * Multi-valued attribute read with the SET transform, so one connector can hold several
     * certificate server names.
     */
    public static final AttrDefn<Set<String>> CERTIFICATE_SERVER_NAMES =
            new AttrDefn<>("$certificateServerNames", "pae-CertSsoCertificateServer",
                    LDAPAttrTransform.SET, null);

    /**
     * Bundles the connector attributes; DISABLED_STORED is not listed here and is reached only
     * through ENABLED.
     */
    public static final DALEntityDefinition CERTIFICATE_SSO_CONNECTOR_DEFN =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.CERTIFICATE_SSO_CONNECTOR,
                    CERT_SSO_CONNECTOR_OBJECT_GUID, ENABLED, DISPLAY_NAME, PRIMARY_ENROLLMENT_SERVER_DNS,
                    SECONDARY_ENROLLMENT_SERVER_DNS, TEMPLATE_NAME,
                    CERTIFICATE_SERVER_NAMES, DOMAIN_DNS_NAME);
}
