package com.solbevo.vdi.rest.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.rest.RestTestBase;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The sessions that the desktop tracker holds when the test runs (three in the seed, one of them an
 * application session; other tests may have ended some). The desktop sessions are all on vCenter pools.
 */
class LicenseUsageMonitorControllerTest extends RestTestBase {

    @Test
    void reportsLicenseUsage() throws Exception {
        // Read from the tracker, not fixed, since other tests may have ended sessions. It is read
        // just before the request, so both see the same set.
        List<SessionInformation> sessions = DesktopTracker.getInstance().getCurrentSessionsList();
        JsonNode metrics = json(asAdmin(get("/monitor/v1/licenses/usage-metrics")), 200);
        JsonNode usage = metrics.get("current_usage");
        assertEquals(sessions.size(), usage.get("total_concurrent_sessions").asInt());
        assertEquals(sessions.stream().filter(x -> x.getSessionType() == SessionType.APPLICATION).count(),
                usage.get("concurrent_application_sessions").asLong());
        assertEquals(0, metrics.get("highest_usage").get("concurrent_unmanaged_vm_sessions").asInt());
        // Without asAdmin the request is unauthenticated and gets 401.
        json(get("/monitor/v1/licenses/usage-metrics"), 401);
    }
}
