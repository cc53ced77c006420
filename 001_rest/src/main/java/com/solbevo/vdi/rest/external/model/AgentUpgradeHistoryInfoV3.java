/*
 * Extends the V2 upgrade history with a machine type, a flag for whether RDS servers were
 * targeted, and a failure list whose entries add an error description to the id and error message.
 * A V3 object therefore holds every field of the base class and of V2 as well. The new list's
 * entry type, AgentUpgradeDataV2, is a subtype of V2's AgentUpgradeData, so code written against
 * the parent entry type can still read each entry's id and error message.
 */
package com.solbevo.vdi.rest.external.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class, Filter.BetweenFilter.class})
@Schema(description = """
        Information about agent upgrade history.<br>List API returning this summary information can use search filter  query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'Between', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.""")
public class AgentUpgradeHistoryInfoV3 extends AgentUpgradeHistoryInfoV2 {

    // Stored as a free String; no enum or check limits it to the values the description names, and
    // it stays null for tasks whose setter was never called.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "The type of machine. Supported machined types are MANAGED_MACHINE, " +
            "UNMANAGED_MACHINE, AWS_CORE_MACHINE. This property will only be set for agent upgrade" +
            " task for machines." + "\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "MANAGED_MACHINE")
    @Sortable
    private String machineType;

    // A boxed Boolean rather than a boolean, so it is null when never set, giving three states
    // where the primitive flags in these models have two.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Indicates whether the agent upgrade was scheduled for rds servers." +
            "\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "true")
    @Sortable
    private Boolean upgradeRdsServers;

    // Keeps the inherited failure list out of JSON; failedMachinesOrRdsServersDataV2 replaces it.
    @JsonIgnore
    private List<AgentUpgradeData> failedMachinesOrRdsServersData;

    // Starts null. Its setter keeps the caller's list reference, so later changes to that list
    // show through the getter.
    @Schema(description = "List of Machines or RDS servers for which upgrade has been failed.")
    private List<AgentUpgradeDataV2> failedMachinesOrRdsServersDataV2;

    public String getMachineType() {
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public Boolean getUpgradeRdsServers() {
        return upgradeRdsServers;
    }

    public void setUpgradeRdsServers(Boolean upgradeRdsServers) {
        this.upgradeRdsServers = upgradeRdsServers;
    }

    public List<AgentUpgradeDataV2> getFailedMachinesOrRdsServersDataV2() {
        return failedMachinesOrRdsServersDataV2;
    }

    public void setFailedMachinesOrRdsServersDataV2(List<AgentUpgradeDataV2> failedMachinesOrRdsServersDataV2) {
        this.failedMachinesOrRdsServersDataV2 = failedMachinesOrRdsServersDataV2;
    }

    // Java inheritance gives this entry type id and errorMessage, and its own schema name keeps it
    // apart from AgentUpgradeData_history in the generated spec.
    @Schema(name = "AgentUpgradeData_historyV2", description = "Information related to agents part of task. " +
            "Populated only for past 2 weeks data from tracker.")
    public static class AgentUpgradeDataV2 extends AgentUpgradeData {

        @Schema(description = "Additional error description. This is only populated for failed upgrades.", example = "1603 (Fatal error during installation.) - The system must be updated and rebooted before installation can continue.")
        private String errorDescription;

        public String getErrorDescription() {
            return errorDescription;
        }

        public void setErrorDescription(String errorDescription) {
            this.errorDescription = errorDescription;
        }
    }
}
