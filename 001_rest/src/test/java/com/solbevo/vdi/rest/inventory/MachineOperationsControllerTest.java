/*
 * Runs machine operations under /inventory/v1/machines on the seeded machine1 and machine2 of
 * Pool1. A bulk action posts a JSON array of machine ids and answers per machine with id and
 * status_code; a per-machine action puts the machine id in the path. Features are switched by
 * adding or deleting a name-value pair on the common properties entry. The tests that turn one on
 * turn it off in finally, so other tests see the default.
 */
package com.solbevo.vdi.rest.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.RestTestBase;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Operations on the seeded machines machine1 and machine2 of Pool1. */
class MachineOperationsControllerTest extends RestTestBase {

    private static final String MACHINES = "/inventory/v1/machines/";
    private static final String ADMIN_SID = "S-1-5-21-1004336348-1177238915-682003330-500";
    private static final String JSMITH_SID = "S-1-5-21-1004336348-1177238915-682003330-1104";
    private static final String MACHINE1_DN = "CN=machine1,OU=Servers," + DirectoryServer.LOCAL_BASE_DN;
    private static final String POOL1_DN = "CN=Pool1,OU=Server Groups," + DirectoryServer.LOCAL_BASE_DN;
    /**
     * Machine ids are the object GUIDs of the server entries, rendered as text by
     * ObjectGuidTransform and resolved when the class is initialised.
     */
    private static final String MACHINE1 = machineId("machine1");
    private static final String MACHINE2 = machineId("machine2");

    private static String machineId(String name) {
        return ObjectGuidTransform.toString(DirectoryServer.guidFor("CN=" + name + ",OU=Servers," + DirectoryServer.LOCAL_BASE_DN));
    }

    /**
     * The body is serialized with the shared JSON mapper; status is the HTTP status the call must
     * return.
     */
    private JsonNode act(String path, Object body, int status) throws Exception {
        return json(asAdmin(post(MACHINES + path)).contentType(MediaType.APPLICATION_JSON)
                .content(JSON.writeValueAsString(body)), status);
    }

    /** Turns a feature of the common settings (a name-value pair, off by default) on or off. */
    private static void feature(String name, boolean on) throws Exception {
        // Adds the exact value "name=1" to turn a feature on and deletes that value to turn it
        // off. Deleting a value that is not present fails in LDAP, so an off call has to follow an
        // on call.
        DirectoryServer.get().modify("CN=Common,OU=Global,OU=Properties," + DirectoryServer.LOCAL_BASE_DN,
                new Modification(on ? ModificationType.ADD : ModificationType.DELETE, "pae-NameValuePair", name + "=1"));
    }

    /** The per-machine status of a bulk action on one machine. */
    private int bulk(String action, String machineId) throws Exception {
        // Sends a one-element list and checks that the answer echoes that machine's id, using the
        // action name as the message.
        JsonNode answer = act("action/" + action, List.of(machineId), 200);
        assertEquals(machineId, answer.get(0).get("id").asText(), action);
        return answer.get(0).get("status_code").asInt();
    }

    @Test
    void entersAndExitsMaintenance() throws Exception {
        assertEquals(200, bulk("enter-maintenance", MACHINE2));
        assertEquals(200, bulk("exit-maintenance", MACHINE2));
        // an empty set of machines is refused
        act("action/enter-maintenance", List.of(), 400);
    }

    @Test
    void restartsResetsAndShutsDown() throws Exception {
        for (String action : List.of("restart", "reset", "shutdown")) {
            assertEquals(200, bulk(action, MACHINE2), action);
        }
        // An unknown id still returns 200 overall; the 404 appears only in that machine's
        // status_code.
        assertEquals(404, bulk("restart", "no-such-machine"));
    }

    @Test
    void recoversRebuildsArchivesAndSetsTheGoldenImage() throws Exception {
        // machine1 belongs to a manual pool: none of these apply to it; recover refuses the whole request,
        // the others answer per machine
        act("action/recover", List.of(MACHINE1), 400);
        // Unlike recover, each of these answers 200 overall and reports 400 for machine1.
        for (String action : List.of("rebuild", "archive", "set-golden-image")) {
            assertEquals(400, bulk(action, MACHINE1), action);
        }
    }

    @Test
    void assignsAndUnassignsUsersAndAliases() throws Exception {
        // Assigns a user, then an alias, and undoes both in reverse order, so machine1 is left as
        // seeded.
        assertEquals(200, act(MACHINE1 + "/action/assign-users", List.of(ADMIN_SID), 200).get(0).get("status_code").asInt());
        assertEquals(200, act(MACHINE1 + "/action/assign-aliases",
                List.of(Map.of("ad_user_id", ADMIN_SID, "alias_name", "admin-desk")), 200).get(0).get("status_code").asInt());
        assertEquals(200, act(MACHINE1 + "/action/unassign-aliases", List.of(ADMIN_SID), 200).get(0).get("status_code").asInt());
        assertEquals(200, act(MACHINE1 + "/action/unassign-users", List.of(ADMIN_SID), 200).get(0).get("status_code").asInt());
        // a blank alias is refused
        act(MACHINE1 + "/action/assign-aliases", List.of(Map.of("ad_user_id", ADMIN_SID, "alias_name", " ")), 400);
    }

