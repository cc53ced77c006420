/*
 * Stand-in for the host: the client of a capacity provider the stand-in can't reach: it offers every capability and has no resources to list.
 */
package com.solbevo.vdi.generic;

import com.solbevo.vdi.generic.model.BaseDetails;
import com.solbevo.vdi.provider.api.ProviderClient;
import com.solbevo.vdi.provider.api.capabilities.ProviderCapability;
import com.solbevo.vdi.provider.api.config.FieldConfiguration;
import com.solbevo.vdi.provider.api.enums.Feature;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class InMemoryProviderClient implements ProviderClient {

    @Override
    public ProviderCapability getCapability() {
        Map<Feature, FieldConfiguration> config = new EnumMap<>(Feature.class);
        for (Feature feature : Feature.values()) {
            config.put(feature, new FieldConfiguration(new ArrayList<>()));
        }
        return new ProviderCapability(config);
    }

    public List<BaseDetails> getResources(Feature feature) {
        return List.of();
    }
}
