/*
 * Adds client upgrade details to RestrictedClientDataV2: where an installer can be fetched, its
 * checksum, the checksum algorithm name and an upgrade mode string.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Information related to Restricted Horizon Clients.")
public class RestrictedClientDataV3 extends RestrictedClientDataV2 {

    @Schema(description = "URL of the file location concerning the client installer package which is to be registered.", example = "https://example.com/")
    private String clientUpgradeURL;

    /**
     * Stored as given; nothing here checks its length or format against checksumType.
     */
    @Schema(description = "Indicates the Horizon client jar checksum.", example = "dd232ec1279c8a7195a601cdff6932f1b079abe712e87fbfd1c8274a20951fff")
    private String checksum;

    @Schema(description = "Indicates the Horizon client jar checksum type.", example = "sha256")
    private String checksumType;

    /**
     * Free-form string; no enum or constraint limits it to the values shown in the example.
     */
    @Schema(description = "Indicates the Upgrade type .", example = "None/Default/Custom")
    private String upgradeType;

    public RestrictedClientDataV3() {

    }

    /**
     * Assigns clientUpgradeURL directly, so unlike setClientUpgradeURL the constructor keeps any
     * surrounding whitespace.
     */
    public RestrictedClientDataV3(SettingsEnums.ClientType type, String version, Set<String> warnSpecificVersions,
            Set<String> blockSpecificVersions,
            String clientUpgradeURL, String checksum, String checksumType, String upgradeType) {
        super(type, version, warnSpecificVersions, blockSpecificVersions);
        this.clientUpgradeURL = clientUpgradeURL;
        this.checksum = checksum;
        this.checksumType = checksumType;
        this.upgradeType = upgradeType;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    public String getClientUpgradeURL() {
        return clientUpgradeURL;
    }

    /**
     * Trims before storing, so " abc " becomes "abc" and a whitespace-only value becomes "". A
     * null argument is ignored and leaves the previous URL in place instead of clearing it.
     */
    public void setClientUpgradeURL(String clientUpgradeURL) {
        if (clientUpgradeURL != null) {
            this.clientUpgradeURL = clientUpgradeURL.trim();
        }
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getChecksumType() {
        return checksumType;
    }

    public void setChecksumType(String checksumType) {
        this.checksumType = checksumType;
    }

}
