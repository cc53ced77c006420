/*
 * Extends the event database update request with an authentication mode, held as a plain String
 * next to the inherited update fields.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update an event database.")
public class EventDatabaseUpdateSpecV2 extends EventDatabaseUpdateSpec {

    @Schema(description = "Indicates the type of event db authentication method.", example = "SQL_USER_AUTH",
            allowableValues = {"SQL_USER_AUTH", "MANAGED_SA_AUTH", "DOMAIN_USER_AUTH"})
    private String databaseAuthMode;

    public String getDatabaseAuthMode() {
        return databaseAuthMode;
    }

    public void setDatabaseAuthMode(String databaseAuthMode) {
        this.databaseAuthMode = databaseAuthMode;
    }
}
