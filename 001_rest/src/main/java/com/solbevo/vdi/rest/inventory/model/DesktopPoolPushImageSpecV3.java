/*
 * Adds vGPU settings to the push-image request: a flag that turns on NVIDIA GRID vGPU support and
 * the name of the grid profile to use. All other fields come from the V2 and base push-image
 * specs.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to schedule push image operation on a desktop pool.")
public class DesktopPoolPushImageSpecV3 extends DesktopPoolPushImageSpecV2 {

    /**
     * A primitive boolean, so an omitted flag reads as false; the host-capability and power-policy
     * rules in the schema text are not checked in this class.
     */
    @Schema(description = "When 3D rendering is managed by the vSphere Client, this enables support for NVIDIA GRID vGPUs."
            + " This will be false if 3D rendering is not managed by the vSphere Client. If this is true, the host or cluster associated with the"
            + " desktop pool must support NVIDIA GRID and vGPU types required by the desktop pool's VirtualMachines, VmTemplate or BaseImageSnapshot."
            + " If this is false, the desktop pool's VirtualMachines, VmTemplate or BaseImageSnapshot must not support NVIDIA GRID vGPUs."
            + " Since suspending VMs with passthrough devices such as vGPUs is not possible, power_policy cannot be set to SUSPEND if this is enabled."
            + " Default value is false.", example = "false")
    private boolean gridVgpusEnabled;
    
    /**
     * A free-form string with no constraint; it stays null when omitted.
     */
    @Schema(description = "vGPU Grid Profile.", example = "grid_m10-4q")
	private String vgpuGridProfile;
	
	public boolean isGridVgpusEnabled() {
		return gridVgpusEnabled;
	}

	public void setGridVgpusEnabled(boolean gridVgpusEnabled) {
		this.gridVgpusEnabled = gridVgpusEnabled;
	}

	public String getVgpuGridProfile() {
		return vgpuGridProfile;
	}

	public void setVgpuGridProfile(String vgpuGridProfile) {
		this.vgpuGridProfile = vgpuGridProfile;
	}
}
