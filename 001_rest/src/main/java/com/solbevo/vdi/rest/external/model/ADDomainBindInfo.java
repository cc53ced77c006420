/*
 * REST model returned for an untrusted AD domain bound to the environment; it identifies the
 * domain only by its SID, held in id.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to an untrusted AD domain bound to the environment.")
public class ADDomainBindInfo {

    @Schema(description = "Unique SID representing the bound AD domain.", example = "S-1-5-21-1004336348-1177238915-682003330")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
