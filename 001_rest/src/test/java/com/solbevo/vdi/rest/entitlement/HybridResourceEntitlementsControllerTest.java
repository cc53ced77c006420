package com.solbevo.vdi.rest.entitlement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.RestTestBase;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Cloud entitlements need on-ramp enabled. Enabling it through REST needs a cloud admin session, which
 * the host's cloud sign-in gives; so the test switches it on in the common configuration itself.
 */
class HybridResourceEntitlementsControllerTest extends RestTestBase {

    private static final String BASE = "/entitlements/v1/cloud-entitlements";
    private static final String BODY = "[\"" + GDEEntitlementControllerTest.JSMITH + "\"]";
    private static final String COMMON = "CN=Common,OU=Global,OU=Properties," + DirectoryServer.LOCAL_BASE_DN;

    @BeforeEach
    void onRampOn() throws Exception {
        DirectoryServer.get().modify(COMMON, new Modification(ModificationType.REPLACE, "pae-onRampEnabled", "TRUE"));
    }

    @AfterEach
    void onRampOff() throws Exception {
        DirectoryServer.get().modify(COMMON, new Modification(ModificationType.REPLACE, "pae-onRampEnabled"));
    }

    @Test
    void addsListsAndDeletesCloudEntitlement() throws Exception {
        json(asAdmin(post(BASE).contentType(MediaType.APPLICATION_JSON).content(BODY)), 200);
        assertTrue(json(asAdmin(get(BASE)), 200).toString().contains(GDEEntitlementControllerTest.JSMITH));
        json(asAdmin(delete(BASE).contentType(MediaType.APPLICATION_JSON).content(BODY)), 200);
        assertTrue(!json(asAdmin(get(BASE)), 200).toString().contains(GDEEntitlementControllerTest.JSMITH));
        onRampOff();
        json(asAdmin(get(BASE)), 409);
    }

    @Test
    void refusesUnknownUser() throws Exception {
        assertEquals(404, json(asAdmin(post(BASE).contentType(MediaType.APPLICATION_JSON).content("[\"S-1-5-21-1-2-3-999\"]")), 200)
                .get(0).get("status_code").asInt());
    }
}
