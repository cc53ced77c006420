/*
 * Holds two strings, a task id and its upgrade stats text, exposed through plain getters and
 * setters with no checks.
 */
package com.solbevo.vdi.rest.common.eventdb.entity;

public class AgentUpgradeHistoryEntity {
    private String taskId;
    private String stats;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getStats() {
        return stats;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }
}
