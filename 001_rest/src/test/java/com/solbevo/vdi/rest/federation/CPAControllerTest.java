package com.solbevo.vdi.rest.federation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Initializing the federation writes the federation, its one site and this pod; the reads see them. */
class CPAControllerTest extends FederationTestBase {

    @Test
    void initializesThenListsPodAndSite() throws Exception {
        JsonNode cpa = ensureFederation();
        assertEquals("ENABLED", cpa.get("local_connection_server_status").asText());
        assertEquals(1, cpa.get("sites").size());
        JsonNode pods = json(asAdmin(get("/federation/v1/pods")), 200);
        assertEquals(1, pods.size());
        assertEquals(cpa.get("sites").get(0).asText(), pods.get(0).get("site_id").asText());
        assertEquals(true, pods.get(0).get("local_pod").asBoolean());
    }

    @Test
    void renamesFederation() throws Exception {
        ensureFederation();
        json(asAdmin(put("/federation/v1/cpa").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Fed East\"}")), 204);
        assertEquals("Fed East", json(asAdmin(get("/federation/v2/cpa")), 200).get("name").asText());
    }

    @Test
    void refusesSecondInitialize() throws Exception {
        ensureFederation();
        json(asAdmin(post("/federation/v1/cpa/action/initialize")), 409);
    }

    @Test
    void refusesEjectOfUnknownPod() throws Exception {
        ensureFederation();
        json(asAdmin(post("/federation/v1/cpa/action/eject").contentType(MediaType.APPLICATION_JSON)
                .content("{\"pod_id\":\"00000000-0000-0000-0000-000000000000\"}")), 404);
    }

    @Test
    void requestsKeyPairRotation() throws Exception {
        ensureFederation();
        json(asAdmin(post("/federation/v1/cpa/action/rotate-keypair").contentType(MediaType.APPLICATION_JSON)
                .content("{\"retain_latest_key_pair\":2}")), 204);
    }
}
