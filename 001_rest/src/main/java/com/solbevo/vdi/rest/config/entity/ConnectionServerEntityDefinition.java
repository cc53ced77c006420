/*
 * Maps connection server settings between property names (the first constructor argument, often a
 * dotted path such as "radiusInfo.radiusEnabled") and attributes in directory stores (the
 * "pae-..." names), and groups them into DALEntityDefinition sets per store. Most settings are
 * plain stored attributes with a transform and a default. The rest are layered on another AttrDefn
 * through a transform, such as an enum over a stored integer, an id over a stored DN, or one key
 * of a stored map. Static fields initialize from top to bottom, and the static blocks first fill
 * the enum lookup tables and then link the versioned read and write definitions into chains. One
 * definition uses a tracker store for cipher-suite and algorithm lists instead of the directory.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStoreFactory;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.tracker.TrackerObjectStoreFactory;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.dal.transform.CollectionIsNotEmptyTransform;
import com.solbevo.vdi.dal.transform.HostTransform;
import com.solbevo.vdi.dal.transform.IntegerToStringTransform;
import com.solbevo.vdi.dal.transform.MapEntryTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidSetTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.rest.common.transforms.ListToStringTransform;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums.BackupTimeUnits;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums.JWTSupport;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums.SAMLSupport;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums.SmartCardSupport;
import com.solbevo.vdi.rest.monitor.utils.MonitorUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.solbevo.vdi.coreadmin.monitor.SGMonitor.TrackerAttributes.ATTR_CLIENT_CIPHER_SUITES;
import static com.solbevo.vdi.coreadmin.monitor.SGMonitor.TrackerAttributes.ATTR_CLIENT_SIGNATURE_ALGORITHMS;
import static com.solbevo.vdi.coreadmin.monitor.SGMonitor.TrackerAttributes.ATTR_NAMED_GROUPS;
import static com.solbevo.vdi.coreadmin.monitor.SGMonitor.TrackerAttributes.ATTR_SERVER_CIPHER_SUITES;
import static com.solbevo.vdi.coreadmin.monitor.SGMonitor.TrackerAttributes.ATTR_SERVER_SIGNATURE_ALGORITHMS;
import static com.solbevo.vdi.coreadmin.monitor.SGMonitor.TrackerAttributes.ATTR_THUMBPRINT_ALGORITHMS;
import static com.solbevo.vdi.dal.tracker.TrackerAttrTransform.STRING_LIST;

/**
 * Holds only static definitions, and every field is built during class initialization in
 * declaration order. An AttrDefn or transform must be declared above any field whose initializer
 * passes it in; otherwise that initializer would receive null.
 */
public class ConnectionServerEntityDefinition {

