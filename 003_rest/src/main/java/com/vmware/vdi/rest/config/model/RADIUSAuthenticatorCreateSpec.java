/*
 * Describes a request to create a RADIUS authenticator: its labels and description, plus a
 * non-empty list of server entries given by the nested RADIUSServerCreateSpec. @Valid on the list
 * makes Jakarta Validation check each server entry's own constraints as part of the outer spec, so
 * one request reports failures at both levels. Size limits bound the text fields, and @Min keeps
 * timeouts and attempt counts at one or more. The exactly-one-primary rule and the
 * hostname-and-port uniqueness rule appear only in schema text, with no constraint for them here.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

@Schema(description = "Information required to create a RADIUS authenticator.")

public class RADIUSAuthenticatorCreateSpec {

   @Schema(example = "radius-auth-lablel",
         description = "The label for this RADIUS authenticator. It must be unique among all other RADIUS authenticators.",
         required = true)
   @NotBlank(message = "attr.config.label.blank")
   @Size(max = 50, message = "attr.config.radius.label.max.error")
   private String label;

   @Schema(example = "test radius auth ",
         description = "The description for this RADIUS authenticator.")
   @Size(max = 1024, message = "attr.config.description.max.error")
   private String description;

   /**
    * Null passes, and more than 20 characters fails. The same limit applies to passcodeLabel.
    */
   @Schema(example = "test radius auth user",
         description = "The label for the RADIUS authenticator user name.")
   @Size(max = 20, message = "attr.config.username_label.max.error")
   private String userNameLabel;

   @Schema(example = "test radius auth user passcode",
         description = "The label for the RADIUS authenticator passcode.")
   @Size(max = 20, message = "attr.config.passcode_label.max.error")
   private String passcodeLabel;

   @Valid
   @Schema(description = "List of RADIUS servers. The list must have exactly one primary RADIUS server " +
         "i.e. with primary_radius_server set to true.",
         required = true)
   @NotEmpty(message = "attr.config.radius_servers.empty")
   private List<RADIUSServerCreateSpec> radiusServers;

   public String getLabel() {
      return label;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getUserNameLabel() {
      return userNameLabel;
   }

   public void setUserNameLabel(String userNameLabel) {
      this.userNameLabel = userNameLabel;
   }

   public String getPasscodeLabel() {
      return passcodeLabel;
   }

   public void setPasscodeLabel(String passcodeLabel) {
      this.passcodeLabel = passcodeLabel;
   }

   public List<RADIUSServerCreateSpec> getRadiusServers() {
      return radiusServers;
   }

   public void setRadiusServers(List<RADIUSServerCreateSpec> radiusServers) {
      this.radiusServers = radiusServers;
   }

   /**
    * The name attribute fixes the OpenAPI schema name of this nested type.
    */
   @Schema(description = "Information required to create a RADIUS authentication server.", name = "RADIUSServerCreateSpec")
   public static class RADIUSServerCreateSpec {
      /**
       * Only non-blank text is required, and no format check is made, so validation treats an IP
       * literal and a DNS name alike.
       */
      @Schema(example = "10.109.69.213",
            description = "The hostname of the RADIUS authentication server. " +
                  "Radius servers should not have both hostname and authentication port same.",
            required = true)
      @NotBlank(message = "attr.config.hostname.blank")
      private String hostname;

      @Schema(example = "1812",
            description = "The authentication port of the RADIUS authentication server. " +
                  "Radius servers should not have both hostname and authentication port same.",
            required = true)
      @NotNull(message = "attr.config.authentication_port.null")
      private Integer authenticationPort;

      @Schema(example = "1813",
            description = "The accounting port of the RADIUS authentication server.",
            required = true)
      @NotNull(message = "attr.config.accounting_port.null")
      private Integer accountingPort;

      @Schema(description = "The authentication type of the RADIUS authentication server.",
            example = "PAP",
            required = true)
      @NotNull(message = "attr.config.authentication_type.null")
      private RADIUSAuthenticatorEnums.AuthenticationType authenticationType;

      @Schema(example = "4",
            description = "The server timeout (in seconds) of the RADIUS authentication server.",
            required = true)
      @NotNull(message = "attr.config.server_timeout_seconds.null")
      @Min(value = 1, message = "attr.config.server_timeout_seconds.min.error")
      private Integer serverTimeoutSeconds;

      @Schema(example = "5",
            description = "The maximum number of authentication attempts for the RADIUS authentication server.",
            required = true)
      @NotNull(message = "attr.config.max_attempts.null")
      @Min(value = 1, message = "attr.config.max_attempts.min.error")
      private Integer maxAttempts;

      /**
       * Optional with no length limit, so null and empty both pass, as with realmSuffix.
       */
      @Schema(example = "test_realm_prefix",
            description = "The realm prefix of the RADIUS authentication server.")
      private String realmPrefix;

      @Schema(example = "test_realm_suffix",
            description = "The realm suffix of the RADIUS authentication server.")
      private String realmSuffix;

      /**
       * Primitive, so a request that omits it yields false. Two entries that both omit it give
       * zero primaries, which no annotation in this class catches.
       */
      @Schema(example = "true",
            description = "Indicates whether it is a primary RADIUS authentication server." +
                  " There must be exactly one primary RADIUS server i.e. with primary_radius_server set to true." +
                  " Default value is false.")
      private boolean primaryRadiusServer;

      @Schema(example = "<password>", description = "The shared secret of the RADIUS authentication server.", required = true)
      @NotEmpty(message = "attr.config.shared_secret.empty")
      @JsonDeserialize(as = char[].class)
      private char[] sharedSecret;

      public String getHostname() {
         return hostname;
      }

      public void setHostname(String hostname) {
         this.hostname = hostname;
      }

      public Integer getAuthenticationPort() {
         return authenticationPort;
      }

      public void setAuthenticationPort(Integer authenticationPort) {
         this.authenticationPort = authenticationPort;
      }

      public Integer getAccountingPort() {
         return accountingPort;
      }

      public void setAccountingPort(Integer accountingPort) {
         this.accountingPort = accountingPort;
      }

      public RADIUSAuthenticatorEnums.AuthenticationType getAuthenticationType() {
         return authenticationType;
      }

      public void setAuthenticationType(RADIUSAuthenticatorEnums.AuthenticationType authenticationType) {
         this.authenticationType = authenticationType;
      }

      public Integer getServerTimeoutSeconds() {
         return serverTimeoutSeconds;
      }

      public void setServerTimeoutSeconds(Integer serverTimeoutSeconds) {
         this.serverTimeoutSeconds = serverTimeoutSeconds;
      }

      public Integer getMaxAttempts() {
         return maxAttempts;
      }

      public void setMaxAttempts(Integer maxAttempts) {
         this.maxAttempts = maxAttempts;
      }

      public String getRealmPrefix() {
         return realmPrefix;
      }

      public void setRealmPrefix(String realmPrefix) {
         this.realmPrefix = realmPrefix;
      }

      public String getRealmSuffix() {
         return realmSuffix;
      }

      public void setRealmSuffix(String realmSuffix) {
         this.realmSuffix = realmSuffix;
      }

      /**
       * Returns false for any entry built from a request that left the flag out.
       */
      public boolean isPrimaryRadiusServer() {
         return primaryRadiusServer;
      }

      public void setPrimaryRadiusServer(boolean primaryRadiusServer) {
         this.primaryRadiusServer = primaryRadiusServer;
      }

      /**
       * Returns the stored array itself, not a copy, so a caller that clears it after use also
       * clears it here.
       */
      public char[] getSharedSecret() {
         return sharedSecret;
      }

      public void setSharedSecret(char[] sharedSecret) {
         this.sharedSecret = sharedSecret;
      }
   }
}
