package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/** Agent Upgrade model with a task name. */
@Schema(description = "Information required to upgrade an agent on a machine/RDS Server")
public class AgentUpgradeSpecV2 extends AgentUpgradeSpec {

    /**
     * Task names are unique; a name already used by another task is rejected when scheduling.
     */
    @Schema(description = "Name of the agent upgrade task.", example = "UpdateJob")
    @NotBlank(message = "attr.inventory.task_name.blank.error")
    private String taskName;

    public String getTaskName() {
        return taskName;
    }

    /**
     * Stores the value without trimming or checks. NotBlank rejects null, empty and
     * whitespace-only names, but only when a validator runs.
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
