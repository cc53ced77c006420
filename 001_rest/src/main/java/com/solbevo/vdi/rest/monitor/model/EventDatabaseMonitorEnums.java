/*
 * Maps event database types and connection states to API enums. DatabaseType wraps the
 * EventsDatabase.DatabaseType values and parses incoming names, with a special case for SQL
 * Server. DatabaseStatus parses state strings case-insensitively and falls back to UNKNOWN.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.adamwrapper.objects.EventsDatabase;
import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public class EventDatabaseMonitorEnums {

    public enum DatabaseType {

        @ApiEnum(value = "An Oracle database.")
        ORACLE(EventsDatabase.DatabaseType.ORACLE),

        @ApiEnum(value = "A SQL server database.")
        SQL_SERVER(EventsDatabase.DatabaseType.SQLSERVER),

        @ApiEnum(value = "A PostgreSQL database.")
        POSTGRESQL(EventsDatabase.DatabaseType.POSTGRESQL);

        /**
         * Each constant holds the matching EventsDatabase.DatabaseType, and getValue returns it
         * for conversion in the other direction.
         */
        private final EventsDatabase.DatabaseType value;

        DatabaseType(EventsDatabase.DatabaseType value) {
            this.value = value;
        }

        /**
         * "SQLSERVER" has no constant of that exact name, so it is mapped by hand to SQL_SERVER.
         * Any other string goes to Enum.valueOf, which needs an exact, case-sensitive name:
         * "ORACLE" gives ORACLE, while "oracle" throws IllegalArgumentException and null throws
         * NullPointerException.
         */
        public static DatabaseType getValueOf(String viewApiValue) {
            DatabaseType databaseType = null;
            if ("SQLSERVER".equals(viewApiValue)) {
                databaseType = SQL_SERVER;
            } else {
                databaseType = DatabaseType.valueOf(viewApiValue);
            }
            return databaseType;
        }

        public EventsDatabase.DatabaseType getValue() {
            return value;
        }
    }

    public enum DatabaseStatus {

        @ApiEnum(value = "Connection Server is connected to the database.")
        CONNECTED,
        @ApiEnum(value = "Connection Server is connecting to the database.")
        CONNECTING,
        @ApiEnum(value = "Connection Server is disconnected from the database.")
        DISCONNECTED,
        @ApiEnum(value = "Connection Server is reconnecting to the database.")
        RECONNECTING,
        @ApiEnum(value = "Error in connecting to the database from Connection Server.")
        ERROR,
        @ApiEnum(value = "Database is not configured.")
        NOT_CONFIGURED,
        @ApiEnum(value = "Unknown state.")
        UNKNOWN;

        /**
         * Matches names ignoring case, so "connected" gives CONNECTED. Any string that matches
         * nothing gives UNKNOWN instead of throwing, and so does null, because
         * equalsIgnoreCase(null) is false.
         */
        public static DatabaseStatus getValueOf(String state) {
            return Arrays.stream(values())
                    .filter(dbState -> dbState.name().equalsIgnoreCase(state))
                    .findFirst()
                    .orElse(UNKNOWN);
        }
    }
}
