/*
 * Declares, as static constants, how SAML authenticator data maps between REST fields and two
 * backing stores: configuration attributes kept in the local LDAP store, and health and
 * certificate attributes read from the tracker store named SamlAuthHealth. Each AttrDefn pairs an
 * exposed name with a stored attribute and a transform, and DALEntityDefinition objects group them
 * per store. Derived values such as status, thumbprint acceptance and certificate dates are built
 * by layering transforms over private stored definitions. Static initialization order matters: the
 * trigger mode map is filled before its attribute is built, and the combined health definition
 * receives the certificate definition only after it is constructed.
 */
package com.solbevo.vdi.rest.monitor.entity;

import com.solbevo.vdi.coreadmin.monitor.SAMLAuthenticatorMonitor;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStoreFactory;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerObjectStoreFactory;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.dal.transform.LongToStringTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorEnums.SAMLTrueSSOTriggerMode;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorEnums.SAMLAuthCSStatusConstant;
import com.solbevo.vdi.rest.monitor.utils.MonitorUtil;

/**
 * DAL entity definition for SAML authenticator.
 *
 */
public class SAMLAuthenticatorMonitorEntityDefinition {

    /**
     * Throws so the class cannot be instantiated, even by reflection; every member is a static
     * constant.
     */
    private SAMLAuthenticatorMonitorEntityDefinition() {
		throw new IllegalStateException("Entity definition class");
    }

