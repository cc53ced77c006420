/*
 * Stand-in for the host's connection to an event database: checks that the configured database
 * answers, creates the event tables, and from then on has the event writer (EventLogger) write there.
 */
package com.solbevo.vdi.events.server.forwarders.database.connectors;

import com.solbevo.vdi.adamwrapper.objects.EventsDatabase;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.dbwrapper.DatabaseConfig;
import com.solbevo.vdi.dbwrapper.EventTables;
import com.solbevo.vdi.dbwrapper.exceptions.DBConnectionException;
import com.solbevo.vdi.dbwrapper.iwa.DataSourceProvider;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.server.forwarders.database.connectors.exceptions.EventForwarderException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class EventDBConnection {

    /** The event table's columns besides EventID. */
    private static final EventAttribute[] EVENT_META_COLUMNS = {EventAttribute.PROP_TYPE, EventAttribute.PROP_MODULE,
        EventAttribute.PROP_SEVERITY, EventAttribute.PROP_TIME, EventAttribute.PROP_NODE, EventAttribute.PROP_EVENT_TEXT,
        EventAttribute.PROP_ACK, EventAttribute.PROP_DESKTOP_ID, EventAttribute.PROP_MACHINE_ID,
        EventAttribute.PROP_USER_SID, EventAttribute.PROP_APPLICATION_ID, EventAttribute.PROP_USERDISKPATH_ID};

    private final EventsDatabase settings;
    private DatabaseConfig config;
    private Connection connection;

    public EventDBConnection(EventsDatabase settings) {
        this.settings = settings;
    }

    public static EventAttribute[] getEventMetaTableColumnArray() {
        return EVENT_META_COLUMNS.clone();
    }

    public void connect() throws DBConnectionException, SecurityManagerException {
        config = new DatabaseConfig(String.valueOf(settings.getType()), settings.getServerName(),
                settings.getPort() == null ? 0 : settings.getPort(), settings.getDatabaseName(), settings.getUsername(),
                settings.getPassword() == null ? null : settings.getPassword().getCipherString(), settings.getTablePrefix(),
                settings.getDatabaseAuthMode());
        connection = DataSourceProvider.getConnection(config);
    }

    public void prepareStatementsAndCreateTables() throws DBConnectionException, EventForwarderException {
        if (connection == null) {
            throw new EventForwarderException("not connected", null);
        }
        EventTables.createTables(connection, config, Arrays.stream(EVENT_META_COLUMNS).map(EventAttribute::toString).toList(),
                List.of(EventAttribute.PROP_AAU_TASK_ID.name, EventAttribute.PROP_AAU_UPGRADE_STATS.name));
        DataSourceProvider.configure(config);
    }

    public void close() throws DBConnectionException {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                throw new DBConnectionException(e.getMessage(), e);
            } finally {
                connection = null;
            }
        }
    }
}
