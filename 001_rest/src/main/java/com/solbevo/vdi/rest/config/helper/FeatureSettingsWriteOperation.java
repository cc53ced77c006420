package com.solbevo.vdi.rest.config.helper;

/**
 * Write Operation for Feature Settings
 */
public interface FeatureSettingsWriteOperation<U, I> {

    /**
     * Update Feature Settings
     *
     * @param featureSettingsUpdateSpec
     * @param featureSettingsInfo
     */
    void updateFeatureSettings(final U featureSettingsUpdateSpec, final I featureSettingsInfo);

}
