/*
 * Stand-in for the host: the names of the pod federation health attributes.
 */
package com.solbevo.vdi.coreadmin.monitor;

public class PodMonitor {
    public enum TrackerAttributes {
        ATTR_ID, ATTR_POD_ID, ATTR_ENDPOINT_STATE, ATTR_POD_OUT_OF_SYNC, ATTR_POD_ROUND_TRIP_TIME,
        ATTR_GLOBAL_SCHEMA_MASTER
    }

    public enum EndpointState {
        ONLINE, OFFLINE
    }
}
