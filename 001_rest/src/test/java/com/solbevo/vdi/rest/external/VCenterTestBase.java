/*
 * Gives the external tests their shared setup. It looks up the seeded vCenter entry's GUID and
 * sends GET requests as admin, either expecting 200 or returning just the status code. It also
 * pulls one field out of every element of a JSON array.
 */
package com.solbevo.vdi.rest.external;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.RestTestBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the seeded vCenter (directory entry vc1, inventory vcenter/inventory.json) as the admin.
 */
abstract class VCenterTestBase extends RestTestBase {

    protected static String vcenterId() throws Exception {
        // Looks up the directory entry vc1 in the default context on every call and returns its
        // object GUID as the id.
        return AdamVCManager.getInstance().getById(VDIContext.getDefaultContext(), "vc1").getObjectGUID();
    }

    protected JsonNode get200(String url) throws Exception {
        return json(asAdmin(get(url)), 200);
    }

    protected int status(String url) throws Exception {
        // Asserts nothing about the status, so callers compare 400 or 404 themselves.
        return mvc.perform(asAdmin(get(url))).andReturn().getResponse().getStatus();
    }

    protected static List<String> values(JsonNode array, String field) {
        List<String> values = new ArrayList<>();
        // path never returns null, so an element without the field still adds an entry, keeping
        // the list aligned with the array's positions.
        array.forEach(item -> values.add(item.path(field).asText()));
        return values;
    }
}
