/*
 * Request body for setting up unauthenticated access for one user, identified by SID, with an
 * optional alias, description and hybrid logon settings. Only the user id is validated. The mode
 * and password are not checked against each other here, so a PASSWORD mode with no password passes
 * the annotations.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required to create unauthenticated access user.")
public class UnauthenticatedAccessUserCreateSpec {
   /**
    * NotBlank rejects a null, empty or whitespace-only id. The SID format itself is not checked.
    */
   @Schema(description = "SID of the user for whom unauthenticated access is to be configured.",
         example = "S-1-5-21-1111111111-2222222222-3333333333-500",
         required = true)
   @NotBlank(message = "attr.config.user_id.blank")
   private String userId;

   @Schema(description = "Alias to be used for login from client.\nIf unset, AD login name of the user would be used.",
           example = "unauthenticated-user")
   private String aliasName;

   @Schema(description = "Description of the unauthenticated access user.",
           example = "example description")
   private String description;

   @Schema(description = "Mode to be used for hybrid logon.\nIf unset, hybrid logon will " +
         "be disabled.",
           example = "PASSWORD")
   private UnauthenticatedAccessUserEnums.HybridLogonMode hybridLogonMode;

   /**
    * Held as char[] and deserialized straight into one, so this class keeps no String copy of the
    * password and the array can be overwritten after use.
    */
   @Schema(description = "Password for the user for hybrid logon.\nThis is required when hybrid_logon_mode is set to PASSWORD.",
           example = "password")
   @JsonDeserialize(as = char[].class)
   private char[] hybridLogonPassword;

   public String getUserId() {
      return userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public String getAliasName() {
      return aliasName;
   }

   public void setAliasName(String aliasName) {
      this.aliasName = aliasName;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public UnauthenticatedAccessUserEnums.HybridLogonMode getHybridLogonMode() {
      return hybridLogonMode;
   }

   public void setHybridLogonMode(UnauthenticatedAccessUserEnums.HybridLogonMode hybridLogonMode) {
      this.hybridLogonMode = hybridLogonMode;
   }

   /**
    * Returns the stored array itself, so filling it with zeros through this reference also clears
    * the spec's password.
    */
   public char[] getHybridLogonPassword() {
      return hybridLogonPassword;
   }

   public void setHybridLogonPassword(char[] hybridLogonPassword) {
      this.hybridLogonPassword = hybridLogonPassword;
   }
}
