/*
 * Holds two flags sent when resuming a task: whether to stop at the first error, and whether to
 * retry virtual machines left in an error state.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required for resuming a task.")
public class ResumeTaskSpec {
    /**
     * Initialized to true so a new instance matches the documented default. retryFailedVms below
     * keeps the language default of false.
     */
    @Schema(description = "Indicates whether to stop the task at first error. Default value is true.", example = "false")
    private boolean stopOnError = true;
    @Schema(description = "Indicates whether to restart the task for virtual machines whose task status is in error state. Default value is false.", example = "true")
    private boolean retryFailedVms;

    public boolean isStopOnError() {
        return stopOnError;
    }

    public void setStopOnError(boolean stopOnError) {
        this.stopOnError = stopOnError;
    }

    public boolean isRetryFailedVms() {
        return retryFailedVms;
    }

    public void setRetryFailedVms(boolean retryFailedVms) {
        this.retryFailedVms = retryFailedVms;
    }
}
