/*
 * Request body for changing log levels on one component: either reset all levels to the
 * installation default, or set one feature to one LogLevel. The component ID, component type and
 * reset flag are required. Whether the feature key and level are needed depends on reset.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorComponentType;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogLevel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to set log level.")
public class LogCollectorLogLevelSpec {

    @NotNull(message = "attr.config.component_id.null")
    @Schema(description = "Represents the ID of the log collector component type for which logs are to be collected.\n\n"
            + "Represents CS id if CS logs are collected, Machine id if Agent logs are collected and\n\n"
            + "RDS server id if Agent RDS logs are collected.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String componentId;

    @NotNull(message = "attr.config.component_type.null")
    @Schema(description = "Represents the type of the log collector component.", example = "AGENT")
    private LogCollectorComponentType componentType;

    /**
     * Boxed Boolean under NotNull, so a missing reset fails validation instead of being read as
     * false, even though the schema names false as its default.
     */
    @NotNull(message = "attr.config.reset.null")
    @Schema(description = "Indicates if the log level need to be reset to installation default. This property has a default value of false.", example = "false")
    private Boolean reset;

    /**
     * Required only when reset is false, a rule no annotation in this class enforces.
     */
    @Schema(description = "Short name of feature for which log level needs to be configured. This property is required if reset is set to false.", example = "all")
    private String featureKey;

    /**
     * Typed as LogLevel, so only INFO, DEBUG, TRACE or VERBOSE can be held; the reported-only
     * values of ReturnedLogLevel are excluded.
     */
    @Schema(description = "New log level for the provided feature. This property is required if reset is set to false.", example = "INFO")
    private LogCollectorEnums.LogLevel logLevel;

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

    /**
     * Returns the boxed value, so unboxing it in a condition throws NullPointerException when
     * reset was never set.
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

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
