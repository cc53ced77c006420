/*
 * Carries a flat summary of system-wide metrics for a monitoring response: int counters for
 * sessions, problem machines and event severities, plus a nested health object. Every member is a
 * plain getter and setter pair with no computation or validation, so each count is whatever the
 * caller set, or 0 if it was never set. SystemMetricsInfoV2 extends it with one more counter.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "System Metrics information.")
public class SystemMetricsInfo {

    @Schema(description = "Number of active sessions.", example = "6")
    private int sessionsCount;

    /**
     * Per its schema description, this VM count covers twelve listed states and leaves out
     * ALREADY_USED and BLOCKED_AGENT_VERSION. So it need not equal the sum of the fourteen
     * counters in a ProblemCountMetrics group.
     */
    @Schema(description = "Number of the managed VMs which are in any of the following machine's basic_state states AGENT_ERR_DISABLED, AGENT_UNREACHABLE, " +
            "AGENT_ERR_INVALID_IP, AGENT_ERR_NEED_REBOOT,AGENT_ERR_PROTOCOL_FAILURE, AGENT_ERR_DOMAIN_FAILURE, AGENT_CONFIG_ERROR, PROVISIONING_ERROR, ERROR, " +
            "UNASSIGNED_USER_CONNECTED,UNASSIGNED_USER_DISCONNECTED, UNKNOWN.", example = "2")
    private int problemVcenterVmsCount;

    /**
     * The RDS host count lists seven states. This is a narrower set than the VM count above, but
     * it includes ALREADY_USED, which the VM count leaves out.
     */
    @Schema(description = "Number of RDS Hosts that are part of a farm and which are in any of the following status states" +
            "AGENT_UNREACHABLE, AGENT_CONFIG_ERROR, UNKNOWN, ALREADY_USED, PROVISIONING_ERROR, ERROR and AGENT_ERR_PROTOCOL_FAILURE.", example = "3")
    private int problemRdsHostsCount;

    /**
     * The error and warning event counts are stored separately, and nothing here combines them.
     */
    @Schema(description = "Number of events with the \"Error\" severity.", example = "3")
    private int eventErrorCount;

    @Schema(description = "Number of events with the \"Warn\" severity.", example = "6")
    private int eventWarningCount;

    /**
     * This nested health object has no default value, unlike the int counters, so it reads as null
     * until it is set.
     */
    @Schema(description = "The health status information.")
    private HealthMetricsInfo healthMetricsInfo;

    public int getSessionsCount() {
        return sessionsCount;
    }

    public void setSessionsCount(int sessionsCount) {
        this.sessionsCount = sessionsCount;
    }

    public int getProblemVcenterVmsCount() {
        return problemVcenterVmsCount;
    }

    public void setProblemVcenterVmsCount(int problemVcenterVmsCount) {
        this.problemVcenterVmsCount = problemVcenterVmsCount;
    }

    public int getProblemRdsHostsCount() {
        return problemRdsHostsCount;
    }

    public void setProblemRdsHostsCount(int problemRdsHostsCount) {
        this.problemRdsHostsCount = problemRdsHostsCount;
    }

    public int getEventErrorCount() {
        return eventErrorCount;
    }

    public void setEventErrorCount(int eventErrorCount) {
        this.eventErrorCount = eventErrorCount;
    }

    public int getEventWarningCount() {
        return eventWarningCount;
    }

    public void setEventWarningCount(int eventWarningCount) {
        this.eventWarningCount = eventWarningCount;
    }

    public HealthMetricsInfo getHealthMetricsInfo() {
        return healthMetricsInfo;
    }

    public void setHealthMetricsInfo(HealthMetricsInfo healthMetricsInfo) {
        this.healthMetricsInfo = healthMetricsInfo;
    }

}
