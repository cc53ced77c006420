/*
 * Describes one remote application as a bean: its identifier, process id, name, description and a
 * status drawn from PerformanceEnums.RemoteApplicationStatus. The fields are set and read only
 * through the plain getters and setters, with no checks between them.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about Remote Application performance.")
public class RemoteApplicationPerformanceInfo {
    @Schema(description = "The identity of an application.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    private String remoteApplicationId;

    /**
     * A primitive long, so an unset process id reads back as 0 rather than null.
     */
    @Schema(description = "The process Id.", example = "1652079")
    private long processId;

    @Schema(description = "The name of a remote application.", example = "notepad")
    private String name;

    /**
     * Typed as the enum, so it can hold only RUNNING, NOT_RESPONDING, UNKNOWN or null. The example
     * RUNNING names one of those constants.
     */
    @Schema(description = "The status of a remote application.", example = "RUNNING")
    private PerformanceEnums.RemoteApplicationStatus status;

    @Schema(description = "The description of a remote application.", example = "notepad.exe")
    private String description;

    public String getRemoteApplicationId() {
        return remoteApplicationId;
    }

    public void setRemoteApplicationId(String remoteApplicationId) {
        this.remoteApplicationId = remoteApplicationId;
    }

    public long getProcessId() {
        return processId;
    }

    public void setProcessId(long processId) {
        this.processId = processId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PerformanceEnums.RemoteApplicationStatus getStatus() {
        return status;
    }

    public void setStatus(PerformanceEnums.RemoteApplicationStatus status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
