/*
 * Stand-in for the host: operations the host runs on instant-clone machines and disks, their states
 * and when they run.
 */
package com.solbevo.vdi.adamwrapper.objects;

public class SVIConstants {

    public enum SviOperation {
        pushImage, archive, tagging, attachUdd, detachUdd, replaceUdd
    }

    public enum SviOperationStatus {
        undefined, create, scheduled, standby, progressing, holding, cancelling, completed, fault
    }

    public enum SviOperationPolicy {
        immediate, waitForLogoff, forceLogoff
    }
}
