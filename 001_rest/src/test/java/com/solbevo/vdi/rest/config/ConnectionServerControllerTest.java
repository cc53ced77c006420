package com.solbevo.vdi.rest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** The seeded connection server CS1 and the machine certificate the key vault stand-in makes for it. */
class ConnectionServerControllerTest extends RestTestBase {

    static final String CS1_ID = ObjectGuidTransform.toString(
            DirectoryServer.guidFor("CN=CS1,OU=Server,OU=Properties," + DirectoryServer.LOCAL_BASE_DN));

    @Test
    void listsAndGetsConnectionServers() throws Exception {
        JsonNode v1 = json(asAdmin(get("/config/v1/connection-servers")), 200);
        assertEquals(CS1_ID, v1.get(0).get("id").asText());
        JsonNode v2 = json(asAdmin(get("/config/v2/connection-servers/" + CS1_ID)), 200);
        assertEquals("CS1", v2.get("name").asText());
        assertEquals("https://cs1.example.com:443", v2.get("server_url").asText());
        json(asAdmin(get("/config/v2/connection-servers/no-such-server")), 404);
    }

    @Test
    void disablesAndEnablesAConnectionServer() throws Exception {
        String ids = "[\"" + CS1_ID + "\"]";
        json(asAdmin(post("/config/v1/connection-servers/action/disable").contentType(MediaType.APPLICATION_JSON).content(ids)), 200);
        assertFalse(json(asAdmin(get("/config/v2/connection-servers/" + CS1_ID)), 200).get("enabled").asBoolean());
        json(asAdmin(post("/config/v1/connection-servers/action/enable").contentType(MediaType.APPLICATION_JSON).content(ids)), 200);
        assertTrue(json(asAdmin(get("/config/v2/connection-servers/" + CS1_ID)), 200).get("enabled").asBoolean());
    }

    @Test
    void listsTheMachineCertificateAndMakesACsr() throws Exception {
        JsonNode certs = json(asAdmin(get("/config/v2/connection-servers/certificates")), 200);
        JsonNode machine = certs.get(0);
        assertEquals("MACHINE", machine.get("certificate_usage").asText());
        assertTrue(machine.get("in_use").asBoolean());
        JsonNode csr = json(asAdmin(post("/config/v1/connection-servers/action/generate-csr").contentType(MediaType.APPLICATION_JSON)
                .content("{\"subject_name\":\"CN=cs1.example.com\",\"certificate_usage\":\"MACHINE\"}")), 200);
        assertTrue(csr.get("csr").asText().startsWith("-----BEGIN CERTIFICATE REQUEST-----"));
        json(asAdmin(post("/config/v1/connection-servers/action/import-certificate").contentType(MediaType.APPLICATION_JSON)
                .content("{\"format\":\"pem\",\"certificate_chain\":\"bm90IGEgY2VydGlmaWNhdGU=\",\"certificate_usage\":\"MACHINE\"}")), 400);
    }
}
