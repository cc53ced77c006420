package com.solbevo.vdi.rest.helpdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import org.junit.jupiter.api.Test;

/**
 * Logon timing is read from the event database's logon segment events. The seed configures no event
 * database, so a known session gets that conflict; an unknown session is not found before that.
 */
class LogonTimingControllerTest extends HelpdeskTestBase {

    @Test
    void unknownSessionIsNotFound() throws Exception {
        assertEquals("helpdesk.session.find.error", json(asAdmin(get("/helpdesk/v2/logon-timing/logon-segment")
                .param("internal_session_id", internal("no-such-session"))), 404).get("errors").get(0).get("error_key").asText());
        assertEquals("common.event-db.configure.error", json(asAdmin(get("/helpdesk/v2/logon-timing/logon-segment")
                .param("internal_session_id", internal(DESKTOP_SCA))), 409).get("errors").get(0).get("error_key").asText());
    }
}
