/*
 * Checks the farm monitor endpoints for the seeded Farm1: the unversioned list, the v2 list, get
 * by id in v1 and v2, and 404 for an unknown id.
 */
package com.solbevo.vdi.rest.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;

class FarmMonitorControllerTest extends RestTestBase {

    @Test
    void listsAndGetsFarms() throws Exception {
        JsonNode farms = json(asAdmin(get("/monitor/farms")), 200);
        assertEquals(MonitorTestSeed.FARM1, farms.get(0).get("id").asText());
        JsonNode farm1 = json(asAdmin(get("/monitor/v2/farms")), 200).get(0);
        assertEquals("Farm1", farm1.get("name").asText());
        // the farm health tracker reports it; no App Volumes Manager answers in the stand-in
        assertFalse(farm1.get("avm_accessible").asBoolean(true));
        assertEquals("Farm1", json(asAdmin(get("/monitor/v1/farms/" + MonitorTestSeed.FARM1)), 200).get("name").asText());
        assertEquals("Farm1", json(asAdmin(get("/monitor/v2/farms/" + MonitorTestSeed.FARM1)), 200).get("name").asText());
        json(asAdmin(get("/monitor/v2/farms/no-such-farm")), 404);
    }
}
