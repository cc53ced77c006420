package com.solbevo.vdi.rest;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Starts the application once for all tests and signs in as the seeded administrator of the AD domain
 * that the directory stand-in holds.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class RestTestBase {

    protected static final String ADMIN = "Administrator";
    protected static final String ADMIN_PASSWORD = "Passw0rd!";
    protected static final String DOMAIN = "EXAMPLE";

    protected static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    protected MockMvc mvc;

    /** Signs in and returns the JSON answer of POST /login. */
    protected JsonNode login(String user, String password) throws Exception {
        String body = JSON.writeValueAsString(java.util.Map.of("username", user, "password", password, "domain", DOMAIN));
        // The isOk expectation makes a failed sign-in fail the calling test here, rather than
        // return an error body.
        String answer = mvc.perform(post("/login").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return JSON.readTree(answer);
    }

    /** The request with the administrator's bearer token. */
    protected MockHttpServletRequestBuilder asAdmin(MockHttpServletRequestBuilder request) throws Exception {
        // Each call signs in again, so every request carries a fresh token and costs one extra
        // POST /login.
        return request.header(HttpHeaders.AUTHORIZATION, "Bearer " + login(ADMIN, ADMIN_PASSWORD).get("access_token").asText());
    }

    /** The request with a token of the administrator signed in for cloud management (on-ramp needs it). */
    protected MockHttpServletRequestBuilder asCloudAdmin(MockHttpServletRequestBuilder request) throws Exception {
        String body = JSON.writeValueAsString(java.util.Map.of("username", ADMIN, "password", ADMIN_PASSWORD, "domain", DOMAIN));
        // The header asks for the cloud administrator privilege; this goes through json, so the
        // 200 is checked the same way as any other call.
        JsonNode tokens = json(post("/login").header("X-REQUIRE-CLOUD-ADMIN-PRIVILEGE", "true")
                .contentType(MediaType.APPLICATION_JSON).content(body), 200);
        return request.header(HttpHeaders.AUTHORIZATION, "Bearer " + tokens.get("access_token").asText());
    }

    protected JsonNode json(MockHttpServletRequestBuilder request, int status) throws Exception {
        String answer = mvc.perform(request).andExpect(status().is(status)).andReturn().getResponse().getContentAsString();
        // An empty body, such as a 204 answer, gives null rather than a parse error, so callers
        // must not read fields from it then.
        return answer.isEmpty() ? null : JSON.readTree(answer);
    }
}
