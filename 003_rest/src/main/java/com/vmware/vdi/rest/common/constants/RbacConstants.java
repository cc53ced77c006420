/*
 * Supplies privilege names and Markdown fragments that describe role-based access requirements.
 * The top-level constants build table text: a prefix gives a heading line plus a two-column
 * header, and the row constants or the PERMISSION_REQUIRED suffixes complete rows of the form |
 * privilege | description |. The nested Privilege class holds privilege names as compile-time
 * string constants. It also converts AdminPrivilege enum values into those names, renaming the
 * desktop-style values to MACHINE_ names. Nothing here holds state, and every member is static.
 */
package com.vmware.vdi.rest.common.constants;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;

import java.util.List;
import java.util.stream.Collectors;

public final class RbacConstants {

   /**
    * This suffix goes after a privilege name. It starts with " | ", so "| " + name + suffix yields
    * a complete two-cell row, e.g. "| POOL_VIEW | Caller should have permission to this privilege,
    * to perform this operation. |".
    */
   public static final String PERMISSION_REQUIRED = " | Caller should have permission to this privilege, to perform this operation. |";
   /**
    * This is the same kind of row suffix as above, worded for a privilege held on any access
    * group.
    */
   public static final String PERMISSION_REQUIRED_ANY_ACCESS_GROUP = " | Caller should have permission to this privilege, on any access group, to perform this operation. |";
   /**
    * Each prefix ends with the header and separator rows, so rows appended after it form a
    * Markdown table. The two spaces before the first newline force a Markdown line break after the
    * heading sentence.
    */
   public static final String RBAC_NOTES_PREFIX_ALL = "All the listed privileges are required -  \n" +
         "| Privileges | Description |\n" +
         "| ---- | ---- |\n";
   public static final String RBAC_NOTES_PREFIX_AT_LEAST_ONE = "At least one of the listed privileges is required -  \n" +
         "| Privileges | Description |\n" +
         "| ---- | ---- |\n";
   public static final String RBAC_NOTES_PREFIX_OPTIONAL = "Optional Privileges - \n" +
         "| Privileges | Description |\n" +
         "| ---- | ---- |\n";
   /**
    * Each row constant is a complete table row made by joining a Privilege name with the same text
    * as PERMISSION_REQUIRED. Because every part is a constant, the result is itself a compile-time
    * constant and can be used in annotation values.
    */
   public static final String RBAC_NOTES_FEDERATED_LDAP_VIEW = "| " + Privilege.FEDERATED_LDAP_VIEW + " | Caller should have permission to this privilege, to perform this operation. |";
   public static final String RBAC_NOTES_FEDERATED_LDAP_MANAGE = "| " + Privilege.FEDERATED_LDAP_MANAGE + " | Caller should have permission to this privilege, to perform this operation. |";
   public static final String RBAC_NOTES_POOL_VIEW = "| " + Privilege.POOL_VIEW + " | Caller should have permission to this privilege, to perform this operation. |";
   /**
    * This is the same privilege as RBAC_NOTES_POOL_VIEW, but with the any-access-group wording of
    * PERMISSION_REQUIRED_ANY_ACCESS_GROUP.
    */
   public static final String RBAC_NOTES_POOL_VIEW_ANY = "| " + Privilege.POOL_VIEW + " | Caller should have permission to this privilege, on any access group, to perform this operation. |";
   /**
    * The trailing newline makes any text appended after this note start on its own line.
    */
   public static final String CPA_INITIALIZED_REQUIRED = "Note: CPA must be initialized for the pod for invoking this API.\n";

   /**
    * The constructor throws to block instantiation, including through reflection.
    */
   private RbacConstants() {
      throw new IllegalStateException("Constants class.");
   }

   /**
    * Privilege names are stored as plain strings, so as static final constants they can appear in
    * annotations. getAdminPrivilegeName returns these same values for its renamed enum cases.
    */
   public static class Privilege {
      public static final String ADMINISTRATOR = "ADMINISTRATOR";
      public static final String ADMINISTRATOR_VIEW = "ADMINISTRATOR_VIEW";

