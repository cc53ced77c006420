/*
 * Holds two API enums for administrator roles and privileges. Each has a lenient string lookup
 * that falls back to an UNKNOWN constant instead of throwing. Privilege also converts to and from
 * the backend AdminPrivilege enum. Nine constants, where the API name says MACHINE and the backend
 * name says DESKTOP, are paired explicitly, and every other constant is matched by identical name.
 * Converting from the backend never fails and yields UNKNOWN_PRIVILEGE for an unmatched name.
 * Converting toward the backend throws BadPayloadException when no same-named AdminPrivilege
 * exists.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.rest.common.annotation.ApiEnum;
import com.vmware.vdi.rest.common.exception.BadPayloadException;

import java.util.Arrays;

/**
 * Serves only as a namespace. Enums nested in an interface are implicitly public and static, so
 * callers write RolePrivilegeEnums.Privilege and RolePrivilegeEnums.BuiltinRoleType, as the role
 * spec classes do.
 */
public interface RolePrivilegeEnums {

    /**
     * Enums representing Builtin roles to use in API.
     */
    enum BuiltinRoleType {

        @ApiEnum(value = "Role with full administrative rights.")
        ADMINISTRATOR,
        @ApiEnum(value = "Role with full read-only administrative rights.")
        ADMINISTRATOR_READ_ONLY,
        @ApiEnum(value = "Role with rights to register Agents.")
        AGENT_REGISTRATION_ADMIN,
        @ApiEnum(value = "Role with rights for View Configuration settings and policies.")
        GLOBAL_CONFIG_AND_POLICY_ADMIN,
        @ApiEnum(value = "Role with read-only rights for View Configuration settings and policies.")
        GLOBAL_CONFIG_AND_POLICY_ADMIN_READ_ONLY,
        @ApiEnum(value = "Role with rights for Help Desk portal management.")
        HELP_DESK_ADMIN,
        @ApiEnum(value = "Role with read only rights for Help Desk portal management.")
        HELP_DESK_ADMIN_READ_ONLY,
        @ApiEnum(value = "Role with rights for inventory management.")
        INVENTORY_ADMIN,
        @ApiEnum(value = "Role with read only rights for inventory management.")
        INVENTORY_ADMIN_READ_ONLY,
        @ApiEnum(value = "Local Pod Administration role with full administrative rights.")
        LOCAL_ADMIN,
        @ApiEnum(value = "Local Pod Administration role with full read-only administrative rights.")
        LOCAL_ADMIN_READ_ONLY,
        /**
         * getValueOf returns this fallback for any string that matches no other constant name,
         * including null. It is an ordinary constant, so the string "UNKNOWN_ROLE" also maps to
         * it.
         */
        @ApiEnum(value = "Unknown Role type.")
        UNKNOWN_ROLE;

        /**
         * Scans values() in declaration order for the constant whose name equals roleType exactly.
         * Unlike valueOf, it never throws. The match is case-sensitive, so "administrator" yields
         * UNKNOWN_ROLE. A null roleType also yields UNKNOWN_ROLE, because name().equals(null) is
         * false.
         */
        public static BuiltinRoleType getValueOf(String roleType) {
            return Arrays.stream(BuiltinRoleType.values())
                    .filter(builtinRoleType -> builtinRoleType.name().equals(roleType))
                    .findFirst()
                    .orElse(UNKNOWN_ROLE);
        }
    }

