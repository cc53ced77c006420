package com.solbevo.vdi.rest.federation;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

/** For tests that need this pod in a pod federation: initializes it once and waits for the task. */
public abstract class FederationTestBase extends RestTestBase {

    /**
     * Initializes only when this pod is not yet ENABLED, so tests sharing one pod do not restart
     * the federation task. The answer returned carries the "sites" list that the tests read.
     */
    protected JsonNode ensureFederation() throws Exception {
        JsonNode cpa = json(asAdmin(get("/federation/v1/cpa")), 200);
        if (!"ENABLED".equals(cpa.get("local_connection_server_status").asText())) {
            json(asAdmin(post("/federation/v1/cpa/action/initialize")), 200);
            cpa = awaitStatus("ENABLED");
        }
        return cpa;
    }

    /** Waits for the federation task to leave this pod in the given state; the v1 answer then. */
    protected JsonNode awaitStatus(String status) throws Exception {
        JsonNode cpa = json(asAdmin(get("/federation/v1/cpa")), 200);
        // Polls at most 40 times at 500 ms, about 20 s. On timeout it returns the last answer
        // without failing, and the caller's checks fail instead.
        for (int i = 0; i < 40 && !status.equals(cpa.get("local_connection_server_status").asText()); i++) {
            Thread.sleep(500);
            cpa = json(asAdmin(get("/federation/v1/cpa")), 200);
        }
        return cpa;
    }
}
