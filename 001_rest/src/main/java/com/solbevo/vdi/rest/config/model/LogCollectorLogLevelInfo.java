/*
 * Response model reporting log levels for one component: its ID and type, one FeatureLogLevelInfo
 * entry per feature, and a time value for the last level change. Each feature entry pairs a
 * current level, typed as ReturnedLogLevel so partial or custom states can be shown, with the list
 * of LogLevel values that feature accepts. Those accepted values are the ones a
 * LogCollectorLogLevelSpec can send back.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorComponentType;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogLevel;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums.ReturnedLogLevel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Log level information for a component.")
public class LogCollectorLogLevelInfo {

    /**
     * Same ID meaning as in the collect and log-level request specs; no constraint is applied to
     * this response field.
     */
    @Schema(description = "Represents the ID of the log collector component type for which logs are to be collected.\n\n"
            + "Represents CS id if CS logs are collected, Machine id if Agent logs are collected and\n\n"
            + "RDS server id if Agent RDS logs are collected.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String componentId;

    @Schema(description = "Represents the type of the log collector component.", example = "AGENT")
    private LogCollectorComponentType componentType;

    /**
     * Null when never set; each element describes one feature.
     */
    @Schema(description = "List of log level info where each object in the list represents the log levels for a feature.")
    private List<FeatureLogLevelInfo> featureLogLevelInfo;

    /**
     * The schema calls this a duration in seconds with minimum 0, but the Long is unchecked here
     * and can hold any value or null.
     */
    @Schema(description = "The duration in seconds since the last log level modification. This property has a minimum value of 0.", example = "1656527400000")
    private Long lastModifiedTime;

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

    public List<FeatureLogLevelInfo> getFeatureLogLevelInfo() {
        return featureLogLevelInfo;
    }

    public void setFeatureLogLevelInfo(List<FeatureLogLevelInfo> featureLogLevelInfo) {
        this.featureLogLevelInfo = featureLogLevelInfo;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * A static nested class, so it can be built without an outer instance; the schema name gives
     * it the standalone name FeatureLogLevelInfo in the generated API description.
     */
    @Schema(description = "List of log level info where each object in the list represents the log levels for a feature.", name = "FeatureLogLevelInfo")
    public static class FeatureLogLevelInfo {
        @Schema(description = "Unique short name of the feature.", example = "rtav")
        private String featureKey;
        /**
         * ReturnedLogLevel rather than LogLevel, since a reported level may be DEFAULT, CUSTOM or
         * a PARTIAL_ form that LogLevel lacks.
         */
        @Schema(description = "Current log level for this feature.", example = "DEBUG")
        private ReturnedLogLevel logLevel;
        @Schema(description = "Feature display name.", example = "RTAV")
        private String featureDisplayName;
        /**
         * Keys grouped under this feature, per the schema; the setter stores the given list
         * reference and the getter returns it unchanged.
         */
        @Schema(description = "List of feature keys associated with this particular feature.", example = "[ \"cdr\", \"dpisync\", "
                + "\"fa\", \"publishedapp\", \"watermark\" ]")
        private List<String> associatedFeatureList;
        /**
         * Typed as LogLevel, the settable levels, so these are the values a
         * LogCollectorLogLevelSpec may use for this feature's logLevel.
         */
        @Schema(description = "List of log levels supported by this feature.", example = "[ \"INFO\", \"DEBUG\", \"TRACE\" ]")
        private List<LogLevel> supportedLogLevels;

        public String getFeatureKey() {
            return featureKey;
        }

        public void setFeatureKey(String featureKey) {
            this.featureKey = featureKey;
        }

        public ReturnedLogLevel getLogLevel() {
            return logLevel;
        }

        public void setLogLevel(ReturnedLogLevel logLevel) {
            this.logLevel = logLevel;
        }

        public String getFeatureDisplayName() {
            return featureDisplayName;
        }

        public void setFeatureDisplayName(String featureDisplayName) {
            this.featureDisplayName = featureDisplayName;
        }

        public List<String> getAssociatedFeatureList() {
            return associatedFeatureList;
        }

        public void setAssociatedFeatureList(List<String> associatedFeatureList) {
            this.associatedFeatureList = associatedFeatureList;
        }

        public List<LogLevel> getSupportedLogLevels() {
            return supportedLogLevels;
        }

        public void setSupportedLogLevels(List<LogLevel> supportedLogLevels) {
            this.supportedLogLevels = supportedLogLevels;
        }
    }
}
