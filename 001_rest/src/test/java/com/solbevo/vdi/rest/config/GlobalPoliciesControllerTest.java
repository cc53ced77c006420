/*
 * Reads the global policies, writes them back unchanged, then sets a new value for each of the
 * four policies and reads them again. Afterwards the policies no longer hold the seeded values, so
 * any other check of those values needs to run first or set them again.
 */
package com.solbevo.vdi.rest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** The seeded global policies: multimedia redirection, USB and PCoIP hardware acceleration allowed, remote mode denied. */
class GlobalPoliciesControllerTest extends RestTestBase {

    private static final String POLICIES = "/config/v1/global-policies";

    @Test
    void getsAndUpdatesGlobalPolicies() throws Exception {
        JsonNode seeded = json(asAdmin(get(POLICIES)), 200);
        assertEquals("ALLOW", seeded.get("allow_multimedia_redirection").asText());
        assertEquals("DENY", seeded.get("allow_remote_mode").asText());
        // Sending back exactly what was read must be accepted with 204, which shows that the read
        // and update formats agree.
        json(asAdmin(put(POLICIES).contentType(MediaType.APPLICATION_JSON).content(seeded.toString())), 204);
        // Each of the four policies gets a value, and multimedia redirection and remote mode swap
        // their seeded values.
        json(asAdmin(put(POLICIES).contentType(MediaType.APPLICATION_JSON).content(
                "{\"allow_multimedia_redirection\":\"DENY\",\"allow_usb_access\":\"ALLOW\",\"allow_remote_mode\":\"ALLOW\","
                        + "\"allow_pcoip_hardware_acceleration\":\"DENY\"}")), 204);
        JsonNode updated = json(asAdmin(get(POLICIES)), 200);
        assertEquals("DENY", updated.get("allow_multimedia_redirection").asText());
        assertEquals("ALLOW", updated.get("allow_remote_mode").asText());
    }

    @Test
    void refusesInherit() throws Exception {
        // INHERIT is refused with 400 even though the other three policies are valid.
        json(asAdmin(put(POLICIES).contentType(MediaType.APPLICATION_JSON).content(
                "{\"allow_multimedia_redirection\":\"INHERIT\",\"allow_usb_access\":\"ALLOW\",\"allow_remote_mode\":\"ALLOW\","
                        + "\"allow_pcoip_hardware_acceleration\":\"DENY\"}")), 400);
    }
}
