/*
 * Request body that adds auxiliary accounts to an untrusted AD domain; its one list field is
 * checked by Bean Validation.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema(description = "Auxiliary accounts to add to an untrusted AD domain.")
public class ADDomainAuxiliaryAccountCreateSpec {

    @Valid
    @NotEmpty(message = "attr.external.ad-domain.untrusted.auxiliary_accounts.empty")
    @Schema(description = "Auxiliary accounts to add.")
    private List<ServiceAccountCredentials> auxiliaryAccounts;

    public List<ServiceAccountCredentials> getAuxiliaryAccounts() {
        return auxiliaryAccounts;
    }

    public void setAuxiliaryAccounts(List<ServiceAccountCredentials> auxiliaryAccounts) {
        this.auxiliaryAccounts = auxiliaryAccounts;
    }
}