    /**
     * Constant names matter beyond display, because getValueOf and both AdminPrivilege conversions
     * compare names. A renamed or new constant needs either a same-named AdminPrivilege or an
     * explicit case in both switches. Otherwise convertToAdminPrivilege throws BadPayloadException
     * for it.
     */
    enum Privilege {
        @ApiEnum(value = "Full administrator privilege, including Multi-Datacenter View configuration."
                + " This is a non-selectable privilege.")
        ADMINISTRATOR,
        @ApiEnum(value = "Full read only administrator privilege, including Multi-Datacenter View configuration."
                + " This is a non-selectable privilege.")
        ADMINISTRATOR_VIEW,
        @ApiEnum(value = "Manage vCenter Configuration (Read Only).")
        VC_CONFIG_VIEW,
        @ApiEnum(value = "Collect Operation Logs.")
        LOG_COLLECTION,
        @ApiEnum(value = "Manage Forensics Operations.")
        FORENSICS,
        @ApiEnum(value = "Manage Certificates.")
        MANAGE_CERTIFICATES,
        @ApiEnum(value = "Manage Server Life Cycle Management Operations.")
        LCM_MANAGEMENT,
        @ApiEnum(value = "Manage Server Life Cycle Management Operations (Read Only).")
        LCM_VIEW,
        @ApiEnum(value = "Full administrator privilege, except to Multi-Datacenter View configuration and to manage roles and privileges."
                + " This is a non-selectable privilege.")
        LOCAL_ADMINISTRATOR,
        @ApiEnum(value = "Full read only administrator privilege, except to Multi-Datacenter View configuration."
                + " This is a non-selectable privilege.")
        LOCAL_ADMINISTRATOR_VIEW,
        @ApiEnum(value = "Access to all inventory objects. This is a non-selectable privilege.")
        INVENTORY_ADMINISTRATOR,
        @ApiEnum(value = "Read only access to all inventory objects. This is a non-selectable privilege.")
        INVENTORY_ADMINISTRATOR_VIEW,
        @ApiEnum(value = "Manage Help Desk. This is a non-selectable privilege.")
        HELPDESK_ADMINISTRATOR,
        @ApiEnum(value = "Manage Help Desk (Read only).")
        HELPDESK_ADMINISTRATOR_VIEW,
        @ApiEnum(value = "Manage Pod Federation. ")
        FEDERATED_LDAP_MANAGE,
        @ApiEnum(value = "Manage Global LDAP (Read only). This is a non-selectable privilege.")
        FEDERATED_LDAP_VIEW,
        @ApiEnum(value = "Manage Federated Sessions.")
        FEDERATED_SESSIONS_MANAGE,
        @ApiEnum(value = "Manage Federated Sessions (Read only). This is a non-selectable privilege.")
        FEDERATED_SESSIONS_VIEW,
        @ApiEnum(value = "Manage Global Configuration. This is a non-selectable privilege.")
        GLOBAL_ADMINISTRATOR,
        @ApiEnum(value = "Manage Global Configuration (Read only). This is a non-selectable privilege.")
        GLOBAL_ADMINISTRATOR_VIEW,
        @ApiEnum(value = "Can log into View Administrator. This is a non-selectable privilege.")
        GLOBAL_ADMIN_UI_INTERACTIVE,
        @ApiEnum(value = "Can run all command line utilities and PowerShell commands. This is a non-selectable privilege.")
        GLOBAL_ADMIN_SDK_INTERACTIVE,
        /**
         * Both conversion methods pair this constant with AdminPrivilege.GLOBAL_DESKTOP_REGISTER
         * through explicit cases, not by name.
         */
        @ApiEnum(value = "Register non-vCenter machine sources such as Windows Terminal Servers and physical PCs.")
        GLOBAL_MACHINE_REGISTER,
        @ApiEnum(value = "Add, modify, and delete administrator roles and permissions.")
        GLOBAL_ROLE_PERMISSION_MANAGEMENT,
        @ApiEnum(value = "Add, modify, and delete administrator roles. This is a non-selectable privilege.")
        GLOBAL_ROLE_MANAGEMENT,
        @ApiEnum(value = "Read only access to administrator roles. This is a non-selectable privilege.")
        GLOBAL_ROLE_VIEW,
        @ApiEnum(value = "Read only access to administrator permissions. This is a non-selectable privilege.")
        GLOBAL_PERMISSION_VIEW,
        @ApiEnum(value = "Add, modify, and delete administrator permissions. This is a non-selectable privilege.")
        GLOBAL_PERMISSION_MANAGEMENT,
        @ApiEnum(value = "Read only access to global (non-inventory) policy, configuration, and RDS server settings,"
                + " except administrator roles and permissions and global (Multi-Datacenter View) LDAP."
                + " This is a non-selectable privilege.")
        GLOBAL_CONFIG_VIEW,
        @ApiEnum(value = "View and change global (non-inventory) policy, configuration, and RDS server settings,"
                + " except for administrator roles and permissions.")
        GLOBAL_CONFIG_MANAGEMENT,
        @ApiEnum(value = "Add, modify, and delete access groups.")
        FOLDER_MANAGEMENT,
        @ApiEnum(value = "Read only access to access groups. This is a non-selectable privilege.")
        FOLDER_VIEW,
        @ApiEnum(value = "Read only access to desktop pools, farms, applications, their local sessions,"
                + " and their machines. This is a non-selectable privilege.")
        POOL_VIEW,
        @ApiEnum(value = "Add, modify, and delete desktop pools, applications and farms."
                + " Add and remove machines from desktop pools.")
        POOL_MANAGEMENT,
        @ApiEnum(value = "Enable and disable desktop pools, farms, and applications.")
        POOL_ENABLE,
        @ApiEnum(value = "Add and remove desktop pool and application entitlements.")
        POOL_ENTITLE,
        @ApiEnum(value = "Schedule push image, schedule maintenance and change default image for desktop pool and farm.")
        POOL_SVI_IMAGE_MANAGEMENT,
        /**
         * Every MACHINE_ constant from here through MACHINE_MAINTENANCE is paired with a DESKTOP_
         * backend privilege through explicit cases in both conversion methods. For example,
         * MACHINE_VIEW pairs with AdminPrivilege.DESKTOP_VIEW.
         */
        @ApiEnum(value = "Read only access to machines and their local sessions. This is a non-selectable privilege.")
        MACHINE_VIEW,
        @ApiEnum(value = "Perform all machine and session-related commands.")
        MACHINE_MANAGEMENT,
        @ApiEnum(value = "Reset local machines.")
        MACHINE_REBOOT,
        @ApiEnum(value = "Shutdown local machines.")
        MACHINE_SHUTDOWN,
        @ApiEnum(value = "Disconnect, logoff, and send messages to local sessions.")
        MACHINE_MANAGE_VDI_SESSION,
        @ApiEnum(value = "Roll back offline sessions and initiate replications.")
        MACHINE_MANAGE_OFFLINE_SESSION,
        @ApiEnum(value = "Assign and un-assign users for machines, "
                + "Update machine aliases for machines.")
        MACHINE_USER_MANAGEMENT,
        @ApiEnum(value = "Put machine in and out of maintenance mode.")
        MACHINE_MAINTENANCE,
        @ApiEnum(value = "Manage Remote Processes and Applications.")
        MANAGE_REMOTE_PROCESS,
        @ApiEnum(value = "Remote Assistance to Remote desktop pool.")
        REMOTE_ASSISTANCE,
        @ApiEnum(value = "Global CVP Register. This is a non-selectable privilege.")
        GLOBAL_CVP_REGISTER,
        @ApiEnum(value = "Global CVP Publication. This is a non-selectable privilege.")
        GLOBAL_CVP_PUBLICATION,
        @ApiEnum(value = "CVP Interactive. This is a non-selectable privilege.")
        CVP_INTERACTIVE,
        @ApiEnum(value = "CVP View. This is a non-selectable privilege.")
        CVP_VIEW,
        @ApiEnum(value = "CVP Management.This is a non-selectable privilege.")
        CVP_MANAGEMENT,
        @ApiEnum(value = "CVP Ownership.This is a non-selectable privilege.")
        CVP_OWNERSHIP,
        @ApiEnum(value = "Allows API's credential based login when smart card authentication mode is REQUIRED.")
        API_SMART_CARD_BYPASS,
        @ApiEnum(value = "Read only access to persistent disks. This is a non-selectable privilege.")
        UDD_VIEW,
        @ApiEnum(value = "Manage persistent disks.")
        UDD_MANAGEMENT,
        @ApiEnum(value = "Allows subscription license activation and cloud monitoring"
                + " through horizon cloud service.")
        HORIZON_CLOUD_SERVICE,
        @ApiEnum(value = "Allows subscription license activation.")
        SUBSCRIPTION_LICENSE_ADD,
        @ApiEnum(value = "Allows Cloud Admin Authentication.")
        CLOUD_ADMIN,
        @ApiEnum(value = "Allows Cloud on-boarding.")
        CLOUD_ON_BOARDING_MANAGEMENT,
        @ApiEnum(value = "Allows Cloud operations post on-boarding.")
        CLOUD_OPS_MANAGEMENT,
        @ApiEnum(value = "Manage Capacity Provider Configuration (Read Only).")
        CAPACITY_PROVIDER_CONFIG_VIEW,
        @ApiEnum(value = "Manage Capacity Provider Configuration.")
        CAPACITY_PROVIDER_CONFIG_MANAGEMENT,
        /**
         * getValueOf and getValueOfAdminPrivilege return this when no name matches. Passing it to
         * convertToAdminPrivilege succeeds only if AdminPrivilege declares a constant with the
         * same name; otherwise it raises BadPayloadException.
         */
        @ApiEnum(value = "Unknown Privilege type. This is a non-selectable privilege.")
        UNKNOWN_PRIVILEGE;

