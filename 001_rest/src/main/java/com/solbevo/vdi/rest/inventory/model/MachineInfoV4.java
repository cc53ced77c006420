/*
 * Extends the V3 machine model with three agent upgrade fields: a state, a result and an error
 * message. Each field is marked sortable but has no Filterable annotation, so unlike the held flag
 * none is declared for filtering. Every accessor is a plain get or set marked deprecated, so code
 * calling them gets a compile-time warning.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class,
         Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class })
@Schema(description = "Information related to a Machine."
        + "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
        + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class MachineInfoV4 extends MachineInfoV3 {

    // The value comes from InventoryEnums and stays null until a setter supplies one.
    @Schema(description = "State of the agent upgrade operation on the machine.\nThis property can be used for sorting.", example = "WAIT")
    @Sortable
    private InventoryEnums.AgentUpgradeState agentUpgradeState;

    @Schema(description = "Result of the agent upgrade operation on the machine.\nThis property can be used for sorting.", example = "OK")
    @Sortable
    private InventoryEnums.AgentUpgradeResult agentUpgradeResult;

    // Free text kept alongside the result; nothing here ties it to the result value, so callers
    // must keep the two consistent.
    @Schema(description = "Error message of the agent upgrade operation failure on the machine.\nThis property can be used for sorting.", example = "true")
    @Sortable
    private String agentUpgradeErrorMessage;

    // The deprecated accessors still read and write the fields directly; the annotation only adds
    // a compile-time warning.
    @Deprecated(since = "2503")
    public InventoryEnums.AgentUpgradeState getAgentUpgradeState() {
        return agentUpgradeState;
    }

    @Deprecated(since = "2503")
    public void setAgentUpgradeState(InventoryEnums.AgentUpgradeState agentUpgradeState) {
        this.agentUpgradeState = agentUpgradeState;
    }

    @Deprecated(since = "2503")
    public InventoryEnums.AgentUpgradeResult getAgentUpgradeResult() {
        return agentUpgradeResult;
    }

    @Deprecated(since = "2503")
    public void setAgentUpgradeResult(InventoryEnums.AgentUpgradeResult agentUpgradeResult) {
        this.agentUpgradeResult = agentUpgradeResult;
    }

   @Deprecated(since = "2503")
    public String getAgentUpgradeErrorMessage() {
        return agentUpgradeErrorMessage;
    }

   @Deprecated(since = "2503")
    public void setAgentUpgradeErrorMessage(String agentUpgradeErrorMessage) {
        this.agentUpgradeErrorMessage = agentUpgradeErrorMessage;
    }

}
