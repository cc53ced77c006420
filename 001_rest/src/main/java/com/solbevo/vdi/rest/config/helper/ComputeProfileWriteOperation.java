package com.solbevo.vdi.rest.config.helper;

public interface ComputeProfileWriteOperation<C, U, I> {
	
	/**
	 * create compute profile
	 * 
	 * @param computeSpec
	 * @return compute id
	 */
	String createComputeProfile(C computeSpec);

	/**
	 * Update compute profile
	 * 
	 * @param computeProfileId
	 * @param computeProfileSpec
	 * @param computeProfileModel
	 */	
	void updateComputeProfile(String computeProfileId, U computeProfileSpec, I computeProfileModel);
	
	/**
	 * delete compute profile
	 * 
	 * @param computeProfileId
	 */
	void deleteComputeProfile(String computeProfileId);

}
