/*
 * Adds a task name and, for the cancelled, failed and skipped outcomes, lists of per-machine
 * records that pair a machine or RDS server id with an error message. These lists sit beside the
 * plain id lists inherited from the base summary rather than replacing them, so one object holds
 * both shapes and each is set on its own. The task name is the only new field with filter and sort
 * annotations; the three record lists have only schema descriptions. The nested record type is
 * also the parent of the V4 record, which adds an error description.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * The mask has the same eight filter types as its parents, so the new taskName field can use any
 * of its four text filters.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
                           Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
                           Filter.EndsWithFilter.class, Filter.BetweenFilter.class})
@Schema(description = "Information related to a agent upgrade task."
        + "<br>List API returning this summary information can use search filter query to filter on specific fields "
        + "supported by filters."
        + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'Between', 'StartsWith', 'Contains' and "
        + "'EndsWith'.<br>See the field description to know the filter types it supports.")
public class AgentUpgradeTaskInfoV3 extends AgentUpgradeTaskInfoV2 {

    // Sortable, and open to Equals, StartsWith, EndsWith and Contains; for example, StartsWith
    // with "Upd" fits the example value "UpdateJob".
    @Sortable
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.EndsWithFilter.class,
                               Filter.ContainsFilter.class})
    @Schema(description = "Name of the agent upgrade task.\nSupported Filters: 'Equals', 'StartsWith', 'EndsWith' and "
            + "'Contains'.\nThis property can be used for sorting.", example = "UpdateJob")
    private String taskName;

    // Each record list is stored by reference exactly as passed to its setter. Null and empty
    // lists are both allowed because no validation annotation is present.
    @Schema(description = "List of Machines or RDS servers for which upgrade has been cancelled")
    private List<AgentUpgradeData> cancelledMachinesOrRdsServersData;

    // The V4 subclass hides this field with a same-named field marked JsonIgnore, so V4 responses
    // report failures through a separate list.
    @Schema(description = "List of Machines or RDS servers for which upgrade has been failed.")
    private List<AgentUpgradeData> failedMachinesOrRdsServersData;

    // Kept apart from the inherited skipped id list; filling one of these does not fill the other.
    @Schema(description = "List of Machines or RDS servers for which upgrade has been skipped")
    private List<AgentUpgradeData> skippedMachinesOrRdsServersData;

    /**
     * @return the cancelledMachinesOrRdsServersData
     */
    public List<AgentUpgradeData> getCancelledMachinesOrRdsServersData() {
        return cancelledMachinesOrRdsServersData;
    }

    /**
     * @param cancelledMachinesOrRdsServersData the cancelledMachinesOrRdsServersData to set
     */
    public void setCancelledMachinesOrRdsServersData(List<AgentUpgradeData> cancelledMachinesOrRdsServersData) {
        this.cancelledMachinesOrRdsServersData = cancelledMachinesOrRdsServersData;
    }

    /**
     * @return the failedMachinesOrRdsServersData
     */
    public List<AgentUpgradeData> getFailedMachinesOrRdsServersData() {
        return failedMachinesOrRdsServersData;
    }

    /**
     * @param failedMachinesOrRdsServersData the failedMachinesOrRdsServersData to set
     */
    public void setFailedMachinesOrRdsServersData(List<AgentUpgradeData> failedMachinesOrRdsServersData) {
        this.failedMachinesOrRdsServersData = failedMachinesOrRdsServersData;
    }

    /**
     * @return the skippedMachinesOrRdsServersData
     */
    public List<AgentUpgradeData> getSkippedMachinesOrRdsServersData() {
        return skippedMachinesOrRdsServersData;
    }

    /**
     * @param skippedMachinesOrRdsServersData the skippedMachinesOrRdsServersData to set
     */
    public void setSkippedMachinesOrRdsServersData(List<AgentUpgradeData> skippedMachinesOrRdsServersData) {
        this.skippedMachinesOrRdsServersData = skippedMachinesOrRdsServersData;
    }

    /**
     * @return the taskName
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * @param taskName the taskName to set
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    // Static, so a record can be created and deserialized without an enclosing task object; the
    // schema name fixes its OpenAPI component name as AgentUpgradeData.
    @Schema(name = "AgentUpgradeData", description = "Information related to agents part of task.")
    public static class AgentUpgradeData {
        @Schema(description = "Machines or RDS servers id.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
        private String id;

        /**
         * The example value is a code-like token, not a sentence; the V4 subclass adds
         * errorDescription to hold longer text.
         */
        @Schema(description = "error message.", example = "AGENT_LOGGED_IN_USERS")
        private String errorMessage;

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
         * @return the errorMessage
         */
        public String getErrorMessage() {
            return errorMessage;
        }

        /**
         * @param errorMessage the errorMessage to set
         */
        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

    }
}
