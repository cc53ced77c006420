/*
 * Holds the editable settings of a connection server as a request body, on top of whatever
 * ConnectionServerUpdateSpec already declares. Jackson fills the fields through the setters, and a
 * Bean Validation run checks the annotated constraints, descending through @Valid into six static
 * nested spec classes for SecureId, RADIUS, SAML, unauthenticated access, GSSAPI and LDAP backup.
 * The @Schema annotations only describe properties for the generated OpenAPI document and enforce
 * nothing at runtime. Wrapper fields such as Boolean can arrive null and are guarded by @NotNull,
 * while primitive boolean fields fall back to false when their key is absent. The accessors only
 * store and return values; no method reads one field to decide another.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

/**
 * This class represents the mutable data associated with a Connection Server
 */
@Schema(description = "Information related to Connection server.")
public class ConnectionServerUpdateSpecV2 extends ConnectionServerUpdateSpec {

   @Schema(description = "Indicate whether the connection server is enabled. A disabled connection server will not accept connection requests from Horizon Clients.", example = "true", required = true)
   @NotNull(message = "attr.config.enabled.null")
   private Boolean enabled;

   /**
    * Being a Set, repeated tag names in the JSON array collapse into one entry; no constraint is
    * attached, so an absent or empty set passes validation.
    */
   @Schema(description = "Tags to restrict accessibility to desktop pools through this server.", example = "[\"tag1\",\"tag2\"]")
   private Set<String> tags;

   /**
    * No presence, format or URL check is attached, so null, an empty string or any text passes
    * validation and is stored as sent.
    */
   @Schema(description = "Horizon Clients use the External URL to establish a secure tunnel to this Connection Server instance.\r\n" +
                           "If a server name is specified, it must be resolvable by each Horizon Client.\r\n" +
                           "The External URL must not be load balanced.\r\n" +
                           "If bypass_tunnel is set to true, this property will be ignored.", example = "https://cs1.example.com:443")
   private String externalURL;

   /**
    * Unconstrained like externalURL; whether it is used depends on bypassPcoipGateway only
    * according to the description, and this class does not read that flag.
    */
   @Schema(description = "Horizon Clients use the PCoIP External URL to establish a PCoIP connection through this Connection Server instance.\r\n" +
                           "The PCoIP External URL must not be load balanced.\r\n" +
                           "If bypass_pcoip_gateway is set to true, this property will be ignored.", example = "127.0.0.1:4172")
   private String externalPcoipURL;

   /**
    * Stored independently of externalPcoipURL; the accessors never compare the two, so this can be
    * set even when externalPcoipURL is null.
    */
   @Schema(description = "This can be set only if external_pcoip_url is set and contains a host part that represents an IPv6 address or DNS name.\r\n" +
                           "As legacy clients may not support IPv6 or DNS names for external PCoIP URLs, this IPv4 address, if set, will be presented to them as an alternative. " +
                           "The same port will be used and should not be specified.\r\n" +
                           "If bypass_pcoip_gateway is set to true, this property will be ignored.",example = "127.0.0.1:4172")
   private String auxillaryExternalPcoipIPv4Address;

   /**
    * No check is attached; any string or null is kept as sent, whatever bypassAppBlastGateway
    * holds.
    */
   @Schema(description = "The Blast External URL enables browser access to Horizon machines through this connection server instance.\r\n" +
                           "To enable Blast, you must install HTML Access.\r\n" +
                           "The Blast External URL must not be load balanced.\r\n" +
                           "If bypass_appblast_gateway is set to true, this property will be ignored.", example = "https://cs1.example.com:8443")
   private String externalAppblastURL;

   @Schema(description = "Indicates whether a secure tunnel on this connection server instance is enabled.\r\n" +
           "If this is set to false, a secure tunnel on this Connection Server instance is enabled and horizon clents can connect to desktop pools through the secure tunnel,\r\n"+
           "which carries RDP and other data over HTTPS. PCoIP and HTML Access connections use separate secure gateways."
           , example = "false")
   @NotNull(message = "attr.config.bypass_tunnel.null")
   private Boolean bypassTunnel;

