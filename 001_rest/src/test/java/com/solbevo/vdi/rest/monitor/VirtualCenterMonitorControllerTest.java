package com.solbevo.vdi.rest.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;

/** The seeded vCenter vc1 (URL https://vcenter.example.com:443/sdk, version 8.0.2 in the stand-in inventory). */
class VirtualCenterMonitorControllerTest extends RestTestBase {

    @Test
    void listsAndGetsVirtualCenters() throws Exception {
        assertEquals(MonitorTestSeed.VC1, json(asAdmin(get("/monitor/virtual-centers")), 200).get(0).get("id").asText());
        for (String version : new String[] { "v2", "v3", "v4", "v5" }) {
            JsonNode vc = json(asAdmin(get("/monitor/" + version + "/virtual-centers")), 200).get(0);
            assertEquals("https://vcenter.example.com:443/sdk", vc.get("name").asText());
            assertEquals("8.0.2", vc.get("details").get("version").asText());
        }
        for (String version : new String[] { "v1", "v3", "v4", "v5" }) {
            assertEquals(MonitorTestSeed.VC1, json(asAdmin(get("/monitor/" + version + "/virtual-centers/" + MonitorTestSeed.VC1)), 200).get("id").asText());
        }
        // The seeded connection server CS1 reaches the stand-in vCenter.
        assertEquals("OK", json(asAdmin(get("/monitor/v1/virtual-centers/" + MonitorTestSeed.VC1)), 200)
                .get("connection_servers").get(0).get("status").asText());
        json(asAdmin(get("/monitor/v1/virtual-centers/no-such-vc")), 404);
    }
}