      public static final String VC_CONFIG_VIEW = "VC_CONFIG_VIEW";
      public static final String LOG_COLLECTION = "LOG_COLLECTION";
      public static final String FORENSICS = "FORENSICS";
      public static final String MANAGE_CERTIFICATES = "MANAGE_CERTIFICATES";
      public static final String LCM_VIEW = "LCM_VIEW";
      public static final String LCM_MANAGEMENT = "LCM_MANAGEMENT";

      public static final String LOCAL_ADMINISTRATOR = "LOCAL_ADMINISTRATOR";
      public static final String LOCAL_ADMINISTRATOR_VIEW = "LOCAL_ADMINISTRATOR_VIEW";
      public static final String INVENTORY_ADMINISTRATOR = "INVENTORY_ADMINISTRATOR";
      public static final String INVENTORY_ADMINISTRATOR_VIEW = "INVENTORY_ADMINISTRATOR_VIEW";
      public static final String HELPDESK_ADMINISTRATOR = "HELPDESK_ADMINISTRATOR";
      public static final String HELPDESK_ADMINISTRATOR_VIEW = "HELPDESK_ADMINISTRATOR_VIEW";

      public static final String FEDERATED_LDAP_MANAGE = "FEDERATED_LDAP_MANAGE";
      public static final String FEDERATED_LDAP_VIEW = "FEDERATED_LDAP_VIEW";

      public static final String FEDERATED_SESSIONS_MANAGE = "FEDERATED_SESSIONS_MANAGE";
      public static final String FEDERATED_SESSIONS_VIEW = "FEDERATED_SESSIONS_VIEW";

      public static final String GLOBAL_ADMINISTRATOR = "GLOBAL_ADMINISTRATOR";
      public static final String GLOBAL_ADMINISTRATOR_VIEW = "GLOBAL_ADMINISTRATOR_VIEW";

      public static final String GLOBAL_ADMIN_UI_INTERACTIVE = "GLOBAL_ADMIN_UI_INTERACTIVE";
      public static final String GLOBAL_ADMIN_SDK_INTERACTIVE = "GLOBAL_ADMIN_SDK_INTERACTIVE";

      public static final String GLOBAL_MACHINE_REGISTER = "GLOBAL_MACHINE_REGISTER";
      public static final String GLOBAL_ROLE_PERMISSION_MANAGEMENT = "GLOBAL_ROLE_PERMISSION_MANAGEMENT";
      public static final String GLOBAL_ROLE_MANAGEMENT = "GLOBAL_ROLE_MANAGEMENT";
      public static final String GLOBAL_ROLE_VIEW = "GLOBAL_ROLE_VIEW";
      public static final String GLOBAL_PERMISSION_VIEW = "GLOBAL_PERMISSION_VIEW";
      public static final String GLOBAL_PERMISSION_MANAGEMENT = "GLOBAL_PERMISSION_MANAGEMENT";
      public static final String GLOBAL_CONFIG_VIEW = "GLOBAL_CONFIG_VIEW";
      public static final String GLOBAL_CONFIG_MANAGEMENT = "GLOBAL_CONFIG_MANAGEMENT";
      public static final String GLOBAL_CVP_REGISTER = "GLOBAL_CVP_REGISTER";

      public static final String FOLDER_MANAGEMENT = "FOLDER_MANAGEMENT";
      public static final String FOLDER_VIEW = "FOLDER_VIEW";

      public static final String POOL_VIEW = "POOL_VIEW";
      public static final String POOL_MANAGEMENT = "POOL_MANAGEMENT";
      public static final String POOL_ENABLE = "POOL_ENABLE";
      public static final String POOL_ENTITLE = "POOL_ENTITLE";
      public static final String POOL_SVI_IMAGE_MANAGEMENT = "POOL_SVI_IMAGE_MANAGEMENT";

