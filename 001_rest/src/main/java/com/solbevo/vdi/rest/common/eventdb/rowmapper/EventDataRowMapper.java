/*
 * Turns a row of event data into an EventDataEntity, copying the event id and name and choosing
 * which value column to read from the row's numeric type code. The type code is compared with
 * DataTypeRefs ordinals.
 */
package com.solbevo.vdi.rest.common.eventdb.rowmapper;

import com.solbevo.vdi.events.server.forwarders.database.DataTypeRefs;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.eventdb.entity.EventDataEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class EventDataRowMapper implements RowMapper<EventDataEntity> {

	private static final Logger LOG = Logger.getLogger(EventDataRowMapper.class);

	@Override
	public EventDataEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
		EventDataEntity eventDataEntity = new EventDataEntity();
		eventDataEntity.setEventId(rs.getLong("eventId"));
		int type = rs.getInt("type");
		// The stored type is matched against enum ordinals, so reordering the DataTypeRefs
		// constants would change which column is read for existing rows.
		if (type == DataTypeRefs.INT.ordinal()) {
			eventDataEntity.setValue(rs.getInt("IntValue"));
		} else if (type == DataTypeRefs.STRING.ordinal() || type == DataTypeRefs.BINARY_BLOB.ordinal()) {
			eventDataEntity.setValue(rs.getString("strValue"));
		} else if (type == DataTypeRefs.TIMESTAMP.ordinal()) {
			// getTimestamp keeps both the date and time parts of the stored value.
			eventDataEntity.setValue(rs.getTimestamp("timeValue"));
		} else if (type == DataTypeRefs.BOOLEAN.ordinal()) {
			eventDataEntity.setValue(rs.getBoolean("booleanValue"));
		} else if (type == DataTypeRefs.STRING_BLOB.ordinal()) {
			eventDataEntity.setValue(rs.getString("strBlobValue"));
		} else {
			// An unknown type leaves the value unset and is only logged at debug level, so the
			// entity is still returned.
			LOG.debug("Unknown event data type: " + type);
		}
		eventDataEntity.setName(rs.getString("name"));
		return eventDataEntity;

	}
}
