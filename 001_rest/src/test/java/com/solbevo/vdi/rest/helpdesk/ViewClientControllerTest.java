/*
 * Reads the client details of the seeded desktop session through the v1 client endpoint, which
 * takes the Base64 internal_session_id, and checks the client's machine name and the width of the
 * first display.
 */
package com.solbevo.vdi.rest.helpdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class ViewClientControllerTest extends HelpdeskTestBase {

    @Test
    void readsClientOfBlastSession() throws Exception {
        JsonNode client = json(asAdmin(get("/helpdesk/v1/client").param("internal_session_id", internal(DESKTOP_SCA))), 200);
        assertEquals("LAPTOP-JS", client.get("machine_name").asText());
        assertEquals(1920, client.get("display_topology_list").get(0).get("width").asInt());
    }
}
