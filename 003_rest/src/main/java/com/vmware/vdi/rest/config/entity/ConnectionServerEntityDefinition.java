/*
 * Defines, as static constants, how connection server settings map between their REST-facing
 * attribute names and the LDAP attributes they are stored in, and groups them into entity
 * definitions for reading and updating. Most constants pair an external name with an LDAP
 * attribute, a transform and a default. Derived constants instead wrap another definition in a
 * transform, so that one stored value, such as an enum code, a map entry or a DN, is exposed in
 * converted form. Static blocks fill the enum-to-integer tables and then nest the versioned entity
 * definitions into the INFO and UPDATE entities. All of this runs once during class
 * initialization, in textual order, so a definition must be declared after everything it wraps.
 */
package com.vmware.vdi.rest.config.entity;

import com.vmware.vdi.coreadmin.monitor.SGMonitor;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrTransform;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStoreFactory;
import com.vmware.vdi.dal.ldap.LDAPAttrDefn;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.tracker.TrackerAttrTransform;
import com.vmware.vdi.dal.tracker.TrackerObjectStoreFactory;
import com.vmware.vdi.dal.transform.BooleanToStringTransform;
import com.vmware.vdi.dal.transform.CollectionIsNotEmptyTransform;
import com.vmware.vdi.dal.transform.HostTransform;
import com.vmware.vdi.dal.transform.IntegerToStringTransform;
import com.vmware.vdi.dal.transform.MapEntryTransform;
import com.vmware.vdi.dal.transform.MapTransform;
import com.vmware.vdi.dal.transform.NegateBooleanTransform;
import com.vmware.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.vmware.vdi.dal.transform.ObjectGuidSetTransform;
import com.vmware.vdi.dal.transform.ObjectGuidTransform;
import com.vmware.vdi.dal.util.ChangeTrackingMap;
import com.vmware.vdi.rest.common.transforms.ListToStringTransform;
import com.vmware.vdi.rest.config.model.ConnectionServerEnums.BackupTimeUnits;
import com.vmware.vdi.rest.config.model.ConnectionServerEnums.JWTSupport;
import com.vmware.vdi.rest.config.model.ConnectionServerEnums.SAMLSupport;
import com.vmware.vdi.rest.config.model.ConnectionServerEnums.SmartCardSupport;
import com.vmware.vdi.rest.monitor.utils.MonitorUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only static constants live here; the class keeps no per-instance state and is used purely
 * through its fields.
 */
public class ConnectionServerEntityDefinition {

