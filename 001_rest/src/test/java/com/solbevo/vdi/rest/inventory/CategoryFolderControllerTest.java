package com.solbevo.vdi.rest.inventory;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.solbevo.vdi.rest.RestTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Category folders of the seeded desktop pool and application pools. */
class CategoryFolderControllerTest extends RestTestBase {

    @Test
    void listsTheCategoryFoldersSorted() throws Exception {
        List<String> folders = new ArrayList<>();
        // The answer is a JSON array of folder names.
        json(asAdmin(get("/inventory/v1/category-folders")), 200).forEach(f -> folders.add(f.asText()));
        // Uses containsAll because other folders may be present. The message shows the actual list
        // on failure.
        assertTrue(folders.containsAll(List.of("Desktops", "Office", "Tools")), folders.toString());
        // Sorted by name, so Desktops comes before Office.
        assertTrue(folders.indexOf("Desktops") < folders.indexOf("Office"));
        // without a token the list is not served
        json(get("/inventory/v1/category-folders"), 401);
    }
}
