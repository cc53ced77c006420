/*
 * Exercises the home-site endpoints of the federation API on a pod that ensureFederation has first
 * put into a federation, so each test starts with the status ENABLED. One test takes a home site
 * through its whole life in order: create it for the federation's first site, read it back by id,
 * resolve it for the same user against a global desktop entitlement, delete it, then read again
 * expecting 404. The other test shows that a bulk create for an unknown site still answers 200
 * overall and reports the failure in the item.
 */
package com.solbevo.vdi.rest.federation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** jsmith gets the federation's site as home site; resolving finds it; deleting removes it. */
class HomeSiteControllerTest extends FederationTestBase {

    /**
     * Security identifier of the seeded user; the create body and the resolve body both use it, so
     * the resolve finds the home site just made.
     */
    private static final String JSMITH = "S-1-5-21-1004336348-1177238915-682003330-1104";

    @Test
    void createsListsResolvesAndDeletesHomeSite() throws Exception {
        // ensureFederation returns the v1 federation answer; the test takes the first entry of its
        // sites array as the target of the new home site.
        String site = ensureFederation().get("sites").get(0).asText();
        JsonNode created = json(asAdmin(post("/federation/v1/home-sites").contentType(MediaType.APPLICATION_JSON)
                .content("[{\"site_id\":\"" + site + "\",\"ad_user_or_group_id\":\"" + JSMITH + "\"}]")), 200);
        // The create endpoint takes a list and answers with one, so the id of the single new home
        // site is at index 0.
        String id = created.get(0).get("id").asText();
        assertEquals(site, json(asAdmin(get("/federation/v1/home-sites/" + id)), 200).get("site_id").asText());
        // The entitlement id is the objectGUID that DirectoryServer.guidFor gives the
        // HelpdeskDesktops DN, turned by ObjectGuidTransform into the string form the API uses.
        JsonNode resolved = json(asAdmin(post("/federation/v1/home-sites/action/resolve").contentType(MediaType.APPLICATION_JSON)
                .content("{\"user_id\":\"" + JSMITH + "\",\"global_desktop_entitlement_id\":\"" + ObjectGuidTransform.toString(
                        DirectoryServer.guidFor("CN=HelpdeskDesktops,OU=Entitlements," + DirectoryServer.GLOBAL_BASE_DN)) + "\"}")), 200);
        // Exactly one home site resolves for this user and entitlement: the one created above.
        assertEquals(1, resolved.size());
        json(asAdmin(delete("/federation/v1/home-sites").contentType(MediaType.APPLICATION_JSON).content("[\"" + id + "\"]")), 200);
        // After the delete, the same id is requested again with 404 as the expected status.
        json(asAdmin(get("/federation/v1/home-sites/" + id)), 404);
    }

    @Test
    void refusesUnknownSite() throws Exception {
        ensureFederation();
        JsonNode answer = json(asAdmin(post("/federation/v1/home-sites").contentType(MediaType.APPLICATION_JSON)
                .content("[{\"site_id\":\"00000000-0000-0000-0000-000000000000\",\"ad_user_or_group_id\":\"" + JSMITH + "\"}]")), 200);
        // The bulk call itself answers 200; the refusal appears as status_code 404 inside the item
        // for a site id that no federation site has.
        assertEquals(404, answer.get(0).get("status_code").asInt());
    }
}
