/*
 * Reports one task on a desktop pool: its ID, operation type, readable description, scheduled
 * start, and the counts of its VM-level tasks in each state. It holds values only, through plain
 * getters and setters.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Desktop Pool Task.")
public class DesktopPoolTaskInfo {

    /**
     * A plain string with no format check here.
     */
    @Schema(description = "Unique ID representing Desktop Pool Task.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String id;

    @Schema(description = "The current desktop pool operation.", example = "PUSH_IMAGE")
    private InventoryEnums.InventoryOperation operation;

    @Schema(description = "Description of the desktop pool task.", example = "Changing 10 user(s) to image /Datacenter/vm/VMs/Win10 - Snapshot1. This task will start at Jan 12, 2021 12:00 AM and will wait for users to log off before the push operation is started.")
    private String description;

    /**
     * A boxed Long, so it can be null, unlike the counts below.
     */
    @Schema(description = "Time at which desktop pool task is scheduled to start.", example = "1587081283000")
    private Long scheduleTime;

    /**
     * The four counts are primitive ints that default to 0 and are set independently. No total is
     * kept and nothing checks them against each other or for negatives, so a reader who wants a
     * sum adds them, e.g. 10 + 2 + 1 + 3 = 16 with the schema examples.
     */
    @Schema(description = "Number of VMs whose task is scheduled or running.", example = "10")
    private int remainingVMTaskCount;

    @Schema(description = "Number of VMs whose task is in fault state.", example = "2")
    private int errorVMTaskCount;

    @Schema(description = "Number of VMs whose task is in holding state.", example = "1")
    private int haltedVMTaskCount;

    @Schema(description = "Number of VMs whose task is in cancelled state.", example = "3")
    private int cancelledVMTaskCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public InventoryEnums.InventoryOperation getOperation() {
        return operation;
    }

    public void setOperation(InventoryEnums.InventoryOperation operation) {
        this.operation = operation;
    }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public Long getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(Long scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public int getRemainingVMTaskCount() {
        return remainingVMTaskCount;
    }

    public void setRemainingVMTaskCount(int remainingVMTaskCount) {
        this.remainingVMTaskCount = remainingVMTaskCount;
    }

    public int getErrorVMTaskCount() {
        return errorVMTaskCount;
    }

    public void setErrorVMTaskCount(int errorVMTaskCount) {
        this.errorVMTaskCount = errorVMTaskCount;
    }

    public int getHaltedVMTaskCount() {
        return haltedVMTaskCount;
    }

    public void setHaltedVMTaskCount(int haltedVMTaskCount) {
        this.haltedVMTaskCount = haltedVMTaskCount;
    }

    public int getCancelledVMTaskCount() {
        return cancelledVMTaskCount;
    }

    public void setCancelledVMTaskCount(int cancelledVMTaskCount) {
        this.cancelledVMTaskCount = cancelledVMTaskCount;
    }
}