        /**
         * Uses the same exact, case-sensitive name lookup as BuiltinRoleType.getValueOf. Null,
         * unmatched or differently cased input returns UNKNOWN_PRIVILEGE instead of throwing. For
         * example, "POOL_VIEW" returns POOL_VIEW, while "pool_view" returns UNKNOWN_PRIVILEGE.
         */
        public static Privilege getValueOf(String privilege) {
            return Arrays.stream(Privilege.values())
                    .filter(privilegeType -> privilegeType.name().equals(privilege))
                    .findFirst()
                    .orElse(UNKNOWN_PRIVILEGE);
        }

        /**
         * Translates a backend privilege into its API constant. The nine DESKTOP-named cases are
         * mapped explicitly. Everything else goes through getValueOf on the backend name, so a
         * backend privilege with no same-named constant becomes UNKNOWN_PRIVILEGE rather than an
         * error. A null argument throws NullPointerException, as any switch on a null enum does.
         */
        public static Privilege getValueOfAdminPrivilege(AdminPrivilege adminPrivilege) {
            switch (adminPrivilege) {
                case GLOBAL_DESKTOP_REGISTER:
                    return GLOBAL_MACHINE_REGISTER;
                case DESKTOP_MANAGE_OFFLINE_SESSION:
                    return MACHINE_MANAGE_OFFLINE_SESSION;
                case DESKTOP_MANAGE_VDI_SESSION:
                    return MACHINE_MANAGE_VDI_SESSION;
                case DESKTOP_MAINTENANCE:
                    return MACHINE_MAINTENANCE;
                case DESKTOP_USER_MANAGEMENT:
                    return MACHINE_USER_MANAGEMENT;
                case DESKTOP_MANAGEMENT:
                    return MACHINE_MANAGEMENT;
                case DESKTOP_REBOOT:
                    return MACHINE_REBOOT;
                case DESKTOP_VIEW:
                    return MACHINE_VIEW;
                case DESKTOP_SHUTDOWN:
                    return MACHINE_SHUTDOWN;
                // Handles every other backend constant by name. For instance, a backend constant
                // named POOL_VIEW comes back as Privilege.POOL_VIEW.
                default:
                    return Privilege.getValueOf(adminPrivilege.name());
            }
        }

