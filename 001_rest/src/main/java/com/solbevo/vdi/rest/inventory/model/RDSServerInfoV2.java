/*
 * Extends the RDS server summary model with agent upgrade status fields and a per-adapter network
 * label map, exposed only through plain getters and setters. The class-level annotations list the
 * filter types the list API accepts, and the Swagger @Schema text documents each field in the
 * generated OpenAPI description. No logic runs here, so whatever code fills the model sets these
 * values and callers read them back unchanged.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter.AndFilter;
import com.solbevo.vdi.rest.common.model.Filter.ContainsFilter;
import com.solbevo.vdi.rest.common.model.Filter.EndsWithFilter;
import com.solbevo.vdi.rest.common.model.Filter.EqualsFilter;
import com.solbevo.vdi.rest.common.model.Filter.NotEqualsFilter;
import com.solbevo.vdi.rest.common.model.Filter.OrFilter;
import com.solbevo.vdi.rest.common.model.Filter.StartsWithFilter;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.AgentUpgradeResult;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.AgentUpgradeState;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

/**
 * The filter classes listed here match the 'Supported Filters' text in the schema description
 * below, so a change to one should be mirrored in the other.
 */
@FilterMask(filterMasks = {AndFilter.class, OrFilter.class, EqualsFilter.class, NotEqualsFilter.class, StartsWithFilter.class,
      ContainsFilter.class, EndsWithFilter.class})
@Schema(description = "Information related to an RDS Server."
   + "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
   + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'."
   + "<br>See the field description to know the filter types it supports.")
public class RDSServerInfoV2 extends RDSServerInfo {


   // State, result and error message are three independent fields with nothing tying them
   // together, so a caller may set any combination, and each stays null until set.
   @Schema(description = "State of the agent upgrade operation on the rds server.\n" +
         "This property can be used for sorting.", example = "WAIT")
   @Sortable
   private AgentUpgradeState agentUpgradeState;

   @Schema(description = "Result of the agent upgrade operation on the rds server.\n" +
         "This property can be used for sorting.", example = "OK")
   @Sortable
   private AgentUpgradeResult agentUpgradeResult;

   @Schema(description = "Error message of the agent upgrade operation failure on the rds server.\n" +
         "This property can be used for sorting.", example = "true")
   @Sortable
   private String agentUpgradeErrorMessage;

   // Maps an adapter name to its network label, as in the example of 'Network adapter 1' to
   // 'Compute-121'. Unlike the upgrade fields, it carries no @Sortable mark.
   @Schema(description = "Network label assignments on the rds server.", example = "Network adapter 1=Compute-121")
   private Map<String, String> networkLabelsByNic;

   public AgentUpgradeState getAgentUpgradeState() {
      return agentUpgradeState;
   }

   public void setAgentUpgradeState(AgentUpgradeState agentUpgradeState) {
      this.agentUpgradeState = agentUpgradeState;
   }

   public AgentUpgradeResult getAgentUpgradeResult() {
      return agentUpgradeResult;
   }

   public void setAgentUpgradeResult(AgentUpgradeResult agentUpgradeResult) {
      this.agentUpgradeResult = agentUpgradeResult;
   }

   public String getAgentUpgradeErrorMessage() {
      return agentUpgradeErrorMessage;
   }

   public void setAgentUpgradeErrorMessage(String agentUpgradeErrorMessage) {
      this.agentUpgradeErrorMessage = agentUpgradeErrorMessage;
   }

   public Map<String, String> getNetworkLabelsByNic() {
      return networkLabelsByNic;
   }

   // Stores the caller's map reference itself, so later changes to that map show through
   // getNetworkLabelsByNic.
   public void setNetworkLabelsByNic(Map<String, String> networkLabelsByNic) {
      this.networkLabelsByNic = networkLabelsByNic;
   }

}
