/*
 * Groups the enum for an ESX host's 3D renderer setting options, with each constant described
 * through ApiEnum.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * Enums related to VirtualCenterInfo object.
 */
public interface VirtualCenterEnums {

	/**
	 * Represents ESX host 3D Renderer Setting options.
	 */
	public enum Renderer3D {
		/**
		 * Constants are in alphabetical order; inserting one shifts the ordinal() of those after
		 * it, so any code relying on ordinals would see new values.
		 */
		@ApiEnum("3D rendering is automatic.")
		AUTOMATIC,

		@ApiEnum("3D rendering is disabled.")
		DISABLED,

		@ApiEnum("3D rendering is hardware dependent. The hardware-based renderer is supported (at minimum) on virtual hardware version 9 in a vSphere 5.1 environment.")
		HARDWARE,

		@ApiEnum("3D rendering managed by vSphere Client.")
		MANAGE_BY_VSPHERE_CLIENT,

		@ApiEnum("3D rendering is software dependent. The software renderer is supported (at minimum) on virtual hardware version 8 in a vSphere 5.0 environment.")
		SOFTWARE;
	}
}
