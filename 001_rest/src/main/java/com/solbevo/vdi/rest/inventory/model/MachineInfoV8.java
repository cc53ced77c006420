/*
 * Extends the machine summary with alias user IDs, alias names, a deprecated list of agent records
 * and a narrower managed-machine block that adds network label names. The class only holds values.
 * The @Filterable, @Sortable and @FilterMask annotations describe how list endpoints may filter
 * and sort each field, and the Swagger @Schema text describes how the model appears in the API
 * document. The managed-machine accessors override the parent's, so callers reach the V5 block
 * through the same method names, and the setter expects that subtype. Nested AgentData groups the
 * version and upgrade fields for each agent.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * The class-level mask names seven filter kinds, including the And and Or combinators, while
 * fields such as aliasNames name a smaller set of their own.
 */
@Schema(description = "Information related to a Machine.<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
public class MachineInfoV8 extends MachineInfoV7 {

    // Kept for reading and writing agent records but deprecated along with both its accessors and
    // the AgentData class, so code that uses any of them draws a compiler deprecation warning.
    @Deprecated(since = "2512")
    @Schema(description = "List of agents data info\n")
    private List<AgentData> agentData;

    // Marked as nested for both filtering and sorting, unlike the list fields below, which name
    // their filter types directly; the filter and sort annotations for this block, such as those
    // on networkLabelNames, sit inside ManagedMachineDataV5.
    @Filterable(nestedFiltering = true)
    @Schema(description = "Information applicable only to Managed Machines.")
    @Sortable(isNestedClass = true)
    private ManagedMachineDataV5 managedMachineData;

    // Filterable only by Contains and, unlike aliasNames, not marked sortable.
    @Filterable(filterTypes = {Filter.ContainsFilter.class})
    @Schema(description = "User SIDs having alias\nSupported Filters : 'Contains'", example = "datastore-1")
    private List<String> aliasUserIds;

    // Both alias lists stay null until set, and the accessors pass the same list reference in and
    // out without copying it.
    @Filterable(filterTypes = {Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Alias names for the machines \nSupported Filters : 'Contains'\n\nThis property can be used for sorting.", example = "datastore-1")
    private List<String> aliasNames;

    // Returns and stores the list reference itself, so changes a caller makes to the list show
    // through this object.
    @Deprecated(since = "2512")
    public List<AgentData> getAgentData() {
        return agentData;
    }

    @Deprecated(since = "2512")
    public void setAgentData(List<AgentData> agentData) {
        this.agentData = agentData;
    }

    // Overrides with the narrower return type ManagedMachineDataV5 and reads this class's own
    // field, so callers holding a MachineInfoV8 get the V5 block without a cast.
    @Override
    public ManagedMachineDataV5 getManagedMachineData() {
        return managedMachineData;
    }

    // Accepts the base MachineInfo.ManagedMachineData type to satisfy the override but casts it to
    // ManagedMachineDataV5: any other subtype throws ClassCastException here, while null passes
    // the cast and is stored as null.
    @Override
    public void setManagedMachineData(MachineInfo.ManagedMachineData managedMachineData) {
        this.managedMachineData = (ManagedMachineDataV5) managedMachineData;
    }

    public List<String> getAliasUserIds() {
        return aliasUserIds;
    }

    public void setAliasUserIds(List<String> aliasUserIds) {
        this.aliasUserIds = aliasUserIds;
    }

    public List<String> getAliasNames() {
        return aliasNames;
    }

    public void setAliasNames(List<String> aliasNames) {
        this.aliasNames = aliasNames;
    }

    // Adds network label names on top of the fields inherited from
    // MachineInfoV6.ManagedMachineDataV4, and is the type MachineInfoV8 stores for managed-machine
    // data.
    @Schema(description = "Information related to Managed machines.")
    public static class ManagedMachineDataV5 extends MachineInfoV6.ManagedMachineDataV4 {

        @Filterable(filterTypes = {Filter.ContainsFilter.class})
        @Sortable
        @Schema(description = "The name of network labels associated to the machine\nSupported Filters : 'Contains'.<br>Sorting is performed on the first network label in the list.\nThis property can be used for sorting.", example = "datastore-1")
        private List<String> networkLabelNames;

        public List<String> getNetworkLabelNames() {
            return networkLabelNames;
        }

        public void setNetworkLabelNames(List<String> networkLabelNames) {
            this.networkLabelNames = networkLabelNames;
        }
    }

    // Deprecated like the agentData field. The explicit schema name makes the generated document
    // list it as AgentData_Machines instead of its simple class name.
    @Deprecated(since = "2512")
    @Schema(name = "AgentData_Machines", description = "Information related to agents")
    public static class AgentData {

        @Schema(description = "agent type", example = "Solbevo-Telemetry-Agent")
        private String agentType;

        @Schema(description = "agent version", example = "1.2.0")
        private String version;

        @Schema(description = "agent build", example = "13255868801")
        private String build;

        /**
         * A Boolean rather than a boolean, so an unset value is null and stays distinct from
         * false.
         */
        @Schema(description = "newer agent version is available", example = "true")
        private Boolean hasNewAgentVersion;

        @Schema(description = "State of the agent upgrade operation on the machine", example = "DOWNLOAD")
        private InventoryEnums.AgentUpgradeState upgradeState;

        /**
         * Held as a preformatted string, so this class neither parses nor checks the date format
         * shown in the example.
         */
        @Schema(description = "Date of the last agent upgrade operation on the machine", example = "12 Dec 2024 13:02")
        private String lastUpdateDateTime;

        /**
         * Only upgradeResult and agentUpgradeErrorMessage are marked sortable in AgentData, and
         * none of its fields are marked filterable.
         */
        @Sortable
        @Schema(description = "Result of the agent upgrade operation on the machine.\nThis property can be used for sorting.", example = "OK")
        private InventoryEnums.AgentUpgradeResult upgradeResult;

        @Sortable
        @Schema(description = "Error message of the agent upgrade operation failure on the machine.\nThis property can be used for sorting.", example = "true")
        private String agentUpgradeErrorMessage;

        public void setAgentType(String agentType) {
            this.agentType = agentType;
        }

        public String getAgentType() {
            return this.agentType;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return this.version;
        }

        public void setBuild(String build) {
            this.build = build;
        }

        public String getBuild() {
            return this.build;
        }

        public void setHasNewAgentVersion(Boolean hasNewAgentVersion) {
            this.hasNewAgentVersion = hasNewAgentVersion;
        }

        public Boolean getHasNewAgentVersion() {
            return this.hasNewAgentVersion;
        }

        public void setUpgradeState(InventoryEnums.AgentUpgradeState upgradeState) {
            this.upgradeState = upgradeState;
        }

        public InventoryEnums.AgentUpgradeState getUpgradeState() {
            return this.upgradeState;
        }

        public void setUpgradeResult(InventoryEnums.AgentUpgradeResult upgradeResult) {
            this.upgradeResult = upgradeResult;
        }

        public InventoryEnums.AgentUpgradeResult getUpgradeResult() {
            return this.upgradeResult;
        }

        public void setLastUpdateDateTime(String lastUpdateDateTime) {
            this.lastUpdateDateTime = lastUpdateDateTime;
        }

        public String getLastUpdateDateTime() {
            return this.lastUpdateDateTime;
        }

        public String getAgentUpgradeErrorMessage() {
            return agentUpgradeErrorMessage;
        }

        public void setAgentUpgradeErrorMessage(String agentUpgradeErrorMessage) {
            this.agentUpgradeErrorMessage = agentUpgradeErrorMessage;
        }
    }
}
