/*
 * Carries a request to collect a log bundle: the target component's id and type, which filters to
 * apply, whether collection is sticky, and which features to include. Jakarta Validation @NotNull
 * constraints reject a spec that lacks componentId or componentType when validation runs. The
 * @Schema text feeds the OpenAPI description of each field. It is a plain mutable bean, and its
 * fields are read and written only through the getters and setters below.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Collections;
import java.util.Set;

@Schema(description = "Information required to collect logs.")

public class LogCollectorCollectSpec {

    @Schema(description = "Represents the ID of the log collector component type for which logs are to be collected.\n\n" +
            "Represents CS id if CS logs are collected, Machine id if Agent logs are collected and\n\n" +
            "RDS server id if Agent RDS logs are collected." ,
            example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    @NotNull(message = "attr.config.component_id.null")
    private String componentId;

    @Schema(description = "Represents the type of the log collector component.",
            example = "AGENT")
    @NotNull(message = "attr.config.component_type.null")
    private LogCollectorEnums.LogCollectorComponentType componentType;

    /**
     * Starts as an immutable one-element set, so adding to what getFilterType returns throws
     * UnsupportedOperationException until setFilterType supplies another set. setFilterType(null)
     * leaves null in place of the default.
     */
    @Schema(description = "Filter type to be used while collecting the logs bundle. " +
            "Filter is set to DEFAULT if none specified.",
            example = "[\"DEFAULT\"]")
    private Set<LogCollectorEnums.LogCollectorFilterType> filterType = Collections.singleton(LogCollectorEnums.LogCollectorFilterType.DEFAULT);

    /**
     * Boxed, so an omitted value stays null rather than false, and no constraint applies to it.
     */
    @Schema(description = "Indicates the connection server processing the LogCollectorCollectSpec becomes the download owner.",
            example = "false")
    private Boolean stickyLogCollection;

    /**
     * Per the schema text, null means all features. No constraint here ties this set to
     * componentType.
     */
    @Schema(description = "List of features for which the logs need to be collected. Feature wise log collection" +
            " is supported only for component_type AGENT and AGENT_RDS. " +
            "If feature_list is null then by default logs are collected for all the features.",
            example = "[\"all\",\"blast\"]")
    private Set<String> featureList;

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public LogCollectorEnums.LogCollectorComponentType getComponentType() {
        return componentType;
    }

    public void setComponentType(LogCollectorEnums.LogCollectorComponentType componentType) {
        this.componentType = componentType;
    }

    public Set<LogCollectorEnums.LogCollectorFilterType> getFilterType() {
        return filterType;
    }

    public void setFilterType(Set<LogCollectorEnums.LogCollectorFilterType> filterType) {
        this.filterType = filterType;
    }

    /**
     * Returns the boxed value, which may be null, and unboxing that null to boolean throws
     * NullPointerException.
     */
    public Boolean isStickyLogCollection() {
        return stickyLogCollection;
    }

    public void setStickyLogCollection(Boolean stickyLogCollection) {
        this.stickyLogCollection = stickyLogCollection;
    }

    public Set<String> getFeatureList() {
        return featureList;
    }

    public void setFeatureList(Set<String> featureList) {
        this.featureList = featureList;
    }
}
