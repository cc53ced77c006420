/*
 * Drives the connection server endpoints of both API versions against the seeded server CS1. Tests
 * cover listing and lookup, enabling and disabling, certificates and CSRs, JWT settings, a full v2
 * update, LDAP backup and on-ramp. Most changes are checked by reading them back through the REST
 * API, and some tests read or write CS1's directory entry directly through DirectoryServer. Most
 * tests put what they change back afterwards, so later reads of CS1 again see the seeded state:
 * enable follows disable, JWT support returns to DISABLED, the v2 update is undone, the backup
 * flag is removed and on-ramp is disabled.
 */
package com.solbevo.vdi.rest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.RestTestBase;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** The seeded connection server CS1 and the machine certificate the key vault stand-in makes for it. */
class ConnectionServerControllerTest extends RestTestBase {

    /**
     * Package-private so other tests, such as the log collector test, address the same server.
     */
    static final String CS1_DN = "CN=CS1,OU=Server,OU=Properties," + DirectoryServer.LOCAL_BASE_DN;
    /**
     * The API reports CS1 under this id, as the first list check asserts, so no lookup by name is
     * needed.
     */
    static final String CS1_ID = ObjectGuidTransform.toString(DirectoryServer.guidFor(CS1_DN));
    /**
     * Entry holding the common global properties; the on-ramp test reads the stored URL from it
     * directly.
     */
    private static final String COMMON = "CN=Common,OU=Global,OU=Properties," + DirectoryServer.LOCAL_BASE_DN;
    private static final String ON_RAMP = "/config/v1/connection-servers/on-ramp";

    @Test
    void listsAndGetsConnectionServers() throws Exception {
        JsonNode v1 = json(asAdmin(get("/config/v1/connection-servers")), 200);
        // CS1 is expected as the first entry of the v1 list.
        assertEquals(CS1_ID, v1.get(0).get("id").asText());
        // The JSON pointer reaches into the nested jwt_info object, which reads DISABLED for the
        // seeded server.
        assertEquals("DISABLED", json(asAdmin(get("/config/v1/connection-servers/" + CS1_ID)), 200).at("/jwt_info/jwt_support").asText());
        assertEquals("CS1", json(asAdmin(get("/config/v2/connection-servers")), 200).get(0).get("name").asText());
        JsonNode v2 = json(asAdmin(get("/config/v2/connection-servers/" + CS1_ID)), 200);
        assertEquals("CS1", v2.get("name").asText());
        assertEquals("https://cs1.example.com:443", v2.get("server_url").asText());
        // An id that matches no server gives 404.
        json(asAdmin(get("/config/v2/connection-servers/no-such-server")), 404);
    }

    @Test
    void disablesAndEnablesAConnectionServer() throws Exception {
        // Both actions take a JSON array of server ids as the body.
        String ids = "[\"" + CS1_ID + "\"]";
        json(asAdmin(post("/config/v1/connection-servers/action/disable").contentType(MediaType.APPLICATION_JSON).content(ids)), 200);
        assertFalse(json(asAdmin(get("/config/v2/connection-servers/" + CS1_ID)), 200).get("enabled").asBoolean());
        // Enabling again puts CS1 back, so later reads find it enabled.
        json(asAdmin(post("/config/v1/connection-servers/action/enable").contentType(MediaType.APPLICATION_JSON).content(ids)), 200);
        assertTrue(json(asAdmin(get("/config/v2/connection-servers/" + CS1_ID)), 200).get("enabled").asBoolean());
    }

    @Test
    void listsTheMachineCertificateAndMakesACsr() throws Exception {
        // The first certificate listed is the machine certificate, and it is marked in use.
        JsonNode certs = json(asAdmin(get("/config/v2/connection-servers/certificates")), 200);
        JsonNode machine = certs.get(0);
        assertEquals("MACHINE", machine.get("certificate_usage").asText());
        assertTrue(machine.get("in_use").asBoolean());
        // A CSR request with a subject name and MACHINE usage returns the request as PEM text.
        JsonNode csr = json(asAdmin(post("/config/v1/connection-servers/action/generate-csr").contentType(MediaType.APPLICATION_JSON)
                .content("{\"subject_name\":\"CN=cs1.example.com\",\"certificate_usage\":\"MACHINE\"}")), 200);
        assertTrue(csr.get("csr").asText().startsWith("-----BEGIN CERTIFICATE REQUEST-----"));
        // Importing this chain is expected to fail with 400.
        json(asAdmin(post("/config/v1/connection-servers/action/import-certificate").contentType(MediaType.APPLICATION_JSON)
                .content("{\"format\":\"pem\",\"certificate_chain\":\"bm90IGEgY2VydGlmaWNhdGU=\",\"certificate_usage\":\"MACHINE\"}")), 400);
    }

