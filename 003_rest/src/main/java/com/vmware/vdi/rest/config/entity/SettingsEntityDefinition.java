/*
 * Declares the DAL attribute definitions for the common configuration LDAP entry and groups them
 * into entity definitions for general, feature, security, agent restriction and client desired
 * configuration settings. Plain attributes pair an LDAP attribute with a transform and a default.
 * Derived attributes stack transforms over other AttrDefns, such as a map entry read as a string,
 * then as a boolean, then negated, so one exposed value can come from a single key inside a stored
 * name-value map. Nested transform classes convert structured lists to and from flat string maps,
 * and one transform exposes backup protection data in one direction only. Static initializer
 * blocks fill the message security lookup tables and attach gateway-config child entities, and
 * they depend on Java running static members in source order.
 */
package com.vmware.vdi.rest.config.entity;

import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.objects.BackupProtectionInfo;
import com.vmware.vdi.commonutils.Base64;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.ldap.LDAPAttrDefn;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.transform.AbstractSingleAttrTransform;
import com.vmware.vdi.dal.transform.AbstractTransform;
import com.vmware.vdi.dal.transform.BooleanToIntegerTransform;
import com.vmware.vdi.dal.transform.BooleanToStringTransform;
import com.vmware.vdi.dal.transform.IntegerToStringTransform;
import com.vmware.vdi.dal.transform.MapEntryTransform;
import com.vmware.vdi.dal.transform.MapReadOnlyTransform;
import com.vmware.vdi.dal.transform.MapTransform;
import com.vmware.vdi.dal.transform.NegateBooleanTransform;
import com.vmware.vdi.dal.transform.StringIsEmptyTransform;
import com.vmware.vdi.dal.util.ChangeTrackingMap;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.model.DataRecoveryPasswordData;
import com.vmware.vdi.rest.config.model.SettingsEnums.CertAuthMappingControlEnum;
import com.vmware.vdi.rest.config.model.SettingsEnums.ClientType;
import com.vmware.vdi.rest.config.model.SettingsEnums.MessageSecurityMode;
import com.vmware.vdi.rest.config.model.SettingsEnums.MessageSecurityStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Defines the entity for the cn=Common Config LDAP entry
 */
public class SettingsEntityDefinition {

   /**
    * Evaluates to 36000 seconds and is handed to CLIENT_SESSION_TIMEOUT_SECONDS as its default;
    * DEFAULT_CLIENT_MAX_SESSION_TIME below has the same value.
    */
   private static final int DEFAULT_CLIENT_SESSION_TIMEOUT = 10 * 60 * 60; // 10 h

   private static final int DEFAULT_CLIENT_MAX_SESSION_TIME = 10 * 60 * 60; // 10 h

   /**
    * 15 * 60 = 900 seconds, in the same seconds unit as the two session limits above, unlike the
    * minute-based console and forced logoff values below.
    */
   private static final int DEFAULT_CLIENT_IDLE_SESSION_TIMEOUT = 15 * 60; // 15 min

   /**
    * Shared by both the desktop and the application SSO timeout attributes, so both start from -1.
    */
   private static final int DEFAULT_DESKTOP_SSO_TIMEOUT = -1; // not set

   private static final int DEFAULT_CONSOLE_SESSION_TIMEOUT = 30; // 30 min

   private static final int DEFAULT_FORCED_LOGOFF_TIMEOUT = 5; // 5 min

   private static final String DEFAULT_FORCED_LOGOFF_MESSAGE = "Your desktop is scheduled for an important update and will shut down in 5 minutes. Please save any unsaved work now";

   private static final String DEFAULT_DISCONNECT_WARNING_MESSAGE = "Your virtual session is going to be logged off. Please save your work.";

   private static final String DEFAULT_DISCONNECT_MESSAGE = "Your session has expired. Please re-connect to the portal and restart the session.";

   /**
    * These five level strings are the values of pae-MsgSecLevel; each is paired with a
    * MessageSecurityStatus constant in the static block after MESSAGE_SECURITY_STATUS_TRANSFORM.
    */
   private static final String MSSEC_LEVEL_NOTSET = "NOTSET";

   private static final String MSSEC_LEVEL_WAITING_FOR_BUS_RESTARTS = "WAITING_FOR_BUS_RESTARTS";

   private static final String MSSEC_LEVEL_PENDING_ENHANCED = "PENDING_ENHANCED";

   private static final String MSSEC_LEVEL_ENHANCED = "ENHANCED";

   private static final String MSSEC_LEVEL_LEAVING_ENHANCED = "LEAVING_ENHANCED";

   /**
    * The four mode strings are the values of pae-MsgSecMode and are paired with
    * MessageSecurityMode constants; MSSEC_MODE_ENHANCED has the same text as MSSEC_LEVEL_ENHANCED,
    * but the two belong to different attributes and different tables.
    */
   private static final String MSSEC_MODE_ON = "ON";

   private static final String MSSEC_MODE_OFF = "OFF";

   private static final String MSSEC_MODE_MIXED = "MIXED";

   private static final String MSSEC_MODE_ENHANCED = "ENHANCED";

   /**
    * BackupProtectionTransform.get puts the bytes of this constant in every
    * DataRecoveryPasswordData it builds, so a read never carries the stored hash.
    */
   private static final String RECOVERY_PASSWORD_HASH = "********";

   public static final String DEFAULT_PRE_LOGIN_ADMIN_WARNING_HEADER = "Attention";

   public static final String DEFAULT_PRE_LOGIN_ADMIN_WARNING_MESSAGE = "On proceeding, you agree that you fully comply with the laws of this organisation.";

   public static final String DEFAULT_PASSWORD_POLICY_ERROR_MESSAGE = "The new password does not meet the password policy requirements. Check the minimum password length, password complexity and password history requirements.";

   /**
    * The class holds only static definitions and cannot be instantiated.
    */
   private SettingsEntityDefinition() {}

   /**
    * Seconds after which forcibly disconnect clients. (pae-SessionTimeout)
    */
   public static final AttrDefn<Integer> CLIENT_SESSION_TIMEOUT_SECONDS = new AttrDefn<Integer>(
         "$clientSessionTimeoutSeconds",
         "pae-SessionTimeout", LDAPAttrTransform.INT, DEFAULT_CLIENT_SESSION_TIMEOUT);

   /**
    * Maximum Desktop Session Time (pae-MaxSessionTime)
    */
   public static final AttrDefn<Integer> CLIENT_MAX_SESSION_TIMEOUT_SECONDS = new AttrDefn<Integer>(
         "$clientMaxSessionTimeSeconds",
         "pae-MaxSessionTime", LDAPAttrTransform.INT, DEFAULT_CLIENT_MAX_SESSION_TIME);

   /**
    * Seconds after which an idle client session is timed out (pae-UserIdleTimeout)
    */
   public static final AttrDefn<Integer> CLIENT_IDLE_SESSION_TIMEOUT_SECONDS = new AttrDefn<Integer>(
         "$clientIdleSessionTimeoutSeconds",
         "pae-UserIdleTimeout", LDAPAttrTransform.INT, DEFAULT_CLIENT_IDLE_SESSION_TIMEOUT);

   /**
    * Minutes after which desktop SSO cache is disabled (pae-SSOCredentialDiscardTimeout)
    */
   public static final AttrDefn<Integer> DESKTOP_SSO_DISABLE_AFTER_MINUTES = new AttrDefn<Integer>(
         "$desktopSSODisabledAfterMinutes",
         "pae-SSOCredentialDiscardTimeout", LDAPAttrTransform.INT,
               DEFAULT_DESKTOP_SSO_TIMEOUT);

   /**
    * Integer value of type of connection to clear SSO credentials
    */
   public static final AttrDefn<Integer> SSO_DISCARD_CONNECTION_TYPE = new AttrDefn<Integer>(
         "$ssoDiscardConnectionType",
         "pae-SSOCredentialDiscardConnectionType",
                 LDAPAttrTransform.INT, 3);

   /**
    * Minutes after which application SSO cache is disabled (pae-ApplicationSSOCredentialCacheTimeout)
    */
   public static final AttrDefn<Integer> APPLICATION_SSO_DISABLE_AFTER_MINUTES = new AttrDefn<Integer>(
         "$applicationSSODisabledAfterMinutes",
         "pae-ApplicationSSOCredentialCacheTimeout", LDAPAttrTransform.INT,
               DEFAULT_DESKTOP_SSO_TIMEOUT);

   /**
    * Used to disable VA log collection
    */
   public static final AttrDefn<Boolean> DISABLE_AGENT_LOG_COLLECTION = new AttrDefn<>(
          "$agentLogCollectionDisabled",
          "pae-AgentLogCollectionDisabled", LDAPAttrTransform.BOOLEAN, false);

   /**
    * true if pre login message should be shown (pae-ShowPreLoginMessage)
    */
   public static final AttrDefn<Boolean> DISPLAY_PRE_LOGIN_MESSAGE = new AttrDefn<Boolean>("displayPreLoginMessage",
         "pae-ShowPreLoginMessage", LDAPAttrTransform.BOOLEAN, false);

