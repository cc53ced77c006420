/*
 * Carries the settings for creating a GSSAPI authenticator: four boolean switches, the True SSO
 * trigger mode and the set of connection server IDs it applies to. Every field is required through
 * @NotNull. The fields use boxed types so that a missing value stays null for validation, while
 * the accessors expose primitive booleans.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vdi.rest.config.model.GSSAPIAuthenticatorEnums.TrueSSOTriggerMode;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Set;

/**
 * Represents information for creating a GSSAPIAuthenticator.
 */
@Schema(description = "Information required to create GSSAPI Authenticator.")
public class GSSAPIAuthenticatorCreateSpec {

   @Schema(description = "Indicates whether the login as current user is enabled or not.",
         example = "true",
         required = true)
   @NotNull(message = "attr.config.gssapi-authenticator.enable_login_as_current_user.null")
   private Boolean enableLoginAsCurrentUser;

   @Schema(description = "Indicates whether NTLM is allowed for GSSAPI authentication. When the client does not have "
         + "access to the domain controllers in the hosted environment kerberos authentication fails, "
         + "clients can fall back to NTLM authentication if allowNTLMFallback is set to true.",
         example = "true",
         required = true)
   @JsonProperty("allow_ntlm_fallback")
   @NotNull(message = "attr.config.gssapi-authenticator.allow_ntml_fall_back.null")
   private Boolean allowNTLMFallback;

   @Schema(description = "Indicates whether the legacy Horizon clients will be allowed to use login as current user.",
         example = "true",
         required = true)
   @NotNull(message = "attr.config.gssapi-authenticator.allow_legacy_clients.null")
   private Boolean allowLegacyClients;

   @Schema(description = "Indicates whether channel bindings is supported or not.",
         example = "true",
         required = true)
   @NotNull(message = "attr.config.gssapi-authenticator.enable_channel_bindings.null")
   private Boolean enforceChannelBindings;

   @Schema(description = "Indicates True SSO trigger mode on sessions using this authenticator.",
         example = "ENABLED",
         required = true)
   @NotNull(message = "attr.config.gssapi-authenticator.trigger_mode.null")
   private TrueSSOTriggerMode triggerMode;

   @Schema(description = "The list of Connection Servers for which this GSSAPI authenticator is enabled.",
         example = "[\"42e47f15-aad0-221a-b231-ea4a3a134ec9\", \"d0325b13-2bf1-4fa4-b027-e780004f2d1e\"]",
         required = true)
   @NotNull(message = "attr.config.gssapi-authenticator.connection_server_ids.null")
   private Set<String> connectionServerIds;

   /**
    * Unboxes the Boolean field, so calling it while the field is still null, as on a newly built
    * instance, throws NullPointerException. The other three boolean getters work the same way.
    */
   public boolean isEnableLoginAsCurrentUser() {
      return enableLoginAsCurrentUser;
   }

   public void setEnableLoginAsCurrentUser(final boolean enableLoginAsCurrentUser) {
      this.enableLoginAsCurrentUser = enableLoginAsCurrentUser;
   }

   public boolean isAllowNTLMFallback() {
      return allowNTLMFallback;
   }

   public void setAllowNTLMFallback(final boolean allowNTLMFallback) {
      this.allowNTLMFallback = allowNTLMFallback;
   }

   public boolean isAllowLegacyClients() {
      return allowLegacyClients;
   }

   public void setAllowLegacyClients(final boolean allowLegacyClients) {
      this.allowLegacyClients = allowLegacyClients;
   }

   public boolean isEnforceChannelBindings() {
      return enforceChannelBindings;
   }

   public void setEnforceChannelBindings(final boolean enforceChannelBindings) {
      this.enforceChannelBindings = enforceChannelBindings;
   }

   public TrueSSOTriggerMode getTriggerMode() {
      return triggerMode;
   }

   public void setTriggerMode(final TrueSSOTriggerMode triggerMode) {
      this.triggerMode = triggerMode;
   }

   /**
    * Returns the stored set itself, so changes made through it reach this object.
    */
   public Set<String> getConnectionServerIds() {
      return connectionServerIds;
   }

   public void setConnectionServerIds(final Set<String> connectionServerIds) {
      this.connectionServerIds = connectionServerIds;
   }

}
