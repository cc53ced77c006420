/*
 * Reads Active Directory computers and containers through the external API, using the helpers from
 * VCenterTestBase. Computers are listed and searched. Containers of the domain are listed by its
 * SID, the default container is read, and single containers are read by encoded RDN or by a
 * composite id. A domain or container that is not found expects 404.
 */
package com.solbevo.vdi.rest.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * AD computers and containers of the seeded domain example.com.
 */
class ADControllersTest extends VCenterTestBase {

    /**
     * The domain SID; the user and group SIDs in the entitlement tests begin with it.
     */
    private static final String DOMAIN_SID = "S-1-5-21-1004336348-1177238915-682003330";

    @Test
    void computersListedAndSearched() throws Exception {
        assertTrue(values(get200("/external/v1/ad-computers"), "cn").containsAll(List.of("DESKTOP-01", "DESKTOP-02", "RDSH-01")));
        // A search with an empty filter object must return at least the three computers checked
        // above.
        assertTrue(json(asAdmin(post("/external/v1/ad-computers/action/search").contentType(MediaType.APPLICATION_JSON)
                .content("{}")), 200).size() >= 3);
    }

    @Test
    void containersListed() throws Exception {
        assertTrue(values(get200("/external/v1/ad-domains/" + DOMAIN_SID + "/ad-containers"), "rdn")
                .containsAll(List.of("OU=Sales", "OU=Desktops,OU=Sales")));
        // A domain SID not in the directory expects 404 rather than an empty list.
        assertEquals(404, status("/external/v1/ad-domains/S-1-5-21-1-2-3/ad-containers"));
    }

    @Test
    void defaultContainerRead() throws Exception {
        assertEquals("CN=Computers", get200("/external/v1/ad-domains/" + DOMAIN_SID + "/ad-containers/default").path("rdn").asText());
    }

    /**
     * URL-safe Base64 without padding, so an RDN containing '=' and ',' fits into one path segment
     * or query value.
     */
    private static String b64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void containerReadByRdn() throws Exception {
        String url = "/external/v1/ad-domains/" + DOMAIN_SID + "/ad-containers/";
        assertEquals("OU=Desktops,OU=Sales", get200(url + b64("OU=Desktops,OU=Sales")).path("rdn").asText());
        // An encoded RDN that matches no container expects 404.
        assertEquals(404, status(url + b64("OU=Missing,OU=Sales")));
    }

    @Test
    void containerReadById() throws Exception {
        // The composite id is "ad/container/", then the encoded domain SID, then "/", then the
        // encoded RDN; it is passed as the adContainerId query parameter.
        String id = "ad/container/" + b64(DOMAIN_SID) + "/" + b64("OU=Servers");
        assertEquals("OU=Servers", get200("/external/v1/ad-domains/ad-containers/get-by-id?adContainerId=" + id).path("rdn").asText());
    }
}
