/*
 * Exercises the connection-server certificate REST endpoints through MockMvc as an admin, sending
 * JSON bodies and checking statuses and response fields. The lifecycle test exports the machine
 * certificate as PKCS12, has the server generate a CSR, signs that CSR locally, imports the
 * result, then puts the exported certificate back in use and deletes, recovers and permanently
 * deletes the imported one. Certificates are matched across calls by their upper-case,
 * colon-separated SHA-1 thumbprint as listed by the v2 endpoint. Each step in that test depends on
 * server state left by the previous ones, so their order matters.
 */
package com.solbevo.vdi.rest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.rest.RestTestBase;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The certificates of the key vault stand-in (its self-signed machine certificate "vdm") and the security configuration. */
class ConnectionServerCertificateTest extends RestTestBase {

    private static final String CS = "/config/v1/connection-servers";

    /**
     * Serializes the body with the shared mapper, sends it as JSON with admin credentials, asserts
     * the given HTTP status and returns the parsed response.
     */
    private JsonNode call(MockHttpServletRequestBuilder request, Object body, int status) throws Exception {
        return json(asAdmin(request.contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(body))), status);
    }

    /**
     * Scans the v2 list for an exact thumbprint match, so callers must pass the same upper-case,
     * colon-delimited form; null means absent, which the permanent-delete check relies on.
     */
    private JsonNode v2(String sha1) throws Exception {
        for (JsonNode cert : json(asAdmin(get("/config/v2/connection-servers/certificates")), 200)) {
            if (cert.get("sha1_thumbprint").asText().equals(sha1)) {
                return cert;
            }
        }
        return null;
    }

    @Test
    void readsTheSecurityConfiguration() throws Exception {
        JsonNode config = json(asAdmin(get(CS + "/security-configuration")), 200);
        // The secure gateway of CS1 runs with the same TLS settings as this server.
        assertEquals(config.get("connection_server_security_config").get("client_properties").get("cipher_suites"),
                config.get("secure_gateway_security_config").get("client_properties").get("cipher_suites"));
        assertEquals(2048, config.get("certificate_properties").get("key_length").asInt());
        assertEquals(365, config.get("certificate_properties").get("validity").asInt());
    }

    @Test
    void importsASignedCsrThenDeletesRecoversAndRestores() throws Exception {
        // The certificate in use, exported with its key, to import again at the end.
        JsonNode exported = call(post(CS + "/action/export-certificate"), Map.of("certificate_usage", "MACHINE", "certificate_password", "secret"), 200);
        KeyStore pfx = KeyStore.getInstance("PKCS12");
        byte[] pfxBytes = Base64.getDecoder().decode(exported.get("certificate_chain").asText());
        // The PKCS12 store only opens with the same password that was sent to the export call.
        pfx.load(new ByteArrayInputStream(pfxBytes), "secret".toCharArray());
        // Hashes the DER bytes of the first alias's certificate and prints each byte as two
        // upper-case hex digits joined by colons, matching the form the server reports.
        String vdmSha1 = HexFormat.ofDelimiter(":").withUpperCase().formatHex(
                MessageDigest.getInstance("SHA-1").digest(pfx.getCertificate(pfx.aliases().nextElement()).getEncoded()));
        assertTrue(v2(vdmSha1).get("in_use").asBoolean());

        // A certificate signed by a test CA for a CSR of the vault takes its pending key and is put in use.
        String csr = call(post(CS + "/action/generate-csr"), Map.of("subject_name", "CN=certs-test.example.com", "certificate_usage", "MACHINE"), 200)
                .get("csr").asText();
        PKCS10CertificationRequest request = (PKCS10CertificationRequest) new PEMParser(new StringReader(csr)).readObject();
        // Subject and public key come straight from the CSR so the server can pair the certificate
        // with the key it holds pending; the issuer key is generated here and discarded, the
        // serial is 10, and validity runs one day (86,400,000 ms).
        byte[] signed = new X509v3CertificateBuilder(new X500Name("CN=Test CA"), BigInteger.TEN, new Date(),
                new Date(System.currentTimeMillis() + 86_400_000L), request.getSubject(), request.getSubjectPublicKeyInfo())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate()))
                .getEncoded();
        // The MIME encoder wraps the base64 into lines, giving the PEM layout.
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(signed) + "\n-----END CERTIFICATE-----\n";
        // Jackson writes the byte array as a base64 string in the request body.
        call(post(CS + "/action/import-certificate"), Map.of("format", "pem", "certificate_usage", "MACHINE",
                "certificate_chain", pem.getBytes(StandardCharsets.US_ASCII)), 204);
        String sha1 = HexFormat.ofDelimiter(":").withUpperCase().formatHex(MessageDigest.getInstance("SHA-1").digest(signed));
        JsonNode imported = v2(sha1);
        assertEquals("CN=certs-test.example.com", imported.get("subject_name").asText());
        assertTrue(imported.get("in_use").asBoolean());
        assertFalse(v2(vdmSha1).get("in_use").asBoolean());
        JsonNode ids = JSON.valueToTree(new Object[] { Map.of("id", imported.get("id").asText(), "certificate_usage", "MACHINE") });
        // The imported certificate is now in use, so deleting it is refused per item with status
        // 400 while the overall response is still 200.
        assertEquals(400, call(delete(CS + "/action/certificates"), ids, 200).get(0).get("status_code").asInt());

        // The exported one (PFX) is put back in use; the imported one is archived, recovered, then removed.
        call(post(CS + "/action/import-certificate"), Map.of("format", "pfx", "certificate_usage", "MACHINE",
                "certificate_chain", pfxBytes, "certificate_password", "secret"), 204);
        assertTrue(v2(vdmSha1).get("in_use").asBoolean());
        // Once the PFX import has put the exported certificate back in use, the same delete
        // request succeeds and archives the imported one.
        assertEquals(200, call(delete(CS + "/action/certificates"), ids, 200).get(0).get("status_code").asInt());
        assertTrue(v2(sha1).get("is_deleted").asBoolean());
        // Archived certificates drop out of the v1 list but stay visible in v2 with is_deleted
        // set.
        assertFalse(json(asAdmin(get(CS + "/certificates")), 200).toString().contains(sha1));
        assertEquals(200, call(post(CS + "/action/recover-certificates"), ids, 200).get(0).get("status_code").asInt());
        assertFalse(v2(sha1).get("is_deleted").asBoolean());
        // A permanent delete removes the entry from v2 as well, so the later recovery reports 404
        // for it.
        assertEquals(200, call(delete(CS + "/action/certificates?delete_permanently=true"), ids, 200).get(0).get("status_code").asInt());
        assertNull(v2(sha1));
        assertEquals(404, call(post(CS + "/action/recover-certificates"), ids, 200).get(0).get("status_code").asInt());
    }

    @Test
    void filtersTheCertificateLists() throws Exception {
        for (String list : new String[] { CS + "/certificates", "/config/v2/connection-servers/certificates" }) {
            // Passing the filter as a URI template variable gets its JSON encoded into the query;
            // an empty result also passes the check.
            json(asAdmin(get(list + "?filter={filter}", "{\"type\":\"Equals\",\"name\":\"in_use\",\"value\":false}")), 200)
                    .forEach(cert -> assertFalse(cert.get("in_use").asBoolean()));
        }
    }

    @Test
    void refusesToExportTheMachineCertificateWithoutAPassword() throws Exception {
        // The request has no certificate_password, and the server must reject it with 400.
        call(post(CS + "/action/export-certificate"), Map.of("certificate_usage", "MACHINE"), 400);
    }
}
