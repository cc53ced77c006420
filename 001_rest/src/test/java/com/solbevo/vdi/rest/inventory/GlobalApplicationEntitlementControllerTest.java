/*
 * Exercises the global application entitlement endpoints across API versions v1 to v5. Each test
 * first makes sure the pod is in a federation, since these entitlements live in the global
 * directory tree. Entitlements created by a test are deleted in the same test, and the test that
 * moves Notepad out of GAE1 puts it back in a finally block, so GAE1 keeps its single local pool
 * for the other tests. The ids of GAE1, the global root folder and the local pools all come from
 * objectGUIDs of seeded DNs.
 */
package com.solbevo.vdi.rest.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.federation.FederationTestBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Global application entitlements: the seeded GAE1, which holds the local application pool Notepad. */
class GlobalApplicationEntitlementControllerTest extends FederationTestBase {

    /**
     * Runs before each test; ensureFederation initializes only while the status is not ENABLED, so
     * after the first test it amounts to one status read.
     */
    @BeforeEach
    void federate() throws Exception {
        ensureFederation();
    }

    private static final String GAES = "/global-application-entitlements";
    /**
     * Id of the seeded GAE1, from the objectGUID of its DN under the global entitlements OU.
     */
    private static final String GAE1 = ObjectGuidTransform.toString(DirectoryServer.guidFor(
            "CN=GAE1,OU=Entitlements," + DirectoryServer.GLOBAL_BASE_DN));
    /**
     * The OU=Groups container of the global tree; spec sends its id as federated_access_group_id.
     */
    private static final String GLOBAL_ROOT_FOLDER = ObjectGuidTransform.toString(DirectoryServer.guidFor(
            "OU=Groups," + DirectoryServer.GLOBAL_BASE_DN));

    /**
     * Builds the versioned base path: url(3) gives /inventory/v3/global-application-entitlements.
     */
    private static String url(int version) {
        return "/inventory/v" + version + GAES;
    }

    /** A full create or update body; name and description vary. */
    private static Map<String, Object> spec(String name, String description) {
        // Map.of takes at most ten pairs, so the fields are split over two calls into a HashMap;
        // because the map is mutable, a test can also change a field afterwards, as the
        // require_home_site case does.
        Map<String, Object> spec = new HashMap<>(Map.of("name", name, "display_name", name, "description", description,
                "federated_access_group_id", GLOBAL_ROOT_FOLDER, "default_display_protocol", "BLAST", "enabled", true,
                "enable_client_restrictions", false, "enable_pre_launch", false, "multi_session_mode", "DISABLED",
                "multiple_session_auto_clean", false));
        // Both home-site flags are false, which passes the rule that require_home_site needs
        // use_home_site.
        spec.putAll(Map.of("require_home_site", false, "use_home_site", false, "scope", "ALL_SITES",
                "session_distribution_policy", "SESSION", "allow_users_to_choose_machines", false));
        return spec;
    }