        /**
         * Reverses getValueOfAdminPrivilege for the nine explicit pairs, so MACHINE_VIEW becomes
         * DESKTOP_VIEW and converts back to MACHINE_VIEW. A null privilege throws
         * NullPointerException from the switch before the try block is reached.
         */
        public static AdminPrivilege convertToAdminPrivilege(Privilege privilege) {
            switch (privilege) {
                case GLOBAL_MACHINE_REGISTER:
                    return AdminPrivilege.GLOBAL_DESKTOP_REGISTER;
                case MACHINE_MANAGE_OFFLINE_SESSION:
                    return AdminPrivilege.DESKTOP_MANAGE_OFFLINE_SESSION;
                case MACHINE_MANAGE_VDI_SESSION:
                    return AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION;
                case MACHINE_MAINTENANCE:
                    return AdminPrivilege.DESKTOP_MAINTENANCE;
                case MACHINE_USER_MANAGEMENT:
                    return AdminPrivilege.DESKTOP_USER_MANAGEMENT;
                case MACHINE_MANAGEMENT:
                    return AdminPrivilege.DESKTOP_MANAGEMENT;
                case MACHINE_REBOOT:
                    return AdminPrivilege.DESKTOP_REBOOT;
                case MACHINE_VIEW:
                    return AdminPrivilege.DESKTOP_VIEW;
                case MACHINE_SHUTDOWN:
                    return AdminPrivilege.DESKTOP_SHUTDOWN;
                default:
                    // valueOf throws IllegalArgumentException when AdminPrivilege has no constant
                    // with this name. The catch rethrows it as BadPayloadException, with the
                    // message key and the failing privilege name as its argument.
                    try {
                        return AdminPrivilege.valueOf(privilege.name());
                    } catch (Exception e) {
                        throw new BadPayloadException("config.invalid.privilege.error", new Object[]{privilege.name()});
                    }
            }
        }
    }

}
