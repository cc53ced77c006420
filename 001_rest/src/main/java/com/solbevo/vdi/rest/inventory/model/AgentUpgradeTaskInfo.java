package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Information related to a agent upgrade task.<br>
 * List API returning this summary information can use search filter query to filter on specific fields supported by
 * filters.<br>
 * Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'Between', 'StartsWith', 'Contains' and 'EndsWith'.<br>
 * See the field description to know the filter types it supports.
 *
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
                           Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
                           Filter.EndsWithFilter.class, Filter.BetweenFilter.class})
@Schema(description = "Information related to a agent upgrade task."
        + "<br>List API returning this summary information can use search filter query to filter on specific fields "
        + "supported by filters."
        + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'Between', 'StartsWith', 'Contains' and "
        + "'EndsWith'.<br>See the field description to know the filter types it supports.")
public class AgentUpgradeTaskInfo {
    
    // Only equality filtering is declared for the task ID, so a StartsWith or Contains filter on
    // this field is outside what the field advertises, even though the class-level mask allows
    // those types.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Task ID of the agent upgrade.", example = "16c2faaa-2e8c-11ed-a261-0242ac120002")
    private String id;

    // Filtered by exact match only, like the task ID.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "ID of the agent installer package.", example = "2b6eaeb8-2e91-11ed-a261-0242ac120002")
    private String agentInstallerPackageId;

    // A primitive long, so an unset start time serializes as 0 rather than being omitted. Between
    // filters compare the raw numeric value, and the example value is in epoch milliseconds.
    @Filterable(filterTypes = {Filter.BetweenFilter.class, Filter.EqualsFilter.class})
    @Schema(description = "Agent upgrade start time.\nSupported Filters: 'Equals', 'Between' .\nThis property can be used "
            + "for sorting.", example = "1652079610000")
    @Sortable
    private long startTime;

    // Same rules as startTime. Because it is a primitive, a task that has not finished still
    // carries 0 here, so a Between range starting above 0 leaves such tasks out.
    @Filterable(filterTypes = {Filter.BetweenFilter.class, Filter.EqualsFilter.class})
    @Schema(description = "Agent upgrade end time.\nSupported Filters: 'Equals', 'Between' .\nThis property can be used "
            + "for sorting.", example = "1652079610000")
    @Sortable
    private long endTime;

    // The six ID lists below are neither filterable nor sortable. They are plain references held
    // as given, and each may be null when never set.
    @Schema(description = "Machines or RDS servers for which upgrade has not started.", example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\", \"7cdd624f-37d1-46c1-ab96-695a5d13956f\"]")
    private List<String> notStartedMachineOrRdsServerIds;

    @Schema(description = "Machines or RDS servers for which upgrade are in progress.", example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\", \"7cdd624f-37d1-46c1-ab96-695a5d13956f\"]")
    private List<String> inProgressMachineOrRdsServerIds;

    // The skipped, failed and cancelled lists stay in the model, but their accessors are
    // deprecated. Subclasses report these outcomes through the richer per-machine data lists
    // instead.
    @Schema(description = "Machines or RDS servers for which upgrade has skipped.", example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\", \"7cdd624f-37d1-46c1-ab96-695a5d13956f\"]")
    private List<String> skippedMachineOrRdsServerIds;

    @Schema(description = "Machines or RDS servers for which upgrade has succeeded.", example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\", \"7cdd624f-37d1-46c1-ab96-695a5d13956f\"]")
    private List<String> succeededMachineOrRdsServerIds;

    @Schema(description = "Machines or RDS servers for which upgrade has failed.", example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\", \"7cdd624f-37d1-46c1-ab96-695a5d13956f\"]")
    private List<String> failedMachineOrRdsServerIds;

    @Schema(description = "Machines or RDS servers for which upgrade has been cancelled.", example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\", \"7cdd624f-37d1-46c1-ab96-695a5d13956f\"]")
    private List<String> cancelledMachineOrRdsServerIds;

    // State is a free-form String rather than an enum, so Equals and NotEquals filters match the
    // exact text stored here.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.NotEqualsFilter.class})
    @Schema(description = "The state of an agent upgrade task.\nSupported Filters: 'Equals', 'NotEquals'\nThis property can be "
            + "used for sorting.")
    @Sortable
    private String state;

