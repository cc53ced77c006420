package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.objects.BackupProtectionInfo;
import com.solbevo.vdi.commonutils.Base64;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractTransform;
import com.solbevo.vdi.dal.transform.BitMaskTransform;
import com.solbevo.vdi.dal.transform.BooleanToIntegerTransform;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.dal.transform.IntegerToStringTransform;
import com.solbevo.vdi.dal.transform.MapEntryTransform;
import com.solbevo.vdi.dal.transform.MapReadOnlyTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.StringIsEmptyTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.DataRecoveryPasswordData;
import com.solbevo.vdi.rest.config.model.SettingsEnums;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds only static definitions and nested helper types; the private constructor at the end keeps
 * it from being instantiated.
 */
public class SettingsEntityDefinition {
    // Client session defaults
    private static final int DEFAULT_CLIENT_SESSION_TIMEOUT = 36000;
    /**
     * Equal to the session timeout default above but passed to a separate stored attribute, so the
     * two can be changed independently.
     */
    private static final int DEFAULT_CLIENT_MAX_SESSION_TIME = 36000;
    private static final int DEFAULT_CLIENT_IDLE_SESSION_TIMEOUT = 900;

    // Desktop SSO disable timeout default
    private static final int DEFAULT_DESKTOP_SSO_TIMEOUT = -1;

    // Console session timeout default
    private static final int DEFAULT_CONSOLE_SESSION_TIMEOUT = 30;

    // Forced logoff default
    private static final int DEFAULT_FORCED_LOGOFF_TIMEOUT = 5;

    /**
     * The number of minutes in this wording is fixed text and is not built from
     * DEFAULT_FORCED_LOGOFF_TIMEOUT, so changing that constant does not change the message.
     */
    private static final String DEFAULT_FORCED_LOGOFF_MESSAGE = "Your desktop is scheduled for an important update and will shut down in 5 minutes. Please save any unsaved work now";

    // Disconnect warning/message defaults
    private static final String DEFAULT_DISCONNECT_WARNING_MESSAGE = "Your virtual session is going to be logged off. Please save your work.";
    private static final String DEFAULT_DISCONNECT_MESSAGE = "Your session has expired. Please re-connect to the portal and restart the session.";

    // Message Security constants
    private static final String MSSEC_LEVEL_NOTSET = "NOTSET";
    /**
     * Stored strings for the message security level; MESSAGE_SECURITY_STATUS_TRANSFORM pairs each
     * one with a MessageSecurityStatus constant, and NOTSET is also the stored default of
     * STORED_MESSAGE_SECURITY_STATUS.
     */
    private static final String MSSEC_LEVEL_WAITING_FOR_BUS_RESTARTS = "WAITING_FOR_BUS_RESTARTS";
    private static final String MSSEC_LEVEL_PENDING_ENHANCED = "PENDING_ENHANCED";
    private static final String MSSEC_LEVEL_ENHANCED = "ENHANCED";
    private static final String MSSEC_LEVEL_LEAVING_ENHANCED = "LEAVING_ENHANCED";

    /**
     * Stored strings for the message security mode, paired one to one with MessageSecurityMode
     * constants in the static block further down. MSSEC_MODE_ENHANCED has the same text as the
     * ENHANCED level, but the two belong to different stored attributes.
     */
    private static final String MSSEC_MODE_ON = "ON";
    private static final String MSSEC_MODE_OFF = "OFF";
    private static final String MSSEC_MODE_MIXED = "MIXED";
    private static final String MSSEC_MODE_ENHANCED = "ENHANCED";

    // Recovery password
    private static final String RECOVERY_PASSWORD_HASH = "********";

    // Default Warning.
    public static final String DEFAULT_PRE_LOGIN_ADMIN_WARNING_HEADER = "Attention";
    /**
     * Stored default of PRE_LOGIN_ADMIN_BANNER_MESSAGE; the matching header default is the
     * constant just above.
     */
    public static final String DEFAULT_PRE_LOGIN_ADMIN_WARNING_MESSAGE = "On proceeding, you agree that you fully comply with the laws of this organisation.";

    // Password policy error message.
    public static final String DEFAULT_PASSWORD_POLICY_ERROR_MESSAGE = "The new password does not meet the password "
            + "policy requirements. Check the minimum password length, password complexity and password "
            + "history requirements.";

    /**
     * Used by BackupProtectionTransform to log a missing recovery password value or a hint that
     * fails to decode.
     */
    private static final Logger LOG = Logger.getLogger(SettingsEntityDefinition.class);

    /**
     * Each attribute of this form pairs a REST-facing name with a stored LDAP attribute name, a
     * value transform and the value to use when nothing is stored; the same four-argument pattern
     * repeats through the file.
     */
    public static final AttrDefn<Integer> CLIENT_SESSION_TIMEOUT_SECONDS =
            new AttrDefn<>("$clientSessionTimeoutSeconds", "pae-SessionTimeout", LDAPAttrTransform.INT,
                    DEFAULT_CLIENT_SESSION_TIMEOUT);

    public static final AttrDefn<Integer> CLIENT_MAX_SESSION_TIMEOUT_SECONDS =
            new AttrDefn<>("$clientMaxSessionTimeSeconds", "pae-MaxSessionTime", LDAPAttrTransform.INT,
                    DEFAULT_CLIENT_MAX_SESSION_TIME);

    public static final AttrDefn<Integer> CLIENT_IDLE_SESSION_TIMEOUT_SECONDS =
            new AttrDefn<>("$clientIdleSessionTimeoutSeconds", "pae-UserIdleTimeout", LDAPAttrTransform.INT,
                    DEFAULT_CLIENT_IDLE_SESSION_TIMEOUT);

    /**
     * DESKTOP_SSO_DISABLE_AFTER_MINUTES and APPLICATION_SSO_DISABLE_AFTER_MINUTES both take
     * DEFAULT_DESKTOP_SSO_TIMEOUT as their default, so changing that constant changes both.
     */
    public static final AttrDefn<Integer> DESKTOP_SSO_DISABLE_AFTER_MINUTES = new AttrDefn<>(
            "$desktopSSODisabledAfterMinutes", "pae-SSOCredentialDiscardTimeout", LDAPAttrTransform.INT,
            DEFAULT_DESKTOP_SSO_TIMEOUT);

    /**
     * Its default of 3 is written inline rather than as a named constant; it is listed in
     * GENERAL_SETTINGS_ENTITY next to the SSO timeouts.
     */
    public static final AttrDefn<Integer> SSO_DISCARD_CONNECTION_TYPE = new AttrDefn<>("$ssoDiscardConnectionType",
            "pae-SSOCredentialDiscardConnectionType", LDAPAttrTransform.INT, 3);
    public static final AttrDefn<Integer> APPLICATION_SSO_DISABLE_AFTER_MINUTES = new AttrDefn<>(
            "$applicationSSODisabledAfterMinutes", "pae-ApplicationSSOCredentialCacheTimeout", LDAPAttrTransform.INT,
            DEFAULT_DESKTOP_SSO_TIMEOUT);

    /**
     * Listed in both GENERAL_SETTINGS_ENTITY and FEATURE_SETTINGS_ENTITY, so it can be read
     * through either; WRITE_FEATURE_SETTINGS_ENTITY leaves it out.
     */
    public static final AttrDefn<Boolean> DISABLE_AGENT_LOG_COLLECTION = new AttrDefn<>(
            "$agentLogCollectionDisabled", "pae-AgentLogCollectionDisabled", LDAPAttrTransform.BOOLEAN,
            false);

    public static final AttrDefn<Boolean> DISPLAY_PRE_LOGIN_MESSAGE = new AttrDefn<>("displayPreLoginMessage",
            "pae-ShowPreLoginMessage", LDAPAttrTransform.BOOLEAN, false);

    /**
     * No default text is given here, unlike the banner and logoff messages, so an unset message
     * stays null.
     */
    public static final AttrDefn<String> PRE_LOGIN_MESSAGE = new AttrDefn<>("preLoginMessage",
            "pae-PreLoginMessage", LDAPAttrTransform.STRING, null);

    /**
     * Stored through the FLATTENED_LIST_STRING transform with a null default, so an unset ordering
     * reads as null rather than an empty list.
     */
    public static final AttrDefn<List<String>> CLIENT_DOMAINS_PRIORITY_ORDER = new AttrDefn<>(
            "$clientDomainsOrdering", "pae-ClientDomainsOrdering", LDAPAttrTransform.FLATTENED_LIST_STRING, null);

    public static final AttrDefn<Boolean> ENABLE_SERVER_IN_SINGLE_USER_MODE = new AttrDefn<>(
            "enableServerInSingleUserMode", "pae-EnableServerInDesktopMode", LDAPAttrTransform.BOOLEAN, false);

    // RDSH License Key Storage
    private static final AttrDefn<ChangeTrackingMap<String, String>> NAME_VALUE_PAIR = new AttrDefn<>(
            "$nameValuePair", "pae-NameValuePair", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);
    /**
     * Passed to each MapEntryTransform built on a ChangeTrackingMap attribute in this class;
     * MAX_BROKER_SESSION_LIFETIME_STORED is built without a factory, and the cluster lifetime
     * entries use MapEntryTransform.getMapFactory() instead.
     */
    private static final MapEntryTransform.Factory<ChangeTrackingMap<String, String>> emptyMapFactory = MapEntryTransform
            .getChangeTrackingMapFactory();
    /**
     * Selects the single entry keyed cs-enablerdslicensing inside the NAME_VALUE_PAIR map as a
     * string. RDSH_LICENSE_STORAGE_BROKER exposes it as a Boolean with true as its default, so
     * writing it changes the shared map attribute that the username caching and broker session
     * lifetime entries also use.
     */
    private static final AttrDefn<String> RDSH_LICENSE_STORAGE_BROKER_STORED = new AttrDefn<>(
            "$storeCALOnBrokerMap", new MapEntryTransform(NAME_VALUE_PAIR, "cs-enablerdslicensing", emptyMapFactory));
    public static final AttrDefn<Boolean> RDSH_LICENSE_STORAGE_BROKER = new AttrDefn<Boolean>(
            "storeCALOnConnectionServer",
            new BooleanToStringTransform(RDSH_LICENSE_STORAGE_BROKER_STORED, true));