    private JsonNode send(org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder request,
            Object body, int status) throws Exception {
        // Serializes the body with the shared JSON mapper, sends it as the admin and expects the
        // given status.
        return json(asAdmin(request).contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(body)), status);
    }

    @Test
    void listsAndGetsInEveryVersion() throws Exception {
        // Every version from v1 to v5 must list GAE1, and v1 to v4 must also return it by id.
        for (int version = 1; version <= 5; version++) {
            assertTrue(json(asAdmin(get(url(version))), 200).findValuesAsText("name").contains("GAE1"), "v" + version);
            // v5 only lists
            if (version < 5) {
                assertEquals("GAE1", json(asAdmin(get(url(version) + "/" + GAE1)), 200).get("name").asText(), "v" + version);
            }
        }
        // An unknown id answers 404; only v1 is checked for this.
        json(asAdmin(get(url(1) + "/no-such-gae")), 404);
    }

    @Test
    void createsUpdatesAndDeletesInEveryVersion() throws Exception {
        // Create, update and delete are tried in v1, v3 and v4, while every read-back uses v1, so
        // the writes of each version are checked through the same v1 view.
        for (int version : List.of(1, 3, 4)) {
            String name = "GAE-v" + version;
            // The new entitlement's id is the last segment of the Location header.
            String location = mvc.perform(asAdmin(post(url(version))).contentType(MediaType.APPLICATION_JSON)
                    .content(JSON.writeValueAsString(spec(name, "first")))).andReturn().getResponse().getHeader("Location");
            String id = location.substring(location.lastIndexOf('/') + 1);
            // A full body that changes only the description answers 204.
            send(put(url(version) + "/" + id), spec(name, "second"), 204);
            assertEquals("second", json(asAdmin(get(url(1) + "/" + id)), 200).get("description").asText());
            json(asAdmin(delete(url(version) + "/" + id)), 204);
            // After the delete, v1 answers 404 for the id.
            json(asAdmin(get(url(1) + "/" + id)), 404);
        }
        // require_home_site needs use_home_site
        Map<String, Object> wrong = spec("GAE-wrong", "x");
        wrong.put("require_home_site", true);
        // require_home_site true with use_home_site false is refused with 400.
        send(post(url(1)), wrong, 400);
    }

    @Test
    void listsAddsAndRemovesLocalApplicationPools() throws Exception {
        String notepad = ApplicationIconControllerTest.appPoolId("Notepad");
        String calculator = ApplicationIconControllerTest.appPoolId("Calculator");
        String pools = url(1) + "/" + GAE1 + "/local-application-pools";
        // In the seed, GAE1 holds Notepad and no other local pool.
        assertEquals(List.of(notepad), List.of(json(asAdmin(get(pools)), 200).get(0).asText()));
        JsonNode compatible = json(asAdmin(get(url(1) + "/" + GAE1 + "/compatible-local-application-pools")), 200);
        assertTrue(compatible.toString().contains(calculator), compatible.toString());
        // Adding answers 200 overall with one item per pool; status_code 201 in the item means
        // Calculator was added.
        assertEquals(201, send(post(pools), List.of(calculator), 200).get(0).get("status_code").asInt());
        assertEquals(2, json(asAdmin(get(pools)), 200).size());
        // Removing reports 204 in the item, and the count then falls back to 1, leaving GAE1 as
        // seeded.
        assertEquals(204, send(delete(pools), List.of(calculator), 200).get(0).get("status_code").asInt());
        assertEquals(1, json(asAdmin(get(pools)), 200).size());
        // an empty list of pools is refused
        send(post(pools), List.of(), 400);
    }

    @Test
    void takesFarmApplicationPoolsAsTheFirstLocalPoolsOfANewEntitlement() throws Exception {
        // The test creates a new entitlement, moves Notepad into it together with Calculator, and
        // always puts Notepad back and deletes the entitlement.
        String notepad = ApplicationIconControllerTest.appPoolId("Notepad");
        String calculator = ApplicationIconControllerTest.appPoolId("Calculator");
        String location = mvc.perform(asAdmin(post(url(1))).contentType(MediaType.APPLICATION_JSON)
                .content(JSON.writeValueAsString(spec("GAE-farm-apps", "x")))).andReturn().getResponse().getHeader("Location");
        String gae = url(1) + "/" + location.substring(location.lastIndexOf('/') + 1);
        String pools = gae + "/local-application-pools";
        // Notepad leaves GAE1 for the test: a pool serves one global entitlement
        send(delete(url(1) + "/" + GAE1 + "/local-application-pools"), List.of(notepad), 200);
        try {
            // Both pools are added in one call, and each item must report 201.
            JsonNode added = send(post(pools), List.of(notepad, calculator), 200);
            assertEquals(2, added.size());
            added.forEach(item -> assertEquals(201, item.get("status_code").asInt(), item.toString()));
            // Removes both pools from the new entitlement so that Notepad can go back to GAE1.
            send(delete(pools), List.of(notepad, calculator), 200);
        } finally {
            // Runs even after a failed assertion: Notepad goes back to GAE1, then the new
            // entitlement is deleted.
            send(post(url(1) + "/" + GAE1 + "/local-application-pools"), List.of(notepad), 200);
            json(asAdmin(delete(gae)), 204);
        }
    }

    @Test
    void listsCompatibleBackupEntitlements() throws Exception {
        JsonNode backups = json(asAdmin(get(url(1) + "/" + GAE1 + "/compatible-backup-global-application-entitlements")), 200);
        // Only the shape is checked, an array, since the number of compatible backups is not
        // asserted.
        assertTrue(backups.isArray());
        // An unknown entitlement id answers 404 on this sub-resource as well.
        json(asAdmin(get(url(1) + "/no-such-gae/compatible-backup-global-application-entitlements")), 404);
    }
}
