/*
 * Holds documentation text and privilege names for role-based access control. The outer constants
 * are Markdown pieces: each RBAC_NOTES_PREFIX_* string gives a sentence and the header of a
 * two-column table. The RBAC_NOTES_* rows, or the PERMISSION_REQUIRED* description cells, fill
 * that table. The nested Privilege class holds privilege names whose values equal their field
 * names. It turns AdminPrivilege enum constants into those names, one at a time through
 * getAdminPrivilegeName or for a whole list through transformAdminPrivileges. Neither class can be
 * instantiated.
 */
package com.solbevo.vdi.rest.common.constants;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The class for all the rbac related constants.
 * <p>
 * Naming conventions followed : NotesKeys, should follow the same name as of respective Privilege
 *
 */
public final class RbacConstants {

	// Static constants defined for documentation purpose on use to avoid repetitive usage across the endpoints
	public static final String PERMISSION_REQUIRED = " | Caller should have permission to this privilege, to perform this operation. |";

	/**
	 * Differs from PERMISSION_REQUIRED only by the access-group wording. Both open and close with
	 * a pipe, so they can follow a privilege name as the second cell of a table row.
	 */
	public static final String PERMISSION_REQUIRED_ANY_ACCESS_GROUP = " | Caller should have permission to this privilege, on any access group, to perform this operation. |";


	//Multiple Privilege required for an operation starts here

	public static final String RBAC_NOTES_PREFIX_ALL =  "All the listed privileges are required -  \n" +
			"| Privileges | Description |\n" +
			"| ---- | ---- |\n";

	/**
	 * The two spaces before the newline make a Markdown hard line break, keeping the sentence and
	 * the table on separate lines. The third line is the delimiter row that makes the second one a
	 * header.
	 */
	public static final String RBAC_NOTES_PREFIX_AT_LEAST_ONE =  "At least one of the listed privileges is required -  \n" +
			"| Privileges | Description |\n" +
			"| ---- | ---- |\n";

	/**
	 * Uses the same two-column header as the other two prefixes, so any RBAC_NOTES_* row can go
	 * under any of the three.
	 */
	public static final String RBAC_NOTES_PREFIX_OPTIONAL =  "Optional Privileges - \n" +
			"| Privileges | Description |\n" +
			"| ---- | ---- |\n";

	/**
	 * Each row holds the privilege name and then a description, in the header's column order.
	 */
	public static final String RBAC_NOTES_FEDERATED_LDAP_VIEW =  "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	public static final String RBAC_NOTES_FEDERATED_LDAP_MANAGE =  "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |";

	//Resource ID Notes starts here
	public static final String RBAC_NOTES_POOL_VIEW = "| POOL_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	/**
	 * Same POOL_VIEW cell as the row above, but with the any-access-group text of
	 * PERMISSION_REQUIRED_ANY_ACCESS_GROUP.
	 */
	public static final String RBAC_NOTES_POOL_VIEW_ANY = "| POOL_VIEW | Caller should have permission to this privilege, on any access group, to perform this operation. |";

	/**
	 * Ends with a newline, so any text appended after it starts on its own line.
	 */
	public static final String CPA_INITIALIZED_REQUIRED = "Note: CPA must be initialized for the pod for invoking this API.\n";

	/**
	 * The utility class for all the rbac related privilege constants.
	 */
	public static class Privilege {
		/**
		 * Every value in Privilege equals its field name. A string that name() returns for an
		 * unmapped enum constant therefore matches a field here exactly when the two names are
		 * spelled the same.
		 */
		public static final String ADMINISTRATOR = "ADMINISTRATOR";

		public static final String ADMINISTRATOR_VIEW = "ADMINISTRATOR_VIEW";

		public static final String VC_CONFIG_VIEW = "VC_CONFIG_VIEW";

		public static final String LOG_COLLECTION = "LOG_COLLECTION";

		public static final String FORENSICS = "FORENSICS";

		public static final String MANAGE_CERTIFICATES = "MANAGE_CERTIFICATES";

		public static final String LCM_VIEW = "LCM_VIEW";

		public static final String LCM_MANAGEMENT = "LCM_MANAGEMENT";

		//===== Local Admin Privileges =====
		public static final String LOCAL_ADMINISTRATOR = "LOCAL_ADMINISTRATOR";

		public static final String LOCAL_ADMINISTRATOR_VIEW = "LOCAL_ADMINISTRATOR_VIEW";

		public static final String INVENTORY_ADMINISTRATOR = "INVENTORY_ADMINISTRATOR";

		public static final String INVENTORY_ADMINISTRATOR_VIEW = "INVENTORY_ADMINISTRATOR_VIEW";

		public static final String HELPDESK_ADMINISTRATOR = "HELPDESK_ADMINISTRATOR";

		public static final String HELPDESK_ADMINISTRATOR_VIEW = "HELPDESK_ADMINISTRATOR_VIEW";
		//===== Local Admin Privileges =====

		public static final String FEDERATED_LDAP_MANAGE = "FEDERATED_LDAP_MANAGE";

