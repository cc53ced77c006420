/*
 * Extends the V6 session model with the DNS name and the name of the machine or RDS server hosting
 * the session. It also adds a flag for sessions that keep running past the idle and maximum
 * session timeouts. The two name fields accept Equals, Contains and StartsWith filters and are
 * sortable, while the flag accepts only Equals. The class mask is the same as V6's, so this
 * version opens no new filter kinds.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class, Filter.BetweenFilter.class })
@Schema(description = "Information related to Session. <br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals' and 'Contains'.<br>See the field description to know the filter types it supports.")
public class SessionInfoV7 extends SessionInfoV6 {
   // Every filter type listed here also appears in the class-level mask above.
   @Schema(description = "Machine or RDSServer DNS name for this session.\nSupported Filters : Equals, Contains, StartsWith\n\nThis property can be used for sorting.",
         example = "machineDns")
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class })
   @Sortable
   private String machineOrRdsServerDns;
   // Carries the same filter and sort markers as the DNS field, so a client can match either the
   // short name or the DNS name.
   @Schema(description = "Machine or RDSServer name for this session.\nSupported Filters : Equals, Contains, StartsWith\n\nThis property can be used for sorting.",
         example = "machineName")
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class })
   @Sortable
   private String machineOrRdsServerName;
   // Declared as a Boolean wrapper rather than a primitive, so unlike cloudManaged in V5 it can
   // stay null when no value is set. Null is a third state beside true and false.
   @Schema(description = "Indicates whether the application session will continue to run indefinitely on reaching global idle timeout or max session timeout.\nSupported Filters : Equals\nThis property can be used for sorting.",
         example = "false")
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   private Boolean foreverSession;

   /**
    * @return the machineOrRdsServerDns
    */
   public String getMachineOrRdsServerDns() {
      return machineOrRdsServerDns;
   }

   /**
    * @param machineOrRdsServerDns the machineOrRdsServerDns to set
    */
   public void setMachineOrRdsServerDns(String machineOrRdsServerDns) {
      this.machineOrRdsServerDns = machineOrRdsServerDns;
   }

   /**
    * @return the machineOrRdsServerName
    */
   public String getMachineOrRdsServerName() {
      return machineOrRdsServerName;
   }

   /**
    * @param machineOrRdsServerName the machineOrRdsServerName to set
    */
   public void setMachineOrRdsServerName(String machineOrRdsServerName) {
      this.machineOrRdsServerName = machineOrRdsServerName;
   }

   /**
    * @return the foreverSession
    */
   public Boolean getForeverSession() {
      return foreverSession;
   }

   /**
    * @param foreverSession the foreverSession to set
    */
   public void setForeverSession(Boolean foreverSession) {
      this.foreverSession = foreverSession;
   }
}