   @Schema(description = "Indicates whether the PCoIP traffic bypasses the secure gateway.", example = "true", required = true)
   @NotNull(message = "attr.config.bypass_pcoip_gateway.null")
   private Boolean bypassPcoipGateway;

   /**
    * Required explicitly; directHTMLABSG below is stored separately and is not derived from this
    * flag.
    */
   @Schema(description = "Indicates whether a bypassing blast secure gateway is enabled for this connection server instance.\r\n" +
           "If this is set to true, web browsers make direct connections to Horizon machines bypassing connection server.",
           example = "false", required = true)
   @NotNull(message = "attr.config.bypass_appblast_gateway.null")
   private Boolean bypassAppBlastGateway;

   @Schema(description = "Indicates whether only HTML clients use blast secure gateway for this connection server instance.\r\n" +
           "This property will not be set if bypass_appblast_gateway is set to false.", example = "false")
   private boolean directHTMLABSG;

   @Schema(description = "Indicates whether the connection server's service principal name will be sent to the client prior to the user "
                           + "authentication.When set to true Connection Server discloses its service principal name to the client.",
                    example = "false", required = true )
           @NotNull(message = "attr.config.disclose_service_principalname.null")
   private Boolean discloseServicePrincipalName;

   @Schema(description = "Indicates whether connection server supports HTTP host redirection.", example = "false", required = true)
   @NotNull(message = "attr.config.host_redirection.null")
   private Boolean hostRedirection;

   @Schema(description = "Indicates whether the smart card is supported for client or not", example = "OFF", required = true)
   @NotNull(message = "attr.config.smartcard_support_for_client.null")
   private ConnectionServerEnums.SmartCardSupport smartCardSupport;

   /**
    * This and logoffWhenRemoveSmartCard are primitives, so they default to false when omitted and
    * need no null check.
    */
   @Schema(description = "Indicates whether username hints for smart card is enabled.", example = "false")
   private boolean enableSmartCardUserNameHint;

   @Schema(description = "Indicates whether user is logged off on removal of Smart Card.", example = "false")
   private boolean logoffWhenRemoveSmartCard;

   /**
    * Separate from smartCardSupport although both use the same enum, so client and administrator
    * settings can differ; each must be supplied.
    */
   @Schema(description = "Indicates Smart card authentication configuration for administrators to login.", example = "OPTIONAL", required = true)
   @NotNull(message = "attr.config.smartcard_support_for_admin.null")
   private ConnectionServerEnums.SmartCardSupport smartCardSupportForAdmin;

   @Valid
   @Schema(description = "SecureId authentication settings.", required = true)
   @NotNull(message = "attr.config.rsa_secure_id_spec.null")
   private ConnectionServerRSASecureIdSpec rsaSecureIdInfo;

   /**
    * Required and cascaded; the nested radiusEnabled must then be present as well.
    */
   @Valid
   @Schema(description = "RADIUS authentication settings.", required = true)
   @NotNull(message = "attr.config.radius_spec.null")
   private ConnectionServerRADIUSSpec radiusInfo;

   /**
    * Cascading also checks samlSupport inside the nested object, so a SAML object with no support
    * option fails validation.
    */
   @Valid
   @Schema(description = "SAML authentication settings.", required = true)
   @NotNull(message = "attr.config.saml_spec.null")
   private ConnectionServerSAMLSpec samlInfo;

   /**
    * Cascading applies the nested range checks on userIdleTimeout and clientPuzzleDifficulty as
    * well as the null check on enabled.
    */
   @Valid
   @Schema(description = "Unauthenticated access settings.", required = true)
   @NotNull(message = "attr.config.unauthenticated_access_spec.null")
   private ConnectionServerUnauthenticatedAccessSpec unauthenticatedAccessInfo;

