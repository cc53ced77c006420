/*
 * Reports, for one disk type, how much datastore space a desktop pool or farm needs at three
 * utilization levels, each in gigabytes.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Space the disks of a desktop pool or farm need on datastores.")
public class DatastoreSpaceRequirementInfo {

    /**
     * Set from the StorageDiskType enum, so each row is either for OS disks or for replica disks.
     */
    @Schema(description = "Type of disk.", example = "OS")
    private DatastoreEnums.StorageDiskType diskType;

    /**
     * All three sizes are boxed Doubles that may stay null. The class stores them as given without
     * comparing them; the schema examples run 40, 80 and 120 GB.
     */
    @Schema(description = "Minimum space needed, in GB.", example = "40.0")
    private Double minSizeDiskGb;

    @Schema(description = "Space needed at 50% utilization, in GB.", example = "80.0")
    private Double midSizeDiskGb;

    @Schema(description = "Space needed at full utilization, in GB.", example = "120.0")
    private Double maxSizeDiskGb;

    public DatastoreEnums.StorageDiskType getDiskType() {
        return diskType;
    }

    public void setDiskType(DatastoreEnums.StorageDiskType diskType) {
        this.diskType = diskType;
    }

    public Double getMinSizeDiskGb() {
        return minSizeDiskGb;
    }

    public void setMinSizeDiskGb(Double minSizeDiskGb) {
        this.minSizeDiskGb = minSizeDiskGb;
    }

    public Double getMidSizeDiskGb() {
        return midSizeDiskGb;
    }

    public void setMidSizeDiskGb(Double midSizeDiskGb) {
        this.midSizeDiskGb = midSizeDiskGb;
    }

    public Double getMaxSizeDiskGb() {
        return maxSizeDiskGb;
    }

    public void setMaxSizeDiskGb(Double maxSizeDiskGb) {
        this.maxSizeDiskGb = maxSizeDiskGb;
    }
}
