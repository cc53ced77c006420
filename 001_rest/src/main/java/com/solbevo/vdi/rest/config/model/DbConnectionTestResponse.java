/*
 * Reports the outcome of an event database connectivity test: a success flag and the server and
 * database names that were tried.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * NON_NULL drops serverName or databaseName from the JSON when they are null. The primitive ok
 * field is always written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "DbConnectionTestResponse", description = "Result of testing connectivity to the event database.")
public class DbConnectionTestResponse {

    /**
     * A primitive boolean defaults to false, so a response built without calling setOk reports a
     * failure.
     */
    @Schema(description = "Whether the connection succeeded.", example = "true")
    private boolean ok;

    @Schema(description = "Server name you attempted to connect to.", example = "eventdb.corp.example")
    private String serverName;

    @Schema(description = "Database name you attempted to connect to.", example = "REST_EVENTS")
    private String databaseName;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }
}
