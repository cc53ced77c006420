/*
 * Posts an entitlement spec for an application and reads the application's entitlements back. The
 * spec is a JSON array of objects, each pairing an entity id with a list of user or group SIDs. A
 * read by an id that no application has expects 404.
 */
package com.solbevo.vdi.rest.entitlement;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Entitles jsmith to the seeded application pool Notepad (seed/07-inventory.ldif). */
class ApplicationPoolEntitlementControllerTest extends RestTestBase {

    private static final String BASE = "/entitlements/v1/application-pools";
    /**
     * The id is not hardcoded: DirectoryServer gives the GUID for the application's DN under the
     * local base DN, and ObjectGuidTransform turns that GUID into its string form.
     */
    private static final String NOTEPAD = ObjectGuidTransform.toString(
            DirectoryServer.guidFor("CN=Notepad,OU=Applications," + DirectoryServer.LOCAL_BASE_DN));

    @Test
    void createsThenGetsEntitlement() throws Exception {
        json(asAdmin(post(BASE).contentType(MediaType.APPLICATION_JSON).content(
                "[{\"id\":\"" + NOTEPAD + "\",\"ad_user_or_group_ids\":[\"" + GDEEntitlementControllerTest.JSMITH + "\"]}]")), 200);
        // A substring test on the whole JSON text, so it passes wherever the SID appears in the
        // response.
        assertTrue(json(asAdmin(get(BASE + "/" + NOTEPAD)), 200).toString().contains(GDEEntitlementControllerTest.JSMITH));
    }

    @Test
    void unknownApplicationIsNotFound() throws Exception {
        // An id that no seeded application carries.
        json(asAdmin(get(BASE + "/00000000-0000-0000-0000-000000000000")), 404);
    }
}
