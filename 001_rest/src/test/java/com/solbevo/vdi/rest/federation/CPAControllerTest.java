/*
 * Every test begins with ensureFederation, whose returned JSON holds the federation state. The
 * tests read pods and sites, rename the federation and toggle site redirection through PUT, and
 * refuse a second initialize or the eject of an unknown pod. They also request a key-pair rotation
 * and run an uninitialize, join and unjoin sequence against the remote pod. That sequence changes
 * shared directory state, so its finally block restores the federation and the assignment entries
 * for the tests that follow.
 */
package com.solbevo.vdi.rest.federation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Initializing the federation writes the federation, its one site and this pod; the reads see them. Joining the
 * remote pod's federation copies it here and adds this pod; unjoining takes it out again.
 */
class CPAControllerTest extends FederationTestBase {

    @Test
    void initializesThenListsPodAndSite() throws Exception {
        JsonNode cpa = ensureFederation();
        assertEquals("ENABLED", cpa.get("local_connection_server_status").asText());
        assertEquals(1, cpa.get("sites").size());
        JsonNode pods = json(asAdmin(get("/federation/v1/pods")), 200);
        assertEquals(1, pods.size());
        // The only pod belongs to the only site the CPA lists.
        assertEquals(cpa.get("sites").get(0).asText(), pods.get(0).get("site_id").asText());
        assertEquals(true, pods.get(0).get("local_pod").asBoolean());
    }

    @Test
    void renamesFederationAndSetsSiteRedirection() throws Exception {
        ensureFederation();
        // A v1 PUT with just a name answers 204, and the v2 read shows the new name.
        json(asAdmin(put("/federation/v1/cpa").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Fed East\"}")), 204);
        assertEquals("Fed East", json(asAdmin(get("/federation/v2/cpa")), 200).get("name").asText());
        // %s is the redirection flag, filled in by formatted with true and later with false.
        String redirection = "{\"name\":\"Fed East\",\"site_redirection_settings\":{\"site_redirection_enabled\":%s,"
                + "\"site_redirection_enabled_without_sso\":false}}";
        json(asAdmin(put("/federation/v2/cpa").contentType(MediaType.APPLICATION_JSON).content(redirection.formatted(true))), 204);
        assertEquals(true, json(asAdmin(get("/federation/v2/cpa")), 200).get("site_redirection_settings")
                .get("site_redirection_enabled").asBoolean());
        // Switched back off at the end, so later tests find redirection disabled.
        json(asAdmin(put("/federation/v2/cpa").contentType(MediaType.APPLICATION_JSON).content(redirection.formatted(false))), 204);
    }

    /** The remote pod (linkedmode.ldap.RemotePod) answers at localhost, in the federation "West Federation". */
    @Test
    void uninitializesThenJoinsAndUnjoinsRemotePod() throws Exception {
        ensureFederation();
        // The assignment entries are captured before anything changes, so the finally block has
        // the originals to put back.
        List<SearchResultEntry> assignments = DirectoryServer.get().search(DirectoryServer.GLOBAL_BASE_DN, SearchScope.SUB,
                "(|(objectClass=pae-GlobalAssignment)(objectClass=pae-UserPodAssignment))").getSearchEntries();
        // The four backslashes in the Java source become two in the JSON text, which parse to one
        // backslash in the domain-qualified user name.
        String join = "{\"remote_pod_address\":\"localhost\",\"username\":\"EXAMPLE\\\\Administrator\",\"password\":\"%s\"}";
        try {
            // Redirection is enabled first, so the read after joining can show whose settings won.
            json(asAdmin(put("/federation/v2/cpa").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Fed East\","
                    + "\"site_redirection_settings\":{\"site_redirection_enabled\":true,\"site_redirection_enabled_without_sso\":false}}")), 204);
            json(asAdmin(post("/federation/v1/cpa/action/uninitialize")), 200);
            // awaitStatus is given the status to wait for, and the status is then read from the
            // JSON it returns.
            assertEquals("DISABLED", awaitStatus("DISABLED").get("local_connection_server_status").asText());
            // With no federation in place, unjoin expects 409.
            json(asAdmin(post("/federation/v1/cpa/action/unjoin")), 409);
            json(asAdmin(post("/federation/v1/cpa/action/join").contentType(MediaType.APPLICATION_JSON)
                    .content(join.formatted("wrong"))), 409);
            json(asAdmin(post("/federation/v1/cpa/action/join").contentType(MediaType.APPLICATION_JSON)
                    .content(join.formatted("Passw0rd!"))), 200);
            assertEquals("ENABLED", awaitStatus("ENABLED").get("local_connection_server_status").asText());
            JsonNode cpa = json(asAdmin(get("/federation/v2/cpa")), 200);
            assertEquals("West Federation", cpa.get("name").asText());
            // the settings are the joined federation's, none of the one left
            assertEquals(false, cpa.get("site_redirection_settings").get("site_redirection_enabled").asBoolean());
            // After joining there are two sites and two pods: the remote one's and this pod's.
            assertEquals(2, cpa.get("sites").size());
            JsonNode pods = json(asAdmin(get("/federation/v1/pods")), 200);
            assertEquals(2, pods.size());
            // Exactly one of the two pods is flagged as the local pod.
            assertEquals(1, pods.findValues("local_pod").stream().filter(JsonNode::asBoolean).count());
            json(asAdmin(post("/federation/v1/cpa/action/unjoin")), 200);
            assertEquals("DISABLED", awaitStatus("DISABLED").get("local_connection_server_status").asText());
        } finally {
            // Runs even when an assertion above fails, bringing the federation back before the
            // assignments are restored.
            ensureFederation();
            // unjoin removed this pod's global and pod assignments, as it should: the seed's come back
            for (SearchResultEntry assignment : assignments) {
                // Entries that still exist are skipped, so the add never meets a DN already
                // present.
                if (DirectoryServer.get().getEntry(assignment.getDN()) == null) {
                    DirectoryServer.get().add(assignment);
                }
            }
        }
    }

    @Test
    void refusesSecondInitialize() throws Exception {
        ensureFederation();
        // Initializing while a federation already exists expects 409.
        json(asAdmin(post("/federation/v1/cpa/action/initialize")), 409);
    }

    @Test
    void refusesEjectOfUnknownPod() throws Exception {
        ensureFederation();
        // An unknown pod id expects 404.
        json(asAdmin(post("/federation/v1/cpa/action/eject").contentType(MediaType.APPLICATION_JSON)
                .content("{\"pod_id\":\"00000000-0000-0000-0000-000000000000\"}")), 404);
    }

    @Test
    void requestsKeyPairRotation() throws Exception {
        ensureFederation();
        // A rotation asked to keep the latest 2 key pairs answers 204.
        json(asAdmin(post("/federation/v1/cpa/action/rotate-keypair").contentType(MediaType.APPLICATION_JSON)
                .content("{\"retain_latest_key_pair\":2}")), 204);
    }
}
