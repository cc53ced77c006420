/*
 * Lists, reads and searches base VMs across three API versions. The tests cover a datacenter
 * filter, a compatibility filter and a name filter. A refused query must not leak its parameters
 * into the next request. A missing vcenter_id expects 400 and an unknown VM expects 404.
 */
package com.solbevo.vdi.rest.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class BaseVMControllerTest extends VCenterTestBase {

    /**
     * An Equals filter on the name field. It is passed as a URI template variable, so the request
     * builder expands and encodes its braces and quotes.
     */
    private static final String WIN10_GOLD = "{\"type\":\"Equals\",\"name\":\"name\",\"value\":\"win10-gold\"}";

    @Test
    void listsV1() throws Exception {
        // Version 1 returns all six VMs in exactly this order.
        assertEquals(List.of("vm-101", "vm-102", "vm-301", "vm-302", "vm-303", "vm-103"), values(get200("/external/v1/base-vms?vcenter_id=" + vcenterId()), "id"));
    }

    @Test
    void listsV2WithoutSnapshotlessVms() throws Exception {
        // With filter_incompatible_vms=true in datacenter-2, only vm-101 and vm-102 remain.
        assertEquals(List.of("vm-101", "vm-102"), values(get200("/external/v2/base-vms?vcenter_id=" + vcenterId()
                + "&datacenter_id=datacenter-2&filter_incompatible_vms=true"), "id"));
    }

    @Test
    void filtersWithinDatacenter() throws Exception {
        // The name filter narrows datacenter-2 to vm-101 alone.
        assertEquals(List.of("vm-101"), values(json(asAdmin(get("/external/v2/base-vms?vcenter_id=" + vcenterId()
                + "&datacenter_id=datacenter-2&filter={filter}", WIN10_GOLD)), 200), "id"));
    }

    @Test
    void refusedQueryLeavesLaterRequestsTheirOwnParameters() throws Exception {
        // An unknown sort field together with a filter expects 400.
        json(asAdmin(get("/external/v2/base-vms?vcenter_id=" + vcenterId() + "&sort_by=no_such_field&filter={filter}",
                WIN10_GOLD)), 400);
        // The next request carries neither parameter and must still get the full list in its usual
        // order, so nothing from the refused query carries over.
        assertEquals(List.of("vm-101", "vm-102", "vm-301", "vm-302", "vm-303", "vm-103"), values(get200("/external/v1/base-vms?vcenter_id=" + vcenterId()), "id"));
    }

    @Test
    void listsV3() throws Exception {
        assertEquals("WINDOWS_10", get200("/external/v3/base-vms?vcenter_id=" + vcenterId()).get(0).path("operating_system").asText());
    }

    @Test
    void getsV2() throws Exception {
        assertEquals("/DC1/vm/Gold/win10-gold", get200("/external/v2/base-vms/vm-101?vcenter_id=" + vcenterId()).path("path").asText());
        assertEquals(404, status("/external/v2/base-vms/vm-999?vcenter_id=" + vcenterId()));
    }

    @Test
    void searchesV2() throws Exception {
        // An empty search body returns all six VMs.
        assertEquals(6, json(asAdmin(post("/external/v2/base-vms/action/search?vcenter_id=" + vcenterId())
                .contentType(MediaType.APPLICATION_JSON).content("{}")), 200).size());
    }

    @Test
    void rejectsMissingVcenterId() throws Exception {
        // Without vcenter_id the request is refused with 400.
        assertEquals(400, status("/external/v1/base-vms"));
    }
}