    public static final AttrDefn<String> LABEL = new AttrDefn<>("details.label",
            "pae-SAMLLabel", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> METADATA_URL = new AttrDefn<>("details.metadataUrl",
            "pae-SAMLMetadataUrl", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> ADMIN_URL = new AttrDefn<>("details.administratorUrl",
            "pae-SAMLAdminUrl", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> DESCRIPTION = new AttrDefn<>("$details.description",
            "description", LDAPAttrTransform.STRING, null);

    /**
     * These three boolean flags default to Boolean.FALSE, unlike the string attributes above,
     * whose default is null.
     */
    public static final AttrDefn<Boolean> REQUIRE_ENCRYPTED_ASSERTIONS = new AttrDefn<>("$requireEncryptedAssertions",
            "pae-EnforceE2EEncryption", LDAPAttrTransform.BOOLEAN, Boolean.FALSE);

    public static final AttrDefn<Boolean> WORKSPACE_ONE_MODE_ENABLED = new AttrDefn<>("$workspaceOneModeEnabled",
            "pae-WorkspaceOneModeEnabled", LDAPAttrTransform.BOOLEAN, Boolean.FALSE);

    public static final AttrDefn<Boolean> FORCE_SAML_AUTH =
            new AttrDefn<>("$forceSamlAuth",
                    "pae-IdpAlwaysAuth", LDAPAttrTransform.BOOLEAN, Boolean.FALSE);

    /**
     * The id is derived from the shared stored GUID attribute in EntityDefinition rather than from
     * a SAML-specific LDAP attribute.
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id",
            new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

    /**
     * Private stored form of the trigger mode as an integer LDAP value; callers see only the enum
     * form through CERTIFICATE_SSO_DATA_TRIGGER_MODE below.
     */
    private static final AttrDefn<Integer> CERTIFICATE_SSO_DATA_TRIGGER_MODE_STORED = new AttrDefn<>(
            "$triggerModeStored", "pae-CertSsoTriggerMode", LDAPAttrTransform.INT, null);

    /**
     * Translates between the enum and the stored integer using the pairs added in the static block
     * that follows.
     */
    private static final MapTransform<SAMLTrueSSOTriggerMode, Integer> CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM =
            new MapTransform<>(CERTIFICATE_SSO_DATA_TRIGGER_MODE_STORED);

    static {
        // Static initializers run in textual order, so these pairs are in place before
        // CERTIFICATE_SSO_DATA_TRIGGER_MODE and SAML_INFO_ENTITY_DEFINITION are built; the
        // integers are not in enum order, e.g. REQUIRE_IF_NO_PASSWORD is 3 while ENABLE_ALWAYS is
        // 2, so any new entry must keep its stored number rather than follow declaration order.
        CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM.add(SAMLTrueSSOTriggerMode.ENABLE_IF_NO_PASSWORD, 1);
        CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM.add(SAMLTrueSSOTriggerMode.REQUIRE_IF_NO_PASSWORD, 3);
        CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM.add(SAMLTrueSSOTriggerMode.ENABLE_ALWAYS, 2);
        CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM.add(SAMLTrueSSOTriggerMode.REQUIRE_ALWAYS, 4);
        CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM.add(SAMLTrueSSOTriggerMode.DISABLED, 0);
    }

    public static final AttrDefn<SAMLTrueSSOTriggerMode> CERTIFICATE_SSO_DATA_TRIGGER_MODE =
            new AttrDefn<>("$details.triggerMode", CERTIFICATE_SSO_DATA_TRIGGER_MODE_TRANSFORM);

    /**
     * Groups every public configuration attribute against the local LDAP SAML authenticator store;
     * the private stored trigger mode is reached only through the transformed public attribute.
     */
    public static final DALEntityDefinition SAML_INFO_ENTITY_DEFINITION = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.SAML_AUTHENTICATOR,
            LABEL, METADATA_URL, ADMIN_URL, OBJECT_GUID, REQUIRE_ENCRYPTED_ASSERTIONS, DESCRIPTION,
            CERTIFICATE_SSO_DATA_TRIGGER_MODE, WORKSPACE_ONE_MODE_ENABLED, FORCE_SAML_AUTH);

    /**
     * DEFINITIONS RELATED TO HEALTH INFORMATION.
     */
    public static final AttrDefn<String> SAML_CS_STATUS_STORED = MonitorUtil.createHealthAttrDefn(
            SAMLAuthenticatorMonitor.TrackerAttribute.STATE,  TrackerAttrTransform.STRING);

    /**
     * Public status built on SAML_CS_STATUS_STORED, so the raw tracker state string is turned into
     * an enum constant on read.
     */
    public static final AttrDefn<SAMLAuthCSStatusConstant> SAML_CS_STATUS = MonitorUtil.createHealthAttrDefn(
            "status", new StatusTransform(SAML_CS_STATUS_STORED));

    /**
     * Only get is overridden, mapping one stored string to a status constant.
     */
    private static class StatusTransform extends AbstractReadOnlySingleAttrTransform<SAMLAuthCSStatusConstant, String> {
        public StatusTransform(AttrDefn<String> samlCsStatusStored) {
            super(samlCsStatusStored);
        }

        @Override
        protected SAMLAuthCSStatusConstant get(String storedValue) {
            // What comes back for a null or unrecognized string is decided entirely by getValueOf.
            return SAMLAuthCSStatusConstant.getValueOf(storedValue);
        }

    }

    /**
     * The raw thumbprint-match value is stored as a string; SAML_CS_THUMBPRINTACCEPTED exposes it
     * as a Boolean through BooleanToStringTransform.
     */
    private static final AttrDefn<String> THUMBPRINTACCEPTED_STORED = MonitorUtil.createHealthAttrDefn(
            SAMLAuthenticatorMonitor.TrackerAttribute.CERTTHUMBPRINTMATCHED, TrackerAttrTransform.STRING);
    public static final AttrDefn<Boolean> SAML_CS_THUMBPRINTACCEPTED = MonitorUtil.createHealthAttrDefn(
            "thumbprintAccepted", new BooleanToStringTransform(THUMBPRINTACCEPTED_STORED));

    public static final AttrDefn<String> SAML_CS_ERRORMESSAGE = MonitorUtil.createHealthAttrDefn("$errorMessage",
            SAMLAuthenticatorMonitor.TrackerAttribute.STATEDESCRIPTION, TrackerAttrTransform.STRING);

    public static final AttrDefn<String> SAML_CS_OBJECT_GUID =
            MonitorUtil.createHealthAttrDefn("id", SAMLAuthenticatorMonitor.TrackerAttribute.CS_OBJECT_GUID,
                    TrackerAttrTransform.STRING);

    /**
     * Keyed by the literal HEALTH_LAST_UPDATE_TIME rather than a
     * SAMLAuthenticatorMonitor.TrackerAttribute constant, and read as a Long.
     */
    public static final AttrDefn<Long> SAML_CS_HEALTH_LAST_UPDATE_TIME =
            MonitorUtil.createHealthAttrDefn("$lastUpdatedTimestamp", "HEALTH_LAST_UPDATE_TIME",
                    TrackerAttrTransform.LONG);

    /**
     * One tracker store factory shared by the health and certificate definitions, so both read the
     * same SamlAuthHealth records.
     */
    private static final DALObjectStoreFactory CSDATA_FACTORY = new TrackerObjectStoreFactory("SamlAuthHealth");

    /**
     * Status, thumbprint, id, update time and error message form the health view; certificate
     * fields live in a separate definition below.
     */
    public static final DALEntityDefinition SAML_CS_ENTITY_DEFINITION =
            new DALEntityDefinition(CSDATA_FACTORY, SAML_CS_STATUS, SAML_CS_THUMBPRINTACCEPTED, SAML_CS_OBJECT_GUID,
                    SAML_CS_HEALTH_LAST_UPDATE_TIME, SAML_CS_ERRORMESSAGE);


    /**
     * SAML CS certs related info.
     */
    private static final AttrDefn<String> CERT_VALID_STORED = MonitorUtil.createHealthAttrDefn(
            SAMLAuthenticatorMonitor.TrackerAttribute.CERTVALID, TrackerAttrTransform.STRING);

    /**
     * Certificate validity follows the same pattern as the thumbprint: a private string attribute
     * wrapped to give a Boolean.
     */
    public static final AttrDefn<Boolean> SAML_CS_CERT_VALID = MonitorUtil.createHealthAttrDefn(
            "certificate.valid", (new BooleanToStringTransform(CERT_VALID_STORED)));

    private static final AttrDefn<String> CERT_STARTS_STORED = MonitorUtil.createHealthAttrDefn(
            SAMLAuthenticatorMonitor.TrackerAttribute.CERTSTARTS, TrackerAttrTransform.STRING);

    /**
     * Filters a raw certificate date string before it reaches the Long conversion.
     */
    private static class CertDateStringTransform extends AbstractReadOnlySingleAttrTransform<String, String> {

        public CertDateStringTransform(AttrDefn<String> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected String get(String storedValue) {
            // The tracker value ERROR is treated like a missing one: a stored start date of ERROR
            // yields null here, so the Long conversion for certificate.validFrom receives null
            // instead of the text ERROR; any other string passes through unchanged.
            if (storedValue == null || "ERROR".equals(storedValue)) {
                return null;
            }

            return storedValue;
        }
    }

    /**
     * One instance per stored date attribute; start and expiry share the filtering logic but not
     * the stored source.
     */
    private static final CertDateStringTransform CERT_STARTS_TRANSFORM = new CertDateStringTransform(CERT_STARTS_STORED);

    private static final AttrDefn<String> CERT_START_DATE_TRANSFORMER = new AttrDefn<>("$certStartDate", CERT_STARTS_TRANSFORM);

    /**
     * Chain for the start date: stored string, then ERROR filtering, then conversion to Long,
     * exposed as certificate.validFrom.
     */
    public static final AttrDefn<Long> SAML_CS_CERT_STARTS = new AttrDefn<>("certificate.validFrom", (new LongToStringTransform(CERT_START_DATE_TRANSFORMER)));

    private static final AttrDefn<String> CERT_EXPIRES_STORED = MonitorUtil.createHealthAttrDefn(
            SAMLAuthenticatorMonitor.TrackerAttribute.CERTEXPIRES, TrackerAttrTransform.STRING);

    private static final CertDateStringTransform CERT_EXPIRES_TRANSFORM = new CertDateStringTransform(CERT_EXPIRES_STORED);

    private static final AttrDefn<String> CERT_EXPIRES_TRANSFORMER = new AttrDefn<>("$certExpiryDate", CERT_EXPIRES_TRANSFORM);

    /**
     * Same chain as SAML_CS_CERT_STARTS, applied to the expiry date and exposed as
     * certificate.validTo.
     */
    public static final AttrDefn<Long> SAML_CS_CERT_EXPIRES = new AttrDefn<>("certificate.validTo", (new LongToStringTransform(CERT_EXPIRES_TRANSFORMER)));

    public static final AttrDefn<String> SAML_CS_CERT_INVALID_REASON = MonitorUtil.createHealthAttrDefn(
            "certificate.invalidReason", SAMLAuthenticatorMonitor.TrackerAttribute.CERTINVALIDREASONS, TrackerAttrTransform.STRING);

    /**
     * Uses the same CSDATA_FACTORY as SAML_CS_ENTITY_DEFINITION, so certificate fields come from
     * the same tracker records as the health fields.
     */
    public static final DALEntityDefinition SAML_CS_CERT_ENTITY_DEFINTION =
            new DALEntityDefinition(CSDATA_FACTORY, SAML_CS_CERT_VALID, SAML_CS_CERT_STARTS,
                                    SAML_CS_CERT_EXPIRES, SAML_CS_CERT_INVALID_REASON);

    /**
     * Starts from the health definition; the certificate attributes are added in the static block
     * below, after construction.
     */
    public static final DALEntityDefinition SAML_CS_ALL_ENTITY_DEFINITION =
            new DALEntityDefinition(SAML_CS_ENTITY_DEFINITION);

    static {
        // This block follows the field textually, so it runs once the combined definition exists;
        // without it SAML_CS_ALL_ENTITY_DEFINITION would lack the certificate attributes.
        SAML_CS_ALL_ENTITY_DEFINITION.addEntityDefinition(SAML_CS_CERT_ENTITY_DEFINTION);
    }

}
