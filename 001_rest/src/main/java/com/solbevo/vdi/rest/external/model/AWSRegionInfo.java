/*
 * REST model of an AWS region: id holds the region code, such as us-west-2, and name holds its
 * readable label, such as US West (Oregon).
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to an AWS region.")
public class AWSRegionInfo {

    @Schema(description = "Unique ID representing the region.", example = "us-west-2")
    private String id;

    @Schema(description = "Region name.", example = "US West (Oregon)")
    private String name;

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
}
