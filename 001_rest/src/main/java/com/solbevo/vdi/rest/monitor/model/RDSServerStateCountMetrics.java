/*
 * Groups counts of RDS server machines by state into three buckets: problem states, states while a
 * machine is being built or changed, and ready states. Each bucket is its own static class of int
 * counters, and the outer object only holds one reference per bucket. No total is stored; a caller
 * wanting all problem machines sums the twelve problem counters, for example agentUnreachable 2
 * plus needReboot 1 with the rest 0 gives 3. Counters start at 0 and the setters store any int
 * without a range check.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Counters for various RDS Server Machine states")
public class RDSServerStateCountMetrics {

   /**
    * Null until setProblemCount runs, unlike the eagerly built details in the monitor info class,
    * so readers must null-check each bucket.
    */
   @Schema(description = "Counts of Rds Server machines which are in problem state")
   private ProblemCountMetrics problemCount;

   @Schema(description = "Counts of Rds Server machines which are in under construction state")
   private UnderConstructionCountMetrics underConstructionCount;
   @Schema(description = "Counts of Rds Server machines which are in prepared state")
   private PreparedCountMetrics preparedCount;

   /**
    * Returns the held bucket itself, so incrementing a counter through it changes this object's
    * figures.
    */
   public ProblemCountMetrics getProblemCount() {
      return problemCount;
   }

   /**
    * Stores the given bucket by reference; null clears it.
    */
   public void setProblemCount(ProblemCountMetrics problemCount) {
      this.problemCount = problemCount;
   }

   public UnderConstructionCountMetrics getUnderConstructionCount() {
      return underConstructionCount;
   }

   public void setUnderConstructionCount(UnderConstructionCountMetrics underConstructionCount) {
      this.underConstructionCount = underConstructionCount;
   }

   public PreparedCountMetrics getPreparedCount() {
      return preparedCount;
   }

   public void setPreparedCount(PreparedCountMetrics preparedCount) {
      this.preparedCount = preparedCount;
   }

   /**
    * The explicit no-argument constructor lets a serializer create the bucket before calling the
    * setters.
    */
   public static class ProblemCountMetrics {
      @Schema(description = "Number of rds server machines which are in AGENT_ERR_DISABLED State", example = "1")
      private int agentDisabled;
      @Schema(description = "Number of rds server machines which are in AGENT_UNREACHABLE State ", example = "1")
      private int agentUnreachable;
      @Schema(description = "Number of rds server machines which are in AGENT_ERR_INVALID_IP State ", example = "1")
      private int invalidIp;
      /**
       * Counts machines needing a reboot; it sits with the problem states, not with the
       * construction states.
       */
      @Schema(description = "Number of rds server machines which are in AGENT_ERR_NEED_REBOOT State ", example = "1")
      private int needReboot;
      @Schema(description = "Number of rds server machines which are in AGENT_ERR_PROTOCOL_FAILURE State", example = "1")
      private int protocolFailure;
      @Schema(description = "Number of rds server machines which are in AGENT_ERR_DOMAIN_FAILURE State", example = "1")
      private int domainFailure;
      @Schema(description = "Number of rds server machines which are in AGENT_CONFIG_ERROR State .", example = "1")
      private int configError;
      /**
       * Counts the provisioning error state; the plain provisioning state is counted separately in
       * the construction bucket.
       */
      @Schema(description = "Number of rds server machines which are in PROVISIONING_ERROR State. ", example = "1")
      private int provisioningError;
      /**
       * Counts the general ERROR state, separate from the agent-specific error counters above it.
       */
      @Schema(description = "Number of rds server machines which are in ERROR State.", example = "1")
      private int error;
      /**
       * Counts machines whose state is UNKNOWN; it sits with the problem states, so a problem
       * total includes them.
       */
      @Schema(description = "Number of rds server machines which are in UNKNOWN State. ", example = "1")
      private int unknown;
      @Schema(description = "Number of rds server machines which are in ALREADY_USED State. ", example = "1")
      private int alreadyUsed;
      /**
       * Counts machines whose agent version is blocked.
       */
      @Schema(description = "Number of rds server machines which are in BLOCKED_AGENT_VERSION State.", example = "1")
      private int blockedAgentVersion;

      public ProblemCountMetrics() {

      }

      /**
       * Each getter returns the counter as stored; an unset counter reads 0, which cannot be told
       * apart from a real zero.
       */
      public int getAgentDisabled() {
         return agentDisabled;
      }

      public void setAgentDisabled(int agentDisabled) {
         this.agentDisabled = agentDisabled;
      }

      public int getAgentUnreachable() {
         return agentUnreachable;
      }

      public void setAgentUnreachable(int agentUnreachable) {
         this.agentUnreachable = agentUnreachable;
      }

      public int getInvalidIp() {
         return invalidIp;
      }

      public void setInvalidIp(int invalidIp) {
         this.invalidIp = invalidIp;
      }

      public int getNeedReboot() {
         return needReboot;
      }

      public void setNeedReboot(int needReboot) {
         this.needReboot = needReboot;
      }

      public int getProtocolFailure() {
         return protocolFailure;
      }

      public void setProtocolFailure(int protocolFailure) {
         this.protocolFailure = protocolFailure;
      }

      public int getDomainFailure() {
         return domainFailure;
      }

      public void setDomainFailure(int domainFailure) {
         this.domainFailure = domainFailure;
      }

      public int getConfigError() {
         return configError;
      }

      public void setConfigError(int configError) {
         this.configError = configError;
      }

      public int getProvisioningError() {
         return provisioningError;
      }

      public void setProvisioningError(int provisioningError) {
         this.provisioningError = provisioningError;
      }

      public int getError() {
         return error;
      }

      public void setError(int error) {
         this.error = error;
      }

      public int getUnknown() {
         return unknown;
      }

      public void setUnknown(int unknown) {
         this.unknown = unknown;
      }

      public int getAlreadyUsed() {
         return alreadyUsed;
      }

      public void setAlreadyUsed(int alreadyUsed) {
         this.alreadyUsed = alreadyUsed;
      }

      public int getBlockedAgentVersion() {
         return blockedAgentVersion;
      }

      /**
       * Like the other setters here, it takes negative values without complaint since the field
       * has no constraint.
       */
      public void setBlockedAgentVersion(int blockedAgentVersion) {
         this.blockedAgentVersion = blockedAgentVersion;
      }
   }

   /**
    * Twelve counters for machines that are being provisioned, changed, drained, disabled or
    * started; none of these states is counted as a problem.
    */
   public static class UnderConstructionCountMetrics {
      @Schema(description = "Number of RDS server machines which are in PROVISIONING state.", example = "1")
      private int provisioning;
      @Schema(description = "Number of RDS server machines which are in CUSTOMIZING state.", example = "1")
      private int customizing;
      @Schema(description = "Number of RDS server machines which are in MAINTENANCE state.", example = "1")
      private int maintenance;
      @Schema(description = "Number of RDS server machines which are in DELETING state.", example = "1")
      private int deleting;
      /**
       * The field name differs from the state it counts: it holds machines in AGENT_DRAIN_MODE.
       */
      @Schema(description = "Number of RDS server machines which are in AGENT_DRAIN_MODE state.", example = "1")
      private int drainModeEnabled;
      /**
       * Holds machines in AGENT_DRAIN_UNTIL_RESTART, despite the field name.
       */
      @Schema(description = "Number of RDS server machines which are in AGENT_DRAIN_UNTIL_RESTART state.", example = "1")
      private int drainModeRestart;
      /**
       * Machines fully disabled; machines still being disabled go into disableProgress instead.
       */
      @Schema(description = "Number of RDS server machines which are in DISABLED state.", example = "1")
      private int disabled;
      @Schema(description = "Number of RDS server machines which are in DISABLE_IN_PROGRESS state.", example = "1")
      private int disableProgress;
      @Schema(description = "Number of rds server machines which are in WAIT_FOR_AGENT state.", example = "1")
      private int waitForAgent;
      /**
       * Counts machines still waiting for a hybrid domain join to finish.
       */
      @Schema(description = "Number of rds server machines which are in WAIT_FOR_HYBRID_DOMAIN_JOIN state.", example = "1")
      private int waitForHybridDomainJoin;
      /**
       * Counts AGENT_ERR_STARTUP_IN_PROGRESS, which is grouped here with construction states
       * rather than with the problem counters, despite its AGENT_ERR prefix.
       */
      @Schema(description = "Number of rds server machines which are in AGENT_ERR_STARTUP_IN_PROGRESS state.", example = "1")
      private int startUpProgress;
      @Schema(description = "Number of rds server machines which are in VALIDATING state.", example = "1")
      private int validating;

      public UnderConstructionCountMetrics() {
      }

      public int getProvisioning() {
         return provisioning;
      }

      public void setProvisioning(int provisioning) {
         this.provisioning = provisioning;
      }

      public int getCustomizing() {
         return customizing;
      }

      public void setCustomizing(int customizing) {
         this.customizing = customizing;
      }

      public int getMaintenance() {
         return maintenance;
      }

      public void setMaintenance(int maintenance) {
         this.maintenance = maintenance;
      }

      public int getDeleting() {
         return deleting;
      }

      public void setDeleting(int deleting) {
         this.deleting = deleting;
      }

      public int getDrainModeEnabled() {
         return drainModeEnabled;
      }

      public void setDrainModeEnabled(int drainModeEnabled) {
         this.drainModeEnabled = drainModeEnabled;
      }

      public int getDrainModeRestart() {
         return drainModeRestart;
      }

      public void setDrainModeRestart(int drainModeRestart) {
         this.drainModeRestart = drainModeRestart;
      }

      public int getDisabled() {
         return disabled;
      }

      public void setDisabled(int disabled) {
         this.disabled = disabled;
      }

      public int getDisableProgress() {
         return disableProgress;
      }

      public void setDisableProgress(int disableProgress) {
         this.disableProgress = disableProgress;
      }

      public int getWaitForAgent() {
         return waitForAgent;
      }

      public void setWaitForAgent(int waitForAgent) {
         this.waitForAgent = waitForAgent;
      }

      public int getStartUpProgress() {
         return startUpProgress;
      }

      public void setStartUpProgress(int startUpProgress) {
         this.startUpProgress = startUpProgress;
      }

      public int getValidating() {
         return validating;
      }

      public void setValidating(int validating) {
         this.validating = validating;
      }

      /**
       * Accessors for this counter follow validating rather than the field order; the order has no
       * effect on behaviour.
       */
      public int getWaitForHybridDomainJoin() {
         return waitForHybridDomainJoin;
      }

      public void setWaitForHybridDomainJoin(int waitForHybridDomainJoin) {
         this.waitForHybridDomainJoin = waitForHybridDomainJoin;
      }
   }

   /**
    * Ready machines: a ready total is available plus provisioned, for example 4 plus 1 gives 5.
    */
   public static class PreparedCountMetrics {
      @Schema(description = "Number of RDS server machines which are in AVAILABLE status ", example = "1")
      private int available;
      @Schema(description = "Number of RDS server machines which are in PROVISIONED status ", example = "1")
      private int provisioned;

      public PreparedCountMetrics() {

      }

      public int getAvailable() {
         return available;
      }

      public void setAvailable(int available) {
         this.available = available;
      }

      public int getProvisioned() {
         return provisioned;
      }

      public void setProvisioned(int provisioned) {
         this.provisioned = provisioned;
      }
   }
}