    // Only Equals is declared for the operation, although the description offers it for sorting
    // and @Sortable enables that.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "The current agent upgrade task operation.\nSupported Filters: 'Equals'.\nThis property can be "
            + "used for sorting.", example = "SCHEDULED")
    @Sortable
    private String operation;

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the agentInstallerPackageId
     */
    public String getAgentInstallerPackageId() {
        return agentInstallerPackageId;
    }

    /**
     * @param agentInstallerPackageId the agentInstallerPackageId to set
     */
    public void setAgentInstallerPackageId(String agentInstallerPackageId) {
        this.agentInstallerPackageId = agentInstallerPackageId;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * @return the operation
     */
    public String getOperation() {
        return operation;
    }

    /**
     * @param operation the operation to set
     */
    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * @return the notStartedMachineOrRdsServerIds
     */
    public List<String> getNotStartedMachineOrRdsServerIds() {
        return notStartedMachineOrRdsServerIds;
    }

    /**
     * @param notStartedMachineOrRdsServerIds the notStartedMachineOrRdsServerIds to set
     */
    public void setNotStartedMachineOrRdsServerIds(List<String> notStartedMachineOrRdsServerIds) {
        // The list is stored by reference, so later changes to the caller's list show through this
        // object.
        this.notStartedMachineOrRdsServerIds = notStartedMachineOrRdsServerIds;
    }

    /**
     * @return the inProgressMachineOrRdsServerIds
     */
    public List<String> getInProgressMachineOrRdsServerIds() {
        return inProgressMachineOrRdsServerIds;
    }

    /**
     * @param inProgressMachineOrRdsServerIds the inProgressMachineOrRdsServerIds to set
     */
    public void setInProgressMachineOrRdsServerIds(List<String> inProgressMachineOrRdsServerIds) {
        this.inProgressMachineOrRdsServerIds = inProgressMachineOrRdsServerIds;
    }

    /**
     * @return the skippedMachineOrRdsServerIds
     * @deprecated
     * skip status is removed in 2506.
     */
    @Deprecated(since = "2506")
    public List<String> getSkippedMachineOrRdsServerIds() {
        // Deprecated together with its setter. Serializers that still go through the getter will
        // keep emitting this field.
        return skippedMachineOrRdsServerIds;
    }

    /**
     * @param skippedMachineOrRdsServerIds the skippedMachineOrRdsServerIds to set
     * @deprecated
     * skip status is removed in 2506.
     */
    @Deprecated(since = "2506")
    public void setSkippedMachineOrRdsServerIds(List<String> skippedMachineOrRdsServerIds) {
        this.skippedMachineOrRdsServerIds = skippedMachineOrRdsServerIds;
    }

    /**
     * @return the succeededMachineOrRdsServerIds
     */
    public List<String> getSucceededMachineOrRdsServerIds() {
        return succeededMachineOrRdsServerIds;
    }

    /**
     * @param succeededMachineOrRdsServerIds the succeededMachineOrRdsServerIds to set
     */
    public void setSucceededMachineOrRdsServerIds(List<String> succeededMachineOrRdsServerIds) {
        this.succeededMachineOrRdsServerIds = succeededMachineOrRdsServerIds;
    }

    /**
     * @return the failedMachineOrRdsServerIds
     * @deprecated
     * failed status is removed in 2506.
     */
    @Deprecated(since = "2506")
    public List<String> getFailedMachineOrRdsServerIds() {
        return failedMachineOrRdsServerIds;
    }

    /**
     * @param failedMachineOrRdsServerIds the failedMachineOrRdsServerIds to set
     * @deprecated
     * failed status is removed in 2506.
     */
    @Deprecated(since = "2506")
    public void setFailedMachineOrRdsServerIds(List<String> failedMachineOrRdsServerIds) {
        this.failedMachineOrRdsServerIds = failedMachineOrRdsServerIds;
    }

    /**
     * @return the cancelledMachineOrRdsServerIds
     * @deprecated
     * cancelled status is removed in 2506.
     */
    @Deprecated(since = "2506")
    public List<String> getCancelledMachineOrRdsServerIds() {
        return cancelledMachineOrRdsServerIds;
    }

    /**
     * @param cancelledMachineOrRdsServerIds the cancelledMachineOrRdsServerIds to set
     * @deprecated
     * cancelled status is removed in 2506.
     */
    @Deprecated(since = "2506")
    public void setCancelledMachineOrRdsServerIds(List<String> cancelledMachineOrRdsServerIds) {
        this.cancelledMachineOrRdsServerIds = cancelledMachineOrRdsServerIds;
    }

}