    /**
     * A second name-value map, held in pae-ClientConfig; the client license flag, the HTML access
     * credential cleanup flag and both client hiding flags below are entries of this one stored
     * attribute.
     */
    private static final AttrDefn<ChangeTrackingMap<String, String>> CLIENT_CONFIG_NAME_VALUE_PAIR = new AttrDefn<>(
            "$clientConfigNameValuePair", "pae-ClientConfig", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);
    private static final AttrDefn<String> RDSH_LICENSE_STORAGE_CLIENT_STORED = new AttrDefn<>(
            "$storeCALOnClientMap",
            new MapEntryTransform(CLIENT_CONFIG_NAME_VALUE_PAIR, "sendRdsLicense", emptyMapFactory));
    /**
     * Built like RDSH_LICENSE_STORAGE_BROKER with a default of true, but over the client
     * configuration map and the sendRdsLicense key.
     */
    public static final AttrDefn<Boolean> RDSH_LICENSE_STORAGE_CLIENT = new AttrDefn<Boolean>("storeCALOnClient",
            new BooleanToStringTransform(RDSH_LICENSE_STORAGE_CLIENT_STORED, true));

    // Console session timeout
    public static final AttrDefn<Integer> CONSOLE_SESSION_TIMEOUT_MINUTES = new AttrDefn<>(
            "consoleSessionTimeoutMinutes", "pae-ConsoleSessionTimeout", LDAPAttrTransform.INT,
            DEFAULT_CONSOLE_SESSION_TIMEOUT);

    // Automatic status updates from widgets
    public static final AttrDefn<Boolean> ENABLE_AUTOMATIC_STATUS_UPDATES = new AttrDefn<>(
            "enableAutomaticStatusUpdates", "pae-widgetPolling", LDAPAttrTransform.BOOLEAN, false);

    // Send domain list
    public static final AttrDefn<Boolean> SEND_DOMAIN_LIST = new AttrDefn<>("enableSendingDomainList",
            "pae-SendDomainList", LDAPAttrTransform.BOOLEAN, false);

    // Credential cleanup for HTML access; stored in clientConfigNameValuePair map
    private static final AttrDefn<String> CREDENTIAL_CLEANUP_FOR_HTML_ACCESS_STORED = new AttrDefn<>(
            "$enableCredentialCleanupForHTMLAccessStored",
            new MapEntryTransform(CLIENT_CONFIG_NAME_VALUE_PAIR, "enableCredentialCleanupForHTMLAccess",
                    emptyMapFactory));

    /**
     * Unlike the two license flags, this and the two client hiding flags below pass false as the
     * BooleanToStringTransform default.
     */
    public static final AttrDefn<Boolean> CREDENTIAL_CLEANUP_FOR_HTML_ACCESS = new AttrDefn<Boolean>(
            "enableCredentialCleanupForHTMLAccess",
            new BooleanToStringTransform(CREDENTIAL_CLEANUP_FOR_HTML_ACCESS_STORED, false));

    // Client hide server info; stored in clientConfigNameValuePair map
    private static final AttrDefn<String> HIDE_SERVER_INFO_CLIENT_STORED = new AttrDefn<>(
            "$hideServerInformationInClientStored",
            new MapEntryTransform(CLIENT_CONFIG_NAME_VALUE_PAIR, "clientHideServerInformation", emptyMapFactory));

    /**
     * Same chain as the cleanup flag: a map entry in CLIENT_CONFIG_NAME_VALUE_PAIR seen as a
     * Boolean with false as its default.
     */
    public static final AttrDefn<Boolean> HIDE_SERVER_INFO_CLIENT = new AttrDefn<Boolean>(
            "hideServerInformationInClient",
            new BooleanToStringTransform(HIDE_SERVER_INFO_CLIENT_STORED, false));

    // Client hide domain list; stored in clientConfigNameValuePair map
    private static final AttrDefn<String> HIDE_DOMAIN_LIST_CLIENT_STORED = new AttrDefn<>(
            "$hideDomainListInClientStored",
            new MapEntryTransform(CLIENT_CONFIG_NAME_VALUE_PAIR, "clientHideDomainList", emptyMapFactory));

    /**
     * Third entry of the client configuration map exposed as a Boolean; all three client flags
     * share that stored attribute with RDSH_LICENSE_STORAGE_CLIENT.
     */
    public static final AttrDefn<Boolean> HIDE_DOMAIN_LIST_CLIENT = new AttrDefn<Boolean>(
            "hideDomainListInClient",
            new BooleanToStringTransform(HIDE_DOMAIN_LIST_CLIENT_STORED, false));

    // Forced logoff
    public static final AttrDefn<Boolean> DISPLAY_WARNING_BEFORE_FORCED_LOGOFF = new AttrDefn<>(
            "displayWarningBeforeForcedLogoff", "pae-ShowForcedLogoffMessage", LDAPAttrTransform.BOOLEAN, true);

    /**
     * The default for these minutes comes from DEFAULT_FORCED_LOGOFF_TIMEOUT, which is independent
     * of the minutes written into DEFAULT_FORCED_LOGOFF_MESSAGE.
     */
    public static final AttrDefn<Integer> FORCED_LOGOFF_TIMEOUT_MINUTES = new AttrDefn<>(
            "forcedLogoffTimeoutMinutes", "pae-ForcedLogoffTimeout", LDAPAttrTransform.INT,
            DEFAULT_FORCED_LOGOFF_TIMEOUT);

    public static final AttrDefn<String> FORCED_LOGOFF_MESSAGE = new AttrDefn<>("forcedLogoffMessage",
            "pae-PreForcedLogoffMessage", LDAPAttrTransform.STRING, DEFAULT_FORCED_LOGOFF_MESSAGE);

    /**
     * Turns the admin banner on; its header and message attributes below carry non-null defaults,
     * so a banner switched on without custom text still has content.
     */
    public static final AttrDefn<Boolean> DISPLAY_PRE_LOGIN_ADMIN_BANNER = new AttrDefn<>(
            "$displayPreLoginAdminBanner", "pae-DisplayPreLoginAdminBanner", LDAPAttrTransform.BOOLEAN, false);

    /**
     * Stored as an int with a default of 0.
     */
    public static final AttrDefn<Integer> AGENT_UPGRADE_NOTIFICATION_SNOOZE_END_DATE = new AttrDefn<>(
            "$agentUpgradeSnoozeEndDate", "pae-SnoozeEndDate", LDAPAttrTransform.INT, 0);

    public static final AttrDefn<String> PRE_LOGIN_ADMIN_BANNER_HEADER = new AttrDefn<>(
            "$preLoginAdminBannerHeader", "pae-PreLoginAdminBannerHeader", LDAPAttrTransform.STRING,
            DEFAULT_PRE_LOGIN_ADMIN_WARNING_HEADER);
    public static final AttrDefn<String> PRE_LOGIN_ADMIN_BANNER_MESSAGE = new AttrDefn<>(
            "$preLoginAdminBannerMessage", "pae-PreLoginAdminBannerMessage", LDAPAttrTransform.STRING,
            DEFAULT_PRE_LOGIN_ADMIN_WARNING_MESSAGE);

    // Password Reset Policy
    public static final AttrDefn<String> PASSWORD_POLICY_ERROR_MESSAGE = new AttrDefn<>(
            "$passwordPolicyErrorMessage",
            "pae-ResetPasswordPolicyErrorMessage",
            LDAPAttrTransform.STRING,
            DEFAULT_PASSWORD_POLICY_ERROR_MESSAGE);

    // Feature attributes from common config
    public static final AttrDefn<Boolean> ENABLE_HELPDESK = new AttrDefn<Boolean>("$enableHelpdesk",
            "pae-EnableHelpdesk", LDAPAttrTransform.BOOLEAN, true);

    /**
     * Read through FEATURE_SETTINGS_ENTITY and written through WRITE_FEATURE_SETTINGS_ENTITY.
     */
    public static final AttrDefn<Boolean> CLOUD_MANAGED = new AttrDefn<Boolean>("$cloudManaged", "pae-CloudManaged",
            LDAPAttrTransform.BOOLEAN, false);

    /**
     * One stored long backs two flags: SAML_KEY_SHARING_ENABLED and SAML_SHARED_ID_ENABLED each
     * read it through a BitMaskTransform with a distinct second argument, 0 and 1, so both live in
     * this one stored attribute and a write to either changes it.
     */
    public static final AttrDefn<Long> SAML_KEY_SHARING_STORED = new AttrDefn<>("$SAMLKeySharingStored",
            "pae-SAMLKeySharingEnabled", LDAPAttrTransform.LONG, 0L);

    /**
     * Exposes the part of SAML_KEY_SHARING_STORED selected by argument 0; listed in both feature
     * definitions.
     */
    public static final AttrDefn<Boolean> SAML_KEY_SHARING_ENABLED = new AttrDefn<Boolean>("$SAMLKeySharingEnabled",
            new BitMaskTransform(SAML_KEY_SHARING_STORED, 0));

    /**
     * Exposes the part of SAML_KEY_SHARING_STORED selected by argument 1; listed in both feature
     * definitions beside the flag it shares storage with.
     */
    public static final AttrDefn<Boolean> SAML_SHARED_ID_ENABLED = new AttrDefn<Boolean>("$SAMLSharedIdEnabled",
            new BitMaskTransform(SAML_KEY_SHARING_STORED, 1));

    /**
     * Listed in both feature definitions together with SHARED_ENTITY_ID.
     */
    public static final AttrDefn<String> SHARED_ACS_URL = new AttrDefn<String>("$sharedAcsUrl", "pae-SharedAcsUrl",
            LDAPAttrTransform.STRING, "");

    public static final AttrDefn<String> SHARED_ENTITY_ID = new AttrDefn<>("$sharedEntityId",
            "pae-SharedEntityId", LDAPAttrTransform.STRING, "");

    /*************************************
     * * Admin SAML * *
     ************************************/
    public static final AttrDefn<Boolean> ADMIN_SAML_ENABLED = new AttrDefn<>("adminSamlEnabled",
            "pae-AdminSAMLEnabled", LDAPAttrTransform.BOOLEAN, false);

    /**
     * Holds the stored attribute through the DN transform; it is not listed in any entity
     * definition itself and is reached only through ADMIN_SAML_AUTH_REDIRECTION.
     */
    public static final AttrDefn<String> ADMIN_SAML_AUTH_REDIRECTION_DN = new AttrDefn<>(
            "$adminSamlAuthRedirectionDn", "pae-AdminSAMLAuthRedirection", LDAPAttrTransform.DN, null);

    /**
     * Layers an ObjectGuidAndDnTransform over the stored DN, given the SAML_AUTHENTICATOR store
     * factory, so the REST value passes through that transform rather than being the raw stored
     * DN.
     */
    public static final AttrDefn<String> ADMIN_SAML_AUTH_REDIRECTION = new AttrDefn<>(
            "adminSamlAuthRedirection", new ObjectGuidAndDnTransform(ADMIN_SAML_AUTH_REDIRECTION_DN,
                    LocalLDAPObjectStoreFactories.SAML_AUTHENTICATOR));

