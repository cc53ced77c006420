/*
 * Drives the global-session REST endpoints against a directory where each session is an LDAP entry
 * under OU=Sessions. A class-wide setup adds one connected desktop session for the admin SID on
 * machine2 of Pool1, and every test re-ensures federation before it runs. The tests in order 1
 * query sessions by user in versions 1 to 5 and by pod, and check the fields of application
 * sessions on Farm1 hosts; each of those sessions is ended in a finally block. Orders 2 to 4 then
 * send a message and disconnect, reset, restart and log off. The reset ends the seeded session, so
 * restart and logoff each add a fresh session entry first.
 */
package com.solbevo.vdi.rest.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.federation.FederationTestBase;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.http.MediaType;

/**
 * Global sessions: a desktop session of EXAMPLE\Administrator on machine2 of Pool1, which this test adds as an
 * agent would report it; a reset ends it, so that runs last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GlobalSessionControllerTest extends FederationTestBase {

    /**
     * Both the user_id query parameter and the pae-SIDString of every added session, so each query
     * by this SID finds all of them.
     */
    private static final String ADMIN_SID = "S-1-5-21-1004336348-1177238915-682003330-500";
    /**
     * Base path of the v1 action endpoints; act appends the action name, as in
     * ".../action/disconnect".
     */
    private static final String ACTIONS = "/inventory/v1/global-sessions/action/";
    /**
     * The DNS name that testSession matches on, and the one written into each session added by
     * addSession.
     */
    private static final String MACHINE2_DNS = "machine2.example.com";

    @BeforeAll
    static void startSession() throws Exception {
        // Runs once, before any per-test federation, so the session is already in the directory
        // when the first query is made.
        addSession("global-session-test", "d0f1");
    }

    /** Adds a session entry as an agent would report it; the tracker reads each entry once, so each has its own name. */
    private static void addSession(String cn, String idSuffix) throws Exception {
        // The session id is the fixed prefix plus idSuffix, so "d0f1" gives one ending in
        // "00000000d0f1". Callers pass a distinct cn and suffix each time, because adding a DN
        // that already exists fails in LDAP.
        DirectoryServer.get().add(new Entry("CN=" + cn + ",OU=Sessions," + DirectoryServer.LOCAL_BASE_DN,
                new Attribute("objectClass", "top", "pae-Session"),
                new Attribute("pae-SessionId", "5e551011-0000-4000-8000-00000000" + idSuffix),
                new Attribute("pae-ServerDN", "CN=machine2,OU=Servers," + DirectoryServer.LOCAL_BASE_DN),
                new Attribute("pae-ServerDNSName", MACHINE2_DNS),
                new Attribute("pae-ServerPoolDN", "CN=Pool1,OU=Server Groups," + DirectoryServer.LOCAL_BASE_DN),
                new Attribute("pae-SIDString", ADMIN_SID),
                new Attribute("pae-UserName", "Administrator"),
                new Attribute("pae-DomainName", "EXAMPLE"),
                new Attribute("pae-Protocol", "BLAST"),
                new Attribute("pae-SessionType", "DESKTOP"),
                new Attribute("pae-SessionState", "CONNECTED")));
    }

    /** Adds the admin's application session on an RDS host of Farm1 running these applications; its session id. */
    private static String addFarmSession(String cn, String idSuffix, String applications) throws Exception {
        // Kept so that the caller can end this session through DesktopTracker.endSession once its
        // checks are done.
        String id = "5e551011-0000-4000-8000-00000000" + idSuffix;
        // The server DN and DNS name come from cn, so "gs-notepad" becomes host
        // "gs-notepad.example.com", which sessionOn later matches. The pool DN under Farm1 and the
        // pae-AppIdHistory value are what the field and entitlement checks depend on.
        DirectoryServer.get().add(new Entry("CN=" + cn + ",OU=Sessions," + DirectoryServer.LOCAL_BASE_DN,
                new Attribute("objectClass", "top", "pae-Session"),
                new Attribute("pae-SessionId", id),
                new Attribute("pae-ServerDN", "CN=" + cn + ",OU=Servers," + DirectoryServer.LOCAL_BASE_DN),
                new Attribute("pae-ServerDNSName", cn + ".example.com"),
                new Attribute("pae-ServerPoolDN", "CN=Farm1,OU=Server Groups," + DirectoryServer.LOCAL_BASE_DN),
                new Attribute("pae-SIDString", ADMIN_SID),
                new Attribute("pae-UserName", "Administrator"),
                new Attribute("pae-DomainName", "EXAMPLE"),
                new Attribute("pae-Protocol", "BLAST"),
                new Attribute("pae-SessionType", "APPLICATION"),
                new Attribute("pae-SessionState", "CONNECTED"),
                new Attribute("pae-AppIdHistory", applications),
                new Attribute("pae-AgentVersion", "8.16.1")));
        return id;
    }

    /** The session on the machine of that DNS name, or null. */
    private static JsonNode sessionOn(JsonNode sessions, String dnsName) {
        // Linear scan that returns the first match. path() yields a missing node whose text is "",
        // so a session without the field is skipped rather than throwing.
        for (JsonNode session : sessions) {
            if (dnsName.equals(session.path("machine_or_rds_server_dns_name").asText())) {
                return session;
            }
        }
        // Null tells callers that no session is on that host; the order-4 test asserts exactly
        // this after each reset, restart and logoff.
        return null;
    }

    @BeforeEach
    void federate() throws Exception {
        ensureFederation();
    }

    /**
     * Builds "/inventory/v" + version + "/global-sessions" filtered by user_id, and expects 200
     * with a JSON array.
     */
    private JsonNode adminSessions(int version) throws Exception {
        return json(asAdmin(get("/inventory/v" + version + "/global-sessions").param("user_id", ADMIN_SID)), 200);
    }

    /** The admin's session on machine2, or null. */
    private JsonNode testSession() throws Exception {
        // Always reads through v1, whichever version a test exercises.
        return sessionOn(adminSessions(1), MACHINE2_DNS);
    }

    /** The spec list naming this test's session on its pod. */
    private String specs() throws Exception {
        // Requires the machine2 session to exist; with none, session is null and the get below
        // throws.
        JsonNode session = testSession();
        // One spec: a pod_id and a one-element ids list, as in [{"pod_id":"…","ids":["…"]}].
        return JSON.writeValueAsString(List.of(Map.of("pod_id", session.get("pod_id").asText(),
                "ids", List.of(session.get("id").asText()))));
    }

    /**
     * Posts a raw JSON body to a v1 action and expects 200. The answer is an array with one
     * element per targeted session, each carrying a status_code.
     */
    private JsonNode act(String action, String body) throws Exception {
        return json(asAdmin(post(ACTIONS + action)).contentType(MediaType.APPLICATION_JSON).content(body), 200);
    }

    @Test
    @Order(1)
    void queriesTheSessionsOfAUserInEveryVersion() throws Exception {
        // Versions 1 to 5 inclusive. Each must list at least one session, and the first must
        // belong to the admin.
        for (int version = 1; version <= 5; version++) {
            JsonNode sessions = adminSessions(version);
            assertFalse(sessions.isEmpty(), "v" + version);
            assertEquals(ADMIN_SID, sessions.get(0).get("user_id").asText());
        }
        // exactly one of user_id, pod_id and brokering_pod_id is taken
        json(asAdmin(get("/inventory/v1/global-sessions").param("user_id", ADMIN_SID).param("pod_id", "p")), 400);
        // A whitespace-only user_id is refused just as a conflicting second filter is.
        json(asAdmin(get("/inventory/v1/global-sessions").param("user_id", " ")), 400);
    }

    @Test
    @Order(1)
    void queriesSessionsWithoutAGlobalEntitlementByPodAndByUser() throws Exception {
        // Taken from the seeded session, so the pod query below looks in the pod that brokers it.
        String pod = adminSessions(1).get(0).get("pod_id").asText();
        // Calculator is in no global application entitlement
        String id = addFarmSession("gs-calculator", "a0f1", "Calculator");
        try {
            JsonNode byPod = json(asAdmin(get("/inventory/v1/global-sessions").param("pod_id", pod)), 200);
            assertNotNull(sessionOn(byPod, "gs-calculator.example.com"));
            assertNotNull(sessionOn(adminSessions(2), "gs-calculator.example.com"));
        } finally {
            // Ends the session in finally so that it does not remain in later listings, even when
            // an assertion fails.
            DesktopTracker.getInstance().endSession(id);
        }
    }

    @Test
    @Order(1)
    void fillsTheFieldsFromTheSessionItsMachineFarmAndPod() throws Exception {
        String id = addFarmSession("gs-notepad", "a0f2", "Notepad");
        try {
            JsonNode session = sessionOn(adminSessions(5), "gs-notepad.example.com");
            // Each expected value traces back to addFarmSession: the agent version attribute, the
            // Farm1 pool DN and the host name built from cn.
            assertEquals("8.16.1", session.get("agent_version").asText());
            assertEquals("RDS", session.get("desktop_pool_or_farm_type").asText());
            assertEquals("Farm1", session.get("farm_name").asText());
            assertEquals("gs-notepad.example.com", session.get("machine_or_rds_server_name").asText());
            assertEquals(session.get("pod_name"), session.get("brokering_pod_name"));
            // On failure, the message is the whole session as JSON.
            assertTrue(session.hasNonNull("pod_name") && session.hasNonNull("site_name"), session.toString());
            // Notepad is a local pool of the seeded GAE1
            assertEquals(ObjectGuidTransform.toString(DirectoryServer.guidFor("CN=GAE1,OU=Entitlements," + DirectoryServer.GLOBAL_BASE_DN)),
                    session.get("global_application_entitlement_ids").get(0).asText());
            assertEquals("GAE1", session.get("global_application_entitlement_names").get(0).asText());
        } finally {
            DesktopTracker.getInstance().endSession(id);
        }
    }

    @Test
    @Order(2)
    void sendsAMessage() throws Exception {
        // Joins the message fields with the specs array, producing
        // {"message":"hello","message_type":"INFO","global_session_action_specs":[…]}.
        String body = "{\"message\":\"hello\",\"message_type\":\"INFO\",\"global_session_action_specs\":" + specs() + "}";
        assertEquals(200, act("send-message", body).get(0).get("status_code").asInt());
    }

    @Test
    @Order(3)
    void actsOnEverySessionOfAUser() throws Exception {
        // send-message needs a message and type, while disconnect takes an empty object.
        for (String action : List.of("send-message", "disconnect")) {
            String body = action.equals("send-message") ? "{\"message\":\"hi\",\"message_type\":\"WARNING\"}" : "{}";
            // On v2, select_all=true with a user_id targets every session of that user instead of
            // an explicit spec list.
            JsonNode answer = json(asAdmin(post("/inventory/v2/global-sessions/action/" + action).param("select_all", "true")
                    .param("user_id", ADMIN_SID)).contentType(MediaType.APPLICATION_JSON).content(body), 200);
            assertEquals(200, answer.get(0).get("status_code").asInt(), action);
        }
        // select_all without a user, pod or brokering pod is refused
        json(asAdmin(post("/inventory/v2/global-sessions/action/disconnect").param("select_all", "true"))
                .contentType(MediaType.APPLICATION_JSON).content("{}"), 400);
    }

    @Test
    @Order(4)
    void disconnectsResetsRestartsAndLogsOff() throws Exception {
        // Computed once, before the loop, because after the reset testSession() is null and
        // specs() would throw.
        String specs = specs();
        for (String action : List.of("disconnect", "reset")) {
            assertEquals(200, act(action, specs).get(0).get("status_code").asInt(), action);
        }
        // a reset ends the sessions on the machine; so do a restart and a logoff, each of a new session
        assertNull(testSession());
        // Each action gets its own cn and suffix ("d0f2", "d0f3"), so neither the DN nor the
        // session id collides with the seeded "d0f1".
        for (String action : List.of("restart", "logoff")) {
            addSession("global-session-test-" + action, action.equals("restart") ? "d0f2" : "d0f3");
            // Specs are rebuilt here so they name the session just added rather than the one the
            // reset ended.
            assertEquals(200, act(action, specs()).get(0).get("status_code").asInt(), action);
            assertNull(testSession(), action);
        }
        // an empty list of sessions is refused
        json(asAdmin(post(ACTIONS + "disconnect")).contentType(MediaType.APPLICATION_JSON).content("[]"), 400);
    }
}
