/*
 * Adds machine type, agent type and agent build to the task summary, each filterable and sortable.
 * Failed-upgrade records move to a richer record type that also carries an error description. The
 * inherited failed list is masked by a same-named ignored field, and failures are exposed as a
 * separate property ending in V2, so in a V4 JSON body that list replaces the V3 one. Cancelled
 * and skipped records still use the V3 record type.
 */
package com.solbevo.vdi.rest.inventory.model;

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
@Schema(description = "Information related to a agent upgrade task.<br>List API returning this summary information can use search filter "
        + " query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', "
        + "'Between', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
        + "See the field description to know the filter types it supports.")
public class AgentUpgradeTaskInfoV4 extends AgentUpgradeTaskInfoV3 {

    // Stays null unless a caller sets it; the schema text says it is set only for tasks on
    // machines. Only Equals filtering is declared.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "The type of machine. Supported machined types are MANAGED_MACHINE, UNMANAGED_MACHINE, AWS_CORE_MACHINE. "
            + "This property will only be set for agent upgrade task for machines.\n"
            + "Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "MANAGED_MACHINE")
    @Sortable
    private String machineType;

    // A free-form string with Equals filtering and default sorting; nothing here restricts it to a
    // fixed set of agent types.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = "Agent type\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "Solbevo-Telemetry-Agent") // NOSONAR
    @Sortable
    private String agentType;

    // The only sortable field in this class hierarchy with isVersionSortRequired set, used for
    // build strings such as 8.5.0-1020202. It accepts Equals, StartsWith and Contains, but not
    // EndsWith.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = "Agent build of the agent installer package.\n"
            + "Supported Filters: 'Equals', 'StartsWith', 'Contains'.\nThis property can be used for sorting.", example = "8.5.0-1020202")
    @Sortable(isVersionSortRequired = true)
    private String agentBuild;

    // Hides the V3 field of the same name. Jackson applies JsonIgnore to the whole named property,
    // so the inherited getFailedMachinesOrRdsServersData and its setter drop out of JSON. Those
    // accessors still read and write the V3 field, not this one.
    @JsonIgnore
    private List<AgentUpgradeDataV2> failedMachinesOrRdsServersData;

    // The failed records that V4 callers see. It is filled only through
    // setFailedMachinesOrRdsServersDataV2 and is independent of the inherited V3 failed list.
    @Schema(description = "List of Machines or RDS servers for which upgrade has been failed.")
    private List<AgentUpgradeDataV2> failedMachinesOrRdsServersDataV2;


    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public String getMachineType() {
        return machineType;
    }

    /**
     * @return the agentType
     */
    public String getAgentType() {
        return agentType;
    }

    /**
     * @param agentType the agentType to set
     */
    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    /**
     * @return the agentBuild
     */
    public String getAgentBuild() {
        return agentBuild;
    }

    /**
     * @param agentBuild the agentBuild to set
     */
    public void setAgentBuild(String agentBuild) {
        this.agentBuild = agentBuild;
    }

    /**
     * @return the failedMachinesOrRdsServersDataV2
     */
    public List<AgentUpgradeDataV2> getFailedMachinesOrRdsServersDataV2() {
        return failedMachinesOrRdsServersDataV2;
    }

    /**
     * @param failedMachinesOrRdsServersDataV2 the failedMachinesOrRdsServersDataV2 to set
     */
    public void setFailedMachinesOrRdsServersDataV2(List<AgentUpgradeDataV2> failedMachinesOrRdsServersDataV2) {
        this.failedMachinesOrRdsServersDataV2 = failedMachinesOrRdsServersDataV2;
    }

    // Inherits id and errorMessage from the V3 record and adds one text field, so a V2 record can
    // be used wherever an AgentUpgradeData is expected.
    @Schema(name = "AgentUpgradeDataV2", description = "Information related to agents part of task.")
    public static class AgentUpgradeDataV2 extends AgentUpgradeTaskInfoV3.AgentUpgradeData {
        /**
         * The schema says this is filled only for failed upgrades; on other records it stays null.
         */
        @Schema(description = "Additional error description. This is only populated for failed upgrades.", example = "1603 (Fatal error during installation.) - The system must be updated and rebooted before installation can continue.")
        private String errorDescription;

        /**
         * @return the errorDescription
         */
        public String getErrorDescription() {
            return errorDescription;
        }

        /**
         * @param errorDescription the errorDescription to set
         */
        public void setErrorDescription(String errorDescription) {
            this.errorDescription = errorDescription;
        }
    }
}