    /**
     * Stored as a string with its default passed inline; listed in both admin SAML definitions.
     */
    public static final AttrDefn<String> ADMIN_SHARED_ENTITY_ID = new AttrDefn<>(
            "adminSharedEntityId", "pae-AdminSharedEntityId", LDAPAttrTransform.STRING, "");

    // sysprep domain join
    public static final AttrDefn<Boolean> ENABLE_SYSPREP_DOMAIN_JOIN = new AttrDefn<>("$enableSysprepDomainJoin",
            "pae-icSysprepDomainJoinEnabled", LDAPAttrTransform.BOOLEAN, false);

    // Hybrid resource entitlement status
    public static final AttrDefn<Boolean> HYBRID_RESOURCE_ENTITLEMENTS_STATUS = new AttrDefn<>(
            "$hybridResourceEntitlementsEnabled", "pae-OnRampEnabled", LDAPAttrTransform.BOOLEAN, false);

    // REAuth after secure tunnel interruption; stored in gatewayConfigNameValuePair
    private static final AttrDefn<ChangeTrackingMap<String, String>> GATEWAY_CONFIG_NAME_VALUE_PAIR = new AttrDefn<>(
            "$gatewayConfigNameValuePair", "pae-NameValuePair", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);
    /**
     * Selects the gw-allowAutoReconnection entry of the gateway name-value map. That map uses the
     * same LDAP attribute name as NAME_VALUE_PAIR but is only used under the GATEWAY_CONFIG store,
     * through the nested definitions added to the two security entities.
     */
    private static final AttrDefn<String> REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION_STORED = new AttrDefn<>(
            "reauthSecureTunnelAfterInterruptionStored",
            new MapEntryTransform(GATEWAY_CONFIG_NAME_VALUE_PAIR, "gw-allowAutoReconnection", emptyMapFactory));
    /**
     * Intermediate Boolean view of the gateway entry, with true as its default; it is private and
     * is not listed in any entity definition.
     */
    private static final AttrDefn<Boolean> REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION_BOOL = new AttrDefn<Boolean>(
            "reauthSecureTunnelAfterInterruptionBool",
            new BooleanToStringTransform(REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION_STORED, true));
    /**
     * Exposes the negation of the stored gateway flag: when the stored boolean is true this
     * attribute reads false, and writing true here writes the stored boolean as false.
     */
    public static final AttrDefn<Boolean> REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION = new AttrDefn<Boolean>(
            "reAuthSecureTunnelAfterInterruption",
            new NegateBooleanTransform(REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION_BOOL));

    // Message Security Mode and Status.
    private static final AttrDefn<String> STORED_MESSAGE_SECURITY_MODE = new AttrDefn<>("$messageSecurityModeStored",
            "pae-MsgSecMode", LDAPAttrTransform.STRING, "ON");
    // Desktop Folders
    public static final AttrDefn<Boolean> CLIENT_FOLDERS_ENABLED = new AttrDefn<>("$clientFoldersEnabled",
            "pae-ClientFoldersEnabled", LDAPAttrTransform.BOOLEAN, true);

    /**
     * Two-way table between MessageSecurityMode constants and the strings stored in
     * pae-MsgSecMode, whose default is the ON string; the static block below fills it before
     * MESSAGE_SECURITY_MODE is created.
     */
    private static final MapTransform<SettingsEnums.MessageSecurityMode, String> MESSAGE_SECURITY_MODE_TRANSFORM = new MapTransform<>(
            STORED_MESSAGE_SECURITY_MODE);
    static {
        // Each mode constant maps to exactly one stored string and back; a mode without a pair
        // here has no stored form.
        MESSAGE_SECURITY_MODE_TRANSFORM.add(SettingsEnums.MessageSecurityMode.ENABLED, MSSEC_MODE_ON);
        MESSAGE_SECURITY_MODE_TRANSFORM.add(SettingsEnums.MessageSecurityMode.DISABLED, MSSEC_MODE_OFF);
        MESSAGE_SECURITY_MODE_TRANSFORM.add(SettingsEnums.MessageSecurityMode.MIXED, MSSEC_MODE_MIXED);
        MESSAGE_SECURITY_MODE_TRANSFORM.add(SettingsEnums.MessageSecurityMode.ENHANCED, MSSEC_MODE_ENHANCED);
    }
    /**
     * Listed in both security definitions, so the mode can be read and written.
     */
    public static final AttrDefn<SettingsEnums.MessageSecurityMode> MESSAGE_SECURITY_MODE = new AttrDefn<>(
            "messageSecurityMode", MESSAGE_SECURITY_MODE_TRANSFORM);

    /**
     * Public stored view of the security level string; the enum-typed MESSAGE_SECURITY_STATUS is
     * built on it.
     */
    public static final AttrDefn<String> STORED_MESSAGE_SECURITY_STATUS = new AttrDefn<>("$msStatus",
            "pae-MsgSecLevel", LDAPAttrTransform.STRING, MSSEC_LEVEL_NOTSET);
    /**
     * Uses the read-only map transform, and MESSAGE_SECURITY_STATUS is absent from
     * WRITE_SECURITY_SETTINGS_ENTITY, so the status is only read through this class.
     */
    private static final MapReadOnlyTransform<SettingsEnums.MessageSecurityStatus, String> MESSAGE_SECURITY_STATUS_TRANSFORM = new MapReadOnlyTransform<>(
            STORED_MESSAGE_SECURITY_STATUS);
    static {
        // Pairs all five level strings declared at the top of the class with their
        // MessageSecurityStatus constants.
        MESSAGE_SECURITY_STATUS_TRANSFORM.add(SettingsEnums.MessageSecurityStatus.NOTSET, MSSEC_LEVEL_NOTSET);
        MESSAGE_SECURITY_STATUS_TRANSFORM.add(SettingsEnums.MessageSecurityStatus.ENHANCED, MSSEC_LEVEL_ENHANCED);
        MESSAGE_SECURITY_STATUS_TRANSFORM.add(SettingsEnums.MessageSecurityStatus.WAITING_FOR_BUS_RESTARTS,
                MSSEC_LEVEL_WAITING_FOR_BUS_RESTARTS);
        MESSAGE_SECURITY_STATUS_TRANSFORM.add(SettingsEnums.MessageSecurityStatus.PENDING_ENHANCED,
                MSSEC_LEVEL_PENDING_ENHANCED);
        MESSAGE_SECURITY_STATUS_TRANSFORM.add(SettingsEnums.MessageSecurityStatus.LEAVING_ENHANCED,
                MSSEC_LEVEL_LEAVING_ENHANCED);
    }
    /**
     * Listed only in SECURITY_SETTINGS_ENTITY.
     */
    public static final AttrDefn<SettingsEnums.MessageSecurityStatus> MESSAGE_SECURITY_STATUS = new AttrDefn<>(
            "messageSecurityStatus", MESSAGE_SECURITY_STATUS_TRANSFORM);

    // Disallow enhanced security mode
    public static final AttrDefn<Boolean> DISALLOW_ENHANCED_SECURITY_MODE = new AttrDefn<>(
            "$disallowEnhancedSecurityMode", "pae-DisallowEnhancedSecurityMode", LDAPAttrTransform.BOOLEAN,
            false);

    // Backup protection related.
    public static final AttrDefn<String> BACKUP_PROTECTION = new AttrDefn<>("$backupProtection",
            "pae-BackupProtection", LDAPAttrTransform.DECRYPTABLE_STRING, null);

    /**
     * Private helper that turns the stored recovery password string into an emptiness flag for
     * BACKUP_PROTECTION_CONFIGURED.
     */
    private static final AttrDefn<Boolean> BACKUP_PROTECTION_IS_EMPTY = new AttrDefn<>("$backupProtectionIsEmpty",
            new StringIsEmptyTransform(BACKUP_PROTECTION));

    /**
     * Reads true when the stored backup protection string is not empty, by negating
     * BACKUP_PROTECTION_IS_EMPTY; the stored value itself is never exposed under this name.
     */
    public static final AttrDefn<Boolean> BACKUP_PROTECTION_CONFIGURED = new AttrDefn<Boolean>(
            "dataRecoveryPasswordConfigured", new NegateBooleanTransform(BACKUP_PROTECTION_IS_EMPTY));

    /**
     * Stored as a plain boolean with a default of false; listed in GENERAL_SETTINGS_ENTITY.
     */
    public static final AttrDefn<Boolean> ENABLE_MULTI_FACTOR_RE_AUTH = new AttrDefn<>("enableMultiFactorReAuthentication",
            "pae-EnableMultiFactorReAuth", LDAPAttrTransform.BOOLEAN, false);

    // Cache Username in UI; stored as an entry in nameValuePair map
    private static final AttrDefn<String> CACHE_USERNAME_IN_UI_STORED = new AttrDefn<>(
            "$enableUIUsernameCachingStored",
            new MapEntryTransform(NAME_VALUE_PAIR, "cs-enableAdminUIUsernameCaching", emptyMapFactory));
    /**
     * Middle link of a three-step chain: map entry string to Integer here, then Integer to Boolean
     * in ENABLE_UI_USERNAME_CACHE.
     */
    private static final AttrDefn<Integer> CACHE_USERNAME_IN_UI_INTEGER = new AttrDefn<>(
            "$enableUIUsernameCachingInteger",
            new IntegerToStringTransform(CACHE_USERNAME_IN_UI_STORED, 1));
    // A missing stored value defaults to 1, i.e. caching enabled
    public static final AttrDefn<Boolean> ENABLE_UI_USERNAME_CACHE = new AttrDefn<Boolean>(
            "$enableUIUsernameCaching",
            new BooleanToIntegerTransform(CACHE_USERNAME_IN_UI_INTEGER, true));

    // Disconnect warning/session timeout related
    public static final AttrDefn<Integer> DISCONNECT_WARNING_TIME_SECONDS = new AttrDefn<Integer>(
            "$disconnectWarningTime", "pae-DisconnectWarningTime", LDAPAttrTransform.INT, 0);
    /**
     * Warning and disconnect texts carry non-null defaults, while the warning time defaults to 0.
     */
    public static final AttrDefn<String> DISCONNECT_WARNING_MESSAGE = new AttrDefn<String>(
            "$disconnectWarningMessage", "pae-DisconnectWarningMessage", LDAPAttrTransform.STRING,
            DEFAULT_DISCONNECT_WARNING_MESSAGE);
    public static final AttrDefn<String> DISCONNECT_MESSAGE = new AttrDefn<String>("$disconnectMessage",
            "pae-DisconnectMessage", LDAPAttrTransform.STRING, DEFAULT_DISCONNECT_MESSAGE);

    // Data recovery password related
    public static final AttrDefn<DataRecoveryPasswordData> DATA_RECOVERY_PASSWORD_DATA = new AttrDefn<>(
            "$dataRecoveryPasswordData", new BackupProtectionTransform());

