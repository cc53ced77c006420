/*
 * Exercises the CEIP settings endpoint as the administrator. A read checks the seeded values, a
 * full update replaces them, and a second read confirms the change. Requests that leave out
 * required fields are expected to fail with 400, both on the settings update and on the
 * set-login-type action. The settings test leaves company size and geolocation at their updated
 * values.
 */
package com.solbevo.vdi.rest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** CEIP settings of the seeded common configuration (enabled, 101-500 employees, Europe). */
class CEIPControllerTest extends RestTestBase {

    private static final String CEIP = "/config/v1/ceip";

    @Test
    void getsAndUpdatesTheCeipSettings() throws Exception {
        JsonNode seeded = json(asAdmin(get(CEIP)), 200);
        assertEquals("SIZE_101_500", seeded.get("company_size").asText());
        assertEquals("EUROPE", seeded.get("geolocation").asText());
        json(asAdmin(put(CEIP).contentType(MediaType.APPLICATION_JSON)
                .content("{\"enabled\":true,\"company_size\":\"SIZE_1_100\",\"geolocation\":\"ASIA_PACIFIC\",\"vertical\":\"EDUCATION\"}")), 204);
        JsonNode updated = json(asAdmin(get(CEIP)), 200);
        assertEquals("SIZE_1_100", updated.get("company_size").asText());
        assertEquals("ASIA_PACIFIC", updated.get("geolocation").asText());
        // A body with only company_size, without enabled, geolocation or vertical, must be refused
        // with 400.
        json(asAdmin(put(CEIP).contentType(MediaType.APPLICATION_JSON).content("{\"company_size\":\"SIZE_1_100\"}")), 400);
    }

    @Test
    void setsTheLoginType() throws Exception {
        json(asAdmin(post(CEIP + "/action/set-login-type").contentType(MediaType.APPLICATION_JSON).content("{\"type\":\"HELPDESK\"}")), 204);
        // An empty object carries no type, so the login-type action is expected to answer 400.
        json(asAdmin(post(CEIP + "/action/set-login-type").contentType(MediaType.APPLICATION_JSON).content("{}")), 400);
    }
}
