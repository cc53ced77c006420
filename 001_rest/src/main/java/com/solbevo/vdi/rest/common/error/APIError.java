/*
 * Carries one error entry of an API error response: a message-bundle key and the message already
 * localised, both set at construction and exposed only through getters.
 */
package com.solbevo.vdi.rest.common.error;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Response for each API which results in error.<br>Contains a unique error key and localised version of error message.")
public class APIError {

    @Schema(description = "Error key configured in message bundle.", example = "inventory.machine.not.found")
    private String errorKey;

    @Schema(description = "Error message translated in user's locale.", example = "username cannot be empty")
    private String errorMessage;

    /**
     * Leaves both fields null, and only code inside this class can call it.
     */
    private APIError() {
        // private default constructor
    }

    public APIError(String errorKey, String errorMessage) {
        this.errorKey = errorKey;
        this.errorMessage = errorMessage;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