    // Client restrictions policy related
    public static final AttrDefn<Map<String, String>> CLIENT_RESTRICTIONS_POLICY_STORED = new AttrDefn<>(
            "$clientRestrictionPolicy", new LDAPAttrDefn("pae-clientRestrictionPolicy", LDAPAttrTransform.MAP, null));

    /**
     * Exposes the pae-clientRestrictionPolicy map as a list of per-client entries through
     * ClientRestrictionTransform; reading it can add default warned versions that are not stored
     * yet.
     */
    public static final AttrDefn<List<ClientRestrictionPolicyData>> CLIENT_RESTRICTIONS_POLICY = new AttrDefn<>(
            "$clientData", new ClientRestrictionTransform(CLIENT_RESTRICTIONS_POLICY_STORED));

    /**
     * Listed in GENERAL_SETTINGS_ENTITY beside the restriction policy; stored as a string with a
     * null default.
     */
    public static final AttrDefn<String> CLIENT_RESTRICTION_MESSAGE = new AttrDefn<String>("restrictedClientMessage",
            "pae-clientRestrictionMessage", LDAPAttrTransform.STRING, null);

    /**
     * Stored as a string with a null default; listed in GENERAL_SETTINGS_ENTITY after
     * MAX_BROKER_SESSION_LIFETIME.
     */
    public static final AttrDefn<String> CLIENT_RESTRICTION_WARN_MESSAGE = new AttrDefn<String>(
            "$restrictedClientWarnMessage", "pae-clientRestrictionWarningMessage", LDAPAttrTransform.STRING,
            null);

    /**
     * Selects the cs-sessiontimeoutmaximum entry of NAME_VALUE_PAIR; its Integer form, with
     * default 172800, is defined further down at MAX_BROKER_SESSION_LIFETIME_TRANSFORM.
     */
    private static final AttrDefn<String> MAX_BROKER_SESSION_LIFETIME_STORED = new AttrDefn<String>(
            "$maxBrokerSessionLifetimeStored", new MapEntryTransform(NAME_VALUE_PAIR, "cs-sessiontimeoutmaximum"));

    // Agent restrictions policy related
    public static final AttrDefn<Map<String, String>> AGENT_RESTRICTIONS_POLICY_STORED = new AttrDefn<>(
            "$agentRestrictionPolicy",
            new LDAPAttrDefn("pae-AgentRestrictionPolicy", LDAPAttrTransform.MAP, null));

    /**
     * Exposes the pae-AgentRestrictionPolicy map as a list of per-agent entries through
     * AgentRestrictionTransform.
     */
    public static final AttrDefn<List<AgentRestrictionPolicyData>> AGENT_RESTRICTIONS_POLICY = new AttrDefn<>(
            "$agentData", new AgentRestrictionTransform(AGENT_RESTRICTIONS_POLICY_STORED));

    /**
     * Listed in both agent restriction definitions with the policy.
     */
    public static final AttrDefn<String> AGENT_RESTRICTION_MESSAGE = new AttrDefn<String>(
            "restrictedAgentMessage", "pae-AgentRestrictionMessage", LDAPAttrTransform.STRING, null);

    // Client Desired Configurations
    public static final AttrDefn<Map<String, String>> CLIENT_DESIRED_CONFIGURATION_STORED = new AttrDefn<>(
            "$clientDesiredConfig", new LDAPAttrDefn("pae-ClientDesiredConfig", LDAPAttrTransform.MAP, null));

    /**
     * Exposes the pae-ClientDesiredConfig map as a list of ClientDesiredConfigData through
     * ClientDesiredConfigurationTransform.
     */
    public static final AttrDefn<List<ClientDesiredConfigData>> CLIENT_DESIRED_CONFIGURATION = new AttrDefn<>(
            "$clientDesiredConfigData",
            new ClientDesiredConfigurationTransform(CLIENT_DESIRED_CONFIGURATION_STORED));

    /**
     * Kept as a separate field from the AttrDefn that uses it; 172800 is the value passed for a
     * missing entry.
     */
    private static final IntegerToStringTransform MAX_BROKER_SESSION_LIFETIME_TRANSFORM = new IntegerToStringTransform(
            MAX_BROKER_SESSION_LIFETIME_STORED, 172800);

    /**
     * Listed in GENERAL_SETTINGS_ENTITY as an Integer over the shared NAME_VALUE_PAIR map.
     */
    public static final AttrDefn<Integer> MAX_BROKER_SESSION_LIFETIME = new AttrDefn<Integer>(
            "$maxBrokerSessionLifetime", MAX_BROKER_SESSION_LIFETIME_TRANSFORM);

    // View API Session timeout
    public static final AttrDefn<Integer> VIEW_API_SESSION_TIMEOUT_MINUTES = new AttrDefn<>(
            "$viewAPISessionTimeout", "pae-APISessionTimeout", LDAPAttrTransform.INT, 10);

    // refresh token timeout
    private static final AttrDefn<ChangeTrackingMap<String, String>> REST_AUTH_CONFIG = new AttrDefn<>(
            "$restAuthConfig", "pae-RestAuthConfig", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);

    /**
     * Selects the restauth-refresh-token-validity-mins entry of the REST_AUTH_CONFIG map, which no
     * other attribute in this class uses.
     */
    private static final AttrDefn<String> REFRESH_TOKEN_TIMEOUT_MINUTES_STORED = new AttrDefn<>(
            "$refreshTokenTimeoutStored",
            new MapEntryTransform(REST_AUTH_CONFIG, "restauth-refresh-token-validity-mins", emptyMapFactory));

    /**
     * Integer view of the refresh token entry with 480 passed as its default.
     */
    public static final AttrDefn<Integer> REFRESH_TOKEN_TIMEOUT_MINUTES = new AttrDefn<Integer>(
            "$refreshTokenTimeout",
            new IntegerToStringTransform(REFRESH_TOKEN_TIMEOUT_MINUTES_STORED, 480));

    // Extended certificate authentication
    public static final AttrDefn<Set<String>> CERT_AUTH_MAPPING = new AttrDefn<>("$certAuthMapping",
            "pae-CertAuthMapping", LDAPAttrTransform.SET, null);

    /**
     * Public stored integer behind CERT_AUTH_MAPPING_CONTROL; the anonymous transform below
     * converts it to and from a set of enum constants.
     */
    public static final AttrDefn<Integer> CERT_AUTH_MAPPING_CONTROL_STORED = new AttrDefn<>(
            "$certAuthMappingControlStored", "pae-CertAuthMappingControl", LDAPAttrTransform.INT, 0);

    /**
     * Compile-time constant so it can serve as a switch case label; it is also the fallback value
     * written for empty or unmatched sets.
     */
    private static final int CERT_AUTH_MAPPING_CONTROL_SID_ONLY = 1 << 2;

    // Helpdesk app privacy
    private static final AttrDefn<Integer> STORED_HELPDESK_PRIVACY = new AttrDefn<>("$helpdeskAppPrivacyStored",
            "pae-HelpdeskAppPrivacy", LDAPAttrTransform.INT, 0);
    /**
     * Two-way table between HelpdeskAppPrivacy constants and stored integers, filled by the static
     * block below.
     */
    private static final MapTransform<SettingsEnums.HelpdeskAppPrivacy, Integer> HELPDESK_PRIVACY_TRANSFORM = new MapTransform<>(
            STORED_HELPDESK_PRIVACY);
    static {
        // Only the values 0 and 2 are paired; other stored integers have no entry in this table.
        HELPDESK_PRIVACY_TRANSFORM.add(SettingsEnums.HelpdeskAppPrivacy.DISABLED, 0);
        HELPDESK_PRIVACY_TRANSFORM.add(SettingsEnums.HelpdeskAppPrivacy.ENABLED, 2);
    }
    /**
     * Listed in GENERAL_SETTINGS_ENTITY.
     */
    public static final AttrDefn<SettingsEnums.HelpdeskAppPrivacy> HELPDESK_APP_PRIVACY = new AttrDefn<>(
            "$helpdeskAppPrivacy", HELPDESK_PRIVACY_TRANSFORM);

    // Stored value is a bit set: 1 = LEGACY, 2 = CUSTOM, 4 = SID
    public static final AttrDefn<Set<SettingsEnums.CertAuthMappingControlEnum>> CERT_AUTH_MAPPING_CONTROL = new AttrDefn<>(
            "$certAuthMappingControl",
            new AbstractSingleAttrTransform<Set<SettingsEnums.CertAuthMappingControlEnum>, Integer>(
                    CERT_AUTH_MAPPING_CONTROL_STORED) {
                // Converts the stored integer to the set of mapping controls it stands for.
                @Override
                protected Set<SettingsEnums.CertAuthMappingControlEnum> get(Integer storedValue) {
                    // A missing stored value reads as the empty set, the same as 0.
                    if (storedValue == null) {
                        return Collections.emptySet();
                    }

                    // Covers each value from 0 through 7; a stored number outside that range falls
                    // through to the empty set at the end.
                    switch (storedValue) {
                        case 0:
                            return Collections.emptySet();
                        case 1:
                            return Set.of(SettingsEnums.CertAuthMappingControlEnum.LEGACY);
                        case 2:
                            return Set.of(SettingsEnums.CertAuthMappingControlEnum.CUSTOM);
                        case 3:
                            return Set.of(SettingsEnums.CertAuthMappingControlEnum.CUSTOM,
                                    SettingsEnums.CertAuthMappingControlEnum.LEGACY);
                        // Uses the named constant so that this case matches the value update
                        // writes for the SID-only set.
                        case CERT_AUTH_MAPPING_CONTROL_SID_ONLY:
                            return Set.of(SettingsEnums.CertAuthMappingControlEnum.SID);
                        case 5:
                            return Set.of(SettingsEnums.CertAuthMappingControlEnum.SID,
                                    SettingsEnums.CertAuthMappingControlEnum.LEGACY);
                        case 6:
                            return Set.of(SettingsEnums.CertAuthMappingControlEnum.SID,
                                    SettingsEnums.CertAuthMappingControlEnum.CUSTOM);
                        case 7:
                            return Set.of(SettingsEnums.CertAuthMappingControlEnum.CUSTOM,
                                    SettingsEnums.CertAuthMappingControlEnum.LEGACY,
                                    SettingsEnums.CertAuthMappingControlEnum.SID);
                    }

                    // Reached only for stored numbers with no case above, such as 8 or a negative
                    // value.
                    return Collections.emptySet();
                }

                // Converts a set of mapping controls back to the stored integer by comparing it
                // with each of the seven non-empty combinations.
                @Override
                protected Integer update(Set<SettingsEnums.CertAuthMappingControlEnum> newValue, Integer storedValue) {
                    // A null or empty set is written as the SID-only value, so it reads back as
                    // {SID}, not as the empty set that get returns for 0.
                    if (newValue == null || newValue.isEmpty()) {
                        return CERT_AUTH_MAPPING_CONTROL_SID_ONLY;
                    }
                    // Set.equals compares contents regardless of order or Set implementation, so
                    // any set holding exactly LEGACY matches here.
                    if (newValue.equals(Set.of(SettingsEnums.CertAuthMappingControlEnum.LEGACY))) {
                        return 1;
                    }
                    if (newValue.equals(Set.of(SettingsEnums.CertAuthMappingControlEnum.CUSTOM))) {
                        return 2;
                    }
                    if (newValue.equals(Set.of(SettingsEnums.CertAuthMappingControlEnum.CUSTOM,
                            SettingsEnums.CertAuthMappingControlEnum.LEGACY))) {
                        return 3;
                    }
                    if (newValue.equals(Set.of(SettingsEnums.CertAuthMappingControlEnum.SID))) {
                        return CERT_AUTH_MAPPING_CONTROL_SID_ONLY;
                    }
                    if (newValue.equals(Set.of(SettingsEnums.CertAuthMappingControlEnum.SID,
                            SettingsEnums.CertAuthMappingControlEnum.LEGACY))) {
                        return 5;
                    }
                    if (newValue.equals(Set.of(SettingsEnums.CertAuthMappingControlEnum.SID,
                            SettingsEnums.CertAuthMappingControlEnum.CUSTOM))) {
                        return 6;
                    }
                    if (newValue.equals(Set.of(SettingsEnums.CertAuthMappingControlEnum.SID,
                            SettingsEnums.CertAuthMappingControlEnum.CUSTOM,
                            SettingsEnums.CertAuthMappingControlEnum.LEGACY))) {
                        return 7;
                    }
                    // Any set matching none of the combinations above, such as one holding a null
                    // element, is also written as SID only.
                    return CERT_AUTH_MAPPING_CONTROL_SID_ONLY;
                }
            });

