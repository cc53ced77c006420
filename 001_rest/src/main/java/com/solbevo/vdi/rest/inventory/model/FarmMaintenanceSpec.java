package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.time.LocalTime;

/**
 * The spec required by admin to schedule maintenance operation on farm.
 */
@Schema(description = "Information required to schedule maintenance operation on farm.")
public class FarmMaintenanceSpec {
    /**
     * The maintenance mode, either IMMEDIATE or RECURRING.
     */
    @Schema(
        description = "The mode of schedule maintenance for Instant Clone Farm.",
        required = true,
        example = "IMMEDIATE")
    @NotNull(message = "attr.inventory.maintenance_mode.null")
    private FarmEnums.FarmInstantCloneMaintenanceMode maintenanceMode;

    /**
     * Time when next scheduled maintenance would happen.
     */
    @Schema(
        description = "Time when next scheduled maintenance would happen. If maintenance_mode is set to IMMEDIATE "
            + "and next_scheduled_time is not set, maintenance will begin immediately. If maintenance_mode is "
            + "set to RECURRING and next_scheduled_time is not set, it will be calculated based on current "
            + "recurring maintenance configuration. If the value is in the past, maintenance will begin immediately. "
            + "Measured as epoch time.",
        example = "1237081283000")
    private Long nextScheduledTime;

    /**
     * The policy that will be applied to the RDS servers that have active sessions.
     */
    @Schema(
        description = "Determines when to perform the operation on RDS servers which have an active session.",
        required = true,
        example = "FORCE_LOGOFF")
    @NotNull(message = "attr.inventory.logoff_policy.null")
    private InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy;

    /**
     * When an error occurs on a resource in this request, the operation does not continue on the remaining resources.
     */
    @Schema(
        description = "Indicates whether the operation should stop on first error. Default value is true.",
        example = "false")
    private boolean stopOnFirstError = true;

    /**
     * New base image VM for the instant clone farm. This must be in the same datacenter as the base image of the farm.
     */
    @Schema(description = "New base image VM for the instant clone farm. This must be in the same datacenter as the"
        + " base image of the farm. Either parent_vm_id and snapshot_id or im_stream_id and im_tag_id are to be"
        + " specified.",
        example = "vm-2")
    private String parentVmId;

    /**
     * New base image snapshot for the instant clone farm. This must be a snapshot of the parent_vm_id.
     */
    @Schema(description = "New base image snapshot for the instant clone farm. This must be a snapshot of the "
        + "parent_vm_id. Either parent_vm_id and snapshot_id or im_stream_id and im_tag_id are to be specified.",
        example = "snapshot-1")
    private String snapshotId;

