/*
 * Reads the product version list as admin and checks the first entry's product code and version
 * string.
 */
package com.solbevo.vdi.rest.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class ProductVersionControllerTest extends VCenterTestBase {

    @Test
    void listsTheConnectionServerVersion() throws Exception {
        // CS1's marketing version 2406 in YY.MM.N form
        JsonNode server = get200("/external/v1/product-version").get(0);
        assertEquals("HORIZON_ENTERPRISE_SERVER", server.path("product_code").asText());
        assertEquals("24.06.0", server.path("version").asText());
    }
}