    // CRL refresh period and max size and distribution points
    public static final AttrDefn<Integer> CRL_REFRESH_PERIOD_MINUTES = new AttrDefn<>("$crlRefreshPeriodMinutes",
            "pae-CrlRefreshPeriod", LDAPAttrTransform.INT, 60);

    /**
     * Stored as an int with a default of 1024; listed in both security definitions.
     */
    public static final AttrDefn<Integer> CRL_FILE_MAX_SIZE_KB = new AttrDefn<>("$crlFileMaxSizeKb",
            "pae-CrlFileMaxSize", LDAPAttrTransform.INT, 1024);

    /**
     * Stored through the SET transform with a null default; listed in both security definitions.
     */
    public static final AttrDefn<Set<String>> CRL_DISTRIBUTION_POINTS = new AttrDefn<>("$crlDistributionPoints",
            "pae-CrlDistributionPoints", LDAPAttrTransform.SET, null);

    // Access path restriction
    public static final AttrDefn<Boolean> ENFORCE_ACCESS_PATH_RESTRICTION = new AttrDefn<>(
            "$enforceAccessPathRestriction", "pae-EnforceAccessPathRestriction", LDAPAttrTransform.BOOLEAN,
            false);

    // Remote application restrictions
    public static final AttrDefn<Boolean> DISALLOW_REMOTE_APP_INFO = new AttrDefn<>("$remoteAppInfoDisabled",
            "pae-DisallowRemoteAppInfo", LDAPAttrTransform.BOOLEAN, false);

    // Multi-factor Authentication
    public static final AttrDefn<Boolean> ENFORCE_STRONG_AUTH = new AttrDefn<>("$enforceStrongAuth",
            "pae-EnforceStrongAuth", LDAPAttrTransform.BOOLEAN, false);
    /**
     * Private raw set of stored strings; STRONG_AUTH_TYPES converts it to AuthType constants.
     */
    private static final AttrDefn<Set<String>> STRONG_AUTH_TYPES_STORED = new AttrDefn<>("$strongAuthTypesStored",
            "pae-StrongAuthTypes", LDAPAttrTransform.SET, null);
    /**
     * Listed in both security definitions; StrongAuthTypeTransform drops stored strings it cannot
     * convert.
     */
    public static final AttrDefn<Set<SettingsEnums.AuthType>> STRONG_AUTH_TYPES = new AttrDefn<>(
            "$strongAuthTypes", new StrongAuthTypeTransform(STRONG_AUTH_TYPES_STORED));

    // For managing Cluster Cert Lifetimes.
    public static final AttrDefn<String> CLUSTER_CERT_LIFETIME_STORED = new AttrDefn<>("$clusterCertLifetimeStored",
        new MapEntryTransform(ConnectionServerEntityDefinition.CLUSTER_CRED_PARAMS, "certLifetime", MapEntryTransform.getMapFactory()));
    /**
     * Reads the certLifetime entry of the cluster credential map as an Integer, with 365 passed as
     * its default.
     */
    public static final AttrDefn<Integer> CLUSTER_CERT_LIFETIME = new AttrDefn<Integer>("$clusterCertLifetime",
        new IntegerToStringTransform(CLUSTER_CERT_LIFETIME_STORED, 365));

    /**
     * Same certLifetime key as CLUSTER_CERT_LIFETIME_STORED but in a different map, the cluster
     * encryption parameters.
     */
    public static final AttrDefn<String> CLUSTER_ENCRYPTION_CERT_LIFETIME_STORED = new AttrDefn<>("$clusterEncryptionCertLifetimeStored",
        new MapEntryTransform(ConnectionServerEntityDefinition.CLUSTER_ENCRYPTION_PARAMS, "certLifetime", MapEntryTransform.getMapFactory()));
    /**
     * Integer view of the encryption lifetime entry with 1 passed as its default; listed in both
     * security definitions.
     */
    public static final AttrDefn<Integer> CLUSTER_ENCRYPTION_CERT_LIFETIME = new AttrDefn<Integer>("$clusterEncryptionCertLifetime",
        new IntegerToStringTransform(CLUSTER_ENCRYPTION_CERT_LIFETIME_STORED, 1));

    /******************
     * Entity definitions
     ******************/
    public static final DALEntityDefinition GENERAL_SETTINGS_ENTITY = new DALEntityDefinition(
        // @formatter:off
        LocalLDAPObjectStoreFactories.COMMON_CONFIG,
        CLIENT_SESSION_TIMEOUT_SECONDS,
        CLIENT_MAX_SESSION_TIMEOUT_SECONDS,
        CLIENT_IDLE_SESSION_TIMEOUT_SECONDS,
        DESKTOP_SSO_DISABLE_AFTER_MINUTES,
        APPLICATION_SSO_DISABLE_AFTER_MINUTES,
        DISPLAY_PRE_LOGIN_MESSAGE,
        PRE_LOGIN_MESSAGE,
        ENABLE_SERVER_IN_SINGLE_USER_MODE,
        RDSH_LICENSE_STORAGE_BROKER,
        RDSH_LICENSE_STORAGE_CLIENT,
        CONSOLE_SESSION_TIMEOUT_MINUTES,
        ENABLE_AUTOMATIC_STATUS_UPDATES,
        SEND_DOMAIN_LIST,
        CREDENTIAL_CLEANUP_FOR_HTML_ACCESS,
        HIDE_SERVER_INFO_CLIENT,
        HIDE_DOMAIN_LIST_CLIENT,
        DISPLAY_WARNING_BEFORE_FORCED_LOGOFF,
        FORCED_LOGOFF_TIMEOUT_MINUTES,
        FORCED_LOGOFF_MESSAGE,
        DISPLAY_PRE_LOGIN_ADMIN_BANNER,
        PRE_LOGIN_ADMIN_BANNER_HEADER,
        PRE_LOGIN_ADMIN_BANNER_MESSAGE,
        ENABLE_MULTI_FACTOR_RE_AUTH,
        CLIENT_RESTRICTIONS_POLICY,
        CLIENT_RESTRICTION_MESSAGE,
        MAX_BROKER_SESSION_LIFETIME,
        CLIENT_RESTRICTION_WARN_MESSAGE,
        ENABLE_UI_USERNAME_CACHE,
        VIEW_API_SESSION_TIMEOUT_MINUTES,
        REFRESH_TOKEN_TIMEOUT_MINUTES,
        SSO_DISCARD_CONNECTION_TYPE,
        DISABLE_AGENT_LOG_COLLECTION,
        CLIENT_FOLDERS_ENABLED,
        DISCONNECT_WARNING_TIME_SECONDS,
        DISCONNECT_WARNING_MESSAGE,
        DISCONNECT_MESSAGE,
        PASSWORD_POLICY_ERROR_MESSAGE,
        CLIENT_DOMAINS_PRIORITY_ORDER,
        AGENT_UPGRADE_NOTIFICATION_SNOOZE_END_DATE,
        HELPDESK_APP_PRIVACY,
        DISALLOW_REMOTE_APP_INFO
        // @formatter:on
    );

    /**
     * Read definition of the feature flags; it includes ENABLE_HELPDESK,
     * HYBRID_RESOURCE_ENTITLEMENTS_STATUS and DISABLE_AGENT_LOG_COLLECTION, which
     * WRITE_FEATURE_SETTINGS_ENTITY leaves out.
     */
    public static final DALEntityDefinition FEATURE_SETTINGS_ENTITY = new DALEntityDefinition(
        // @formatter:off
        LocalLDAPObjectStoreFactories.COMMON_CONFIG,
        ENABLE_HELPDESK,
        CLOUD_MANAGED,
        ENABLE_SYSPREP_DOMAIN_JOIN,
        HYBRID_RESOURCE_ENTITLEMENTS_STATUS,
        DISABLE_AGENT_LOG_COLLECTION,
        SAML_KEY_SHARING_ENABLED,
        SAML_SHARED_ID_ENABLED,
        ENFORCE_ACCESS_PATH_RESTRICTION,
        SHARED_ACS_URL,
        SHARED_ENTITY_ID
        // @formatter:on
    );

    /**
     * Write subset of the feature flags; both SAML sharing flags are listed, and both change the
     * single stored SAML_KEY_SHARING_STORED value.
     */
    public static final DALEntityDefinition WRITE_FEATURE_SETTINGS_ENTITY = new DALEntityDefinition(
        // @formatter:off
        LocalLDAPObjectStoreFactories.COMMON_CONFIG,
        CLOUD_MANAGED,
        ENABLE_SYSPREP_DOMAIN_JOIN,
        SAML_KEY_SHARING_ENABLED,
        SAML_SHARED_ID_ENABLED,
        ENFORCE_ACCESS_PATH_RESTRICTION,
        SHARED_ACS_URL,
        SHARED_ENTITY_ID
        // @formatter:on
    );

