package com.solbevo.vdi.rest.helpdesk;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import org.junit.jupiter.api.Test;

class LogonTimingControllerTest extends HelpdeskTestBase {

    @Test
    void unknownSessionIsNotFound() throws Exception {
        json(asAdmin(get("/helpdesk/v2/logon-timing/logon-segment").param("internal_session_id", internal("no-such-session"))), 404);
    }
}
