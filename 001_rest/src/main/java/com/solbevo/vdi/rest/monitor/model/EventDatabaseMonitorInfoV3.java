/*
 * Extends the V2 event database monitor model with the authentication mode used for the event
 * database, typed by the DatabaseAuthMode enum from the database wrapper layer.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.dbwrapper.DatabaseAuthMode;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Event Database Monitor Information")
public class EventDatabaseMonitorInfoV3 extends EventDatabaseMonitorInfoV2 {

    /**
     * Stays null until the setter runs.
     */
    @Schema(description = "Indicates the type of event db authentication method.", example="SQL_USER_AUTH")
    private DatabaseAuthMode databaseAuthMode;

    public DatabaseAuthMode getDatabaseAuthMode() {
        return databaseAuthMode;
    }

    public void setDatabaseAuthMode(DatabaseAuthMode databaseAuthMode) {
        this.databaseAuthMode = databaseAuthMode;
    }
}
