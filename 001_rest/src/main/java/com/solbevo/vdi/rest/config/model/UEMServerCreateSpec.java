package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

/**
 * Model for the UEM Server information.
 */
@Getter
@Setter
@Schema(description = "Information about UEM Server Configuration.")
public class UEMServerCreateSpec {

    /**
     * The name of this UEM server.
     */
    @Schema(description = "The name of this UEM Server.", requiredMode = Schema.RequiredMode.REQUIRED, example = "UEM Server 1")
    @NotBlank(message = "attr.config.label.blank")
    private String label;

    /**
     * UEM server URL.
     */
    @Schema(description = "UEM server URL.", requiredMode = Schema.RequiredMode.REQUIRED, example = "https://example.com")
    @NotBlank(message = "attr.config.url.blank")
    private String url;

    /**
     * User name of the account to be used for enrolment process.
     */
    @Schema(description = "User name of the account to be used for enrolment process.", requiredMode = Schema.RequiredMode.REQUIRED, example = "administrator")
    @NotBlank(message = "attr.config.username.blank")
    private String username;

    /**
     * Password of the account to be used for enrolment process.
     */
    @Schema(description = "Password of the account to be used for enrolment process.", requiredMode = Schema.RequiredMode.REQUIRED, example = "<password>")
    @NotEmpty(message = "attr.config.password.empty")
    private char[] password;

    /**
     * Organization name to be used for enrolment process.
     */
    @Schema(description = "Organization name to be used for enrolment process.", requiredMode = Schema.RequiredMode.REQUIRED, example = "Example Organization")
    @NotBlank(message = "attr.config.org_name.blank")
    private String orgName;

}
