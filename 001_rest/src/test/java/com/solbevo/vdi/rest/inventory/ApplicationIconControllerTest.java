/*
 * Tests the application icon endpoints against the seeded icons; appPoolId builds a pool id from
 * the pool's seeded DN and is also used by GlobalApplicationEntitlementControllerTest. The create
 * test posts a new PNG and reads the id from the Location header. It checks that a duplicate
 * answers 409 and a non-PNG answers 400, then deletes the icon, so the seed is as it was. An agent
 * icon cannot be deleted, and the custom-icon list holds the uploaded icon's hash but not the
 * agent icon's.
 */
package com.solbevo.vdi.rest.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.RestTestBase;

import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Application icons of the seed: Icon1 (agent, on Notepad) and Icon2 (uploaded, on Calculator). */
class ApplicationIconControllerTest extends RestTestBase {

    private static final String ICONS = "/inventory/v1/application-icons";
    // A 16x16 green PNG, not in the seed.
    private static final String NEW_PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGOQOyFHEmIY1TCqYfhqAAA6YgQQA+qbMgAAAABJRU5ErkJggg==";

    /** The id of a seeded application pool, from the objectGUID the directory stand-in gives its DN. */
    static String appPoolId(String name) {
        // Application pools sit under OU=Applications of the local base DN, while global
        // entitlements sit under the global one; the objectGUID of that DN, in string form, is the
        // pool id the API uses.
        return ObjectGuidTransform.toString(DirectoryServer.guidFor("CN=" + name + ",OU=Applications," + DirectoryServer.LOCAL_BASE_DN));
    }

    /**
     * Lists the icons of one pool, chosen by its seeded name, expecting 200.
     */
    private JsonNode iconsOf(String appName) throws Exception {
        return json(asAdmin(get(ICONS).param("application_pool_id", appPoolId(appName))), 200);
    }

    @Test
    void listsTheIconsOfAnApplicationPool() throws Exception {
        JsonNode icons = iconsOf("Notepad");
        assertEquals(1, icons.size());
        // The agent icon carries a bare hash, without the -broker suffix that uploaded icons have.
        assertEquals("48ff346f5b146388eba15dba098a6ec2", icons.get(0).get("icon_hash").asText());
        assertEquals("HORIZON_AGENT", icons.get(0).get("icon_source").asText());
        // A pool id that names no pool answers 404 rather than an empty list.
        json(asAdmin(get(ICONS).param("application_pool_id", "no-such-pool")), 404);
    }

    @Test
    void getsAnIconById() throws Exception {
        JsonNode icon = iconsOf("Calculator").get(0);
        // Reading by id gives the same data as the list entry, along with the width.
        JsonNode got = json(asAdmin(get(ICONS + "/" + icon.get("id").asText())), 200);
        assertEquals(16, got.get("width").asInt());
        assertEquals(icon.get("data").asText(), got.get("data").asText());
        json(asAdmin(get(ICONS + "/no-such-icon")), 404);
    }

    @Test
    void createsAndDeletesAnIcon() throws Exception {
        String body = JSON.writeValueAsString(Map.of("data", NEW_PNG, "width", 16, "height", 16));
        // The raw response is read because the new id comes from the Location header, whose last
        // path segment is the id.
        String location = mvc.perform(asAdmin(post(ICONS)).contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getHeader("Location");
        String id = location.substring(location.lastIndexOf('/') + 1);
        JsonNode created = json(asAdmin(get(ICONS + "/" + id)), 200);
        // An icon created through the API gets a hash ending in -broker, as the seeded uploaded
        // icon does.
        assertTrue(created.get("icon_hash").asText().endsWith("-broker"));
        // the same image again is refused, and so is an image that is no PNG
        json(asAdmin(post(ICONS)).contentType(MediaType.APPLICATION_JSON).content(body), 409);
        // The data is valid Base64 of plain text, so the 400 comes from the image check and not
        // from decoding.
        String bad = JSON.writeValueAsString(Map.of("data", Base64.getEncoder().encodeToString("not an image".getBytes()),
                "width", 16, "height", 16));
        json(asAdmin(post(ICONS)).contentType(MediaType.APPLICATION_JSON).content(bad), 400);
        // Deleting the icon made here returns the icon set to the seed for the other tests.
        json(asAdmin(delete(ICONS + "/" + id)), 204);
        json(asAdmin(get(ICONS + "/" + id)), 404);
    }

    @Test
    void refusesToDeleteAnAgentIcon() throws Exception {
        String id = iconsOf("Notepad").get(0).get("id").asText();
        // An icon with source HORIZON_AGENT is refused with 400.
        json(asAdmin(delete(ICONS + "/" + id)), 400);
    }

    @Test
    void listsTheCustomIcons() throws Exception {
        JsonNode icons = json(asAdmin(get(ICONS + "/custom-icons")), 200);
        assertTrue(icons.findValuesAsText("icon_hash").contains("3bb4bdfbdae459581543fd1f5b8ca2b8-broker"));
        assertTrue(!icons.findValuesAsText("icon_hash").contains("48ff346f5b146388eba15dba098a6ec2"));
    }

    @Test
    void searchesTheIconsOfAnApplicationPool() throws Exception {
        // An empty JSON object is sent as the search body, so the pool id parameter alone selects
        // the icons.
        JsonNode icons = json(asAdmin(post(ICONS + "/action/search").param("application_pool_id", appPoolId("Calculator"))
                .contentType(MediaType.APPLICATION_JSON).content("{}")), 200);
        // The first hit for Calculator is the seeded uploaded icon, with a -broker hash.
        assertEquals("3bb4bdfbdae459581543fd1f5b8ca2b8-broker", icons.get(0).get("icon_hash").asText());
    }
}
