/*
 * Request body for renaming a pod federation.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to update a pod federation.")
public class CPAUpdateSpec {

    @Schema(description = "Name of the pod federation.", required = true,
            example = "Horizon Cloud Pod Federation")
    @Size(max = 64, message = "attr.federation.name.size.error")
    @NotBlank(message = "attr.federation.name.blank")
    private String name;

    public CPAUpdateSpec() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
