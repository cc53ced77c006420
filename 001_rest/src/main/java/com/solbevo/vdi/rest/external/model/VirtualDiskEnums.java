package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * Enums related to VirtualDiskInfo object.
 */

public interface VirtualDiskEnums {

	/**
	 * Represents possible reasons the virtual disk can be incompatible to be used
	 * as persistent disk.
	 */
	public enum VirtualDiskIncompatibleReason {
		/**
		 * The constant names are the values exposed through the API. Adding a reason widens what
		 * clients must handle, and renaming one breaks clients that match on the old name.
		 */
		@ApiEnum("Replica Disks are not compatible to be used as Persistent disk.")
		REPLICA_DISK,

		@ApiEnum("Internal disk are not compatible to be used as Persistent disk.")
		INTERNAL_DISK,

		@ApiEnum("Disposable disk are not compatible to be used as Persistent disk.")
		DISPOSABLE_DISK,

		@ApiEnum("Disk already imported as persistent disk.")
		DISK_ALREADY_IN_USE,

		@ApiEnum("Instant clone internal disk is not compatible to be a Persistent disk.")
		INSTANT_CLONE_INTERNAL_DISK;
	}

}
