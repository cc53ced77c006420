/*
 * Both tests depend on one process-wide setting, the event database configuration, so each test
 * leaves it cleared. The success test stores the setting, inserts the event row over JDBC, then
 * polls through awaitV1 until v1 answers 200, because the setting reaches the reader some time
 * after it is stored. It then compares the stored tree with the v1, v2 and v3 answers. Its finally
 * block clears the setting and waits for 409, even when an assertion has failed.
 */
package com.solbevo.vdi.rest.helpdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Logon timing is read from the event database's logon segment events. With no event database configured a
 * known session gets that conflict; an unknown session is not found before that. The success path configures
 * the PostgreSQL event database (as EventDatabaseControllerTest does, with its own table prefix), stores a
 * logon segment event as the host's event writer would, reads it and clears the setting again.
 */
class LogonTimingControllerTest extends HelpdeskTestBase {

    private static final String V1 = "/helpdesk/v1/logon-timing/logon-segment";
    private static final String EVENT_DB = "/config/v1/event-database";
    /**
     * Host and port of the PostgreSQL server can be set with the eventdb.host and eventdb.port
     * system properties; otherwise localhost and 5432 are used.
     */
    private static final String HOST = System.getProperty("eventdb.host", "localhost");
    private static final int PORT = Integer.getInteger("eventdb.port", 5432);
    /**
     * Timing tree stored as the event data, with short keys. v1 and v2 return this string
     * unchanged, while v3 renames the keys: d 5000 under clientLogon becomes duration 5000, and u
     * 300 becomes unaccounted 300.
     */
    private static final String TREE = "{\"agent\":{\"s\":1000,\"d\":8000,\"clientLogon\":{\"s\":2000,\"d\":5000,\"u\":300}}}";

    @Test
    void unknownSessionIsNotFound() throws Exception {
        // The unknown session answers 404 first, before any event database is looked up, so this
        // holds even while none is configured.
        assertEquals("helpdesk.session.find.error", json(asAdmin(get("/helpdesk/v2/logon-timing/logon-segment")
                .param("internal_session_id", internal("no-such-session"))), 404).get("errors").get(0).get("error_key").asText());
        // Waits until the reader has no event database, so the known session below gets the 409
        // conflict rather than a leftover 200 from the other test.
        awaitV1(409);
        assertEquals("common.event-db.configure.error", json(asAdmin(get("/helpdesk/v2/logon-timing/logon-segment")
                .param("internal_session_id", internal(DESKTOP_SCA))), 409).get("errors").get(0).get("error_key").asText());
    }

    @Test
    void readsTheLogonSegmentOfEachVersion() throws Exception {
        // Same settings as EventDatabaseControllerTest but with the table prefix lt_, so the rows
        // written here go to lt_timing_profiler.
        json(asAdmin(put(EVENT_DB).contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(Map.of("server_name", HOST,
                "type", "POSTGRESQL", "port", PORT, "database_name", "test", "username", "postgres", "password", "postgres",
                "table_prefix", "lt_", "classify_events_as_new_for_days", 2)))), 204);
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://" + HOST + ":" + PORT + "/test", "postgres", "postgres");
                PreparedStatement delete = c.prepareStatement("DELETE FROM lt_timing_profiler WHERE sessionid = ?");
                PreparedStatement insert = c.prepareStatement("INSERT INTO lt_timing_profiler VALUES (?, ?, ?, ?)")) {
            // Any row that an earlier run left for this session is deleted first, so the read
            // finds only the row inserted here.
            delete.setString(1, DESKTOP_SCA);
            delete.executeUpdate();
            // Values follow the table's column order: event type, session id, timestamp, data
            // tree.
            insert.setString(1, "TIMING_PROFILER_DESKTOP_LAUNCH");
            insert.setString(2, DESKTOP_SCA);
            insert.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            insert.setString(4, TREE);
            insert.executeUpdate();
        }
        try {
            // Polls until the reader has the new settings; reading earlier could still get 409.
            awaitV1(200);
            // v1 takes the name-based UUID of the session id, while v2 takes its Base64 form.
            assertEquals(TREE, json(asAdmin(get(V1).param("session_id", sessionId(DESKTOP_SCA))), 200).get("logon_segment_data").asText());
            assertEquals(TREE, json(asAdmin(get("/helpdesk/v2/logon-timing/logon-segment")
                    .param("internal_session_id", internal(DESKTOP_SCA))), 200).get("logon_segment_data").asText());
            JsonNode v3 = json(asAdmin(get("/helpdesk/v3/logon-timing/logon-segment").param("internal_session_id", internal(DESKTOP_SCA))), 200);
            assertEquals(5000, v3.at("/agent/clientLogon/duration").asInt());
            assertEquals(300, v3.at("/agent/clientLogon/unaccounted").asInt());
            // v3 returns parsed JSON with renamed keys, so the short key d no longer appears on
            // the agent node.
            assertFalse(v3.get("agent").has("d"));
        } finally {
            // Runs even when an assertion fails, so the setting does not carry over into
            // unknownSessionIsNotFound; awaitV1(409) waits until the clearing has reached the
            // reader.
            json(asAdmin(post(EVENT_DB + "/action/clear")), 204);
            awaitV1(409);
        }
    }

    /** The event database settings reach the logon timing reader on a change notice, shortly after they are stored. */
    private void awaitV1(int status) throws Exception {
        // At most 50 tries 100 ms apart, about five seconds; after the last try the method returns
        // even if the status never matched, and the assertions that follow then fail.
        for (int i = 0; i < 50 && mvc.perform(asAdmin(get(V1).param("session_id", sessionId(DESKTOP_SCA))))
                .andReturn().getResponse().getStatus() != status; i++) {
            Thread.sleep(100);
        }
    }
}
