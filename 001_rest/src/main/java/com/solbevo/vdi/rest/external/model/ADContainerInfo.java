/*
 * REST model of an AD container, holding only its relative distinguished name; as the example
 * shows, that name may chain several OU parts.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to an AD container.")
public class ADContainerInfo {

    @Schema(description = "Relative distinguished name of the container.", example = "OU=Computers,OU=Sales")
    private String rdn;

    public String getRdn() {
        return rdn;
    }

    public void setRdn(String rdn) {
        this.rdn = rdn;
    }
}
