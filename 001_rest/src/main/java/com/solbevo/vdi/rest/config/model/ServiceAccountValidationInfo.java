/*
 * Response body for a service account check, holding a success flag, the resolved name, the
 * account type and an error message. With NON_NULL inclusion, string fields left unset are dropped
 * from the JSON, so a failure where only the error was filled in serialises as
 * {"valid":false,"errorMessage":"..."}.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "ServiceAccountValidationInfo", description = "Result of service account validation.")
public class ServiceAccountValidationInfo {

    /**
     * A primitive boolean, so NON_NULL never drops it; it reads false until it is set to true.
     */
    @Schema(description = "Whether the validation succeeded.", example = "true")
    private boolean valid;

    @Schema(description = "The fully qualified account name on success.", example = "MYDOMAIN\\\\svc_account")
    private String resolvedName;

    /**
     * Kept as a String. The two allowable values are listed only in the schema, so any other text
     * can still be set and sent.
     */
    @Schema(description = "The type of account validated: MANAGED_SA_AUTH for gMSA, DOMAIN_USER_AUTH for non-gMSA.",
            example = "DOMAIN_USER_AUTH", allowableValues = { "MANAGED_SA_AUTH", "DOMAIN_USER_AUTH" })
    private String accountType;

    /**
     * Null unless set, and while null it is left out of the output entirely.
     */
    @Schema(description = "Error message if validation failed.")
    private String errorMessage;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getResolvedName() {
        return resolvedName;
    }

    public void setResolvedName(String resolvedName) {
        this.resolvedName = resolvedName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
