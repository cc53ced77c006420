/*
 * Carries the admin permissions of one user or group: its SID, a helpdesk flag, and two lists of
 * privileges scoped by access group, one built from local access groups and one from federated
 * ones. Each list entry is a nested AdminUserOrGroupPrivilegesInfo that pairs one access group's
 * id and name with the set of privileges granted on that group. All fields are plain mutable
 * properties, filled through setters after the no-argument constructor.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

/**
 * This object represents admin permissions assigned to admin user or group.
 */
@Schema(description = "Information about admin user or group permissions.")
public class AdminUserOrGroupPermissionsInfo {
   @Schema(description = "Unique SID representing the admin user or group.", example = "S-1-5-21-1111111111-2222222222-3333333333-500")
   private String id;

   /**
    * The accessors are named isHelpDeskAdmin and setHelpDeskAdmin, so the property name drops the
    * field's is prefix.
    */
   @Schema(description = "Whether administrator is a helpdesk administrator.", example = "false")
   private boolean isHelpDeskAdmin;

   /**
    * Left null until set, so code reading either list must handle null as well as an empty list.
    */
   @Schema(description = "Set of privileges information based on local access groups for this user or group.")
   private List<AdminUserOrGroupPrivilegesInfo> localPrivilegesInfo;

   @Schema(description = "Set of privileges information based on federated access groups for this user or group.")
   private List<AdminUserOrGroupPrivilegesInfo> federatedPrivilegesInfo;

   /**
    * Leaves id null, the helpdesk flag false and both privilege lists null.
    */
   public AdminUserOrGroupPermissionsInfo() {
   }

   public String getId() {
      return this.id;
   }

   public void setId(final String id) {
      this.id = id;
   }

   public boolean isHelpDeskAdmin() {
      return this.isHelpDeskAdmin;
   }

   public void setHelpDeskAdmin(final boolean isHelpDeskAdmin) {
      this.isHelpDeskAdmin = isHelpDeskAdmin;
   }

   public List<AdminUserOrGroupPrivilegesInfo> getLocalPrivilegesInfo() {
      return this.localPrivilegesInfo;
   }

   public void setLocalPrivilegesInfo(final List<AdminUserOrGroupPrivilegesInfo> localPrivilegesInfo) {
      this.localPrivilegesInfo = localPrivilegesInfo;
   }

   public List<AdminUserOrGroupPrivilegesInfo> getFederatedPrivilegesInfo() {
      return this.federatedPrivilegesInfo;
   }

   public void setFederatedPrivilegesInfo(final List<AdminUserOrGroupPrivilegesInfo> federatedPrivilegesInfo) {
      this.federatedPrivilegesInfo = federatedPrivilegesInfo;
   }

   /**
    * This class represents admin privileges scoped by an access group.
    *
    */
   @Schema(description = "Information about admin user or group privileges.")
   public static class AdminUserOrGroupPrivilegesInfo {
      @Schema(description = "ID of the access group.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
      private String accessGroupId;

      @Schema(description = "Name of the access group.", example = "root")
      private String accessGroupName;

      /**
       * A Set holds each privilege at most once for a given access group, but the same privilege
       * can still appear in several list entries when it is granted on different groups.
       */
      @Schema(description = "The set of privileges on the access group.",
         example = "[\"VC_CONFIG_VIEW\", \"FEDERATED_LDAP_MANAGE\",\"GLOBAL_CONFIG_MANAGEMENT\"]")
      private Set<RolePrivilegeEnums.Privilege> privileges;

      public String getAccessGroupId() {
         return this.accessGroupId;
      }

      public void setAccessGroupId(final String accessGroupId) {
         this.accessGroupId = accessGroupId;
      }

      public String getAccessGroupName() {
         return this.accessGroupName;
      }

      public void setAccessGroupName(final String accessGroupName) {
         this.accessGroupName = accessGroupName;
      }

      public Set<RolePrivilegeEnums.Privilege> getPrivileges() {
         return this.privileges;
      }

      public void setPrivileges(final Set<RolePrivilegeEnums.Privilege> privileges) {
         this.privileges = privileges;
      }
   }

}
