/*
 * Groups the enums the session API uses for client type, gateway location, session type, protocol,
 * state and message type, plus two enums that map session operations to the admin privileges they
 * need. The lookup methods match names case-insensitively and fall back to a fixed constant,
 * except SessionState's, which returns null. The two operation enums split each privilege list
 * into local and global parts once, when the enum class initializes.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public interface SessionEnums {
	enum ClientType {
		@ApiEnum("Client type is Windows client.")
		WINDOWS,
		@ApiEnum("Client type is Mac client.")
		MAC,
		@ApiEnum("Client type is Web client.")
		HTMLACCESS,
		@ApiEnum("Client type is Linux client.")
		LINUX,
		@ApiEnum("Client type is iOS client.")
		IOS,
		@ApiEnum("Client type is Android client.")
		ANDROID,
		@ApiEnum("Client type is other.")
		OTHER;

		/**
		 * Scans the values in declaration order and returns the first whose name equals the input
		 * ignoring case, so "mac" gives MAC. Any unknown string gives OTHER, and so does null,
		 * since equalsIgnoreCase(null) is false.
		 */
		public static ClientType getValueOf(String type) {
			return Arrays.stream(values()).filter(clientType -> clientType.name().equalsIgnoreCase(type)).findFirst().orElse(OTHER);
		}
	}

	enum SecurityGatewayLocation {
		@ApiEnum("Gateway location is external.")
		EXTERNAL,
		@ApiEnum("Gateway location is internal.")
		INTERNAL,
		@ApiEnum("Gateway location is unknown.")
		UNKNOWN;

		/**
		 * Same case-insensitive lookup: "Internal" gives INTERNAL, and anything unmatched, null
		 * included, gives UNKNOWN.
		 */
		public static SecurityGatewayLocation getValueOf(String location) {
			return Arrays.stream(values()).filter(gwLocation -> gwLocation.name().equalsIgnoreCase(location)).findFirst().orElse(UNKNOWN);
		}
	}

	enum SessionType {
		@ApiEnum("Desktop or RDS desktop session.")
		DESKTOP,
		@ApiEnum("Application session.")
		APPLICATION;

		/**
		 * Falls back to DESKTOP rather than an unknown value, so a null or misspelled type is
		 * treated as a desktop session.
		 */
		public static SessionType getValueOf(String type) {
			return Arrays.stream(values()).filter(sessionType -> sessionType.name().equalsIgnoreCase(type)).findFirst().orElse(DESKTOP);
		}
	}

	enum SessionProtocol {
		@ApiEnum("Display protocol is PCoIP.")
		PCOIP,
		@ApiEnum("Display protocol is RDP.")
		RDP,
		@ApiEnum("Display protocol is BLAST.")
		BLAST,
		@ApiEnum("Display protocol is console.")
		CONSOLE,
		@ApiEnum("Display protocol is ULTRA.")
		ULTRA,
		@ApiEnum("Display protocol is unknown.")
		UNKNOWN;

		/**
		 * "blast" gives BLAST, while an unmatched string such as "vnc", or null, gives UNKNOWN.
		 */
		public static SessionProtocol getValueOf(String protocol) {
			return Arrays.stream(values()).filter(sessionProtocol -> sessionProtocol.name().equalsIgnoreCase(protocol)).findFirst().orElse(UNKNOWN);
		}
	}

	enum SessionState {
		@ApiEnum("Session is connected")
		CONNECTED,
		@ApiEnum("Session is disconnected")
		DISCONNECTED,
		@ApiEnum("Session is pending")
		PENDING;

		/**
		 * Unlike the other lookups, this returns null for an unmatched or null state, so callers
		 * must handle a null result.
		 */
		public static SessionState getValueOf(String state) {
			return Arrays.stream(values()).filter(sessionState -> sessionState.name().equalsIgnoreCase(state)).findFirst().orElse(null);
		}
	}

	/**
	 * Has no lookup method, so turning a string into a constant needs valueOf, which is
	 * case-sensitive and throws IllegalArgumentException on an unknown name.
	 */
	enum SessionMessageType {
		@ApiEnum("Message is of error type.")
		ERROR,
		@ApiEnum("Message is of warning type.")
		WARNING,
		@ApiEnum("Message is of information type.")
		INFO;
	}

	/**
	 * Each constant lists the privileges tied to that operation on a session, and the constructor
	 * sorts them into local and global lists.
	 */
	enum SessionOperationType {
		READ(AdminPrivilege.FEDERATED_SESSIONS_VIEW, AdminPrivilege.DESKTOP_VIEW),
		DISCONNECT(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		LOGOFF(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		SEND_MESSAGE(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		RESET(AdminPrivilege.DESKTOP_REBOOT, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		RESTART(AdminPrivilege.DESKTOP_REBOOT, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		SHUTDOWN(AdminPrivilege.DESKTOP_SHUTDOWN, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		HELPDESK_READ(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.POOL_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW),
		HELPDESK_TERMINATE(AdminPrivilege.MANAGE_REMOTE_PROCESS, AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		HELPDESK_REMOTEASSISTANT(AdminPrivilege.REMOTE_ASSISTANCE, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		HELPDESK_WS1ASSIST(AdminPrivilege.REMOTE_ASSISTANCE, AdminPrivilege.DESKTOP_MANAGEMENT);

		private final List<AdminPrivilege> localPrivileges;
		private final List<AdminPrivilege> globalPrivileges;
		private final List<AdminPrivilege> allPrivileges;

		SessionOperationType(AdminPrivilege... adminPrivileges) {
			// Each privilege lands in exactly one of the two filtered lists, chosen by its
			// isGlobalAccessGroupApplicablePrivilege flag, and keeps its order. For HELPDESK_READ,
			// the two lists together hold the same three privileges as allPrivileges.
			this.localPrivileges = Arrays.stream(adminPrivileges).filter(adminPrivilege -> !adminPrivilege.isGlobalAccessGroupApplicablePrivilege()).collect(Collectors.toList());
			this.globalPrivileges = Arrays.stream(adminPrivileges).filter(AdminPrivilege::isGlobalAccessGroupApplicablePrivilege).collect(Collectors.toList());
			// List.of gives an unmodifiable list in argument order and throws NullPointerException
			// if any privilege argument is null, which would fail enum initialization.
			this.allPrivileges = List.of(adminPrivileges);
		}

		public List<AdminPrivilege> getLocalPrivileges() {
			return localPrivileges;
		}

		public List<AdminPrivilege> getGlobalPrivileges() {
			return globalPrivileges;
		}

		public List<AdminPrivilege> getAllPrivileges() {
			return allPrivileges;
		}
	}

	/**
	 * Mirrors SessionOperationType, with QUERY in place of READ and the same privileges for each
	 * constant. The two enums share nothing, so a change to one enum's privilege sets does not
	 * reach the other.
	 */
	enum GlobalSessionOperationType {
		QUERY(AdminPrivilege.FEDERATED_SESSIONS_VIEW, AdminPrivilege.DESKTOP_VIEW),
		DISCONNECT(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		LOGOFF(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		SEND_MESSAGE(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		RESET(AdminPrivilege.DESKTOP_REBOOT, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		RESTART(AdminPrivilege.DESKTOP_REBOOT, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		SHUTDOWN(AdminPrivilege.DESKTOP_SHUTDOWN, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		HELPDESK_READ(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.POOL_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW),
		HELPDESK_TERMINATE(AdminPrivilege.MANAGE_REMOTE_PROCESS, AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		HELPDESK_REMOTEASSISTANT(AdminPrivilege.REMOTE_ASSISTANCE, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
		HELPDESK_WS1ASSIST(AdminPrivilege.REMOTE_ASSISTANCE, AdminPrivilege.DESKTOP_MANAGEMENT);

		private final List<AdminPrivilege> localPrivileges;
		private final List<AdminPrivilege> globalPrivileges;
		private final List<AdminPrivilege> allPrivileges;

		/**
		 * Builds the same three lists as the SessionOperationType constructor, once for each
		 * constant when the enum class initializes.
		 */
		GlobalSessionOperationType(AdminPrivilege... adminPrivileges) {
			this.localPrivileges = Arrays.stream(adminPrivileges).filter(adminPrivilege -> !adminPrivilege.isGlobalAccessGroupApplicablePrivilege()).collect(Collectors.toList());
			this.globalPrivileges = Arrays.stream(adminPrivileges).filter(AdminPrivilege::isGlobalAccessGroupApplicablePrivilege).collect(Collectors.toList());
			this.allPrivileges = List.of(adminPrivileges);
		}

		public List<AdminPrivilege> getLocalPrivileges() {
			return localPrivileges;
		}

		public List<AdminPrivilege> getGlobalPrivileges() {
			return globalPrivileges;
		}

		public List<AdminPrivilege> getAllPrivileges() {
			return allPrivileges;
		}
	}
}
