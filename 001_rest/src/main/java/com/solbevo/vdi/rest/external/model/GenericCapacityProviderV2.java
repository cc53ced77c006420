/*
 * Adds refit and power operation limits to GenericCapacityProvider. Both fields are listed in
 * PostView, PutView and GetView, so they are accepted on create and update and shown on reads.
 */
package com.solbevo.vdi.rest.external.model;

import com.fasterxml.jackson.annotation.JsonView;
import com.solbevo.vdi.rest.common.utils.JsonViewGroups;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Generic capacity provider with its refit and power operation limits.")
public class GenericCapacityProviderV2 extends GenericCapacityProvider {

    /**
     * Boxed Integer, so an omitted value stays null rather than 0; the inherited fields keep their
     * own view rules.
     */
    @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class, JsonViewGroups.GetView.class})
    @Schema(description = "Maximum number of concurrent refit operations.", example = "10")
    private Integer refitRampFactor;

    /**
     * Same typing and views as refitRampFactor.
     */
    @JsonView({JsonViewGroups.PostView.class, JsonViewGroups.PutView.class, JsonViewGroups.GetView.class})
    @Schema(description = "Maximum number of concurrent power operations.", example = "50")
    private Integer powerOpsRampFactor;

    public Integer getRefitRampFactor() {
        return refitRampFactor;
    }

    public void setRefitRampFactor(Integer refitRampFactor) {
        this.refitRampFactor = refitRampFactor;
    }

    public Integer getPowerOpsRampFactor() {
        return powerOpsRampFactor;
    }

    public void setPowerOpsRampFactor(Integer powerOpsRampFactor) {
        this.powerOpsRampFactor = powerOpsRampFactor;
    }
}
