package com.solbevo.vdi.rest.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;

class FarmMonitorControllerTest extends RestTestBase {

    @Test
    void listsAndGetsFarms() throws Exception {
        JsonNode farms = json(asAdmin(get("/monitor/farms")), 200);
        assertEquals(MonitorTestSeed.FARM1, farms.get(0).get("id").asText());
        assertEquals("Farm1", json(asAdmin(get("/monitor/v2/farms")), 200).get(0).get("name").asText());
        assertEquals("Farm1", json(asAdmin(get("/monitor/v1/farms/" + MonitorTestSeed.FARM1)), 200).get("name").asText());
        assertEquals("Farm1", json(asAdmin(get("/monitor/v2/farms/" + MonitorTestSeed.FARM1)), 200).get("name").asText());
        json(asAdmin(get("/monitor/v2/farms/no-such-farm")), 404);
    }
}
