/*
 * Pairs each kind of precheck collection with a validation name and a reference data JSON file
 * name, and NONE uses "none" for both values.
 */
package com.solbevo.vdi.rest.config.helper;

public enum PSCollectionType {

    SERVER_CONFIG("validateServerRequirements", "serverprecheck.json"),
    AD_CONFIG("validateADRequirements", "adprecheck.json"),
    VC_CONFIG("validateVirtualCenterRequirements", "vCenterPreCheck.json"),
    CP_CONFIG("validateCapacityProviderRequirements", "CapacityProvider.json"),
    NONE("none","none");

    /**
     * getName returns this string, not the constant's name: AD_CONFIG.getName() gives
     * "validateADRequirements", while AD_CONFIG.name() gives "AD_CONFIG".
     */
    private final String name;
    private final String referenceData;

    private PSCollectionType(String name, String referenceData) {
        this.name = name;
        this.referenceData = referenceData;
    }

    public String getName() {
        return name;
    }

    public String getReferenceData() {
        return referenceData;
    }

}
