/*
 * Request body naming one hosting pod and the sessions on it to act on, checked by Jakarta Bean
 * Validation, whose failures report the message keys given here.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import java.util.Set;

@Schema(description = "Information required to perform an action on global sessions.")
public class GlobalSessionActionSpec {

    @Schema(description = "ID of the hosting pod for the sessions.",
            example = "54c122e0-d6b5-476c-af91-fd00392e5983",
            required = true)
    @NotBlank(message = "attr.inventory.pod_id.blank")
    private String podId;

    @Schema(description = "IDs of the sessions on which action is to be performed.",
            example = "[\"816d44cb-b486-3c97-adcb-cf3806d53657\", \"414927f3-1a3b-3e4c-81b3-d39602f634dc\"]",
            required = true)
    @NotEmpty(message = "attr.inventory.ids.empty")
    private Set<@NotBlank(message = "attr.inventory.ids.blank") String> ids;

    public String getPodId() {
        return podId;
    }

    public void setPodId(String podId) {
        this.podId = podId;
    }

    public Set<String> getIds() {
        return ids;
    }

    public void setIds(Set<String> ids) {
        this.ids = ids;
    }
}
