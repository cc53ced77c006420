/*
 * Groups the status and name enums used by the Connection Server monitor models. Each constant
 * carries an @ApiEnum text that describes it. Most enums are plain value sets. ServiceStatus alone
 * adds a lenient lookup that maps text with any casing to a constant and falls back to UNKNOWN for
 * anything else. The monitor models use these types as field types for server status, Windows
 * service names and states, replication status, Schema Master status and LDAP type.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.stream.Stream;

public interface ConnectionServerMonitorEnums {
    /**
     * RESTART_REQUIRED is distinct from ERROR, so a server can need a restart without being
     * counted as failing.
     */
    public enum ConnectionServerStatus {
        @ApiEnum("The Connection Server is working properly.")
        OK,

        @ApiEnum("Error occurred when connecting to Connection Server.")
        ERROR,

        @ApiEnum("The Connection Server is not responding.")
        NOT_RESPONDING,

        @ApiEnum("Status of Connection Server is unknown.")
        UNKNOWN,

        @ApiEnum("Connection Server needs a Restart.")
        RESTART_REQUIRED
    }

    public enum ServiceName {
        @ApiEnum("PCoIP Secure Gateway service.")
        PCOIP_SECURE_GATEWAY,

        @ApiEnum("BLAST Secure Gateway service.")
        BLAST_SECURE_GATEWAY,

        @ApiEnum("Security Gateway Component service.")
        SECURITY_GATEWAY_COMPONENT,

        @ApiEnum("CRL prefetch service")
        CRL_PREFETCH
    }

    /**
     * NOT_IN_USE stands for a disabled service, kept apart from DOWN, a service that is not
     * running.
     */
    public enum ServiceStatus {
        @ApiEnum("The Windows service is UP and running.")
        UP,

        @ApiEnum("The Windows service is not UP.")
        DOWN,

        @ApiEnum("The Windows service is disabled.")
        NOT_IN_USE,

        @ApiEnum("The Windows service state is Unknown.")
        UNKNOWN;

        /**
         * Matches against every constant by name, UNKNOWN included. For example, "up" gives UP,
         * "Not_In_Use" gives NOT_IN_USE, and "running" gives UNKNOWN. A null value matches
         * nothing, because equalsIgnoreCase(null) is false, so it also gives UNKNOWN and never
         * throws.
         */
        public static ServiceStatus getValueOf(final String value) {
            // Returns corresponding enum constant in case strings are equal ignoring the
            // case, otherwise UNKNOWN is returned.
            return Stream.of(ServiceStatus.values()).filter(status -> status.name().equalsIgnoreCase(value))
                    .findFirst().orElse(UNKNOWN);
        }
    }

    public enum ReplicationStatus {
        @ApiEnum("The connection to the Connection Server is working properly.")
        OK,
        @ApiEnum("There is a problem with LDAP replication to the Connection Server.")
        ERROR,
    }

    public enum SchemaMasterStatus {
        @ApiEnum("Schema master is available.")
        AVAILABLE,

        @ApiEnum("Schema master is not reachable.")
        NOT_REACHABLE,
    }

    public enum LdapType {
        @ApiEnum("Local LDAP.")
        LOCAL_LDAP,

        @ApiEnum("Global LDAP.")
        GLOBAL_LDAP,
    }
}
