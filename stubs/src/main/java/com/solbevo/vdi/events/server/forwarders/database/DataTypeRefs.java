/*
 * Stand-in for the host's data type codes of event attribute values in the event database (the ordinal is stored).
 */
package com.solbevo.vdi.events.server.forwarders.database;

public enum DataTypeRefs {
    INT, STRING, BINARY_BLOB, TIMESTAMP, BOOLEAN, STRING_BLOB;

    /** The code for a value of this Java type. */
    public static DataTypeRefs of(Object value) {
        if (value instanceof Integer) {
            return INT;
        }
        if (value instanceof Boolean) {
            return BOOLEAN;
        }
        if (value instanceof java.util.Date) {
            return TIMESTAMP;
        }
        return STRING;
    }
}