      public static final String MACHINE_VIEW = "MACHINE_VIEW";
      public static final String MACHINE_MANAGEMENT = "MACHINE_MANAGEMENT";
      public static final String MACHINE_REBOOT = "MACHINE_REBOOT";
      public static final String MACHINE_SHUTDOWN = "MACHINE_SHUTDOWN";
      public static final String MACHINE_MAINTENANCE = "MACHINE_MAINTENANCE";
      public static final String MACHINE_USER_MANAGEMENT = "MACHINE_USER_MANAGEMENT";
      public static final String MACHINE_MANAGE_VDI_SESSION = "MACHINE_MANAGE_VDI_SESSION";
      public static final String MACHINE_MANAGE_OFFLINE_SESSION = "MACHINE_MANAGE_OFFLINE_SESSION";
      public static final String MANAGE_REMOTE_PROCESS = "MANAGE_REMOTE_PROCESS";


      public static final String REMOTE_ASSISTANCE = "REMOTE_ASSISTANCE";

      public static final String UDD_VIEW = "UDD_VIEW";
      public static final String UDD_MANAGEMENT = "UDD_MANAGEMENT";

      public static final String CLOUD_ON_BOARDING_MANAGEMENT = "CLOUD_ON_BOARDING_MANAGEMENT";
      public static final String CLOUD_OPS_MANAGEMENT = "CLOUD_OPS_MANAGEMENT";

      public static final String CAPACITY_PROVIDER_CONFIG_VIEW = "CAPACITY_PROVIDER_CONFIG_VIEW";
      public static final String CAPACITY_PROVIDER_CONFIG_MANAGEMENT = "CAPACITY_PROVIDER_CONFIG_MANAGEMENT";

      private Privilege() {
         throw new IllegalStateException("private static class. cannot be instantiated");
      }

      /**
       * Returns the string name for an enum value. Nine cases, GLOBAL_DESKTOP_REGISTER and the
       * eight DESKTOP_ values, are renamed to their MACHINE counterparts, e.g. DESKTOP_VIEW gives
       * "MACHINE_VIEW". Every other value falls back to name(), so the result matches a constant
       * here only when the enum name already does. Renaming another enum value needs a new case
       * here. A null argument throws NullPointerException from the switch.
       */
      public static String getAdminPrivilegeName(AdminPrivilege adminPrivilege) {
         switch (adminPrivilege) {
            case GLOBAL_DESKTOP_REGISTER:
               return GLOBAL_MACHINE_REGISTER;
            case DESKTOP_MANAGE_OFFLINE_SESSION:
               return MACHINE_MANAGE_OFFLINE_SESSION;
            case DESKTOP_MANAGE_VDI_SESSION:
               return MACHINE_MANAGE_VDI_SESSION;
            case DESKTOP_MANAGEMENT:
               return MACHINE_MANAGEMENT;
            case DESKTOP_REBOOT:
               return MACHINE_REBOOT;
            case DESKTOP_SHUTDOWN:
               return MACHINE_SHUTDOWN;
            case DESKTOP_MAINTENANCE:
               return MACHINE_MAINTENANCE;
            case DESKTOP_USER_MANAGEMENT:
               return MACHINE_USER_MANAGEMENT;
            case DESKTOP_VIEW:
               return MACHINE_VIEW;
            default:
               return adminPrivilege.name();
         }
      }

      /**
       * Maps each element through getAdminPrivilegeName, keeping list order and duplicates. An
       * empty list gives an empty list, while a null list or a null element throws
       * NullPointerException. Collectors.toList makes no promise about whether the returned list
       * can be modified.
       */
      public static List<String> transformAdminPrivileges(List<AdminPrivilege> privileges) {
         return privileges.stream().map(Privilege::getAdminPrivilegeName).collect(Collectors.toList());
      }
   }
}
