/*
 * Carries the input for configuring the on-ramp: a required service URL and an optional
 * configuration string. Both are plain strings with a getter and setter each. Only the URL carries
 * a validation constraint.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotBlank;

/**
 * Information required to configure on-ramp.
 */
@Schema(description = "Information required to configure on-ramp.")
public class OnRampSpec {

    @Schema(description = "URL of the on-ramp service.", example = "https://onramp.example.com", required = true)
    @NotBlank(message = "attr.config.url.blank")
    private String url;

    /**
     * Has no constraint, so it may be null or empty. It is held as raw text, and the "{}" example
     * is stored as that string without being parsed here.
     */
    @Schema(description = "On-ramp configuration properties.", example = "{}")
    private String configuration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }
}
