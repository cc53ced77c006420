/*
 * Extends the base upgrade summary with a task name, an agent type and five per-outcome lists of
 * the machines or RDS servers involved. Succeeded and not-started entries are bare id strings.
 * Cancelled, failed and skipped entries use the nested AgentUpgradeData, which pairs an id with an
 * error message. The lists sit beside the inherited counts, but nothing here links them, so a
 * count and its list agree only if the code that fills both keeps them in step. Every list starts
 * null, and each setter keeps the caller's list reference rather than a copy.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * The mask repeats the parent's eight filter types unchanged, so the full set is also stated on
 * this class itself.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class, Filter.BetweenFilter.class})
@Schema(description = """
        Information about agent upgrade history.<br>List API returning this summary information can use search filter  query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'Between', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.""")

public class AgentUpgradeHistoryInfoV2 extends AgentUpgradeHistoryInfo {

    // In this class and its parent, this is the only field that declares EndsWith, which gives the
    // EndsWith entry in the mask a field that uses it.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.EndsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Task name for the agent upgrade.\nSupported Filters: 'Equals', 'StartsWith', 'EndsWith' and 'Contains'.\nThis property can be used for sorting.", example = "updateJob-01")
    @Sortable
    private String taskName;

    // Agent type is matched by Equals only, yet it is sortable like taskName, so a list can be
    // ordered by it but not searched by prefix.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Type of the Agent that was upgraded.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "HZN-Agent")
    @Sortable
    private String agentType;

    // None of the five lists carries Filterable or Sortable, so as declared here they appear in
    // responses but not among the fields a query can filter or sort on.
    @Schema(description = "List of Machines or RDS servers for which upgrade has been cancelled." +
            "Populated only for past 2 weeks data from tracker")
    private List<AgentUpgradeData> cancelledMachinesOrRdsServersData;

    @Schema(description = "List of Machines or RDS servers for which upgrade has failed." +
            "Populated only for past 2 weeks data from tracker")
    private List<AgentUpgradeData> failedMachinesOrRdsServersData;

    // Entries are only id strings, so no error text can be attached to a not-started machine,
    // unlike entries in the three AgentUpgradeData lists.
    @Schema(description = "List of Machines or RDS servers for which upgrade has not started." +
            "Populated only for past 2 weeks data from tracker")
    private List<String> notStartedMachineOrRdsServerIds;

    @Schema(description = "List of Machines or RDS servers for which upgrade has skipped." +
            "Populated only for past 2 weeks data from tracker")
    private List<AgentUpgradeData> skippedMachinesOrRdsServersData;

    @Schema(description = "Machines or RDS servers for which upgrade has succeeded." +
            "Populated only for past 2 weeks data from tracker")
    private List<String> succeededMachineOrRdsServerIds;

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public String getAgentType() {
        return agentType;
    }

    // The list is stored as passed, so later changes the caller makes to it show through the
    // getter, and passing null leaves the field null.
    public void setNotStartedMachineOrRdsServerIds(List<String> notStartedMachineOrRdsServerIds) {
        this.notStartedMachineOrRdsServerIds = notStartedMachineOrRdsServerIds;
    }

    public List<String> getNotStartedMachineOrRdsServerIds() {
        return notStartedMachineOrRdsServerIds;
    }

    public void setSucceededMachineOrRdsServerIds(List<String> succeededMachineOrRdsServerIds) {
        this.succeededMachineOrRdsServerIds = succeededMachineOrRdsServerIds;
    }

    public List<String> getSucceededMachineOrRdsServerIds() {
        return succeededMachineOrRdsServerIds;
    }

    public List<AgentUpgradeData> getCancelledMachinesOrRdsServersData() {
        return cancelledMachinesOrRdsServersData;
    }

    public void setCancelledMachinesOrRdsServersData(List<AgentUpgradeData> cancelledMachinesOrRdsServersData) {
        this.cancelledMachinesOrRdsServersData = cancelledMachinesOrRdsServersData;
    }

    public List<AgentUpgradeData> getFailedMachinesOrRdsServersData() {
        return failedMachinesOrRdsServersData;
    }

    public void setFailedMachinesOrRdsServersData(List<AgentUpgradeData> failedMachinesOrRdsServersData) {
        this.failedMachinesOrRdsServersData = failedMachinesOrRdsServersData;
    }

    public List<AgentUpgradeData> getSkippedMachinesOrRdsServersData() {
        return skippedMachinesOrRdsServersData;
    }

    public void setSkippedMachinesOrRdsServersData(List<AgentUpgradeData> skippedMachinesOrRdsServersData) {
        this.skippedMachinesOrRdsServersData = skippedMachinesOrRdsServersData;
    }

    // The explicit schema name becomes this nested type's component name in the generated spec
    // instead of the simple class name; V3's AgentUpgradeDataV2 extends it under a name of its
    // own.
    @Schema(name = "AgentUpgradeData_history", description = "Information related to agents part of task.")
    public static class AgentUpgradeData {

        @Schema(description = "Machines or RDS servers id.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
        private String id;

        /**
         * The message is kept as one string beside id, and V3's subclass adds errorDescription as
         * a separate field rather than widening this one.
         */
        @Schema(description = "error message.", example = "AGENT_LOGGED_IN_USERS")
        private String errorMessage;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getErrorMessage() {
             return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
             this.errorMessage = errorMessage;
        }
    }
}