    /**
     * Lists the same three admin SAML attributes as ADMIN_SAML_SETTINGS_WRITE_ENTITY.
     */
    public static final DALEntityDefinition ADMIN_SAML_SETTINGS_READ_ENTITY = new DALEntityDefinition(
        // @formatter:off
        LocalLDAPObjectStoreFactories.COMMON_CONFIG,
        ADMIN_SAML_ENABLED,
        ADMIN_SAML_AUTH_REDIRECTION,
        ADMIN_SHARED_ENTITY_ID
        // @formatter:on
    );

    /**
     * Same attributes as the read definition, kept as a separate object for the write path.
     */
    public static final DALEntityDefinition ADMIN_SAML_SETTINGS_WRITE_ENTITY = new DALEntityDefinition(
        // @formatter:off
        LocalLDAPObjectStoreFactories.COMMON_CONFIG,
        ADMIN_SAML_ENABLED,
        ADMIN_SAML_AUTH_REDIRECTION,
        ADMIN_SHARED_ENTITY_ID
        // @formatter:on
    );

    /**
     * Read definition of the security settings, including the read-only status, the configured
     * flag and DISALLOW_ENHANCED_SECURITY_MODE, which the write definition omits.
     */
    public static final DALEntityDefinition SECURITY_SETTINGS_ENTITY = new DALEntityDefinition(
        // @formatter:off
        LocalLDAPObjectStoreFactories.COMMON_CONFIG,
        MESSAGE_SECURITY_MODE,
        MESSAGE_SECURITY_STATUS,
        BACKUP_PROTECTION_CONFIGURED,
        DISALLOW_ENHANCED_SECURITY_MODE,
        CERT_AUTH_MAPPING_CONTROL,
        CERT_AUTH_MAPPING,
        CRL_DISTRIBUTION_POINTS,
        CRL_FILE_MAX_SIZE_KB,
        CRL_REFRESH_PERIOD_MINUTES,
        DATA_RECOVERY_PASSWORD_DATA,
        ENFORCE_STRONG_AUTH,
        STRONG_AUTH_TYPES,
        CLUSTER_CERT_LIFETIME,
        CLUSTER_ENCRYPTION_CERT_LIFETIME
        // @formatter:on
    );
    static {
        // The gateway flag lives in the GATEWAY_CONFIG store, so it is attached as a nested
        // definition with its own store factory rather than listed with the COMMON_CONFIG
        // attributes.
        SECURITY_SETTINGS_ENTITY.addEntityDefinition(new DALEntityDefinition(
                LocalLDAPObjectStoreFactories.GATEWAY_CONFIG, REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION));
    }

    /**
     * Write definition: it omits MESSAGE_SECURITY_STATUS, BACKUP_PROTECTION_CONFIGURED and
     * DISALLOW_ENHANCED_SECURITY_MODE, and writes the recovery password through
     * DATA_RECOVERY_PASSWORD_DATA.
     */
    public static final DALEntityDefinition WRITE_SECURITY_SETTINGS_ENTITY = new DALEntityDefinition(
        // @formatter:off
        LocalLDAPObjectStoreFactories.COMMON_CONFIG,
        MESSAGE_SECURITY_MODE,
        DATA_RECOVERY_PASSWORD_DATA,
        CERT_AUTH_MAPPING_CONTROL,
        CERT_AUTH_MAPPING,
        CRL_FILE_MAX_SIZE_KB,
        CRL_REFRESH_PERIOD_MINUTES,
        CRL_DISTRIBUTION_POINTS,
        ENFORCE_STRONG_AUTH,
        STRONG_AUTH_TYPES,
        CLUSTER_CERT_LIFETIME,
        CLUSTER_ENCRYPTION_CERT_LIFETIME
        // @formatter:on
    );
    static {
        // Adds the same gateway definition as the read side, so the gateway flag is also written
        // through this entity.
        WRITE_SECURITY_SETTINGS_ENTITY.addEntityDefinition(new DALEntityDefinition(
                LocalLDAPObjectStoreFactories.GATEWAY_CONFIG, REAUTH_SECURE_TUNNEL_AFTER_INTERRUPTION));
    }

    /**
     * Lists the same two attributes as AGENT_RESTRICTION_SETTINGS_WRITE_ENTITY.
     */
    public static final DALEntityDefinition AGENT_RESTRICTION_SETTINGS_READ_ENTITY = new DALEntityDefinition(
        // @formatter:off
        LocalLDAPObjectStoreFactories.COMMON_CONFIG,
        AGENT_RESTRICTIONS_POLICY,
        AGENT_RESTRICTION_MESSAGE
        // @formatter:on
    );

    /**
     * Same attributes as the read definition, kept as a separate object for the write path.
     */
    public static final DALEntityDefinition AGENT_RESTRICTION_SETTINGS_WRITE_ENTITY = new DALEntityDefinition(
        // @formatter:off
        LocalLDAPObjectStoreFactories.COMMON_CONFIG,
        AGENT_RESTRICTIONS_POLICY,
        AGENT_RESTRICTION_MESSAGE
        // @formatter:on
    );

    /**
     * Lists the single desired configuration attribute, like CLIENT_DESIRED_CONFIG_WRITE_ENTITY.
     */
    public static final DALEntityDefinition CLIENT_DESIRED_CONFIG_READ_ENTITY = new DALEntityDefinition(
        // @formatter:off
        LocalLDAPObjectStoreFactories.COMMON_CONFIG,
        CLIENT_DESIRED_CONFIGURATION
        // @formatter:on
    );

    /**
     * Same single attribute as the read definition, kept as a separate object for the write path.
     */
    public static final DALEntityDefinition CLIENT_DESIRED_CONFIG_WRITE_ENTITY = new DALEntityDefinition(
        // @formatter:off
        LocalLDAPObjectStoreFactories.COMMON_CONFIG,
        CLIENT_DESIRED_CONFIGURATION
        // @formatter:on
    );

    /**
     * Exposes the data recovery password hint from the stored backup
     * protection value; the password itself is always returned masked.
     */
    private static class BackupProtectionTransform extends AbstractTransform<DataRecoveryPasswordData> {
        /**
         * Passes BACKUP_PROTECTION to the base class; the field is declared above
         * DATA_RECOVERY_PASSWORD_DATA, so it is already set when this constructor runs during
         * static initialization.
         */
        BackupProtectionTransform() {
            super(BACKUP_PROTECTION);
        }

        @Override
        public DataRecoveryPasswordData get(DALObjectStore.DALPartialObject po) {
            String hint = null;
            // A null stored value is only logged as a warning; the result still carries the mask,
            // with a null hint.
            String backupProtection = po.get(BACKUP_PROTECTION);
            if (backupProtection == null) {
                LOG.warn("No data recovery password set.");
            } else {
                // The character class splits on a literal '|'. Only a value of exactly four parts
                // gives a hint, taken from the fourth part as Base64 decoded with UTF-8: 'a|b|c|d'
                // yields d decoded, while 'a|b|c' leaves the hint null.
                String[] parts = backupProtection.split("[|]");
                if (parts.length == 4) {
                    try {
                        hint = Base64.decode(parts[3], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // A decoding failure is logged at debug level and the hint stays null; the
                        // read still succeeds.
                        LOG.debug("Failed to decode hint.", e);
                    }
                }
            }

            // The password field always carries the bytes of the eight-asterisk mask, in the
            // platform default charset, and never stored data; only the hint comes from storage.
            return new DataRecoveryPasswordData(RECOVERY_PASSWORD_HASH.getBytes(), hint);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po, DataRecoveryPasswordData value) {
            BackupProtectionInfo backupProtectionInfo;
            try {
                // Builds the encoded value from the caller's SHA and hint. An ADAMServerException
                // becomes UnexpectedServerException and an IllegalArgumentException becomes
                // BadPayloadException, each with a message key and the payload field names, so
                // nothing is written when either is thrown.
                backupProtectionInfo = new BackupProtectionInfo(value.getRecoveryPasswordSHA(),
                        value.getRecoveryPasswordHint());
            } catch (ADAMServerException e) {
                Object[] recoveryPasswordArgs = new Object[] { "data_recovery_password_hash" };
                throw new UnexpectedServerException("config.settings.security.update.data_recovery_password_hash.encode.unexpected.error",
                        recoveryPasswordArgs, e);
            } catch (IllegalArgumentException e) {
                Object[] recoveryPasswordAndHintArgs = new Object[] { "data_recovery_password_hash",
                        "data_recovery_password_hint" };
                throw new BadPayloadException("config.settings.security.update.data_recovery_password_hash.or.data_recovery_password_hint.invalid.error",
                        recoveryPasswordAndHintArgs, e);
            }

            // Replaces the stored backup protection string as a whole with the encoded form.
            po.set(BACKUP_PROTECTION, backupProtectionInfo.toEncoded());
        }
    }

