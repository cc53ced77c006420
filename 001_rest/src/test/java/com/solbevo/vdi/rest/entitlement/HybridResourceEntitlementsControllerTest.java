/*
 * Tests cloud entitlements, whose request body is simply a JSON array of SIDs. The cloud admin
 * enables on-ramp before each test and disables it after. One test adds, lists and removes JSMITH,
 * then switches on-ramp off itself and expects the listing to be refused with 409. Another test
 * posts an unknown SID and expects 404 in that element's status.
 */
package com.solbevo.vdi.rest.entitlement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Cloud entitlements need on-ramp enabled: the administrator, signed in for cloud management, switches it on. */
class HybridResourceEntitlementsControllerTest extends RestTestBase {

    private static final String BASE = "/entitlements/v1/cloud-entitlements";
    /**
     * A bare array of SIDs with no entity id, used as the body for both add and delete.
     */
    private static final String BODY = "[\"" + GDEEntitlementControllerTest.JSMITH + "\"]";
    private static final String ON_RAMP = "/config/v1/connection-servers/on-ramp";

    @BeforeEach
    void onRampOn() throws Exception {
        // Enabling answers 200 only when the request goes through asCloudAdmin.
        json(asCloudAdmin(post(ON_RAMP + "/action/enable").contentType(MediaType.APPLICATION_JSON).content("{\"url\":\"https://onramp.example.com\"}")), 200);
    }

    @AfterEach
    void onRampOff() throws Exception {
        // Goes straight through mvc with no expected status, so the cleanup also works after a
        // test has already disabled on-ramp.
        mvc.perform(asCloudAdmin(post(ON_RAMP + "/action/disable")));
    }

    @Test
    void addsListsAndDeletesCloudEntitlement() throws Exception {
        json(asAdmin(post(BASE).contentType(MediaType.APPLICATION_JSON).content(BODY)), 200);
        assertTrue(json(asAdmin(get(BASE)), 200).toString().contains(GDEEntitlementControllerTest.JSMITH));
        json(asAdmin(delete(BASE).contentType(MediaType.APPLICATION_JSON).content(BODY)), 200);
        assertTrue(!json(asAdmin(get(BASE)), 200).toString().contains(GDEEntitlementControllerTest.JSMITH));
        // Switches on-ramp off partway through, so the 409 below can be checked; the AfterEach
        // then disables it once more.
        onRampOff();
        json(asAdmin(get(BASE)), 409);
    }

    @Test
    void refusesUnknownUser() throws Exception {
        // A SID the directory is not expected to hold. The POST answers 200 and reports 404 for
        // that element.
        assertEquals(404, json(asAdmin(post(BASE).contentType(MediaType.APPLICATION_JSON).content("[\"S-1-5-21-1-2-3-999\"]")), 200)
                .get(0).get("status_code").asInt());
    }
}
