/*
 * Starts an assist for the seeded desktop session through the v1 ws1-assist endpoint, then reads
 * its status with a GET on the same path. The POST body carries the v1 session UUID, an agent id
 * and an assist_spec string. The answer echoes the agent id, and the status read afterwards
 * reports Connected.
 */
package com.solbevo.vdi.rest.helpdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class Ws1AssistControllerTest extends HelpdeskTestBase {

    @Test
    void initiatesThenReadsStatus() throws Exception {
        JsonNode started = json(asAdmin(post("/helpdesk/v1/ws1-assist").contentType(MediaType.APPLICATION_JSON)
                .content("{\"session_id\":\"" + sessionId(DESKTOP_SCA)
                        + "\",\"agent_id\":\"7d9c2f10-5b1e-4c2a-9e11-3f0a6b8c1d21\",\"assist_spec\":\"eyJ9\"}")), 200);
        // The answer must echo the agent id sent in the body.
        assertEquals("7d9c2f10-5b1e-4c2a-9e11-3f0a6b8c1d21", started.get("agent_id").asText());
        JsonNode status = json(asAdmin(get("/helpdesk/v1/ws1-assist").param("session_id", sessionId(DESKTOP_SCA))), 200);
        assertEquals("Connected", status.get("status_message").asText());
    }
}
