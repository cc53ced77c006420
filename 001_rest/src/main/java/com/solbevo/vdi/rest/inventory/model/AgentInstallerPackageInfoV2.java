/*
 * Second version of the installer package response, adding the agent name as a filterable and
 * sortable field. It restates the parent's class-level filter mask and schema description instead
 * of relying on the parent's annotations. The inherited id, url, version and build fields keep
 * their own filter rules.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Agent saved information model.
 */
@FilterMask(
        filterMasks = {
            Filter.AndFilter.class,
            Filter.OrFilter.class,
            Filter.EqualsFilter.class,
            Filter.StartsWithFilter.class,
            Filter.ContainsFilter.class
        })
@Schema(
        description =
                "Information about a registered agent installer package."
                        + "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'."
                        + "<br>See the field description to know the filter types it supports.")
public class AgentInstallerPackageInfoV2 extends AgentInstallerPackageInfo {
    // Plain String here, unlike the AgentName enum in the register specs, so no alias mapping or
    // name validation happens when it is read. Only exact Equals matching is allowed, along with
    // sorting.
    @Schema(
        description =
                    "Agent name\n"
                            + "Supported Filters: 'Equals'.\n"
                            + "This property can be used for sorting.",
        example = "Solbevo-Telemetry-Agent")
    @Sortable
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    private String agentName;

    /**
     * Instantiates a new Agent saved info.
     */
    public AgentInstallerPackageInfoV2() {}

    /**
     * Gets the agent name.
     *
     * @return the agent name
     */
    public String getAgentName() {
        return agentName;
    }

    /**
     * Sets the agent name.
     *
     * @param agentName the agent name
     */
    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }
}
