/*
 * Third version of the installer package response, adding a single agent build string. It keeps
 * the same class-level filter mask as V2 and V1, and inherits the agent name and base fields. The
 * new field is the only one in the hierarchy that asks for version-aware sorting.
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
public class AgentInstallerPackageInfoV3 extends AgentInstallerPackageInfoV2 {
    // Supports Equals, StartsWith and Contains, so "8.5" as a prefix matches every 8.5.x build.
    // isVersionSortRequired = true flags it for version sorting rather than plain text order. The
    // example joins a dotted version and a build number with a hyphen.
    @Filterable(
        filterTypes = {
            Filter.EqualsFilter.class,
            Filter.StartsWithFilter.class,
            Filter.ContainsFilter.class
        })
    @Schema(
            description =
                "Agent build of the agent installer package.\n"
                    + "Supported Filters: 'Equals', 'StartsWith', 'Contains'.\n"
                    + "This property can be used for sorting.",
            example = "8.5.0-1020202")
    @Sortable(isVersionSortRequired = true)
    private String agentBuild;

    /**
     * Instantiates a new Agent saved info.
     */
    public AgentInstallerPackageInfoV3() {}

    /**
     * Gets the agent build.
     *
     * @return the agent build
     */
    public String getAgentBuild() {
        return agentBuild;
    }

    /**
     * Sets the agent build.
     *
     * @param agentBuild the agent build
     */
    public void setAgentBuild(String agentBuild) {
        this.agentBuild = agentBuild;
    }
}
