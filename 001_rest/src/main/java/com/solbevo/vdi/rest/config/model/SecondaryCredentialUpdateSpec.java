/*
 * Holds the password used to update secondary credentials as a character array. A validation
 * constraint requires the array to be non-empty.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotEmpty;

/**
 * Information required to update secondary credentials.
 */
@Schema(description = "Information required to update secondary credentials.")
public class SecondaryCredentialUpdateSpec {

    @Schema(description = "Password for secondary credentials account of the one way or two way trusted domain.", example = "<password>", required = true)
    @NotEmpty(message = "attr.config.password.empty")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    /**
     * Returns the same array, not a copy, so clearing it through this reference also clears the
     * field.
     */
    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }
}
