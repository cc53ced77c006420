/*
 * Groups three enums describing persistent disks: how a disk is used, its lifecycle status, and
 * why it cannot be attached to a machine. Each constant carries an ApiEnum description. Only the
 * usage enum offers a lookup from text.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface PersistentDiskEnums {

    enum PersistentDiskUsage {
        @ApiEnum("This data disk is in the process of being deleted or archived.")
        DELETING,

        @ApiEnum("This data disk is attached to a Virtual Machine and the user profile is redirected to it.")
        PRIMARY,

        @ApiEnum("This data disk is attached to a Virtual Machine.")
        SECONDARY,

        @ApiEnum("This data disk is not attached to a Virtual Machine.")
        UNATTACHED;

        /**
         * Scans all constants and matches names ignoring case, so "primary" yields PRIMARY. Unlike
         * valueOf, it returns null instead of throwing for an unknown name, for null input
         * (equalsIgnoreCase(null) is false) and for padded text such as " PRIMARY".
         */
        public static PersistentDiskUsage getValueOf(final String pdUsage) {
            return Arrays.stream(values())
                    .filter(usage -> usage.name().equalsIgnoreCase(pdUsage))
                    .findFirst()
                    .orElse(null);
        }
    }

    /**
     * Shares the names DELETING and UNATTACHED with PersistentDiskUsage, but the two are separate
     * types and their constants are not interchangeable.
     */
    enum PersistentDiskStatus {
        @ApiEnum("The persistent disk is being archived.")
        ARCHIVING,

        @ApiEnum("The persistent disk is attaching to a virtual machine.")
        ATTACHING,

        @ApiEnum("The persistent disk is being deleted.")
        DELETING,

        @ApiEnum("The persistent disk is being detached from a virtual machine.")
        DETACHING,

        @ApiEnum("This persistent disk is in use.")
        IN_USE,

        @ApiEnum("The persistent disk is being replaced.")
        REPLACING,

        @ApiEnum("The persistent disk is not in use and available to attach to a virtual machine.")
        UNATTACHED
    }

    enum PersistentDiskMachineAttachmentIncompatibleReason {
        @ApiEnum("Virtual centers of persistent disk and machine do not match.")
        PERSISTENT_DISK_MACHINE_VC_MISMATCH,

        @ApiEnum("vSAN policies of persistent disk and machine do not match.")
        PERSISTENT_DISK_MACHINE_VSAN_MISMATCH,

        @ApiEnum("Datastore of persistent disk is inaccessible to machine.")
        PERSISTENT_DISK_DATASTORE_INACCESSIBLE_TO_MACHINE
    }
}
