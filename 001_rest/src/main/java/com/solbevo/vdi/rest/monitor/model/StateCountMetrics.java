/*
 * Holds machine counts for a monitoring response, split into three nested groups: problem states,
 * under-construction states and prepared states. Each nested class is a flat set of int counters
 * with getter and setter pairs, and the outer class keeps one reference to each group, which stays
 * null until a caller sets it. No method computes, sums or validates anything, so whoever builds
 * the object must fill every counter. The @Schema annotations only feed the generated API
 * description, including the example value of 1 on every counter.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Health information about message client.")
public class StateCountMetrics {

    /**
     * Its fourteen counters map to the state names given in their schema descriptions, which are
     * often longer than the field names.
     */
    @Schema(description = "Counts of the RDS server machines which are in problem state. ")
    private ProblemCountMetrics problemCount;

    /**
     * Per its schema description, the AGENT_ERR_STARTUP_IN_PROGRESS count belongs to this group in
     * startUpProgress, not to the problem group, despite its AGENT_ERR prefix.
     */
    @Schema(description = "Counts of the RDS server machines which are in under construction state.")
    private UnderConstructionCountMetrics underConstructionCount;

    /**
     * This group has four counters, described in its schema as counts of RDS server status.
     */
    @Schema(description = "Counts of the RDS server machines which are in prepared state. ")
    private PreparedCountMetrics preparedCount;

    public ProblemCountMetrics getProblemCount() {
        return problemCount;
    }

    /**
     * Replaces the whole problem group at once. Passing null clears it, and getProblemCount then
     * returns null, so readers must check for null before reading counters.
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
     * Every counter is a primitive int, so a count that was never set reads as 0 and cannot be
     * told apart from a real zero. Negative values are stored unchanged because no setter checks
     * its input.
     */
    public static class ProblemCountMetrics {

        /**
         * Field names shorten the state names. This one drops ERR from AGENT_ERR_DISABLED, while
         * invalidIp, needReboot, protocolFailure and domainFailure drop the whole AGENT_ERR_
         * prefix, so searching by state name will not find these fields.
         */
        @Schema(description = "Number of machines which are in AGENT_ERR_DISABLED State", example = "1")
        private int agentDisabled;

        @Schema(description = "Number of machines which are in AGENT_UNREACHABLE State ", example = "1")
        private int agentUnreachable;

        @Schema(description = "Number of machines which are in AGENT_ERR_INVALID_IP State ", example = "1")
        private int invalidIp;

        @Schema(description = "Number of machines which are in AGENT_ERR_NEED_REBOOT State ", example = "1")
        private int needReboot;

        @Schema(description = "Number of machines which are in AGENT_ERR_PROTOCOL_FAILURE State", example = "1")
        private int protocolFailure;

        @Schema(description = "Number of machines which are in AGENT_ERR_DOMAIN_FAILURE State", example = "1")
        private int domainFailure;

        /**
         * Maps to AGENT_CONFIG_ERROR, which has no ERR_ segment and is a different state from the
         * plain ERROR counted in error below.
         */
        @Schema(description = "Number of machines which are in AGENT_CONFIG_ERROR State .", example = "1")
        private int configError;

        @Schema(description = "Number of machines which are in PROVISIONING_ERROR State. ", example = "1")
        private int provisioningError;

        /**
         * Counts only the plain ERROR state. PROVISIONING_ERROR and the AGENT_ERR_ states each
         * have their own field.
         */
        @Schema(description = "Number of machines which are in ERROR State.", example = "1")
        private int error;

        @Schema(description = "Number of machines which are in UNKNOWN State. ", example = "1")
        private int unknown;

        @Schema(description = "Number of machines which are in ALREADY_USED State. ", example = "1")
        private int alreadyUsed;

        @Schema(description = "Number of machines which are in BLOCKED_AGENT_VERSION State.", example = "1")
        private int blockedAgentVersion;

        /**
         * The two UNASSIGNED_USER counters split by connection state, so a figure for unassigned
         * users as a whole needs both fields added. For example, 2 connected and 3 disconnected
         * give 5.
         */
        @Schema(description = "Number of machines which are in UNASSIGNED_USER_CONNECTED State. ", example = "1")
        private int unassignedUserConnected;

        @Schema(description = "Number of machines which are in UNASSIGNED_USER_DISCONNECTED State. ", example = "1")
        private int unassignedUserDisconnected;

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

        public void setBlockedAgentVersion(int blockedAgentVersion) {
            this.blockedAgentVersion = blockedAgentVersion;
        }

        public int getUnassignedUserConnected() {
            return unassignedUserConnected;
        }

        public void setUnassignedUserConnected(int unassignedUserConnected) {
            this.unassignedUserConnected = unassignedUserConnected;
        }

        public int getUnassignedUserDisconnected() {
            return unassignedUserDisconnected;
        }

        public void setUnassignedUserDisconnected(int unassignedUserDisconnected) {
            this.unassignedUserDisconnected = unassignedUserDisconnected;
        }
    }

    /**
     * Eight counters for machines still being set up, changed, checked or removed. As in the
     * problem group, an unset counter reads as 0.
     */
    public static class UnderConstructionCountMetrics {

        @Schema(description = "Number of machines which are in PROVISIONING state.", example = "1")
        private int provisioning;

        @Schema(description = "Number of machines which are in CUSTOMIZING state.", example = "1")
        private int customizing;

        @Schema(description = "Number of machines which are in MAINTENANCE state.", example = "1")
        private int maintenance;

        @Schema(description = "Number of machines which are in DELETING state.", example = "1")
        private int deleting;

        /**
         * Maps to WAIT_FOR_AGENT. The field after it maps to WAITING_FOR_HYBRID_DOMAIN_JOIN, yet
         * both fields use the shorter waitFor form.
         */
        @Schema(description = "Number of machines which are in WAIT_FOR_AGENT state.", example = "1")
        private int waitForAgent;

        @Schema(description = "Number of machines which are in WAITING_FOR_HYBRID_DOMAIN_JOIN state.", example = "1")
        private int waitForHybridDomainJoin;

        /**
         * Named startUpProgress although the state is AGENT_ERR_STARTUP_IN_PROGRESS. When
         * renaming, rename the field, the getter and the setter together so the property keeps one
         * name.
         */
        @Schema(description = "Number of machines which are in AGENT_ERR_STARTUP_IN_PROGRESS state.", example = "1")
        private int startUpProgress;

        @Schema(description = "Number of machines which are in VALIDATING state.", example = "1")
        private int validating;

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
         * The accessors for the field declared sixth come last in this class, after validating.
         * Find them by name rather than by position.
         */
        public int getWaitForHybridDomainJoin() {
            return waitForHybridDomainJoin;
        }

        public void setWaitForHybridDomainJoin(int waitForHybridDomainJoin) {
            this.waitForHybridDomainJoin = waitForHybridDomainJoin;
        }
    }

    /**
     * Four counters, described in the schema as RDS server status counts for AVAILABLE,
     * PROVISIONED, CONNECTED and DISCONNECTED. For example, 2 connected and 1 disconnected
     * machines give connected 2 and disconnected 1. Nothing here adds them into a total.
     */
    public static class PreparedCountMetrics {

        @Schema(description = "Number of RDS server machines which are in AVAILABLE status ", example = "1")
        private int available;

        @Schema(description = "Number of RDS server machines which are in PROVISIONED status ", example = "1")
        private int provisioned;

        @Schema(description = "Number of RDS server machines which are in CONNECTED status ", example = "1")
        private int connected;

        @Schema(description = "Number of RDS server machines which are in DISCONNECTED status ", example = "1")
        private int disconnected;

        /**
         * Like every getter in these groups, it returns the stored value as is, with no range
         * check or adjustment.
         */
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

        public int getConnected() {
            return connected;
        }

        public void setConnected(int connected) {
            this.connected = connected;
        }

        public int getDisconnected() {
            return disconnected;
        }

        public void setDisconnected(int disconnected) {
            this.disconnected = disconnected;
        }
    }

}
