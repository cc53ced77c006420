/*
 * Builds version 3 agent upgrade history entries on top of the V2 read logic. Each entry also
 * records whether RDS servers were upgraded, the machine subtype, and a list of failed machines
 * whose error text is split into a message and a description. Entries are filled either from a
 * task tracker entity or from a regex matcher over an event DB record. postProcessEvents then
 * overwrites per-machine outcome lists from the live tracker, but only on results whose task id
 * and upgrade window start time match a tracked task.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeTaskTrackerEntity;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeTrackerHelper;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.external.model.AgentUpgradeHistoryInfo;
import com.solbevo.vdi.rest.external.model.AgentUpgradeHistoryInfoV3;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

public class AgentUpgradeHistoryReadOperationV3<T extends AgentUpgradeHistoryInfoV3> extends AgentUpgradeHistoryReadOperationV2<T> {
	public AgentUpgradeHistoryReadOperationV3(final EventDbDAO eventDbDAO, final FilterHelper<T> filterHelper, final SortingHelper<T> sortHelper) {
		super(eventDbDAO, filterHelper, sortHelper);
	}

	@Override
	T createModel() {
		// Unchecked cast: it only holds when T is AgentUpgradeHistoryInfoV3 itself, since a
		// subclass type argument would not match the object created here.
		return (T) new AgentUpgradeHistoryInfoV3();
	}

	@Override
	void postProcessInfo(final T agentUpgradeHistoryInfoV3, final AgentAutoUpgradeTaskTrackerEntity entity) {
		super.postProcessInfo(agentUpgradeHistoryInfoV3, entity);
		//populate upgrade machine specific fields
		if (null != entity.getMachineType()) {
			// Case-insensitive match on the enum name, so any other non-null type yields false; a
			// null type leaves the flag as the superclass set it.
			agentUpgradeHistoryInfoV3.setUpgradeRdsServers(AgentAutoUpgradeEnums.AAUMachineType.RDS_SERVER.name().equalsIgnoreCase(entity.getMachineType()));
		}
		// Boolean.FALSE.equals treats a null flag as not false, so the subtype is copied only when
		// RDS servers are explicitly not the target.
		if (Boolean.FALSE.equals(agentUpgradeHistoryInfoV3.getUpgradeRdsServers())) {
			agentUpgradeHistoryInfoV3.setMachineType(entity.getMachineSubType());
		}

		// Failed machines are always stored in the V2 shape, which carries the split error message
		// and description.
		agentUpgradeHistoryInfoV3.setFailedMachinesOrRdsServersDataV2(getUpgradeAgentDataFromTrackerEntityV2(entity.getFailedMachineOrRdsServerDnsData()));
	}

	@Override
	void postProcessInfoFromDBEntity(final T agentUpgradeHistoryInfoV3, final Matcher matcher) {
		super.postProcessInfoFromDBEntity(agentUpgradeHistoryInfoV3, matcher);
		// group throws IllegalArgumentException if the pattern has no group with this name, and
		// returns null when the group did not match.
		if (null != matcher.group("machinetype")) {
			agentUpgradeHistoryInfoV3.setUpgradeRdsServers(AgentAutoUpgradeEnums.AAUMachineType.RDS_SERVER.name().equalsIgnoreCase(matcher.group("machinetype")));
		}
		if (Boolean.FALSE.equals(agentUpgradeHistoryInfoV3.getUpgradeRdsServers())) {
			agentUpgradeHistoryInfoV3.setMachineType(matcher.group("machinesubtype"));
		}
	}

	/**
	 * Looks up each normalised DN key in DesktopTracker and drops entries it does not know, so the
	 * result can be shorter than the map. A null map throws NullPointerException.
	 */
	public List<AgentUpgradeHistoryInfoV3.AgentUpgradeDataV2> getUpgradeAgentDataFromTrackerEntityV2(final Map<String, Object> mapData) {
		final DesktopTracker dt = DesktopTracker.getInstance();
		return mapData.entrySet().stream().map(m -> {
			final MachineInformation machineInfo = dt.getMachineInfoByNormalisedDn(m.getKey());
			if (null == machineInfo) {
				return null;
			}
			final AgentUpgradeHistoryInfoV3.AgentUpgradeDataV2 agentData = new AgentUpgradeHistoryInfoV3.AgentUpgradeDataV2();
			agentData.setId(machineInfo.getMachineObjectGUID());
			// A null value becomes an empty string, which gives an empty message and a null
			// description.
			final String errorDetails = null != m.getValue() ? m.getValue().toString() : "";
			//error message and description are separated by the first '-'
			final String[] errDetails = errorDetails.split("-", 2);
			agentData.setErrorMessage(errDetails.length > 0 ? errDetails[0] : null);
			agentData.setErrorDescription(errDetails.length > 1 ? errDetails[1] : null);
			return agentData;
		}).filter(Objects::nonNull)
										  .collect(Collectors.toList());
	}


	@Override
	void postProcessEvents(final List<T> dbResults) {
		// groupingBy throws NullPointerException if any result has a null task id.
		final Map<String, List<T>> taskIdVsResultsMap = dbResults.stream().collect(Collectors.groupingBy(AgentUpgradeHistoryInfo::getTaskId));
		//read all agent task tracker records.
		final Map<String, AgentAutoUpgradeTaskTrackerEntity> agentTaskTrackerEntities = AgentAutoUpgradeTrackerHelper.getInstance().getAllTasks();
		if (agentTaskTrackerEntities != null) {
			agentTaskTrackerEntities.forEach((taskId, taskEntity) -> {
				if (null != taskEntity && taskIdVsResultsMap.containsKey(taskId)) {
					final List<T> taskResults = taskIdVsResultsMap.get(taskId);
					for (final T result : taskResults) {
						// Only the run whose window start equals the tracker's start time is
						// refreshed, so older runs of the same task keep their DB data.
						// Objects.equals also matches when both times are null.
						if (null != result && Objects.equals(result.getUpgradeWindowStartTime(), taskEntity.getStartTime())) {
							// Cancelled and skipped lists use the inherited V1 conversion, while
							// failed machines use the V2 form with split error text.
							result.setCancelledMachinesOrRdsServersData(getUpgradeAgentDataFromTrackerEntity(taskEntity.getCancelledMachineOrRdsServerDnsData()));
							result.setFailedMachinesOrRdsServersDataV2(getUpgradeAgentDataFromTrackerEntityV2(taskEntity.getFailedMachineOrRdsServerDnsData()));
							result.setSkippedMachinesOrRdsServersData(getUpgradeAgentDataFromTrackerEntity(taskEntity.getSkippedMachineOrRdsServerDnsData()));
							result.setSucceededMachineOrRdsServerIds(getMachineIdListFromDns(taskEntity.getSucceededMachineOrRdsServerDns()));
						}
					}
				}
			});
		}
	}
}