   @Valid
   @Schema(description = "GSSAPI authentication settings.", required = true)
   @NotNull(message = "attr.config.gssapi_spec.null")
   @JsonProperty("gss_apiinfo")
   private ConnectionServerGSSAPISpec gssAPIInfo;

   /**
    * Both required and cascaded, so a request must carry the whole backup object with frequency,
    * maximum count, folder and a time offset in range.
    */
   @Valid
   @Schema(description = "Connection server LDAP backup settings.")
   @NotNull(message = "attr.config.ldap_backup_spec.null")
   private ConnectionServerLdapBackupSpec ldapBackupInfo;

   /**
    * Plain accessors follow; getters return the stored reference and setters overwrite it without
    * any checks, which run only when a validator is applied to the whole object.
    */
   public Boolean getEnabled() {
      return enabled;
   }
   public void setEnabled(Boolean enabled) {
      this.enabled = enabled;
   }
   /**
    * Returns the stored set itself, so a caller that adds or removes tags changes this object too.
    */
   public Set<String> getTags() {
      return tags;
   }
   public void setTags(Set<String> tags) {
      this.tags = tags;
   }
   public String getExternalURL() {
      return externalURL;
   }
   public void setExternalURL(String externalURL) {
      this.externalURL = externalURL;
   }
   public String getExternalPcoipURL() {
      return externalPcoipURL;
   }
   public void setExternalPcoipURL(String externalPcoipURL) {
      this.externalPcoipURL = externalPcoipURL;
   }
   public String getAuxillaryExternalPcoipIPv4Address() {
      return auxillaryExternalPcoipIPv4Address;
   }
   public void setAuxillaryExternalPcoipIPv4Address(String auxillaryExternalPcoipIPv4Address) {
      this.auxillaryExternalPcoipIPv4Address = auxillaryExternalPcoipIPv4Address;
   }
   public String getExternalAppblastURL() {
      return externalAppblastURL;
   }
   public void setExternalAppblastURL(String externalAppblastURL) {
      this.externalAppblastURL = externalAppblastURL;
   }

