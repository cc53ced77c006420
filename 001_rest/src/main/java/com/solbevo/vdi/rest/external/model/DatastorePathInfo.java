/*
 * Pairs a datastore path's ID with its path text, whose example shows the bracketed datastore name
 * followed by the folder. Both are plain strings with no checks.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to a path in a datastore.")
public class DatastorePathInfo {

    @Schema(description = "Unique ID representing the datastore path.", example = "6f5a6a0e-3c1d-3a3e-9b52-5c1c0a1b2c3d")
    private String id;

    @Schema(description = "Path in the datastore.", example = "[datastore1] folder")
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
