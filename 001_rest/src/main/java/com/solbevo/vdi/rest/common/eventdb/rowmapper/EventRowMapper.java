/*
 * Maps one event row into an EventEntity, reading the id by a fixed label and every other field by
 * the column label of its event attribute. It turns the event time into epoch milliseconds.
 */
package com.solbevo.vdi.rest.common.eventdb.rowmapper;

import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.rest.common.eventdb.entity.EventEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class EventRowMapper implements RowMapper<EventEntity> {
	@Override
	public EventEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
		EventEntity eventEntity = new EventEntity();
		eventEntity.setEventId(rs.getLong("EventID"));
		eventEntity.setEventType(rs.getString(EventAttribute.PROP_TYPE.name));
		eventEntity.setModule(rs.getString(EventAttribute.PROP_MODULE.name));
		// The desktop and machine name fields take whatever the desktop id and machine id
		// attribute columns hold.
		eventEntity.setDesktopName(rs.getString(EventAttribute.PROP_DESKTOP_ID.name));
		eventEntity.setMachineName(rs.getString(EventAttribute.PROP_MACHINE_ID.name));
		eventEntity.setUserId(rs.getString(EventAttribute.PROP_USER_SID.name));
		eventEntity.setSeverity(rs.getString(EventAttribute.PROP_SEVERITY.name));
		eventEntity.setMessage(rs.getString(EventAttribute.PROP_EVENT_TEXT.name));
		// getTime gives milliseconds since the epoch, so the entity stores the time as a long
		// rather than as a Timestamp.
		eventEntity.setTime(rs.getTimestamp(EventAttribute.PROP_TIME.name).getTime());
		eventEntity.setApplicationName(rs.getString(EventAttribute.PROP_APPLICATION_ID.name));
		eventEntity.setNode(rs.getString(EventAttribute.PROP_NODE.name));
		eventEntity.setPersistentDiskId(rs.getString(EventAttribute.PROP_USERDISKPATH_ID.name));
		return eventEntity;

	}
}
