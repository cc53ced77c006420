package com.solbevo.vdi.rest.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;

/**
 * Pool1 of the seed holds machine1 and machine2, assigned to nobody; the one session there (on machine1) is of a user the
 * machine is not assigned to, so it is not counted as connected. Every pool that a seeded session names is seeded too.
 */
class DesktopPoolMonitorControllerTest extends RestTestBase {

    @Test
    void reportsDesktopPoolMetrics() throws Exception {
        // All three versions must give the same counts for Pool1.
        for (String version : new String[] { "v1", "v2", "v3" }) {
            JsonNode metrics = json(asAdmin(get("/monitor/" + version + "/desktop-pools/metrics").param("ids", MonitorTestSeed.POOL1)), 200);
            assertEquals(MonitorTestSeed.POOL1, metrics.get(0).get("id").asText());
            assertEquals(2, metrics.get(0).get("num_machines").asInt());
            // The one session's user is not assigned to machine1, so connected stays 0.
            assertEquals(0, metrics.get(0).get("num_connected_sessions").asInt());
            assertEquals(0, metrics.get(0).get("occupancy_count").asInt());
        }
        // Without ids, v2 lists every pool; each must have an id, which holds because every pool
        // named by a session is seeded.
        for (JsonNode pool : json(asAdmin(get("/monitor/v2/desktop-pools/metrics")), 200)) {
            assertFalse(pool.get("id").isNull());
        }
        // v1 refuses the request without ids.
        json(asAdmin(get("/monitor/v1/desktop-pools/metrics")), 400);
    }
}
