/*
 * Tests the pod endpoints of the federation API on the local pod, once ensureFederation has made a
 * federation. One test reads the first listed pod, checks its seeded name and that its active
 * global desktop and application entitlements include seeded ones, then renames it and reads the
 * new name. It finally puts the seeded name back so that other tests still find Cluster-CS1. The
 * second test shows that an unknown pod id answers 404.
 */
package com.solbevo.vdi.rest.federation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class PodControllerTest extends FederationTestBase {

    /**
     * Turns a CN under the global entitlements OU into the id string the API uses, through the
     * objectGUID the directory gives that DN; guid("CN=GAE1") names the entitlement GAE1.
     */
    private static String guid(String cn) {
        return ObjectGuidTransform.toString(DirectoryServer.guidFor(cn + ",OU=Entitlements," + DirectoryServer.GLOBAL_BASE_DN));
    }

    @Test
    void getsAndRenamesLocalPod() throws Exception {
        ensureFederation();
        JsonNode pod = json(asAdmin(get("/federation/v1/pods")), 200).get(0);
        String id = pod.get("id").asText();
        // Tail of each update body: site_id is sent back unchanged and the closing brace ends the
        // JSON, so a body is name, an optional description, then site_id.
        String site = ",\"site_id\":\"" + pod.get("site_id").asText() + "\"}";
        assertEquals("Cluster-CS1", json(asAdmin(get("/federation/v1/pods/" + id)), 200).get("name").asText());
        // the seed's global entitlements with a local pool or application of this pod
        assertTrue(pod.get("active_global_desktop_entitlements").toString().contains(guid("CN=AdminDesktops")));
        assertTrue(pod.get("active_global_application_entitlements").toString().contains(guid("CN=GAE1")));
        // A full update answers 204 with no body; the read that follows checks that the new name
        // took effect.
        json(asAdmin(put("/federation/v1/pods/" + id).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"Pod East\",\"description\":\"first pod\"" + site)), 204);
        assertEquals("Pod East", json(asAdmin(get("/federation/v1/pods/" + id)), 200).get("name").asText());
        // Restores the seeded name for other tests and for reruns; this body leaves out the
        // description.
        json(asAdmin(put("/federation/v1/pods/" + id).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"Cluster-CS1\"" + site)), 204);
    }

    @Test
    void unknownPodIsNotFound() throws Exception {
        ensureFederation();
        json(asAdmin(get("/federation/v1/pods/00000000-0000-0000-0000-000000000000")), 404);
    }
}
