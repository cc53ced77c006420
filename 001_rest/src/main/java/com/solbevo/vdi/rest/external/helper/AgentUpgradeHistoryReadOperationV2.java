/*
 * Extends the V1 reader with agent type, task name and per-machine upgrade results. Fields
 * captured by the event record's regex are copied in postProcessInfoFromDBEntity.
 * postProcessEvents then joins the events with the tracker's tasks by task id and upgrade window
 * start time, attaching cancelled, failed, skipped and succeeded machine data. postProcessInfo
 * fills the same fields directly from a tracker entity. Machine DNs are turned into machine GUIDs
 * through DesktopTracker, and DNs it does not know are dropped.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeTaskTrackerEntity;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeTrackerHelper;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.external.model.AgentUpgradeHistoryInfo;
import com.solbevo.vdi.rest.external.model.AgentUpgradeHistoryInfoV2;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

/**
 * An implementation of the public API to read the historical agent upgrade data. This version
 * adds the agent type, task name and per-machine upgrade results.
 */
public class AgentUpgradeHistoryReadOperationV2<T extends AgentUpgradeHistoryInfoV2> extends AgentUpgradeHistoryReadOperationV1<T> {

    public AgentUpgradeHistoryReadOperationV2(EventDbDAO eventDbDAO, FilterHelper<T> filterHelper, SortingHelper<T> sortingHelper) {
        super(eventDbDAO, filterHelper, sortingHelper);
    }

    @Override
    T createModel() {
        return (T) new AgentUpgradeHistoryInfoV2();
    }

    @Override
    void postProcessInfoFromDBEntity(T info, Matcher m) {
        // Matcher.group(String) throws IllegalArgumentException when the pattern lacks the named
        // group, so the pattern must define both "agenttype" and "taskname"; a group that did not
        // match returns null and leaves the field unchanged.
        if(m.group("agenttype") != null) {
            info.setAgentType(m.group("agenttype"));
        }
        if(m.group("taskname") != null) {
            info.setTaskName(m.group("taskname"));
        }
    }

    @Override
    void postProcessEvents(List<T> events) {

        // Several events can share a task id, so each task id maps to a list.
        Map<String, List<T>> dbResults =
                events.stream().collect(Collectors.groupingBy(AgentUpgradeHistoryInfo::getTaskId));

        // A null task map leaves every event without machine data.
        Map<String, AgentAutoUpgradeTaskTrackerEntity> allTasks =
                AgentAutoUpgradeTrackerHelper.getInstance().getAllTasks();
        if (allTasks != null) {
            allTasks.forEach((key, task) ->{
                if(task != null && dbResults.containsKey(key)){
                    List<T> eventList = dbResults.get(key);
                    for (T dbResult : eventList) {
                        // Only events whose window start equals the task's current start time get
                        // data, so other runs under the same task id keep none; Objects.equals
                        // also lets two null times match.
                        if (dbResult != null &&
                                Objects.equals(dbResult.getUpgradeWindowStartTime(), task.getStartTime())) {
                            dbResult.setCancelledMachinesOrRdsServersData(
                                    getUpgradeAgentDataFromTrackerEntity(task.getCancelledMachineOrRdsServerDnsData()));
                            dbResult.setFailedMachinesOrRdsServersData(
                                    getUpgradeAgentDataFromTrackerEntity(task.getFailedMachineOrRdsServerDnsData()));
                            dbResult.setSkippedMachinesOrRdsServersData(
                                    getUpgradeAgentDataFromTrackerEntity(task.getSkippedMachineOrRdsServerDnsData()));
                            dbResult.setSucceededMachineOrRdsServerIds(
                                    getMachineIdListFromDns(task.getSucceededMachineOrRdsServerDns()));
                        }
                    }
                }
            });
        }
    }

    @Override
    void postProcessInfo(T infoV2, AgentAutoUpgradeTaskTrackerEntity entity) {
        infoV2.setTaskName(entity.getTaskName());
        // The entity's agent type must be non-null here.
        infoV2.setAgentType(entity.getAgentType().getAgentType());
        infoV2.setCancelledMachinesOrRdsServersData(
                getUpgradeAgentDataFromTrackerEntity(entity.getCancelledMachineOrRdsServerDnsData()));
        infoV2.setFailedMachinesOrRdsServersData(
                getUpgradeAgentDataFromTrackerEntity(entity.getFailedMachineOrRdsServerDnsData()));
        infoV2.setSkippedMachinesOrRdsServersData(
                getUpgradeAgentDataFromTrackerEntity(entity.getSkippedMachineOrRdsServerDnsData()));
        infoV2.setSucceededMachineOrRdsServerIds(
                getMachineIdListFromDns(entity.getSucceededMachineOrRdsServerDns()));
    }

    /**
     * Keys are normalized machine DNs and values are error details; each DN known to
     * DesktopTracker becomes one entry with the machine GUID, and unknown DNs are dropped. The map
     * itself must be non-null.
     */
    public List<AgentUpgradeHistoryInfoV2.AgentUpgradeData> getUpgradeAgentDataFromTrackerEntity(
            Map<String, Object> map) {

        DesktopTracker tracker = DesktopTracker.getInstance();

        return map.entrySet()
                .stream()
                .map(entry -> {
                    MachineInformation machine = tracker.getMachineInfoByNormalisedDn(entry.getKey());
                    if (machine == null) {
                        return null;
                    }
                    AgentUpgradeHistoryInfoV2.AgentUpgradeData agentData = new AgentUpgradeHistoryInfoV2.AgentUpgradeData();
                    agentData.setId(machine.getMachineObjectGUID());
                    String value = entry.getValue() != null
                            ? entry.getValue()
                                    .toString()
                            : "";

                    // The message is the text before the first "-": "Timeout-agent did not
                    // respond" gives "Timeout", a value without a dash is kept whole, and a null
                    // value gives "".
                    String[] parts = value.split("-", 2);
                    agentData.setErrorMessage(parts.length > 0
                            ? parts[0]
                            : null);
                    return agentData;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * A null list gives an empty list; DNs unknown to the tracker are dropped and the order of the
     * rest is kept.
     */
    protected static List<String> getMachineIdListFromDns(List<String> machineDns) {
        if (machineDns == null) {
            return Collections.emptyList();
        }
        return machineDns.stream()
                .map((machineDn) -> DesktopTracker.getInstance()
                        .getMachineInfoByNormalisedDn(machineDn))
                .filter(Objects::nonNull)
                .map(MachineInformation::getMachineObjectGUID)
                .collect(Collectors.toList());
    }
}
