package com.solbevo.vdi.rest.common.utils;

/**
 * Marker interfaces used only as bean validation group keys.
 */
public class ValidationGroups {
	/*
	 * Interfaces for defining groups of constraints to validate.
	 */
	public interface V1 {
	}

	public interface V2 {
	}
	
	public interface VcenterValidation {
	}
}
