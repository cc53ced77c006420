/*
 * Builds one AgentUpgradeHistoryEntity per result-set row for Spring JDBC queries, reading the
 * task id and upgrade stats by the column labels that the event attributes name.
 */
package com.solbevo.vdi.rest.common.eventdb.rowmapper;

import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.rest.common.eventdb.entity.AgentUpgradeHistoryEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class AgentUpgradeHistoryRowMapper implements RowMapper<AgentUpgradeHistoryEntity> {
    @Override
    public AgentUpgradeHistoryEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        AgentUpgradeHistoryEntity entity = new AgentUpgradeHistoryEntity();
        // Both columns are read by label, so the query must select columns with exactly these
        // attribute names.
        entity.setTaskId(rs.getString(EventAttribute.PROP_AAU_TASK_ID.name));
        entity.setStats(rs.getString(EventAttribute.PROP_AAU_UPGRADE_STATS.name));
        return entity;
    }
}
