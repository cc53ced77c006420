/*
 * Defines the role-type and privilege enums exposed by the API, with an ApiEnum description on
 * each constant. Both enums turn strings into constants through getValueOf, which matches the
 * exact constant name and falls back to UNKNOWN_ROLE or UNKNOWN_PRIVILEGE instead of throwing.
 * Privilege also converts to and from the backend AdminPrivilege enum: nine privileges whose
 * backend names say DESKTOP where the API says MACHINE are mapped by explicit switch cases in both
 * directions, every other constant is paired by identical name, and only the conversion toward
 * AdminPrivilege can fail, with a BadPayloadException.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.rest.common.annotation.ApiEnum;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;

import java.util.Arrays;

/**
 * Enums nested in an interface are implicitly public and static, so callers refer to them as
 * RolePrivilegeEnums.BuiltinRoleType and RolePrivilegeEnums.Privilege; the interface declares no
 * methods of its own.
 */
public interface RolePrivilegeEnums {
    /**
     * Offers only name lookup through getValueOf and no conversion to a backend type, with
     * UNKNOWN_ROLE standing in for any name not listed.
     */
    enum BuiltinRoleType {
        /**
         * Each ApiEnum annotation documents the constant that follows it, even where it shares a
         * line with the previous constant's name, so moving a constant means moving the annotation
         * before it as well.
         */
        @ApiEnum(value = "Role with full administrative rights.")
        ADMINISTRATOR, @ApiEnum(value = "Role with full read-only administrative rights.")
        ADMINISTRATOR_READ_ONLY, @ApiEnum(value = "Role with rights to register Agents.")
        AGENT_REGISTRATION_ADMIN, @ApiEnum(value = "Role with rights for View Configuration settings and policies.")
        GLOBAL_CONFIG_AND_POLICY_ADMIN, @ApiEnum(value = "Role with read-only rights for View Configuration settings and policies.")
        GLOBAL_CONFIG_AND_POLICY_ADMIN_READ_ONLY, @ApiEnum(value = "Role with rights for Help Desk portal " + "management.")
        HELP_DESK_ADMIN, @ApiEnum(value = "Role with read only rights for Help Desk portal management.")
        HELP_DESK_ADMIN_READ_ONLY, @ApiEnum(value = "Role with rights for inventory management.")
        INVENTORY_ADMIN, @ApiEnum(value = "Role with read only rights for inventory management.")
        INVENTORY_ADMIN_READ_ONLY, @ApiEnum(value = "Local Pod Administration role with full administrative rights.")
        LOCAL_ADMIN, @ApiEnum(value = "Local Pod Administration role with full read-only administrative rights.")
        LOCAL_ADMIN_READ_ONLY, @ApiEnum(value = "Unknown Role type.")
        UNKNOWN_ROLE;

        /**
         * Walks values() in declaration order and returns the first constant whose name equals
         * roleType, case-sensitively. For example "HELP_DESK_ADMIN" yields HELP_DESK_ADMIN, while
         * "help_desk_admin", an unlisted name or null yields UNKNOWN_ROLE, because
         * name().equals(null) is false. Unlike Enum.valueOf it never throws, so a caller that must
         * reject bad input has to compare the result against UNKNOWN_ROLE.
         */
        public static BuiltinRoleType getValueOf(String roleType) {
            return Arrays.stream(BuiltinRoleType.values())
                         .filter(builtinRoleType -> builtinRoleType.name()
                                                                   .equals(roleType))
                         .findFirst()
                         .orElse(UNKNOWN_ROLE);
        }
    }

    /**
     * The nine MACHINE-named constants, GLOBAL_MACHINE_REGISTER included, are the ones the
     * conversion methods rename; every other constant is paired with an AdminPrivilege constant of
     * the same name, so renaming a constant here changes that pairing.
     */
    enum Privilege {
        @ApiEnum(value =
                "Full administrator privilege, including Multi-Datacenter " + "View configuration. This is a non-selectable privilege.")
        ADMINISTRATOR,

        @ApiEnum(value =
                "Full read only administrator privilege, including " + "Multi-Datacenter View configuration. This is a non-selectable privilege.")
        ADMINISTRATOR_VIEW,

        /**
         * Manage vCenter Configuration (Read Only)
         */

        @ApiEnum(value = "Manage vCenter Configuration (Read Only).")
        VC_CONFIG_VIEW,

        /**
         * Collect Operation Logs
         */

        @ApiEnum(value = "Collect Operation Logs.")
        LOG_COLLECTION,

        /**
         * Manage Forensics Operations
         */

        @ApiEnum(value = "Manage Forensics Operations.")
        FORENSICS,

        /**
         * Manage  Certificates
         */

        @ApiEnum(value = "Manage Certificates.")
        MANAGE_CERTIFICATES,

        /**
         * Manage LCM Operations
         */
        @ApiEnum(value = "Manage Server Life Cycle Management Operations.")
        LCM_MANAGEMENT,

        /**
         * Manage LCM Operations (Read Only)
         */
        @ApiEnum(value = "Manage Server Life Cycle Management Operations (Read Only).")
        LCM_VIEW,

