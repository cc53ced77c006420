/*
 * Models the JSON body of a configuration-settings update as a plain bean with three optional
 * nested parts, each in its own static class that holds only fields, getters and setters. Jackson
 * fills the fields from the request. Bean Validation then checks the @NotNull and @Min rules, with
 * @Valid carrying the check down into each non-null part and into every element of the
 * restricted-client list, and each violation carries the message string given in its annotation.
 * Swagger takes the API description from the @Schema text. Instances are mutable, and nothing here
 * synchronizes access to them.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.List;

@Schema(description = "Update specification for the configuration settings.")
public class SettingsUpdateSpec {

   @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, and whether prelogin and warning messages are displayed.")
   @Valid
   private GeneralSettingsUpdateSpec generalSettings;
   
   /**
    * Cascades the same way as the general part; once this part is present, messageSecurityMode is
    * the only field inside it that must be set.
    */
   @Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, message security mode is enabled, IPSec is used for security server connections, and SSO is used for local resource operations.")
   @Valid
   private SecuritySettingsUpdateSpec securitySettings;
   
   /**
    * The class behind this field declares one nullable flag and no constraints, so the cascade
    * finds nothing in it to reject.
    */
   @Schema(description = "Settings related to specific features.")
   @Valid
   private FeatureSettingsUpdateSpec featureSettings;
   
   /**
    * Accessors store and return the reference as given, with no copy and no check at set time.
    * Constraints apply only when a validator is run over the object.
    */
   public GeneralSettingsUpdateSpec getGeneralSettings() {
      return generalSettings;
   }

   public void setGeneralSettings(GeneralSettingsUpdateSpec generalSettings) {
      this.generalSettings = generalSettings;
   }

   public SecuritySettingsUpdateSpec getSecuritySettings() {
      return securitySettings;
   }

   public void setSecuritySettings(SecuritySettingsUpdateSpec securitySettings) {
      this.securitySettings = securitySettings;
   }
   
   public FeatureSettingsUpdateSpec getFeatureSettings() {
      return featureSettings;
   }

   public void setFeatureSettings(FeatureSettingsUpdateSpec featureSettings) {
      this.featureSettings = featureSettings;
   }

   @Schema(description = "Information related to General Settings.")
   @NotNull(message = "attr.config.general_settings.null")
   public static class GeneralSettingsUpdateSpec {
      /**
       * A missing or null value fails with the message key shown. The constants come from
       * SettingsEnums.TimeoutPolicy.
       */
      @Schema(description = "Client max session lifetime policy. This property has a default value of TIMEOUT_AFTER. "
      		+ "A value of TIMEOUT_AFTER indicates that the Horizon client session times out after a configurable session length. "
      		+ "A value of NEVER indicates that the Horizon client session will not time out and will only end due to inactivity.", example = "TIMEOUT_AFTER", required = true)
      @NotNull(message = "attr.config.client_max_session_timeout_policy.null")
      private SettingsEnums.TimeoutPolicy clientMaxSessionTimeoutPolicy;

      @Schema(description = "Determines how long a user can keep a session open after logging in to the Connection Server. "
      		+ "When a session times out, the session is terminated and the Horizon client is disconnected from the resource. "
      		+ "This property has a default value of 600 and a minimum value of 5. "
      		+ "This property is required if Client Max Session Timeout Policy is set to "
      		+ "TIMEOUT_AFTER.", example = "300")
      @Min(value = 5, message = "attr.config.client_max_session_timeout_minutes.min.error")
      private Integer clientMaxSessionTimeoutMinutes;

      /**
       * Required in the same way as the max-session policy and uses the same TimeoutPolicy enum,
       * but the two are validated independently.
       */
      @Schema(description = "Specifies the policy for the maximum time that a that a user can be idle before the Connection Server takes measure to protect the session.", example = "NEVER", required = true)
      @NotNull(message = "attr.config.client_idle_session_timeout_policy.null")
      private SettingsEnums.TimeoutPolicy clientIdleSessionTimeoutPolicy;
      
      /**
       * Carries no constraint, so null, zero or a negative number all pass validation at this
       * level.
       */
      @Schema(description = "Determines how long a user can be idle before the broker takes measure to protect the session.", example = "300")
      private Integer clientIdleSessionTimeoutMinutes;
      
      @Schema(description = "Determines the maximum length of time that a session will be kept active if there is no traffic between the Horizon client and the Connection Server.", example = "300", required = true)
      @NotNull(message = "attr.config.client_session_timeout_minutes.null")
      @Min(value = 5, message = "attr.config.client_session_timeout_minutes.min.error")
      private Integer clientSessionTimeoutMinutes;
      
      @Schema(description = "Specifies the policy for the maximum time after which single sign on will be disabled after a user connects to the Connection Server.", example = "DISABLED_AFTER", required = true)
      @JsonProperty("machine_sso_timeout_policy")
      @NotNull(message = "attr.config.machine_sso_timeout_policy.null")
      private SettingsEnums.SSOTimeoutPolicy machineSSOTimeoutPolicy;
      
      /**
       * The lower bound here is 1, not the 5 used for session lengths: 0 fails, 1 passes and null
       * passes.
       */
      @Schema(description = "Single sign on will be disabled after the specified time has elapsed since the user connected to Connection Server.", example = "300")
      @Min(value = 1, message = "attr.config.machine_sso_timeout_minutes.min.error")
      @JsonProperty("machine_sso_timeout_minutes")
      private Integer machineSSOTimeoutMinutes;
      
      /**
       * Required, and uses the same SSOTimeoutPolicy enum as the machine SSO policy, but it is
       * checked on its own.
       */
      @Schema(description = "Specifies the policy for the maximum time after which single sign on will be disabled for application sessions.", example = "ENABLED", required = true)
      @JsonProperty("application_sso_timeout_policy")
      @NotNull(message = "attr.config.application_sso_timeout_policy.null")
      private SettingsEnums.SSOTimeoutPolicy applicationSSOTimeoutPolicy;
      
      /**
       * Same rule as the machine SSO minutes: at least 1 when present, and null is allowed.
       */
      @Schema(description = "The time allowed to elapse after a user has authenticated before the application SSO credentials are locked unless the user's Horizon client supports idle sessions and the user remains active.", example = "30")
      @Min(value = 1, message = "attr.config.application_sso_timeout_minutes.min.error")
      @JsonProperty("application_sso_timeout_minutes")
      private Integer applicationSSOTimeoutMinutes;
      
      /**
       * A Boolean wrapper, so null stays distinct from false after deserialization. The same holds
       * for the other Boolean flags in this class.
       */
      @Schema(description = "Indicates whether to show a disclaimer or other message when the Horizon Client user logs in. This change will take effect on next login for each user.", example = "false")
      private Boolean displayPreLoginMessage;

      /**
       * Free text with no length or content constraint declared.
       */
      @Schema(description = "Displays a disclaimer or another message to Horizon Client users when they log in. No message will be displayed if this is not set.", example = "Disclaimer : This server is being monitored for suspicious activity.")
      private String preLoginMessage;
      
      @Schema(description = "Permits RDSServer operating systems to be used for non-RDS Machines.", example = "true")
      private Boolean enableServerInSingleUserMode;
      
      /**
       * A primitive boolean can never hold null, so a request that omits the property leaves it at
       * Java's default of false.
       */
      @Schema(description = "Determines whether or not to store the RDS Per Device Client Access License on Broker.", example = "false", required = true)
      @JsonProperty("store_cal_on_connection_server")
      @NotNull(message = "attr.config.store_cal_on_connection_server.null")
      private boolean storeCALOnConnectionServer;
      
      /**
       * Also primitive and defaults to false when omitted. Its setter assigns the value without
       * reading the server flag above.
       */
      @Schema(description = "Determines whether or not to store the RDS Per Device Client Access License on Horizon client devices. This value can be true only if Store Client Access License on Connection Server is true.", example = "false", required = true)
      @JsonProperty("store_cal_on_client")
      @NotNull(message = "attr.config.store_cal_on_client.null")
      private boolean storeCALOnClient;
      
      /**
       * No bound is declared, so unlike the session lengths any integer or null passes here.
       */
      @Schema(description = "Determines how long an idle admin console session continues before the session times out.", example = "30")
      private Integer consoleSessionTimeoutMinutes;
      
      @Schema(description = "Enable updation of the global status of the application periodically. The Dashboard Information is also updated at regular intervals when Dashboard page is active.", example = "true")
      private Boolean enableAutomaticStatusUpdates;
      
      @Schema(description = "Indicates whether the domain list will be sent to the Horizon client. Since domain list will be sent before user is authenticated with server, it could disclose domain information to external users.", example = "false")
      private Boolean enableSendingDomainList;
      
      @Schema(description = "Indicates whether to clean up session credentials when one tab connecting to remote machine/application is closed.", example = "false")
      private Boolean enableCredentialCleanupForHTMLAccess;
      
      @Schema(description = "Indicates whether to hide the server URL in the Horizon client user interface.", example = "false")
      private Boolean hideServerInformationInClient;
      
      @Schema(description = "Whether to hide the list of domains in the Horizon client user interface. If value set to true, the user will need to provide a UPN (e.g. user@domain) or a logon name in the format domain\\\\user when logging in.", example = "true")
      private Boolean hideDomainListInClient;
      
      @Schema(description = "Indicates whether to display a warning message when users are forced to log off because a scheduled or immediate update such as a machine-refresh operation is about to start.", example = "true")
      private Boolean displayWarningBeforeForcedLogoff;
      
      @Schema(description = "The time to wait after the warning is displayed and before logging off the user.", example = "3")
      @Min(value = 1, message = "attr.config.forced_logoff_timeout_minutes.min.error")
      private Integer forcedLogoffTimeoutMinutes;
      
      /**
       * The message has no constraint, and nothing in this class ties it to
       * displayWarningBeforeForcedLogoff or to the timeout above.
       */
      @Schema(description = "The warning to be displayed before logging off the user.", example = "The system will shut down shortly. Please save your work.")
      private String forcedLogoffMessage;
      
      @Schema(description = "Enables 2 factor re-authentication after idle session timeout.", example = "false")
      private Boolean enableMultiFactorReAuthentication;
   
      /**
       * Together with restrictedClientMessage and restrictedClientData this forms the
       * client-restriction group. The class only carries the three values.
       */
      @Schema(description = "Indicates whether Horizon Client Connections are to be blocked if client is not part of restricted_client_data.", example = "false")
      private Boolean blockRestrictedClients;
      
      @Schema(description = "The message to be displayed to Horizon clients which are blocked by the Connection Server.", example = "The system does not support this version of the Horizon client.")
      private String restrictedClientMessage;
      
      @Valid
      @Schema(description = "List of restricted Horizon Clients.", example = "[{\"type\": \"WINDOWS\", \"version\": \"7.5\"}, {\"type\": \"LINUX\", \"version\": \"6.5\"}]")
      private List<RestrictedClientData> restrictedClientData;

      /**
       * The accessors below hand back the stored references unchanged, including the list. A
       * caller that mutates a returned list therefore changes this object's state.
       */
      public Boolean getDisplayWarningBeforeForcedLogoff() {
         return displayWarningBeforeForcedLogoff;
      }

      public void setDisplayWarningBeforeForcedLogoff(
            Boolean displayWarningBeforeForcedLogoff) {
         this.displayWarningBeforeForcedLogoff = displayWarningBeforeForcedLogoff;
      }

      public Integer getForcedLogoffTimeoutMinutes() {
         return forcedLogoffTimeoutMinutes;
      }

      public void setForcedLogoffTimeoutMinutes(Integer forcedLogoffTimeoutMinutes) {
         this.forcedLogoffTimeoutMinutes = forcedLogoffTimeoutMinutes;
      }

      public String getForcedLogoffMessage() {
         return forcedLogoffMessage;
      }

      public void setForcedLogoffMessage(String forcedLogoffMessage) {
         this.forcedLogoffMessage = forcedLogoffMessage;
      }

      public Integer getClientMaxSessionTimeoutMinutes() {
         return clientMaxSessionTimeoutMinutes;
      }

      public void setClientMaxSessionTimeoutMinutes(
            Integer clientMaxSessionTimeoutMinutes) {
         this.clientMaxSessionTimeoutMinutes = clientMaxSessionTimeoutMinutes;
      }

      public Integer getClientIdleSessionTimeoutMinutes() {
         return clientIdleSessionTimeoutMinutes;
      }

      public void setClientIdleSessionTimeoutMinutes(
            Integer clientIdleSessionTimeoutMinutes) {
         this.clientIdleSessionTimeoutMinutes = clientIdleSessionTimeoutMinutes;
      }

      public Integer getClientSessionTimeoutMinutes() {
         return clientSessionTimeoutMinutes;
      }

      public void setClientSessionTimeoutMinutes(
            Integer clientSessionTimeoutMinutes) {
         this.clientSessionTimeoutMinutes = clientSessionTimeoutMinutes;
      }

      public Integer getMachineSSOTimeoutMinutes() {
         return machineSSOTimeoutMinutes;
      }

      public void setMachineSSOTimeoutMinutes(Integer machineSSOTimeoutMinutes) {
         this.machineSSOTimeoutMinutes = machineSSOTimeoutMinutes;
      }

      public Integer getApplicationSSOTimeoutMinutes() {
         return applicationSSOTimeoutMinutes;
      }

      public void setApplicationSSOTimeoutMinutes(
            Integer applicationSSOTimeoutMinutes) {
         this.applicationSSOTimeoutMinutes = applicationSSOTimeoutMinutes;
      }

      public Boolean getDisplayPreLoginMessage() {
         return displayPreLoginMessage;
      }

      public void setDisplayPreLoginMessage(Boolean displayPreLoginMessage) {
         this.displayPreLoginMessage = displayPreLoginMessage;
      }

      public String getPreLoginMessage() {
         return preLoginMessage;
      }

      public void setPreLoginMessage(String preLoginMessage) {
         this.preLoginMessage = preLoginMessage;
      }

      public Boolean getEnableServerInSingleUserMode() {
         return enableServerInSingleUserMode;
      }

      public void setEnableServerInSingleUserMode(Boolean enableServerInSingleUserMode) {
         this.enableServerInSingleUserMode = enableServerInSingleUserMode;
      }

      /**
       * The is- prefix is the JavaBeans form Jackson recognizes for a primitive boolean getter,
       * which ties this accessor to the annotated field.
       */
      public boolean isStoreCALOnConnectionServer() {
         return storeCALOnConnectionServer;
      }

      public void setStoreCALOnConnectionServer(boolean storeCALOnConnectionServer) {
         this.storeCALOnConnectionServer = storeCALOnConnectionServer;
      }

      public boolean isStoreCALOnClient() {
         return storeCALOnClient;
      }

      public void setStoreCALOnClient(boolean storeCALOnClient) {
         this.storeCALOnClient = storeCALOnClient;
      }

      public Integer getConsoleSessionTimeoutMinutes() {
         return consoleSessionTimeoutMinutes;
      }

      public void setConsoleSessionTimeoutMinutes(Integer consoleSessionTimeoutMinutes) {
         this.consoleSessionTimeoutMinutes = consoleSessionTimeoutMinutes;
      }
 
      public Boolean getEnableAutomaticStatusUpdates() {
         return enableAutomaticStatusUpdates;
      }

      public void setEnableAutomaticStatusUpdates(Boolean enableAutomaticStatusUpdates) {
         this.enableAutomaticStatusUpdates = enableAutomaticStatusUpdates;
      }

      public Boolean getEnableSendingDomainList() {
         return enableSendingDomainList;
      }

      public void setEnableSendingDomainList(Boolean enableDomainList) {
         this.enableSendingDomainList = enableDomainList;
      }
      
      public Boolean getEnableCredentialCleanupForHTMLAccess() {
		return enableCredentialCleanupForHTMLAccess;
      }
	
      public void setEnableCredentialCleanupForHTMLAccess(
		Boolean enableCredentialCleanupForHTMLAccess) {
	    this.enableCredentialCleanupForHTMLAccess = enableCredentialCleanupForHTMLAccess;
      }
	
      public Boolean getHideServerInformationInClient() {
		return hideServerInformationInClient;
      }
	
      public void setHideServerInformationInClient(Boolean hideServerInformation) {
	    this.hideServerInformationInClient = hideServerInformation;
      }

      public Boolean getHideDomainListInClient() {
		return hideDomainListInClient;
      }
	
      public void setHideDomainListInClient(Boolean hideDomainList) {
	    this.hideDomainListInClient = hideDomainList;
      }
      
      public Boolean getEnableMultiFactorReAuthentication() {
  		return enableMultiFactorReAuthentication;
      }
  	
      public void setEnableMultiFactorReAuthentication(
  		Boolean enableMultiFactorReAuthentication) {
  	    this.enableMultiFactorReAuthentication = enableMultiFactorReAuthentication;
      }
      
      public String getRestrictedClientMessage() {
         return restrictedClientMessage;
      }
      public void setRestrictedClientMessage(String restrictedClientMessage) {
         this.restrictedClientMessage = restrictedClientMessage;
      }
      public Boolean getBlockRestrictedClients() {
         return blockRestrictedClients;
      }
      public void setBlockRestrictedClients(Boolean blockRestrictedClients) {
         this.blockRestrictedClients = blockRestrictedClients;
      }
      public List<RestrictedClientData> getRestrictedClientData() {
         return restrictedClientData;
      }
      public void setRestrictedClientData(
            List<RestrictedClientData> restrictedClientData) {
         this.restrictedClientData = restrictedClientData;
      }
      /**
       * The enum-typed accessors keep whatever constant Jackson produced and do no conversion or
       * defaulting.
       */
      public SettingsEnums.TimeoutPolicy getClientMaxSessionTimeoutPolicy() {
         return clientMaxSessionTimeoutPolicy;
      }
      public void setClientMaxSessionTimeoutPolicy(
            SettingsEnums.TimeoutPolicy clientMaxSessionTimeoutPolicy) {
         this.clientMaxSessionTimeoutPolicy = clientMaxSessionTimeoutPolicy;
      }
      public SettingsEnums.TimeoutPolicy getClientIdleSessionTimeoutPolicy() {
         return clientIdleSessionTimeoutPolicy;
      }
      public void setClientIdleSessionTimeoutPolicy(
            SettingsEnums.TimeoutPolicy clientIdleSessionTimeoutPolicy) {
         this.clientIdleSessionTimeoutPolicy = clientIdleSessionTimeoutPolicy;
      }
      public SettingsEnums.SSOTimeoutPolicy getMachineSSOTimeoutPolicy() {
         return machineSSOTimeoutPolicy;
      }
      public void setMachineSSOTimeoutPolicy(
            SettingsEnums.SSOTimeoutPolicy machineSSOTimeoutPolicy) {
         this.machineSSOTimeoutPolicy = machineSSOTimeoutPolicy;
      }
      public SettingsEnums.SSOTimeoutPolicy getApplicationSSOTimeoutPolicy() {
         return applicationSSOTimeoutPolicy;
      }
      public void setApplicationSSOTimeoutPolicy(
            SettingsEnums.SSOTimeoutPolicy applicationSSOTimeoutPolicy) {
         this.applicationSSOTimeoutPolicy = applicationSSOTimeoutPolicy;
      }

   }


   @Schema(description = "Information related to Security Settings.")
   public static class SecuritySettingsUpdateSpec {
      /**
       * Primitive, so an omitted value reads as false rather than null.
       */
      @Schema(description = "Determines if user credentials must be re-authenticated after a network interruption when Horizon clients use secure tunnel connections to Horizon resources. When you select this setting, if a secure tunnel connection ends during a session, Horizon Client requires the user to re-authenticate before reconnecting.", example = "true")
      private boolean reAuthSecureTunnelAfterInterruption;

      /**
       * A null or absent value fails with the message key shown.
       */
      @Schema(description = "Determines if signing and verification of the JMS messages passed between Horizon components takes place.", example = "ENABLED", required = true)
      @NotNull(message = "attr.config.message_security_mode.null")
      private SettingsEnums.MessageSecurityMode messageSecurityMode;
      
      @Schema(description = "The SHA-256 hash of the (UTF-8) data recovery password.", example = "5e877d2ea263ffc3d5742d7b0f82ad47ab4aa1e0efa3aac3dca67fe906e0707c")
      @JsonDeserialize(as=char[].class)
      private char[] dataRecoveryPasswordHash;
      
      @Schema(description = "The data recovery password hint. This property has a maximum length of 128 characters.", example = "password hint")
      private String dataRecoveryPasswordHint;

      public boolean isReAuthSecureTunnelAfterInterruption() {
         return reAuthSecureTunnelAfterInterruption;
      }

      public void setReAuthSecureTunnelAfterInterruption(
            boolean reAuthSecureTunnelAfterInterruption) {
         this.reAuthSecureTunnelAfterInterruption = reAuthSecureTunnelAfterInterruption;
      }

      public SettingsEnums.MessageSecurityMode getMessageSecurityMode() {
         return messageSecurityMode;
      }

      public void setMessageSecurityMode(SettingsEnums.MessageSecurityMode messageSecurityMode) {
         this.messageSecurityMode = messageSecurityMode;
      }

      /**
       * Returns the stored array itself, not a copy, so a caller that writes into it changes this
       * object's value.
       */
      public char[] getDataRecoveryPasswordHash() {
         return dataRecoveryPasswordHash;
      }

      public void setDataRecoveryPasswordHash(char[] dataRecoveryPasswordHash) {
         this.dataRecoveryPasswordHash = dataRecoveryPasswordHash;
      }

      public String getDataRecoveryPasswordHint() {
         return dataRecoveryPasswordHint;
      }

      public void setDataRecoveryPasswordHint(String dataRecoveryPasswordHint) {
         this.dataRecoveryPasswordHint = dataRecoveryPasswordHint;
      }
   }
   
   /**
    * Has one nullable flag and no constraints, so any value of it, including null, passes
    * validation.
    */
   @Schema(description = "Information related to Feature Settings.")
   public static class FeatureSettingsUpdateSpec {
	   @Schema(description = "Indicates whether this cluster/pod is managed by Horizon Cloud Services. This will be false only when there are no cloud managed machines.", example = "true")
	   private Boolean cloudManaged;

      public Boolean getCloudManaged() {
         return cloudManaged;
      }

      public void setCloudManaged(Boolean cloudManaged) {
         this.cloudManaged = cloudManaged;
      }

   }
   
}
