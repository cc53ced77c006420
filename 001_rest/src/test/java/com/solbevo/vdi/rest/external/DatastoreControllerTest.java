/*
 * Lists datastores for a cluster and posts disk-requirement computations for a full-clone pool in
 * v1 and an instant-clone pool in v2. It also asks for the vSAN cost factor of a dedicated
 * full-clone pool. An unknown cluster expects 404.
 */
package com.solbevo.vdi.rest.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class DatastoreControllerTest extends VCenterTestBase {

    @Test
    void listsByHostOrCluster() throws Exception {
        JsonNode list = get200("/external/v1/datastores?vcenter_id=" + vcenterId() + "&host_or_cluster_id=domain-c7");
        assertEquals(List.of("ssd-ds1", "ssd-ds2"), values(list, "name"));
        // Capacity is read as a long in megabytes.
        assertEquals(1048576, list.get(0).path("capacity_mb").asLong());
        assertEquals(404, status("/external/v1/datastores?vcenter_id=" + vcenterId() + "&host_or_cluster_id=domain-c99"));
    }

    /**
     * Posts the spec to the given version's compute-requirements action and expects 200; the
     * answer is an array of per-disk entries.
     */
    private JsonNode compute(String version, String spec) throws Exception {
        return json(asAdmin(post("/external/" + version + "/datastores/action/compute-requirements")
                .contentType(MediaType.APPLICATION_JSON).content(spec)), 200);
    }

    @Test
    void computesFullCloneRequirement() throws Exception {
        // 2 machines of the 8 GB, 60 GB template: 2 * (8 + 60)
        JsonNode os = compute("v1", "{\"type\":\"DESKTOP_POOL\",\"source\":\"FULL_CLONE\",\"vcenter_id\":\"" + vcenterId()
                + "\",\"vm_template_id\":\"vm-201\",\"pool_size\":2}").get(0);
        // The first element of the answer holds the total.
        assertEquals(136.0, os.path("min_size_disk_gb").asDouble());
    }

    @Test
    void computesInstantCloneRequirementV2() throws Exception {
        JsonNode list = compute("v2", "{\"type\":\"DESKTOP_POOL\",\"source\":\"INSTANT_CLONE\",\"vcenter_id\":\"" + vcenterId()
                + "\",\"base_vm_id\":\"vm-101\",\"base_snapshot_id\":\"snapshot-2\",\"pool_size\":1,"
                + "\"use_separate_replica_and_os_disk\":true,\"persistent_disk_size_mb\":2048}");
        // With separate replica and OS disks, v2 answers with two entries in this order.
        assertEquals(List.of("OS", "REPLICA"), values(list, "disk_type"));
        // two 40 GB replicas
        assertEquals(80.0, list.get(1).path("min_size_disk_gb").asDouble());
    }

    @Test
    void computesVsanCost() throws Exception {
        // Every input is in the query string; this POST has no body.
        JsonNode cost = json(asAdmin(post("/external/v1/datastores/action/compute-vsan-cost?vcenter_id=" + vcenterId()
                + "&pool_type=FULL_CLONE&is_dedicated=true")), 200);
        assertEquals(2, cost.path("full_clone_factor").asInt());
    }
}