   /**
    * Returns the wrapper, which may be null if the object was built without a value and never
    * validated.
    */
   public Boolean getBypassTunnel() {
      return bypassTunnel;
   }
   public void setBypassTunnel(Boolean bypassTunnel) {
      this.bypassTunnel = bypassTunnel;
   }
   public Boolean getBypassPcoipGateway() {
      return bypassPcoipGateway;
   }
   public void setBypassPcoipGateway(Boolean bypassPcoipGateway) {
      this.bypassPcoipGateway = bypassPcoipGateway;
   }
   public Boolean getBypassAppBlastGateway() {
      return bypassAppBlastGateway;
   }
   public void setBypassAppBlastGateway(Boolean bypassAppBlastGateway) {
      this.bypassAppBlastGateway = bypassAppBlastGateway;
   }
   /**
    * Getters for primitive fields use the is prefix, which JavaBeans tooling and Jackson recognise
    * as the property's read method.
    */
   public boolean isDirectHTMLABSG() {
      return directHTMLABSG;
   }
   public void setDirectHTMLABSG(boolean directHTMLABSG) {
      this.directHTMLABSG = directHTMLABSG;
   }
   public Boolean getDiscloseServicePrincipalName() {
      return discloseServicePrincipalName;
   }
   public void setDiscloseServicePrincipalName(Boolean discloseServicePrincipalName) {
      this.discloseServicePrincipalName = discloseServicePrincipalName;
   }
   public Boolean getHostRedirection() {
      return hostRedirection;
   }
   public void setHostRedirection(Boolean hostRedirection) {
      this.hostRedirection = hostRedirection;
   }
   /**
    * Nested enum is read from ConnectionServerEnums; the getter may return null before validation
    * has run.
    */
   public ConnectionServerEnums.SmartCardSupport getSmartCardSupport() {
      return smartCardSupport;
   }
   public void setSmartCardSupport(ConnectionServerEnums.SmartCardSupport smartCardSupport) {
      this.smartCardSupport = smartCardSupport;
   }
   public boolean isEnableSmartCardUserNameHint() {
      return enableSmartCardUserNameHint;
   }
   public void setEnableSmartCardUserNameHint(boolean enableSmartCardUserNameHint) {
      this.enableSmartCardUserNameHint = enableSmartCardUserNameHint;
   }
   public boolean isLogoffWhenRemoveSmartCard() {
      return logoffWhenRemoveSmartCard;
   }
   public void setLogoffWhenRemoveSmartCard(boolean logoffWhenRemoveSmartCard) {
      this.logoffWhenRemoveSmartCard = logoffWhenRemoveSmartCard;
   }
   public ConnectionServerEnums.SmartCardSupport getSmartCardSupportForAdmin() {
      return smartCardSupportForAdmin;
   }
   public void setSmartCardSupportForAdmin(ConnectionServerEnums.SmartCardSupport smartCardSupportForAdmin) {
      this.smartCardSupportForAdmin = smartCardSupportForAdmin;
   }
   public ConnectionServerRSASecureIdSpec getRsaSecureIdInfo() {
      return rsaSecureIdInfo;
   }
   public void setRsaSecureIdInfo(ConnectionServerRSASecureIdSpec rsaSecureIdInfo) {
      this.rsaSecureIdInfo = rsaSecureIdInfo;
   }
   public ConnectionServerRADIUSSpec getRadiusInfo() {
      return radiusInfo;
   }
   public void setRadiusInfo(ConnectionServerRADIUSSpec radiusInfo) {
      this.radiusInfo = radiusInfo;
   }
   public ConnectionServerSAMLSpec getSamlInfo() {
      return samlInfo;
   }
   public void setSamlInfo(ConnectionServerSAMLSpec samlInfo) {
      this.samlInfo = samlInfo;
   }
   public ConnectionServerUnauthenticatedAccessSpec getUnauthenticatedAccessInfo() {
      return unauthenticatedAccessInfo;
   }
   public void setUnauthenticatedAccessInfo(ConnectionServerUnauthenticatedAccessSpec unauthenticatedAccessInfo) {
      this.unauthenticatedAccessInfo = unauthenticatedAccessInfo;
   }
   public ConnectionServerGSSAPISpec getGssAPIInfo() {
      return gssAPIInfo;
   }
   public void setGssAPIInfo(ConnectionServerGSSAPISpec gssAPIInfo) {
      this.gssAPIInfo = gssAPIInfo;
   }

   /**
    * Returns the nested spec by reference, so edits to it are visible through this object.
    */
   public ConnectionServerLdapBackupSpec getLdapBackupInfo() {
      return ldapBackupInfo;
   }
   public void setLdapBackupInfo(ConnectionServerLdapBackupSpec ldapBackupInfo) {
      this.ldapBackupInfo = ldapBackupInfo;
   }


   /**
    * Static nested so Jackson can create it without an outer ConnectionServerUpdateSpecV2
    * instance; only secureIdEnabled is required, the other three fields may be absent.
    */
   @Schema(description = "Information related to Connection server RSA SecureId authentication settings.")
   public static class ConnectionServerRSASecureIdSpec {
      @Schema(description = "Indicates whether SecureID authentication is required.", example = "false", required = true)
      @NotNull(message = "attr.config.secure_id_enabled.null")
      private Boolean secureIdEnabled;

      /**
       * Primitive, so an omitted key leaves false, which the description equates with no mapping.
       */
      @Schema(description = "Indicates how SecureID names map to AD usernames. It is false for not mapped.", example = "false")
      private boolean nameMapping;

      /**
       * Absent means false, so the clearing only happens when a client sends true explicitly.
       */
      @Schema(description = "When set to TRUE the SecureID node secret is cleared", example = "false")
      private boolean clearNodeSecret;

      /**
       * Jackson reads a byte array from a Base64-encoded JSON string by default; no size or
       * presence check applies, so null is accepted.
       */
      @Schema(description = "Binary contents of the SecurID sdconf.rec file.")
      private byte[] securityFileData;

