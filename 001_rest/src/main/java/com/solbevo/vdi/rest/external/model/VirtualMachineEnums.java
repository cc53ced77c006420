/*
 * Groups the reasons a virtual machine may be rejected as a base image; each constant's ApiEnum
 * text is its API description.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * Enums related to VirtualMachineInfo object.
 */
public interface VirtualMachineEnums {

	/**
	 * Reasons a virtual machine may be incompatible for use as a base image.
	 */
	public enum VirtualMachineIncompatibleReason {

		/**
		 * This constant and the next differ only in whether the owning pool or farm is local or
		 * non-local.
		 */
		@ApiEnum("When this base VM is already a machine that belongs to a local manual or automatic desktop pool or farm.")
		IN_USE_BY_LOCAL_DESKTOP_POOL,

		@ApiEnum("When this base VM is already a machine that belongs to a non-local manual or automatic desktop pool or farm.")
		IN_USE_BY_NON_LOCAL_DESKTOP_POOL,

		@ApiEnum("When this VM is a View Composer replica.")
		VIEW_COMPOSER_REPLICA,

		@ApiEnum("When this VM is a View Composer base image.")
		VIEW_COMPOSER_BASE_IMAGE,

		/**
		 * Unlike the other constants, this reason depends on a setting: per its description, some
		 * server operating systems count as unsupported only while enableServerInSingleUserMode is
		 * false.
		 */
		@ApiEnum("When this VM has an unsupported machine operating system. Certain desktop server "
				+ "operating systems are only supported when SettingsInfo.GeneralSettings.enableServerInSingleUserMode "
				+ "is true.")
		UNSUPPORTED_OS,

		@ApiEnum("When this VM has an unsupported GRID virtual GPU.")
		INCOMPATIBLE_GRID_VGPUS,

		@ApiEnum("When this VM is a Instant Clone Engine internal virtual machine.")
		INSTANT_INTERNAL,

		@ApiEnum("When this VM is an Instant Clone base image.")
		INSTANT_CLONE_BASE_IMAGE;

	}
}
