/*
 * Exercises the sign-in endpoints end to end through MockMvc, covering password login, token
 * refresh and logout, key agreement, smart card login and SAML artifact login. Requests go through
 * the inherited json helper, which checks the status and parses the body. errorKey then pulls the
 * first error key so it can be compared. The smart card tests change a directory attribute through
 * smartCardMode and reset it in a finally block, because other tests, such as
 * smartCardLoginIsRefusedWhenOff, expect the mode to be off.
 */
package com.solbevo.vdi.rest.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.RestTestBase;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class AuthControllerTest extends RestTestBase {

    private static MockHttpServletRequestBuilder postJson(String path, Object body) throws Exception {
        return post(path).contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(body));
    }

    /**
     * Expects an errors array with at least one entry; Jackson's get returns null for a missing
     * field, so an answer without errors fails with a NullPointerException rather than an
     * assertion message.
     */
    private static String errorKey(JsonNode answer) {
        return answer.get("errors").get(0).get("error_key").asText();
    }

    /** Sets CS1's smart card mode for administrators (1 optional, 2 required); none for off. */
    private static void smartCardMode(String... mode) throws Exception {
        // Uses an LDAP REPLACE; calling it with no arguments replaces the attribute with no
        // values, which removes it and turns smart card login off.
        DirectoryServer.get().modify("CN=CS1,OU=Server,OU=Properties," + DirectoryServer.LOCAL_BASE_DN,
                new Modification(ModificationType.REPLACE, "pae-CertAuthAdmin", mode));
    }

    @Test
    void loginGivesTokens() throws Exception {
        JsonNode tokens = login(ADMIN, ADMIN_PASSWORD);
        assertFalse(tokens.get("access_token").asText().isBlank());
        assertFalse(tokens.get("refresh_token").asText().isBlank());
    }

    @Test
    void loginWithWrongPasswordIsRefused() throws Exception {
        // A wrong password must be a 401 carrying the invalid-credential key, not a generic
        // failure.
        JsonNode answer = json(postJson("/login", Map.of("username", ADMIN, "password", "wrong", "domain", DOMAIN)), 401);
        assertEquals("auth.user.credential.invalid.error", errorKey(answer));
    }

    @Test
    void loginWithoutUserNameIsBadRequest() throws Exception {
        // An empty user name must already be rejected with 400 before any directory lookup decides
        // the outcome.
        json(postJson("/login", Map.of("username", "", "password", ADMIN_PASSWORD, "domain", DOMAIN)), 400);
        // a body whose root is not an object names no field
        assertEquals("attr.common.request.message.not.readable.error", errorKey(json(postJson("/login", List.of()), 400)));
    }

    @Test
    void refreshGivesAccessTokenAndLogoutEndsSession() throws Exception {
        JsonNode tokens = login(ADMIN, ADMIN_PASSWORD);
        Map<String, String> refresh = Map.of("refresh_token", tokens.get("refresh_token").asText());
        // Only the refresh token is sent, and the new access token must be accepted by a protected
        // endpoint.
        String accessToken = json(postJson("/refresh", refresh), 200).get("access_token").asText();
        json(get("/config/v1/privileges").header(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken), 200);

        json(postJson("/logout", refresh), 200);
        // After logout the same refresh token finds no session and is answered with 400, not 401.
        assertEquals("auth.user.session.info.null.error", errorKey(json(postJson("/refresh", refresh), 400)));
        // The access token issued before logout is also rejected afterward, so logout ends the
        // session and not just the refresh token.
        json(get("/config/v1/privileges").header(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken), 401);
    }

    @Test
    void keyAgreementAnswersOnTheClientsCurve() throws Exception {
        // Only the public half of a P-256 key pair is sent; the nonce and identifier are fixed
        // byte arrays that are simply Base64-encoded.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        Base64.Encoder b64 = Base64.getEncoder();
        Map<String, Object> spec = Map.of("public_key", b64.encodeToString(generator.generateKeyPair().getPublic().getEncoded()),
                "nonce", b64.encodeToString(new byte[16]), "identifier", b64.encodeToString(new byte[] {1, 2, 3}),
                "supported_schemes", List.of("SCHEME-EC-AES1"));
        JsonNode info = json(postJson("/key-agreement", spec), 200);
        assertEquals("SCHEME-EC-AES1", info.get("scheme").asText());
        // Parsing the returned key with the EC KeyFactory checks that it is a valid X.509-encoded
        // EC public key; a parse failure throws and fails the test.
        KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(info.get("public_key").asText())));
        assertFalse(info.get("client_reference_id").asText().isBlank());
    }

    @Test
    void smartCardLoginIsRefusedWhenOff() throws Exception {
        // Uses a GET with no client certificate while the mode attribute is absent, which must
        // give the disabled key.
        assertEquals("auth.smart.card.disabled.error", errorKey(json(get("/login"), 401)));
    }

    @Test
    void passwordLoginWithoutBypassIsRefusedWhenSmartCardIsRequired() throws Exception {
        // Mode 2 means required, so even a password login for an ordinary user is refused with the
        // smart-card-required key instead of a credential error.
        smartCardMode("2");
        try {
            JsonNode answer = json(postJson("/login", Map.of("username", "jsmith", "password", ADMIN_PASSWORD, "domain", DOMAIN)), 401);
            assertEquals("auth.smart.card.required.error", errorKey(answer));
        } finally {
            smartCardMode();
        }
    }

    /** The seeded mapping control takes the certificate's e-mail name as the user's UPN. */
    @Test
    void smartCardLoginSignsInTheCertificatesUser() throws Exception {
        // Builds a self-signed certificate whose subject is also its issuer, with serial 1, valid
        // from now for 86,400,000 ms, which is 24 hours, and a subject alternative name holding an
        // e-mail address.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name subject = new X500Name("CN=John Smith");
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(subject,
                BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86_400_000L), subject, keys.getPublic())
                .addExtension(Extension.subjectAlternativeName, false,
                        new GeneralNames(new GeneralName(GeneralName.rfc822Name, "jsmith@example.com")))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        // Mode 1 means optional, which is enough for a certificate login to be accepted.
        smartCardMode("1");
        try {
            // The certificate goes in the standard servlet request attribute that containers use
            // for TLS client certificates, so no real TLS handshake is needed.
            JsonNode tokens = json(get("/login").requestAttr("jakarta.servlet.request.X509Certificate",
                    new X509Certificate[] { certificate }), 200);
            // The expected user name is the part of the certificate's e-mail name before the at
            // sign.
            assertEquals("jsmith", tokens.get("user_name").asText());
        } finally {
            smartCardMode();
        }
    }

    @Test
    void samlLoginWithUnknownArtifactIsRefused() throws Exception {
        // An artifact that was never issued must be refused with 401 and the invalid-or-expired
        // key.
        JsonNode answer = json(postJson("/auth/saml/login", Map.of("artifact", "unknown", "browser_id", "browser")), 401);
        assertEquals("auth.saml.artifact.invalid.or.expired.error", errorKey(answer));
    }
}
