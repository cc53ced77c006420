/*
 * Lists the snapshots of base VM vm-101 through versions 1, 2 and 3 of the endpoint. Version 1 is
 * checked for paths, version 2 for the second snapshot's memory and CPU count, and version 3 for
 * ids and a boolean flag. An empty-body search in v2 and v3 expects two snapshots, and an unknown
 * VM expects 404.
 */
package com.solbevo.vdi.rest.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class BaseSnapshotControllerTest extends VCenterTestBase {

    /**
     * Only the API version varies; the vCenter id and the base VM stay fixed.
     */
    private String url(int version) throws Exception {
        return "/external/v" + version + "/base-snapshots?vcenter_id=" + vcenterId() + "&base_vm_id=vm-101";
    }

    @Test
    void listsV1() throws Exception {
        assertEquals(List.of("/base", "/base/patched"), values(get200(url(1)), "path"));
    }

    @Test
    void listsV2() throws Exception {
        assertEquals(8192, get200(url(2)).get(1).path("memory_mb").asInt());
        assertEquals(2, get200(url(2)).get(1).path("num_cpus").asInt());
    }

    @Test
    void listsV3() throws Exception {
        assertEquals(List.of("snapshot-1", "snapshot-2"), values(get200(url(3)), "id"));
        // The flag is read from the second snapshot, snapshot-2.
        assertTrue(get200(url(3)).get(1).path("carbon_black_ready_to_clone").asBoolean());
    }

    @Test
    void searchesV2AndV3() throws Exception {
        // Both versions must give the same two results for an empty search body.
        for (String v : List.of("v2", "v3")) {
            assertEquals(2, json(asAdmin(post("/external/" + v + "/base-snapshots/action/search?vcenter_id=" + vcenterId()
                    + "&base_vm_id=vm-101").contentType(MediaType.APPLICATION_JSON).content("{}")), 200).size());
        }
    }

    @Test
    void rejectsUnknownVm() throws Exception {
        // vm-999 is not in the inventory, so the request is refused with 404 rather than answered
        // with an empty list.
        assertEquals(404, status("/external/v1/base-snapshots?vcenter_id=" + vcenterId() + "&base_vm_id=vm-999"));
    }
}
