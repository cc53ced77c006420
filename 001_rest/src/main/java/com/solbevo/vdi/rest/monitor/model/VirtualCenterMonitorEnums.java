/*
 * Groups the enums that report Virtual Center connection, datastore and host state, each with a
 * static getValueOf that turns a raw value into a constant. Each getValueOf returns a fixed
 * fallback constant for input it does not recognise. The connection status variant differs on
 * null: it throws, while the other three fall back.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

/**
 * A container that groups the enums related to the Virtual Center Monitor.
 */
public interface VirtualCenterMonitorEnums {

    /**
     * Represents the connection server connection status to a Virtual Center server.
     *
     */
    public enum VCMonitorCSConnectionStatus {
        @ApiEnum("The connection to Virtual Center server is working properly.")
        OK,
        @ApiEnum("The connection to Virtual Center server is down.")
        DOWN,
        @ApiEnum("The connection to Virtual Center server was lost and is being reconnected to.")
        RECONNECTING,
        @ApiEnum("Connection state to Virtual Center server is unknown.")
        UNKNOWN,
        @ApiEnum("The supplied credentials cannot be used to authenticate to the Virtual Center server.")
        INVALID_CREDENTIALS,
        @ApiEnum("The connection server cannot login to the Virtual Center server.")
        CANNOT_LOGIN,
        @ApiEnum("Connection server has not yet connected to Virtual Center server.")
        NOT_YET_CONNECTED;

        /**
         * Maps the connection server's own status strings, which differ from the constant names,
         * so valueOf by name would not work; "STATUS_UP" yields OK, and because matching is exact
         * and case-sensitive, "status_up" falls through to UNKNOWN.
         */
        static public VCMonitorCSConnectionStatus getValueOf(final String viewApiValue) {
            // A null argument throws NullPointerException here, because a switch on a String
            // dereferences it.
            switch (viewApiValue) {
                case "STATUS_UP":
                   return OK;

                case "STATUS_DOWN":
                   return DOWN;

                case "STATUS_RECONNECTING":
                   return RECONNECTING;

                case "STATUS_CANNOTLOGIN":
                   return CANNOT_LOGIN;

                case "STATUS_INVALIDCREDENTIALS":
                   return INVALID_CREDENTIALS;

                case "STATUS_NOT_YET_CONNECTED":
                   return NOT_YET_CONNECTED;

                // UNKNOWN has no case of its own and is reached only through this default, for any
                // non-null string not listed above.
                default:
                   return UNKNOWN;
            }
        }

    }

    /**
     * Different datastore status to a Virtual Center server.
     *
     */
    public enum VCMonitorDatastoreStatus {
        @ApiEnum("The datastore is accessible.")
        ACCESSIBLE,
        @ApiEnum("The datastore is not accessible.")
        NOT_ACCESSIBLE;

        static public VCMonitorDatastoreStatus getValueOf(final Boolean viewApiValue) {
            // Boolean.TRUE.equals treats null as not true, so null and false both give
            // NOT_ACCESSIBLE and only true gives ACCESSIBLE.
            if (Boolean.TRUE.equals(viewApiValue)) {
               return ACCESSIBLE;
            }
            return NOT_ACCESSIBLE;
        }

    }

    /**
     * Different Host status to a Virtual Center server.
     *
     */
    public enum VCMonitorHostStatus {
        @ApiEnum("The host is successfully connected to Virtual Center server.")
        CONNECTED,
        @ApiEnum("The host is disconnected from Virtual Center server.")
        DISCONNECTED,
        @ApiEnum("The host is not responding.")
        NOT_RESPONDING;

        static public VCMonitorHostStatus getValueOf(final String value) {
            // Compares the input against each constant name ignoring case, so "connected" gives
            // CONNECTED, while null or an unmatched string such as "maintenance" falls back to
            // NOT_RESPONDING.
            return Arrays.stream(VCMonitorHostStatus.values())
                  .filter(status -> status.toString().equalsIgnoreCase(value))
                  .findFirst()
                  .orElse(VCMonitorHostStatus.NOT_RESPONDING);
        }
    }

    /**
     * Different kinds of data stores associated with a Virtual Center server.
     *
     */
    public enum VCMonitorDatastoreType {
        @ApiEnum("VMFS datastore.")
        VMFS,
        @ApiEnum("VSAN datastore.")
        VSAN,
        @ApiEnum("VVOL datastore.")
        VVOL;

        static public VCMonitorDatastoreType getValueOf(final String viewApiValue) {
            // Uses the same case-insensitive name match as the host status, but falls back to
            // VMFS, so "vvol" gives VVOL while null or "nfs" is reported as a VMFS datastore.
            return Arrays.stream(VCMonitorDatastoreType.values())
                  .filter(type -> type.toString().equalsIgnoreCase(viewApiValue))
                  .findFirst()
                  .orElse(VCMonitorDatastoreType.VMFS);
        }
    }
}
