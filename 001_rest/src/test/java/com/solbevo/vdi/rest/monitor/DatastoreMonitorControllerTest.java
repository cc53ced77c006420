package com.solbevo.vdi.rest.monitor;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;

/** Datastores of the vCenter stand-in's inventory (datastore-21 in cluster domain-c7). */
class DatastoreMonitorControllerTest extends RestTestBase {

    @Test
    void reportsDatastoreUsage() throws Exception {
        assertTrue(json(asAdmin(get("/monitor/v1/datastores/usage-metrics").param("vcenter_id", MonitorTestSeed.VC1)
                .param("datastore_id", "datastore-21").param("host_or_cluster_id", "domain-c7")), 200).isArray());
        json(asAdmin(get("/monitor/v1/datastores/usage-metrics").param("vcenter_id", MonitorTestSeed.VC1)
                .param("datastore_id", "no-such-datastore").param("host_or_cluster_id", "domain-c7")), 404);
    }
}
