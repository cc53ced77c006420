/*
 * Carries a request to change a component's log level, or to reset it to the installation default.
 * Only componentId, componentType and reset carry @NotNull, so validation passes a spec with reset
 * false and no featureKey or logLevel. The pairing described in the schema text is not expressed
 * by any constraint in this class.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to set log level.")

public class LogCollectorLogLevelSpec {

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

    @Schema(description = "Indicates if the log level need to be reset to installation default. " +
            "This property has a default value of false.",
            example = "false")
    @NotNull(message = "attr.config.reset.null")
    private Boolean reset;

    /**
     * Both featureKey and logLevel may be null under validation, whatever reset holds. For
     * example, reset=false with neither field set still passes.
     */
    @Schema(description = "Short name of feature for which log level needs to be configured." +
            " This property is required if reset is set to false.",
            example = "all")
    private String featureKey;

    @Schema(description = "New log level for the provided feature." +
            " This property is required if reset is set to false.",
            example = "INFO")
    private LogCollectorEnums.LogLevel logLevel;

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

    /**
     * May return null before validation has run, and unboxing that null throws
     * NullPointerException.
     */
    public Boolean isReset() {
        return reset;
    }

    public void setReset(Boolean reset) {
        this.reset = reset;
    }

    public String getFeatureKey() {
        return featureKey;
    }

    public void setFeatureKey(String featureKey) {
        this.featureKey = featureKey;
    }

    public LogCollectorEnums.LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogCollectorEnums.LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
