/*
 * Checks that the v3 remote-assistant ticket for the seeded desktop session carries a non-empty
 * ticket and password, and that v2 answers 404 for a session id that matches no session.
 */
package com.solbevo.vdi.rest.helpdesk;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class RemoteAssistantTicketControllerTest extends HelpdeskTestBase {

    @Test
    void makesTicketWithPassword() throws Exception {
        JsonNode ticket = json(asAdmin(get("/helpdesk/v3/remote-assistant-ticket").param("internal_session_id", internal(DESKTOP_SCA))), 200);
        // Only non-emptiness is checked, so the ticket's content may differ between runs.
        assertFalse(ticket.get("ticket").asText().isEmpty());
        assertFalse(ticket.get("password").asText().isEmpty());
    }

    @Test
    void unknownSessionIsNotFound() throws Exception {
        json(asAdmin(get("/helpdesk/v2/remote-assistant-ticket").param("internal_session_id", internal("no-such-session"))), 404);
    }
}
