/*
 * Request body for scheduling maintenance on an instant clone farm. It combines a required mode
 * and logoff policy with an optional start time and a stop-on-first-error flag that defaults to
 * true. It also takes a choice of new image, given either as a parent VM and snapshot or as an
 * image stream and tag. When the mode is RECURRING, the nested FarmRecurringMaintenanceSettings
 * supplies a start time, period, day index and repeat frequency. Bean Validation annotations
 * enforce non-null and range rules field by field. The cross-field rules in the schema text, such
 * as which image pair to send, carry no annotation here.
 */
package com.vmware.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.time.LocalTime;

/**
 * Information required to schedule a maintenance operation on the farm.
 */
@Schema(description = "Information required to schedule maintenance operation on farm.")
public class FarmMaintenanceSpec {

    @Schema(description = "The mode of schedule maintenance for Instant Clone Farm.", required = true,
            example = "IMMEDIATE")
    @NotNull(message = "attr.inventory.maintenance_mode.null")
    private FarmEnums.FarmInstantCloneMaintenanceMode maintenanceMode;

    /**
     * A boxed Long so that "not set" stays distinct from zero. Per the description, null means
     * start at once for IMMEDIATE, or derive the time from the recurring settings for RECURRING.
     */
    @Schema(description = "Time when next scheduled maintenance would happen. If maintenance_mode is set to " +
            "IMMEDIATE and next_scheduled_time is not set, maintenance will begin immediately. If "
            +"maintenance_mode is set to RECURRING and next_scheduled_time is not set, it will " +
            "be calculated based on current recurring maintenance configuration. "+
            "If the value is in the past, maintenance will begin immediately. Measured as epoch time.",
            example = "1237081283000")
    private Long nextScheduledTime;

    @Schema(description = "Determines when to perform the operation on RDS servers which have an active session.",
            required = true, example = "FORCE_LOGOFF")
    @NotNull(message = "attr.inventory.logoff_policy.null")
    private InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy;

   /**
    * Initialized to true so that a body omitting this property keeps the documented default, since
    * Jackson only calls setters for properties that are present.
    */
   @Schema(description = "Indicates whether the operation should stop on first error." +
            " Default value is true.", example="false")
    private boolean stopOnFirstError = true;

    /**
     * None of the four image identifiers has a constraint, and no annotation joins them into the
     * pairs the schema describes. A request with none, one or all four of them passes bean
     * validation.
     */
    @Schema(description = "New base image VM for the instant clone farm. " +
            "This must be in the same datacenter as the base image of the farm. Either parent_vm_id and snapshot_id or im_stream_id " +
            "and im_tag_id are to be specified.", example = "vm-2")
    private String parentVmId;

    @Schema(description = "New base image snapshot for the instant clone farm. " +
            "This must be a snapshot of the parent_vm_id. Either parent_vm_id and snapshot_id or im_stream_id " +
            "and im_tag_id are to be specified.", example = "snapshot-1")
    private String snapshotId;

    @Schema(description = "New image management stream for the farm. " +
            "Either parent_vm_id and snapshot_id or im_stream_id " +
            "and im_tag_id are to be specified.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String imStreamId;

    @Schema(description = "New image management tag for the farm. " +
            "This tag must be within the im_stream_id. " +
            "Either parent_vm_id and snapshot_id or im_stream_id " +
            "and im_tag_id are to be specified.", example = "3d45b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String imTagId;

    @Valid
    @Schema(description = "Settings for recurring maintenance operation for the farm. " +
            "This is required only if maintenance_mode is set to RECURRING")
    private FarmRecurringMaintenanceSettings recurringMaintenanceSettings;

    public FarmEnums.FarmInstantCloneMaintenanceMode getMaintenanceMode() {
        return maintenanceMode;
    }

    public void setMaintenanceMode(FarmEnums.FarmInstantCloneMaintenanceMode maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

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
     * Uses the is prefix, which bean introspection and Jackson expect for a primitive boolean
     * getter.
     */
    public boolean isStopOnFirstError() {
        return stopOnFirstError;
    }

    public void setStopOnFirstError(boolean stopOnFirstError) {
        this.stopOnFirstError = stopOnFirstError;
    }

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

    public FarmRecurringMaintenanceSettings getRecurringMaintenanceSettings() {
        return recurringMaintenanceSettings;
    }

    public void setRecurringMaintenanceSettings(FarmRecurringMaintenanceSettings recurringMaintenanceSettings) {
        this.recurringMaintenanceSettings = recurringMaintenanceSettings;
    }

    /**
     * Recurring schedule. Start time and period are required; start index and frequency are
     * range-checked; frequency defaults to 1.
     */
    @Schema(description = "Settings for recurring maintenance operation for the farm. " +
            "This is Required only if maintenance_mode is set to RECURRING",
            name = "FarmRecurringMaintenanceSettingsSpec")
    public static class FarmRecurringMaintenanceSettings {

        @Schema(description = "Start time configured for the recurring maintenance. This should " +
                "be in the form hh:mm in 24 hours format.",
                type = "string", required = true, example = "10:00")
        @NotNull(message = "attr.inventory.start_time.null")
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
        private LocalTime startTime;

        @Schema(description = "This represents the frequency at which to perform " +
                "recurring maintenance.", required = true, example = "MONTHLY")
        @NotNull(message = "attr.inventory.maintenance_period.null")
        private FarmEnums.FarmRecurringMaintenancePeriod maintenancePeriod;

        @Schema(description = "Start index for weekly or monthly maintenance." +
                "This required if maintenance_period is set to either WEEKLY or MONTHLY. Weekly: 1-7 (Sun-Sat), Monthly: 1-31",
                example = "2")
        @Min(value = 1, message = "attr.inventory.start_index.min.error")
        @Max(value = 31, message = "attr.inventory.start_index.max.error")
        private Integer startIndex;

        /**
         * A primitive int initialized to 1, so an omitted value means every period. A value of 0
         * or 101 fails, and the example 10 means every tenth period.
         */
        @Schema(description = "Indicates how frequently to repeat maintenance, expressed " +
                "as multiple of the maintenance period. e.g. Every 2 weeks. Default value is 1."
                , example = "10")
        @Min(value = 1, message = "attr.inventory.maintenance_period_frequency.min.error")
        @Max(value = 100, message = "attr.inventory.maintenance_period_frequency.max.error")
        private int maintenancePeriodFrequency = 1;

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

        public Integer getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(Integer startIndex) {
            this.startIndex = startIndex;
        }

        public int getMaintenancePeriodFrequency() {
            return maintenancePeriodFrequency;
        }

        public void setMaintenancePeriodFrequency(int maintenancePeriodFrequency) {
            this.maintenancePeriodFrequency = maintenancePeriodFrequency;
        }
    }
}
