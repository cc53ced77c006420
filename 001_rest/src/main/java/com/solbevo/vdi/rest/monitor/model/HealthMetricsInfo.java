/*
 * Holds the health counts of one component as a total plus counts for healthy, error, warning and
 * unknown instances, along with a free-form map of extra details. It is a plain holder with a
 * getter and setter for each field and no logic tying the counts together.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

/**
 * Model representing the health counts of one component, or of all of them together.
 */
@Schema(description = "Health metrics information of a component.")
public class HealthMetricsInfo {

    @Schema(description = "Component the counts are for.", example = "CONNECTION_SERVER")
    private HealthMetricsEnums.Component component;

    /**
     * Nothing here keeps totalCount equal to the sum of the four state counts; the schema examples
     * do match, since 2 healthy plus 1 error plus 1 warning plus 0 unknown gives 4.
     */
    @Schema(description = "Total number of instances of the component.", example = "4")
    private int totalCount;

    /**
     * The count fields are primitive ints, so a count that is never set reads as 0 rather than as
     * absent, unlike component and additionalInfo, which stay null.
     */
    @Schema(description = "Number of healthy instances.", example = "2")
    private int healthyCount;

    @Schema(description = "Number of instances in error.", example = "1")
    private int errorCount;

    @Schema(description = "Number of instances with a warning.", example = "1")
    private int warningCount;

    @Schema(description = "Number of instances whose health is unknown.", example = "0")
    private int unknownCount;

    /**
     * Keys and values are free-form Strings with no fixed set of keys here; the setter keeps the
     * caller's map reference.
     */
    @Schema(description = "Additional details of the component.")
    private Map<String, String> additionalInfo;

    public HealthMetricsEnums.Component getComponent() {
        return component;
    }

    public void setComponent(HealthMetricsEnums.Component component) {
        this.component = component;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getHealthyCount() {
        return healthyCount;
    }

    public void setHealthyCount(int healthyCount) {
        this.healthyCount = healthyCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public void setWarningCount(int warningCount) {
        this.warningCount = warningCount;
    }

    public int getUnknownCount() {
        return unknownCount;
    }

    public void setUnknownCount(int unknownCount) {
        this.unknownCount = unknownCount;
    }

    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Map<String, String> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
