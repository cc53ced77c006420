package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Size;

/**
 * Certificate spec for import including optional friendly name (used by ROOT usage).
 */
@Schema(description = "Certificate spec for importing an SSL certificate or a trusted root CA (ROOT) into the connection server.")
public class CertificateSpecV2 extends CertificateSpec {

    @Schema(description = "Optional friendly name / alias. "
            + "Used for ROOT imports so list can return certificates for a particular purpose. "
            + "Ignored for SSL usages that map to fixed names (vdm, vdm.ec, etc.).",
            example = "openshift-ca",
            maxLength = 255)
    @Size(max = 255, message = "attr.config.friendly_name.max.length")
    private String friendlyName;

    /**
     * Get the friendly name.
     *
     * @return friendly name.
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Set the friendly name.
     *
     * @param friendlyName Friendly name.
     */
    public void setFriendlyName(final String friendlyName) {
        this.friendlyName = friendlyName;
    }
}
