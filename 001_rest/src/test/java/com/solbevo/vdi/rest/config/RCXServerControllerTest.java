/*
 * Lists the RCX servers as admin and checks the single entry's name, port and first thumbprint
 * algorithm. It then repeats the same request without credentials and expects 401.
 */
package com.solbevo.vdi.rest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;

/** The RCX server of the seeded connection server CS1. */
class RCXServerControllerTest extends RestTestBase {

    @Test
    void listsRcxServers() throws Exception {
        JsonNode servers = json(asAdmin(get("/config/v1/rcx/servers")), 200);
        // Exactly one server is expected, so any extra seeded entry fails here before the field
        // checks run.
        assertEquals(1, servers.size());
        assertEquals("cs1.example.com", servers.get(0).get("name").asText());
        assertEquals(32111, servers.get(0).get("port").asInt());
        assertEquals("SHA_1", servers.get(0).get("thumbprints").get(0).get("ssl_cert_thumbprint_algorithm").asText());
        // Same URL without asAdmin, so the request carries no credentials.
        json(get("/config/v1/rcx/servers"), 401);
    }
}
