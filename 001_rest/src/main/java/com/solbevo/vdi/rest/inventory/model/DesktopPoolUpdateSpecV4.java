/*
 * Carries the version-4 desktop pool update request by extending the V3 spec and replacing its
 * display protocol settings with a type that adds a required PCoIP Ultra flag. The class keeps its
 * own settings field and narrows the getter's return type. Bean validation reaches the nested flag
 * through @Valid on that field.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update a desktop pool.")
public class DesktopPoolUpdateSpecV4 extends DesktopPoolUpdateSpecV3 {

    @Valid
    @Schema(description = "Applicable To: Automated and Manual desktop pools.<br>Remote display protocol settings for desktop pool. For RDS Desktop Pools, it's Farm's FarmDisplayProtocolSettings will be used ")
    private DesktopPoolDisplayProtocolSettingsV2 displayProtocolSettings;

    /**
     * Covariant override: on a V4 instance, every caller of this getter reads this class's field,
     * even through a V3-typed reference.
     */
    @Override
    public DesktopPoolDisplayProtocolSettingsV2 getDisplayProtocolSettings() {
        return displayProtocolSettings;
    }

    public void setDisplayProtocolSettings(DesktopPoolDisplayProtocolSettingsV2 displayProtocolSettings) {
        this.displayProtocolSettings = displayProtocolSettings;
    }

    @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Display protocol setting for Automated and Manual desktop pool.", name = "DesktopPoolDisplayProtocolSettingsUpdateSpecV2")
    public static class DesktopPoolDisplayProtocolSettingsV2 extends DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings {

        @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this desktop pool", example = "false", requiredMode = Schema.RequiredMode.REQUIRED)
        @NotNull(message = "attr.inventory.pcoip_ultra_protocol_enabled.null")
        private Boolean pcoipUltraProtocolEnabled;

        public Boolean getPcoipUltraProtocolEnabled() {
            return pcoipUltraProtocolEnabled;
        }

        public void setPcoipUltraProtocolEnabled(Boolean pcoipUltraProtocolEnabled) {
            this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
        }
    }
}