   /**
    * Throws instead of doing nothing, so even a reflective call to this private constructor fails
    * and no instance can exist.
    */
   private ConnectionServerEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }

   // type attributes
   public static final AttrDefn<Integer> CS_TYPE = new AttrDefn<>(
      "$type", "pae-VDMSecurityServer", LDAPAttrTransform.INT, 0);

   // RSA SecurID attributes
   public static final AttrDefn<Boolean> SECUR_ID_ENABLED = new AttrDefn<>(
      "rsaSecureIdInfo.secureIdEnabled", "pae-SecurIDEnabled", LDAPAttrTransform.BOOLEAN, false);

   /**
    * Like the other SecurID flags, the last constructor argument gives false as the default when
    * pae-SecurIDNameMapping holds no value.
    */
   public static final AttrDefn<Boolean> SECUR_ID_NAME_MAPPING = new AttrDefn<>(
      "rsaSecureIdInfo.nameMapping", "pae-SecurIDNameMapping", LDAPAttrTransform.BOOLEAN, false);

   public static final AttrDefn<Boolean> SEND_BROKER_SERVICE_PRINCIPAL_NAME = new AttrDefn<>(
      "discloseServicePrincipalName", "pae-SendBrokerServicePrincipal", LDAPAttrTransform.BOOLEAN, false);

   public static final AttrDefn<Boolean> SECURE_ID_CLEAR_NODE_SECRET = new AttrDefn<>(
      "rsaSecureIdInfo.clearNodeSecret", "pae-SecurIDClearNodeSecret", LDAPAttrTransform.BOOLEAN, false);

   /**
    * The default here is null rather than an empty byte array, so code reading the SecurID
    * configuration bytes must allow for null when the LDAP attribute is absent.
    */
   public static final AttrDefn<byte[]> SECURE_ID_CONF = new AttrDefn<>(
      "rsaSecureIdInfo.securityFileData", "pae-SecurIDConf", LDAPAttrTransform.BYTE_ARRAY, null);

   //RADIUS Two factor attributes
   public static final AttrDefn<Boolean> RADIUS_ENABLED = new AttrDefn<>(
           "radiusInfo.radiusEnabled", "pae-RADIUSEnabled", LDAPAttrTransform.BOOLEAN, false);

   /**
    * The stored DN is not listed in any entity on its own; RADIUS_AUTHENTICATOR_ID below is how it
    * is read and written.
    */
   public static final AttrDefn<String> RADIUS_CONFIG_DN = new AttrDefn<>(
           "$radiusConfigDN", "pae-RADIUSConfigDN", LDAPAttrTransform.DN, null);

   /**
    * A derived attribute with no LDAP name of its own. ObjectGuidAndDnTransform ties
    * RADIUS_CONFIG_DN to the RADIUS authenticator object store, so the exposed id and the stored
    * DN refer to one authenticator. RADIUS_CONFIG_DN must stay declared above, because this
    * initializer reads it during class initialization.
    */
   public static final AttrDefn<String> RADIUS_AUTHENTICATOR_ID =
           new AttrDefn<>("radiusInfo.radiusAuthenticatorId",
                   new ObjectGuidAndDnTransform(RADIUS_CONFIG_DN, LocalLDAPObjectStoreFactories.RADIUS_AUTHENTICATOR));

   public static final AttrDefn<Boolean> RADIUS_NAME_MAPPING = new AttrDefn<>(
           "radiusInfo.radiusNameMapping", "pae-RADIUSNameMapping", LDAPAttrTransform.BOOLEAN, false);

   public static final AttrDefn<Boolean> RADIUS_WINDOWS_SSO = new AttrDefn<>(
           "radiusInfo.radiusSSO", "pae-RADIUSWindowsSSO", LDAPAttrTransform.BOOLEAN, false);

   // Smart Card Support
   private static final AttrDefn<Integer> SMART_CARD_STORED_SUPPORT = new AttrDefn<>(
      "$smartCardSupport", "pae-CertAuth", LDAPAttrTransform.INT, 0);

   /**
    * The admin setting is a second stored integer, pae-CertAuthAdmin, with its own MapTransform,
    * so the admin and non-admin smart card settings are stored and changed independently.
    */
   private static final AttrDefn<Integer> SMART_CARD_STORED_SUPPORT_ADMIN = new AttrDefn<>(
      "radiusInfo.smartCardSupport", "pae-CertAuthAdmin", LDAPAttrTransform.INT, 0);

   /**
    * The stored definition is named through the class. A qualified forward reference compiles even
    * when the field is declared later, and it would then silently pass null, so
    * SMART_CARD_STORED_SUPPORT must stay above this line.
    */
   private static final MapTransform<SmartCardSupport, Integer> SMART_CARD_SUPPORT_TRANSFORM =
      new MapTransform<>(ConnectionServerEntityDefinition.SMART_CARD_STORED_SUPPORT);

   /**
    * Same code table as the non-admin transform, but bound to the admin integer; a new
    * SmartCardSupport value needs an entry in both tables.
    */
   private static final MapTransform<SmartCardSupport, Integer> SMART_CARD_SUPPORT_TRANSFORM_ADMIN =
      new MapTransform<>(ConnectionServerEntityDefinition.SMART_CARD_STORED_SUPPORT_ADMIN);

   static {
      // Java runs static blocks and field initializers in textual order. This block therefore sits
      // after both transforms are created and before the AttrDefns that use them. Codes: OFF 0,
      // OPTIONAL 1, REQUIRED 2. The stored default of 0 matches OFF, so a server with no
      // pae-CertAuth value lines up with OFF.
      SMART_CARD_SUPPORT_TRANSFORM.add(SmartCardSupport.OFF, 0);
      SMART_CARD_SUPPORT_TRANSFORM.add(SmartCardSupport.OPTIONAL, 1);
      SMART_CARD_SUPPORT_TRANSFORM.add(SmartCardSupport.REQUIRED, 2);

      // The admin table repeats the codes above exactly; the stored default of 0 in
      // pae-CertAuthAdmin likewise matches OFF.
      SMART_CARD_SUPPORT_TRANSFORM_ADMIN.add(SmartCardSupport.OFF, 0);
      SMART_CARD_SUPPORT_TRANSFORM_ADMIN.add(SmartCardSupport.OPTIONAL, 1);
      SMART_CARD_SUPPORT_TRANSFORM_ADMIN.add(SmartCardSupport.REQUIRED, 2);
   }

   /**
    * Exposed enum view of pae-CertAuth. Only the three codes in the table have a matching enum
    * value; other integers have no entry.
    */
   public static final AttrDefn<SmartCardSupport> SMART_CARD_SUPPORT = new AttrDefn<>("smartCardSupport",
                                                                                      SMART_CARD_SUPPORT_TRANSFORM);

   public static final AttrDefn<SmartCardSupport> SMART_CARD_SUPPORT_ADMIN = new AttrDefn<>("smartCardSupportForAdmin",
                                                                                      SMART_CARD_SUPPORT_TRANSFORM_ADMIN);

   public static final AttrDefn<Boolean> SMART_CARD_LOGOFF = new AttrDefn<>(
      "logoffWhenRemoveSmartCard", "pae-SmartCardRemovePolicy", LDAPAttrTransform.BOOLEAN, false);

   // SAML attributes
   private static final AttrDefn<Integer> SAML_STORED_STATE = new AttrDefn<>("$samlStoredState", "pae-SAMLEnabled",
      LDAPAttrTransform.INT, 0);

   /**
    * SAML code table, built the same way as the smart card tables and relying on the same
    * declaration order.
    */
   private static final MapTransform<SAMLSupport, Integer> SAML_STATE_TRANSFORM =
      new MapTransform<>(ConnectionServerEntityDefinition.SAML_STORED_STATE);

   static {
      // DISABLED 0, MULTI_ENABLED 1, MULTI_REQUIRED 2. The stored default of 0 in
      // SAML_STORED_STATE matches DISABLED.
      SAML_STATE_TRANSFORM.add(SAMLSupport.DISABLED, 0);
      SAML_STATE_TRANSFORM.add(SAMLSupport.MULTI_ENABLED, 1);
      SAML_STATE_TRANSFORM.add(SAMLSupport.MULTI_REQUIRED, 2);
   }

   public static final AttrDefn<SAMLSupport> SAML_STATE =
      new AttrDefn<SAMLSupport>("samlInfo.samlSupport", SAML_STATE_TRANSFORM);

   /**
    * DN_SET holds several SAML configuration DNs. No entity lists this set directly;
    * SAML_AUTHENTICATOR_IDS exposes it.
    */
   public static final AttrDefn<Set<String>> SAML_CONFIG_DNS = new AttrDefn<>(
      "$samlConfigDN", "pae-SAMLConfigDN", LDAPAttrTransform.DN_SET, null);

   /**
    * Set form of the RADIUS pattern. ObjectGuidSetTransform relates the DN set above to the SAML
    * authenticator store, so one server can reference several SAML authenticators at once.
    */
   public static final AttrDefn<Set<String>> SAML_AUTHENTICATOR_IDS =
     new AttrDefn<Set<String>>("samlInfo.samlAuthenticatorIds",
       new ObjectGuidSetTransform(SAML_CONFIG_DNS, LocalLDAPObjectStoreFactories.SAML_AUTHENTICATOR));

   //Workspace One Mode attributes
   public static final AttrDefn<Boolean> WORKSPACE_ONE_MODE_ENABLED = new AttrDefn<>(
      "samlInfo.workspaceOneModeEnabled", "pae-WorkspaceOneModeEnabled",
      LDAPAttrTransform.BOOLEAN, false);
   /**
    * The Workspace One settings use the samlInfo external prefix but have their own LDAP
    * attributes, independent of the SAML state code.
    */
   public static final AttrDefn<String> WORKSPACE_ONE_HOSTNAME = new AttrDefn<>(
      "samlInfo.workspaceOneHostName", "pae-WorkspaceOneHostName",
      LDAPAttrTransform.STRING, null);
   public static final AttrDefn<Boolean> WORKSPACE_ONE_BLOCK_CLIENTS = new AttrDefn<>(
      "samlInfo.workspaceOneBlockOldClients", "pae-WorkspaceOneBlockOldClients",
      LDAPAttrTransform.BOOLEAN, false);

   // Unauthenticated Access attributes
   public static final AttrDefn<Boolean> UA_ENABLED = new AttrDefn<>(
      "unauthenticatedAccessInfo.enabled", "pae-AnonymousLogonEnabled", LDAPAttrTransform.BOOLEAN, false);
   public static final AttrDefn<String> UA_DEFAULT_USER_SID = new AttrDefn<>("$defaultUnauthUser",
      "pae-AnonymousLogonDefaultUserSID", LDAPAttrTransform.STRING, null);
   /**
    * 10 is the default when pae-UserIdleTimeout is absent; unlike most other defaults in this
    * class, it is neither zero nor null.
    */
   public static final AttrDefn<Integer> UA_USER_TIMEOUT = new AttrDefn<>(
      "unauthenticatedAccessInfo.userIdleTimeout", "pae-UserIdleTimeout", LDAPAttrTransform.INT, 10);

   // Unauthenticated Access attributes - client puzzle difficulty
   public static final AttrDefn<Map<String, String>> UA_CLIENT_PUZZLE_PARAMS = new AttrDefn<> (
            "$clientPuzzleParams", "pae-clientPuzzleParams", LDAPAttrTransform.MAP, null);
   /**
    * Reads and writes the "difficultyMin" entry of the pae-clientPuzzleParams map as a string.
    * Like the other entries of plain MAP attributes in this class, it passes
    * MapEntryTransform.getMapFactory(); the NAME_VALUE_PAIR entries below do not.
    */
   public static final AttrDefn<String> UA_DIFFICULTY_MIN_STORED = new AttrDefn<>("$difficultyMin",
            new MapEntryTransform(UA_CLIENT_PUZZLE_PARAMS, "difficultyMin", MapEntryTransform.getMapFactory()));
   /**
    * Default difficulty handed to the integer transform below when the stored entry is missing.
    */
   public static final int DEFAULT_CHALLENGES_DIFFICULTY_MIN = 21;
   /**
    * Converts between the string map entry and an Integer. For example, the map
    * {difficultyMin="24"} yields 24, and a map with no such entry yields
    * DEFAULT_CHALLENGES_DIFFICULTY_MIN, 21.
    */
   public static final IntegerToStringTransform UA_DIFFICULTY_MIN_TRANSFORM = new IntegerToStringTransform(UA_DIFFICULTY_MIN_STORED,
            DEFAULT_CHALLENGES_DIFFICULTY_MIN);
   /**
    * Exposed integer, three levels deep: this definition, then the string entry, then the
    * pae-clientPuzzleParams map in LDAP.
    */
   public static final AttrDefn<Integer> UA_CLIENT_PUZZLE_DIFFICULTY = new AttrDefn<>("unauthenticatedAccessInfo.clientPuzzleDifficulty",
            UA_DIFFICULTY_MIN_TRANSFORM);

   public static final AttrDefn<Boolean> UA_CLIENTPUZZLE_BLOCK_CLIENTS = new AttrDefn<>(
      "unauthenticatedAccessInfo.blockUnsupportedClients", "pae-ClientPuzzleFeatureRequired", LDAPAttrTransform.BOOLEAN, false);

   // GSS API attributes
   public static final AttrDefn<String> GSSAPI_CONFIG_DN = new AttrDefn<>(
      "$gssAPIConfigDN", "pae-GSSAPIConfigDN", LDAPAttrTransform.DN, null);

   /**
    * GSSAPI follows the RADIUS pattern: a single stored DN, exposed as an authenticator id linked
    * to the GSSAPI authenticator store.
    */
   public static final AttrDefn<String> GSSAPI_AUTHENTICATOR_ID =
      new AttrDefn<>("gssAPIInfo.gssAPIAuthenticatorId",
         new ObjectGuidAndDnTransform(GSSAPI_CONFIG_DN, LocalLDAPObjectStoreFactories.GSSAPI_AUTHENTICATOR));


   // common attributes
   private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<>(
      "$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);
   /**
    * The "id" comes from the raw objectGUID bytes through ObjectGuidTransform. The byte definition
    * is private, so callers only ever see the converted id.
    */
   public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id",
      new ObjectGuidTransform(STORED_OBJECT_GUID));
   /**
    * Reuses the shared LDAPAttrDefn.CN_ATTR_DEFN as its source instead of naming an LDAP attribute
    * here.
    */
   public static final AttrDefn<String> NAME = new AttrDefn<>("name", LDAPAttrDefn.CN_ATTR_DEFN);
   public static final AttrDefn<String> SERVER_URL = new AttrDefn<>("serverURL", "pae-BaseURL", LDAPAttrTransform.STRING,
      null);
   /**
    * Stored as a disabled flag that defaults to false; entities list ENABLED instead of this
    * field.
    */
   public static final AttrDefn<Boolean> DISABLED = new AttrDefn<>("disabled", "pae-Disabled",
      LDAPAttrTransform.BOOLEAN, false);
   /**
    * Negates DISABLED. For example, an absent pae-Disabled gives DISABLED the default false, so
    * enabled reads true. Writing enabled=false stores pae-Disabled as true.
    */
   public static final AttrDefn<Boolean> ENABLED = new AttrDefn<>("enabled", new NegateBooleanTransform(DISABLED));
   public static final AttrDefn<Set<String>> TAGS = new AttrDefn<>("tags", "pae-EntitlementsTagString",
      LDAPAttrTransform.SET, null);
   public static final AttrDefn<Boolean> BYPASS_TUNNEL = new AttrDefn<>("bypassTunnel", "pae-BypassTunnel",
      LDAPAttrTransform.BOOLEAN, false);
   public static final AttrDefn<Boolean> DIRECT_HTML_ABSG = new AttrDefn<>("directHTMLABSG", "pae-ABSGDirectHTMLAccessOnly",
      LDAPAttrTransform.BOOLEAN, false);
   public static final AttrDefn<Boolean> HOST_REDIRECT = new AttrDefn<>("hostRedirection", "pae-HostRedirect",
      LDAPAttrTransform.BOOLEAN, false);
   public static final AttrDefn<String> FQHN = new AttrDefn<>("fqhn", "pae-FQHN", LDAPAttrTransform.STRING,
      null);

   // PCOIP attributes
   public static final AttrDefn<Boolean> BYPASS_PCOIP_GATEWAY = new AttrDefn<>("bypassPcoipGateway",
      "pae-BypassPCoIPSecureGateway", LDAPAttrTransform.BOOLEAN, false);
   public static final AttrDefn<Boolean> BYPASS_APPBLAST_GATEWAY = new AttrDefn<>("bypassAppBlastGateway",
      "pae-BypassAppBlastSecureGateway", LDAPAttrTransform.BOOLEAN, false);
   /**
    * Listed only in the read entity, not in the write entities, so it cannot be changed through an
    * update.
    */
   public static final AttrDefn<String> VIEW_VERSION_NUMBER = new AttrDefn<>("$ViewVersionNumberString",
      "pae-ViewVersionNumberString", LDAPAttrTransform.STRING, null);
   /**
    * One ChangeTrackingMap holds many gateway settings. Each definition below that wraps
    * NAME_VALUE_PAIR reads or writes a single key of this shared map. The map itself is also
    * listed in the read entity.
    */
   public static final AttrDefn<ChangeTrackingMap<String, String>> NAME_VALUE_PAIR = new AttrDefn<>(
      "$nameValuePair", "pae-NameValuePair", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);

   /**
    * The raw "gw-balancedHosts" entry, kept as one string.
    */
   public static final AttrDefn<String> LOAD_BALANCER_HOSTS_STORED = new AttrDefn<>("$loadBalancerHostsStored",
           new MapEntryTransform<String>(NAME_VALUE_PAIR, "gw-balancedHosts"));

   /**
    * List view of that string through ListToStringTransform. It appears in the read entity but not
    * in the write entities.
    */
   public static final AttrDefn<List<String>> LOAD_BALANCER_HOSTS = new AttrDefn<>("loadBalancerHosts",
           new ListToStringTransform(LOAD_BALANCER_HOSTS_STORED));

   /**
    * The raw host entry is private; only the HostTransform view below is exposed.
    */
   private static final AttrDefn<String> CLIENT_HOST_STORED = new AttrDefn<>("$clientHostStored",
      new MapEntryTransform<String>(NAME_VALUE_PAIR, "gw-clientHost"));

   /**
    * Exposed host value, produced by passing the stored "gw-clientHost" entry through
    * HostTransform.
    */
   public static final AttrDefn<String> CLIENT_HOST = new AttrDefn<>("$clientHost",
      new HostTransform(CLIENT_HOST_STORED));

   /**
    * The port and protocol entries stay strings; no numeric conversion is applied at this layer.
    */
   public static final AttrDefn<String> CLIENT_PORT = new AttrDefn<>("$clientPort",
      new MapEntryTransform<String>(NAME_VALUE_PAIR, "gw-clientPort"));

   public static final AttrDefn<String> CLIENT_PROTOCOL = new AttrDefn<>("$clientProtocol",
      new MapEntryTransform<String>(NAME_VALUE_PAIR, "gw-clientProtocol"));

   /**
    * Same pattern as the client host: a private raw entry wrapped by HostTransform.
    */
   private static final AttrDefn<String> PCOIP_CLIENT_ADDRESS_STORED = new AttrDefn<>("$pcoipClientIPAddressStored",
      new MapEntryTransform<String>(NAME_VALUE_PAIR, "gw-pcoipClientIPAddress"));

   public static final AttrDefn<String> PCOIP_CLIENT_ADDRESS = new AttrDefn<>("$pcoipClientIPAddress",
      new HostTransform(PCOIP_CLIENT_ADDRESS_STORED));

   /**
    * The TCP and UDP ports are separate keys of the shared map, both kept as strings.
    */
   public static final AttrDefn<String> PCOIP_CLIENT_TCP_PORT = new AttrDefn<>("$pcoipClientTCPPort",
      new MapEntryTransform<String>(NAME_VALUE_PAIR, "gw-pcoipClientTCPPort"));

   public static final AttrDefn<String> PCOIP_CLIENT_UDP_PORT = new AttrDefn<>("$pcoipClientUDPPort",
      new MapEntryTransform<String>(NAME_VALUE_PAIR, "gw-pcoipClientUDPPort"));

   /**
    * The raw auxiliary IPv4 entry of the shared map.
    */
   private static final AttrDefn<String> PCOIP_CLIENT_AUX_IPV4_ADDRESS_STORED = new AttrDefn<>("$pcoipClientAuxIPv4AddressStored",
      new MapEntryTransform<String>(NAME_VALUE_PAIR, "gw-pcoipClientAuxIPv4Address"));

   /**
    * This is the only NAME_VALUE_PAIR-derived attribute in the write set. An update goes through
    * HostTransform, then into the "gw-pcoipClientAuxIPv4Address" entry, then into
    * pae-NameValuePair.
    */
   public static final AttrDefn<String> PCOIP_CLIENT_AUX_IPV4_ADDRESS = new AttrDefn<>("auxillaryExternalPcoipIPv4Address",
      new HostTransform(PCOIP_CLIENT_AUX_IPV4_ADDRESS_STORED));

   // BLAST attributes
   public static final AttrDefn<String> APPBLAST_CLIENT_PROTOCOL = new AttrDefn<>("$appblastClientProtocol",
      new MapEntryTransform<String>(NAME_VALUE_PAIR, "gw-appblastClientProtocol"));

   /**
    * The Blast host entries repeat the PCoIP pattern: a private raw entry with a HostTransform
    * view.
    */
   private static final AttrDefn<String> APPBLAST_CLIENT_HOST_STORED = new AttrDefn<>("$appblastClientHostStored",
      new MapEntryTransform<String>(NAME_VALUE_PAIR, "gw-appblastClientHost"));

   public static final AttrDefn<String> APPBLAST_CLIENT_HOST = new AttrDefn<>("$appblastClientHost",
      new HostTransform(APPBLAST_CLIENT_HOST_STORED));

   /**
    * Blast port entry, kept as a string like the other ports.
    */
   public static final AttrDefn<String> APPBLAST_CLIENT_PORT = new AttrDefn<>("$appblastClientPort",
      new MapEntryTransform<String>(NAME_VALUE_PAIR, "gw-appblastClientPort"));


   // LDAP backup attributes
   public static final AttrDefn<String> LDAPBACKUP_FOLDER = new AttrDefn<>("ldapBackupInfo.ldapBackupFolder", "pae-LDAPBUFolder",
      LDAPAttrTransform.STRING, null);
   /**
    * The default is null, unlike the backup time offset below, which defaults to 0.
    */
   public static final AttrDefn<Integer> LDAPBACKUP_MAXNUMBER = new AttrDefn<>("ldapBackupInfo.maxNumber",
      "pae-LDAPBUMaxNumber", LDAPAttrTransform.INT, null);
   public static final AttrDefn<Integer> LDAPBACKUP_TIME_OFFSET = new AttrDefn<>("ldapBackupInfo.timeOffset",
           "pae-LDAPBUTime", LDAPAttrTransform.INT, 0);

   /**
    * Stored unit code. Its default is null, so an absent attribute has no unit.
    */
   public static final AttrDefn<Integer> LDAPBACKUP_STORED_UNITS = new AttrDefn<>("$ldapBackupUnits",
      "pae-LDAPBUUnits", LDAPAttrTransform.INT, null);
   /**
    * Turns the stored unit code into a BackupTimeUnits value using the table filled below.
    */
   private static final MapTransform<BackupTimeUnits, Integer> LDAPBACKUP_UNITS_TRANSFORM =
      new MapTransform<>(LDAPBACKUP_STORED_UNITS);

   static {
      // HOUR 1, DAY 2, WEEK 3. There is no entry for 0, and the stored default is null rather than
      // a code.
      LDAPBACKUP_UNITS_TRANSFORM.add(BackupTimeUnits.HOUR, 1);
      LDAPBACKUP_UNITS_TRANSFORM.add(BackupTimeUnits.DAY, 2);
      LDAPBACKUP_UNITS_TRANSFORM.add(BackupTimeUnits.WEEK, 3);
   }

   /**
    * Enum view of pae-LDAPBUUnits, built on the transform above, so the table must be filled
    * before any conversion runs.
    */
   public static final AttrDefn<BackupTimeUnits> LDAPBACKUP_UNITS = new AttrDefn<>("$ldapBackupUnits",
      LDAPBACKUP_UNITS_TRANSFORM);

   /**
    * The raw frequency integer. It is read and written as a plain number, separately from the
    * units.
    */
   public static final AttrDefn<Integer> LDAPBACKUP_FREQUENCY = new AttrDefn<>("$frequencyTime",
      "pae-LDAPBUFrequency", LDAPAttrTransform.INT, null);

   //Message Security attributes
   private static final AttrDefn<Set<String>> MS_THUMBPRINTS = new AttrDefn<>("$msThumbprints",
      "pae-SwiftmqSSLThumbprints", LDAPAttrTransform.SET, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);

   /**
    * A derived flag over the private read-only thumbprint set. For example, a set holding one
    * thumbprint gives true, and an empty set gives false.
    */
   public static final AttrDefn<Boolean> MS_ENHANCED_SUPPORTED =
      new AttrDefn<>("messageSecurityEnhancedModeSupported", new CollectionIsNotEmptyTransform(MS_THUMBPRINTS));

   /**
    * Marked READONLY, and like SERVER_MESSAGE_SECURITY_LEVEL below, it appears in no write entity.
    */
   public static final AttrDefn<Set<String>> ROUTER_SSL_THUMBPRINTS = new AttrDefn<>("routerSslThumbprints",
      "pae-SwiftmqRouterSslThumbprints", LDAPAttrTransform.SET, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);

   public static final AttrDefn<String> SERVER_MESSAGE_SECURITY_LEVEL = new AttrDefn<>("$serverMessageSecurityLevel",
      "pae-MsgSecLevel", LDAPAttrTransform.STRING, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);

   // Client configuration attributes
   public static final AttrDefn<Map<String, String> > CLIENT_CONFIG = new AttrDefn<>("$clientConfig",
         "pae-ClientConfig", LDAPAttrTransform.MAP, null);

   /**
    * The "smartCardHintPrompt" entry of the pae-ClientConfig map, stored as a string.
    */
   public static final AttrDefn<String> ENABLE_SMART_CARD_HINT_PROMPT_STORED = new AttrDefn<>("$enableSmartCardHint",
         new MapEntryTransform<String>(CLIENT_CONFIG, "smartCardHintPrompt", MapEntryTransform.getMapFactory()));
   /**
    * Converts that string to a Boolean, using false when the entry is missing.
    */
   public static final BooleanToStringTransform ENABLE_SMART_CARD_HINT_PROMPT_TRANSFORM = new BooleanToStringTransform(ENABLE_SMART_CARD_HINT_PROMPT_STORED, false);
   /**
    * The exposed Boolean. Its name differs from the stored entry definition's
    * "$enableSmartCardHint", and it is part of both the read and write sets.
    */
   public static final AttrDefn<Boolean> ENABLE_SMART_CARD_HINT_PROMPT = new AttrDefn<>("$enableSmartCardUserNameHint",
         ENABLE_SMART_CARD_HINT_PROMPT_TRANSFORM);

   /**
    * This field and BROKER_PUBLIC_KEY come from the common configuration store, through
    * COMMON_CONFIG_ENTITY, not from the per-server properties.
    */
   public static final AttrDefn<String> CLUSTER_NAME = new AttrDefn<>("clusterName",
      "pae-ClusterName", LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> BROKER_PUBLIC_KEY = new AttrDefn<>("msgSecurityPublicKey",
      "pae-MsgSecPublicKey", LDAPAttrTransform.STRING, null);

   //JWT attributes
   private static final AttrDefn<Integer> JWT_STORED_STATE = new AttrDefn<>("$jwtStoredState", "pae-JWTAuthEnabled",
      LDAPAttrTransform.INT, 0);

   /**
    * JWT code table, built like the SAML table and relying on the same textual order.
    */
   private static final MapTransform<JWTSupport, Integer> JWT_STATE_TRANSFORM =
      new MapTransform<>(ConnectionServerEntityDefinition.JWT_STORED_STATE);

   static {
      // DISABLED 0, MULTI_ENABLED 1, MULTI_REQUIRED 2. The stored default of 0 in JWT_STORED_STATE
      // matches DISABLED.
      JWT_STATE_TRANSFORM.add(JWTSupport.DISABLED, 0);
      JWT_STATE_TRANSFORM.add(JWTSupport.MULTI_ENABLED, 1);
      JWT_STATE_TRANSFORM.add(JWTSupport.MULTI_REQUIRED, 2);
   }

   public static final AttrDefn<JWTSupport> JWT_STATE =
      new AttrDefn<>("jwtInfo.jwtSupport", JWT_STATE_TRANSFORM);

   /**
    * A set of JWT configuration DNs, exposed only through JWT_AUTHENTICATOR_IDS.
    */
   public static final AttrDefn<Set<String>> JWT_CONFIG_DNS = new AttrDefn<>(
      "$jwtConfigDN", "pae-JWTConfigDN", LDAPAttrTransform.DN_SET, null);

   /**
    * Links the DN set to the JWT authenticator store, in the same way as the SAML ids.
    */
   public static final AttrDefn<Set<String>> JWT_AUTHENTICATOR_IDS =
      new AttrDefn<>("jwtInfo.jwtAuthenticatorIds",
         new ObjectGuidSetTransform(JWT_CONFIG_DNS, LocalLDAPObjectStoreFactories.JWT_AUTHENTICATOR));

   // Security gateway health attributes
   public static final AttrDefn<List<String>> THUMBPRINT_ALGORITHMS = MonitorUtil.createHealthAttrDefn(
      "thumbprintAlgorithms", SGMonitor.TrackerAttributes.ATTR_THUMBPRINT_ALGORITHMS,
      TrackerAttrTransform.STRING_LIST);
   /**
    * The health attributes are built by MonitorUtil from tracker attribute keys with STRING_LIST
    * transforms. Server and client lists reuse the external names "cipherSuites" and
    * "signatureAlgorithms" but read different tracker keys.
    */
   public static final AttrDefn<List<String>> NAMED_GROUPS = MonitorUtil.createHealthAttrDefn(
      "namedGroups", SGMonitor.TrackerAttributes.ATTR_NAMED_GROUPS,
      TrackerAttrTransform.STRING_LIST);
   public static final AttrDefn<List<String>> SERVER_CIPHER_SUITES = MonitorUtil.createHealthAttrDefn(
      "cipherSuites", SGMonitor.TrackerAttributes.ATTR_SERVER_CIPHER_SUITES,
      TrackerAttrTransform.STRING_LIST);
   public static final AttrDefn<List<String>> SERVER_SIGNATURE_ALGORITHMS = MonitorUtil.createHealthAttrDefn(
      "signatureAlgorithms", SGMonitor.TrackerAttributes.ATTR_SERVER_SIGNATURE_ALGORITHMS,
      TrackerAttrTransform.STRING_LIST);
   public static final AttrDefn<List<String>> CLIENT_CIPHER_SUITES = MonitorUtil.createHealthAttrDefn(
      "cipherSuites", SGMonitor.TrackerAttributes.ATTR_CLIENT_CIPHER_SUITES,
      TrackerAttrTransform.STRING_LIST);
   public static final AttrDefn<List<String>> CLIENT_SIGNATURE_ALGORITHMS = MonitorUtil.createHealthAttrDefn(
      "signatureAlgorithms", SGMonitor.TrackerAttributes.ATTR_CLIENT_SIGNATURE_ALGORITHMS,
      TrackerAttrTransform.STRING_LIST);

   //Certificate Properties Attributes
   public static final AttrDefn<Map<String, String> > CERT_GENERATION_DEFAULTS = new AttrDefn<>("$certGenerationDefaults",
         "pae-CertGenerationDefaults", LDAPAttrTransform.MAP, null);

   /**
    * The key-length entry of the pae-CertGenerationDefaults map, stored as a string.
    */
   public static final AttrDefn<String> KEY_LENGTH_STORED = new AttrDefn<>("$keyLengthStored",
      new MapEntryTransform<String>(CERT_GENERATION_DEFAULTS, "CertGeneration-sso-key-length", MapEntryTransform.getMapFactory()));

   /**
    * Integer view with a default of 2048. For example, the entry "4096" gives 4096, and a missing
    * entry gives 2048.
    */
   public static final AttrDefn<Integer> KEY_LENGTH = new AttrDefn<>("$keyLength",
         new IntegerToStringTransform(KEY_LENGTH_STORED, 2048));

   /**
    * The validity-days entry of the same certificate defaults map.
    */
   public static final AttrDefn<String> VALIDITY_STORED = new AttrDefn<>("$validityStored",
         new MapEntryTransform<String>(CERT_GENERATION_DEFAULTS, "CertGeneration-sso-key-validity-days", MapEntryTransform.getMapFactory()));

   /**
    * Integer view with a default of 365 when the entry is absent.
    */
   public static final AttrDefn<Integer> VALIDITY = new AttrDefn<>("$validity",
         new IntegerToStringTransform(VALIDITY_STORED, 365));

   public static final AttrDefn<Map<String, String> > CLUSTER_CRED_PARAMS = new AttrDefn<>("$clusterCredParams",
         "pae-ClusterCredParams", LDAPAttrTransform.MAP, null);
   /**
    * The issuer and id are entries of the pae-ClusterCredParams map. The encryption pair below
    * uses the same key names in a different map.
    */
   public static final AttrDefn<String> CLUSTER_CERT_ISSUER_DN = new AttrDefn<>("certIssuer",
         new MapEntryTransform<String>(CLUSTER_CRED_PARAMS, "certIssuer", MapEntryTransform.getMapFactory()));
   public static final AttrDefn<String> CLUSTER_CERT_SERIAL_NUMBER = new AttrDefn<>("certId",
         new MapEntryTransform<String>(CLUSTER_CRED_PARAMS, "certId", MapEntryTransform.getMapFactory()));

   public static final AttrDefn<Map<String, String> > CLUSTER_ENCRYPTION_PARAMS = new AttrDefn<>("$clusterEncryptionParams",
         "pae-ClusterEncryptionParams", LDAPAttrTransform.MAP, null);
   /**
    * Reads "certId" and "certIssuer" from pae-ClusterEncryptionParams, independent of the cluster
    * credential map.
    */
   public static final AttrDefn<String> CLUSTER_ENCRYPTION_CERT_SERIAL_NUMBER = new AttrDefn<>("certId",
         new MapEntryTransform<String>(CLUSTER_ENCRYPTION_PARAMS, "certId", MapEntryTransform.getMapFactory()));
   public static final AttrDefn<String> CLUSTER_ENCRYPTION_CERT_ISSUER_DN = new AttrDefn<>("certIssuer",
         new MapEntryTransform<String>(CLUSTER_ENCRYPTION_PARAMS, "certIssuer", MapEntryTransform.getMapFactory()));

   /**
    * Listed only in the read entity.
    */
   public static final AttrDefn<String> DIGEST = new AttrDefn<>("$digest",
      "pae-Digest", LDAPAttrTransform.STRING, null);

   // Entity definitions
   public static final DALEntityDefinition COMMON_CONFIG_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.COMMON_CONFIG,
      CLUSTER_NAME, BROKER_PUBLIC_KEY);
   /**
    * Version-one read set: the id plus the JWT state and authenticators. It is nested into V2 by
    * the static block below.
    */
   public static final DALEntityDefinition CONNECTION_SERVER_READ_ENTITY_V1 = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
      OBJECT_GUID, JWT_STATE, JWT_AUTHENTICATOR_IDS);
   /**
    * Main read set from the per-server properties store. It includes values that no write entity
    * lists, such as NAME, SERVER_URL, CS_TYPE, the version string, the thumbprint-derived flags,
    * DIGEST and the load balancer hosts.
    */
   public static final DALEntityDefinition CONNECTION_SERVER_READ_ENTITY_V2 = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
      CS_TYPE, SECUR_ID_ENABLED, SECUR_ID_NAME_MAPPING,
      SEND_BROKER_SERVICE_PRINCIPAL_NAME, SECURE_ID_CLEAR_NODE_SECRET,
      RADIUS_NAME_MAPPING, RADIUS_WINDOWS_SSO,
      RADIUS_ENABLED, RADIUS_AUTHENTICATOR_ID,
      SMART_CARD_SUPPORT, SMART_CARD_LOGOFF, SAML_STATE,
      NAME, SERVER_URL, ENABLED, TAGS, BYPASS_TUNNEL,
      BYPASS_PCOIP_GATEWAY, BYPASS_APPBLAST_GATEWAY, VIEW_VERSION_NUMBER, NAME_VALUE_PAIR,
      CLIENT_HOST, CLIENT_PORT, CLIENT_PROTOCOL,
      PCOIP_CLIENT_ADDRESS,
      PCOIP_CLIENT_TCP_PORT, PCOIP_CLIENT_UDP_PORT, PCOIP_CLIENT_AUX_IPV4_ADDRESS,
      APPBLAST_CLIENT_HOST, APPBLAST_CLIENT_PORT, APPBLAST_CLIENT_PROTOCOL,
      LDAPBACKUP_FOLDER, LDAPBACKUP_MAXNUMBER, LDAPBACKUP_UNITS, LDAPBACKUP_FREQUENCY, MS_ENHANCED_SUPPORTED,
      SAML_AUTHENTICATOR_IDS,
      UA_ENABLED, UA_DEFAULT_USER_SID, UA_USER_TIMEOUT, UA_CLIENT_PUZZLE_DIFFICULTY, UA_CLIENTPUZZLE_BLOCK_CLIENTS,
      WORKSPACE_ONE_MODE_ENABLED, WORKSPACE_ONE_HOSTNAME, WORKSPACE_ONE_BLOCK_CLIENTS, FQHN,
      DIRECT_HTML_ABSG, HOST_REDIRECT, ROUTER_SSL_THUMBPRINTS, SMART_CARD_SUPPORT_ADMIN, LDAPBACKUP_TIME_OFFSET,
      ENABLE_SMART_CARD_HINT_PROMPT, GSSAPI_AUTHENTICATOR_ID, SERVER_MESSAGE_SECURITY_LEVEL, SECURE_ID_CONF,
      LOAD_BALANCER_HOSTS, DIGEST);
   /**
    * Declared with only the store factory; its attributes come entirely from the nesting done in
    * the next static block.
    */
   public static final DALEntityDefinition CONNECTION_SERVER_INFO_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.SERVER_PROPERTIES);

   static {
      // The order matters: V1 goes into V2 first, then V2 into INFO, and this block must follow
      // all three declarations. After it runs, INFO holds no attributes of its own; it holds only
      // the nested chain.
      CONNECTION_SERVER_READ_ENTITY_V2.addEntityDefinition(CONNECTION_SERVER_READ_ENTITY_V1);
      CONNECTION_SERVER_INFO_ENTITY.addEntityDefinition(CONNECTION_SERVER_READ_ENTITY_V2);
   }

   /**
    * Private JWT write set, reachable only through the nesting into UPDATE below. Unlike the V1
    * read set, it omits OBJECT_GUID.
    */
   private static final DALEntityDefinition CONNECTION_SERVER_WRITE_ENTITY =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
                              JWT_STATE, JWT_AUTHENTICATOR_IDS);
   /**
    * Writable per-server attributes, a subset of the V2 read set. Read-only and derived-only
    * values are left out.
    */
   private static final DALEntityDefinition CONNECTION_SERVER_WRITE_ENTITY_V2 =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
                              ENABLED, TAGS, PCOIP_CLIENT_AUX_IPV4_ADDRESS, BYPASS_TUNNEL,
                              BYPASS_PCOIP_GATEWAY, BYPASS_APPBLAST_GATEWAY, DIRECT_HTML_ABSG, HOST_REDIRECT,
                              SMART_CARD_SUPPORT, ENABLE_SMART_CARD_HINT_PROMPT, SMART_CARD_LOGOFF, SMART_CARD_SUPPORT_ADMIN,
                              SECUR_ID_ENABLED, SECUR_ID_NAME_MAPPING, SECURE_ID_CLEAR_NODE_SECRET, SECURE_ID_CONF,
                              RADIUS_ENABLED, RADIUS_AUTHENTICATOR_ID, RADIUS_NAME_MAPPING, RADIUS_WINDOWS_SSO,
                              SAML_STATE, SAML_AUTHENTICATOR_IDS,
                              WORKSPACE_ONE_MODE_ENABLED, WORKSPACE_ONE_HOSTNAME, WORKSPACE_ONE_BLOCK_CLIENTS,
                              UA_ENABLED, UA_DEFAULT_USER_SID, UA_USER_TIMEOUT, UA_CLIENT_PUZZLE_DIFFICULTY, UA_CLIENTPUZZLE_BLOCK_CLIENTS,
                              SEND_BROKER_SERVICE_PRINCIPAL_NAME, GSSAPI_AUTHENTICATOR_ID,
                              LDAPBACKUP_FREQUENCY, LDAPBACKUP_MAXNUMBER,
                              LDAPBACKUP_FOLDER, LDAPBACKUP_TIME_OFFSET);
   /**
    * Public update entity, declared empty and filled by nesting in the static block below.
    */
   public static final DALEntityDefinition CONNECTION_SERVER_UPDATE_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.SERVER_PROPERTIES);

   static {
      // Nests WRITE into WRITE_V2, then WRITE_V2 into UPDATE. The block must come after all three
      // declarations, or it would see null fields.
      CONNECTION_SERVER_WRITE_ENTITY_V2.addEntityDefinition(CONNECTION_SERVER_WRITE_ENTITY);
      CONNECTION_SERVER_UPDATE_ENTITY.addEntityDefinition(CONNECTION_SERVER_WRITE_ENTITY_V2);
   }

   /**
    * A tracker-backed store named "SGHealth", used instead of LDAP for the gateway health lists.
    */
   private static final DALObjectStoreFactory SG_HEALTH_FACTORY = new TrackerObjectStoreFactory("SGHealth");

   /**
    * Groups the six health lists. None of them is stored in LDAP, so they appear in no read or
    * write entity above.
    */
   public static final DALEntityDefinition SG_HEALTH_DEFN = new DALEntityDefinition(SG_HEALTH_FACTORY,
                                                                                      SERVER_CIPHER_SUITES,
                                                                                      SERVER_SIGNATURE_ALGORITHMS,
                                                                                      THUMBPRINT_ALGORITHMS,
                                                                                      NAMED_GROUPS,
                                                                                      CLIENT_CIPHER_SUITES,
                                                                                      CLIENT_SIGNATURE_ALGORITHMS);


   /**
    * Certificate defaults and cluster certificate identifiers, read from the common configuration
    * store.
    */
   public static final DALEntityDefinition CERTIFICATE_PROPERTIES_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.COMMON_CONFIG,
         KEY_LENGTH, VALIDITY, CLUSTER_CERT_ISSUER_DN, CLUSTER_CERT_SERIAL_NUMBER,
         CLUSTER_ENCRYPTION_CERT_ISSUER_DN, CLUSTER_ENCRYPTION_CERT_SERIAL_NUMBER);

   //OnRamp attributes
   public static final AttrDefn<Boolean> ON_RAMP_ENABLED = new AttrDefn<>("$onRampEnabled",
         "pae-onRampEnabled", LDAPAttrTransform.BOOLEAN, false);

   /**
    * The OnRamp properties and URL are plain strings with null defaults.
    */
   public static final AttrDefn<String> ON_RAMP_CONFIG = new AttrDefn<>("$onRampProperties",
         "pae-OnRampProperties", LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> ON_RAMP_URL = new AttrDefn<>("$onRampURL",
         "pae-OnRampUrl", LDAPAttrTransform.STRING, null);

   /**
    * Declared after the other entities, and it uses only the three OnRamp fields above it, so its
    * place at the end satisfies the declaration-order rule.
    */
   public static final DALEntityDefinition ON_RAMP_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.COMMON_CONFIG,
         ON_RAMP_ENABLED, ON_RAMP_CONFIG, ON_RAMP_URL);
}
