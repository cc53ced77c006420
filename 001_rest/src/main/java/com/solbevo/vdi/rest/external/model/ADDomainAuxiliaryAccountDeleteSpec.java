/*
 * Request body naming, by ID, the auxiliary accounts to remove from an untrusted AD domain.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema(description = "Auxiliary accounts to remove from an untrusted AD domain.")
public class ADDomainAuxiliaryAccountDeleteSpec {

    /**
     * No constraint is declared on this list, so null or an empty list passes bean validation; the
     * code reading the spec decides how to treat them.
     */
    @Schema(description = "IDs of the auxiliary accounts to remove.", example = "[\"6b8c1a44-2f3e-4d5c-9a1b-0c2d3e4f5a6b\"]")
    private List<String> auxiliaryAccountIds;

    public List<String> getAuxiliaryAccountIds() {
        return auxiliaryAccountIds;
    }

    public void setAuxiliaryAccountIds(List<String> auxiliaryAccountIds) {
        this.auxiliaryAccountIds = auxiliaryAccountIds;
    }
}
