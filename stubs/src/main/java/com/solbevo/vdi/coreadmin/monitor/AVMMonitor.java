/*
 * Stand-in for the host: the names of the App Volumes Manager health attributes.
 */
package com.solbevo.vdi.coreadmin.monitor;

public class AVMMonitor {
    public enum TrackerAttribute {
        STATE, DESCRIPTION, VERSION, THUMBPRINT_MATCHED, CERT_VALID, CERT_STARTS, CERT_EXPIRES
    }
}
