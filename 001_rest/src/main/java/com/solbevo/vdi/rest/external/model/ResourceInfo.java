/*
 * Describes a capacity provider resource by id, name and description, plus a map of additional
 * data whose values may be of any type.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "Information related to a resource of a capacity provider.")
public class ResourceInfo {

    @Schema(description = "Unique identifier of the resource.", example = "00061d88-9491-eff9-43cf-246e967105e0")
    private String id;

    @Schema(description = "Name of the resource.", example = "Resource-1")
    private String name;

    @Schema(description = "Description of the resource.", example = "Resource for windows-10")
    private String description;

    /**
     * Uses Map<String, Object> rather than the String values of ImageInfo, so Jackson writes
     * nested objects, numbers and lists by their runtime type. The setter keeps the caller's map
     * instance.
     */
    @Schema(description = "Additional data the capacity provider reports for the resource.")
    private Map<String, Object> additionalData;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this resource.
     */
    public Map<String, Object> getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map<String, Object> additionalData) {
        this.additionalData = additionalData;
    }
}
