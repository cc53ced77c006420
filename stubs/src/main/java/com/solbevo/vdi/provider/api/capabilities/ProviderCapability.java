/*
 * Stand-in for the host: the capabilities of a provider and the parameters each takes.
 */
package com.solbevo.vdi.provider.api.capabilities;

import com.solbevo.vdi.provider.api.config.FieldConfiguration;
import com.solbevo.vdi.provider.api.enums.Feature;
import java.util.Map;

public class ProviderCapability {
    private Map<Feature, FieldConfiguration> fieldConfiguration;


    public ProviderCapability(Map<Feature, FieldConfiguration> fieldConfiguration) {
        this.fieldConfiguration = fieldConfiguration;
    }

    public Map<Feature, FieldConfiguration> getFieldConfiguration() {
        return fieldConfiguration;
    }
}
