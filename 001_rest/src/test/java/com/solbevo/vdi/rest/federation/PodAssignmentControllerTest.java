/*
 * Checks the pod-assignment endpoints against the assignment that the seed keeps in the global
 * directory tree. The listing test reads the assignment, compares it and deletes it, then writes
 * back the directory entry it captured beforehand, so later tests and reruns see the seed again.
 * The second test shows that both GET and DELETE of an id that no assignment has answer 404.
 */
package com.solbevo.vdi.rest.federation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.Entry;

import org.junit.jupiter.api.Test;

/** The seed assigns jsmith to this pod in the Admin Desktops global desktop entitlement. */
class PodAssignmentControllerTest extends FederationTestBase {

    private static final String JSMITH = "S-1-5-21-1004336348-1177238915-682003330-1104";

    @Test
    void listsGetsAndDeletesSeededAssignment() throws Exception {
        ensureFederation();
        String dn = "CN=jsmith-AdminDesktops,OU=PodAssignments," + DirectoryServer.GLOBAL_BASE_DN;
        // The seeded entry is read before the delete so it can be added back at the end; without
        // that the assignment would stay gone for later tests.
        Entry seeded = DirectoryServer.get().getEntry(dn);
        JsonNode listed = json(asAdmin(get("/federation/v1/pod-assignments")), 200);
        // The seed holds one assignment, so the list has exactly one element.
        assertEquals(1, listed.size());
        String id = listed.get(0).get("id").asText();
        JsonNode got = json(asAdmin(get("/federation/v1/pod-assignments/" + id)), 200);
        assertEquals(JSMITH, got.get("user_id").asText());
        // The assignment's pod must be the first pod that the pods endpoint lists.
        assertEquals(json(asAdmin(get("/federation/v1/pods")), 200).get(0).get("id").asText(), got.get("pod_id").asText());
        // Deleting a single assignment answers 204, unlike the bulk deletes of the other
        // federation endpoints, which answer 200.
        json(asAdmin(delete("/federation/v1/pod-assignments/" + id)), 204);
        json(asAdmin(get("/federation/v1/pod-assignments/" + id)), 404);
        // Puts the captured entry back with its DN and attributes, restoring the single assignment
        // that the list count above expects.
        DirectoryServer.get().add(seeded);
    }

    @Test
    void unknownAssignmentIsNotFound() throws Exception {
        ensureFederation();
        json(asAdmin(get("/federation/v1/pod-assignments/00000000-0000-0000-0000-000000000000")), 404);
        json(asAdmin(delete("/federation/v1/pod-assignments/00000000-0000-0000-0000-000000000000")), 404);
    }
}
