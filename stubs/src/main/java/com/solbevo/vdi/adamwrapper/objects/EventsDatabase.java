/*
 * Stand-in for the host: the configuration of the event database that the host writes events to.
 */
package com.solbevo.vdi.adamwrapper.objects;

import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.dbwrapper.DatabaseAuthMode;

public class EventsDatabase {

    public enum DatabaseType {
        SQLSERVER, ORACLE, POSTGRESQL
    }

    /** How long events stay visible, stored as its index 0..6. */
    public enum EventLongevity {
        ONE_WEEK, TWO_WEEKS, THREE_WEEKS, ONE_MONTH, TWO_MONTHS, THREE_MONTHS, SIX_MONTHS
    }

    private final String serverName;
    private final Integer port;
    private final DatabaseType type;
    private final String databaseName;
    private final String username;
    private final DestroyableString password;
    private final String tablePrefix;
    private final DatabaseAuthMode databaseAuthMode;

    public EventsDatabase(String id, String description, String displayName, String serverName, Integer port,
            DatabaseType type, String databaseName, String username, DestroyableString password, String tablePrefix,
            EventLongevity eventLongevity, int queryTimeoutSeconds, int timingProfilerDataLongevityDays,
            DatabaseAuthMode databaseAuthMode) {
        this.serverName = serverName;
        this.port = port;
        this.type = type;
        this.databaseName = databaseName;
        this.username = username;
        this.password = password;
        this.tablePrefix = tablePrefix;
        this.databaseAuthMode = databaseAuthMode;
    }

    public String getServerName() {
        return serverName;
    }

    public Integer getPort() {
        return port;
    }

    public DatabaseType getType() {
        return type;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getUsername() {
        return username;
    }

    public DestroyableString getPassword() {
        return password;
    }

    public String getTablePrefix() {
        return tablePrefix;
    }

    public DatabaseAuthMode getDatabaseAuthMode() {
        return databaseAuthMode;
    }
}
