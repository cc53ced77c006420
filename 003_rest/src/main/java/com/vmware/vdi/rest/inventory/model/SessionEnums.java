/*
 * Defines the enums the session REST model uses for client type, gateway location, session type,
 * protocol, state and message type. It also defines two operation enums that map each session
 * operation to the admin privileges it needs. The getValueOf helpers match constant names ignoring
 * case. All except SessionState fall back to a default constant instead of throwing, so unknown or
 * null input still yields a value. The operation enums split their privileges into local and
 * global lists once, when each constant is built, and every caller shares those lists.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public interface SessionEnums {

   /**
    *  All the employed client types for an active desktop session.
    */
   enum ClientType {
      @ApiEnum(value="Client type is Windows client.")
      WINDOWS,
      @ApiEnum(value="Client type is Mac client.")
      MAC,
      @ApiEnum(value="Client type is Web client.")
      HTMLACCESS,
      @ApiEnum(value="Client type is Linux client.")
      LINUX,
      @ApiEnum(value="Client type is iOS client.")
      IOS,
      @ApiEnum(value="Client type is Android client.")
      ANDROID,
      @ApiEnum(value="Client type is other.")
      OTHER;

      /**
       * Scans the constants in declaration order and returns the first whose name equals type
       * ignoring case, so "mac" or "Mac" gives MAC. Any other string, including null
       * (equalsIgnoreCase(null) is false), gives OTHER.
       */
      public static ClientType getValueOf(String type){
         return Arrays.stream(ClientType.values())
                 .filter(clientType -> clientType.name().equalsIgnoreCase(type))
                 .findFirst()
                 .orElse(OTHER);
      }
   }

   enum SecurityGatewayLocation {
      @ApiEnum(value="Gateway location is external.")
      EXTERNAL,
      @ApiEnum(value="Gateway location is internal.")
      INTERNAL,
      @ApiEnum(value="Gateway location is unknown.")
      UNKNOWN;

      /**
       * Same case-insensitive scan; an unmatched or null location maps to UNKNOWN.
       */
      public static SecurityGatewayLocation getValueOf(String location){
         return Arrays.stream(SecurityGatewayLocation.values())
                 .filter(gwLocation -> gwLocation.name().equalsIgnoreCase(location))
                 .findFirst()
                 .orElse(UNKNOWN);
      }
   }

   enum SessionType {
      @ApiEnum(value="Desktop or RDS desktop session.")
      DESKTOP,
      @ApiEnum(value="Application session.")
      APPLICATION;

      /**
       * Unmatched or null input falls back to DESKTOP, so "app" is read as a desktop session; only
       * "application" in any case selects APPLICATION.
       */
      public static SessionType getValueOf(String type){
         return Arrays.stream(SessionType.values())
                 .filter(sessionType -> sessionType.name().equalsIgnoreCase(type))
                 .findFirst()
                 .orElse(DESKTOP);
      }
   }

   enum SessionProtocol {
      @ApiEnum(value="Display protocol is PCoIP.")
      PCOIP,
      @ApiEnum(value="Display protocol is RDP.")
      RDP,
      @ApiEnum(value="Display protocol is BLAST.")
      BLAST,
      @ApiEnum(value="Display protocol is console.")
      CONSOLE,
      @ApiEnum(value="Display protocol is ULTRA.")
      ULTRA,
      @ApiEnum(value="Display protocol is unknown.")
      UNKNOWN;

      /**
       * Unmatched protocol names such as "HTML", and null, map to UNKNOWN.
       */
      public static SessionProtocol getValueOf(String protocol){
         return Arrays.stream(SessionProtocol.values())
                 .filter(sessionProtocol -> sessionProtocol.name().equalsIgnoreCase(protocol))
                 .findFirst()
                 .orElse(UNKNOWN);
      }
   }

      enum SessionState {
         @ApiEnum(value="Session is connected")
         CONNECTED,
         @ApiEnum(value="Session is disconnected")
         DISCONNECTED,
         @ApiEnum(value="Session is pending")
         PENDING;

         /**
          * Unlike the other parsers, this one returns null when nothing matches (e.g. "idle" or
          * null input), so callers must check the result before using it.
          */
         public static SessionState getValueOf(String state){
            return Arrays.stream(SessionState.values())
                    .filter(sessionState -> sessionState.name().equalsIgnoreCase(state))
                    .findFirst()
                    .orElse(null);
         }

      }

   /**
    * Has no lenient getValueOf like the other enums; Enum.valueOf on this type is case-sensitive
    * and throws IllegalArgumentException for unknown names.
    */
   enum SessionMessageType {
      @ApiEnum(value="Message is of error type.")
      ERROR,
      @ApiEnum(value="Message is of warning type.")
      WARNING,
      @ApiEnum(value="Message is of information type.")
      INFO;

   }

   /**
    * Each constant lists the admin privileges tied to one session operation. The constructor sorts
    * them by isGlobalAccessGroupApplicablePrivilege: READ's two privileges each land in the local
    * or the global list depending on what that method returns.
    */
   enum SessionOperationType {
      READ(AdminPrivilege.FEDERATED_SESSIONS_VIEW, AdminPrivilege.DESKTOP_VIEW),
      DISCONNECT(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
      LOGOFF(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
      SEND_MESSAGE(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
      RESET(AdminPrivilege.DESKTOP_REBOOT, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
      RESTART(AdminPrivilege.DESKTOP_REBOOT, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
      SHUTDOWN(AdminPrivilege.DESKTOP_SHUTDOWN, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
      HELPDESK_READ(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.POOL_VIEW,AdminPrivilege.FEDERATED_SESSIONS_VIEW),
      HELPDESK_TERMINATE(AdminPrivilege.MANAGE_REMOTE_PROCESS, AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.FEDERATED_SESSIONS_MANAGE),
      HELPDESK_REMOTEASSISTANT(AdminPrivilege.REMOTE_ASSISTANCE, AdminPrivilege.FEDERATED_SESSIONS_MANAGE);

      /**
       * Declared privileges for which isGlobalAccessGroupApplicablePrivilege is false, in
       * declaration order.
       */
      private final List<AdminPrivilege> localPrivileges;
      /**
       * Declared privileges for which it is true; the predicate and its negation put each
       * privilege in one of the two lists.
       */
      private final List<AdminPrivilege> globalPrivileges;
      /**
       * All privileges as declared, kept in an unmodifiable List.of. List.of throws
       * NullPointerException during enum initialization if any argument is null.
       */
      private final List<AdminPrivilege> allPrivileges;

      SessionOperationType(AdminPrivilege... adminPrivileges) {
         this.localPrivileges = Arrays.stream(adminPrivileges)
                 .filter(adminPrivilege -> !adminPrivilege.isGlobalAccessGroupApplicablePrivilege())
                 .collect(Collectors.toList());
         this.globalPrivileges = Arrays.stream(adminPrivileges)
                 .filter(AdminPrivilege::isGlobalAccessGroupApplicablePrivilege)
                 .collect(Collectors.toList());
         this.allPrivileges = List.of(adminPrivileges);
      }

      /**
       * Returns the stored list itself, not a copy. Each enum constant is shared, so any change a
       * caller makes would be seen by every later caller.
       */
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
    * Lists the same privileges per operation as SessionOperationType, except that the read
    * operation is named QUERY instead of READ.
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
      HELPDESK_REMOTEASSISTANT(AdminPrivilege.REMOTE_ASSISTANCE, AdminPrivilege.FEDERATED_SESSIONS_MANAGE);

      private final List<AdminPrivilege> localPrivileges;
      private final List<AdminPrivilege> globalPrivileges;
      private final List<AdminPrivilege> allPrivileges;

      /**
       * Splits the privileges into local and global lists with the same filters as
       * SessionOperationType's constructor.
       */
      GlobalSessionOperationType(AdminPrivilege... adminPrivileges) {
         this.localPrivileges = Arrays.stream(adminPrivileges)
                 .filter(adminPrivilege -> !adminPrivilege.isGlobalAccessGroupApplicablePrivilege())
                 .collect(Collectors.toList());
         this.globalPrivileges = Arrays.stream(adminPrivileges)
                 .filter(AdminPrivilege::isGlobalAccessGroupApplicablePrivilege)
                 .collect(Collectors.toList());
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
