/*
 * Request body that carries new passwords for auxiliary accounts of an untrusted AD domain. It
 * holds a required list of id and password pairs, and each pair is validated on its own through
 * @Valid.
 */
package com.solbevo.vdi.rest.external.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema(description = "New passwords of auxiliary accounts of an untrusted AD domain.")
public class ADDomainAuxiliaryAccountUpdateSpec {

    @Valid
    @NotEmpty(message = "attr.external.ad-domain.untrusted.auxiliary_accounts.empty")
    @Schema(description = "Auxiliary accounts to update.")
    private List<AuxiliaryAccountUpdateData> auxiliaryAccounts;

    public List<AuxiliaryAccountUpdateData> getAuxiliaryAccounts() {
        return auxiliaryAccounts;
    }

    public void setAuxiliaryAccounts(List<AuxiliaryAccountUpdateData> auxiliaryAccounts) {
        this.auxiliaryAccounts = auxiliaryAccounts;
    }

    /**
     * Declared static so that Jackson can create entries without an enclosing instance.
     */
    @Schema(description = "New password of one auxiliary account.")
    public static class AuxiliaryAccountUpdateData {

        @NotBlank(message = "attr.external.ad-domain.untrusted.auxiliary_account.id.blank")
        @Schema(description = "ID of the auxiliary account.", example = "6b8c1a44-2f3e-4d5c-9a1b-0c2d3e4f5a6b", required = true)
        private String id;

        // Read into a char array so the contents can be overwritten after use.
        @JsonDeserialize(as = char[].class)
        @NotEmpty(message = "attr.external.ad-domain.untrusted.update.password.empty")
        @Schema(description = "New password of the auxiliary account.", example = "<password>", required = true)
        private char[] password;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns the stored array itself, not a copy, so a caller that clears it after use also
         * clears this object's password.
         */
        public char[] getPassword() {
            return password;
        }

        public void setPassword(char[] password) {
            this.password = password;
        }
    }
}