    @Test
    void persistentDisksNeedAnExistingDisk() throws Exception {
        // While the persistent-disk feature is off, attach is refused with 409; once it is on, the
        // same unknown disk id gives 404.
        act(MACHINE1 + "/action/attach-persistent-disk", Map.of("persistent_disk_id", "no-such-disk"), 409);
        feature("PersistentDiskFeatureEnabled", true);
        try {
            act(MACHINE1 + "/action/attach-persistent-disk", Map.of("persistent_disk_id", "no-such-disk"), 404);
            act(MACHINE1 + "/action/detach-persistent-disk", Map.of("persistent_disk_id", "no-such-disk"), 404);
            // An empty list of machines is refused.
            act("action/recreate-from-persistent-disk", List.of(), 400);
            // with several users on a machine of Pool1, its data disk goes to the user added, not to one
            // refused (jsmith holds machine2)
            String disk = "CN=disk1,OU=DataDisks," + DirectoryServer.LOCAL_BASE_DN;
            // Creates a data disk, links it to machine1 and lets Pool1 take several users per
            // machine, so that one request can assign two users.
            DirectoryServer.get().add(disk, new Attribute("objectClass", "top", "pae-DataDisk"));
            DirectoryServer.get().modify(MACHINE1_DN, new Modification(ModificationType.ADD, "pae-DataDiskDN", disk));
            DirectoryServer.get().modify(POOL1_DN, new Modification(ModificationType.ADD, "pae-AllowMultipleAssignments", "1"));
            // jsmith is given machine2 first, so the second assignment in the next request is
            // refused.
            act(MACHINE2 + "/action/assign-users", List.of(JSMITH_SID), 200);
            JsonNode answer = act(MACHINE1 + "/action/assign-users", List.of(ADMIN_SID, JSMITH_SID), 200);
            // Index 1 matches JSMITH_SID, the second entry of the request.
            assertEquals(409, answer.get(1).get("status_code").asInt());
            assertEquals(ADMIN_SID, DirectoryServer.get().getEntry(disk).getAttributeValue("pae-DataDiskUserSIDString"));
            // Reverses each directory change above, in reverse order, before the feature is turned
            // off.
            act(MACHINE1 + "/action/unassign-users", List.of(ADMIN_SID), 200);
            act(MACHINE2 + "/action/unassign-users", List.of(JSMITH_SID), 200);
            DirectoryServer.get().modify(MACHINE1_DN, new Modification(ModificationType.DELETE, "pae-DataDiskDN"));
            DirectoryServer.get().modify(POOL1_DN, new Modification(ModificationType.DELETE, "pae-AllowMultipleAssignments"));
            DirectoryServer.get().delete(disk);
        } finally {
            feature("PersistentDiskFeatureEnabled", false);
        }
    }

    @Test
    void agentUpgradesAreRefusedWithoutALicence() throws Exception {
        // Starts an hour ahead (3,600,000 ms) and ends one minute (60,000 ms) after the start.
        long start = System.currentTimeMillis() + 3_600_000L;
        Map<String, Object> spec = Map.of("agent_installer_package_id", "pkg", "machine_ids", List.of(MACHINE1),
                "machine_or_rds_server_ids", List.of(MACHINE1), "start_time", start, "end_time", start + 60_000L);
        // Returns 409 while the upgrade feature is off and 403 once it is on, for scheduling,
        // listing, getting and cancelling in both v1 and v2.
        act("action/schedule-agent-upgrade", spec, 409);
        feature("AAUFeatureEnabled", true);
        try {
            act("action/schedule-agent-upgrade", spec, 403);
            json(asAdmin(post("/inventory/v2/machines/action/schedule-agent-upgrade")).contentType(MediaType.APPLICATION_JSON)
                    .content(JSON.writeValueAsString(spec)), 403);
            json(asAdmin(get(MACHINES + "agent-upgrade-tasks")), 403);
            json(asAdmin(get("/inventory/v2/machines/agent-upgrade-tasks")), 403);
            json(asAdmin(get(MACHINES + "agent-upgrade-tasks/t1")), 403);
            json(asAdmin(get("/inventory/v2/machines/agent-upgrade-tasks/t1")), 403);
            act("action/cancel-agent-upgrade", List.of("t1"), 403);
        } finally {
            feature("AAUFeatureEnabled", false);
        }
    }
}
