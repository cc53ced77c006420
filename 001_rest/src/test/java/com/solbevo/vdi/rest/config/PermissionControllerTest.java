/*
 * Checks the permission endpoints against the seeded Administrator permission and against a pair
 * of permissions created for jsmith in a pod federation. adminPermission finds the Administrator's
 * entry by SID in the list of either API version. roleId and guid compute the ids the API reports,
 * so no lookup is needed. The creation test signs jsmith in before and after deleting the
 * permissions, which shows that they grant access and that deleting them takes it away.
 */
package com.solbevo.vdi.rest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.federation.FederationTestBase;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/** The seeded permission (Administrator, Administrators role, root access group) and one made for jsmith. */
class PermissionControllerTest extends FederationTestBase {

    private static final String ADMIN_SID = "S-1-5-21-1004336348-1177238915-682003330-500";

    /**
     * Appends the local base to the relative DN before taking its GUID, so callers give only the
     * relative part.
     */
    private static String guid(String dn) {
        return ObjectGuidTransform.toString(DirectoryServer.guidFor(dn + "," + DirectoryServer.LOCAL_BASE_DN));
    }

    /** A role's id is the name-based UUID of its CN. */
    private static String roleId(String cn) {
        return UUID.nameUUIDFromBytes(cn.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * Throws AssertionError instead of returning null, so a missing seed fails with a clear
     * message.
     */
    private JsonNode adminPermission(String version) throws Exception {
        for (JsonNode p : json(asAdmin(get("/config/" + version + "/permissions")), 200)) {
            if (ADMIN_SID.equals(p.get("ad_user_or_group_id").asText())) {
                return p;
            }
        }
        throw new AssertionError("no permission of the Administrator");
    }

    @Test
    void listsAndGetsPermissions() throws Exception {
        JsonNode listed = adminPermission("v1");
        assertEquals(roleId("Directory Administrators"), listed.get("role_id").asText());
        // The seeded permission applies on the local access group of OU=Groups.
        assertEquals(guid("OU=Groups"), listed.get("local_access_group_id").asText());
        JsonNode got = json(asAdmin(get("/config/v1/permissions/" + listed.get("id").asText())), 200);
        assertEquals(ADMIN_SID, got.get("ad_user_or_group_id").asText());
        // Both API versions report the same permission id; v2 also gives the display name as
        // domain and user.
        assertEquals(listed.get("id").asText(), adminPermission("v2").get("id").asText());
        assertEquals("EXAMPLE\\Administrator", adminPermission("v2").get("display_name").asText());
        json(asAdmin(get("/config/v1/permissions/no-such-permission")), 404);
    }

    /** In a pod federation a role that applies to both kinds of access group is granted on both. */
    @Test
    void aCreatedPermissionGivesSignInRights() throws Exception {
        // The federation access group lives under the global base, so the federation is set up
        // first.
        ensureFederation();
        String role = roleId("Administrators (Read only)");
        String jsmith = GatewayAccessUserOrGroupControllerTest.JSMITH_SID;
        // Two permissions for the same user and role: one on the local group and one on the
        // federation group under the global base.
        String body = JSON.writeValueAsString(new Object[] {
                Map.of("ad_user_or_group_id", jsmith, "role_id", role, "local_access_group_id", guid("OU=Groups")),
                Map.of("ad_user_or_group_id", jsmith, "role_id", role, "federation_access_group_id",
                        ObjectGuidTransform.toString(DirectoryServer.guidFor("OU=Groups," + DirectoryServer.GLOBAL_BASE_DN))) });
        JsonNode created = json(asAdmin(post("/config/v1/permissions").contentType(MediaType.APPLICATION_JSON).content(body)), 200);
        // Each created entry answers 201 with its own id, in request order.
        assertEquals(201, created.get(0).get("status_code").asInt());
        assertEquals(201, created.get(1).get("status_code").asInt());
        String federationPermission = created.get(1).get("id").asText();
        String ids = JSON.writeValueAsString(new String[] { created.get(0).get("id").asText(), federationPermission });
        json(asAdmin(get("/config/v1/permissions/" + federationPermission)), 200);
        // A new token is taken after the permissions exist, and the privileges call with it
        // succeeds.
        String token = login("jsmith", ADMIN_PASSWORD).get("access_token").asText();
        json(get("/config/v1/privileges").header(HttpHeaders.AUTHORIZATION, "Bearer " + token), 200);
        // the role on the federation access group lets jsmith see the global entitlements in it
        String gde = ObjectGuidTransform.toString(DirectoryServer.guidFor("CN=GDE1,OU=Entitlements," + DirectoryServer.GLOBAL_BASE_DN));
        assertTrue(json(get("/entitlements/v1/global-desktop-entitlements").header(HttpHeaders.AUTHORIZATION, "Bearer " + token), 200)
                .toString().contains(gde));
        // Both permissions are removed in one call, each with its own status.
        JsonNode deleted = json(asAdmin(delete("/config/v1/permissions").contentType(MediaType.APPLICATION_JSON).content(ids)), 200);
        assertEquals(200, deleted.get(0).get("status_code").asInt());
        assertEquals(200, deleted.get(1).get("status_code").asInt());
        json(asAdmin(get("/config/v1/permissions/" + federationPermission)), 404);
        // Signing in again after the delete gives a token whose privileges call is refused with
        // 403.
        token = login("jsmith", ADMIN_PASSWORD).get("access_token").asText();
        json(get("/config/v1/privileges").header(HttpHeaders.AUTHORIZATION, "Bearer " + token), 403);
    }

    @Test
    void refusesAPermissionWithoutRole() throws Exception {
        // An empty role id must be refused with 400, and the Administrator's permission must still
        // exist afterwards.
        String body = "[{\"ad_user_or_group_id\":\"" + ADMIN_SID + "\",\"role_id\":\"\"}]";
        json(asAdmin(post("/config/v1/permissions").contentType(MediaType.APPLICATION_JSON).content(body)), 400);
        assertTrue(adminPermission("v1").has("id"));
    }
}
