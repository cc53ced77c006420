package com.solbevo.vdi.rest.monitor;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;

/** machine2 of Pool1 is seeded READY without a session, so it counts as available. */
class MachineMonitorControllerTest extends RestTestBase {

    @Test
    void countsMachineStates() throws Exception {
        JsonNode v1 = json(asAdmin(get("/monitor/v1/machines/count-metrics")), 200);
        assertTrue(v1.get("virtual_center_vm_counts").get("prepared_count").get("available").asInt() >= 1);
        JsonNode v2 = json(asAdmin(get("/monitor/v2/machines/count-metrics").param("ids", MonitorTestSeed.POOL1)), 200);
        assertTrue(v2.get("virtual_center_vm_counts").get("prepared_count").get("available").asInt() >= 1);
        json(get("/monitor/v1/machines/count-metrics"), 401);
    }
}
