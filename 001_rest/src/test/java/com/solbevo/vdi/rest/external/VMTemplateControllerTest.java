/*
 * Lists VM templates in v1 and v2, searches them with an empty body, and expects 404 for an
 * unknown datacenter.
 */
package com.solbevo.vdi.rest.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class VMTemplateControllerTest extends VCenterTestBase {

    @Test
    void listsV1() throws Exception {
        // Compared as sets, so the order in which the endpoint returns the templates is not
        // checked.
        assertEquals(java.util.Set.of("vm-201", "vm-202"),
                new java.util.HashSet<>(values(get200("/external/v1/vm-templates?vcenter_id=" + vcenterId()), "id")));
    }

    @Test
    void listsV2() throws Exception {
        com.fasterxml.jackson.databind.JsonNode list = get200("/external/v2/vm-templates?vcenter_id=" + vcenterId());
        // The entry is found by its id rather than by position, because the order is not fixed.
        int win11 = values(list, "id").indexOf("vm-201");
        // created_at is compared in epoch milliseconds, parsed from an ISO-8601 instant.
        assertEquals(java.time.Instant.parse("2026-08-01T07:00:00Z").toEpochMilli(), list.get(win11).path("created_at").asLong());
    }

    @Test
    void searches() throws Exception {
        assertEquals(2, json(asAdmin(post("/external/v1/vm-templates/action/search?vcenter_id=" + vcenterId())
                .contentType(MediaType.APPLICATION_JSON).content("{}")), 200).size());
    }

    @Test
    void rejectsUnknownDatacenter() throws Exception {
        assertEquals(404, status("/external/v1/vm-templates?vcenter_id=" + vcenterId() + "&datacenter_id=datacenter-9"));
    }
}
