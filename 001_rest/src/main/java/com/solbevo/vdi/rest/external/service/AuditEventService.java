/*
 * Serves audit-event and agent-upgrade-history queries by handing each call to a versioned read
 * operation built around the shared event DAO, so each API version keeps its own result shape.
 * Attribute lookups read raw name/value rows for a set of event ids and fold them into one
 * attribute map per event. validateTimeWindow checks an optional time window as a separate call;
 * the history methods here do not invoke it themselves.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.eventdb.entity.EventDataEntity;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.external.helper.AgentUpgradeHistoryReadOperationV1;
import com.solbevo.vdi.rest.external.helper.AgentUpgradeHistoryReadOperationV2;
import com.solbevo.vdi.rest.external.helper.AgentUpgradeHistoryReadOperationV3;
import com.solbevo.vdi.rest.external.helper.AuditEventReadOperationV1;
import com.solbevo.vdi.rest.external.helper.AuditEventReadOperationV2;
import com.solbevo.vdi.rest.external.model.AgentUpgradeHistoryInfo;
import com.solbevo.vdi.rest.external.model.AgentUpgradeHistoryInfoV2;
import com.solbevo.vdi.rest.external.model.AgentUpgradeHistoryInfoV3;
import com.solbevo.vdi.rest.external.model.AuditEventAttributeInfo;
import com.solbevo.vdi.rest.external.model.AuditEventSummary;
import com.solbevo.vdi.rest.external.model.AuditEventSummaryV2;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class AuditEventService {

    /**
     * Injected lazily, so the DAO is resolved on first use rather than when this service is
     * created.
     */
    @Lazy
    @Autowired
    private EventDbDAO eventDbDAO;

    @Autowired
    private DefaultDALContext defaultDALContext;

    /**
     * A new read operation is built on each call, so no query state carries over between requests.
     */
    public List<AuditEventSummary> getEventsSummary() {
        return new AuditEventReadOperationV1<>(eventDbDAO, defaultDALContext).getAuditEventSummary();
    }

    public List<AuditEventSummaryV2> getEventsSummaryV2() {
        return new AuditEventReadOperationV2<>(eventDbDAO, defaultDALContext).getAuditEventSummary();
    }

    /**
     * Returns one entry per distinct event id found in the data rows; an id with no rows produces
     * no entry.
     */
    public List<AuditEventAttributeInfo> getEventAttributes(Set<Long> eventIds) {
        List<EventDataEntity> eventAttributesList = eventDbDAO.getEventData(eventIds);
        return mapEventEntityToAuditEventSummaryView(eventAttributesList);
    }

    private List<AuditEventAttributeInfo> mapEventEntityToAuditEventSummaryView(
            List<EventDataEntity> eventDataEntityList) {
        // Groups rows by event id into a hash map, so the output order follows the map, not the
        // order the DAO returned.
        Map<Long, List<EventDataEntity>> idToEventDataEntityMap = eventDataEntityList.stream()
                .collect(Collectors.groupingBy(EventDataEntity::getEventId));

        return idToEventDataEntityMap.entrySet()
                .stream()
                .map(idToEventDataEntity -> mapEventDataToAuditEventAttributeInfo(idToEventDataEntity.getKey(),
                        idToEventDataEntity.getValue()))
                .collect(Collectors.toList());
    }

    private AuditEventAttributeInfo mapEventDataToAuditEventAttributeInfo(
            long id,
            List<EventDataEntity> eventDataEntities) {
        // Collectors.toMap throws IllegalStateException if one event has two rows with the same
        // name, and NullPointerException if a value is null.
        Map<String, Object> attributeMap = eventDataEntities.stream()
                .collect(Collectors.toMap(EventDataEntity::getName, EventDataEntity::getValue));

        AuditEventAttributeInfo auditEventAttributeInfo = new AuditEventAttributeInfo();
        auditEventAttributeInfo.setId(id);
        auditEventAttributeInfo.setEventData(attributeMap);
        return auditEventAttributeInfo;
    }

    /**
     * Each call gets its own filter and sorting helper, and the time bounds go straight to the
     * read operation.
     */
    public List<AgentUpgradeHistoryInfo> getAgentUpgradeHistory(Long fromTime, Long toTime) {
        return new AgentUpgradeHistoryReadOperationV1<>(
                eventDbDAO, new FilterHelper<>(), new SortingHelper<>()).getAgentUpgradeHistory(fromTime, toTime);
    }

    public List<AgentUpgradeHistoryInfoV2> getAgentUpgradeHistoryV2(Long fromTime, Long toTime) {
        return new AgentUpgradeHistoryReadOperationV2<>(
                eventDbDAO, new FilterHelper<>(), new SortingHelper<>()).getAgentUpgradeHistory(fromTime, toTime);
    }

    public List<AgentUpgradeHistoryInfoV3> getAgentUpgradeHistoryV3(Long fromTime, Long toTime) {
        return new AgentUpgradeHistoryReadOperationV3<>(
                eventDbDAO, new FilterHelper<>(), new SortingHelper<>()).getAgentUpgradeHistory(fromTime, toTime);
    }

    public void validateTimeWindow(Long fromTime, Long toTime) {
        // Exactly one bound set is rejected: from 5 with to null throws here, while both null
        // means no window and passes.
        if (fromTime == null ^ toTime == null) {
            throw new BadPayloadException(
                    "external.audit-event.from_time.to_time.set.unset.error", new Object[]{"from_time", "to_time"});
        }

        // The first check guarantees toTime is also non-null here, so unboxing is safe; from 10 to
        // 5 throws, and equal bounds pass.
        if (fromTime != null && fromTime > toTime) {
            throw new BadPayloadException(
                    "external.audit-event.from_time.after.to_time.error", new Object[]{"from_time", "to_time"});
        }
    }
}
