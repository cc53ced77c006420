/*
 * REST model of a directory registered with AWS WorkSpaces: its directory ID, its name and its
 * alias, held as plain strings with no filter or sort annotations.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to a directory registered with AWS WorkSpaces.")
public class AWSDirectoryInfo {

    @Schema(description = "Unique ID representing the directory.", example = "d-90670b1234")
    private String id;

    @Schema(description = "Directory name.", example = "example.com")
    private String name;

    /**
     * Held apart from name; the example shows a short form next to the full example.com name.
     */
    @Schema(description = "Directory alias.", example = "example")
    private String alias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
