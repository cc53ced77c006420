/*
 * Stand-in for the host: the task tracker of agent upgrades, held in memory by task id.
 */
package com.solbevo.vdi.agentautoupgrade;

import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUMachineState;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUTaskState;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUTaskTrackerAttr;
import java.util.LinkedHashMap;
import java.util.Map;

public class AgentAutoUpgradeTrackerHelper {

    private static final AgentAutoUpgradeTrackerHelper INSTANCE = new AgentAutoUpgradeTrackerHelper();

    private final Map<String, AgentAutoUpgradeTaskTrackerEntity> tasks = new LinkedHashMap<>();

    public static AgentAutoUpgradeTrackerHelper getInstance() {
        return INSTANCE;
    }

    public synchronized Map<String, AgentAutoUpgradeTaskTrackerEntity> getAllTasks() {
        return new LinkedHashMap<>(tasks);
    }

    public synchronized AgentAutoUpgradeTaskTrackerEntity getTaskTrackerEntity(String taskId) {
        return tasks.get(taskId);
    }

    /** Creates the task on first update. */
    public synchronized void updateTaskTracker(String taskId, Map<AAUTaskTrackerAttr, Object> attrs,
            Map<AAUMachineState, Object> machineStates) {
        tasks.computeIfAbsent(taskId, AgentAutoUpgradeTaskTrackerEntity::new).update(attrs, machineStates);
    }

    /** True if an unfinished task holds the machine. */
    public boolean isMachinePartOfExistingUpgrade(String machineDn) {
        return getAllTasks().values().stream()
                .filter(task -> task.getState() != AAUTaskState.COMPLETED)
                .anyMatch(task -> task.getAllMachineOrRdsServerDns().contains(machineDn));
    }

    /** True if an unfinished task whose window overlaps [startTime, endTime] holds the machine. */
    public boolean isMachinePartOfExistingUpgrade(String machineDn, Long startTime, Long endTime) {
        return getAllTasks().values().stream()
                .filter(task -> task.getState() != AAUTaskState.COMPLETED)
                .filter(task -> (endTime == null || task.getStartTime() <= endTime)
                        && (startTime == null || task.getEndTime() == 0 || task.getEndTime() >= startTime))
                .anyMatch(task -> task.getAllMachineOrRdsServerDns().contains(machineDn));
    }
}
