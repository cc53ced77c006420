/*
 * Carries one RDS server's monitoring snapshot for the REST API: its identity, status, enabled
 * flag, load figures, session count, owning farm and a nested details object. The class-level
 * @FilterMask lists the filter kinds a list query may combine, and @Filterable on name and farmId
 * narrows which of those each of these two fields accepts. The class holds no logic tying fields
 * together: loadIndex and loadPreference, for instance, are set separately and nothing keeps them
 * consistent.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
      Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class })
@Schema(description = "RDS Server Monitor Information."
      + "<br>List API returning this summary information can use filter query to filter "
      + "on specific fields supported by filters."
      + "<br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains', 'EndsWith'."
      + "<br>See the field description to know the filter types it supports.")
public class RDSServerMonitorInfo {

   // Carries no @Filterable, unlike name and farmId, so no filter type is declared for the ID.
   @Schema(description = "Unique ID of the RDS server.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
   private String id;

   // Only exact and prefix matches are declared here; a StartsWith of "rds-" would match the
   // example name, while Contains, though allowed at class level, is not listed for this field.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class })
   @Schema(description = "RDS Server name."
         + "Supported Filters : 'Equals', 'StartsWith'."
         + "<br>", example = "rds-server.example.com")
   private String name;

   @Schema(description = "RDS server status.", example = "OK")
   private RDSServerMonitorEnums.RDSServerStatus status;

   // A primitive boolean defaults to false, so an object whose flag was never set reads the same
   // as a disabled server.
   @Schema(description = "Indicates if RDS server is enabled.", example = "true")
   private boolean enabled;

   @Schema(description = "Based on the current load of this RDS Server, gives a measure of how preferential this "
         + "server is to be chosen for new application sessions.", example = "NORMAL")
   private RDSServerMonitorEnums.LoadPreference loadPreference;

   // The 0 to 100 bounds are Bean Validation constraints and apply only when the object is
   // validated; setLoadIndex stores any int, so 150 stays in the field until validation rejects
   // it.
   @Schema(description = "This value is similar to load_preference and represents the load on RDS Server in the "
         + "range of 0 to 100.", example = "60")
   @Min(0)
   @Max(100)
   private int loadIndex;

   // Only a lower bound is declared; there is no upper limit on the count.
   @Schema(description = "RDS server session count.", example = "35")
   @Min(0)
   private int sessionCount;

   // Only Equals is declared, so a query must give the full farm ID; a prefix of it is not a
   // declared filter.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Indicates the Farm ID to which the RDS Server belongs to."
         + "Supported Filters : 'Equals'."
         + "<br>", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
   private String farmId;

   // Created eagerly so getDetails on a fresh object returns an empty details instance rather than
   // null; passing null to setDetails can still make it null.
   @Schema(description = "Server details of RDS Server.")
   private RDSServerMonitorDetails details = new RDSServerMonitorDetails();

   // Leaves strings and enums null, the two ints at 0 and enabled at false until the setters run.
   public RDSServerMonitorInfo() {

   }

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public RDSServerMonitorEnums.RDSServerStatus getStatus() {
      return status;
   }

   public void setStatus(RDSServerMonitorEnums.RDSServerStatus status) {
      this.status = status;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public RDSServerMonitorEnums.LoadPreference getLoadPreference() {
      return loadPreference;
   }

   public void setLoadPreference(RDSServerMonitorEnums.LoadPreference loadPreference) {
      this.loadPreference = loadPreference;
   }

   public int getLoadIndex() {
      return loadIndex;
   }

   public void setLoadIndex(int loadIndex) {
      this.loadIndex = loadIndex;
   }

   public int getSessionCount() {
      return sessionCount;
   }

   public void setSessionCount(int sessionCount) {
      this.sessionCount = sessionCount;
   }

   // Returns the held instance itself, so setting fields on the returned details changes this
   // object.
   public RDSServerMonitorDetails getDetails() {
      return details;
   }

   public void setDetails(RDSServerMonitorDetails details) {
      this.details = details;
   }

   public String getFarmId() {
      return farmId;
   }

   public void setFarmId(String farmId) {
      this.farmId = farmId;
   }

   // Static, so it can be built on its own and handed to setDetails without an enclosing info
   // object.
   @Schema(description = "Details of RDS Server.")
   public static class RDSServerMonitorDetails {

      @Schema(description = "Operating System version.", example = "WINDOWS_SERVER_2016")
      private OperatingSystemEnums.RDSServerOS operatingSystem;

      @Schema(description = "State of RDS Server.", example = "AVAILABLE")
      private RDSServerMonitorEnums.RDSServerState state;

      @Schema(description = "Agent version.", example = "7.9.0")
      private String agentVersion;

      @Schema(description = "Agent build number.", example = "4445678")
      private String agentBuild;

      /**
       * A wrapper Integer so that null can mean "not configured", which stays distinct from a
       * configured limit of 0.
       */
      @Schema(description = "Maximum number of sessions for RDS server as configured by administrator. "
            + "Will be unset if the value is not configured.", example = "123")
      private Integer maxSessionsCountConfigured;

      public OperatingSystemEnums.RDSServerOS getOperatingSystem() {
         return operatingSystem;
      }

      public void setOperatingSystem(OperatingSystemEnums.RDSServerOS operatingSystem) {
         this.operatingSystem = operatingSystem;
      }

      public String getAgentVersion() {
         return agentVersion;
      }

      public void setAgentVersion(String agentVersion) {
         this.agentVersion = agentVersion;
      }

      public String getAgentBuild() {
         return agentBuild;
      }

      public void setAgentBuild(String agentBuild) {
         this.agentBuild = agentBuild;
      }

      public Integer getMaxSessionsCountConfigured() {
         return maxSessionsCountConfigured;
      }

      /**
       * Accepts null, which marks the maximum as not configured.
       */
      public void setMaxSessionsCountConfigured(Integer maxSessionsConfigured) {
         this.maxSessionsCountConfigured = maxSessionsConfigured;
      }

      public RDSServerMonitorEnums.RDSServerState getState() {
         return state;
      }

      public void setState(RDSServerMonitorEnums.RDSServerState state) {
         this.state = state;
      }

   }
}
