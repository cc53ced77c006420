/*
 * Runs a create, read, list and delete cycle on desktop pool entitlements. The same spec body is
 * used for the POST and the DELETE. The POST answers with one result per array element, each
 * carrying its own status_code. After the delete, the pool's entitlements must no longer mention
 * the user SID, and an unknown pool id expects 404.
 */
package com.solbevo.vdi.rest.entitlement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Entitles jsmith to the seeded desktop pool Pool1 (seed/07-inventory.ldif). */
class DesktopEntitlementControllerTest extends RestTestBase {

    private static final String BASE = "/entitlements/v1/desktop-pools";
    private static final String POOL1 = ObjectGuidTransform.toString(
            DirectoryServer.guidFor("CN=Pool1,OU=Applications," + DirectoryServer.LOCAL_BASE_DN));
    /**
     * A single JSON array serves both POST and DELETE, so the delete removes exactly the principal
     * that was added.
     */
    private static final String SPEC = "[{\"id\":\"" + POOL1 + "\",\"ad_user_or_group_ids\":[\"" + GDEEntitlementControllerTest.JSMITH + "\"]}]";

    @Test
    void createsGetsAndDeletesEntitlement() throws Exception {
        // The POST as a whole answers 200, and the first element's own status_code must also be
        // 200.
        assertEquals(200, json(asAdmin(post(BASE).contentType(MediaType.APPLICATION_JSON).content(SPEC)), 200)
                .get(0).get("status_code").asInt());
        assertTrue(json(asAdmin(get(BASE + "/" + POOL1)), 200).toString().contains(GDEEntitlementControllerTest.JSMITH));
        // The listing of all desktop pool entitlements must mention POOL1's id somewhere in its
        // text.
        assertTrue(json(asAdmin(get(BASE)), 200).toString().contains(POOL1));
        json(asAdmin(delete(BASE).contentType(MediaType.APPLICATION_JSON).content(SPEC)), 200);
        // Reading the pool after the delete still answers 200; only the SID has gone from the
        // body.
        assertTrue(!json(asAdmin(get(BASE + "/" + POOL1)), 200).toString().contains(GDEEntitlementControllerTest.JSMITH));
    }

    @Test
    void unknownPoolIsNotFound() throws Exception {
        json(asAdmin(get(BASE + "/00000000-0000-0000-0000-000000000000")), 404);
    }
}
