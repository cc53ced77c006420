/*
 * Stand-in for the host's event writer: logs each event and, once an event database is configured
 * (see EventDBConnection), writes it there with its attributes. Changes of the event database
 * settings are announced to the configuration change listeners (category "Events Database").
 */
package com.solbevo.vdi.events.client;

import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.dbwrapper.EventTables;
import com.solbevo.vdi.dbwrapper.exceptions.DBConnectionException;
import com.solbevo.vdi.dbwrapper.iwa.DataSourceProvider;
import com.solbevo.vdi.events.Event;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.events.server.forwarders.database.DataTypeRefs;
import com.solbevo.vdi.events.server.forwarders.database.connectors.EventDBConnection;
import com.solbevo.vdi.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.propero.workspace.windowsinfrastructure.tomcatservice.TomcatWorkItem;

public class EventLogger {

    private static final Logger LOG = Logger.getLogger(EventLogger.class);

    public void send(Event event) {
        LOG.info("event {} {}", event.getType(), event.getAttributes());
        if (DataSourceProvider.peekLastConfig() != null) {
            try {
                EventTables.writeEvent(columns(event), data(event));
            } catch (DBConnectionException e) {
                LOG.warn("cannot write event {} to the event database: {}", event.getType(), e.getMessage());
            }
        }
        EventType type = event.getType();
        if (type == EventType.ADMIN_DATABASE_CONFIGURATION_DELETED) {
            DataSourceProvider.clear();
        }
        if (type == EventType.ADMIN_DATABASE_CONFIGURATION_ADDED || type == EventType.ADMIN_DATABASE_CONFIGURATION_UPDATED
                || type == EventType.ADMIN_DATABASE_CONFIGURATION_DELETED) {
            // later, so that the settings written right after the event are read
            TomcatWorkItem.notifyClients("Events Database", "", 500);
        }
    }

    /** The event table's columns: the type, severity, text, time and node, and the attributes that have a column. */
    private static Map<String, Object> columns(Event event) {
        Map<String, Object> columns = new LinkedHashMap<>();
        for (EventAttribute column : EventDBConnection.getEventMetaTableColumnArray()) {
            Object value = event.get(column);
            if (value != null) {
                columns.put(column.name, String.valueOf(value));
            }
        }
        columns.put(EventAttribute.PROP_TYPE.name, event.getType().name());
        columns.put(EventAttribute.PROP_SEVERITY.name, event.getType().getSeverity().name());
        columns.put(EventAttribute.PROP_TIME.name, event.getTime());
        columns.putIfAbsent(EventAttribute.PROP_NODE.name, WinAuthUtils.getNetBIOSComputerName());
        columns.putIfAbsent(EventAttribute.PROP_EVENT_TEXT.name, event.getType().name() + " " + event.getAttributes());
        return columns;
    }

    private static List<EventTables.DataValue> data(Event event) {
        List<EventTables.DataValue> data = new ArrayList<>();
        event.getAttributes().forEach((attribute, value) -> {
            DataTypeRefs type = DataTypeRefs.of(value);
            data.add(new EventTables.DataValue(attribute.name, type.ordinal(),
                    type == DataTypeRefs.STRING ? String.valueOf(value) : value));
        });
        return data;
    }
}
