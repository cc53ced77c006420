/*
 * Holds the settings document exchanged by the REST layer as three nested groups (general,
 * security and feature settings), each a separate static bean reachable from the outer object.
 * Jackson reads and fills the beans through their getters, setters and field annotations. The
 * Swagger @Schema annotations only feed the generated API description, so editing a description
 * changes the docs but not behaviour. No method here validates or links fields: each setter stores
 * its argument as given and each getter returns the stored value. Ranges and dependencies named in
 * the descriptions must therefore be enforced by callers; wrapper-typed fields stay null when
 * absent, and primitive ones fall back to zero or false.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * The outer class is a container only and adds no behaviour beyond holding the three groups;
 * SettingsInfoV2 hides the first two groups with fields of subtype.
 */
@Schema(description = "Information related to Settings.")
public class SettingsInfo {

   /**
    * Each group field starts null and is only filled by its setter or by deserialization, since
    * the outer class never creates the nested objects; code reading nested values must check the
    * group for null first.
    */
   @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console," +
                         " and whether prelogin and warning messages are displayed.")
   private GeneralSettings generalSettings;

   @Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions," +
                         " message security mode is enabled and SSO is used for local resource operations.")
   private SecuritySettings securitySettings;

   @Schema(description = "Settings related to specific features.")
   private FeatureSettings featureSettings;

   public GeneralSettings getGeneralSettings() {
      return generalSettings;
   }

   public void setGeneralSettings(final GeneralSettings generalSettings) {
      this.generalSettings = generalSettings;
   }

   public SecuritySettings getSecuritySettings() {
      return securitySettings;
   }

   public void setSecuritySettings(final SecuritySettings securitySettings) {
      this.securitySettings = securitySettings;
   }

   public FeatureSettings getFeatureSettings() {
      return featureSettings;
   }

   public void setFeatureSettings(final FeatureSettings featureSettings) {
      this.featureSettings = featureSettings;
   }

   /**
    * Policy enums sit beside minute counts here, but the class stores each field independently, so
    * a policy of NEVER together with 300 minutes is kept exactly as given.
    */
   @Schema(description = "Information related to General Settings.")
   public static class GeneralSettings {

      /**
       * Null when the request leaves it out; the TIMEOUT_AFTER default named in the description is
       * not applied by this class, so whatever consumes the object must supply it.
       */
      @Schema(description = "Client max session lifetime policy. This property has a default value of TIMEOUT_AFTER." +
            " A value of TIMEOUT_AFTER indicates that the Horizon client session times out after a configurable" +
            " session length. A value of NEVER indicates that the Horizon client session will not time out and" +
            " will only end due to inactivity.",
               example = "TIMEOUT_AFTER")
      private SettingsEnums.TimeoutPolicy clientMaxSessionTimeoutPolicy;

      /**
       * The described minimum of 5 and default of 600 are neither checked nor applied here: a
       * value of 3, a negative number or null passes through the setter unchanged.
       */
      @Schema(description = "Determines how long a user can keep a session open after logging in to the Connection" +
               " Server. When a session times out, the session is terminated and the Horizon client is disconnected" +
               " from the resource. This property has a default value of 600 and a minimum value of 5." +
               " This property is required if clientMaxSessionTimeoutPolicy is set to TIMEOUT_AFTER.",
               example = "300")
      private Integer clientMaxSessionTimeoutMinutes;

      /**
       * The idle policy and idle minutes are both nullable wrappers set independently, so either
       * can be present without the other.
       */
      @Schema(description = "Specifies the policy for the maximum time that a that a user can be idle before the" +
                            " Connection Server takes measure to protect the session.",
               example = "NEVER")
      private SettingsEnums.TimeoutPolicy clientIdleSessionTimeoutPolicy;

      @Schema(description = "Determines how long a user can be idle before the Connection Server takes measure to" +
                            " protect the session.",
               example = "300")
      private Integer clientIdleSessionTimeoutMinutes;

      /**
       * Primitive int, unlike the other minute fields, so a missing value reads as 0 rather than
       * null, and callers cannot tell an omitted value from an explicit zero.
       */
      @Schema(description = "Determines the maximum length of time that a session will be kept active if there is no" +
                            " traffic between the Horizon client and the Connection Server.",
               example = "300")
      private int clientSessionTimeoutMinutes;

      @Schema(description = "Specifies the policy for the maximum time after which single sign on will be disabled" +
                            " after a user connects to the Connection Server.",
               example = "DISABLED_AFTER")
      @JsonProperty("machine_sso_timeout_policy")
      private SettingsEnums.SSOTimeoutPolicy machineSSOTimeoutPolicy;

      @Schema(description = "Single sign on will be disabled after the specified time has elapsed since the user" +
                            " connected to Connection Server.",
               example = "300")
      @JsonProperty("machine_sso_timeout_minutes")
      private Integer machineSSOTimeoutMinutes;

      /**
       * Uses the same enum type as the machine SSO policy, so both policies accept the same set of
       * values; like its minutes field below, it carries an explicit snake_case key.
       */
      @Schema(description = "Specifies the policy for the maximum time after which single sign on will be" +
                            " disabled for application sessions.", example = "ENABLED")
      @JsonProperty("application_sso_timeout_policy")
      private SettingsEnums.SSOTimeoutPolicy applicationSSOTimeoutPolicy;

      @Schema(description = "The time allowed to elapse after a user has authenticated before the application" +
                            " SSO credentials are locked unless the user's Horizon client supports idle" +
                            " sessions and the user remains active.",
               example = "30")
      @JsonProperty("application_sso_timeout_minutes")
      private Integer applicationSSOTimeoutMinutes;

      /**
       * The flag and the message text are stored separately, so the flag can be true while
       * preLoginMessage is null; the message description says nothing is shown in that case.
       */
      @Schema(description = "Indicates whether to show a disclaimer or other message when the Horizon Client user" +
                           " logs in. This change will take effect on next login for each user.",
               example = "false")
      private Boolean displayPreLoginMessage;

      @Schema(description = "Displays a disclaimer or another message to Horizon Client users when they log in." +
                            " No message will be displayed if this is not set.",
               example = "Disclaimer : This server is being monitored for suspicious activity.")
      private String preLoginMessage;

      @Schema(description = "Permits RDSServer operating systems to be used for non-RDS Machines.", example = "true")
      private Boolean enableServerInSingleUserMode;

      /**
       * Primitive boolean with an explicit key, so a payload that omits
       * store_cal_on_connection_server yields false.
       */
      @Schema(description = "Determines whether or not to store the RDS Per Device Client Access License on" +
                            " Connection Server.", example = "false")
      @JsonProperty("store_cal_on_connection_server")
      private boolean storeCALOnConnectionServer;

      /**
       * The description makes true valid only when storeCALOnConnectionServer is also true, but
       * setStoreCALOnClient accepts true regardless. A pair of client true and server false is
       * stored as given, so callers must check the combination.
       */
      @Schema(description = "Determines whether or not to store the RDS Per Device Client Access License on" +
                            " Horizon client devices. This value can be true only if Store Client Access License on" +
                            " Connection Server is true.",
               example = "false")
      @JsonProperty("store_cal_on_client")
      private boolean storeCALOnClient;

      @Schema(description = "Determines how long an idle admin console session continues before the session times out.",
               example = "30")
      private Integer consoleSessionTimeoutMinutes;

      @Schema(description = "Enable updation of the global status of the application periodically." +
                            " The Dashboard Information is also updated at regular intervals when Dashboard page" +
                            " is active.",
               example = "true")
      private Boolean enableAutomaticStatusUpdates;

      @Schema(description = "Indicates whether the domain list will be sent to the Horizon client. Since domain list" +
                            " will be sent before user is authenticated with server, it could disclose domain" +
                            " information to external users.",
               example = "false")
      private Boolean enableSendingDomainList;

      @Schema(description = "Indicates whether to clean up session credentials when one tab connecting to remote" +
                            " machine/application is closed.",
               example = "false")
      private Boolean enableCredentialCleanupForHTMLAccess;

      @Schema(description = "Indicates whether to hide the server URL in the Horizon client user interface.",
               example = "false")
      private Boolean hideServerInformationInClient;

      @Schema(description = "Whether to hide the list of domains in the Horizon client user interface. If value set" +
                            " to true, the user will need to provide a UPN (e.g. user@domain) or a logon name in" +
                            " the format domain\\\\user when logging in.",
               example = "true")
      private Boolean hideDomainListInClient;

      /**
       * The warning flag, the wait in minutes and the message below describe one forced-logoff
       * warning, yet each is a nullable wrapper set on its own; a true flag with a null message or
       * null minutes is accepted.
       */
      @Schema(description = "Indicates whether to display a warning message when users are forced to log off" +
                            " because a scheduled or immediate update such as a machine-refresh operation" +
                            " is about to start.",
               example = "true")
      private Boolean displayWarningBeforeForcedLogoff;

      @Schema(description = "The time to wait after the warning is displayed and before logging off the user.",
               example = "3")
      private Integer forcedLogoffTimeoutMinutes;

      @Schema(description = "The warning to be displayed before logging off the user.",
               example = "The system will shut down shortly. Please save your work.")
      private String forcedLogoffMessage;
      @Schema(description = "Enables 2 factor re-authentication after idle session timeout.",
      example = "false")
      private Boolean enableMultiFactorReAuthentication;

      /**
       * This is the only field in the class with an initializer, so a new object, or one
       * deserialized without this key, reports false instead of null. An explicit JSON null still
       * reaches the setter and replaces it with null.
       */
      @Schema(description = "Indicates whether Horizon Client Connections are to be blocked if client" +
                            " is not part of restricted_client_data.",
                example = "false")
      private Boolean blockRestrictedClients = false;

      @Schema(description = "The message to be displayed to Horizon clients which are blocked by the" +
                            " Connection Server." ,
               example = "The system does not support this version of the Horizon client.")
      private String restrictedClientMessage;

      /**
       * The list named by the block flag's description. The setter keeps the caller's list
       * reference without copying it, so later changes to that list show through the getter.
       */
      @Schema(description = "List of restricted Horizon Clients.",
               example = "[{\"type\": \"WINDOWS\", \"version\": \"7.5\"}, {\"type\": \"LINUX\", \"version\": \"6.5\"}]")
      private List<RestrictedClientData> restrictedClientData;

      public Boolean getDisplayWarningBeforeForcedLogoff() {
         return displayWarningBeforeForcedLogoff;
      }

      public void setDisplayWarningBeforeForcedLogoff(final Boolean displayWarningBeforeForcedLogoff) {
         this.displayWarningBeforeForcedLogoff = displayWarningBeforeForcedLogoff;
      }

      public Integer getForcedLogoffTimeoutMinutes() {
         return forcedLogoffTimeoutMinutes;
      }

      public void setForcedLogoffTimeoutMinutes(final Integer forcedLogoffTimeoutMinutes) {
         this.forcedLogoffTimeoutMinutes = forcedLogoffTimeoutMinutes;
      }

      public String getForcedLogoffMessage() {
         return forcedLogoffMessage;
      }

      public void setForcedLogoffMessage(final String forcedLogoffMessage) {
         this.forcedLogoffMessage = forcedLogoffMessage;
      }

      public SettingsEnums.TimeoutPolicy getClientMaxSessionTimeoutPolicy() {
         return clientMaxSessionTimeoutPolicy;
      }

      public void setClientMaxSessionTimeoutPolicy(final SettingsEnums.TimeoutPolicy clientMaxSessionTimeoutPolicy) {
         this.clientMaxSessionTimeoutPolicy = clientMaxSessionTimeoutPolicy;
      }

      public Integer getClientMaxSessionTimeoutMinutes() {
         return clientMaxSessionTimeoutMinutes;
      }

      public void setClientMaxSessionTimeoutMinutes(final Integer clientMaxSessionTimeoutMinutes) {
         this.clientMaxSessionTimeoutMinutes = clientMaxSessionTimeoutMinutes;
      }

      public SettingsEnums.TimeoutPolicy getClientIdleSessionTimeoutPolicy() {
         return clientIdleSessionTimeoutPolicy;
      }

      public void setClientIdleSessionTimeoutPolicy(final SettingsEnums.TimeoutPolicy clientIdleSessionTimeoutPolicy) {
         this.clientIdleSessionTimeoutPolicy = clientIdleSessionTimeoutPolicy;
      }

      public Integer getClientIdleSessionTimeoutMinutes() {
         return clientIdleSessionTimeoutMinutes;
      }

      public void setClientIdleSessionTimeoutMinutes(final Integer clientIdleSessionTimeoutMinutes) {
         this.clientIdleSessionTimeoutMinutes = clientIdleSessionTimeoutMinutes;
      }

      /**
       * Returns the primitive, so the result is never null and is 0 when the value was never set.
       */
      public int getClientSessionTimeoutMinutes() {
         return clientSessionTimeoutMinutes;
      }

      public void setClientSessionTimeoutMinutes(final int clientSessionTimeoutMinutes) {
         this.clientSessionTimeoutMinutes = clientSessionTimeoutMinutes;
      }

      public SettingsEnums.SSOTimeoutPolicy getMachineSSOTimeoutPolicy() {
         return machineSSOTimeoutPolicy;
      }

      public void setMachineSSOTimeoutPolicy(final SettingsEnums.SSOTimeoutPolicy machineSSOTimeoutPolicy) {
         this.machineSSOTimeoutPolicy = machineSSOTimeoutPolicy;
      }

      public Integer getMachineSSOTimeoutMinutes() {
         return machineSSOTimeoutMinutes;
      }

      public void setMachineSSOTimeoutMinutes(final Integer machineSSOTimeoutMinutes) {
         this.machineSSOTimeoutMinutes = machineSSOTimeoutMinutes;
      }

      public SettingsEnums.SSOTimeoutPolicy getApplicationSSOTimeoutPolicy() {
         return applicationSSOTimeoutPolicy;
      }

      public void setApplicationSSOTimeoutPolicy(final SettingsEnums.SSOTimeoutPolicy applicationSSOTimeoutPolicy) {
         this.applicationSSOTimeoutPolicy = applicationSSOTimeoutPolicy;
      }

      public Integer getApplicationSSOTimeoutMinutes() {
         return applicationSSOTimeoutMinutes;
      }

      public void setApplicationSSOTimeoutMinutes(final Integer applicationSSOTimeoutMinutes) {
         this.applicationSSOTimeoutMinutes = applicationSSOTimeoutMinutes;
      }

      public Boolean getDisplayPreLoginMessage() {
         return displayPreLoginMessage;
      }

      public void setDisplayPreLoginMessage(final Boolean displayPreLoginMessage) {
         this.displayPreLoginMessage = displayPreLoginMessage;
      }

      public String getPreLoginMessage() {
         return preLoginMessage;
      }

      public void setPreLoginMessage(final String preLoginMessage) {
         this.preLoginMessage = preLoginMessage;
      }

      public Boolean getEnableServerInSingleUserMode() {
         return enableServerInSingleUserMode;
      }

      public void setEnableServerInSingleUserMode(final Boolean enableServerInSingleUserMode) {
         this.enableServerInSingleUserMode = enableServerInSingleUserMode;
      }

      public boolean isStoreCALOnConnectionServer() {
         return storeCALOnConnectionServer;
      }

      public void setStoreCALOnConnectionServer(final boolean storeCALOnConnectionServer) {
         this.storeCALOnConnectionServer = storeCALOnConnectionServer;
      }

      public boolean isStoreCALOnClient() {
         return storeCALOnClient;
      }

      public void setStoreCALOnClient(final boolean storeCALOnClient) {
         this.storeCALOnClient = storeCALOnClient;
      }

      public Integer getConsoleSessionTimeoutMinutes() {
         return consoleSessionTimeoutMinutes;
      }

      public void setConsoleSessionTimeoutMinutes(final Integer consoleSessionTimeoutMinutes) {
         this.consoleSessionTimeoutMinutes = consoleSessionTimeoutMinutes;
      }

      public Boolean getEnableAutomaticStatusUpdates() {
         return enableAutomaticStatusUpdates;
      }

      public void setEnableAutomaticStatusUpdates(final Boolean enableAutomaticStatusUpdates) {
         this.enableAutomaticStatusUpdates = enableAutomaticStatusUpdates;
      }

      public Boolean getEnableSendingDomainList() {
         return enableSendingDomainList;
      }

      public void setEnableSendingDomainList(final Boolean enableSendingDomainList) {
         this.enableSendingDomainList = enableSendingDomainList;
      }

      public Boolean getEnableCredentialCleanupForHTMLAccess() {
         return enableCredentialCleanupForHTMLAccess;
      }

      public void setEnableCredentialCleanupForHTMLAccess(final Boolean enableCredentialCleanupForHTMLAccess) {
         this.enableCredentialCleanupForHTMLAccess = enableCredentialCleanupForHTMLAccess;
      }

      public Boolean getHideServerInformationInClient() {
         return hideServerInformationInClient;
      }

      public void setHideServerInformationInClient(final Boolean hideServerInformationInClient) {
         this.hideServerInformationInClient = hideServerInformationInClient;
      }

      public Boolean getHideDomainListInClient() {
         return hideDomainListInClient;
      }

      public void setHideDomainListInClient(final Boolean hideDomainListInClient) {
         this.hideDomainListInClient = hideDomainListInClient;
      }

      public Boolean getEnableMultiFactorReAuthentication() {
         return enableMultiFactorReAuthentication;
      }

      public void setEnableMultiFactorReAuthentication(final Boolean enableMultiFactorReAuthentication) {
         this.enableMultiFactorReAuthentication = enableMultiFactorReAuthentication;
      }
      /**
       * Given the false initializer, this returns null only when a caller or a payload has
       * explicitly set null.
       */
      public Boolean getBlockRestrictedClients() {
         return blockRestrictedClients;
      }

      public void setBlockRestrictedClients(final Boolean blockRestrictedClients) {
         this.blockRestrictedClients = blockRestrictedClients;
      }

      public String getRestrictedClientMessage() {
         return restrictedClientMessage;
      }

      public void setRestrictedClientMessage(final String restrictedClientMessage) {
         this.restrictedClientMessage = restrictedClientMessage;
      }

      /**
       * GeneralSettingsV2 overrides this getter and setter to use its own hiding field, so on a V2
       * instance they never read or write the field declared here.
       */
      public List<RestrictedClientData> getRestrictedClientData() {
         return restrictedClientData;
      }

      public void setRestrictedClientData(final List<RestrictedClientData> restrictedClientData) {
         this.restrictedClientData = restrictedClientData;
      }
   }

   /**
    * Mixes primitive booleans, which read false when absent, with nullable enum and string fields.
    * For the recovery password only a boolean configured state is kept, never a password value.
    */
   @Schema(description = "Information related to Security Settings.")
   public static class SecuritySettings {

      @Schema(description = "Determines if user credentials must be re-authenticated after a network interruption" +
                            " when Horizon clients use secure tunnel connections to Horizon resources." +
                            " When you select this setting, if a secure tunnel connection ends during a session," +
                            " Horizon Client requires the user to re-authenticate before reconnecting.",
               example = "true")
      private boolean reAuthSecureTunnelAfterInterruption;

      @Schema(description = "Determines if signing and verification of the JMS messages passed between Horizon" +
                            " components takes place.", example = "ENABLED")
      private SettingsEnums.MessageSecurityMode messageSecurityMode;

      /**
       * Held apart from messageSecurityMode; per its description it tracks how a mode change is
       * being applied, so the two values are set and read independently.
       */
      @Schema(description = "The status of the JMS message security. This tracks the application of changes" +
                            " to messageSecurityMode.", example = "NOTSET")
      private SettingsEnums.MessageSecurityStatus messageSecurityStatus;

      @Schema(description = "Indicates whether the backup recovery password has been configured.", example = "true")
      private boolean dataRecoveryPasswordConfigured;

      /**
       * Key and key id are plain strings; no decoding, parsing or format check of the key happens
       * in this class.
       */
      @Schema(description = "The Base 64 encoded public key of the cluster in PEM format.",
               example = "3d43f005bfd5ade4c6853bd337f4d205e189c28793063087d1c0aeb58931e02c")
      private String clusterPublicKey;

      @Schema(description = "Key Id to identify the cluster's active key pair.", example = "cluster key")
      private String clusterPublicKeyId;

      public boolean isReAuthSecureTunnelAfterInterruption() {
         return reAuthSecureTunnelAfterInterruption;
      }

      public void setReAuthSecureTunnelAfterInterruption(final boolean reAuthSecureTunnelAfterInterruption) {
         this.reAuthSecureTunnelAfterInterruption = reAuthSecureTunnelAfterInterruption;
      }

      public SettingsEnums.MessageSecurityMode getMessageSecurityMode() {
         return messageSecurityMode;
      }

      public void setMessageSecurityMode(final SettingsEnums.MessageSecurityMode messageSecurityMode) {
         this.messageSecurityMode = messageSecurityMode;
      }

      public SettingsEnums.MessageSecurityStatus getMessageSecurityStatus() {
         return messageSecurityStatus;
      }

      public void setMessageSecurityStatus(final SettingsEnums.MessageSecurityStatus messageSecurityStatus) {
         this.messageSecurityStatus = messageSecurityStatus;
      }

      public boolean isDataRecoveryPasswordConfigured() {
         return dataRecoveryPasswordConfigured;
      }

      public void setDataRecoveryPasswordConfigured(final boolean dataRecoveryPasswordConfigured) {
         this.dataRecoveryPasswordConfigured = dataRecoveryPasswordConfigured;
      }

      public String getClusterPublicKey() {
         return clusterPublicKey;
      }

      public void setClusterPublicKey(final String clusterPublicKey) {
         this.clusterPublicKey = clusterPublicKey;
      }

      public String getClusterPublicKeyId() {
         return clusterPublicKeyId;
      }

      public void setClusterPublicKeyId(final String clusterPublicKeyId) {
         this.clusterPublicKeyId = clusterPublicKeyId;
      }
   }

   /**
    * All three flags are Boolean wrappers, so null means not provided; the defaults stated in the
    * descriptions, such as helpdesk enabled, are not applied here.
    */
   @Schema(description = "Information related to Feature Settings.")
   public static class FeatureSettings {

      @Schema(description = "Determines whether Helpdesk feature is enabled or not."
            + " By default Helpdesk is enabled.",
            example = "true")
      private Boolean enableHelpdesk;

      @Schema(description = "Determines whether Image Management feature is enabled or not."
            + " By default Image Management is disabled.",
              example = "true")
      private Boolean enableImageManagement;

      @Schema(description = "Indicates whether this cluster/pod is managed by Horizon Cloud Services."
               + " This will be false only when there are no cloud managed machines.",
               example = "true")
      private Boolean cloudManaged;

      /**
       * hidden = true removes statusFlags only from the generated API description. Without a
       * Jackson ignore annotation the list is still read from and written to JSON.
       */
      @Schema(hidden = true)
      private List<String> statusFlags;

      public Boolean getEnableHelpdesk() {
         return enableHelpdesk;
      }

      public void setEnableHelpdesk(final Boolean enableHelpdesk) {
         this.enableHelpdesk = enableHelpdesk;
      }

      public Boolean getEnableImageManagement() {
         return enableImageManagement;
      }

      public void setEnableImageManagement(final Boolean enableImageManagement) {
         this.enableImageManagement = enableImageManagement;
      }

      public Boolean getCloudManaged() {
         return cloudManaged;
      }

      public void setCloudManaged(final Boolean cloudManaged) {
         this.cloudManaged = cloudManaged;
      }

      public List<String> getStatusFlags() {
         return statusFlags;
      }

      /**
       * Stores the caller's list reference as is, so the same list object is returned by
       * getStatusFlags and later changes by the caller remain visible.
       */
      public void setStatusFlags(final List<String> statusFlags) {
         this.statusFlags = statusFlags;
      }
   }
}
