/*
 * Grants, lists and removes gateway access for the seeded user jsmith, whose SID the permission
 * test shares. listed scans the whole list for that SID, so the test checks for jsmith both after
 * the grant and after the delete.
 */
package com.solbevo.vdi.rest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Gateway access for the seeded AD user jsmith. */
class GatewayAccessUserOrGroupControllerTest extends RestTestBase {

    private static final String GATEWAY_ACCESS = "/config/v1/gateway-access-users-or-groups";
    /**
     * Package-private so the permission test grants its role to the same user.
     */
    static final String JSMITH_SID = "S-1-5-21-1004336348-1177238915-682003330-1104";

    private boolean listed() throws Exception {
        boolean found = false;
        for (JsonNode u : json(asAdmin(get(GATEWAY_ACCESS)), 200)) {
            // The or-assignment visits every entry; found becomes true once any entry matches.
            found |= JSMITH_SID.equals(u.get("ad_user_or_group_id").asText());
        }
        return found;
    }

    @Test
    void createsListsAndDeletesGatewayAccess() throws Exception {
        String body = "[\"" + JSMITH_SID + "\"]";
        // The answer holds one result per SID sent, each with its own status_code.
        JsonNode created = json(asAdmin(post(GATEWAY_ACCESS).contentType(MediaType.APPLICATION_JSON).content(body)), 200);
        assertEquals(200, created.get(0).get("status_code").asInt());
        assertTrue(listed());
        // Delete takes the same SID array as its body.
        json(asAdmin(delete(GATEWAY_ACCESS).contentType(MediaType.APPLICATION_JSON).content(body)), 200);
        assertFalse(listed());
    }

    @Test
    void refusesAnEmptyList() throws Exception {
        // An empty SID list is refused with 400.
        json(asAdmin(post(GATEWAY_ACCESS).contentType(MediaType.APPLICATION_JSON).content("[]")), 400);
    }
}