   /**
    * Content of the pre-login message
    */
   public static final AttrDefn<String> PRE_LOGIN_MESSAGE = new AttrDefn<String>("preLoginMessage",
         "pae-PreLoginMessage", LDAPAttrTransform.STRING, null);

   /**
    * Enable server in single user mode (pae-EnableServerInDesktopMode)
    */
   public static final AttrDefn<Boolean> ENABLE_SERVER_IN_SINGLE_USER_MODE = new AttrDefn<>(
         "enableServerInSingleUserMode", "pae-EnableServerInDesktopMode",
          LDAPAttrTransform.BOOLEAN, false);

   /**
    * NameValuePair map used for access to set settings in a map without having to handle json conversion
    * myself
    */
   private static final AttrDefn<ChangeTrackingMap<String, String>> NAME_VALUE_PAIR = new AttrDefn<>(
         "$nameValuePair",
         "pae-NameValuePair", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);

   /**
    * A single factory shared by the MapEntryTransform instances below;
    * MAX_BROKER_SESSION_LIFETIME_STORED is the one map entry built without it.
    */
   private static final MapEntryTransform.Factory<ChangeTrackingMap<String, String>> emptyMapFactory =
      MapEntryTransform.getChangeTrackingMapFactory();

   /**
    * Used for access to RDS license storage to view settings
    */
   private static final AttrDefn<String> RDSH_LICENSE_STORAGE_BROKER_STORED = new AttrDefn<String>(
         "$storeCALOnBrokerMap",
         new MapEntryTransform(NAME_VALUE_PAIR, "cs-enablerdslicensing", emptyMapFactory));

   /**
    * True if licenses stored on broker, false if not (cs-enablerdslicensing)
    */
   public static final AttrDefn<Boolean> RDSH_LICENSE_STORAGE_BROKER = new AttrDefn<Boolean>(
         "storeCALOnConnectionServer",
         new BooleanToStringTransform(RDSH_LICENSE_STORAGE_BROKER_STORED, true));

   /**
    * ClientConfig map used for access to RDS license storage to view settings. Since JSON stored as string.
    */
   private static final AttrDefn<ChangeTrackingMap<String, String>> CLIENT_CONFIG_NAME_VALUE_PAIR = new AttrDefn<>(
         "$clientConfigNameValuePair",
         "pae-ClientConfig", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);

   /**
    * Reads the sendRdsLicense key from the pae-ClientConfig map as a raw string.
    * RDSH_LICENSE_STORAGE_CLIENT turns it into a Boolean, so this flag lives in a different LDAP
    * attribute from the broker-side cs-enablerdslicensing flag.
    */
   private static final AttrDefn<String> RDSH_LICENSE_STORAGE_CLIENT_STORED = new AttrDefn<String>(
         "$storeCALOnClientMap",
         new MapEntryTransform(CLIENT_CONFIG_NAME_VALUE_PAIR, "sendRdsLicense", emptyMapFactory));

   /**
    * True if licenses stored on client, false if not (sendRdsLicense)
    */
   public static final AttrDefn<Boolean> RDSH_LICENSE_STORAGE_CLIENT = new AttrDefn<Boolean>(
         "storeCALOnClient",
         new BooleanToStringTransform(RDSH_LICENSE_STORAGE_CLIENT_STORED, true));

   /**
    * Minutes after which a console session times out (pae-ConsoleSessionTimeout)
    */
   public static final AttrDefn<Integer> CONSOLE_SESSION_TIMEOUT_MINUTES = new AttrDefn<Integer>(
         "consoleSessionTimeoutMinutes",
         "pae-ConsoleSessionTimeout", LDAPAttrTransform.INT,
               DEFAULT_CONSOLE_SESSION_TIMEOUT);

   /**
    * True to auto refresh dashboard widgets, false otherwise
    */
   public static final AttrDefn<Boolean> ENABLE_AUTOMATIC_STATUS_UPDATES = new AttrDefn<Boolean>(
         "enableAutomaticStatusUpdates",
         "pae-widgetPolling", LDAPAttrTransform.BOOLEAN, false);

   /**
    * True to send available view domain list from client to Horizon, false otherwise
    */
   public static final AttrDefn<Boolean> SEND_DOMAIN_LIST = new AttrDefn<Boolean>("enableSendingDomainList",
         "pae-SendDomainList", LDAPAttrTransform.BOOLEAN, false);

   /**
    * Enable removal of credential cache when HTML access session ends (enableCredentialCleanupForHTMLAccess)
    */
   private static final AttrDefn<String> CREDENTIAL_CLEANUP_FOR_HTML_ACCESS_STORED = new AttrDefn<String>(
         "$enableCredentialCleanupForHTMLAccessStored",
         new MapEntryTransform(CLIENT_CONFIG_NAME_VALUE_PAIR, "enableCredentialCleanupForHTMLAccess", emptyMapFactory));

   /**
    * Enable removal of credential cache when HTML access session ends (enableCredentialCleanupForHTMLAccess)
    */
   public static final AttrDefn<Boolean> CREDENTIAL_CLEANUP_FOR_HTML_ACCESS = new AttrDefn<Boolean>(
          "enableCredentialCleanupForHTMLAccess",
          new BooleanToStringTransform(CREDENTIAL_CLEANUP_FOR_HTML_ACCESS_STORED, false));

   /**
    * Enable hiding of server host name in client application (clientHideServerInformation)
    */
   private static final AttrDefn<String> HIDE_SERVER_INFO_CLIENT_STORED = new AttrDefn<String>(
         "$hideServerInformationInClientStored",
         new MapEntryTransform(CLIENT_CONFIG_NAME_VALUE_PAIR, "clientHideServerInformation", emptyMapFactory));

   /**
    * Enable hiding of server host name in client application (clientHideServerInformation)
    */
   public static final AttrDefn<Boolean> HIDE_SERVER_INFO_CLIENT = new AttrDefn<Boolean>(
          "hideServerInformationInClient",
          new BooleanToStringTransform(HIDE_SERVER_INFO_CLIENT_STORED, false));

   /**
    * Enable hiding of domain list shown in client. (clientHideDomainList).
    */
   private static final AttrDefn<String> HIDE_DOMAIN_LIST_CLIENT_STORED = new AttrDefn<String>(
         "$hideDomainListInClientStored",
         new MapEntryTransform(CLIENT_CONFIG_NAME_VALUE_PAIR, "clientHideDomainList", emptyMapFactory));

   /**
    * Enable hiding of domain list shown in client. (clientHideDomainList)
    */
   public static final AttrDefn<Boolean> HIDE_DOMAIN_LIST_CLIENT = new AttrDefn<Boolean>(
          "hideDomainListInClient",
          new BooleanToStringTransform(HIDE_DOMAIN_LIST_CLIENT_STORED, false));

   /**
    * Display message to user before forced logoff (pae-ShowForcedLogoffMessage)
    */
   public static final AttrDefn<Boolean> DISPLAY_WARNING_BEFORE_FORCED_LOGOFF = new AttrDefn<Boolean>(
         "displayWarningBeforeForcedLogoff",
         "pae-ShowForcedLogoffMessage", LDAPAttrTransform.BOOLEAN, true);

   /**
    * Time out for forced logoff message (pae-ForcedLogoffTimeout)
    */
   public static final AttrDefn<Integer> FORCED_LOGOFF_TIMEOUT_MINUTES = new AttrDefn<Integer>(
         "forcedLogoffTimeoutMinutes",
         "pae-ForcedLogoffTimeout", LDAPAttrTransform.INT, DEFAULT_FORCED_LOGOFF_TIMEOUT);

   /**
    * Forced logoff message (pae-PreForcedLogoffMessage)
    */
   public static final AttrDefn<String> FORCED_LOGOFF_MESSAGE = new AttrDefn<String>(
         "forcedLogoffMessage",
         "pae-PreForcedLogoffMessage",
               LDAPAttrTransform.STRING, DEFAULT_FORCED_LOGOFF_MESSAGE);

   /**
    * true if pre login admin banner should be shown (pae-DisplayPreLoginAdminBanner)
    */
   public static final AttrDefn<Boolean> DISPLAY_PRE_LOGIN_ADMIN_BANNER = new AttrDefn<Boolean>(
         "$displayPreLoginAdminBanner",
         "pae-DisplayPreLoginAdminBanner", LDAPAttrTransform.BOOLEAN, false);

   /**
    * Content of the pre login admin banner header (pae-PreLoginAdminBannerHeader)
    */
   public static final AttrDefn<String> PRE_LOGIN_ADMIN_BANNER_HEADER = new AttrDefn<String>(
         "$preLoginAdminBannerHeader",
         "pae-PreLoginAdminBannerHeader",
               LDAPAttrTransform.STRING, DEFAULT_PRE_LOGIN_ADMIN_WARNING_HEADER);

