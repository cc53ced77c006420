/*
 * Mutable holder passed through a metrics read, so later post-processing steps can read values
 * gathered earlier.
 */
package com.solbevo.vdi.rest.monitor.helper;

public class MetricsMonitorReadOperationContext {
    /**
     * Starts at 0, so a read that never sets it reports zero problem capacity-provider VMs.
     */
    private int problemCapacityProviderVmsCount = 0;

    public int getProblemCapacityProviderVmsCount() {
        return problemCapacityProviderVmsCount;
    }

    public void setProblemCapacityProviderVmsCount(final int problemCapacityProviderVmsCount) {
        this.problemCapacityProviderVmsCount = problemCapacityProviderVmsCount;
    }
}
