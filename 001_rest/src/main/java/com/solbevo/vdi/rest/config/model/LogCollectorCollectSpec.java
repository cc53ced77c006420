/*
 * Request body for starting a log collection on one component, identified by an ID and a component
 * type, with optional dump filters, a sticky-ownership flag and a feature list. NotNull requires
 * the component ID and type. The filter set starts as a one-element DEFAULT set, which only a call
 * to setFilterType replaces.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorComponentType;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorFilterType;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Collections;
import java.util.Set;

@Schema(description = "Information required to collect logs.")
public class LogCollectorCollectSpec {

    /**
     * A plain String checked only for null, so an empty string passes; which kind of ID it holds
     * depends on componentType.
     */
    @NotNull(message = "attr.config.component_id.null")
    @Schema(description = "Represents the ID of the log collector component type for which logs are to be collected.\n\n"
            + "Represents CS id if CS logs are collected, Machine id if Agent logs are collected and\n\n"
            + "RDS server id if Agent RDS logs are collected.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String componentId;

    @NotNull(message = "attr.config.component_type.null")
    @Schema(description = "Represents the type of the log collector component.", example = "AGENT")
    private LogCollectorEnums.LogCollectorComponentType componentType;

    /**
     * Collections.singleton is immutable, so adding to the set returned by getFilterType before
     * replacing it throws UnsupportedOperationException; setFilterType(null) leaves the field
     * null, since no constraint guards it.
     */
    @Schema(description = "Filter type to be used while collecting the logs bundle. Filter is set to DEFAULT if none specified.", example = "[\"DEFAULT\"]")
    private Set<LogCollectorEnums.LogCollectorFilterType> filterType = Collections.singleton(LogCollectorEnums.LogCollectorFilterType.DEFAULT);

    /**
     * Boxed Boolean with no constraint, so it may be null as well as true or false.
     */
    @Schema(description = "Indicates the connection server processing the LogCollectorCollectSpec becomes the download owner.", example = "false")
    private Boolean stickyLogCollection;

    /**
     * Null means all features per the schema; nothing here checks that entries are valid feature
     * keys or that componentType is AGENT or AGENT_RDS.
     */
    @Schema(description = "List of features for which the logs need to be collected. Feature wise log collection is supported only for component_type "
            + "AGENT and AGENT_RDS. If feature_list is null then by default logs are collected for all the features.", example = "[\"all\",\"blast\"]")
    private Set<String> featureList;

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public LogCollectorComponentType getComponentType() {
        return componentType;
    }

    public void setComponentType(LogCollectorComponentType componentType) {
        this.componentType = componentType;
    }

    public Set<LogCollectorFilterType> getFilterType() {
        return filterType;
    }

    public void setFilterType(Set<LogCollectorFilterType> filterType) {
        this.filterType = filterType;
    }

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
