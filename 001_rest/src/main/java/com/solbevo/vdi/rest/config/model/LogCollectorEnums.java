/*
 * Groups the enums used by the log collector REST models: component types, dump filters, task
 * states, settable levels, reported levels and bundle profiles. Each getValueOf compares the input
 * case-insensitively with every constant's name and returns the first match. When nothing matches
 * it returns a fixed constant, so a typo or null never raises an error.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

/**
 * Enums nested in an interface are implicitly public and static, so callers reach them as
 * LogCollectorEnums.X.
 */
public interface LogCollectorEnums {

    enum LogCollectorComponentType {

        @ApiEnum("Log component type is Connection Server.")
        CONNECTION_SERVER,

        @ApiEnum("Log component type is agent machine from desktop pool.")
        AGENT,

        @ApiEnum("Log component type is agent RDSH server from farm.")
        AGENT_RDS;


        /**
         * Example: "agent_rds" matches AGENT_RDS through equalsIgnoreCase, while null or "desktop"
         * matches nothing and yields CONNECTION_SERVER.
         */
        public static LogCollectorComponentType getValueOf(String value) {
            return Arrays.stream(LogCollectorComponentType.values()).filter(
                    status -> status.toString().equalsIgnoreCase(value)).findFirst().orElse(CONNECTION_SERVER);
        }
    }

    enum LogCollectorFilterType {

        @ApiEnum("No dumps included with DEFAULT filter.")
        DEFAULT,

        @ApiEnum("Collect the product dumps, if present.")
        PRODUCT_DUMP,

        @ApiEnum("Collects the windows dumps, if present.")
        WINDOWS_DUMP;

        /**
         * Unmatched input yields DEFAULT, the same value that LogCollectorCollectSpec starts its
         * filter set with.
         */
        public static LogCollectorFilterType getValueOf(String value) {
            return Arrays.stream(LogCollectorFilterType.values()).filter(
                    status -> status.toString().equalsIgnoreCase(value)).findFirst().orElse(DEFAULT);
        }

    }

    /**
     * Declaration order does not follow the task lifecycle (PURGE_COMPLETE comes before PURGE), so
     * ordinal comparisons do not express progress.
     */
    enum LogCollectorTaskState {

        @ApiEnum("Log Collection task is in IDLE state.")
        IDLE,

        @ApiEnum("Log Collection task has started collecting logs bundle.")
        COLLECT,

        @ApiEnum("Log collection task has completed collection of logs bundle.")
        COLLECT_COMPLETE,

        @ApiEnum("Log collection task has completed purge operation.")
        PURGE_COMPLETE,

        @ApiEnum("Log collection task is in purge operation.")
        PURGE,

        @ApiEnum("Log collection task has timed out and the process has been interrupted.")
        COLLECT_TIMED_OUT,

        @ApiEnum("Log collection task has ended in error.")
        ERROR,

        @ApiEnum("Log collection task has been aborted.")
        ABORT_COMPLETE,

        @ApiEnum("In rare occasions, the log collection process becomes non-responsive. "
                + "A connection server restart is required to remediate it.")
        NON_RESPONSIVE;

        /**
         * An unrecognized state string maps to IDLE rather than ERROR.
         */
        public static LogCollectorTaskState getValueOf(String value) {
            return Arrays.stream(LogCollectorTaskState.values()).filter(
                    status -> status.toString().equalsIgnoreCase(value)).findFirst().orElse(IDLE);
        }
    }

    /**
     * The four levels a caller can set; ReturnedLogLevel repeats them and adds values that only
     * describe a reported state.
     */
    enum LogLevel {

        @ApiEnum("Represents INFO log level.")
        INFO,

        @ApiEnum("Represents DEBUG log level..")
        DEBUG,

        @ApiEnum("Represents TRACE log level.")
        TRACE,

        @ApiEnum("Represents VERBOSE log level.")
        VERBOSE;

        /**
         * Falls back to INFO for unknown or null input.
         */
        public static LogLevel getValueOf(String value) {
            return Arrays.stream(LogLevel.values()).filter(
                    status -> status.toString().equalsIgnoreCase(value)).findFirst().orElse(INFO);
        }

    }

    /**
     * Its first four constants share names with LogLevel, so passing a LogLevel name to getValueOf
     * gives the matching ReturnedLogLevel.
     */
    enum ReturnedLogLevel {

        @ApiEnum("Represents INFO log level.")
        INFO,

        @ApiEnum("Represents DEBUG log level..")
        DEBUG,

        @ApiEnum("Represents TRACE log level.")
        TRACE,

        @ApiEnum("Represents VERBOSE log level.")
        VERBOSE,

        @ApiEnum("Represents DEFAULT log level.")
        DEFAULT,

        @ApiEnum("Represents PARTIAL_INFO log level.")
        PARTIAL_INFO,

        @ApiEnum("Represents PARTIAL_DEBUG log level.")
        PARTIAL_DEBUG,

        @ApiEnum("Represents PARTIAL_TRACE log level.")
        PARTIAL_TRACE,

        @ApiEnum("Represents PARTIAL_VERBOSE log level.")
        PARTIAL_VERBOSE,

        @ApiEnum("Represents UNKNOWN or PARTIAL log level.")
        CUSTOM;


        /**
         * Falls back to INFO, not CUSTOM, so an unrecognized reported level reads as INFO.
         */
        public static ReturnedLogLevel getValueOf(String value) {
            return Arrays.stream(ReturnedLogLevel.values()).filter(
                    status -> status.toString().equalsIgnoreCase(value)).findFirst().orElse(INFO);
        }

    }

    enum LogCollectorBundleProfile {

        @ApiEnum("Indicates only default log collection filter is applied on the logs bundle.")
        LOG_FILTER_NOT_HONORED;

        /**
         * With a single constant, every input, matched or not, returns LOG_FILTER_NOT_HONORED.
         */
        public static LogCollectorBundleProfile getValueOf(String value) {
            return Arrays.stream(LogCollectorBundleProfile.values()).filter(
                    status -> status.toString().equalsIgnoreCase(value)).findFirst().orElse(LOG_FILTER_NOT_HONORED);
        }

    }
}
