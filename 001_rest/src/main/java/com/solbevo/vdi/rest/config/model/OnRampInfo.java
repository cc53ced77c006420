/*
 * Holds whether the on-ramp feature is enabled and its public key details.
 */
package com.solbevo.vdi.rest.config.model;

public class OnRampInfo {
    private boolean isEnabled;
    private PublicKeyInfo publicKeyInfo;

    public boolean isEnabled() {
        return this.isEnabled;
    }

    /**
     * The field is named isEnabled but is reached through isEnabled and setEnabled, so bean-based
     * tools see the property as enabled.
     */
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public PublicKeyInfo getPublicKeyInfo() {
        return this.publicKeyInfo;
    }

    public void setPublicKeyInfo(PublicKeyInfo publicKeyInfo) {
        this.publicKeyInfo = publicKeyInfo;
    }
}
