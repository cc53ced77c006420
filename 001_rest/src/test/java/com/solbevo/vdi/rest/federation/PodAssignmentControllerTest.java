package com.solbevo.vdi.rest.federation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import org.junit.jupiter.api.Test;

/** No user has a pod assignment in the seed. */
class PodAssignmentControllerTest extends FederationTestBase {

    @Test
    void listsNone() throws Exception {
        ensureFederation();
        assertEquals(0, json(asAdmin(get("/federation/v1/pod-assignments")), 200).size());
    }

    @Test
    void unknownAssignmentIsNotFound() throws Exception {
        ensureFederation();
        json(asAdmin(get("/federation/v1/pod-assignments/00000000-0000-0000-0000-000000000000")), 404);
        json(asAdmin(delete("/federation/v1/pod-assignments/00000000-0000-0000-0000-000000000000")), 404);
    }
}
