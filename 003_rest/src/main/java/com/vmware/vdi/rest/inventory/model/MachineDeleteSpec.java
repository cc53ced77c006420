/*
 * Request body naming the machines to delete, with optional delete settings that carry no
 * constraint in this class.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema(description = "Information required to delete machines.")
public class MachineDeleteSpec {
    @Schema(description = "Machine Ids representing the machines to be deleted.",
            required = true,
            example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\", \"7cdd624f-37d1-46c1-ab96-695a5d13956f\"]")
    @NotEmpty(message = "attr.inventory.machine_ids.empty")
    private List<String> machineIds;

    /**
     * Has no constraint annotation here, so null passes validation.
     */
    @Schema(description = "The specification applicable when deleting machines.")
    private MachineDeleteData machineDeleteData;

    public List<String> getMachineIds() {
        return machineIds;
    }

    public void setMachineIds(List<String> machineIds) {
        this.machineIds = machineIds;
    }

    public MachineDeleteData getMachineDeleteData() {
        return machineDeleteData;
    }

    public void setMachineDeleteData(MachineDeleteData machineDeleteData) {
        this.machineDeleteData = machineDeleteData;
    }
}
