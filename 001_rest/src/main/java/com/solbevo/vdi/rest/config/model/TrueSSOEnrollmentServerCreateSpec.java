/*
 * Request body for adding a TrueSSO enrollment server, carrying only the server's name.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to add TrueSSO Enrollment Server.")
public class TrueSSOEnrollmentServerCreateSpec {

    @Schema(description = "Name of the enrollment server.",
            example = "pod07-es1.pod07.example.com")
    @Size(max = 64, message = "attr.config.name.max.error")
    @NotBlank(message = "attr.config.name.blank")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
