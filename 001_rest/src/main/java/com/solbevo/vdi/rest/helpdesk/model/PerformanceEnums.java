/*
 * Groups two enums for the helpdesk models: a status for a remote application and a filter
 * choosing which processes a query covers, with each constant documented for the API through its
 * ApiEnum text.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface PerformanceEnums {

    public enum RemoteApplicationStatus {

        @ApiEnum("The remote application is working properly.")
        RUNNING,

        @ApiEnum("The remote application is working properly.")
        NOT_RESPONDING,

        @ApiEnum("The remote application is working properly.")
        UNKNOWN
    }

    public enum ProcessSessionFilter {

        @ApiEnum("The processes which run in the current user session.")
        CURRENT_USER_SESSION,

        @ApiEnum("The union of the system processes and current user session processes.")
        SYSTEM_AND_CURRENT_USER_SESSION
    }
}
