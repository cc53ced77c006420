/*
 * Stand-in for the host: one agent upgrade task as the task tracker holds it: attributes plus, per machine state, the machine DNs and their data.
 */
package com.solbevo.vdi.agentautoupgrade;

import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUAgentType;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUMachineState;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUOperation;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUTaskState;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUTaskTrackerAttr;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AgentAutoUpgradeTaskTrackerEntity {
    private String id;


    private final Map<AAUTaskTrackerAttr, Object> attrs = new EnumMap<>(AAUTaskTrackerAttr.class);
    private final Map<AAUMachineState, Map<String, Object>> machines = new EnumMap<>(AAUMachineState.class);

    public AgentAutoUpgradeTaskTrackerEntity(String id) {
        this.id = id;
        for (AAUMachineState state : AAUMachineState.values()) {
            machines.put(state, new LinkedHashMap<>());
        }
    }

    /** Turns DN -> data (an error type or text) into the list form the tracker updater takes: "DN|data". */
    public static List<String> getMachineStateUpdaterListFromMap(Map<String, Object> dnToData) {
        List<String> list = new ArrayList<>();
        dnToData.forEach((dn, data) -> list.add(data == null ? dn : dn + "|" + data));
        return list;
    }

    /** Sets attributes; a null machine list empties that state, a list moves its DNs there. */
    synchronized void update(Map<AAUTaskTrackerAttr, Object> attrUpdates, Map<AAUMachineState, Object> stateUpdates) {
        attrUpdates.forEach((attr, value) -> {
            if (value == null) {
                attrs.remove(attr);
            } else {
                attrs.put(attr, value);
            }
        });
        if (AAUTaskState.COMPLETED.name().equals(String.valueOf(attrs.get(AAUTaskTrackerAttr.AAU_TASK_STATE)))) {
            attrs.putIfAbsent(AAUTaskTrackerAttr.COMPLETION_TIME, System.currentTimeMillis());
        }
        stateUpdates.forEach((state, value) -> {
            if (value == null) {
                machines.get(state).clear();
                return;
            }
            for (Object item : (List<?>) value) {
                String text = String.valueOf(item);
                int eq = text.indexOf('|');
                String dn = eq < 0 ? text : text.substring(0, eq);
                machines.values().forEach(m -> m.remove(dn));
                machines.get(state).put(dn, eq < 0 ? null : text.substring(eq + 1));
            }
        });
    }

    private String attr(AAUTaskTrackerAttr attr) {
        Object value = attrs.get(attr);
        return value == null ? null : value.toString();
    }

    private Long longAttr(AAUTaskTrackerAttr attr) {
        Object value = attrs.get(attr);
        return value == null ? null : Long.valueOf(value.toString());
    }

    private int intAttr(AAUTaskTrackerAttr attr) {
        Object value = attrs.get(attr);
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    private synchronized List<String> dns(AAUMachineState state) {
        return new ArrayList<>(machines.get(state).keySet());
    }

    private synchronized Map<String, Object> data(AAUMachineState state) {
        return new LinkedHashMap<>(machines.get(state));
    }

    public String getInstallerPackageId() {
        return attr(AAUTaskTrackerAttr.AGENT_INSTALLER_PACKAGE_ID);
    }

    public long getStartTime() {
        Long value = longAttr(AAUTaskTrackerAttr.START_TIME);
        return value == null ? 0 : value;
    }

    public long getEndTime() {
        Long value = longAttr(AAUTaskTrackerAttr.END_TIME);
        return value == null ? 0 : value;
    }

    public Long getCompletionTime() {
        return longAttr(AAUTaskTrackerAttr.COMPLETION_TIME);
    }

    public AAUTaskState getState() {
        String value = attr(AAUTaskTrackerAttr.AAU_TASK_STATE);
        return value == null ? AAUTaskState.NOT_STARTED : AAUTaskState.valueOf(value);
    }

    public AAUOperation getOperation() {
        String value = attr(AAUTaskTrackerAttr.AAU_OPERATION);
        return value == null ? AAUOperation.SCHEDULED : AAUOperation.valueOf(value);
    }

    public String getMachineType() {
        return attr(AAUTaskTrackerAttr.AAU_MACHINE_TYPE);
    }

    public String getMachineSubType() {
        return attr(AAUTaskTrackerAttr.MACHINE_SUB_TYPE);
    }

    public AAUAgentType getAgentType() {
        return AAUAgentType.getValueOf(attr(AAUTaskTrackerAttr.AGENT_TYPE));
    }

    public String getAgentBuild() {
        return attr(AAUTaskTrackerAttr.AGENT_BUILD);
    }

    public String getAgentVersionPreUpgrade() {
        return attr(AAUTaskTrackerAttr.AGENT_VERSION_PRE_UPGRADE);
    }

    public int getBatchSize() {
        return intAttr(AAUTaskTrackerAttr.BATCH_SIZE);
    }

    public int getFailureThreshold() {
        return intAttr(AAUTaskTrackerAttr.FAILURE_THRESHOLD);
    }

    public String getTaskName() {
        return attr(AAUTaskTrackerAttr.TASK_NAME);
    }

    public List<String> getNotStartedMachineOrRdsServerDns() {
        return dns(AAUMachineState.NOT_STARTED);
    }

    public List<String> getInProgressMachineOrRdsServerDns() {
        return dns(AAUMachineState.IN_PROGRESS);
    }

    public List<String> getSucceededMachineOrRdsServerDns() {
        return dns(AAUMachineState.SUCCEEDED);
    }

    public List<String> getFailedMachineOrRdsServerDns() {
        return dns(AAUMachineState.FAILED);
    }

    public List<String> getSkippedMachineOrRdsServerDns() {
        return dns(AAUMachineState.SKIPPED);
    }

    public List<String> getCancelledMachineOrRdsServerDns() {
        return dns(AAUMachineState.CANCELLED);
    }

    public Map<String, Object> getFailedMachineOrRdsServerDnsData() {
        return data(AAUMachineState.FAILED);
    }

    public Map<String, Object> getSkippedMachineOrRdsServerDnsData() {
        return data(AAUMachineState.SKIPPED);
    }

    public Map<String, Object> getCancelledMachineOrRdsServerDnsData() {
        return data(AAUMachineState.CANCELLED);
    }

    public synchronized List<String> getAllMachineOrRdsServerDns() {
        List<String> all = new ArrayList<>();
        machines.values().forEach(m -> all.addAll(m.keySet()));
        return all;
    }

    public String getId() {
        return id;
    }
}
