package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Virtual SAN based datastore may impose storage overhead on the creation of
 * more full clone and linked clone desktops. Hence it is important to have an
 * estimate of the extra costs imposed by provisioning these components against
 * a VSAN based datastore. These multiplier factors are used to improve
 * estimates of storage utilization.
 */
@Schema(description = "Virtual SAN datastore cost Info.")
public class VsanDatastoreCostInfo {

	/**
	 * Each factor multiplies the raw size of its kind of disk. For example, a 10 GB OS disk with
	 * an osFactor of 2 is estimated at 20 GB. The factors are primitive ints, so any factor that
	 * was never set reads as 0, which would make the estimate 0.
	 */
	@Schema(description = "Multiplicative factor for OS disk that is needed to account for the extra copies that are created for VSAN.", example = "1")
	private int osFactor;

	@Schema(description = "Multiplicative factor for replica disk that is needed to account for the extra copies that are created for VSAN.", example = "1")
	private int replicaFactor;

	@Schema(description = "Multiplicative factor for user data disk that is needed to account for the extra copies that are created for VSAN.", example = "1")
	private int userDataFactor;

	@Schema(description = "Multiplicative factor for full clone disk that is needed to account for the extra copies that are created for VSAN.", example = "1")
	private int fullCloneFactor;

	public int getOsFactor() {
		return osFactor;
	}

	public void setOsFactor(int osFactor) {
		this.osFactor = osFactor;
	}

	public int getReplicaFactor() {
		return replicaFactor;
	}

	public void setReplicaFactor(int replicaFactor) {
		this.replicaFactor = replicaFactor;
	}

	public int getUserDataFactor() {
		return userDataFactor;
	}

	public void setUserDataFactor(int userDataFactor) {
		this.userDataFactor = userDataFactor;
	}

	public int getFullCloneFactor() {
		return fullCloneFactor;
	}

	public void setFullCloneFactor(int fullCloneFactor) {
		this.fullCloneFactor = fullCloneFactor;
	}

}