        /**
         * The constants from here through GLOBAL_ADMIN_SDK_INTERACTIVE, like ADMINISTRATOR and
         * ADMINISTRATOR_VIEW above, take no part in either switch, so each converts only if
         * AdminPrivilege has a constant spelled exactly the same.
         */
        @ApiEnum(value =
                "Full administrator privilege, except to " + "Multi-Datacenter View configuration and to manage roles and " + "privileges. This is a non-selectable privilege.")
        LOCAL_ADMINISTRATOR,

        @ApiEnum(value =
                "Full read only administrator privilege, except to " + "Multi-Datacenter View configuration. This is a non-selectable privilege.")
        LOCAL_ADMINISTRATOR_VIEW,

        @ApiEnum(value = "Access to all inventory objects." + " This is a non-selectable privilege.")
        INVENTORY_ADMINISTRATOR,

        @ApiEnum(value = "Read only access to all inventory " + "objects. This is a non-selectable privilege.")
        INVENTORY_ADMINISTRATOR_VIEW,

        @ApiEnum(value = "Manage Help Desk. This is a " + "non-selectable privilege.")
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

        @ApiEnum(value = "Manage Global Configuration. This is a " + "non-selectable privilege.")
        GLOBAL_ADMINISTRATOR,

        @ApiEnum(value = "Manage Global Configuration (Read only). This is a " + "non-selectable privilege.")
        GLOBAL_ADMINISTRATOR_VIEW,

        @ApiEnum(value = "Can log into View Administrator. This is" + " a non-selectable privilege.")
        GLOBAL_ADMIN_UI_INTERACTIVE,

        @ApiEnum(value = "Can run all command line utilities and PowerShell " + "commands. This is a non-selectable privilege.")
        GLOBAL_ADMIN_SDK_INTERACTIVE,

        @ApiEnum(value =
                "Register non-vCenter machine sources such as Windows " + "Terminal Servers and physical PCs.")
        GLOBAL_MACHINE_REGISTER,

        @ApiEnum(value = "Add, modify, and delete administrator roles and permissions.")
        GLOBAL_ROLE_PERMISSION_MANAGEMENT,

        @ApiEnum(value = "Add, modify, and delete administrator roles. This is a " + "non-selectable privilege.")
        GLOBAL_ROLE_MANAGEMENT,

        @ApiEnum(value = "Read only access to administrator roles. This is a " + "non-selectable privilege.")
        GLOBAL_ROLE_VIEW,

        @ApiEnum(value = "Read only access to administrator permissions. This is a " + "non-selectable privilege.")
        GLOBAL_PERMISSION_VIEW,

        @ApiEnum(value = "Add, modify, and delete administrator permissions. This is a " + "non-selectable privilege.")
        GLOBAL_PERMISSION_MANAGEMENT,

        @ApiEnum(value = "Read only access to global (non-inventory) policy, " + "configuration, and RDS server settings, except administrator " + "roles and permissions and global (Multi-Datacenter View) LDAP. This " + "is a non-selectable privilege.")
        GLOBAL_CONFIG_VIEW,

        @ApiEnum(value = "View and change global (non-inventory) policy, " + "configuration, and RDS server settings, except for administrator roles and permissions.")
        GLOBAL_CONFIG_MANAGEMENT,

        @ApiEnum(value = "Add, modify, and delete access groups.")
        FOLDER_MANAGEMENT,

        @ApiEnum(value = "Read only access to access groups. This is a " + "non-selectable privilege.")
        FOLDER_VIEW,

        @ApiEnum(value =
                "Read only access to desktop pools, farms, applications, " + "their local sessions, and their machines. This is a " + "non-selectable privilege.")
        POOL_VIEW,

        @ApiEnum(value =
                "Add, modify, and delete desktop pools, applications and " + "farms. Add and remove machines from desktop pools.")
        POOL_MANAGEMENT,

        @ApiEnum(value = "Enable and disable desktop pools, farms, and applications.")
        POOL_ENABLE,

        @ApiEnum(value = "Add and remove desktop pool and application entitlements.")
        POOL_ENTITLE,

        @ApiEnum(value = "Schedule push image, schedule maintenance and change default image for desktop pool and farm.")
        POOL_SVI_IMAGE_MANAGEMENT,

        @ApiEnum(value = "Read only access to machines and their local " + "sessions. This is a non-selectable privilege.")
        MACHINE_VIEW,

        @ApiEnum(value = "Perform all machine and session-related commands.")
        MACHINE_MANAGEMENT,

        @ApiEnum(value = "Reset local machines.")
        MACHINE_REBOOT,

        @ApiEnum(value = "Shutdown local machines.")
        MACHINE_SHUTDOWN,

        @ApiEnum(value = "Disconnect, logoff, and send messages to local sessions.")
        MACHINE_MANAGE_VDI_SESSION,

        @ApiEnum(value = "Roll back offline sessions and initiate " + "replications.")
        MACHINE_MANAGE_OFFLINE_SESSION,

        @ApiEnum(value = "Assign and un-assign users for machines, Update machine aliases for machines.")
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

