/*
 * Reads the helpdesk performance endpoints for the two seeded sessions and checks the values the
 * agents answer with. The v2 and v3 paths take the Base64 internal_session_id, and the v1 paths
 * take the UUID session_id. endsRemoteProcess changes state by ending notepad.exe, so
 * listsProcesses checks only the two processes that stay, whichever test runs first.
 */
package com.solbevo.vdi.rest.helpdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Answers of the agents in jsmith's seeded sessions. */
class PerformanceControllerTest extends HelpdeskTestBase {

    /**
     * Base path of the v2 endpoints, with the endpoint name appended: V2 + "process" gives
     * /helpdesk/v2/performance/process.
     */
    private static final String V2 = "/helpdesk/v2/performance/";

    @Test
    void readsDisplayProtocolOfDesktopSession() throws Exception {
        JsonNode info = json(asAdmin(get(V2 + "display-protocol").param("internal_session_id", internal(DESKTOP_SCA))), 200);
        // 24 is the round-trip time the agent of the seeded desktop session reports.
        assertEquals(24, info.get("blast_performance_data").get("session_round_trip_time").asInt());
    }

    @Test
    void listsProcesses() throws Exception {
        JsonNode processes = json(asAdmin(get(V2 + "process").param("internal_session_id", internal(DESKTOP_SCA))), 200);
        // endsRemoteProcess may have ended notepad.exe already: the other two stay.
        assertTrue(processes.toString().contains("chrome.exe") && processes.toString().contains("explorer.exe"));
    }

    @Test
    void readsInstantaneousBytesOfBlastSessionV3() throws Exception {
        // v3 returns a blast_performance_data_v2 object, in place of the blast_performance_data
        // object of v2.
        JsonNode info = json(asAdmin(get("/helpdesk/v3/performance/display-protocol").param("internal_session_id", internal(DESKTOP_SCA))), 200);
        assertEquals(184320, info.get("blast_performance_data_v2").get("session_instantaneous_transmitted_bytes_udp").asInt());
    }

    @Test
    void filtersProcessesBySession() throws Exception {
        String v1 = "/helpdesk/v1/performance/process";
        // CURRENT_USER_SESSION leaves out system processes such as svchost.exe, which
        // SYSTEM_AND_CURRENT_USER_SESSION includes; the assertion below checks both sides at once.
        JsonNode user = json(asAdmin(get(v1).param("session_id", sessionId(DESKTOP_SCA)).param("process_filter", "CURRENT_USER_SESSION")), 200);
        JsonNode all = json(asAdmin(get(v1).param("session_id", sessionId(DESKTOP_SCA)).param("process_filter", "SYSTEM_AND_CURRENT_USER_SESSION")), 200);
        assertTrue(!user.toString().contains("svchost.exe") && all.toString().contains("svchost.exe"));
        // A filter value outside the accepted ones answers 400.
        json(asAdmin(get(v1).param("session_id", sessionId(DESKTOP_SCA)).param("process_filter", "NO_SUCH_FILTER")), 400);
    }

    @Test
    void listsHistoricalDataOldestFirst() throws Exception {
        JsonNode data = json(asAdmin(get(V2 + "historical-data").param("internal_session_id", internal(DESKTOP_SCA))), 200);
        // The seed holds two samples; the second assertion checks that they come oldest first by
        // timestamp.
        assertEquals(2, data.size());
        assertTrue(data.get(0).get("timestamp").asLong() < data.get(1).get("timestamp").asLong());
    }

    @Test
    void listsRemoteApplications() throws Exception {
        // Remote applications are read from the application session, not from the desktop session.
        JsonNode apps = json(asAdmin(get(V2 + "remote-application").param("internal_session_id", internal(APPLICATION_SCA))), 200);
        assertEquals(2, apps.size());
    }

    @Test
    void readsS4bPairingMode() throws Exception {
        JsonNode mode = json(asAdmin(get("/helpdesk/v1/performance/remote-application/s4b-pairing-mode")
                .param("session_id", sessionId(APPLICATION_SCA))), 200);
        assertEquals("S4B_PAIRING_ENABLED", mode.get("remote_application_s4b_pairing_mode").asText());
    }

    @Test
    void endsRemoteProcess() throws Exception {
        // The process is named by its id, its creation time in milliseconds and its name; ending
        // it answers 204.
        json(asAdmin(post("/helpdesk/v1/performance/remote-process/action/end-remote-process")
                .param("session_id", sessionId(DESKTOP_SCA)).contentType(MediaType.APPLICATION_JSON)
                .content("{\"process_id\":4120,\"create_time_stamp\":1765526460000,\"name\":\"notepad.exe\"}")), 204);
        JsonNode processes = json(asAdmin(get(V2 + "process").param("internal_session_id", internal(DESKTOP_SCA))), 200);
        // The next listing must no longer hold notepad.exe.
        assertTrue(!processes.toString().contains("notepad.exe"));
    }

    @Test
    void unknownSessionIsNotFound() throws Exception {
        // A Base64 id whose decoded value matches no session answers 404.
        json(asAdmin(get(V2 + "process").param("internal_session_id", internal("no-such-session"))), 404);
    }
}
