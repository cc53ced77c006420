/*
 * Request body naming a gateway to register by its fully qualified domain name.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to register gateway.")
public class GatewayCreateSpec {

    @Schema(description = "FQDN of gateway server which is to be registered.", example = "gateway1.example.com", required = true)
    @NotBlank(message = "attr.config.name.blank")
    @Size(max = 64, message = "attr.config.name.max.error")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
