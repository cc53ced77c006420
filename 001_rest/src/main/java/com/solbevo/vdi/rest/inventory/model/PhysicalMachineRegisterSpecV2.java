/*
 * Second version of the registration request. It inherits every field and constraint of
 * PhysicalMachineRegisterSpec and adds the registration method and an AD computer SID.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to register a physical machine.")
public class PhysicalMachineRegisterSpecV2 extends PhysicalMachineRegisterSpec {
    /**
     * Starts as MANUAL, so a request that never sets method keeps MANUAL. An explicit
     * setMethod(null) replaces it with null.
     */
    @Schema(description = "The method used to register the physical machine.\n" +
            "Default value is MANUAL.", example = "MANUAL")
    private PhysicalMachineEnums.PhysicalMachineRegistrationMethod method =
            PhysicalMachineEnums.PhysicalMachineRegistrationMethod.MANUAL;


    /**
     * Carries no constraint annotation, so bean validation accepts null here even when method is
     * COMPUTER_SID.
     */
    @Schema(description = "The AD computer SID of the machine.\n" +
            "This is required when method is set to COMPUTER_SID.", example = "domain\\computer-name")
    private String computerSid;

    public PhysicalMachineRegisterSpecV2() {
    }

    public PhysicalMachineEnums.PhysicalMachineRegistrationMethod getMethod() {
        return method;
    }

    public void setMethod(PhysicalMachineEnums.PhysicalMachineRegistrationMethod method) {
        this.method = method;
    }

    public String getComputerSid() {
        return computerSid;
    }

    public void setComputerSid(String computerSid) {
        this.computerSid = computerSid;
    }
}