   /**
    * Content of the pre login admin banner message  (pae-PreLoginAdminBannerMessage)
    */
   public static final AttrDefn<String> PRE_LOGIN_ADMIN_BANNER_MESSAGE = new AttrDefn<String>(
         "$preLoginAdminBannerMessage",
         "pae-PreLoginAdminBannerMessage",
               LDAPAttrTransform.STRING, DEFAULT_PRE_LOGIN_ADMIN_WARNING_MESSAGE);

   /**
    * Content of the password policy error message  (pae-ResetPasswordPolicyErrorMessage)
    */
   public static final AttrDefn<String> PASSWORD_POLICY_ERROR_MESSAGE = new AttrDefn<String>(
           "$passwordPolicyErrorMessage",
           "pae-ResetPasswordPolicyErrorMessage",
                   LDAPAttrTransform.STRING, DEFAULT_PASSWORD_POLICY_ERROR_MESSAGE);

   /**
    * True if help desk is enabled (pae-EnableHelpdesk)
    */
   public static final AttrDefn<Boolean> ENABLE_HELPDESK = new AttrDefn<Boolean>(
         "$enableHelpdesk",
         "pae-EnableHelpdesk", LDAPAttrTransform.BOOLEAN, true);

   /**
    * Whether this pod is a cloud managed pod or not
    */
   public static final AttrDefn<Boolean> CLOUD_MANAGED = new AttrDefn<Boolean>(
         "$cloudManaged",
         "pae-CloudManaged", LDAPAttrTransform.BOOLEAN, false);

   /**
    * enable SAML key sharing (pae-SAMLKeySharingEnabled)
    */
   public static final AttrDefn<Boolean> SAML_KEY_SHARING_ENABLED = new AttrDefn<Boolean>(
         "$SAMLKeySharingEnabled",
         "pae-SAMLKeySharingEnabled", LDAPAttrTransform.BOOLEAN, false);


   /**
    * Enables sysprep domain join support in ICs
    */
   public static final AttrDefn<Boolean> ENABLE_SYSPREP_DOMAIN_JOIN = new AttrDefn<Boolean>(
           "$enableSysprepDomainJoin",
           "pae-icSysprepDomainJoinEnabled",
                   LDAPAttrTransform.BOOLEAN, false);

   /**
    * Whether hybrid resource entitlements are enabled (pae-OnRampEnabled)
    */
   public static final AttrDefn<Boolean> HYBRID_RESOURCE_ENTITLEMENTS_STATUS = new AttrDefn<Boolean>(
         "$hybridResourceEntitlementsEnabled",
         "pae-OnRampEnabled", LDAPAttrTransform.BOOLEAN, false);

   /*
    * Gateway config map entry
    */
   private static final AttrDefn<ChangeTrackingMap<String,String>> GATEWAY_CONFIG_NAME_VALUE_PAIR = new AttrDefn<>(
          "$gatewayConfigNameValuePair",
          "pae-NameValuePair", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);

   /**
    * Used to access secure tunnel after interruption setting
    */
   private static final AttrDefn<String> REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION_STORED = new AttrDefn<String>(
         "reauthSecureTunnelAfterInterruptionStored", new MapEntryTransform(GATEWAY_CONFIG_NAME_VALUE_PAIR, "gw-allowAutoReconnection", emptyMapFactory));


   /**
    * Used to access secure tunnel after interruption setting
    */
   private static final AttrDefn<Boolean> REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION_BOOL = new AttrDefn<Boolean>(
         "reauthSecureTunnelAfterInterruptionBool", new BooleanToStringTransform(REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION_STORED, true));


   /**
    * Whether the secure tunnel is re-authenticated after an interruption. reAuthSecureTunnelAfterInterruption is the opposite of gw-allowAutoReconnection.
    */
   public static final AttrDefn<Boolean> REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION = new AttrDefn<Boolean>(
        "reAuthSecureTunnelAfterInterruption", new NegateBooleanTransform(REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION_BOOL));

   /*
    * Holds the stored mode
    */
   private static final AttrDefn<String> STORED_MESSAGE_SECURITY_MODE = new AttrDefn<>(
         "$messageSecurityModeStored",
         "pae-MsgSecMode", LDAPAttrTransform.STRING, MSSEC_MODE_ON);

   /**
    * Whether client folders are enabled (pae-ClientFoldersEnabled)
    */
   public static final AttrDefn<Boolean> CLIENT_FOLDERS_ENABLED = new AttrDefn<Boolean>(
         "$clientFoldersEnabled",
         "pae-ClientFoldersEnabled", LDAPAttrTransform.BOOLEAN, true);

   /*
    * Transforms to/from STORED_MESSAGE_SECURITY_MODE
    * Note that MESSAGE_SECURITY_MODE will always default to ENABLED if not stored
    */
   private static final MapTransform<MessageSecurityMode, String> MESSAGE_SECURITY_MODE_TRANSFORM = new MapTransform<>(STORED_MESSAGE_SECURITY_MODE);
   static {
      // Pairs ENABLED with ON and DISABLED with OFF, while MIXED and ENHANCED use their own names.
      // The block sits above MESSAGE_SECURITY_MODE, so the table is filled before that attribute
      // is constructed.
      MESSAGE_SECURITY_MODE_TRANSFORM.add(MessageSecurityMode.ENABLED,  MSSEC_MODE_ON);
      MESSAGE_SECURITY_MODE_TRANSFORM.add(MessageSecurityMode.DISABLED, MSSEC_MODE_OFF);
      MESSAGE_SECURITY_MODE_TRANSFORM.add(MessageSecurityMode.MIXED,    MSSEC_MODE_MIXED);
      MESSAGE_SECURITY_MODE_TRANSFORM.add(MessageSecurityMode.ENHANCED, MSSEC_MODE_ENHANCED);
   }

   /**
    * The Message Security Mode this pod has been set to
    */
   public static final AttrDefn<MessageSecurityMode> MESSAGE_SECURITY_MODE = new AttrDefn<>(
         "messageSecurityMode", MESSAGE_SECURITY_MODE_TRANSFORM);

   /**
    * Public, unlike STORED_MESSAGE_SECURITY_MODE, so the raw level string can be read directly as
    * well as through the enum view.
    */
   public static final AttrDefn<String> STORED_MESSAGE_SECURITY_STATUS =
         new AttrDefn<>("$msStatus", "pae-MsgSecLevel", LDAPAttrTransform.STRING, MSSEC_LEVEL_NOTSET);

   /**
    * A read-only map transform, so the status can be read through MESSAGE_SECURITY_STATUS but not
    * written; that attribute is also left out of WRITE_SECURITY_SETTINGS_ENTITY.
    */
   private static final MapReadOnlyTransform<MessageSecurityStatus,String> MESSAGE_SECURITY_STATUS_TRANSFORM =
         new MapReadOnlyTransform<>(STORED_MESSAGE_SECURITY_STATUS);

   static {
      // The first pair matches the NOTSET default of STORED_MESSAGE_SECURITY_STATUS, so an entry
      // without pae-MsgSecLevel reads as MessageSecurityStatus.NOTSET.
      MESSAGE_SECURITY_STATUS_TRANSFORM.add(MessageSecurityStatus.NOTSET,                 MSSEC_LEVEL_NOTSET);
      MESSAGE_SECURITY_STATUS_TRANSFORM.add(MessageSecurityStatus.ENHANCED,               MSSEC_LEVEL_ENHANCED);
      MESSAGE_SECURITY_STATUS_TRANSFORM.add(MessageSecurityStatus.WAITING_FOR_BUS_RESTARTS, MSSEC_LEVEL_WAITING_FOR_BUS_RESTARTS);
      MESSAGE_SECURITY_STATUS_TRANSFORM.add(MessageSecurityStatus.PENDING_ENHANCED,       MSSEC_LEVEL_PENDING_ENHANCED);
      MESSAGE_SECURITY_STATUS_TRANSFORM.add(MessageSecurityStatus.LEAVING_ENHANCED,       MSSEC_LEVEL_LEAVING_ENHANCED);
   }

   /**
    * The Message Security Status for this pod
    */
   public static final AttrDefn<MessageSecurityStatus> MESSAGE_SECURITY_STATUS = new AttrDefn<>(
         "messageSecurityStatus", MESSAGE_SECURITY_STATUS_TRANSFORM);

   /**
    * This Pod is dis-allowed from going into Message Security Mode Enhanced
    */
   public static final AttrDefn<Boolean> DISALLOW_ENHANCED_SECURITY_MODE = new AttrDefn<Boolean>(
         "$disallowEnhancedSecurityMode",
         "pae-DisallowEnhancedSecurityMode", LDAPAttrTransform.BOOLEAN, false);

  /*
   * The encoded recovery data: SHA256 Recovery password hash and recovery password hint to backup protect the download
   */
   public static final AttrDefn<String> BACKUP_PROTECTION = new AttrDefn<String>("$backupProtection",
         "pae-BackupProtection", LDAPAttrTransform.DECRYPTABLE_STRING, null);

