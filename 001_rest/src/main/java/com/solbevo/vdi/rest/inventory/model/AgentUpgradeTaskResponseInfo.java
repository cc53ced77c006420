/*
 * Holds the result of an action that creates a task: the new task's id and one bulk item response
 * for each machine id in the action. An instance is built either with the no-argument constructor
 * followed by setters, or with the two-argument constructor.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class AgentUpgradeTaskResponseInfo {
    
    @Schema(description = "Unique ID representing the task.", example = "7d01dc94-2e93-11ed-a261-0242ac120002")
    private String taskId;
    
    @Schema(description = "List of BulkItemResponseInfo corresponding to each machine id in the action operation.")
    private List<BulkItemResponseInfo> details;

    /**
     * @return the taskId
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * @param taskId the taskId to set
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * @return the details
     */
    public List<BulkItemResponseInfo> getDetails() {
        return details;
    }

    /**
     * @param details the details to set
     */
    public void setDetails(List<BulkItemResponseInfo> details) {
        this.details = details;
    }
    
    /**
     * Bean-style deserializers such as Jackson use this constructor to create the object before
     * calling the setters.
     */
    public AgentUpgradeTaskResponseInfo() {}
    
    /**
     * The first argument, named podId, is stored as taskId through initialize. The details list is
     * kept by reference, not copied.
     */
    public AgentUpgradeTaskResponseInfo(String podId, List<BulkItemResponseInfo> details) {
        this.initialize(podId, details);
    }
    
    private void initialize(String taskId, List<BulkItemResponseInfo> details) {
        this.taskId = taskId;
        this.details = details;
    }
    
}
