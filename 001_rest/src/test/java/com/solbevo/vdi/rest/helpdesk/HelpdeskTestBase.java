package com.solbevo.vdi.rest.helpdesk;

import com.solbevo.vdi.rest.RestTestBase;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/** The seeded sessions of jsmith (seed/05-session.ldif), by the ids the helpdesk endpoints take. */
abstract class HelpdeskTestBase extends RestTestBase {

    /**
     * The seeded SCA session ids of jsmith's desktop and application sessions.
     */
    static final String DESKTOP_SCA = "5e551011-0000-4000-8000-00000000d001";
    static final String APPLICATION_SCA = "5e551011-0000-4000-8000-00000000a001";

    /** The internal session id: the SCA session id in Base64. */
    static String internal(String sca) {
        // v2 and v3 endpoints take this form as internal_session_id.
        return Base64.getEncoder().encodeToString(sca.getBytes(StandardCharsets.UTF_8));
    }

    /** The session id of the v1 endpoints: a name-based UUID of the SCA session id. */
    static String sessionId(String sca) {
        // v1 endpoints take this form as session_id. The same SCA id always gives the same UUID.
        return UUID.nameUUIDFromBytes(sca.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
