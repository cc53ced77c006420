/*
 * Exercises the virtual-center monitor endpoints across their API versions against seeded
 * inventory. List calls take the first entry and check its id, name, version and build. The v5
 * response is then checked for desktop and machine counts, per-host figures and certificate
 * validity. Get-by-id calls must echo VC1, and an unknown id must return 404.
 */
package com.solbevo.vdi.rest.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The seeded vCenter vc1 (URL https://vcenter.example.com:443/sdk, version 8.0.2 build 22617221 in the stand-in inventory),
 * which Pool1 (machine1 on esx1, machine2 on esx2) and HelpdeskPool (HD-VM-01 on esx1) name.
 */
class VirtualCenterMonitorControllerTest extends RestTestBase {

    @Test
    void listsAndGetsVirtualCenters() throws Exception {
        // The unversioned list path only has its id checked.
        assertEquals(MonitorTestSeed.VC1, json(asAdmin(get("/monitor/virtual-centers")), 200).get(0).get("id").asText());
        // Every versioned list from v2 to v5 must agree on name, version and build.
        for (String version : new String[] { "v2", "v3", "v4", "v5" }) {
            JsonNode vc = json(asAdmin(get("/monitor/" + version + "/virtual-centers")), 200).get(0);
            assertEquals("https://vcenter.example.com:443/sdk", vc.get("name").asText());
            assertEquals("8.0.2", vc.get("details").get("version").asText());
            assertEquals("22617221", vc.get("details").get("build").asText());
        }
        // Only v5 is checked for counts, hosts_v4 and connection_servers_v3.
        JsonNode v5 = json(asAdmin(get("/monitor/v5/virtual-centers")), 200).get(0);
        assertEquals(2, v5.get("details").get("num_desktops").asInt());
        assertEquals(3, v5.get("details").get("num_machines").asInt());
        Map<String, JsonNode> hosts = new HashMap<>();
        // Hosts are keyed by name so that their order in the array does not matter; a repeated
        // name would overwrite the earlier entry.
        v5.get("hosts_v4").forEach(host -> hosts.put(host.get("details").get("name").asText(), host));
        // 2 on esx1 plus 1 on esx2 gives the 3 that num_machines asserts above.
        assertEquals(2, hosts.get("esx1.example.com").get("num_machines").asInt());
        assertEquals(1, hosts.get("esx2.example.com").get("num_machines").asInt());
        assertEquals(524288, hosts.get("esx1.example.com").get("memory_size_mb").asInt());
        assertTrue(v5.get("connection_servers_v3").get(0).get("certificate").get("valid").asBoolean());
        // v2 is left out of the get-by-id loop, unlike the list loop.
        for (String version : new String[] { "v1", "v3", "v4", "v5" }) {
            assertEquals(MonitorTestSeed.VC1, json(asAdmin(get("/monitor/" + version + "/virtual-centers/" + MonitorTestSeed.VC1)), 200).get("id").asText());
        }
        // The seeded connection server CS1 reaches the stand-in vCenter.
        assertEquals("OK", json(asAdmin(get("/monitor/v1/virtual-centers/" + MonitorTestSeed.VC1)), 200)
                .get("connection_servers").get(0).get("status").asText());
        // An id that matches nothing must give 404, not an empty body.
        json(asAdmin(get("/monitor/v1/virtual-centers/no-such-vc")), 404);
    }
}