        @ApiEnum(value = "CVP Management.This is a non-selectable " + "privilege.")
        CVP_MANAGEMENT,

        @ApiEnum(value = "CVP Ownership.This is a non-selectable " + "privilege.")
        CVP_OWNERSHIP,

        @ApiEnum(value = "Allows API's credential based login when " + "smart card authentication mode is REQUIRED.")
        API_SMART_CARD_BYPASS,

        @ApiEnum(value = "Read only access to persistent disks. This " + "is a non-selectable privilege.")
        UDD_VIEW,

        @ApiEnum(value = "Manage persistent disks.")
        UDD_MANAGEMENT,

        @ApiEnum(value = "Allows subscription license activation and cloud monitoring through horizon cloud service.")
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

        @ApiEnum(value = "Manage External Keys.")
        MANAGE_EXTERNAL_KEYS,

        /**
         * Fallback from getValueOf, and through it from getValueOfAdminPrivilege for any backend
         * privilege whose name is not declared in this enum.
         */
        @ApiEnum(value = "Unknown Privilege type. This is a non-selectable privilege.")
        UNKNOWN_PRIVILEGE;

        /**
         * Same exact-name scan as BuiltinRoleType.getValueOf, returning UNKNOWN_PRIVILEGE for null
         * or unmatched input. For example "MACHINE_VIEW" gives MACHINE_VIEW, but the backend
         * spelling "DESKTOP_VIEW" gives UNKNOWN_PRIVILEGE because no constant here has that name,
         * which is why getValueOfAdminPrivilege handles the renamed privileges before falling back
         * to this lookup.
         */
        public static Privilege getValueOf(String privilege) {
            return Arrays.stream(Privilege.values())
                         .filter(privilegeType -> privilegeType.name()
                                                               .equals(privilege))
                         .findFirst()
                         .orElse(UNKNOWN_PRIVILEGE);
        }

        /**
         * Converts a backend privilege to the API enum. A null argument throws
         * NullPointerException at the switch, since switching on a null enum reference does so.
         * The result is never null: it is either a renamed constant, a same-name match, or
         * UNKNOWN_PRIVILEGE.
         */
        public static Privilege getValueOfAdminPrivilege(AdminPrivilege adminPrivilege) {
            switch (adminPrivilege) {
                // Each case maps a DESKTOP-named backend constant to its MACHINE-named API
                // constant; these nine pairs must stay in step with the reverse cases in
                // convertToAdminPrivilege, or a privilege would not convert back to itself.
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
                // Any other backend constant goes through name lookup: a backend constant named
                // POOL_ENABLE would become POOL_ENABLE, and one with no same-named constant here
                // becomes UNKNOWN_PRIVILEGE.
                default:
                    return getValueOf(adminPrivilege.name());
            }
        }
        /**
         * Converts an API privilege to the backend enum, mirroring getValueOfAdminPrivilege, so
         * for each of the nine renamed pairs, such as MACHINE_REBOOT to DESKTOP_REBOOT and back, a
         * round trip returns the starting constant. A null privilege throws NullPointerException
         * at the switch, before the try block can catch anything.
         */
        public static AdminPrivilege convertToAdminPrivilege(Privilege privilege) {
            switch (privilege) {
                // Reverse of the nine renamed pairs; a MACHINE constant added to this enum without
                // a case here would be looked up in AdminPrivilege under its MACHINE name.
                case GLOBAL_MACHINE_REGISTER:
                    return AdminPrivilege.GLOBAL_DESKTOP_REGISTER;
                case MACHINE_VIEW:
                    return AdminPrivilege.DESKTOP_VIEW;
                case MACHINE_MANAGEMENT:
                    return AdminPrivilege.DESKTOP_MANAGEMENT;
                case MACHINE_REBOOT:
                    return AdminPrivilege.DESKTOP_REBOOT;
                case MACHINE_SHUTDOWN:
                    return AdminPrivilege.DESKTOP_SHUTDOWN;
                case MACHINE_MANAGE_VDI_SESSION:
                    return AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION;
                case MACHINE_MANAGE_OFFLINE_SESSION:
                    return AdminPrivilege.DESKTOP_MANAGE_OFFLINE_SESSION;
                case MACHINE_USER_MANAGEMENT:
                    return AdminPrivilege.DESKTOP_USER_MANAGEMENT;
                case MACHINE_MAINTENANCE:
                    return AdminPrivilege.DESKTOP_MAINTENANCE;
                default:
                    // AdminPrivilege.valueOf throws IllegalArgumentException when no backend
                    // constant has the same name; the catch turns any exception here into a
                    // BadPayloadException carrying the config.invalid.privilege.error key and the
                    // privilege name as its only message argument.
                    try {
                        return AdminPrivilege.valueOf(privilege.name());
                    } catch (Exception e) {
                        // Privileges without an AdminPrivilege counterpart (such as UNKNOWN_PRIVILEGE) are rejected.
                        throw new BadPayloadException("config.invalid.privilege.error", new Object[]{privilege.name()});
                    }
            }
        }
    }
}
