/*
 * Maps the GSSAPI authenticator's LDAP attributes to REST field names and groups them into two
 * entity definitions on the GSSAPI_AUTHENTICATOR store. Stored attributes hold the raw LDAP
 * values: the objectGUID bytes, the integer trigger mode and the server DN set. Public attributes
 * wrap them in transforms that expose a string id, an enum trigger mode and connection server
 * identifiers. The static block fills the trigger-mode map during class initialization, before
 * TRUE_SSO_TRIGGER_MODE is built on that transform.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidSetTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.config.model.GSSAPIAuthenticatorEnums;

import java.util.Set;

public class GSSAPIAuthenticatorEntityDefinition {
    /**
     * Integer codes written to pae-CertSsoTriggerMode; for example, the ENABLED enum value is
     * stored as 2.
     */
    private static final int TRUE_SSO_TRIGGER_MODE_DISABLED = 0;
    private static final int TRUE_SSO_TRIGGER_MODE_OPTIONAL = 1;
    private static final int TRUE_SSO_TRIGGER_MODE_ENABLED = 2;

    /**
     * Throwing here stops instantiation even through reflection; the class only holds static
     * definitions.
     */
    private GSSAPIAuthenticatorEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    /**
     * Raw objectGUID bytes; callers reach them only through the string-valued OBJECT_GUID
     * transform.
     */
    private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<>("$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);
    /**
     * Maps to objectGUID in LDAP
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", new ObjectGuidTransform(STORED_OBJECT_GUID));

    public static final AttrDefn<Boolean> LACU_ENABLED = new AttrDefn<>("enableLoginAsCurrentUser", "pae-SendBrokerServicePrincipal", LDAPAttrTransform.BOOLEAN, false);

    public static final AttrDefn<Boolean> ALLOW_LEGACY_CLIENTS = new AttrDefn<>("allowLegacyClients", "pae-AllowLegacyClients", LDAPAttrTransform.BOOLEAN, true);

    public static final AttrDefn<Boolean> ALLOW_NTLM = new AttrDefn<>("allowNTLMFallback", "pae-AllowNTLMFallback", LDAPAttrTransform.BOOLEAN, false);

    public static final AttrDefn<Boolean> ENFORCE_CHANNEL_BINDINGS = new AttrDefn<>("enforceChannelBindings", "pae-EnforceChannelBindings", LDAPAttrTransform.BOOLEAN, false);

    private static final AttrDefn<Integer> TRUE_SSO_TRIGGER_MODE_STORED = new AttrDefn<>("$trueSSOTriggerModeStored", "pae-CertSsoTriggerMode", LDAPAttrTransform.INT, null);

    /**
     * Translates between the enum and the stored integer. The static block below supplies the
     * translation pairs.
     */
    private static final MapTransform<GSSAPIAuthenticatorEnums.TrueSSOTriggerMode, Integer> TRUE_SSO_TRIGGER_MODE_TRANSFORM = new MapTransform<>(TRUE_SSO_TRIGGER_MODE_STORED);

    static {
        // Registers each enum value with its code, so OPTIONAL reads and writes as 1.
        TRUE_SSO_TRIGGER_MODE_TRANSFORM.add(GSSAPIAuthenticatorEnums.TrueSSOTriggerMode.DISABLED, TRUE_SSO_TRIGGER_MODE_DISABLED);
        TRUE_SSO_TRIGGER_MODE_TRANSFORM.add(GSSAPIAuthenticatorEnums.TrueSSOTriggerMode.OPTIONAL, TRUE_SSO_TRIGGER_MODE_OPTIONAL);
        TRUE_SSO_TRIGGER_MODE_TRANSFORM.add(GSSAPIAuthenticatorEnums.TrueSSOTriggerMode.ENABLED, TRUE_SSO_TRIGGER_MODE_ENABLED);
    }

    public static final AttrDefn<GSSAPIAuthenticatorEnums.TrueSSOTriggerMode> TRUE_SSO_TRIGGER_MODE = new AttrDefn<>("triggerMode", TRUE_SSO_TRIGGER_MODE_TRANSFORM);

    /**
     * Holds the LDAP DN set from pae-GSSAPIConfigV2DNOf and is flagged READONLY. It is public
     * because the create entity uses it directly.
     */
    public static final AttrDefn<Set<String>> SERVER_DNS_STORED = new AttrDefn<>("$serverDNs", "pae-GSSAPIConfigV2DNOf", LDAPAttrTransform.DN_SET, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);

    /**
     * List of connection servers
     */
    public static final AttrDefn<Set<String>> SERVER_DNS = new AttrDefn<>("connectionServers", new ObjectGuidSetTransform(SERVER_DNS_STORED, LocalLDAPObjectStoreFactories.SERVER_PROPERTIES));

    /**
     * Read view: the derived id, the flags, the enum trigger mode and the GUID-based server set.
     */
    public static final DALEntityDefinition GSSAPI_AUTHENTICATOR_INFO_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.GSSAPI_AUTHENTICATOR,
            OBJECT_GUID,
            LACU_ENABLED,
            ALLOW_LEGACY_CLIENTS,
            ALLOW_NTLM,
            ENFORCE_CHANNEL_BINDINGS,
            TRUE_SSO_TRIGGER_MODE,
            SERVER_DNS);

    /**
     * Omits the id, which comes from objectGUID, and lists the stored DN set SERVER_DNS_STORED
     * instead of the GUID-based SERVER_DNS.
     */
    public static final DALEntityDefinition GSSAPI_AUTHENTICATOR_CREATE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.GSSAPI_AUTHENTICATOR,
            LACU_ENABLED,
            ALLOW_LEGACY_CLIENTS,
            ALLOW_NTLM,
            ENFORCE_CHANNEL_BINDINGS,
            TRUE_SSO_TRIGGER_MODE,
            SERVER_DNS_STORED);
}