   /**
    * Built by StringIsEmptyTransform over BACKUP_PROTECTION and used only as the input of
    * BACKUP_PROTECTION_CONFIGURED, which negates it.
    */
   private static final AttrDefn<Boolean> BACKUP_PROTECTION_IS_EMPTY = new AttrDefn<Boolean>(
         "$backupProtectionIsEmpty", new StringIsEmptyTransform(BACKUP_PROTECTION));

   /**
    * True if backup protection is configured
    */
   public static final AttrDefn<Boolean> BACKUP_PROTECTION_CONFIGURED = new AttrDefn<Boolean>(
         "dataRecoveryPasswordConfigured", new NegateBooleanTransform(BACKUP_PROTECTION_IS_EMPTY));

   /**
    * Plain boolean on pae-EnableMultiFactorReAuth with false as its default, listed only in
    * GENERAL_SETTINGS_ENTITY.
    */
   public static final AttrDefn<Boolean> ENABLE_MULTI_FACTOR_RE_AUTH = new AttrDefn<Boolean>(
         "enableMultiFactorReAuthentication",
         "pae-EnableMultiFactorReAuth", LDAPAttrTransform.BOOLEAN, false);

   /**
    * Store setting to cache username in login screen (cs-enableAdminUIUsernameCaching)
    */
   private static final AttrDefn<String> CACHE_USERNAME_IN_UI_STORED = new AttrDefn<String>(
         "$enableUIUsernameCachingStored",
         new MapEntryTransform(NAME_VALUE_PAIR, "cs-enableAdminUIUsernameCaching", emptyMapFactory));

   /**
    * Store setting to cache username in login screen (cs-enableAdminUIUsernameCaching) as integer.
    */
   private static final AttrDefn<Integer> CACHE_USERNAME_IN_UI_INTEGER = new AttrDefn<Integer>(
         "$enableUIUsernameCachingInteger",
         new IntegerToStringTransform(CACHE_USERNAME_IN_UI_STORED, 1));

   /**
    * Enable cache username in login screen
    */
   public static final AttrDefn<Boolean> ENABLE_UI_USERNAME_CACHE = new AttrDefn<Boolean>("$enableUIUsernameCaching",
         new BooleanToIntegerTransform(CACHE_USERNAME_IN_UI_INTEGER, true));

   /**
    * Defaults to 0, unlike the warning and disconnect messages beside it, which default to
    * non-empty text.
    */
   public static final AttrDefn<Integer> DISCONNECT_WARNING_TIME_SECONDS = new AttrDefn<Integer>("$disconnectWarningTime",
         "pae-DisconnectWarningTime", LDAPAttrTransform.INT, 0);

   public static final AttrDefn<String> DISCONNECT_WARNING_MESSAGE = new AttrDefn<String>("$disconnectWarningMessage",
         "pae-DisconnectWarningMessage", LDAPAttrTransform.STRING, DEFAULT_DISCONNECT_WARNING_MESSAGE);

   public static final AttrDefn<String> DISCONNECT_MESSAGE = new AttrDefn<String>("$disconnectMessage",
         "pae-DisconnectMessage", LDAPAttrTransform.STRING, DEFAULT_DISCONNECT_MESSAGE);

   /**
    * "Virtual" attribute made from the encoded backup protection and recovery password - not stored itself
    */
   public static final AttrDefn<DataRecoveryPasswordData> DATA_RECOVERY_PASSWORD_DATA = new AttrDefn<DataRecoveryPasswordData>(
         "$dataRecoveryPasswordData", new BackupProtectionTransform());

   /**
    * The raw pae-clientRestrictionPolicy map from client type to encoded version string.
    * CLIENT_RESTRICTIONS_POLICY parses and rebuilds it through ClientRestrictionTransform.
    */
   public static final AttrDefn<Map<String, String>> CLIENT_RESTRICTIONS_POLICY_STORED = new AttrDefn<Map<String, String>>(
         "$clientRestrictionPolicy",
         new LDAPAttrDefn<>("pae-clientRestrictionPolicy", LDAPAttrTransform.MAP, null));

   /**
    * The list view that the general entity exposes; GENERAL_SETTINGS_ENTITY lists this attribute
    * and not the raw map above.
    */
   public static final AttrDefn<List<ClientRestrictionPolicyData>> CLIENT_RESTRICTIONS_POLICY =
         new AttrDefn<List<ClientRestrictionPolicyData>>(
         "$clientData",
         new ClientRestrictionTransform(CLIENT_RESTRICTIONS_POLICY_STORED));

