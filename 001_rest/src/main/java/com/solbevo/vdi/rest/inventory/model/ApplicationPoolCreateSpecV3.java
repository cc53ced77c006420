package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information required to create an application pool
 */
@Schema(description = "Information required to create an application pool.")
public class ApplicationPoolCreateSpecV3 extends ApplicationPoolCreateSpecV2 {

    /**
     * Shortcut ID of AVM managed application
     */
    @Schema(description = "Shortcut ID of AVM managed application.", example = "1")
    private String avmShortcutId;

    /**
     * Returns Shortcut ID of AVM managed application.
     *
     * @return avmShortcutId - Shortcut ID of AVM managed application.
     */
    public String getAvmShortcutId() {
        // Kept as a String even though the example value is numeric.
        return avmShortcutId;
    }

    /**
     * Sets Shortcut ID of AVM managed application.
     *
     * @param avmShortcutId - Shortcut ID of AVM managed application.
     */
    public void setAvmShortcutId(String avmShortcutId) {
        this.avmShortcutId = avmShortcutId;
    }
}
