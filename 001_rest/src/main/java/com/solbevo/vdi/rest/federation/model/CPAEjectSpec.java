/*
 * Request body naming the pod to remove from the federation; its single pod ID is bound through
 * the setter and checked by Bean Validation.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

public class CPAEjectSpec {

    @Schema(description = "The ID of the pod that has to be removed from Pod Federation.",
            required = true, example = "9e94a90d-e7c2-40b6-a702-bd781512408d")
    @NotBlank(message = "attr.federation.pod_id.blank")
    private String podId;

    public CPAEjectSpec() {
    }

    public String getPodId() {
        return podId;
    }

    public void setPodId(String podId) {
        this.podId = podId;
    }
}
