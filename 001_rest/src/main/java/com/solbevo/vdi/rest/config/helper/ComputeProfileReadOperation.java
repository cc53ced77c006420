package com.solbevo.vdi.rest.config.helper;

import java.util.List;

/**
 * Read side of compute profiles; T is the versioned model type.
 */
public interface ComputeProfileReadOperation<T> {

	/**
	 * Return the list of Compute Profiles
	 */
	List<T> listComputeProfiles();

	/**
	 * Returns the Compute Profile with given Identifier
	 * 
	 * @param computeProfileId
	 */
	T getComputeProfile(String computeProfileId);

}
