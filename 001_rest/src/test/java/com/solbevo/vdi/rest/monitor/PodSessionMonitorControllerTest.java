/*
 * Checks the global session metrics endpoint after ensureFederation has run. The entry flagged
 * local_pod must report as many brokered sessions as the DesktopTracker singleton currently lists.
 * The same request without admin rights must be refused.
 */
package com.solbevo.vdi.rest.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.rest.federation.FederationTestBase;

import org.junit.jupiter.api.Test;

/** This pod, once in a pod federation, and the sessions that the desktop tracker holds. */
class PodSessionMonitorControllerTest extends FederationTestBase {

    @Test
    void reportsSessionsPerPod() throws Exception {
        // This runs before any request, so the endpoint sees whatever state it sets up.
        ensureFederation();
        JsonNode pods = json(asAdmin(get("/monitor/v1/pods/global-session-metrics")), 200);
        JsonNode local = null;
        // Keeps the last pod whose local_pod is true. If no pod has it, local stays null and the
        // assertion below throws a NullPointerException.
        for (JsonNode p : pods) {
            local = p.get("local_pod").asBoolean() ? p : local;
        }
        assertEquals(DesktopTracker.getInstance().getCurrentSessionsList().size(), local.get("num_brokered_sessions").asInt());
        // This is the same request without asAdmin, so it must fail with 401.
        json(get("/monitor/v1/pods/global-session-metrics"), 401);
    }
}
