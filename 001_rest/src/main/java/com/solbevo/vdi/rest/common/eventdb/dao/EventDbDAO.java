/*
 * Declares the event database reads. A setting is installed through setEventDatabase, and each
 * query method returns entities, counts or raw rows from that database.
 */
package com.solbevo.vdi.rest.common.eventdb.dao;

import com.solbevo.vdi.rest.common.eventdb.config.EventDatabase;
import com.solbevo.vdi.rest.common.eventdb.entity.AgentUpgradeHistoryEntity;
import com.solbevo.vdi.rest.common.eventdb.entity.EventDataEntity;
import com.solbevo.vdi.rest.common.eventdb.entity.EventEntity;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Reads the event database; an empty database setting makes every query report that the event
 * database is not configured.
 */
public interface EventDbDAO {

    void setEventDatabase(Optional<EventDatabase> eventDatabase);

    List<EventEntity> getEvents();

    /**
     * The where condition text is paired with named parameter values held in the Spring
     * MapSqlParameterSource, so values go into the map rather than into the condition string.
     */
    Integer getEventsCount(String whereCondition, MapSqlParameterSource queryParamMap);

    Integer getTotalNumberOfHistoricalEvents();

    List<EventDataEntity> getEventData(Set<Long> eventIds);

    List<Map<String, Object>> findEventCountsBySeverityFromGivenDate(String date);

    String getLogonSegmentEventsByScaSessionId(String scaSessionId);

    List<AgentUpgradeHistoryEntity> getUpgradeHistoryEvents(Long fromTime, Long toTime);
}