      public Boolean getSecureIdEnabled() {
         return secureIdEnabled;
      }

      public void setSecureIdEnabled(Boolean secureIdEnabled) {
         this.secureIdEnabled = secureIdEnabled;
      }

      public boolean isNameMapping() {
         return nameMapping;
      }

      public void setNameMapping(boolean nameMapping) {
         this.nameMapping = nameMapping;
      }

      public boolean isClearNodeSecret() {
         return clearNodeSecret;
      }

      public void setClearNodeSecret(boolean clearNodeSecret) {
         this.clearNodeSecret = clearNodeSecret;
      }

      /**
       * Returns the stored array itself, not a copy, so changing its bytes changes this spec.
       */
      public byte[] getSecurityFileData() {
         return securityFileData;
      }

      public void setSecurityFileData(byte[] securityFileData) {
         this.securityFileData = securityFileData;
      }
   }

   /**
    * Static nested holder for RADIUS settings; only radiusEnabled carries a constraint.
    */
   @Schema(description = "Information related to connection server RADIUS authentication settings.")
   public static class ConnectionServerRADIUSSpec  {
      @Schema(description = "Indicates whether RADIUS authentication is enabled.", example = "false", required = true)
      @NotNull(message = "attr.config.radius_enabled.null")
      private Boolean radiusEnabled;

      /**
       * No pattern constraint is attached, so any string or null passes even though the example
       * shows a UUID.
       */
      @Schema(description = "The RADIUS Authenticator to use.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
      private String radiusAuthenticatorId;

      @Schema(description = "Indicates whether RADIUS name mapping is enabled.", example = "false")
      private boolean radiusNameMapping;

      @Schema(description = "Indicates whether RADIUS Windows Single Sign-On is enabled.", example = "false")
      private boolean radiusSSO;

      /**
       * May return null if the object was not validated, since the field is boxed.
       */
      public Boolean getRadiusEnabled() {
         return radiusEnabled;
      }

      public void setRadiusEnabled(Boolean radiusEnabled) {
         this.radiusEnabled = radiusEnabled;
      }

      public String getRadiusAuthenticatorId() {
         return radiusAuthenticatorId;
      }

      public void setRadiusAuthenticatorId(String radiusAuthenticatorId) {
         this.radiusAuthenticatorId = radiusAuthenticatorId;
      }

      public boolean isRadiusNameMapping() {
         return radiusNameMapping;
      }

      public void setRadiusNameMapping(boolean radiusNameMapping) {
         this.radiusNameMapping = radiusNameMapping;
      }

      public boolean isRadiusSSO() {
         return radiusSSO;
      }

      public void setRadiusSSO(boolean radiusSSO) {
         this.radiusSSO = radiusSSO;
      }
   }

   /**
    * Static nested holder for SAML settings; samlSupport is the only required field.
    */
   @Schema(description = "Information related to connection server SAML authentication settings.")
   public static class ConnectionServerSAMLSpec {
      @Schema(description = "Indicates SAML support option configuration for the end user", example = "DISABLED", required = true)
      @NotNull(message = "attr.config.saml_support.null")
      private ConnectionServerEnums.SAMLSupport samlSupport;

      /**
       * Ids are kept as a Set, so duplicates collapse; the set may be null or empty and still pass
       * validation.
       */
      @Schema(description = "List of SamlAuthenticators to use.", example = "[\"42e47f15-aad0-221a-b231-ea4a3a134ec9\", \"d0325b13-2bf1-4fa4-b027-e780004f2d1e\"]")
      private Set<String> samlAuthenticatorIds;

      @Schema(description = "Indicates whether Workspace ONE mode is enabled.", example = "false")
      private boolean workspaceOneModeEnabled;

      /**
       * Stored as sent with no hostname check, and kept even when workspaceOneModeEnabled is
       * false.
       */
      @Schema(description = "The hostname of the Workspace ONE Server.", example = "workspaceone.com")
      private String workspaceOneHostName;

