/*
 * Covers global desktop entitlements on the federation base and defines the SIDs that the other
 * entitlement tests in this package reuse. A create, read and delete cycle checks that the
 * principal list is empty after the delete. A group case checks 201 when the group is added and
 * 204 when it is removed. The unknown-id case shows that a GET answers 404 directly, while a POST
 * answers 200 and reports 404 per element.
 */
package com.solbevo.vdi.rest.entitlement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.federation.FederationTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Entitles jsmith to the seeded global desktop entitlement HelpdeskDesktops, reads it back, removes it. */
class GDEEntitlementControllerTest extends FederationTestBase {

    /**
     * Package-visible so that the sibling tests build their specs from the same principals. JSMITH
     * is the user principal and DOMAIN_USERS the group principal.
     */
    static final String JSMITH = "S-1-5-21-1004336348-1177238915-682003330-1104";
    static final String DOMAIN_USERS = "S-1-5-21-1004336348-1177238915-682003330-513";
    private static final String BASE = "/entitlements/v1/global-desktop-entitlements";
    /**
     * The entitlement id comes from the GUID of the HelpdeskDesktops DN under the global base DN,
     * turned into its string form.
     */
    private static final String GDE = ObjectGuidTransform.toString(
            DirectoryServer.guidFor("CN=HelpdeskDesktops,OU=Entitlements," + DirectoryServer.GLOBAL_BASE_DN));

    /**
     * Builds a one-element entitlement array that always entitles JSMITH. For example, spec(GDE)
     * yields [{"id":GDE,"ad_user_or_group_ids":[JSMITH]}].
     */
    private static String spec(String id) {
        return "[{\"id\":\"" + id + "\",\"ad_user_or_group_ids\":[\"" + JSMITH + "\"]}]";
    }

    @Test
    void createsListsAndDeletesEntitlement() throws Exception {
        ensureFederation();
        JsonNode created = json(asAdmin(post(BASE).contentType(MediaType.APPLICATION_JSON).content(spec(GDE))), 200);
        assertEquals(200, created.get(0).get("status_code").asInt());
        assertEquals(JSMITH, json(asAdmin(get(BASE + "/" + GDE)), 200).get("ad_user_or_group_ids").get(0).asText());
        json(asAdmin(delete(BASE).contentType(MediaType.APPLICATION_JSON).content(spec(GDE))), 200);
        // After the delete the entitlement itself still answers 200, but its list of principals is
        // empty.
        assertEquals(0, json(asAdmin(get(BASE + "/" + GDE)), 200).get("ad_user_or_group_ids").size());
    }

    /** A group has no global foreign security principal until it is entitled: adding one makes it. */
    @Test
    void entitlesAndRemovesAGroup() throws Exception {
        ensureFederation();
        // Replaces the user SID inside the built text, giving the same spec with the group as its
        // principal.
        String spec = spec(GDE).replace(JSMITH, DOMAIN_USERS);
        JsonNode created = json(asAdmin(post(BASE).contentType(MediaType.APPLICATION_JSON).content(spec)), 200);
        assertEquals(200, created.get(0).get("status_code").asInt());
        assertEquals(201, created.get(0).get("details").get(0).get("status_code").asInt());
        JsonNode removed = json(asAdmin(delete(BASE).contentType(MediaType.APPLICATION_JSON).content(spec)), 200);
        assertEquals(204, removed.get(0).get("details").get(0).get("status_code").asInt());
        // The group's removal leaves the entitlement with no principals at all.
        assertEquals(0, json(asAdmin(get(BASE + "/" + GDE)), 200).get("ad_user_or_group_ids").size());
    }

    @Test
    void unknownEntitlementIsNotFound() throws Exception {
        ensureFederation();
        json(asAdmin(get(BASE + "/00000000-0000-0000-0000-000000000000")), 404);
        // An unknown id in the body does not fail the whole POST. The request still answers 200
        // and reports 404 in the element's status_code.
        JsonNode answer = json(asAdmin(post(BASE).contentType(MediaType.APPLICATION_JSON)
                .content(spec("00000000-0000-0000-0000-000000000000"))), 200);
        assertEquals(404, answer.get(0).get("status_code").asInt());
    }
}
