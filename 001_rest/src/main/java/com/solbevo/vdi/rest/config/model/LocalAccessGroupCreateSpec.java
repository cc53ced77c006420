/*
 * Request body for creating a local access group, with a required name and an optional
 * description, both limited by Bean Validation patterns.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

@Schema(description = "Information required to create Local Access Group.")
public class LocalAccessGroupCreateSpec {

    /**
     * Pattern treats null as valid, so NotBlank is what catches a missing name; the pattern
     * matches the whole string, so "Sales-1" passes and "Sales team" fails on its space.
     */
    @NotBlank(message = "attr.config.name.blank")
    @Pattern(regexp = "[a-zA-Z0-9_-]{1,32}", message = "attr.config.local-access-group.name.pattern.error")
    @Schema(description = "Access group name. This property must contain only alphanumerics, underscores, and dashes.", required = true, example = "Sales")
    private String name;

    /**
     * The class [\\S\\s] matches any character including newlines, so this only caps length at
     * 400; a null description passes.
     */
    @Pattern(regexp = "[\\S\\s]{0,400}", message = "attr.config.local-access-group.description.max.error")
    @Schema(description = "Access group description.", example = "This access group can be used to delegate administration of sales "
            + "team inventories to specific administrators.")
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
