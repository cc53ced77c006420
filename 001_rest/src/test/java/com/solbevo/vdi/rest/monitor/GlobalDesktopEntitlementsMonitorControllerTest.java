/*
 * Queries v1 global desktop entitlement metrics for the seeded GDE1 once federation is ensured,
 * expecting no local connected sessions.
 */
package com.solbevo.vdi.rest.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.federation.FederationTestBase;

import org.junit.jupiter.api.Test;

/** GDE1 of the seed has no sessions (read once this pod is in a pod federation). */
class GlobalDesktopEntitlementsMonitorControllerTest extends FederationTestBase {

    @Test
    void reportsGlobalDesktopEntitlementMetrics() throws Exception {
        // Called here because this test depends on the federated state.
        ensureFederation();
        JsonNode metrics = json(asAdmin(get("/monitor/v1/global-desktop-entitlements/metrics").param("ids", MonitorTestSeed.GDE1)), 200);
        assertEquals(MonitorTestSeed.GDE1, metrics.get(0).get("id").asText());
        assertEquals(0, metrics.get(0).get("local_connected_sessions").asInt());
        // Leaving out ids is refused with 400.
        json(asAdmin(get("/monitor/v1/global-desktop-entitlements/metrics")), 400);
    }
}