    /**
     * Converts the stored client restriction policy to the format displayed
     * to the admin and back.
     */
    private static class ClientRestrictionTransform
            extends AbstractSingleAttrTransform<List<ClientRestrictionPolicyData>, Map<String, String>> {

        // Client versions warned about by default. The versions already
        // applied are recorded in ldap under DEFAULT_WARN_SPECIFIER, so only
        // versions not yet recorded there are added to the clients on read.
        private static final String[] DEFAULT_WARN_VERSIONS = new String[] { "5.5.0" };
        /**
         * Map key under which the already-applied default warn versions are stored, comma-joined,
         * alongside the per-client entries.
         */
        private static final String DEFAULT_WARN_SPECIFIER = "clientDefaultWarned";

        /**
         * Prefixes that mark the blocked and warned version lists inside a stored client value.
         */
        private static final String BLOCK_SPECIFIER = "block-";
        private static final String WARN_SPECIFIER = "warn-";

        /**
         * The stored attribute is the raw map read through the MAP transform in
         * CLIENT_RESTRICTIONS_POLICY_STORED.
         */
        public ClientRestrictionTransform(AttrDefn<Map<String, String>> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected Map<String, String> update(List<ClientRestrictionPolicyData> newValue,
                Map<String, String> storedValue) {
            // Builds a fresh map rather than editing storedValue, so client types missing from
            // newValue are not kept. A null list returns an empty map without the default-warned
            // marker.
            Map<String, String> map = new HashMap<>();
            if (newValue == null) {
                return map;
            }

            for (ClientRestrictionPolicyData value : newValue) {
                // Null list elements are skipped without any error.
                if (value == null) {
                    continue;
                }

                String clientType = value.type;
                StringBuilder valueBuilder = new StringBuilder();
                // Joins the version, 'block-' plus the blocked versions and 'warn-' plus the
                // warned versions with commas, skipping null parts. Example: version 5.0.0, block
                // 4.0.0 and warn 4.5.0 give '5.0.0,block-4.0.0,warn-4.5.0'.
                List<String> joinedParts = Stream
                        .of(value.version,
                                Optional.ofNullable(value.blockSpecificVersions).map(p -> BLOCK_SPECIFIER + p)
                                        .orElse(null),
                                Optional.ofNullable(value.warnSpecificVersions).map(p -> WARN_SPECIFIER + p)
                                        .orElse(null))
                        .filter(Objects::nonNull).toList();
                valueBuilder.append(String.join(",", joinedParts));
                // ClientUpgradeURL, checksumValue and checksumType will only be
                // provided for windows and Mac type.
                // The values are saved in LDAP as follows:
                // ClientUpgradeURL and optionally its checksum and checksumType
                // appear next to the version
                // They are separated by a | and put in the same
                // "pae-clientRestrictionPolicy" LDAP property

                boolean isWindowsOrMac = SettingsEnums.ClientType.WINDOWS.name().equalsIgnoreCase(clientType)
                        || SettingsEnums.ClientType.MAC.name().equalsIgnoreCase(clientType);

                // Continuing the example for WINDOWS with URL U, checksum C and checksum type T
                // gives '5.0.0,block-4.0.0,warn-4.5.0|U|C|T'. Each part is appended only when it
                // is non-null.
                if (isWindowsOrMac) {
                    appendIfNotNull(valueBuilder, value.clientUpgradeURL);
                    appendIfNotNull(valueBuilder, value.checksum);
                    appendIfNotNull(valueBuilder, value.checksumType);
                }
                // Keyed by type, so a later element with the same type replaces an earlier one;
                // types other than WINDOWS and MAC keep only the comma-joined part.
                map.put(clientType, valueBuilder.toString());
            }
            // Written on every non-null update, recording the current default warn versions as
            // applied, so the next get stops merging them into clients.
            map.put(DEFAULT_WARN_SPECIFIER, String.join(",", DEFAULT_WARN_VERSIONS));

            return map;
        }

        /**
         * Prefixes a '|' so that the upgrade fields stay in fixed positions after the specifier
         * segment when parsed back by populateClientVersions.
         */
        private void appendIfNotNull(StringBuilder builder, String value) {
            if (value != null) {
                builder.append("|").append(value);
            }
        }

        @Override
        protected List<ClientRestrictionPolicyData> get(Map<String, String> storedValue) {

            // Starts with all six client types; each type found in storage is removed, and
            // whatever remains gets a default-only entry at the end.
            Set<String> clientsToWarn = new HashSet<>();
            clientsToWarn.add(SettingsEnums.ClientType.WINDOWS.name());
            clientsToWarn.add(SettingsEnums.ClientType.MAC.name());
            clientsToWarn.add(SettingsEnums.ClientType.LINUX.name());
            clientsToWarn.add(SettingsEnums.ClientType.IOS.name());
            clientsToWarn.add(SettingsEnums.ClientType.ANDROID.name());
            clientsToWarn.add(SettingsEnums.ClientType.CHROME.name());

            List<ClientRestrictionPolicyData> restricedClients = new ArrayList<>();
            // Mutable copy of the defaults; getNewVersionsToBeWarnedByDefault and
            // updateClientWarnedVersions both remove from it, and the same list is used for every
            // stored entry in the loop.
            List<String> defaultVersionsToWarn = new ArrayList<>(Arrays.asList(DEFAULT_WARN_VERSIONS));
            // Read the default warn versions stored in ldap and remove them
            // from defaultVersionsToWarn
            // to get the default versions that are not yet in LDAP
            String newVersionsToWarnByDefault = getNewVersionsToBeWarnedByDefault(storedValue, defaultVersionsToWarn);

            if (storedValue != null) {
                for (Map.Entry<String, String> entry : storedValue.entrySet()) {
                    // The marker entry holds applied defaults, not a client, so it yields no
                    // entry.
                    if (!entry.getKey().equals(DEFAULT_WARN_SPECIFIER)) {
                        ClientRestrictionPolicyData clientData = new ClientRestrictionPolicyData();
                        clientData.type = entry.getKey();
                        // A value parsing as "true" (any case) is kept whole as the version and
                        // skips the default warn merge. Such a client is also removed from
                        // clientsToWarn, so it never gets a second, default-only entry below.
                        if (Boolean.parseBoolean(entry.getValue().toLowerCase())) {
                            clientData.version = entry.getValue();
                            clientsToWarn.remove(clientData.type);
                            restricedClients.add(clientData);
                        } else {
                            // Parses the version, the specifiers and the upgrade fields first, so
                            // that the default merge sees any warn list already stored for the
                            // client.
                            populateClientVersions(entry, clientData);
                            updateClientWarnedVersions(clientsToWarn, defaultVersionsToWarn,
                                    newVersionsToWarnByDefault, clientData);
                            clientsToWarn.remove(clientData.type);
                            restricedClients.add(clientData);
                        }
                    }
                }
            }

            // Add default warned versions for the clients not present in ldap
            addWarnedVersionsForClientsNotInLdap(clientsToWarn, restricedClients, newVersionsToWarnByDefault);
            // Lists stored clients in map iteration order, followed by any default-only entries.
            return restricedClients;
        }

        private void addWarnedVersionsForClientsNotInLdap(Set<String> clientsToWarn,
                List<ClientRestrictionPolicyData> restricedClients, String newVersionsToWarnByDefault) {
            // Runs only when some default versions are still unapplied; each remaining type gets
            // an entry with only warnSpecificVersions set. Example: empty storage yields six
            // entries, each warning '5.5.0'.
            if (newVersionsToWarnByDefault != null) {
                for (String client : clientsToWarn) {
                    ClientRestrictionPolicyData clientData = new ClientRestrictionPolicyData();
                    clientData.type = client;
                    clientData.warnSpecificVersions = newVersionsToWarnByDefault;
                    restricedClients.add(clientData);
                }
            }
        }

        private void updateClientWarnedVersions(Set<String> clientsToWarn, List<String> defaultVersionsToWarn,
                String newVersionsToWarnByDefault, ClientRestrictionPolicyData clientData) {
            // Acts only on types still in clientsToWarn while defaults remain. A client without a
            // warn list takes the joined defaults; otherwise defaults it already lists are removed
            // from the shared list and the rest are appended. Example: warn '4.5.0' with ['5.5.0']
            // becomes '4.5.0,5.5.0'.
            if (clientsToWarn.contains(clientData.type) && !defaultVersionsToWarn.isEmpty()) {
                if (clientData.warnSpecificVersions == null) {
                    clientData.warnSpecificVersions = newVersionsToWarnByDefault;
                } else {
                    // remove versions that are already present
                    defaultVersionsToWarn
                            .removeAll(Arrays.asList(clientData.warnSpecificVersions.split(",")));
                    if (!defaultVersionsToWarn.isEmpty()) {
                        clientData.warnSpecificVersions = clientData.warnSpecificVersions + ","
                                + String.join(",", defaultVersionsToWarn);
                    }
                }
            }
        }

        /**
         * Fills version, block and warn lists, upgrade URL, checksum and checksum type from one
         * stored value such as '5.0.0,block-4.0.0,warn-4.5.0|U|C|T'.
         */
        private void populateClientVersions(Map.Entry<String, String> entry, ClientRestrictionPolicyData clientData) {
            String value = entry.getValue();
            StringBuilder builder = new StringBuilder(value);
            // A version is read only when the value starts with a digit, so a value like
            // 'block-4.0.0' leaves the version null.
            boolean isDigit = builder.length() > 0 && Character.isDigit(builder.charAt(0));
            String[] values = null;
            if (isDigit) {
                // In '5.0.0,block-4.0.0|U' the comma at index 5 ends the version; with neither
                // comma nor bar, the version is the whole value.
                int index = builder.indexOf(",");
                if (index == -1) {
                    // no further specifiers: the version ends at the upgrade URL separator
                    index = builder.indexOf("|");
                }
                clientData.version = builder.substring(0, index == -1 ? builder.length() : index);
            }

            String unsupportedVersion;
            // The escaped bar splits on a literal '|'; part 0 is the specifier segment and the
            // upgrade fields follow. Without a bar the whole value is the specifier segment.
            if (builder.indexOf("|") != -1) {
                values = builder.toString().split("\\|");
                unsupportedVersion = values[0];
            } else {
                unsupportedVersion = builder.toString();
            }
            // The segment still starts with the version, but only the block- and warn- markers are
            // looked for in it; a blank segment is skipped.
            if (!RestStringUtils.isBlank(unsupportedVersion)) {
                extractBlockAndWarnSpecifiers(unsupportedVersion, clientData);
            }

            if (values != null) {
                assignUpgradeFields(values, clientData);
            }
        }

        private void extractBlockAndWarnSpecifiers(String unsupportedVersion,
                ClientRestrictionPolicyData clientData) {
            // The block list ends one character before 'warn-', dropping the joining comma, or
            // runs to the end when there is no warn marker. In '5.0.0,block-4.0.0,warn-4.5.0',
            // block- is at 6 and warn- at 18, giving block '4.0.0' from 12 to 17.
            int blockIdx = unsupportedVersion.indexOf(BLOCK_SPECIFIER);
            int warnIdx = unsupportedVersion.indexOf(WARN_SPECIFIER);
            if (blockIdx != -1) {
                int endIdx = (warnIdx != -1) ? warnIdx - 1 : unsupportedVersion.length();
                clientData.blockSpecificVersions = unsupportedVersion
                        .substring(blockIdx + BLOCK_SPECIFIER.length(), endIdx);
            }

            // The warn list runs from after 'warn-' to the end of the segment: index 23 onward in
            // the example, giving '4.5.0'.
            if (warnIdx != -1) {
                clientData.warnSpecificVersions = unsupportedVersion
                        .substring(warnIdx + WARN_SPECIFIER.length());
            }
        }

        private void assignUpgradeFields(String[] values, ClientRestrictionPolicyData clientData) {
            // Part 0 is the specifier segment, so the URL, checksum and checksum type are parts 1
            // to 3; any further parts are ignored.
            if (values.length > 1) {
                clientData.clientUpgradeURL = values[1];
            }
            if (values.length > 2) {
                clientData.checksum = values[2];
                if (values.length > 3) {
                    clientData.checksumType = values[3];
                }
            }
        }

        /**
         * Removes versions already listed under the marker key from the caller's list, changing it
         * in place, and returns the rest comma-joined. Example: marker '5.5.0' gives null, while
         * no marker gives '5.5.0'.
         */
        private String getNewVersionsToBeWarnedByDefault(Map<String, String> storedValue,
                List<String> defaultVersionsToWarn) {
            if (storedValue != null && storedValue.containsKey(DEFAULT_WARN_SPECIFIER)) {
                List<String> existingDefaultVersions = Arrays
                        .asList(storedValue.get(DEFAULT_WARN_SPECIFIER).split(","));
                defaultVersionsToWarn.removeAll(existingDefaultVersions);
            }
            if (!defaultVersionsToWarn.isEmpty()) {
                return String.join(",", defaultVersionsToWarn);
            }

            return null;
        }
    }

    /**
     * Holds one client type's restriction entry; the enclosing transforms read and set its private
     * fields directly, so values they parse do not go through setClientUpgradeURL's trimming.
     */
    public static class ClientRestrictionPolicyData {
        /**
         * Client type; used as the key of the stored map, so two entries with one type cannot both
         * be stored.
         */
        private String type;
        private String version;
        /**
         * Comma-separated versions, stored after the 'warn-' prefix; reads may append default warn
         * versions to it.
         */
        private String warnSpecificVersions;
        /**
         * Comma-separated versions, stored after the 'block-' prefix.
         */
        private String blockSpecificVersions;
        // Upgrade URL is stored only for Windows and MAC clients
        private String clientUpgradeURL;
        /**
         * Written only for WINDOWS and MAC types, after the upgrade URL in the '|'-separated
         * stored value.
         */
        private String checksum;
        private String checksumType;

        public ClientRestrictionPolicyData() {
        }

        public ClientRestrictionPolicyData(String type, String version) {
            this.type = type;
            this.version = version;
        }

        public ClientRestrictionPolicyData(String type, String version, String warnSpecificVersions,
                String blockSpecificVersions, String clientUpgradeURL, String checksum, String checksumType) {
            this.type = type;
            this.version = version;
            this.warnSpecificVersions = warnSpecificVersions;
            this.blockSpecificVersions = blockSpecificVersions;
            this.clientUpgradeURL = clientUpgradeURL;
            this.checksum = checksum;
            this.checksumType = checksumType;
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

        public String getClientUpgradeURL() {
            return clientUpgradeURL;
        }

        public void setClientUpgradeURL(String clientUpgradeURL) {
            // Trims surrounding whitespace; null stays null.
            this.clientUpgradeURL = clientUpgradeURL == null ? null : clientUpgradeURL.trim();
        }

        public String getChecksum() {
            return checksum;
        }

        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        public String getChecksumType() {
            return checksumType;
        }

        public void setChecksumType(String checksumType) {
            this.checksumType = checksumType;
        }

    }

    /**
     * Converts the agent restriction map to per-agent entries and back; like the client transform
     * but without warn lists, upgrade fields or default versions.
     */
    private static class AgentRestrictionTransform
            extends AbstractSingleAttrTransform<List<AgentRestrictionPolicyData>, Map<String, String>> {
        private static final String BLOCK_SPECIFIER = "block-";

        public AgentRestrictionTransform(AttrDefn<Map<String, String>> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected Map<String, String> update(List<AgentRestrictionPolicyData> newValue,
                Map<String, String> storedValue) {
            // Builds a fresh map, so agents missing from newValue are not kept, and a null list
            // writes an empty map.
            Map<String, String> map = new HashMap<>();
            if (newValue == null) {
                return map;
            }

            for (AgentRestrictionPolicyData value : newValue) {
                if (value == null) {
                    continue;
                }

                String agentType = value.type;
                // Example: version 7.0 with blocked 6.0 gives '7.0,block-6.0'; a later element
                // with the same type replaces the earlier one.
                map.put(agentType,
                        Stream.of(value.version,
                                Optional.ofNullable(value.blockSpecificVersions).map(p -> BLOCK_SPECIFIER + p)
                                        .orElse(null))
                                .filter(Objects::nonNull).collect(Collectors.joining(",")));
            }

            return map;
        }

        @Override
        protected List<AgentRestrictionPolicyData> get(Map<String, String> storedValue) {
            List<AgentRestrictionPolicyData> restrictedAgents = new ArrayList<>();
            // A null stored map reads as an empty list; unlike the client transform, no default
            // entries are added.
            if (storedValue != null) {
                for (Map.Entry<String, String> entry : storedValue.entrySet()) {
                    AgentRestrictionPolicyData agentData = new AgentRestrictionPolicyData();
                    agentData.type = entry.getKey();
                    populateAgentVersions(entry, agentData);
                    restrictedAgents.add(agentData);
                }
            }

            return restrictedAgents;
        }

        private void populateAgentVersions(Map.Entry<String, String> entry, AgentRestrictionPolicyData agentData) {
            StringBuilder builder = new StringBuilder(entry.getValue());
            // As for clients, a version is read only when the value starts with a digit, and ends
            // at the first comma or the end of the value.
            if (builder.length() > 0 && Character.isDigit(builder.charAt(0))) {
                int index;
                agentData.version = builder.substring(0,
                        (index = builder.indexOf(",")) == -1 ? builder.length() : index);
            }

            // Everything after the first 'block-' becomes the blocked list: '7.0,block-6.0' gives
            // '6.0'.
            if (entry.getValue().contains(BLOCK_SPECIFIER)) {
                agentData.blockSpecificVersions = builder
                        .substring(builder.indexOf(BLOCK_SPECIFIER) + BLOCK_SPECIFIER.length());
            }
        }
    }

    /**
     * Holds one agent type's restriction entry; the enclosing transform sets its private fields
     * directly.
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
     * Converts the desired configuration map to a list of ClientDesiredConfigData and back, one
     * map entry per policy name.
     */
    private static class ClientDesiredConfigurationTransform
            extends AbstractSingleAttrTransform<List<ClientDesiredConfigData>, Map<String, String>> {
        public ClientDesiredConfigurationTransform(AttrDefn<Map<String, String>> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected Map<String, String> update(final List<ClientDesiredConfigData> newValue, Map<String, String> storedValue) {

            // Initialize
            Map<String, String> retVal = new HashMap<>();
            // A null list writes an empty map; null elements are skipped.
            if (newValue == null) {
                return retVal;
            }

            for (ClientDesiredConfigData value : newValue) {
                if (value == null) {
                    continue;
                }

                List<String> policyValues = new ArrayList<>();
                // A null policyValues list is treated as empty, which stores an empty first part
                // such as ':ENFORCE'.
                if (value.policyValues != null) {
                    policyValues = value.policyValues;
                }
                // ':' separates the policy values, the enforcement state and
                // the optional log event
                String values = String.join(",", policyValues);
                // Example: values [a, b], state 'enforce' and log event 'warn' give
                // 'a,b:ENFORCE:WARN'; without a log event the third part is left off.
                values = values + ":" + value.enforcementState.toUpperCase();
                if (value.logEvent != null) {
                    values = values + ":" + value.getLogEvent().toUpperCase();
                }

                // Keyed by policy name, so a later element with the same name replaces an earlier
                // one.
                retVal.put(value.policyName,
                        values);
            }


            return retVal;
        }

        @Override
        protected List<ClientDesiredConfigData> get(Map<String, String> storedValue) {

            // A null or empty stored map reads as an empty mutable list.
            if (storedValue == null || storedValue.isEmpty()) {
                return new ArrayList<>();

            }

            List<ClientDesiredConfigData> res = new ArrayList<>();

            List<String> policyValues;
            for (Map.Entry<String, String> entry : storedValue.entrySet()) {

                // Stored as {values}:{enforcementState}[:{logEvent}]
                String value = entry.getValue();
                String[] values = value.split(":");
                policyValues = new ArrayList<>();
                // A blank first part, as in ':ENFORCE', leaves an empty ArrayList; otherwise
                // Arrays.asList gives a fixed-size list over the split array.
                if(!RestStringUtils.isBlank(values[0])) {
                    policyValues = Arrays.asList((values[0].split(",")));
                }
                // Part 1 is the enforcement state; when a third part exists, the four-argument
                // constructor also sets the log event. Both are upper-cased again on read.
                ClientDesiredConfigData data = new ClientDesiredConfigData(entry.getKey(), policyValues, values[1].toUpperCase());
                if(values.length == 3) {
                    data = new ClientDesiredConfigData(entry.getKey(), policyValues, values[1].toUpperCase(), values[2].toUpperCase());
                }
                res.add(data);
            }

            return res;
        }
    }

    /**
     * Holds one desired configuration policy; it has no no-argument constructor, so instances are
     * built with the three- or four-argument form.
     */
    public static class ClientDesiredConfigData {

        private String policyName;
        private List<String> policyValues;
        private String enforcementState;
        /**
         * Optional; null means the stored value has only two ':'-separated parts.
         */
        private String logEvent;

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

        public String getLogEvent() {
            return logEvent;
        }

        public void setLogEvent(String logEvent) {
            this.logEvent = logEvent;
        }

        public ClientDesiredConfigData(String policyName, List<String> policyValues, String enforcementState) {
            this.policyName = policyName;
            this.policyValues = policyValues;
            this.enforcementState = enforcementState;
        }

        public ClientDesiredConfigData(String policyName, List<String> policyValues, String enforcementState, String logEvent) {
            this.policyName = policyName;
            this.policyValues = policyValues;
            this.enforcementState = enforcementState;
            this.logEvent = logEvent;
        }
    }

    /**
     * Public, unlike the other transforms here; converts between stored strings and AuthType
     * constants in both directions.
     */
    public static class StrongAuthTypeTransform
            extends AbstractSingleAttrTransform<Set<SettingsEnums.AuthType>, Set<String>> {
        public StrongAuthTypeTransform(AttrDefn<Set<String>> storedAttr) {
            super(storedAttr);
        }

        @Override
        public Set<SettingsEnums.AuthType> get(Set<String> storedValue) {
            // A null or empty stored set reads as an immutable empty set.
            if (storedValue == null || storedValue.isEmpty()) {
                return Set.of();
            }
            // AuthType.fromValue returns an Optional, so flatMap drops stored strings it does not
            // recognise instead of failing the read.
            return storedValue.stream().map(SettingsEnums.AuthType::fromValue)
                .flatMap(Optional::stream).collect(Collectors.toSet());
        }

        @Override
        public Set<String> update(Set<SettingsEnums.AuthType> newValue, Set<String> storedValue) {
            // A null or empty set writes an immutable empty set.
            if (newValue == null || newValue.isEmpty()) {
                return Set.of();
            }
            // Null elements are filtered out before conversion; duplicates collapse because the
            // result is a set.
            return newValue.stream().filter(Objects::nonNull).map(SettingsEnums.AuthType::toValue)
                .collect(Collectors.toSet());
        }
    }

    /**
     * Blocks instantiation; all members are static.
     */
    private SettingsEntityDefinition() {
        // Private constructor of utility class
    }
}