      @Schema(description = "Indicates whether old clients that don't support Workspace ONE mode are blocked.", example = "false")
      private boolean workspaceOneBlockOldClients;

      public ConnectionServerEnums.SAMLSupport getSamlSupport() {
         return samlSupport;
      }

      public void setSamlSupport(ConnectionServerEnums.SAMLSupport samlSupport) {
         this.samlSupport = samlSupport;
      }

      /**
       * Returns the live set, so caller edits affect this spec.
       */
      public Set<String> getSamlAuthenticatorIds() {
         return samlAuthenticatorIds;
      }

      public void setSamlAuthenticatorIds(Set<String> samlAuthenticatorIds) {
         this.samlAuthenticatorIds = samlAuthenticatorIds;
      }

      public boolean isWorkspaceOneModeEnabled() {
         return workspaceOneModeEnabled;
      }

      public void setWorkspaceOneModeEnabled(boolean workspaceOneModeEnabled) {
         this.workspaceOneModeEnabled = workspaceOneModeEnabled;
      }

      public String getWorkspaceOneHostName() {
         return workspaceOneHostName;
      }

      public void setWorkspaceOneHostName(String workspaceOneHostName) {
         this.workspaceOneHostName = workspaceOneHostName;
      }

      public boolean isWorkspaceOneBlockOldClients() {
         return workspaceOneBlockOldClients;
      }

      public void setWorkspaceOneBlockOldClients(boolean workspaceOneBlockOldClients) {
         this.workspaceOneBlockOldClients = workspaceOneBlockOldClients;
      }
   }

   /**
    * Static nested holder for unauthenticated access; its field enabled lives in a separate object
    * from the outer enabled, so the two do not clash.
    */
   @Schema(description = "Information related to connection server unauthenticated access settings.")
   public static class ConnectionServerUnauthenticatedAccessSpec  {
      @Schema(description = "Indicates whether unauthenticated access is enabled in this connection server.", example = "false", required = true)
      @NotNull(message = "attr.config.unauth.access.user.enabled.null")
      private Boolean enabled;

      /**
       * Unconstrained string, so null or any text passes validation.
       */
      @Schema(description = "Default user for unauthenticated access in this connection server.", example = "11bd230b-87ce-3306-a943-810affe7b68a")
      private String defaultUnauthUserId;

      @Schema(description = "Unauthenticated Access user idle session timeout in minutes.", example = "10")
      @Min(value = 1, message = "attr.config.user_idle_timeout.min.error")
      @Max(value = 1440, message = "attr.config.user_idle_timeout.max.error")
      private Integer userIdleTimeout;

      @Schema(description = "Client puzzle difficulty for DoS attack prevention for Unauthenticated Access.\r\n" +
                              "Higher difficulty might increase login time and affect user experience. This property has a default value of 21",
              example = "21")
      @Min(value = 14, message = "attr.config.client_puzzle_difficulty.min.error")
      @Max(value = 31, message = "attr.config.client_puzzle_difficulty.max.error")
      private Integer clientPuzzleDifficulty = 21;

      /**
       * Primitive, so it defaults to false when omitted.
       */
      @Schema(description = "Block older clients which don't support client puzzles\r\n" +
              "to prevent DOS attack on RDSH servers for Unauthenticated Access.", example = "false")
      private boolean blockUnsupportedClients;

      public Boolean getEnabled() {
         return enabled;
      }

      public void setEnabled(Boolean enabled) {
         this.enabled = enabled;
      }

      public String getDefaultUnauthUserId() {
         return defaultUnauthUserId;
      }

      public void setDefaultUnauthUserId(String defaultUnauthUserId) {
         this.defaultUnauthUserId = defaultUnauthUserId;
      }

      public Integer getUserIdleTimeout() {
         return userIdleTimeout;
      }

      public void setUserIdleTimeout(Integer userIdleTimeout) {
         this.userIdleTimeout = userIdleTimeout;
      }

      /**
       * Returns 21 unless the setter has replaced it, including with null.
       */
      public Integer getClientPuzzleDifficulty() {
         return clientPuzzleDifficulty;
      }