   /**
    * A plain STRING attribute with null as its default and no fallback text, unlike the disconnect
    * messages above.
    */
   public static final AttrDefn<String> CLIENT_RESTRICTION_MESSAGE = new AttrDefn<String>("restrictedClientMessage",
         "pae-clientRestrictionMessage", LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> CLIENT_RESTRICTION_WARN_MESSAGE = new AttrDefn<String>("$restrictedClientWarnMessage",
         "pae-clientRestrictionWarningMessage", LDAPAttrTransform.STRING, null);

   /**
    * Stored maximum broker session lifetime (cs-sessiontimeoutmaximum)
    */
   private static final AttrDefn<String> MAX_BROKER_SESSION_LIFETIME_STORED = new AttrDefn<String>(
         "$maxBrokerSessionLifetimeStored",
         new MapEntryTransform(NAME_VALUE_PAIR, "cs-sessiontimeoutmaximum"));

   /**
    * The raw pae-AgentRestrictionPolicy map from agent type to encoded version string, turned into
    * AgentRestrictionPolicyData by AGENT_RESTRICTIONS_POLICY.
    */
   public static final AttrDefn<Map<String, String>> AGENT_RESTRICTIONS_POLICY_STORED = new AttrDefn<Map<String, String>>(
         "$agentRestrictionPolicy",
         new LDAPAttrDefn<>("pae-AgentRestrictionPolicy", LDAPAttrTransform.MAP, null));

   public static final AttrDefn<List<AgentRestrictionPolicyData>> AGENT_RESTRICTIONS_POLICY =
         new AttrDefn<List<AgentRestrictionPolicyData>>(
         "$agentData",
         new AgentRestrictionTransform(AGENT_RESTRICTIONS_POLICY_STORED));

   public static final AttrDefn<String> AGENT_RESTRICTION_MESSAGE = new AttrDefn<String>("restrictedAgentMessage",
         "pae-AgentRestrictionMessage", LDAPAttrTransform.STRING, null);

   /**
    * The raw pae-ClientDesiredConfig map from policy name to "values:STATE" text, exposed as
    * ClientDesiredConfigData entries by CLIENT_DESIRED_CONFIGURATION.
    */
   public static final AttrDefn<Map<String, String>> CLIENT_DESIRED_CONFIGURATION_STORED = new AttrDefn<Map<String, String>>(
         "$clientDesiredConfig",
         new LDAPAttrDefn<>("pae-ClientDesiredConfig", LDAPAttrTransform.MAP, null));

   public static final AttrDefn<List<ClientDesiredConfigData>> CLIENT_DESIRED_CONFIGURATION =
         new AttrDefn<List<ClientDesiredConfigData>>(
         "$clientDesiredConfigData",
         new ClientDesiredConfigurationTransform(CLIENT_DESIRED_CONFIGURATION_STORED));

   /**
    * Defaults to 2 days in seconds
    */
   private static final IntegerToStringTransform MAX_BROKER_SESSION_LIFETIME_TRANSFORM = new IntegerToStringTransform(MAX_BROKER_SESSION_LIFETIME_STORED, 172800);

   /**
    * A transform between MAX_BROKER_SESSION_LIFETIME_STORED and the actual desired setting
    */
   public static final AttrDefn<Integer> MAX_BROKER_SESSION_LIFETIME = new AttrDefn<Integer>("$maxBrokerSessionLifetime", MAX_BROKER_SESSION_LIFETIME_TRANSFORM);

   /**
    * Plain integer on pae-APISessionTimeout with 10 as its default, listed in
    * GENERAL_SETTINGS_ENTITY.
    */
   public static final AttrDefn<Integer> VIEW_API_SESSION_TIMEOUT_MINUTES = new AttrDefn<Integer>("$viewAPISessionTimeout",
         "pae-APISessionTimeout", LDAPAttrTransform.INT, 10);

   /**
    * Store REST specific attributes
    */
   private static final AttrDefn<ChangeTrackingMap<String, String>> REST_AUTH_CONFIG =
         new AttrDefn<ChangeTrackingMap<String, String>>(
         "$restAuthConfig", "pae-RestAuthConfig", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);

   /**
    * Raw string under the restauth-refresh-token-validity-mins key of the pae-RestAuthConfig map;
    * REFRESH_TOKEN_TIMEOUT_MINUTES converts it to an Integer.
    */
   private static final AttrDefn<String> REFRESH_TOKEN_TIMEOUT_MINUTES_STORED =
         new AttrDefn<String>(
         "$refreshTokenTimeoutStored",
         new MapEntryTransform(REST_AUTH_CONFIG, "restauth-refresh-token-validity-mins", emptyMapFactory));

   /**
    * 480 sits in the argument slot that MAX_BROKER_SESSION_LIFETIME_TRANSFORM fills with its
    * documented two-day default, so an absent key reads as 480.
    */
   public static final AttrDefn<Integer> REFRESH_TOKEN_TIMEOUT_MINUTES =
         new AttrDefn<Integer>(
         "$refreshTokenTimeout", new IntegerToStringTransform(REFRESH_TOKEN_TIMEOUT_MINUTES_STORED, 480));

   /**
    * Server certificate authentication attributes
    */
   public static final AttrDefn<Set<String>> CERT_AUTH_MAPPING = new AttrDefn<Set<String>>(
         "$certAuthMapping",
               "pae-CertAuthMapping", LDAPAttrTransform.SET, null);
   /**
    * Raw integer in pae-CertAuthMappingControl with 0 as its default; CERT_AUTH_MAPPING_CONTROL
    * encodes a set of CertAuthMappingControlEnum values in it.
    */
   public static final AttrDefn<Integer> CERT_AUTH_MAPPING_CONTROL_STORED = new AttrDefn<Integer>(
         "$certAuthMappingControlStored",
            "pae-CertAuthMappingControl", LDAPAttrTransform.INT, 0);
   /**
    * The eight codes work as a bit field: LEGACY alone is 1, CUSTOM alone is 2, SID alone is 4,
    * and each combination is the sum of its members, so {SID, LEGACY} is 5 and all three together
    * are 7. The get and update methods below must keep the same table in both directions.
    */
   public static final AttrDefn<Set<CertAuthMappingControlEnum>> CERT_AUTH_MAPPING_CONTROL = new AttrDefn<Set<CertAuthMappingControlEnum>>(
         "$certAuthMappingControl",
         new AbstractSingleAttrTransform<Set<CertAuthMappingControlEnum>, Integer>(CERT_AUTH_MAPPING_CONTROL_STORED) {
            @Override
            protected Set<CertAuthMappingControlEnum> get(Integer storedVal) {
               // A missing stored value reads as an empty set, the same as code 0.
               if (storedVal == null) {
                  return Collections.emptySet();
               } else {
                  switch (storedVal) {
                  case 0:
                     return Collections.emptySet();
                  case 1:
                     return Set.of(CertAuthMappingControlEnum.LEGACY);
                  case 2:
                     return Set.of(CertAuthMappingControlEnum.CUSTOM);
                  case 3:
                     return Set.of(CertAuthMappingControlEnum.CUSTOM, CertAuthMappingControlEnum.LEGACY);
                  case 4:
                     return Set.of(CertAuthMappingControlEnum.SID);
                  case 5:
                     return Set.of(CertAuthMappingControlEnum.SID, CertAuthMappingControlEnum.LEGACY);
                  case 6:
                     return Set.of(CertAuthMappingControlEnum.SID, CertAuthMappingControlEnum.CUSTOM);
                  case 7:
                     return Set.of(CertAuthMappingControlEnum.CUSTOM, CertAuthMappingControlEnum.LEGACY,
                           CertAuthMappingControlEnum.SID);
                  // Codes outside 0 to 7, such as 8 or -1, also give an empty set rather than an
                  // error.
                  default:
                     return Collections.emptySet();
                  }
               }
            }

            @Override
            protected Integer update(Set<CertAuthMappingControlEnum> newVal, Integer storedVal) {
               // Set.equals compares members only, so element order and the caller's Set
               // implementation don't matter. A null set clears the code to 0, just as an empty
               // set does.
               if (newVal == null || newVal.equals(Collections.emptySet())) {
                  return 0;
               } else if (newVal.equals(Set.of(CertAuthMappingControlEnum.LEGACY))) {
                  return 1;
               } else if (newVal.equals(Set.of(CertAuthMappingControlEnum.CUSTOM))) {
                  return 2;
               } else if (newVal.equals(Set.of(CertAuthMappingControlEnum.CUSTOM, CertAuthMappingControlEnum.LEGACY))) {
                  return 3;
               } else if (newVal.equals(Set.of(CertAuthMappingControlEnum.SID))) {
                  return 4;
               } else if (newVal.equals(Set.of(CertAuthMappingControlEnum.SID, CertAuthMappingControlEnum.LEGACY))) {
                  // Reached for {SID, LEGACY} in any order, storing 4 + 1.
                  return 5;
               } else if (newVal.equals(Set.of(CertAuthMappingControlEnum.SID, CertAuthMappingControlEnum.CUSTOM))) {
                  return 6;
               } else if (newVal.equals(Set.of(CertAuthMappingControlEnum.SID, CertAuthMappingControlEnum.CUSTOM, CertAuthMappingControlEnum.LEGACY))) {
                  return 7;
               } else {
                  // Reached only by a set equal to none of the eight subsets above; it stores 0,
                  // the same as clearing the setting.
                  return 0;
               }
            }
         });
   /**
    * Integer on pae-CrlRefreshPeriod with 60 as its default. Together with CRL_FILE_MAX_SIZE_KB
    * and CRL_DISTRIBUTION_POINTS, it appears in both the read and the write security entities.
    */
   public static final AttrDefn<Integer> CRL_REFRESH_PERIOD_MINUTES = new AttrDefn<Integer>(
         "$crlRefreshPeriodMinutes",
            "pae-CrlRefreshPeriod", LDAPAttrTransform.INT, 60);
   public static final AttrDefn<Integer> CRL_FILE_MAX_SIZE_KB = new AttrDefn<Integer>("$crlFileMaxSizeKb",
         "pae-CrlFileMaxSize", LDAPAttrTransform.INT, 1024);
   public static final AttrDefn<Set<String>> CRL_DISTRIBUTION_POINTS = new AttrDefn<Set<String>>("$crlDistributionPoints",
         "pae-CrlDistributionPoints", LDAPAttrTransform.SET, null);

   /**
    * Groups the general settings on COMMON_CONFIG. Derived attributes such as
    * RDSH_LICENSE_STORAGE_BROKER or MAX_BROKER_SESSION_LIFETIME are listed instead of the map
    * attributes under them. Each was built over its stored attribute, and that is how this entity
    * reaches pae-NameValuePair, pae-ClientConfig and pae-RestAuthConfig.
    */
   public static final DALEntityDefinition GENERAL_SETTINGS_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.COMMON_CONFIG, CLIENT_SESSION_TIMEOUT_SECONDS,
         CLIENT_MAX_SESSION_TIMEOUT_SECONDS, CLIENT_IDLE_SESSION_TIMEOUT_SECONDS,
         DESKTOP_SSO_DISABLE_AFTER_MINUTES, APPLICATION_SSO_DISABLE_AFTER_MINUTES,
         DISPLAY_PRE_LOGIN_MESSAGE, PRE_LOGIN_MESSAGE, ENABLE_SERVER_IN_SINGLE_USER_MODE,
         RDSH_LICENSE_STORAGE_BROKER, RDSH_LICENSE_STORAGE_CLIENT, CONSOLE_SESSION_TIMEOUT_MINUTES,
         ENABLE_AUTOMATIC_STATUS_UPDATES, SEND_DOMAIN_LIST, CREDENTIAL_CLEANUP_FOR_HTML_ACCESS,
         HIDE_SERVER_INFO_CLIENT, HIDE_DOMAIN_LIST_CLIENT, DISPLAY_WARNING_BEFORE_FORCED_LOGOFF,
         FORCED_LOGOFF_TIMEOUT_MINUTES, FORCED_LOGOFF_MESSAGE, DISPLAY_PRE_LOGIN_ADMIN_BANNER,
         PRE_LOGIN_ADMIN_BANNER_HEADER, PRE_LOGIN_ADMIN_BANNER_MESSAGE, ENABLE_MULTI_FACTOR_RE_AUTH,
         CLIENT_RESTRICTIONS_POLICY, CLIENT_RESTRICTION_MESSAGE, MAX_BROKER_SESSION_LIFETIME,
         CLIENT_RESTRICTION_WARN_MESSAGE, ENABLE_UI_USERNAME_CACHE, VIEW_API_SESSION_TIMEOUT_MINUTES,
         REFRESH_TOKEN_TIMEOUT_MINUTES, SSO_DISCARD_CONNECTION_TYPE,DISABLE_AGENT_LOG_COLLECTION,
         CLIENT_FOLDERS_ENABLED, DISCONNECT_WARNING_TIME_SECONDS,
         DISCONNECT_WARNING_MESSAGE, DISCONNECT_MESSAGE, PASSWORD_POLICY_ERROR_MESSAGE);

