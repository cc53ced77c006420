/*
 * Extends the system metrics summary with one more count, for problem capacity provider VMs, whose
 * schema description lists the same twelve states as the base class's VM count. As a subclass, an
 * instance can be returned wherever SystemMetricsInfo is expected, and it keeps all the inherited
 * properties.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "System Metrics information.")
public class SystemMetricsInfoV2 extends SystemMetricsInfo {

    @Schema(description = "Number of the Capacity Provider VMs which are in any of the following machine's basic_state states AGENT_ERR_DISABLED, AGENT_UNREACHABLE, " +
            "AGENT_ERR_INVALID_IP, AGENT_ERR_NEED_REBOOT,AGENT_ERR_PROTOCOL_FAILURE, AGENT_ERR_DOMAIN_FAILURE, AGENT_CONFIG_ERROR, PROVISIONING_ERROR, ERROR, " +
            "UNASSIGNED_USER_CONNECTED,UNASSIGNED_USER_DISCONNECTED, UNKNOWN.", example = "2")
    private int problemCapacityProviderVmsCount;

    public int getProblemCapacityProviderVmsCount() {
        return problemCapacityProviderVmsCount;
    }

    public void setProblemCapacityProviderVmsCount(int problemCapacityProviderVmsCount) {
        this.problemCapacityProviderVmsCount = problemCapacityProviderVmsCount;
    }
}