      public void setClientPuzzleDifficulty(Integer clientPuzzleDifficulty) {
         this.clientPuzzleDifficulty = clientPuzzleDifficulty;
      }

      public boolean isBlockUnsupportedClients() {
         return blockUnsupportedClients;
      }

      public void setBlockUnsupportedClients(boolean blockUnsupportedClients) {
         this.blockUnsupportedClients = blockUnsupportedClients;
      }
   }

   /**
    * Static nested holder with a single required flag for GSSAPI.
    */
   @Schema(description = "Information related to connection server GSS API configuration.")
   public static class ConnectionServerGSSAPISpec {

      @Schema(description = "Indicates whether GSSAPI authentication is enabled.", example = "false", required = true)
      @NotNull(message = "attr.config.gssapi_enabled.null")
      @JsonProperty("gss_apienabled")
      private Boolean gssapiEnabled;

      public Boolean getGssapiEnabled() {
         return gssapiEnabled;
      }

      public void setGssapiEnabled(Boolean gssapiEnabled) {
         this.gssapiEnabled = gssapiEnabled;
      }
   }

   /**
    * Static nested holder for LDAP backup scheduling; every field except ldapBackupFolder is
    * checked for null, and the folder is checked for blank.
    */
   @Schema(description = "Information related to connection server LDAP backup.")
   public static class ConnectionServerLdapBackupSpec {
      /**
       * Required enum value from ConnectionServerEnums.LdapBackupFrequencyTime.
       */
      @Schema(description = "Ldap Backup Frequency.", example = "DAY_1", required = true)
      @NotNull(message = "attr.config.frequency_time.null")
      private ConnectionServerEnums.LdapBackupFrequencyTime frequencyTime;

      /**
       * Only null is rejected; no range applies, so zero or negative counts pass validation.
       */
      @Schema(description = "Maximum number of backups.", example = "10", required = true)
      @NotNull(message = "attr.config.max_number.null")
      private Integer maxNumber;

      @Schema(description = "Location of the backup folder.", example = "C:\\ProgramData\\VMware\\VDM\\backups", required = true)
      @NotBlank(message = "attr.config.ldap_backup_folder.blank")
      private String ldapBackupFolder;

      @Schema(description = "Ldap backup time offset in minutes", example = "0")
      @NotNull(message = "attr.config.time_off_set.null")
      @Min(value = 0, message = "attr.config.time_off_set.min.error")
      @Max(value = 59, message = "attr.config.time_off_set.max.error")
      private Integer timeOffset;

      public ConnectionServerEnums.LdapBackupFrequencyTime getFrequencyTime() {
         return frequencyTime;
      }

      public void setFrequencyTime(ConnectionServerEnums.LdapBackupFrequencyTime frequencyTime) {
         this.frequencyTime = frequencyTime;
      }

      /**
       * Declared to return primitive int while the field is Integer, so the stored value is
       * unboxed on each read.
       */
      public int getMaxNumber() {
         return maxNumber;
      }

      /**
       * Overload taking a primitive int; Java autoboxes it into the Integer field, and the Integer
       * overload below stores into the same field.
       */
      public void setMaxNumber(int maxNumber) {
         this.maxNumber = maxNumber;
      }

      public String getLdapBackupFolder() {
         return ldapBackupFolder;
      }

      public void setLdapBackupFolder(String ldapBackupFolder) {
         this.ldapBackupFolder = ldapBackupFolder;
      }

      /**
       * Second setMaxNumber overload; a caller passing an Integer selects this one, a caller
       * passing an int selects the one above.
       */
      public void setMaxNumber(Integer maxNumber) {
         this.maxNumber = maxNumber;
      }

      public Integer getTimeOffset() {
         return timeOffset;
      }

      /**
       * Stores the offset unchecked; the 0..59 range is enforced only when a validator runs.
       */
      public void setTimeOffset(Integer timeOffset) {
         this.timeOffset = timeOffset;
      }
   }

}