		public static final String FEDERATED_LDAP_VIEW = "FEDERATED_LDAP_VIEW";

		public static final String FEDERATED_SESSIONS_MANAGE = "FEDERATED_SESSIONS_MANAGE";

		public static final String FEDERATED_SESSIONS_VIEW = "FEDERATED_SESSIONS_VIEW";

		public static final String GLOBAL_ADMINISTRATOR = "GLOBAL_ADMINISTRATOR";

		public static final String GLOBAL_ADMINISTRATOR_VIEW = "GLOBAL_ADMINISTRATOR_VIEW";

		public static final String GLOBAL_ADMIN_UI_INTERACTIVE = "GLOBAL_ADMIN_UI_INTERACTIVE";

		public static final String GLOBAL_ADMIN_SDK_INTERACTIVE = "GLOBAL_ADMIN_SDK_INTERACTIVE";

		/**
		 * getAdminPrivilegeName returns this for GLOBAL_DESKTOP_REGISTER, so changing the value
		 * changes what that enum constant maps to.
		 */
		public static final String GLOBAL_MACHINE_REGISTER = "GLOBAL_MACHINE_REGISTER";

		/**
		 * Global role Permission mgmt would give permission to add roles/permissions to user/group/roles.
		 */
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

		/**
		 * This constant and the MACHINE_* names below are the targets for the DESKTOP_* enum
		 * constants in getAdminPrivilegeName.
		 */
		public static final String MACHINE_VIEW = "MACHINE_VIEW";

		public static final String MACHINE_MANAGEMENT = "MACHINE_MANAGEMENT";

		public static final String MACHINE_REBOOT = "MACHINE_REBOOT";

		public static final String MACHINE_SHUTDOWN = "MACHINE_SHUTDOWN";

		public static final String MACHINE_MAINTENANCE = "MACHINE_MAINTENANCE";

		public static final String MACHINE_USER_MANAGEMENT = "MACHINE_USER_MANAGEMENT";

		//below two gives permission to manage VDI session.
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

		public static final String MANAGE_EXTERNAL_KEYS = "MANAGE_EXTERNAL_KEYS";


		/**
		 * Throwing also blocks creation through reflection.
		 */
		private Privilege() {
			// Private Constructor
			throw new IllegalStateException("private static class. cannot be instantiated");
		}

		/**
		 * Maps nine enum constants to other names, for example DESKTOP_VIEW to MACHINE_VIEW; any
		 * other constant falls through to its own name. A null argument throws
		 * NullPointerException, as switching on a null enum does.
		 */
		public static String getAdminPrivilegeName(AdminPrivilege adminPrivilege){
			// There is no default branch, so unmatched constants leave the switch and reach the
			// return below. Adding a case is the only way to rename another constant.
			switch (adminPrivilege){
				case GLOBAL_DESKTOP_REGISTER:
					return RbacConstants.Privilege.GLOBAL_MACHINE_REGISTER;

				case DESKTOP_MANAGE_OFFLINE_SESSION:
					return RbacConstants.Privilege.MACHINE_MANAGE_OFFLINE_SESSION;

				case DESKTOP_MANAGE_VDI_SESSION:
					return RbacConstants.Privilege.MACHINE_MANAGE_VDI_SESSION;

				case DESKTOP_MANAGEMENT:
					return RbacConstants.Privilege.MACHINE_MANAGEMENT;

				case DESKTOP_REBOOT:
					return RbacConstants.Privilege.MACHINE_REBOOT;

				case DESKTOP_SHUTDOWN:
					return RbacConstants.Privilege.MACHINE_SHUTDOWN;

				case DESKTOP_MAINTENANCE:
					return RbacConstants.Privilege.MACHINE_MAINTENANCE;

				case DESKTOP_USER_MANAGEMENT:
					return RbacConstants.Privilege.MACHINE_USER_MANAGEMENT;

				case DESKTOP_VIEW:
					return RbacConstants.Privilege.MACHINE_VIEW;
			}
			// Reached only for constants without a case above; the result matches a Privilege
			// field only if the enum name is spelled like one.
			return adminPrivilege.name();
		}

		/**
		 * Replace all AdminPrivilege Enums in the given list by their equivalent
		 * Privilege name.
		 *
		 * @param privileges - List of AdminPrivileges Enum Privileges
		 * @return - List of Privilege Strings
		 */
		public static List<String> transformAdminPrivileges(List<AdminPrivilege> privileges){
			// Keeps list order and duplicates, and returns an empty list for an empty input; for
			// example [DESKTOP_REBOOT, DESKTOP_REBOOT] becomes [MACHINE_REBOOT, MACHINE_REBOOT]. A
			// null list or a null element throws NullPointerException.
			return privileges.stream()
					.map(Privilege::getAdminPrivilegeName)
					.collect(Collectors.toList());
		}
	}

	/**
	 * Throws for the same reason as the Privilege constructor.
	 */
	private RbacConstants() {
		// Private constructor for utility class with static constants
		throw new IllegalStateException("Constants class.");
	}
}