    /**
     * New image management stream for the farm.
     */
    @Schema(description = "New image management stream for the farm. Either parent_vm_id and snapshot_id"
        + " or im_stream_id and im_tag_id are to be specified.",
        example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String imStreamId;

    /**
     * New image management tag for the farm. This tag must be within the im_stream_id.
     */
    @Schema(description = "New image management tag for the farm. This tag must be within the im_stream_id."
        + " Either parent_vm_id and snapshot_id or im_stream_id and im_tag_id are to be specified.",
        example = "3d45b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String imTagId;

    /**
     * Settings for recurring maintenance operation for the farm.
     */
    @Valid
    @Schema(description = "Settings for recurring maintenance operation for the farm. This is required only if "
                    + "maintenance_mode is set to RECURRING")
    private FarmRecurringMaintenanceSettings recurringMaintenanceSettings;

    /**
     * Required on input; a null mode fails validation with the message key on the field.
     */
    public FarmEnums.FarmInstantCloneMaintenanceMode getMaintenanceMode() {
        return maintenanceMode;
    }

    public void setMaintenanceMode(FarmEnums.FarmInstantCloneMaintenanceMode maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

    /**
     * Epoch milliseconds, for example 1237081283000. Null means start now for IMMEDIATE or derive
     * from the recurring settings for RECURRING; a past value also starts immediately.
     */
    public Long getNextScheduledTime() {
        return nextScheduledTime;
    }

    public void setNextScheduledTime(Long nextScheduledTime) {
        this.nextScheduledTime = nextScheduledTime;
    }

    public InventoryEnums.InventoryOperationLogoffPolicy getLogoffPolicy() {
        return logoffPolicy;
    }

    public void setLogoffPolicy(InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy) {
        this.logoffPolicy = logoffPolicy;
    }

    /**
     * True unless a caller clears it, because the field is initialised to true rather than left at
     * the primitive default.
     */
    public boolean isStopOnFirstError() {
        return stopOnFirstError;
    }

    public void setStopOnFirstError(boolean stopOnFirstError) {
        this.stopOnFirstError = stopOnFirstError;
    }

    /**
     * Pairs with the snapshot id; a request names either this pair or the image management stream
     * and tag pair.
     */
    public String getParentVmId() {
        return parentVmId;
    }

    public void setParentVmId(String parentVmId) {
        this.parentVmId = parentVmId;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    /**
     * Pairs with the tag id as the alternative to the parent VM and snapshot pair.
     */
    public String getImStreamId() {
        return imStreamId;
    }

    public void setImStreamId(String imStreamId) {
        this.imStreamId = imStreamId;
    }

    public String getImTagId() {
        return imTagId;
    }

    public void setImTagId(String imTagId) {
        this.imTagId = imTagId;
    }

    /**
     * Validated in depth through the nested constraints, but only when non-null; the annotations
     * do not tie its presence to the RECURRING mode.
     */
    public FarmRecurringMaintenanceSettings getRecurringMaintenanceSettings() {
        return recurringMaintenanceSettings;
    }

    public void setRecurringMaintenanceSettings(FarmRecurringMaintenanceSettings recurringMaintenanceSettings) {
        this.recurringMaintenanceSettings = recurringMaintenanceSettings;
    }

    /**
     * Holds settings for recurring maintenance on the farm.
     */
    @Schema(description = "Settings for recurring maintenance operation for the farm. This is Required only if "
                    + "maintenance_mode is set to RECURRING",
                    name = "FarmRecurringMaintenanceSettingsSpec")
    public static class FarmRecurringMaintenanceSettings {

        /**
         * The start time, serialized in the format "HH:mm" (e.g., "10:00").
         */
        @Schema(description = "Start time configured for the recurring maintenance. This should be in the form hh:mm "
                + "in 24 hours format.", type = "string", required = true, example = "10:00")
        @NotNull(message = "attr.inventory.start_time.null")
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
        private LocalTime startTime;

        /**
         * Maintenance period for recurring maintenance.
         */
        @Schema(description = "This represents the frequency at which to perform recurring maintenance.",
                required = true,
                example = "MONTHLY")
        @NotNull(message = "attr.inventory.maintenance_period.null")
        private FarmEnums.FarmRecurringMaintenancePeriod maintenancePeriod;

        /**
         * Start index for weekly or monthly maintenance.
         * Weekly: 1-7 (Sun-Sat), Monthly: 1-31
         */
        @Schema(description = "Start index for weekly or monthly maintenance."
                        + "This required if maintenance_period is set to either WEEKLY or MONTHLY. "
                        + "Weekly: 1-7 (Sun-Sat), Monthly: 1-31",
                example = "2")
        @Min(value = 1, message = "attr.inventory.start_index.min.error")
        @Max(value = 31, message = "attr.inventory.start_index.max.error")
        private Integer startIndex;

        /**
         * Frequency representing how often to repeat maintenance, expressed as a multiplier of the maintenance period.
         */
        @Schema(description = "Indicates how frequently to repeat maintenance, expressed as multiple of the "
                + "maintenance period. e.g. Every 2 weeks. Default value is 1.",
                example = "10")
        @Min(value = 1, message = "attr.inventory.maintenance_period_frequency.min.error")
        @Max(value = 100, message = "attr.inventory.maintenance_period_frequency.max.error")
        private int maintenancePeriodFrequency = 1;

        /**
         * Bound to "HH:mm" in JSON, so "10:00" reads as ten o'clock and seconds are neither
         * written nor accepted.
         */
        public LocalTime getStartTime() {
            return startTime;
        }

        public void setStartTime(LocalTime startTime) {
            this.startTime = startTime;
        }

        public FarmEnums.FarmRecurringMaintenancePeriod getMaintenancePeriod() {
            return maintenancePeriod;
        }

        public void setMaintenancePeriod(FarmEnums.FarmRecurringMaintenancePeriod maintenancePeriod) {
            this.maintenancePeriod = maintenancePeriod;
        }

        /**
         * Bounded to 1 through 31 for both periods; the 1 to 7 weekly range is not enforced by
         * these constraints. Null skips the bounds check.
         */
        public Integer getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(Integer startIndex) {
            this.startIndex = startIndex;
        }

        /**
         * Multiplier of the period, from 1 to 100, defaulting to 1; a value of 2 with a weekly
         * period means every two weeks.
         */
        public int getMaintenancePeriodFrequency() {
            return maintenancePeriodFrequency;
        }

        public void setMaintenancePeriodFrequency(int maintenancePeriodFrequency) {
            this.maintenancePeriodFrequency = maintenancePeriodFrequency;
        }
    }
}
