/*
 * Response body returned after registering a physical machine. The constructor fills the ID and
 * the pairing token. The DNS name is set only afterwards, through its setter.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Physical machine register response.")
public class PhysicalMachineRegisterInfo {
    @Schema(description = "Unique ID representing the physical machine.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String id;

    @Schema(description = "The pairing token for the physical machine.", example = "<agent.pairing.token>")
    private String pairingToken;

    @Hidden
    private String computerDnsName;

    public PhysicalMachineRegisterInfo(String id, String pairingToken) {
        this.id = id;
        this.pairingToken = pairingToken;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPairingToken() {
        return pairingToken;
    }

    public void setPairingToken(String pairingToken) {
        this.pairingToken = pairingToken;
    }

    public String getComputerDnsName() {
        return computerDnsName;
    }

    public void setComputerDnsName(String computerDnsName) {
        this.computerDnsName = computerDnsName;
    }
}