    @Test
    void updatesJwtSettingsOfAConnectionServer() throws Exception {
        String url = "/config/v1/connection-servers/" + CS1_ID;
        // The v1 update takes only jwt_info; 204 carries no body, so the change is read back with
        // a get.
        json(asAdmin(put(url).contentType(MediaType.APPLICATION_JSON).content("{\"jwt_info\":{\"jwt_support\":\"MULTI_ENABLED\"}}")), 204);
        assertEquals("MULTI_ENABLED", json(asAdmin(get(url)), 200).at("/jwt_info/jwt_support").asText());
        // Setting DISABLED again restores the seeded value before the failing cases run.
        json(asAdmin(put(url).contentType(MediaType.APPLICATION_JSON).content("{\"jwt_info\":{\"jwt_support\":\"DISABLED\"}}")), 204);
        // Without jwt_info the first error's key names the null JWT spec.
        assertEquals("attr.config.jwt_spec.null",
                json(asAdmin(put(url).contentType(MediaType.APPLICATION_JSON).content("{}")), 400).at("/errors/0/error_key").asText());
        // An authenticator id that matches no JWT authenticator makes the update fail with 404.
        assertEquals("config.jwt-authenticator.find.error", json(asAdmin(put(url).contentType(MediaType.APPLICATION_JSON).content(
                "{\"jwt_info\":{\"jwt_support\":\"MULTI_ENABLED\",\"jwt_authenticator_ids\":[\"11111111-2222-3333-4444-555555555555\"]}}")), 404)
                .at("/errors/0/error_key").asText());
    }

    @Test
    void updatesAConnectionServerV2() throws Exception {
        String url = "/config/v2/connection-servers/" + CS1_ID;
        // The seeded read is both the base of the change and the body that restores CS1 at the
        // end.
        ObjectNode seeded = (ObjectNode) json(asAdmin(get(url)), 200);
        // The seed sets no external URLs; the read gives "" for them, which the update refuses, so they are left out.
        seeded.putNull("external_url").putNull("external_pcoip_url").putNull("external_appblast_url");
        // deepCopy leaves seeded untouched, so it still holds the original values for the
        // restoring put.
        ObjectNode spec = seeded.deepCopy();
        spec.putArray("tags").add("Internal").add("Lab");
        ((ObjectNode) spec.get("ldap_backup_info")).put("frequency_time", "HOUR_6");
        json(asAdmin(put(url).contentType(MediaType.APPLICATION_JSON).content(spec.toString())), 204);
        JsonNode updated = json(asAdmin(get(url)), 200);
        assertEquals("[\"Internal\",\"Lab\"]", updated.get("tags").toString());
        assertEquals("HOUR_6", updated.at("/ldap_backup_info/frequency_time").asText());
        // Sending the seeded body back restores CS1; the check compares the whole ldap_backup_info
        // object with the seeded one.
        json(asAdmin(put(url).contentType(MediaType.APPLICATION_JSON).content(seeded.toString())), 204);
        assertEquals(seeded.get("ldap_backup_info"), json(asAdmin(get(url)), 200).get("ldap_backup_info"));
    }

    @Test
    void backsUpAConnectionServer() throws Exception {
        JsonNode answer = json(asAdmin(post("/config/v1/connection-servers/action/backup").contentType(MediaType.APPLICATION_JSON)
                .content("[\"" + CS1_ID + "\"]")), 200);
        // The answer has one entry per id sent, each with its own status_code.
        assertEquals(200, answer.get(0).get("status_code").asInt());
        // The backup is only requested here; the server record marks it as in progress.
        assertTrue(json(asAdmin(get("/config/v2/connection-servers/" + CS1_ID)), 200).at("/ldap_backup_info/backup_in_progress").asBoolean());
        // A REPLACE with no values deletes the pae-LDAPBUImmediate attribute, clearing the request
        // flag from CS1's entry.
        DirectoryServer.get().modify(CS1_DN, new Modification(ModificationType.REPLACE, "pae-LDAPBUImmediate"));
        // An empty id list is refused with 400.
        json(asAdmin(post("/config/v1/connection-servers/action/backup").contentType(MediaType.APPLICATION_JSON).content("[]")), 400);
    }

    /** On-ramp needs a cloud admin session: the seeded administrator signs in asking for one. */
    @Test
    void enablesUpdatesRekeysAndDisablesOnRamp() throws Exception {
        // The plain administrator session is refused with 403.
        json(asAdmin(get(ON_RAMP)), 403);
        assertFalse(json(asCloudAdmin(get(ON_RAMP)), 200).get("enabled").asBoolean());
        // Enabling returns the new public key, and its key_id must match what the settings read
        // reports.
        JsonNode key = json(asCloudAdmin(post(ON_RAMP + "/action/enable").contentType(MediaType.APPLICATION_JSON)
                .content("{\"url\":\"https://onramp.example.com\"}")), 200);
        assertEquals(key.get("key_id"), json(asCloudAdmin(get(ON_RAMP)), 200).at("/public_key_info/key_id"));
        // The changed URL is checked in the directory, on the pae-OnRampUrl attribute of the
        // common entry.
        json(asCloudAdmin(put(ON_RAMP).contentType(MediaType.APPLICATION_JSON).content("{\"url\":\"https://onramp2.example.com\"}")), 204);
        assertEquals("https://onramp2.example.com", DirectoryServer.get().getEntry(COMMON).getAttributeValue("pae-OnRampUrl"));
        // Refreshing makes a new key pair, so its key_id differs from the one that enabling made.
        JsonNode newKey = json(asCloudAdmin(post(ON_RAMP + "/action/refresh-key-pair")), 200);
        assertNotEquals(key.get("key_id"), newKey.get("key_id"));
        json(asCloudAdmin(post(ON_RAMP + "/action/disable")), 204);
        assertFalse(json(asCloudAdmin(get(ON_RAMP)), 200).get("enabled").asBoolean());
        // Once on-ramp is disabled, refreshing the key pair gives 409.
        json(asCloudAdmin(post(ON_RAMP + "/action/refresh-key-pair")), 409);
    }
}
