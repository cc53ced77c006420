/*
 * Checks machine count metrics, overall in v1 and for Pool1 in v2, and shows that assigning
 * machine1 to the administrator moves his session from unassigned_user_connected to connected. The
 * second test compares counts before and after rather than absolute values, so other seeded
 * sessions do not change the result. It adds a session entry, assigns through the inventory
 * endpoint, and in finally unassigns and ends that session.
 */
package com.solbevo.vdi.rest.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.RestTestBase;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** machine2 of Pool1 is seeded READY without a session, so it counts as available. */
class MachineMonitorControllerTest extends RestTestBase {

    private static final String ADMIN_SID = "S-1-5-21-1004336348-1177238915-682003330-500";

    @Test
    void countsMachineStates() throws Exception {
        JsonNode v1 = json(asAdmin(get("/monitor/v1/machines/count-metrics")), 200);
        // Uses at least one rather than an exact count, so other available machines do not fail
        // the check.
        assertTrue(v1.get("virtual_center_vm_counts").get("prepared_count").get("available").asInt() >= 1);
        JsonNode v2 = json(asAdmin(get("/monitor/v2/machines/count-metrics").param("ids", MonitorTestSeed.POOL1)), 200);
        assertTrue(v2.get("virtual_center_vm_counts").get("prepared_count").get("available").asInt() >= 1);
        // The call without admin credentials must be refused with 401.
        json(get("/monitor/v1/machines/count-metrics"), 401);
    }

    /** Once machine1 is assigned to the administrator, his session there counts as connected, not as an unassigned user's. */
    @Test
    void countsTheAssignedUsersSessionAsConnected() throws Exception {
        // the administrator's session on machine1, as its agent reports it
        String sessionId = "5e551011-0000-4000-8000-00000000e001";
        // Adds a desktop session on machine1 in Pool1, with the admin SID as both pae-SessionSID
        // and pae-SIDString.
        DirectoryServer.get().add(new Entry("CN=monitor-assigned-session,OU=Sessions," + DirectoryServer.LOCAL_BASE_DN,
                new Attribute("objectClass", "top", "pae-Session"), new Attribute("pae-SessionId", sessionId),
                new Attribute("pae-SessionSID", ADMIN_SID), new Attribute("pae-SIDString", ADMIN_SID),
                new Attribute("pae-ServerDN", "CN=machine1,OU=Servers," + DirectoryServer.LOCAL_BASE_DN),
                new Attribute("pae-ServerPoolDN", "CN=Pool1,OU=Server Groups," + DirectoryServer.LOCAL_BASE_DN),
                new Attribute("pae-SessionType", "DESKTOP"), new Attribute("pae-SessionState", "CONNECTED")));
        // Taken after the session is added but before the assignment, so the assignment is the
        // only change between the two readings.
        JsonNode before = poolCounts();
        String assign = "/inventory/v1/machines/" + MonitorTestSeed.MACHINE1 + "/action/";
        json(asAdmin(post(assign + "assign-users")).contentType(MediaType.APPLICATION_JSON).content("[\"" + ADMIN_SID + "\"]"), 200);
        try {
            JsonNode after = poolCounts();
            // Connected grows by exactly one and unassigned_user_connected shrinks by one, so if
            // before had 0 and 1, after must have 1 and 0.
            assertEquals(before.get("prepared_count").get("connected").asInt() + 1, after.get("prepared_count").get("connected").asInt());
            assertEquals(before.get("problem_count").get("unassigned_user_connected").asInt() - 1,
                    after.get("problem_count").get("unassigned_user_connected").asInt());
        } finally {
            // Unassigns first and then ends the session, leaving machine1 unassigned and without
            // this session, as seeded.
            json(asAdmin(post(assign + "unassign-users")).contentType(MediaType.APPLICATION_JSON).content("[\"" + ADMIN_SID + "\"]"), 200);
            DesktopTracker.getInstance().endSession(sessionId);
        }
    }

    private JsonNode poolCounts() throws Exception {
        // Returns only the virtual_center_vm_counts subtree for Pool1, which holds prepared_count
        // and problem_count.
        return json(asAdmin(get("/monitor/v2/machines/count-metrics").param("ids", MonitorTestSeed.POOL1)), 200).get("virtual_center_vm_counts");
    }
}
