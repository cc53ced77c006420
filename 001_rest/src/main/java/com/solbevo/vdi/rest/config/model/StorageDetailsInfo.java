/*
 * Read model that reports storage-related state for one virtual center: two status enums, a
 * version string and a list of per-host details. It has no validation annotations and no logic, so
 * every field starts null and changes only through its setter. The Swagger annotations shape the
 * published API schema and have no effect at runtime.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.external.model.StorageAcceleratorHostInfo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to Storage Details.")
public class StorageDetailsInfo {

    /**
     * Both status fields use nested enum types from VirtualCenterEnums; a null value means that no
     * status was set on this instance.
     */
    @Schema(description = "Storage accelerator status of the given virtual center.", example = "VALIDATION_OK")
    private VirtualCenterEnums.StorageAcceleratorStatus storageAcceleratorStatus;

    @Schema(description = "Space reclamation status of the given virtual center.", example = "VALIDATION_OK")
    private VirtualCenterEnums.SpaceReclamationStatus spaceReclamationStatus;

    @Schema(description = "Version of the Virtual Center.", example = "6.5.0")
    private String version;

    /**
     * The list is stored and returned as the same reference, so changes a caller makes to it after
     * setting it show up in this object.
     */
    @Schema(description = "Details of the host.")
    private List<StorageAcceleratorHostInfo> storageAcceleratorHostDetails;

    public VirtualCenterEnums.StorageAcceleratorStatus getStorageAcceleratorStatus() {
        return storageAcceleratorStatus;
    }

    public void setStorageAcceleratorStatus(VirtualCenterEnums.StorageAcceleratorStatus storageAcceleratorStatus) {
        this.storageAcceleratorStatus = storageAcceleratorStatus;
    }

    public VirtualCenterEnums.SpaceReclamationStatus getSpaceReclamationStatus() {
        return spaceReclamationStatus;
    }

    public void setSpaceReclamationStatus(VirtualCenterEnums.SpaceReclamationStatus spaceReclamationStatus) {
        this.spaceReclamationStatus = spaceReclamationStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<StorageAcceleratorHostInfo> getStorageAcceleratorHostDetails() {
        return storageAcceleratorHostDetails;
    }

    public void setStorageAcceleratorHostDetails(List<StorageAcceleratorHostInfo> storageAcceleratorHostDetails) {
        this.storageAcceleratorHostDetails = storageAcceleratorHostDetails;
    }
}
