/*
 * Describes a federation access group with its ID, name, description and whether it can be
 * deleted. It also keeps the group's DN for server-side use only.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information related to federation access group.
 */
@Schema(description = "Information related to federation access group.")
public class FederationAccessGroupInfo {

    @Schema(description = "Unique ID representing this federation access group.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String id;

    @Schema(description = "Name of the federation access group.", example = "Root")
    private String name;

    @Schema(description = "Description of the federation access group.", example = "Root federation access group")
    private String description;

    /**
     * A primitive boolean, so it reads false when never set.
     */
    @Schema(description = "Indicates whether the federation access group can be deleted.", example = "false")
    private boolean deletable;

    /**
     * With JsonIgnore on the field, Jackson leaves the property out of JSON in both directions,
     * covering the public getter and setter too. The DN can only be set from code.
     */
    @JsonIgnore
    private String federationAccessGroupDN;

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

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public String getFederationAccessGroupDN() {
        return federationAccessGroupDN;
    }

    public void setFederationAccessGroupDN(String federationAccessGroupDN) {
        this.federationAccessGroupDN = federationAccessGroupDN;
    }
}
