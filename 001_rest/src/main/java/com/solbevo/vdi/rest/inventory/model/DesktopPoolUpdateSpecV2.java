/*
 * Extends the desktop pool update request with newer nested settings: customization settings gain
 * an AD site name, and storage settings gain a persistent disk size and a drive letter. Each
 * nested field is declared again with the V2 type, and its getter is overridden to return that
 * type, so code reading this spec gets the richer object without a cast. @Valid on both fields
 * makes bean validation descend into them, which is how the @Size and @Min rules on the nested
 * classes get applied.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to update a desktop pool.")
public class DesktopPoolUpdateSpecV2 extends DesktopPoolUpdateSpec {

    @Valid
    @Schema(description = "Applicable To: Automated desktop pools.<br>Customization settings for this desktop pool.")
    private DesktopPoolCustomizationSettingsV2 customizationSettings;

    @Valid
    @Schema(description = "You can configure OS data and user information on separate disks in instant-clone machines."
            + "instant clone preserves the user information on the persistent disk when the OS data is updated."
            + "A instant clone persistent disk contains user settings and other user-generated data.")
    private  DesktopPoolStorageSettingsV2 storageSettings;

    /**
     * This getter and the customization getter below return only the fields declared in this
     * class, which the matching setters fill.
     */
    @Override
    public DesktopPoolStorageSettingsV2 getStorageSettings() {
        return storageSettings;
    }

    public void setStorageSettings(DesktopPoolStorageSettingsV2 storageSettings) {
        this.storageSettings = storageSettings;
    }

    @Override
    public DesktopPoolCustomizationSettingsV2 getCustomizationSettings() {
        return customizationSettings;
    }

    public void setCustomizationSettings(DesktopPoolCustomizationSettingsV2 customizationSettings) {
        this.customizationSettings = customizationSettings;
    }

    /**
     * The explicit schema name keeps this nested update type distinct from other
     * customization-settings classes in the generated API schema.
     */
    @Schema(description = "Applicable To: Automated desktop pools.<br>Customization settings for this desktop pool.", name = "DesktopPoolCustomizationSettingsUpdateV2")
    public static class DesktopPoolCustomizationSettingsV2 extends DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings {
        @Schema(description = "Applicable To: Instant Clone desktop pools. <br>The AD Site, associated with the Instant Clone Domain Administrator, which will be used for instant clone pool provisioning.", example = "Default-First-Site-Name")
        @Size(max = 256, message = "attr.inventory.display_name.size.error")
        private String adSiteName;

        public String getAdSiteName() {
            return adSiteName;
        }

        public void setAdSiteName(String adSiteName) {
            this.adSiteName = adSiteName;
        }
    }

    @Schema(description = "Virtual center storage settings for automated desktop pool.", name = "DesktopPoolStorageSettingsUpdateSpecV2")
    public static class DesktopPoolStorageSettingsV2 extends DesktopPoolUpdateSpec.DesktopPoolStorageSettings {

        @Schema(description = "Indicates the size of the persistent disk in MB."
                + "This property is required if redirectWindowsProfile is set to True",example = "2048")
        @Min(value = 128L, message = "attr.inventory.persistent_disk_size_min.error")
        private Integer persistentDiskSizeMb;

        /**
         * No constraint applies, so any string is accepted, including one longer than a single
         * letter.
         */
        @Schema(description = "Indicates the persistent disk drive letter."
                + "This property is required if redirectWindowsProfile is set to True", example = "D")
        private String persistentDiskDriveLetter;

        public Integer getPersistentDiskSizeMb() {
            return persistentDiskSizeMb;
        }

        public void setPersistentDiskSizeMb(Integer persistentDiskSizeMb) {
            this.persistentDiskSizeMb = persistentDiskSizeMb;
        }

        public String getPersistentDiskDriveLetter() {
            return persistentDiskDriveLetter;
        }

        public void setPersistentDiskDriveLetter(String persistentDiskDriveLetter) {
            this.persistentDiskDriveLetter = persistentDiskDriveLetter;
        }
    }
}
