/*
 * Extends the version-6 desktop pool update request with a UEM server ID, an Entra SSO flag, and a
 * richer AWS core settings type that adds idle session timeout fields. The AWS core settings field
 * is redeclared with the V2 type and its getter overridden covariantly. As a result, reads through
 * any supertype reference return the V2 object.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to update a desktop pool.")
public class DesktopPoolUpdateSpecV7 extends DesktopPoolUpdateSpecV6 {
    @Schema(description = "UEM Server Id.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String uemServerId;

    @Schema(description = "Indicates whether Entra SSO is enabled for the desktop pool", example = "true", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean entraSsoEnabled;

    @Schema(description = "AWS core settings for automated desktop pool. This can be set only when source is set to AWS_CORE")
    @Valid
    private AwsCoreDesktopSettingsV2 awsCoreDesktopSettings;

    public String getUemServerId() {
        return uemServerId;
    }

    public void setUemServerId(String uemServerId) {
        this.uemServerId = uemServerId;
    }

    public Boolean isEntraSsoEnabled() {
        return entraSsoEnabled;
    }

    public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
        this.entraSsoEnabled = entraSsoEnabled;
    }

    @Override
    public AwsCoreDesktopSettingsV2 getAwsCoreDesktopSettings() {
        return awsCoreDesktopSettings;
    }

    public void setAwsCoreDesktopSettings(AwsCoreDesktopSettingsV2 awsCoreDesktopSettings) {
        this.awsCoreDesktopSettings = awsCoreDesktopSettings;
    }

    @Schema(description = "AWS core settings for automated desktop pool", name = "AwsCoreDesktopSettingsUpdateSpecV2")
    public static class AwsCoreDesktopSettingsV2 extends AwsCoreDesktopSettings {
        @Schema(description = "Idle session timeout minutes for the aws desktop pools", example = "10")
        private Integer idleSessionTimeout;

        @Schema(description = "Idle session timeout policy for the aws desktop pools", example = "NEVER")
        private InventoryEnums.EmptySessionTimeoutPolicy idleSessionTimeoutPolicy;

        public Integer getIdleSessionTimeout() {
            return idleSessionTimeout;
        }

        public void setIdleSessionTimeout(Integer idleSessionTimeout) {
            this.idleSessionTimeout = idleSessionTimeout;
        }

        public InventoryEnums.EmptySessionTimeoutPolicy getIdleSessionTimeoutPolicy() {
            return idleSessionTimeoutPolicy;
        }

        public void setIdleSessionTimeoutPolicy(InventoryEnums.EmptySessionTimeoutPolicy idleSessionTimeoutPolicy) {
            this.idleSessionTimeoutPolicy = idleSessionTimeoutPolicy;
        }
    }
}
