/*
 * Configures the event database through the REST API against a live PostgreSQL server. The effect
 * is checked both through the API and over a separate JDBC connection. configure sends a full
 * settings body with a chosen table prefix. Each test that configures the database also clears the
 * settings, so it is left unconfigured for the next one.
 */
package com.solbevo.vdi.rest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Points the event database at the PostgreSQL server that .ci/run starts (system properties
 * eventdb.host / eventdb.port, default localhost:5432, database test, user postgres).
 */
class EventDatabaseControllerTest extends RestTestBase {

    private static final String EVENT_DB = "/config/v1/event-database";
    /**
     * Host and port come from system properties, so the same tests can point at any reachable
     * server.
     */
    private static final String HOST = System.getProperty("eventdb.host", "localhost");
    private static final int PORT = Integer.getInteger("eventdb.port", 5432);

    private void configure(String prefix) throws Exception {
        // Map.of keeps the values typed, so port and the day count are written as JSON numbers.
        String body = JSON.writeValueAsString(Map.of("server_name", HOST, "type", "POSTGRESQL", "port", PORT,
                "database_name", "test", "username", "postgres", "password", "postgres", "table_prefix", prefix, "classify_events_as_new_for_days", 2));
        json(asAdmin(put(EVENT_DB).contentType(MediaType.APPLICATION_JSON).content(body)), 204);
    }

    @Test
    void updatesTheEventDatabaseAndCreatesItsTables() throws Exception {
        configure("rt_");
        JsonNode info = json(asAdmin(get(EVENT_DB)), 200);
        assertEquals(HOST, info.get("server_name").asText());
        assertEquals("rt_", info.get("table_prefix").asText());
        // Checks the driver's metadata: a table named from the prefix plus event must exist after
        // the update.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://" + HOST + ":" + PORT + "/test", "postgres", "postgres");
                ResultSet rs = c.getMetaData().getTables(null, null, "rt_event", null)) {
            assertTrue(rs.next());
        }
        // Clearing here leaves no configuration behind for the next test.
        json(asAdmin(post(EVENT_DB + "/action/clear")), 204);
    }

    @Test
    void clearsTheEventDatabase() throws Exception {
        configure("rt_");
        json(asAdmin(post(EVENT_DB + "/action/clear")), 204);
        JsonNode info = json(asAdmin(get(EVENT_DB)), 200);
        // path gives a missing node instead of null, so an absent flag also reads as false.
        assertFalse(info.path("event_database_configured").asBoolean());
        // A second clear finds nothing configured and gets 404.
        json(asAdmin(post(EVENT_DB + "/action/clear")), 404);
    }

    @Test
    void refusesAnEmptyServerName() throws Exception {
        // An empty server name gives 400.
        json(asAdmin(put(EVENT_DB).contentType(MediaType.APPLICATION_JSON).content(
                "{\"server_name\":\"\",\"type\":\"POSTGRESQL\",\"port\":5432,\"database_name\":\"test\",\"username\":\"postgres\"}")), 400);
    }
}
