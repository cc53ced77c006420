/*
 * Describes one network interface card by id, name and MAC address, all plain strings with no
 * format checks.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to a network interface card.")
public class NetworkInterfaceCardInfo {

    /**
     * Like the other ids in these models, typed as String and unchecked.
     */
    @Schema(description = "Unique ID representing the network interface card.", example = "1bfb2fe3-32ae-3b45-9553-58e4ba4e07c2")
    private String id;

    @Schema(description = "Network interface card name.", example = "Network adapter 1")
    private String name;

    /**
     * The schema example uses the colon-separated hex form, but the setter accepts any string.
     */
    @Schema(description = "MAC address of the network interface card.", example = "00:50:56:a1:10:01")
    private String macAddress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
