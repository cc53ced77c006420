/*
 * Stand-in for the host: the names of the event database health attributes.
 */
package com.solbevo.vdi.coreadmin.monitor;

public class DBMonitor {
    public enum TrackerObjects {
        EVENTS_DATABASE
    }

    public enum TrackerAttributes {
        ATTR_SERVER, ATTR_PORT, ATTR_DBNAME, ATTR_USERNAME, ATTR_STATE, ATTR_ERROR, ATTR_SERVERTYPE,
        ATTR_TABLE_PREFIX, ATTR_DATABASE_AUTH_MODE
    }
}
