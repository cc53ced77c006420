/*
 * Checks the privilege listing endpoint in three cases. An admin request returns an array of named
 * entries, and the test checks which names are offered and which are withheld. A request with no
 * token expects 401. A signed-in user whose bearer token lacks the privilege expects 403.
 */
package com.solbevo.vdi.rest.config;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;

class PrivilegeControllerTest extends RestTestBase {

    @Test
    void listsSelectablePrivileges() throws Exception {
        List<String> names = new ArrayList<>();
        // Gathers each element's name field first, so the checks below test membership without
        // depending on the order of the array.
        json(asAdmin(get("/config/v1/privileges")), 200).forEach(p -> names.add(p.get("name").asText()));
        assertTrue(names.contains("GLOBAL_CONFIG_MANAGEMENT"));
        assertTrue(names.contains("MACHINE_REBOOT"));
        // Both names must be absent, so that the list offers neither of them for selection.
        assertTrue(!names.contains("ADMINISTRATOR") && !names.contains("CVP_MANAGEMENT"));
    }

    @Test
    void needsAToken() throws Exception {
        json(get("/config/v1/privileges"), 401);
    }

    @Test
    void needsThePrivilege() throws Exception {
        JsonNode tokens = login("jsmith", "Passw0rd!");
        // The access token from login goes in as a bearer header instead of through asAdmin, so
        // the request runs as that ordinary user.
        json(get("/config/v1/privileges").header(HttpHeaders.AUTHORIZATION, "Bearer " + tokens.get("access_token").asText()), 403);
    }
}
