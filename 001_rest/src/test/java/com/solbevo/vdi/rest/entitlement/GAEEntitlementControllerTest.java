/*
 * Exercises global application entitlements on the federation test base, and each test calls
 * ensureFederation first. One test entitles JSMITH, reads the user back as the first principal and
 * finds the entitlement's id in the listing. Another test adds and then removes the DOMAIN_USERS
 * group and checks the per-principal status codes nested under details. A read by an unknown id
 * expects 404.
 */
package com.solbevo.vdi.rest.entitlement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.federation.FederationTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Entitles jsmith to the seeded global application entitlement HelpdeskApps, reads and lists it. */
class GAEEntitlementControllerTest extends FederationTestBase {

    private static final String BASE = "/entitlements/v1/global-application-entitlements";
    private static final String GAE = ObjectGuidTransform.toString(
            DirectoryServer.guidFor("CN=HelpdeskApps,OU=Entitlements," + DirectoryServer.GLOBAL_BASE_DN));

    @Test
    void createsThenListsEntitlement() throws Exception {
        // Each test makes this call itself, so none of them relies on another test having run
        // first.
        ensureFederation();
        json(asAdmin(post(BASE).contentType(MediaType.APPLICATION_JSON).content(
                "[{\"id\":\"" + GAE + "\",\"ad_user_or_group_ids\":[\"" + GDEEntitlementControllerTest.JSMITH + "\"]}]")), 200);
        // The user must be the first principal, so no other principal may sit ahead of JSMITH in
        // this entitlement.
        assertEquals(GDEEntitlementControllerTest.JSMITH,
                json(asAdmin(get(BASE + "/" + GAE)), 200).get("ad_user_or_group_ids").get(0).asText());
        assertTrue(json(asAdmin(get(BASE)), 200).toString().contains(GAE));
    }

    @Test
    void entitlesAndRemovesAGroup() throws Exception {
        ensureFederation();
        // Same spec shape as the user case, but the principal is the group SID.
        String spec = "[{\"id\":\"" + GAE + "\",\"ad_user_or_group_ids\":[\"" + GDEEntitlementControllerTest.DOMAIN_USERS + "\"]}]";
        JsonNode created = json(asAdmin(post(BASE).contentType(MediaType.APPLICATION_JSON).content(spec)), 200);
        // The outer status_code is the result for the entitlement element.
        assertEquals(200, created.get(0).get("status_code").asInt());
        // details holds one entry per principal; adding the group reports 201 there.
        assertEquals(201, created.get(0).get("details").get(0).get("status_code").asInt());
        JsonNode removed = json(asAdmin(delete(BASE).contentType(MediaType.APPLICATION_JSON).content(spec)), 200);
        // Removing the same principal reports 204 in its details entry.
        assertEquals(204, removed.get(0).get("details").get(0).get("status_code").asInt());
    }

    @Test
    void unknownEntitlementIsNotFound() throws Exception {
        ensureFederation();
        json(asAdmin(get(BASE + "/00000000-0000-0000-0000-000000000000")), 404);
    }
}
