package com.solbevo.vdi.rest.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;

/**
 * Datastores of the vCenter stand-in's inventory (datastore-21 in cluster domain-c7), where the one automated pool,
 * HelpdeskPool, keeps the 40 GB disk of its VM HD-VM-01.
 */
class DatastoreMonitorControllerTest extends RestTestBase {

    @Test
    void reportsDatastoreUsage() throws Exception {
        // The three parameters select one datastore within one cluster of one vCenter.
        JsonNode usage = json(asAdmin(get("/monitor/v1/datastores/usage-metrics").param("vcenter_id", MonitorTestSeed.VC1)
                .param("datastore_id", "datastore-21").param("host_or_cluster_id", "domain-c7")), 200);
        assertEquals(MonitorTestSeed.HELPDESK_POOL, usage.get(0).get("desktop_pool_id").asText());
        // The 40 GB disk of HD-VM-01, counted for HelpdeskPool.
        assertEquals(40, usage.get(0).get("used_space_in_gb").asInt());
        // An unknown datastore in a known cluster gives 404.
        json(asAdmin(get("/monitor/v1/datastores/usage-metrics").param("vcenter_id", MonitorTestSeed.VC1)
                .param("datastore_id", "no-such-datastore").param("host_or_cluster_id", "domain-c7")), 404);
    }
}
