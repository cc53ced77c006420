/*
 * Extends the installed-application details with one extra field, the App Volumes Manager shortcut
 * id. It is typed as a string even though the example value is numeric; all other fields come from
 * InstalledApplicationInfo.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about the application available in App volumes Manager.")
public class AppVolumesApplicationInfo extends InstalledApplicationInfo {

    @Schema(description = "Shortcut ID of AVM managed application.", example = "1")
    private String avmShortcutId;

    /**
     * @return the avmShortcutId
     */
    public String getAvmShortcutId() {
        return avmShortcutId;
    }

    /**
     * @param avmShortcutId the avmShortcutId to set
     */
    public void setAvmShortcutId(String avmShortcutId) {
        this.avmShortcutId = avmShortcutId;
    }
}