    /**
     * Throws so that neither ordinary code nor reflection can create an instance; the class is
     * used only through its static fields.
     */
    private ConnectionServerEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    /**
     * Stored integer server type with default 0. It is listed in the V2 read definition but in no
     * write definition, so it can only be read through this mapping.
     */
    public static final AttrDefn<Integer> CS_TYPE = new AttrDefn<>("$type", "pae-VDMSecurityServer", LDAPAttrTransform.INT, 0);
    /**
     * Four-argument form: property name, directory attribute, value transform for that attribute,
     * and default. The SecurID flags below all use BOOLEAN with false.
     */
    public static final AttrDefn<Boolean> SECUR_ID_ENABLED = new AttrDefn<>(
            "rsaSecureIdInfo.secureIdEnabled", "pae-SecurIDEnabled", LDAPAttrTransform.BOOLEAN, false);
    public static final AttrDefn<Boolean> SECUR_ID_NAME_MAPPING = new AttrDefn<>(
            "rsaSecureIdInfo.nameMapping", "pae-SecurIDNameMapping", LDAPAttrTransform.BOOLEAN, false);
    public static final AttrDefn<Boolean> SEND_BROKER_SERVICE_PRINCIPAL_NAME = new AttrDefn<>(
            "discloseServicePrincipalName", "pae-SendBrokerServicePrincipal", LDAPAttrTransform.BOOLEAN, false);
    public static final AttrDefn<Boolean> SECURE_ID_CLEAR_NODE_SECRET = new AttrDefn<>("rsaSecureIdInfo.clearNodeSecret",
            "pae-SecurIDClearNodeSecret", LDAPAttrTransform.BOOLEAN, false);
    /**
     * Binary configuration content stored as a byte array with a null default; it is listed in
     * both the V2 read and V2 write definitions.
     */
    public static final AttrDefn<byte[]> SECURE_ID_CONF = new AttrDefn<>(
            "rsaSecureIdInfo.securityFileData", "pae-SecurIDConf", LDAPAttrTransform.BYTE_ARRAY, null);
    public static final AttrDefn<Boolean> RADIUS_ENABLED = new AttrDefn<>(
            "radiusInfo.radiusEnabled", "pae-RADIUSEnabled", LDAPAttrTransform.BOOLEAN, false);
    /**
     * DN of the RADIUS authenticator entry. Only RADIUS_AUTHENTICATOR_ID, which is built on it,
     * appears in the entity definitions.
     */
    public static final AttrDefn<String> RADIUS_CONFIG_DN = new AttrDefn<>(
            "$radiusConfigDN", "pae-RADIUSConfigDN", LDAPAttrTransform.DN, null);
    /**
     * Two-argument form: the property is derived from another AttrDefn instead of naming its own
     * directory attribute. ObjectGuidAndDnTransform ties the exposed id to RADIUS_CONFIG_DN and is
     * given the RADIUS_AUTHENTICATOR store factory for the referenced entries, so RADIUS_CONFIG_DN
     * must be declared first.
     */
    public static final AttrDefn<String> RADIUS_AUTHENTICATOR_ID = new AttrDefn<>(
            "radiusInfo.radiusAuthenticatorId", new ObjectGuidAndDnTransform(RADIUS_CONFIG_DN,
                    LocalLDAPObjectStoreFactories.RADIUS_AUTHENTICATOR));
    /**
     * RADIUS name mapping and Windows SSO flags; both default to false and are in the V2 read and
     * V2 write definitions.
     */
    public static final AttrDefn<Boolean> RADIUS_NAME_MAPPING = new AttrDefn<>(
            "radiusInfo.radiusNameMapping", "pae-RADIUSNameMapping", LDAPAttrTransform.BOOLEAN, false);
    public static final AttrDefn<Boolean> RADIUS_WINDOWS_SSO = new AttrDefn<>(
            "radiusInfo.radiusSSO", "pae-RADIUSWindowsSSO", LDAPAttrTransform.BOOLEAN, false);
    /**
     * Raw integer code behind SMART_CARD_SUPPORT. It is private, so callers see only the enum
     * form.
     */
    private static final AttrDefn<Integer> SMART_CARD_STORED_SUPPORT = new AttrDefn<>(
            "$smartCardSupport", "pae-CertAuth", LDAPAttrTransform.INT, 0);
    /**
     * Separate stored code for the admin variant, held in its own attribute and also defaulting to
     * 0.
     */
    private static final AttrDefn<Integer> SMART_CARD_STORED_SUPPORT_ADMIN = new AttrDefn<>(
            "$smartCardSupportAdmin", "pae-CertAuthAdmin", LDAPAttrTransform.INT, 0);
    /**
     * Enum-to-integer tables for the two smart card codes. The static block below fills them, and
     * it runs before SMART_CARD_SUPPORT and SMART_CARD_SUPPORT_ADMIN are constructed.
     */
    private static final MapTransform<SmartCardSupport, Integer> SMART_CARD_SUPPORT_TRANSFORM = new MapTransform<>(SMART_CARD_STORED_SUPPORT);
    private static final MapTransform<SmartCardSupport, Integer> SMART_CARD_SUPPORT_TRANSFORM_ADMIN =
            new MapTransform<>(SMART_CARD_STORED_SUPPORT_ADMIN);
    static {
        // Both tables use the same pairs: OFF 0, OPTIONAL 1, REQUIRED 2. A 2 stored in
        // pae-CertAuth therefore pairs with REQUIRED, choosing OPTIONAL pairs with 1, and the
        // stored default 0 pairs with OFF.
        SMART_CARD_SUPPORT_TRANSFORM.add(SmartCardSupport.OFF, 0);
        SMART_CARD_SUPPORT_TRANSFORM.add(SmartCardSupport.OPTIONAL, 1);
        SMART_CARD_SUPPORT_TRANSFORM.add(SmartCardSupport.REQUIRED, 2);
        SMART_CARD_SUPPORT_TRANSFORM_ADMIN.add(SmartCardSupport.OFF, 0);
        SMART_CARD_SUPPORT_TRANSFORM_ADMIN.add(SmartCardSupport.OPTIONAL, 1);
        SMART_CARD_SUPPORT_TRANSFORM_ADMIN.add(SmartCardSupport.REQUIRED, 2);
    }
    /**
     * Public enum views of the two stored codes; the entity definitions list these rather than the
     * private codes.
     */
    public static final AttrDefn<SmartCardSupport> SMART_CARD_SUPPORT = new AttrDefn<>(
            "smartCardSupport", SMART_CARD_SUPPORT_TRANSFORM);
    public static final AttrDefn<SmartCardSupport> SMART_CARD_SUPPORT_ADMIN = new AttrDefn<>(
            "smartCardSupportForAdmin", SMART_CARD_SUPPORT_TRANSFORM_ADMIN);
    public static final AttrDefn<Boolean> SMART_CARD_LOGOFF = new AttrDefn<>(
            "logoffWhenRemoveSmartCard", "pae-SmartCardRemovePolicy", LDAPAttrTransform.BOOLEAN, false);
    /**
     * Stored SAML mode code with default 0, which the table below pairs with DISABLED.
     */
    private static final AttrDefn<Integer> SAML_STORED_STATE = new AttrDefn<>(
            "$samlStoredState", "pae-SAMLEnabled", LDAPAttrTransform.INT,
            0);
    private static final MapTransform<SAMLSupport, Integer> SAML_STATE_TRANSFORM = new MapTransform<>(SAML_STORED_STATE);
    static {
        // DISABLED 0, MULTI_ENABLED 1, MULTI_REQUIRED 2. The JWT table further down uses the same
        // numbering with its own enum.
        SAML_STATE_TRANSFORM.add(SAMLSupport.DISABLED, 0);
        SAML_STATE_TRANSFORM.add(SAMLSupport.MULTI_ENABLED, 1);
        SAML_STATE_TRANSFORM.add(SAMLSupport.MULTI_REQUIRED, 2);
    }
    public static final AttrDefn<SAMLSupport> SAML_STATE = new AttrDefn<>(
            "samlInfo.samlSupport", SAML_STATE_TRANSFORM);
    /**
     * DNs held in a DN_SET attribute. SAML_AUTHENTICATOR_IDS exposes them as an id set through
     * ObjectGuidSetTransform, and the entity definitions list only that id set.
     */
    public static final AttrDefn<Set<String>> SAML_CONFIG_DNS = new AttrDefn<>(
            "$samlConfigDN", "pae-SAMLConfigDN", LDAPAttrTransform.DN_SET, null);
    public static final AttrDefn<Set<String>> SAML_AUTHENTICATOR_IDS = new AttrDefn<>(
            "samlInfo.samlAuthenticatorIds", new ObjectGuidSetTransform(SAML_CONFIG_DNS, LocalLDAPObjectStoreFactories.SAML_AUTHENTICATOR));
    public static final AttrDefn<Boolean> WORKSPACE_ONE_MODE_ENABLED = new AttrDefn<>(
            "samlInfo.workspaceOneModeEnabled", "pae-WorkspaceOneModeEnabled", LDAPAttrTransform.BOOLEAN, false);
    /**
     * DN of the SAML authenticator used for redirection. Only SAML_AUTH_REDIRECT_AUTHENTICATOR_ID,
     * built on it with the SAML_AUTHENTICATOR factory, is listed, in the V3 read and write
     * definitions.
     */
    public static final AttrDefn<String> SAML_AUTH_REDIRECT_AUTHENTICATOR_DN = new AttrDefn<>(
            "$samlAuthRedirectAuthenticatorDN", "pae-SAMLAuthRedirection", LDAPAttrTransform.DN, null);
    public static final AttrDefn<String> SAML_AUTH_REDIRECT_AUTHENTICATOR_ID = new AttrDefn<>(
            "$samlInfo.samlAuthRedirectAuthenticatorDN", new ObjectGuidAndDnTransform(SAML_AUTH_REDIRECT_AUTHENTICATOR_DN, LocalLDAPObjectStoreFactories.SAML_AUTHENTICATOR));
    /**
     * Hostname string with a null default; the Workspace ONE flags on either side of it default to
     * false.
     */
    public static final AttrDefn<String> WORKSPACE_ONE_HOSTNAME = new AttrDefn<>(
            "samlInfo.workspaceOneHostName", "pae-WorkspaceOneHostName", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<Boolean> WORKSPACE_ONE_BLOCK_CLIENTS = new AttrDefn<>(
            "samlInfo.workspaceOneBlockOldClients", "pae-WorkspaceOneBlockOldClients", LDAPAttrTransform.BOOLEAN, false);
    /**
     * Unauthenticated access settings. UA_USER_TIMEOUT below is given 10 as its default.
     */
    public static final AttrDefn<Boolean> UA_ENABLED = new AttrDefn<>(
            "unauthenticatedAccessInfo.enabled", "pae-AnonymousLogonEnabled", LDAPAttrTransform.BOOLEAN, false);
    public static final AttrDefn<String> UA_DEFAULT_USER_SID = new AttrDefn<>(
            "$defaultUnauthUser", "pae-AnonymousLogonDefaultUserSID", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<Integer> UA_USER_TIMEOUT = new AttrDefn<>(
            "unauthenticatedAccessInfo.userIdleTimeout", "pae-UserIdleTimeout", LDAPAttrTransform.INT, 10);
    /**
     * Map-valued attribute holding client puzzle parameters; only its "difficultyMin" entry is
     * mapped below.
     */
    public static final AttrDefn<Map<String, String>> UA_CLIENT_PUZZLE_PARAMS = new AttrDefn<>(
            "$clientPuzzleParams", "pae-clientPuzzleParams", LDAPAttrTransform.MAP, null);
    /**
     * UA_CLIENT_PUZZLE_DIFFICULTY is built in three layers: this string entry under key
     * "difficultyMin" in UA_CLIENT_PUZZLE_PARAMS, then UA_DIFFICULTY_MIN_TRANSFORM over it, then
     * the exposed integer property. MapEntryTransform.getMapFactory() is passed here because the
     * backing attribute is a plain MAP, unlike the NAME_VALUE_PAIR entries further down.
     */
    public static final AttrDefn<String> UA_DIFFICULTY_MIN_STORED = new AttrDefn<>(
            "$difficultyMin", new MapEntryTransform(UA_CLIENT_PUZZLE_PARAMS, "difficultyMin", MapEntryTransform.getMapFactory()));
    /**
     * Passed as the second argument of IntegerToStringTransform, in the same position as the key
     * length default and 365 for validity further down.
     */
    public static final int DEFAULT_CHALLENGES_DIFFICULTY_MIN = 21;
    public static final IntegerToStringTransform UA_DIFFICULTY_MIN_TRANSFORM = new IntegerToStringTransform(
            UA_DIFFICULTY_MIN_STORED, DEFAULT_CHALLENGES_DIFFICULTY_MIN);
    public static final AttrDefn<Integer> UA_CLIENT_PUZZLE_DIFFICULTY = new AttrDefn<>(
            "unauthenticatedAccessInfo.clientPuzzleDifficulty", UA_DIFFICULTY_MIN_TRANSFORM);
    public static final AttrDefn<Boolean> UA_CLIENTPUZZLE_BLOCK_CLIENTS = new AttrDefn<>(
            "unauthenticatedAccessInfo.blockUnsupportedClients", "pae-ClientPuzzleFeatureRequired", LDAPAttrTransform.BOOLEAN, false);
    /**
     * GSSAPI config DN. As with RADIUS, only the derived GSSAPI_AUTHENTICATOR_ID is listed in the
     * entity definitions.
     */
    public static final AttrDefn<String> GSSAPI_CONFIG_DN = new AttrDefn<>(
            "$gssAPIConfigDN", "pae-GSSAPIConfigV2DN", LDAPAttrTransform.DN, null);

    public static final AttrDefn<String> GSSAPI_AUTHENTICATOR_ID = new AttrDefn<>(
            "gssAPIInfo.gssAPIAuthenticatorId", new ObjectGuidAndDnTransform(GSSAPI_CONFIG_DN, LocalLDAPObjectStoreFactories.GSSAPI_AUTHENTICATOR));
    /**
     * Raw binary objectGUID. It is private and reached only through OBJECT_GUID, which exposes it
     * as the string property "id".
     */
    private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<>(
            "$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>(
            "id", new ObjectGuidTransform(STORED_OBJECT_GUID));
    /**
     * Reuses the shared common-name definition from LDAPAttrDefn instead of naming a directory
     * attribute here.
     */
    public static final AttrDefn<String> NAME = new AttrDefn<>(
            "name", LDAPAttrDefn.CN_ATTR_DEFN);
    /**
     * Base URL string. It is read in V2 and absent from every write definition.
     */
    public static final AttrDefn<String> SERVER_URL = new AttrDefn<>(
            "serverURL", "pae-BaseURL", LDAPAttrTransform.STRING, null);
    /**
     * DISABLED itself is in no entity definition. ENABLED is built on it through
     * NegateBooleanTransform, so the stored pae-Disabled is the only directory attribute behind
     * both.
     */
    public static final AttrDefn<Boolean> DISABLED = new AttrDefn<>(
            "disabled", "pae-Disabled", LDAPAttrTransform.BOOLEAN, false);
    public static final AttrDefn<Boolean> ENABLED = new AttrDefn<>(
            "enabled", new NegateBooleanTransform(DISABLED));
    /**
     * Tags are stored as a multi-valued SET attribute with a null default.
     */
    public static final AttrDefn<Set<String>> TAGS = new AttrDefn<>(
            "tags", "pae-EntitlementsTagString", LDAPAttrTransform.SET, null);
    public static final AttrDefn<Boolean> BYPASS_TUNNEL = new AttrDefn<>(
            "bypassTunnel", "pae-BypassTunnel", LDAPAttrTransform.BOOLEAN, false);
    /**
     * Boolean flags defaulting to false; both appear in the V2 read and V2 write definitions.
     */
    public static final AttrDefn<Boolean> DIRECT_HTML_ABSG = new AttrDefn<>(
            "directHTMLABSG", "pae-ABSGDirectHTMLAccessOnly", LDAPAttrTransform.BOOLEAN, false);
    public static final AttrDefn<Boolean> HOST_REDIRECT = new AttrDefn<>(
            "hostRedirection", "pae-HostRedirect", LDAPAttrTransform.BOOLEAN, false);
    /**
     * Fully qualified host name string. It is read in V2 but is not in the write definitions.
     */
    public static final AttrDefn<String> FQHN = new AttrDefn<>(
            "fqhn", "pae-FQHN", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<Boolean> BYPASS_PCOIP_GATEWAY = new AttrDefn<>(
            "bypassPcoipGateway", "pae-BypassPCoIPSecureGateway", LDAPAttrTransform.BOOLEAN, false);
    public static final AttrDefn<Boolean> BYPASS_APPBLAST_GATEWAY = new AttrDefn<>(
            "bypassAppBlastGateway", "pae-BypassAppBlastSecureGateway", LDAPAttrTransform.BOOLEAN, false);
    /**
     * Version strings. VIEW_VERSION_NUMBER is read in V2 and MARKETING_VERSION in V3; neither is
     * in any write definition.
     */
    public static final AttrDefn<String> VIEW_VERSION_NUMBER = new AttrDefn<>(
            "$ViewVersionNumberString", "pae-ViewVersionNumberString", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<String> MARKETING_VERSION = new AttrDefn<>(
            "$marketingVersion", "pae-MarketingVersion", LDAPAttrTransform.STRING, null);
    /**
     * One ChangeTrackingMap-valued attribute backs many gateway settings, and each "gw-..." key
     * below is exposed as its own property via MapEntryTransform. Unlike the entries of the plain
     * MAP attributes, these omit the map factory argument.
     */
    public static final AttrDefn<ChangeTrackingMap<String, String>> NAME_VALUE_PAIR = new AttrDefn<>(
            "$nameValuePair", "pae-NameValuePair", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);
    /**
     * The load balancer host list is kept as one string under "gw-balancedHosts".
     * LOAD_BALANCER_HOSTS exposes it as a List<String> through ListToStringTransform and is
     * writable only through the V3 write definition.
     */
    public static final AttrDefn<String> LOAD_BALANCER_HOSTS_STORED = new AttrDefn<>(
            "$loadBalancerHostsStored", new MapEntryTransform(NAME_VALUE_PAIR, "gw-balancedHosts"));
    public static final AttrDefn<List<String>> LOAD_BALANCER_HOSTS = new AttrDefn<>(
            "loadBalancerHosts", new ListToStringTransform(LOAD_BALANCER_HOSTS_STORED));
    /**
     * Host values go through HostTransform over a private raw map entry, whereas ports and
     * protocols are exposed directly from their map entries.
     */
    private static final AttrDefn<String> CLIENT_HOST_STORED = new AttrDefn<>(
            "$clientHostStored", new MapEntryTransform(NAME_VALUE_PAIR, "gw-clientHost"));
    public static final AttrDefn<String> CLIENT_HOST = new AttrDefn<>(
            "$clientHost", new HostTransform(CLIENT_HOST_STORED));
    public static final AttrDefn<String> CLIENT_PORT = new AttrDefn<>(
            "$clientPort", new MapEntryTransform(NAME_VALUE_PAIR, "gw-clientPort"));
    public static final AttrDefn<String> CLIENT_PROTOCOL = new AttrDefn<>(
            "$clientProtocol", new MapEntryTransform(NAME_VALUE_PAIR, "gw-clientProtocol"));
    private static final AttrDefn<String> PCOIP_CLIENT_ADDRESS_STORED = new AttrDefn<>(
            "$pcoipClientIPAddressStored", new MapEntryTransform(NAME_VALUE_PAIR, "gw-pcoipClientIPAddress"));
    /**
     * The PCoIP address uses HostTransform; its TCP and UDP ports below are plain map entries.
     */
    public static final AttrDefn<String> PCOIP_CLIENT_ADDRESS = new AttrDefn<>(
            "$pcoipClientIPAddress", new HostTransform(PCOIP_CLIENT_ADDRESS_STORED));
    public static final AttrDefn<String> PCOIP_CLIENT_TCP_PORT = new AttrDefn<>(
            "$pcoipClientTCPPort", new MapEntryTransform(NAME_VALUE_PAIR, "gw-pcoipClientTCPPort"));
    public static final AttrDefn<String> PCOIP_CLIENT_UDP_PORT = new AttrDefn<>(
            "$pcoipClientUDPPort", new MapEntryTransform(NAME_VALUE_PAIR, "gw-pcoipClientUDPPort"));
    /**
     * Auxiliary IPv4 address. It is the only gateway map entry in the V2 write definition; the
     * other gw-* entries are only read.
     */
    private static final AttrDefn<String> PCOIP_CLIENT_AUX_IPV4_ADDRESS_STORED = new AttrDefn<>(
            "$pcoipClientAuxIPv4AddressStored", new MapEntryTransform(NAME_VALUE_PAIR, "gw-pcoipClientAuxIPv4Address"));
    public static final AttrDefn<String> PCOIP_CLIENT_AUX_IPV4_ADDRESS = new AttrDefn<>(
            "auxillaryExternalPcoipIPv4Address", new HostTransform(PCOIP_CLIENT_AUX_IPV4_ADDRESS_STORED));
    /**
     * AppBlast protocol, host and port follow the same split: only the host goes through
     * HostTransform.
     */
    public static final AttrDefn<String> APPBLAST_CLIENT_PROTOCOL = new AttrDefn<>(
            "$appblastClientProtocol", new MapEntryTransform(NAME_VALUE_PAIR, "gw-appblastClientProtocol"));
    private static final AttrDefn<String> APPBLAST_CLIENT_HOST_STORED = new AttrDefn<>(
            "$appblastClientHostStored", new MapEntryTransform(NAME_VALUE_PAIR, "gw-appblastClientHost"));
    public static final AttrDefn<String> APPBLAST_CLIENT_HOST = new AttrDefn<>(
            "$appblastClientHost", new HostTransform(APPBLAST_CLIENT_HOST_STORED));
    public static final AttrDefn<String> APPBLAST_CLIENT_PORT = new AttrDefn<>(
            "$appblastClientPort", new MapEntryTransform(NAME_VALUE_PAIR, "gw-appblastClientPort"));
    /**
     * LDAP backup settings. MAXNUMBER and the stored units code default to null, while the time
     * offset defaults to 0.
     */
    public static final AttrDefn<String> LDAPBACKUP_FOLDER = new AttrDefn<>(
            "ldapBackupInfo.ldapBackupFolder", "pae-LDAPBUFolder", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<Integer> LDAPBACKUP_MAXNUMBER = new AttrDefn<>(
            "ldapBackupInfo.maxNumber", "pae-LDAPBUMaxNumber", LDAPAttrTransform.INT, null);
    public static final AttrDefn<Integer> LDAPBACKUP_TIME_OFFSET = new AttrDefn<>(
            "ldapBackupInfo.timeOffset", "pae-LDAPBUTime", LDAPAttrTransform.INT, 0);
    public static final AttrDefn<Integer> LDAPBACKUP_STORED_UNITS = new AttrDefn<>(
            "$ldapBackupUnits", "pae-LDAPBUUnits", LDAPAttrTransform.INT, null);
    /**
     * Units table: HOUR 1, DAY 2, WEEK 3, with no entry for 0. A stored pae-LDAPBUUnits value of 3
     * pairs with WEEK.
     */
    private static final MapTransform<BackupTimeUnits, Integer> LDAPBACKUP_UNITS_TRANSFORM = new MapTransform<>(LDAPBACKUP_STORED_UNITS);
    static {
        LDAPBACKUP_UNITS_TRANSFORM.add(BackupTimeUnits.HOUR, 1);
        LDAPBACKUP_UNITS_TRANSFORM.add(BackupTimeUnits.DAY, 2);
        LDAPBACKUP_UNITS_TRANSFORM.add(BackupTimeUnits.WEEK, 3);
    }
    /**
     * Exposed enum form of the backup units. It is listed in the V2 read definition but not in any
     * write definition.
     */
    public static final AttrDefn<BackupTimeUnits> LDAPBACKUP_UNITS = new AttrDefn<>(
            "$ldapBackupUnits", LDAPBACKUP_UNITS_TRANSFORM);
    /**
     * Backup frequency integer with a null default. Unlike the units, it is listed in the V2 write
     * definition.
     */
    public static final AttrDefn<Integer> LDAPBACKUP_FREQUENCY = new AttrDefn<>(
            "$frequencyTime", "pae-LDAPBUFrequency", LDAPAttrTransform.INT, null);
    /**
     * READONLY thumbprint set. Only whether it is empty is exposed, through MS_ENHANCED_SUPPORTED
     * with CollectionIsNotEmptyTransform.
     */
    private static final AttrDefn<Set<String>> MS_THUMBPRINTS = new AttrDefn<>(
            "$msThumbprints", "pae-SwiftmqSSLThumbprints", LDAPAttrTransform.SET, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);
    public static final AttrDefn<Boolean> MS_ENHANCED_SUPPORTED = new AttrDefn<>(
            "messageSecurityEnhancedModeSupported", new CollectionIsNotEmptyTransform(MS_THUMBPRINTS));
    /**
     * Router thumbprints and the message security level are also READONLY and appear only in the
     * V2 read definition.
     */
    public static final AttrDefn<Set<String>> ROUTER_SSL_THUMBPRINTS = new AttrDefn<>(
            "routerSslThumbprints", "pae-SwiftmqRouterSslThumbprints", LDAPAttrTransform.SET, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);
    public static final AttrDefn<String> SERVER_MESSAGE_SECURITY_LEVEL = new AttrDefn<>(
            "$serverMessageSecurityLevel", "pae-MsgSecLevel", LDAPAttrTransform.STRING, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);
    /**
     * Client configuration map; only its "smartCardHintPrompt" entry is mapped.
     */
    public static final AttrDefn<Map<String, String>> CLIENT_CONFIG = new AttrDefn<>(
            "$clientConfig", "pae-ClientConfig", LDAPAttrTransform.MAP, null);
    /**
     * Same three-layer pattern as the puzzle difficulty: a map entry string, then
     * BooleanToStringTransform with false as its second argument, then the exposed boolean
     * property, which is both read and written in V2.
     */
    public static final AttrDefn<String> ENABLE_SMART_CARD_HINT_PROMPT_STORED = new AttrDefn<>(
            "$enableSmartCardHint", new MapEntryTransform(CLIENT_CONFIG, "smartCardHintPrompt", MapEntryTransform.getMapFactory()));
    public static final BooleanToStringTransform ENABLE_SMART_CARD_HINT_PROMPT_TRANSFORM = new BooleanToStringTransform(
            ENABLE_SMART_CARD_HINT_PROMPT_STORED, false);
    public static final AttrDefn<Boolean> ENABLE_SMART_CARD_HINT_PROMPT = new AttrDefn<>(
            "$enableSmartCardUserNameHint", ENABLE_SMART_CARD_HINT_PROMPT_TRANSFORM);
    /**
     * Cluster-wide values that COMMON_CONFIG_ENTITY places in the COMMON_CONFIG store rather than
     * with the per-server properties.
     */
    public static final AttrDefn<String> CLUSTER_NAME = new AttrDefn<>(
            "clusterName", "pae-ClusterName", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<String> BROKER_PUBLIC_KEY = new AttrDefn<>(
            "msgSecurityPublicKey", "pae-MsgSecPublicKey", LDAPAttrTransform.STRING, null);
    /**
     * Stored JWT mode code with default 0, which the table below pairs with DISABLED.
     */
    private static final AttrDefn<Integer> JWT_STORED_STATE = new AttrDefn<>(
            "$jwtStoredState", "pae-JWTAuthEnabled", LDAPAttrTransform.INT,
            0);
    private static final MapTransform<JWTSupport, Integer> JWT_STATE_TRANSFORM = new MapTransform<>(JWT_STORED_STATE);
    static {
        // DISABLED 0, MULTI_ENABLED 1, MULTI_REQUIRED 2, matching the SAML numbering.
        JWT_STATE_TRANSFORM.add(JWTSupport.DISABLED, 0);
        JWT_STATE_TRANSFORM.add(JWTSupport.MULTI_ENABLED, 1);
        JWT_STATE_TRANSFORM.add(JWTSupport.MULTI_REQUIRED, 2);
    }
    public static final AttrDefn<JWTSupport> JWT_STATE = new AttrDefn<>(
            "jwtInfo.jwtSupport", JWT_STATE_TRANSFORM);
    /**
     * JWT config DNs held as a DN_SET. The id set built on it with the JWT_AUTHENTICATOR factory
     * is what the V1 read definition and the base write definition list.
     */
    public static final AttrDefn<Set<String>> JWT_CONFIG_DNS = new AttrDefn<>(
            "$jwtConfigDN", "pae-JWTConfigDN", LDAPAttrTransform.DN_SET, null);
    public static final AttrDefn<Set<String>> JWT_AUTHENTICATOR_IDS = new AttrDefn<>(
            "jwtInfo.jwtAuthenticatorIds", new ObjectGuidSetTransform(JWT_CONFIG_DNS, LocalLDAPObjectStoreFactories.JWT_AUTHENTICATOR));
    /**
     * Health list attributes built by MonitorUtil from tracker attribute keys with the STRING_LIST
     * transform. They are grouped in SG_HEALTH_DEFN, not in the directory-backed definitions.
     */
    public static final AttrDefn<List<String>> THUMBPRINT_ALGORITHMS = MonitorUtil.createHealthAttrDefn(
            "thumbprintAlgorithms", ATTR_THUMBPRINT_ALGORITHMS, STRING_LIST);
    public static final AttrDefn<List<String>> NAMED_GROUPS = MonitorUtil.createHealthAttrDefn(
            "namedGroups", ATTR_NAMED_GROUPS, STRING_LIST);
    public static final AttrDefn<List<String>> SERVER_CIPHER_SUITES = MonitorUtil.createHealthAttrDefn(
            "cipherSuites", ATTR_SERVER_CIPHER_SUITES, STRING_LIST);
    public static final AttrDefn<List<String>> SERVER_SIGNATURE_ALGORITHMS = MonitorUtil.createHealthAttrDefn(
            "signatureAlgorithms", ATTR_SERVER_SIGNATURE_ALGORITHMS, STRING_LIST);
    public static final AttrDefn<List<String>> CLIENT_CIPHER_SUITES = MonitorUtil.createHealthAttrDefn(
            "cipherSuites", ATTR_CLIENT_CIPHER_SUITES, STRING_LIST);
    public static final AttrDefn<List<String>> CLIENT_SIGNATURE_ALGORITHMS = MonitorUtil.createHealthAttrDefn(
            "signatureAlgorithms", ATTR_CLIENT_SIGNATURE_ALGORITHMS, STRING_LIST);
    /**
     * Map of certificate generation defaults. Key length and validity are separate keys read
     * through map entries and exposed as integers.
     */
    public static final AttrDefn<Map<String, String>> CERT_GENERATION_DEFAULTS = new AttrDefn<>(
            "$certGenerationDefaults", "pae-CertGenerationDefaults", LDAPAttrTransform.MAP, null);
    public static final AttrDefn<String> KEY_LENGTH_STORED = new AttrDefn<>(
            "$keyLengthStored", new MapEntryTransform(CERT_GENERATION_DEFAULTS, "CertGeneration-sso-key-length", MapEntryTransform.getMapFactory()));
    /**
     * The second argument comes from SslUtils and is evaluated once, when this class initializes,
     * not on each read.
     */
    public static final AttrDefn<Integer> KEY_LENGTH = new AttrDefn<>(
            "$keyLength", new IntegerToStringTransform(KEY_LENGTH_STORED, SslUtils.getSelfSignedCertRsaKeyLengthBits()));
    public static final AttrDefn<String> VALIDITY_STORED = new AttrDefn<>(
            "$validityStored", new MapEntryTransform(CERT_GENERATION_DEFAULTS, "CertGeneration-sso-key-validity-days", MapEntryTransform.getMapFactory()));
    /**
     * The key name gives the unit as days; 365 is passed as the transform's second argument.
     */
    public static final AttrDefn<Integer> VALIDITY = new AttrDefn<>(
            "$validity", new IntegerToStringTransform(VALIDITY_STORED, 365));
    public static final AttrDefn<String> SHARED_ENTITY_ID = new AttrDefn<>(
            "$sharedEntityId", "pae-SharedEntityId", LDAPAttrTransform.STRING, "");
    /**
     * Cluster credential parameters map. The issuer DN and serial number are read from keys
     * "certIssuer" and "certId", the same keys used for the encryption and SAML certificate maps.
     */
    public static final AttrDefn<Map<String, String>> CLUSTER_CRED_PARAMS = new AttrDefn<>(
            "$clusterCredParams", "pae-ClusterCredParams", LDAPAttrTransform.MAP, null);
    /**
     * Shared key names, also used as the property names of each map-entry attribute built on them.
     */
    private static final String CERT_ISSUER = "certIssuer";
    private static final String CERT_ID = "certId";
    public static final AttrDefn<String> CLUSTER_CERT_ISSUER_DN = new AttrDefn<>(
            CERT_ISSUER, new MapEntryTransform(CLUSTER_CRED_PARAMS, CERT_ISSUER, MapEntryTransform.getMapFactory()));
    public static final AttrDefn<String> CLUSTER_CERT_SERIAL_NUMBER = new AttrDefn<>(
            CERT_ID, new MapEntryTransform(CLUSTER_CRED_PARAMS, CERT_ID, MapEntryTransform.getMapFactory()));
    /**
     * Encryption certificate parameters use the same two keys in a separate map attribute.
     */
    public static final AttrDefn<Map<String, String>> CLUSTER_ENCRYPTION_PARAMS = new AttrDefn<>(
            "$clusterEncryptionParams", "pae-ClusterEncryptionParams", LDAPAttrTransform.MAP, null);
    public static final AttrDefn<String> CLUSTER_ENCRYPTION_CERT_SERIAL_NUMBER = new AttrDefn<>(
            CERT_ID, new MapEntryTransform(CLUSTER_ENCRYPTION_PARAMS, CERT_ID, MapEntryTransform.getMapFactory()));
    public static final AttrDefn<String> CLUSTER_ENCRYPTION_CERT_ISSUER_DN = new AttrDefn<>(
            CERT_ISSUER, new MapEntryTransform(CLUSTER_ENCRYPTION_PARAMS, CERT_ISSUER, MapEntryTransform.getMapFactory()));
    /**
     * Stored digest string, listed only in the V2 read definition.
     */
    public static final AttrDefn<String> DIGEST = new AttrDefn<>(
            "$digest", "pae-Digest", LDAPAttrTransform.STRING, null);
    /**
     * Entity for the COMMON_CONFIG store holding the cluster name and broker public key.
     */
    public static final DALEntityDefinition COMMON_CONFIG_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.COMMON_CONFIG,
            CLUSTER_NAME, BROKER_PUBLIC_KEY);
    /**
     * V1 read set: the object id and the JWT settings. V2 is linked to it below.
     */
    public static final DALEntityDefinition CONNECTION_SERVER_READ_ENTITY_V1 = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
            OBJECT_GUID, JWT_STATE, JWT_AUTHENTICATOR_IDS);
    /**
     * V2 read set holding most per-server settings. It lists NAME_VALUE_PAIR itself alongside the
     * gw-* entries derived from it.
     */
    public static final DALEntityDefinition CONNECTION_SERVER_READ_ENTITY_V2 = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
            CS_TYPE, SECUR_ID_ENABLED, SECUR_ID_NAME_MAPPING, SEND_BROKER_SERVICE_PRINCIPAL_NAME,
            SECURE_ID_CLEAR_NODE_SECRET, RADIUS_NAME_MAPPING, RADIUS_WINDOWS_SSO, RADIUS_ENABLED, RADIUS_AUTHENTICATOR_ID,
            SMART_CARD_SUPPORT, SMART_CARD_LOGOFF,
            SAML_STATE, NAME, SERVER_URL, ENABLED, TAGS,
            BYPASS_TUNNEL, BYPASS_PCOIP_GATEWAY, BYPASS_APPBLAST_GATEWAY, VIEW_VERSION_NUMBER, NAME_VALUE_PAIR,
            CLIENT_HOST, CLIENT_PORT, CLIENT_PROTOCOL,
            PCOIP_CLIENT_ADDRESS, PCOIP_CLIENT_TCP_PORT, PCOIP_CLIENT_UDP_PORT, PCOIP_CLIENT_AUX_IPV4_ADDRESS,
            APPBLAST_CLIENT_HOST, APPBLAST_CLIENT_PORT,
            APPBLAST_CLIENT_PROTOCOL,
            LDAPBACKUP_FOLDER, LDAPBACKUP_MAXNUMBER, LDAPBACKUP_UNITS, LDAPBACKUP_FREQUENCY,
            MS_ENHANCED_SUPPORTED, SAML_AUTHENTICATOR_IDS, UA_ENABLED, UA_DEFAULT_USER_SID,
            UA_USER_TIMEOUT, UA_CLIENT_PUZZLE_DIFFICULTY, UA_CLIENTPUZZLE_BLOCK_CLIENTS,
            WORKSPACE_ONE_MODE_ENABLED, WORKSPACE_ONE_HOSTNAME, WORKSPACE_ONE_BLOCK_CLIENTS,
            FQHN, DIRECT_HTML_ABSG, HOST_REDIRECT, ROUTER_SSL_THUMBPRINTS, SMART_CARD_SUPPORT_ADMIN, LDAPBACKUP_TIME_OFFSET,
            ENABLE_SMART_CARD_HINT_PROMPT, GSSAPI_AUTHENTICATOR_ID, SERVER_MESSAGE_SECURITY_LEVEL, SECURE_ID_CONF,
            LOAD_BALANCER_HOSTS, DIGEST);
    /**
     * V3 read set adds the SAML redirect authenticator id and the marketing version.
     */
    public static final DALEntityDefinition CONNECTION_SERVER_READ_ENTITY_V3 = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
            SAML_AUTH_REDIRECT_AUTHENTICATOR_ID, MARKETING_VERSION);
    /**
     * Created with no attributes of its own; whatever it carries comes only from the
     * addEntityDefinition call in the static block below.
     */
    public static final DALEntityDefinition CONNECTION_SERVER_INFO_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.SERVER_PROPERTIES);

    static {
        // Links INFO to V3, V3 to V2 and V2 to V1. This block must follow all four declarations,
        // because static initializers run in order and an earlier block would pass null.
        CONNECTION_SERVER_READ_ENTITY_V2.addEntityDefinition(CONNECTION_SERVER_READ_ENTITY_V1);
        CONNECTION_SERVER_READ_ENTITY_V3.addEntityDefinition(CONNECTION_SERVER_READ_ENTITY_V2);
        CONNECTION_SERVER_INFO_ENTITY.addEntityDefinition(CONNECTION_SERVER_READ_ENTITY_V3);
    }

    /**
     * Private base write set with the JWT state and authenticator ids, reached only through the
     * chain below.
     */
    private static final DALEntityDefinition CONNECTION_SERVER_WRITE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.SERVER_PROPERTIES, JWT_STATE, JWT_AUTHENTICATOR_IDS);
    /**
     * V2 write set: a subset of the V2 read set. NAME, SERVER_URL, CS_TYPE, FQHN, the gw-* host,
     * port and protocol entries (except the auxiliary address), and the READONLY-derived values
     * are absent.
     */
    public static final DALEntityDefinition CONNECTION_SERVER_WRITE_ENTITY_V2 = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
            ENABLED, TAGS, PCOIP_CLIENT_AUX_IPV4_ADDRESS,
            BYPASS_TUNNEL, BYPASS_PCOIP_GATEWAY, BYPASS_APPBLAST_GATEWAY,
            DIRECT_HTML_ABSG, HOST_REDIRECT, SMART_CARD_SUPPORT, ENABLE_SMART_CARD_HINT_PROMPT,
            SMART_CARD_LOGOFF, SMART_CARD_SUPPORT_ADMIN, SECUR_ID_ENABLED, SECUR_ID_NAME_MAPPING, SECURE_ID_CLEAR_NODE_SECRET, SECURE_ID_CONF,
            RADIUS_ENABLED, RADIUS_AUTHENTICATOR_ID, RADIUS_NAME_MAPPING, RADIUS_WINDOWS_SSO,
            SAML_STATE, SAML_AUTHENTICATOR_IDS, WORKSPACE_ONE_MODE_ENABLED, WORKSPACE_ONE_HOSTNAME,
            WORKSPACE_ONE_BLOCK_CLIENTS, UA_ENABLED, UA_DEFAULT_USER_SID, UA_USER_TIMEOUT,
            UA_CLIENT_PUZZLE_DIFFICULTY, UA_CLIENTPUZZLE_BLOCK_CLIENTS, SEND_BROKER_SERVICE_PRINCIPAL_NAME,
            GSSAPI_AUTHENTICATOR_ID, LDAPBACKUP_FREQUENCY, LDAPBACKUP_MAXNUMBER, LDAPBACKUP_FOLDER, LDAPBACKUP_TIME_OFFSET);
    /**
     * V3 write set adds the SAML redirect id and the load balancer host list.
     */
    public static final DALEntityDefinition CONNECTION_SERVER_WRITE_ENTITY_V3 = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
            SAML_AUTH_REDIRECT_AUTHENTICATOR_ID, LOAD_BALANCER_HOSTS);
    /**
     * Like the info entity, it has no attributes of its own and gets them only through the chain
     * set up in the next static block.
     */
    public static final DALEntityDefinition CONNECTION_SERVER_UPDATE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.SERVER_PROPERTIES);

    static {
        // Links UPDATE to write V3, V3 to V2 and V2 to the private base write set, mirroring the
        // read chain and placed after all four declarations for the same reason.
        CONNECTION_SERVER_WRITE_ENTITY_V2.addEntityDefinition(CONNECTION_SERVER_WRITE_ENTITY);
        CONNECTION_SERVER_WRITE_ENTITY_V3.addEntityDefinition(CONNECTION_SERVER_WRITE_ENTITY_V2);
        CONNECTION_SERVER_UPDATE_ENTITY.addEntityDefinition(CONNECTION_SERVER_WRITE_ENTITY_V3);
    }

    /**
     * Tracker store named "SGHealth", used only by SG_HEALTH_DEFN.
     */
    private static final DALObjectStoreFactory SG_HEALTH_FACTORY = new TrackerObjectStoreFactory("SGHealth");
    /**
     * Groups all six health list attributes declared above under the tracker store.
     */
    public static final DALEntityDefinition SG_HEALTH_DEFN = new DALEntityDefinition(SG_HEALTH_FACTORY,
            SERVER_CIPHER_SUITES, SERVER_SIGNATURE_ALGORITHMS, THUMBPRINT_ALGORITHMS, NAMED_GROUPS, CLIENT_CIPHER_SUITES, CLIENT_SIGNATURE_ALGORITHMS);

    /**
     * SAML signing and encryption certificate params are map attributes read through the shared
     * certIssuer and certId keys and listed in CERTIFICATE_PROPERTIES_ENTITY below.
     */
    public static final AttrDefn<Map<String, String>> SAML_SIGNING_CERT_PARAMS = new AttrDefn<>(
            "$samlSigningCertParams", "pae-SamlSigningCertParams", LDAPAttrTransform.MAP, null);
    public static final AttrDefn<Map<String, String>> SAML_ENCRYPTION_CERT_PARAMS = new AttrDefn<>(
            "$samlEncryptionCertParams", "pae-SamlEncryptionCertParams", LDAPAttrTransform.MAP, null);
    public static final AttrDefn<String> SAML_SIGNING_CERT_ISSUER_DN = new AttrDefn<>(
            CERT_ISSUER, new MapEntryTransform(SAML_SIGNING_CERT_PARAMS, CERT_ISSUER, MapEntryTransform.getMapFactory()));
    public static final AttrDefn<String> SAML_SIGNING_CERT_SERIAL_NUMBER = new AttrDefn<>(
            CERT_ID, new MapEntryTransform(SAML_SIGNING_CERT_PARAMS, CERT_ID, MapEntryTransform.getMapFactory()));
    public static final AttrDefn<String> SAML_ENCRYPTION_CERT_ISSUER_DN = new AttrDefn<>(
            CERT_ISSUER, new MapEntryTransform(SAML_ENCRYPTION_CERT_PARAMS, CERT_ISSUER, MapEntryTransform.getMapFactory()));
    public static final AttrDefn<String> SAML_ENCRYPTION_CERT_SERIAL_NUMBER = new AttrDefn<>(
            CERT_ID, new MapEntryTransform(SAML_ENCRYPTION_CERT_PARAMS, CERT_ID, MapEntryTransform.getMapFactory()));
    /**
     * Admin SAML signing certificate values come from the NAME_VALUE_PAIR map attribute under the
     * plain "certIssuer" and "certId" keys, without a map factory. They are used with the
     * ADMIN_SAML_SIG_CONFIG store rather than the server properties store.
     */
    public static final AttrDefn<String> ADMIN_SAML_SIGNING_CERT_ISSUER_DN = new AttrDefn<>(CERT_ISSUER,
            new MapEntryTransform(NAME_VALUE_PAIR, CERT_ISSUER));
    public static final AttrDefn<String> ADMIN_SAML_SIGNING_CERT_SERIAL_NUMBER = new AttrDefn<>(CERT_ID,
            new MapEntryTransform(NAME_VALUE_PAIR, CERT_ID));
    public static final DALEntityDefinition ADMIN_SAML_SIG_CERT_PROPERTIES_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.ADMIN_SAML_SIG_CONFIG,
            ADMIN_SAML_SIGNING_CERT_ISSUER_DN, ADMIN_SAML_SIGNING_CERT_SERIAL_NUMBER);

    /**
     * COMMON_CONFIG entity for certificate defaults and the issuer and serial of the cluster,
     * encryption and SAML certificates. The SAML certificate attributes it lists are declared just
     * above it; moving them below this line would leave nulls here.
     */
    public static final DALEntityDefinition CERTIFICATE_PROPERTIES_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.COMMON_CONFIG,
            KEY_LENGTH, VALIDITY, CLUSTER_CERT_ISSUER_DN, CLUSTER_CERT_SERIAL_NUMBER, CLUSTER_ENCRYPTION_CERT_ISSUER_DN, CLUSTER_ENCRYPTION_CERT_SERIAL_NUMBER,
            SHARED_ENTITY_ID, SAML_SIGNING_CERT_ISSUER_DN, SAML_SIGNING_CERT_SERIAL_NUMBER, SAML_ENCRYPTION_CERT_ISSUER_DN, SAML_ENCRYPTION_CERT_SERIAL_NUMBER);

    /**
     * On-ramp settings: an enabled flag defaulting to false and two strings, all grouped in
     * ON_RAMP_ENTITY on the COMMON_CONFIG store.
     */
    public static final AttrDefn<Boolean> ON_RAMP_ENABLED = new AttrDefn<>(
            "$onRampEnabled", "pae-onRampEnabled", LDAPAttrTransform.BOOLEAN, false);
    public static final AttrDefn<String> ON_RAMP_CONFIG = new AttrDefn<>(
            "$onRampProperties", "pae-OnRampProperties", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<String> ON_RAMP_URL = new AttrDefn<>(
            "$onRampURL", "pae-OnRampUrl", LDAPAttrTransform.STRING, null);
    public static final DALEntityDefinition ON_RAMP_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.COMMON_CONFIG,
            ON_RAMP_ENABLED, ON_RAMP_CONFIG, ON_RAMP_URL);
}