   /**
    * Read view of the feature flags; WRITE_FEATURE_SETTINGS_ENTITY below leaves out
    * ENABLE_HELPDESK and HYBRID_RESOURCE_ENTITLEMENTS_STATUS.
    */
   public static final DALEntityDefinition FEATURE_SETTINGS_ENTITY =
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.COMMON_CONFIG, ENABLE_HELPDESK, CLOUD_MANAGED,
               ENABLE_SYSPREP_DOMAIN_JOIN, HYBRID_RESOURCE_ENTITLEMENTS_STATUS, SAML_KEY_SHARING_ENABLED);

   /**
    * Subset of feature settings that are meant to be modified by the user (i.e. does not include status flags)
    */
   public static final DALEntityDefinition WRITE_FEATURE_SETTINGS_ENTITY =
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.COMMON_CONFIG, CLOUD_MANAGED, ENABLE_SYSPREP_DOMAIN_JOIN,
               SAML_KEY_SHARING_ENABLED);

   /**
    * Read view of the security settings. Compared with the write entity, it adds
    * MESSAGE_SECURITY_STATUS, BACKUP_PROTECTION_CONFIGURED and DISALLOW_ENHANCED_SECURITY_MODE.
    * DATA_RECOVERY_PASSWORD_DATA is included too, and a read of it holds only the masked hash.
    */
   public static final DALEntityDefinition SECURITY_SETTINGS_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.COMMON_CONFIG, MESSAGE_SECURITY_MODE,
         MESSAGE_SECURITY_STATUS, BACKUP_PROTECTION_CONFIGURED, DISALLOW_ENHANCED_SECURITY_MODE,
         CERT_AUTH_MAPPING_CONTROL, CERT_AUTH_MAPPING,
         CRL_DISTRIBUTION_POINTS, CRL_FILE_MAX_SIZE_KB, CRL_REFRESH_PERIOD_MINUTES,
         DATA_RECOVERY_PASSWORD_DATA);

   static {
      // Binds REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION to GATEWAY_CONFIG rather than COMMON_CONFIG.
      // That is how GATEWAY_CONFIG_NAME_VALUE_PAIR, which names the same pae-NameValuePair as
      // NAME_VALUE_PAIR, is read from a different store. This block must come after the field
      // above is assigned.
      SECURITY_SETTINGS_ENTITY.addEntityDefinition(
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.GATEWAY_CONFIG, REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION));
   }

   /**
    * Every member is also in SECURITY_SETTINGS_ENTITY. A write of DATA_RECOVERY_PASSWORD_DATA
    * through this entity goes through BackupProtectionTransform.set, which replaces
    * pae-BackupProtection.
    */
   public static final DALEntityDefinition WRITE_SECURITY_SETTINGS_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.COMMON_CONFIG, MESSAGE_SECURITY_MODE,
         DATA_RECOVERY_PASSWORD_DATA, CERT_AUTH_MAPPING_CONTROL, CERT_AUTH_MAPPING,
         CRL_FILE_MAX_SIZE_KB, CRL_REFRESH_PERIOD_MINUTES, CRL_DISTRIBUTION_POINTS);

   static {
      // The same gateway child as on the read entity, so tunnel re-authentication is written
      // together with the common config settings.
      WRITE_SECURITY_SETTINGS_ENTITY.addEntityDefinition(
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.GATEWAY_CONFIG, REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION));
   }

   /**
    * The read and write agent restriction entities list the same two attributes and are separate
    * instances; the client desired configuration pair below is built the same way.
    */
   public static final DALEntityDefinition AGENT_RESTRICTION_SETTINGS_READ_ENTITY =
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.COMMON_CONFIG,
               AGENT_RESTRICTIONS_POLICY, AGENT_RESTRICTION_MESSAGE);

   public static final DALEntityDefinition AGENT_RESTRICTION_SETTINGS_WRITE_ENTITY =
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.COMMON_CONFIG,
               AGENT_RESTRICTIONS_POLICY, AGENT_RESTRICTION_MESSAGE);

   public static final DALEntityDefinition CLIENT_DESIRED_CONFIG_READ_ENTITY =
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.COMMON_CONFIG, CLIENT_DESIRED_CONFIGURATION);

   public static final DALEntityDefinition CLIENT_DESIRED_CONFIG_WRITE_ENTITY =
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.COMMON_CONFIG, CLIENT_DESIRED_CONFIGURATION);

   /**
    * Note: This is a one way conversion. Obviously, clear text passwords cannot be provided.
    */
   private static class BackupProtectionTransform extends AbstractTransform<DataRecoveryPasswordData> {

      /**
       * Registers BACKUP_PROTECTION as the underlying attribute, so this virtual value is read
       * from and written to pae-BackupProtection.
       */
      BackupProtectionTransform() {
         super(BACKUP_PROTECTION);
      }

      /**
       * The returned hash is the bytes of RECOVERY_PASSWORD_HASH whatever is stored, and only the
       * hint is taken from the entry.
       */
      @Override
      public DataRecoveryPasswordData get(DALPartialObject po) {
         byte[] hash = RECOVERY_PASSWORD_HASH.getBytes();
         String encodedBackupPassword = (String) po.get(BACKUP_PROTECTION);
         String hint = null;
         // An unset attribute is logged as a warning and gives a result with a null hint rather
         // than an exception.
         if (encodedBackupPassword == null) {
            LOG.warn("No data recovery password set.");
         } else {
            // The character class escapes the pipe; as a bare regex, | would match the empty
            // string and split between every character. String.split also drops trailing empty
            // fields, so "a|b|c|" gives three fields and no hint.
            String[] encodedBackupSplit = encodedBackupPassword.split("[|]");
            // Only a value with exactly four fields carries a hint, and the hint is in the last
            // field; any other count leaves the hint null.
            if (encodedBackupSplit.length == 4) {
               try {
                  // The fourth field is Base64 text decoded as UTF-8.
                  hint = Base64.decode(encodedBackupSplit[3], "UTF-8");
               } catch (UnsupportedEncodingException e) {
                  // A decoding failure is only logged at debug level, and the hint stays null.
                  LOG.debug("Failed to decode hint.", e);
               }
            }
         }
         // Every path reaches this line, so a DataRecoveryPasswordData is returned even when
         // nothing is stored.
         DataRecoveryPasswordData drpd = new DataRecoveryPasswordData(hash, hint);
         return drpd;
      }

      /**
       * Builds BackupProtectionInfo from the caller's SHA-256 hash and hint, then stores its
       * encoded form over any earlier protection data.
       */
      @Override
      public void set(DALPartialObject po, DataRecoveryPasswordData value) {
         BackupProtectionInfo info;
         try {
            info = new BackupProtectionInfo(value.getRecoveryPasswordSHA256(), value.getRecoveryPasswordHint());
         } catch (ADAMServerException e) {
            // An ADAMServerException is reported as a server-side failure, while an
            // IllegalArgumentException from the same constructor becomes a BadPayloadException
            // that names both the hash and the hint as the bad input.
            throw new UnexpectedServerException(
                  "config.settings.security.update.data_recovery_password_hash.encode.unexpected.error",
                  new Object[] {"data_recovery_password_hash"}, e);
         } catch (IllegalArgumentException e) {
            throw new BadPayloadException(
                  "config.settings.security.update.data_recovery_password_hash.or.data_recovery_password_hint.invalid.error",
                  new Object[] {"data_recovery_password_hash", "data_recovery_password_hint"}, e);
         }
         // Reached only when construction succeeded; the encoded string is what get later splits
         // into fields.
         String encodedRecoveryData = info.toEncoded();
         po.set(BACKUP_PROTECTION, encodedRecoveryData);
      }
   }

   /**
    * Converts between a list of per-client restriction entries and the pae-clientRestrictionPolicy
    * map. Each key is a client type, and each value is "version,block-<versions>,warn-<versions>"
    * with absent parts dropped. One extra bookkeeping key, clientDefaultWarned, lists the default
    * warn versions that are already recorded.
    */
   private static class ClientRestrictionTransform extends
         AbstractSingleAttrTransform<List<ClientRestrictionPolicyData>, Map<String, String>> {

      /**
       * The default warn versions for the known client types. get applies any of them not yet
       * listed under clientDefaultWarned, and update writes all of them under that key.
       */
      private static final String[] DEFAULT_WARN_VERSIONS = new String[] { "5.5.0" };
      private static final String DEFAULT_WARN_SPECIFIER = "clientDefaultWarned";
      /**
       * update writes these prefixes and populateClientVersions searches for them, so both must
       * use the same text. The block part has to come before the warn part for the block range to
       * end where the warn part begins.
       */
      private static final String BLOCK_SPECIFIER = "block-";
      private static final String WARN_SPECIFIER = "warn-";

      public ClientRestrictionTransform(AttrDefn<Map<String, String>> storedAttr) {
         super(storedAttr);
      }

      /**
       * Rebuilds the map from the given list alone and ignores storedValue, so a client type
       * missing from the list loses its stored entry.
       */
      @Override
      protected Map<String, String> update(List<ClientRestrictionPolicyData> newValue,
            Map<String, String> storedValue) {
         Map<String, String> map = new HashMap<>();
         // A null list gives an empty map, without the clientDefaultWarned key that a non-null
         // list gets.
         if (newValue == null) {
            return map;
         }

         for (ClientRestrictionPolicyData value : newValue) {
            // Skip any nulls that may be passed in the list
            if (value == null) {
               continue;
            }

            // HashMap.put replaces, so when two entries share a type, the last one in the list
            // wins.
            String clientType = value.type;
            // Example: version "5.0.0", blockSpecificVersions "4.0.0" and a null
            // warnSpecificVersions give "5.0.0,block-4.0.0"; three null parts give an empty
            // string.
            map.put(clientType,
                     Stream.of(
                           value.version,
                           Optional.ofNullable(value.blockSpecificVersions)
                                 .map(blockVersions -> BLOCK_SPECIFIER + blockVersions)
                                 .orElse(null),
                           Optional.ofNullable(value.warnSpecificVersions)
                                 .map(warnVersions -> WARN_SPECIFIER + warnVersions)
                                 .orElse(null))
                           .filter(Objects::nonNull)
                           .collect(Collectors.joining(",")));
         }

         // Update the default warned clients
         map.put(DEFAULT_WARN_SPECIFIER, String.join(",", DEFAULT_WARN_VERSIONS));
         // Because "5.5.0" is written under clientDefaultWarned, a later get finds no new default
         // version and adds no warn versions of its own.
         return map;
      }

      /**
       * Parses each stored entry back into ClientRestrictionPolicyData, then adds the default warn
       * versions that clientDefaultWarned doesn't yet record. Example: with no clientDefaultWarned
       * key, a stored WINDOWS -> "5.0.0" reads as version "5.0.0" with warn "5.5.0", and each of
       * the other five known types gets a warn-only "5.5.0" entry.
       */
      @Override
      protected List<ClientRestrictionPolicyData> get(Map<String, String> storedValue) {
         // The six client types that receive default warn versions even when they have no stored
         // entry.
         Set<String> clientsToWarn = new HashSet<>();
         clientsToWarn.add(ClientType.WINDOWS.name());
         clientsToWarn.add(ClientType.MAC.name());
         clientsToWarn.add(ClientType.LINUX.name());
         clientsToWarn.add(ClientType.IOS.name());
         clientsToWarn.add(ClientType.ANDROID.name());
         clientsToWarn.add(ClientType.CHROME.name());

         List<ClientRestrictionPolicyData> restricedClients = new ArrayList<>();
         // Copied into an ArrayList because a list from Arrays.asList is fixed-size, and the
         // removeAll calls made on this list would throw UnsupportedOperationException once an
         // element matched.
         List<String> defaultVersionsToWarn = new ArrayList<>(Arrays.asList(DEFAULT_WARN_VERSIONS));
         // Null when every default version is already recorded, which turns off all default warn
         // handling below.
         String newVersionsToWarnByDefault = getNewVersionsToBeWarnedByDefault(storedValue, defaultVersionsToWarn);

         // Update restricted clients according to the values stored in LDAP
         if (storedValue != null) {
            for (Entry<String, String> entry : storedValue.entrySet()) {
               // The bookkeeping key is not a client type, so it is skipped here.
               if (entry.getKey().equals(DEFAULT_WARN_SPECIFIER)) {
                  continue;
               }

               ClientRestrictionPolicyData clientData = new ClientRestrictionPolicyData();
               clientData.type = entry.getKey();
               // A value that parses as "true" (case-insensitively) is kept whole as the version
               // and gets no default warn versions. That client is also removed from clientsToWarn,
               // so it never receives a second, warn-only entry.
               if (Boolean.parseBoolean(entry.getValue().toLowerCase())) {
                  clientData.version = entry.getValue();
                  clientsToWarn.remove(clientData.type);
                  restricedClients.add(clientData);
               } else {
                  // Other values are split into version, block and warn parts before the default
                  // warn versions are merged in.
                  populateClientVersions(entry, clientData);
                  updateClientWarnedVersions(clientsToWarn, defaultVersionsToWarn, newVersionsToWarnByDefault,
                        clientData);
                  // Removing the type marks it as handled, so addWarnedVersionsForClientsNotInLdap
                  // does not add a second entry for it.
                  clientsToWarn.remove(clientData.type);
                  restricedClients.add(clientData);
               }
            }
         }

         // The result lists stored entries in the map's iteration order, followed by the remaining
         // types in HashSet order, so it has no fixed order.
         addWarnedVersionsForClientsNotInLdap(clientsToWarn, restricedClients, newVersionsToWarnByDefault);
         return restricedClients;
      }

      /**
       * Adds a warn-only entry, with null version and block parts, for each known type that had no
       * stored entry.
       */
      private void addWarnedVersionsForClientsNotInLdap(Set<String> clientsToWarn,
            List<ClientRestrictionPolicyData> restricedClients, String newVersionsToWarnByDefault) {
         // Nothing is added when all default versions are already recorded.
         if (newVersionsToWarnByDefault != null) {
            for (String client : clientsToWarn) {
               ClientRestrictionPolicyData clientData = new ClientRestrictionPolicyData();
               clientData.type = client;
               clientData.warnSpecificVersions = newVersionsToWarnByDefault;
               restricedClients.add(clientData);
            }
         }
      }

      /**
       * Merges the default warn versions into one client's parsed entry. Only types still in
       * clientsToWarn are touched, so stored types outside the six known ones keep exactly what
       * LDAP holds.
       */
      private void updateClientWarnedVersions(Set<String> clientsToWarn, List<String> defaultVersionsToWarn,
            String newVersionsToWarnByDefault, ClientRestrictionPolicyData clientData) {
         if (clientsToWarn.contains(clientData.type) && !defaultVersionsToWarn.isEmpty()) {
            // A client with no warn part of its own takes the whole default string.
            if (clientData.warnSpecificVersions == null) {
               clientData.warnSpecificVersions = newVersionsToWarnByDefault;
            } else {
               // Otherwise, defaults the client already lists are removed first. For example, its
               // own "5.0.0" with default ["5.5.0"] becomes "5.0.0,5.5.0", while its own "5.5.0"
               // stays unchanged.
               defaultVersionsToWarn.removeAll(Arrays.asList(clientData.warnSpecificVersions.split(",")));
               if (!defaultVersionsToWarn.isEmpty()) {
                  clientData.warnSpecificVersions += "," + String.join(",", defaultVersionsToWarn);
               }
            }
         }
      }

      /**
       * Splits a value written by update back into its parts. Example:
       * "5.0.0,block-4.0.0,4.1.0,warn-4.5.0" gives version "5.0.0", block "4.0.0,4.1.0" and warn
       * "4.5.0". The value must be non-empty, since its first character is read.
       */
      private void populateClientVersions(Entry<String, String> entry, ClientRestrictionPolicyData clientData) {
         StringBuilder builder = new StringBuilder(entry.getValue());
         int index = 0;
         // The version part exists only when the value starts with a digit, and it runs to the
         // first comma or to the end; "block-4.0.0" leaves the version null.
         if (Character.isDigit(builder.charAt(0))) {
            clientData.version = builder.substring(0, (index = builder.indexOf(",")) == -1 ? (builder.length())
                  : (index));
         }

         if (entry.getValue().contains(BLOCK_SPECIFIER)) {
            // The block range ends one character before "warn-", which drops the comma update put
            // between the parts, or it runs to the end of the value when there is no warn part.
            clientData.blockSpecificVersions = builder.substring(builder.indexOf(BLOCK_SPECIFIER) + BLOCK_SPECIFIER.length(),
                  ((index = builder.indexOf(WARN_SPECIFIER)) == -1 ? (builder.length())
                        : ((index) - 1)));
         }

         if (entry.getValue().contains(WARN_SPECIFIER)) {
            // The warn range runs from after "warn-" to the end of the value.
            clientData.warnSpecificVersions = builder.substring(builder.indexOf(WARN_SPECIFIER) + WARN_SPECIFIER.length());
         }
      }

      /**
       * Returns the default versions not yet listed under clientDefaultWarned, joined with commas,
       * or null when none remain. It also shrinks defaultVersionsToWarn in place, and
       * updateClientWarnedVersions then works from that shrunken list.
       */
      private String getNewVersionsToBeWarnedByDefault(Map<String, String> storedValue, List<String> defaultVersionsToWarn) {
         if (storedValue != null && storedValue.containsKey(DEFAULT_WARN_SPECIFIER)) {
            // Example: a stored "5.5.0" removes the only default version, so the method returns
            // null.
            List<String> existingDefaultVersions = Arrays.asList(storedValue.get(DEFAULT_WARN_SPECIFIER).split(","));
            defaultVersionsToWarn.removeAll(existingDefaultVersions);
         }

         if (!defaultVersionsToWarn.isEmpty()) {
            return String.join(",", defaultVersionsToWarn);
         }

         return null;
      }
   }

   /**
    * Data for reading/storing the client restriction policy
    */
   public static class ClientRestrictionPolicyData {
      /**
       * The fields are private, but the enclosing transforms read and assign them directly, which
       * Java allows within one top-level class.
       */
      private String type;
      private String version;
      private String warnSpecificVersions;
      private String blockSpecificVersions;

      /**
       * The transforms use this constructor and then fill the fields one at a time while parsing.
       */
      public ClientRestrictionPolicyData() {

      }

      public ClientRestrictionPolicyData(String type, String version) {
         this.type = type;
         this.version = version;
      }

      public ClientRestrictionPolicyData(String type, String version, String warnSpecificVersions,
            String blockSpecificVersions) {
         this.type = type;
         this.version = version;
         this.warnSpecificVersions = warnSpecificVersions;
         this.blockSpecificVersions = blockSpecificVersions;
      }

      public String getType() {
         return type;
      }

      public void setType(String type) {
         this.type = type;
      }

      public String getVersion() {
         return version;
      }

      public void setVersion(String version) {
         this.version = version;
      }

      public String getWarnSpecificVersions() {
         return warnSpecificVersions;
      }

      public void setWarnSpecificVersions(String warnSpecificVersions) {
         this.warnSpecificVersions = warnSpecificVersions;
      }

      public String getBlockSpecificVersions() {
         return blockSpecificVersions;
      }

      public void setBlockSpecificVersions(String blockSpecificVersions) {
         this.blockSpecificVersions = blockSpecificVersions;
      }
   }

   /**
    * Uses the same scheme as ClientRestrictionTransform without warn parts or default versions:
    * each map value is "version,block-<versions>" with absent parts dropped.
    */
   private static class AgentRestrictionTransform extends
         AbstractSingleAttrTransform<List<AgentRestrictionPolicyData>, Map<String, String>> {

      private static final String BLOCK_SPECIFIER = "block-";

      public AgentRestrictionTransform(AttrDefn<Map<String, String>> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected Map<String, String> update(List<AgentRestrictionPolicyData> newValue,
            Map<String, String> storedValue) {
         // As on the client side, storedValue is ignored, and a null list clears the map entirely.
         Map<String, String> map = new HashMap<>();
         if (newValue == null) {
            return map;
         }

         for (AgentRestrictionPolicyData value : newValue) {
            // Skip any nulls that may be passed in the list
            if (value == null) {
               continue;
            }

            // Entries that share an agent type overwrite each other, so the last one in the list
            // wins.
            String agentType = value.type;
            map.put(agentType,
                  Stream.of(
                        value.version,
                        Optional.ofNullable(value.blockSpecificVersions)
                              .map(blockVersions -> BLOCK_SPECIFIER + blockVersions)
                              .orElse(null))
                        .filter(Objects::nonNull)
                        .collect(Collectors.joining(",")));
         }
         return map;
      }

      @Override
      protected List<AgentRestrictionPolicyData> get(Map<String, String> storedValue) {
         // An absent map reads as an empty list, and entries come back in the map's iteration
         // order.
         List<AgentRestrictionPolicyData> restrictedAgents = new ArrayList<>();
         if (storedValue != null) {
            for (Entry<String, String> entry : storedValue.entrySet()) {
               AgentRestrictionPolicyData agentData = new AgentRestrictionPolicyData();
               agentData.type = entry.getKey();
               populateAgentVersions(entry, agentData);
               restrictedAgents.add(agentData);
            }
         }
         return restrictedAgents;
      }

      /**
       * Example: "7.0.0,block-6.0.0,6.1.0" gives version "7.0.0" and block "6.0.0,6.1.0". The
       * value must be non-empty, since its first character is read.
       */
      private void populateAgentVersions(Entry<String, String> entry, AgentRestrictionPolicyData agentData) {
         StringBuilder builder = new StringBuilder(entry.getValue());
         int index;
         if (Character.isDigit(builder.charAt(0))) {
            agentData.version = builder.substring(0, (index = builder.indexOf(",")) == -1 ? (builder.length())
                  : (index));
         }

         if (entry.getValue().contains(BLOCK_SPECIFIER)) {
            // With no warn part to stop at, the block range always runs to the end of the value.
            agentData.blockSpecificVersions = builder.substring(builder.indexOf(BLOCK_SPECIFIER) + BLOCK_SPECIFIER.length());
         }
      }
   }

   /**
    * Data for reading/storing the agent restriction policy
    */
   public static class AgentRestrictionPolicyData {
      private String type;
      private String version;
      private String blockSpecificVersions;

      public AgentRestrictionPolicyData() {

      }

      public AgentRestrictionPolicyData(String type, String version, String blockSpecificVersions) {
         this.type = type;
         this.version = version;
         this.blockSpecificVersions = blockSpecificVersions;
      }

      public String getType() {
         return type;
      }

      public void setType(String type) {
         this.type = type;
      }

      public String getVersion() {
         return version;
      }

      public void setVersion(String version) {
         this.version = version;
      }

      public String getBlockSpecificVersions() {
         return blockSpecificVersions;
      }

      public void setBlockSpecificVersions(String blockSpecificVersions) {
         this.blockSpecificVersions = blockSpecificVersions;
      }
   }

   /**
    * Converts between ClientDesiredConfigData entries and pae-ClientDesiredConfig, storing each
    * policy under its name as "<comma-joined values>:<STATE>".
    */
   private static class ClientDesiredConfigurationTransform extends
         AbstractSingleAttrTransform<List<ClientDesiredConfigData>, Map<String, String>> {

      public ClientDesiredConfigurationTransform(AttrDefn<Map<String, String>> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected Map<String, String> update(List<ClientDesiredConfigData> newValue,
            Map<String, String> storedValue) {
         // A null list gives an empty map, and storedValue is not consulted.
         Map<String, String> retVal = new HashMap<>();
         if (newValue == null) {
            return retVal;
         }
         for (ClientDesiredConfigData value : newValue) {
            // Skip any nulls that may be passed in the list
            if (value != null) {
               List<String> policyValues = new ArrayList<>();
               // Null policy values are stored like an empty list, leaving nothing before the
               // colon.
               if (value.policyValues != null) {
                  policyValues = value.policyValues;
               }
               String values = String.join(",", policyValues);
               // enforcementState must be set, and it is upper-cased on write. Example: values
               // ["a", "b"] with state "x" give "a,b:X", and no values give ":X".
               values += ":" + value.enforcementState.toUpperCase();
               // Entries with the same policy name overwrite each other, so the last one wins.
               retVal.put(value.policyName, values);
            }
         }
         return retVal;
      }

      @Override
      protected List<ClientDesiredConfigData> get(Map<String, String> storedValue) {
         // A null or empty map reads as an empty list.
         if (storedValue == null || storedValue.size() == 0) {
            return new ArrayList<>();
         }
         List<ClientDesiredConfigData> res = new ArrayList<>();
         for (Entry<String, String> entry : storedValue.entrySet()) {
            String value = entry.getValue();
            // Splitting ":X" yields "" and "X", because String.split keeps a leading empty field.
            // Policy values and the state must not contain ':' or ',' for the parts to come back
            // unchanged.
            String[] values = value.split(":");
            List<String> policyValues = new ArrayList<>();
            // A blank first part becomes an empty list rather than a list holding one empty
            // string.
            if (!RestStringUtils.isBlank(values[0])) {
               // Arrays.asList gives a fixed-size list backed by the split array, so the returned
               // policyValues can't grow or shrink.
               policyValues = Arrays.asList(values[0].split(","));
            }
            // The state is upper-cased again on read, so a lower-case state already in LDAP reads
            // the same as one written by update.
            ClientDesiredConfigData data = new ClientDesiredConfigData(entry.getKey(), policyValues, values[1].toUpperCase());
            res.add(data);
         }
         return res;
      }
   }

   /**
    * Data for reading/storing the client desired configuration
    */
   public static class ClientDesiredConfigData {
      private String policyName;
      private List<String> policyValues;
      private String enforcementState;
      public String getPolicyName() {
         return policyName;
      }
      public void setPolicyName(String policyName) {
         this.policyName = policyName;
      }
      public List<String> getPolicyValues() {
         return policyValues;
      }
      public void setPolicyValues(List<String> policyValues) {
         this.policyValues = policyValues;
      }
      public String getEnforcementState() {
         return enforcementState;
      }
      public void setEnforcementState(String enforcementState) {
         this.enforcementState = enforcementState;
      }
      /**
       * The only constructor takes all three fields; get builds each entry through it.
       */
      public ClientDesiredConfigData(String policyName, List<String> policyValues, String enforcementState) {
         this.policyName = policyName;
         this.policyValues = policyValues;
         this.enforcementState = enforcementState;
      }
   }

   /**
    * Declared after every other static field but read only inside BackupProtectionTransform.get,
    * which runs after class initialization, so it is assigned before its first use.
    */
   private static final Logger LOG = Logger.getLogger(SettingsEntityDefinition.class);
}
