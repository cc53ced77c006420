/*
 * Stand-in for the host: the client of a capacity provider the stand-in can't reach: it offers every capability and lists the resources put into it, kept in memory.
 */
package com.solbevo.vdi.generic;

import com.solbevo.vdi.generic.model.BaseDetails;
import com.solbevo.vdi.provider.api.ProviderClient;
import com.solbevo.vdi.provider.api.capabilities.ProviderCapability;
import com.solbevo.vdi.provider.api.config.FieldConfiguration;
import com.solbevo.vdi.provider.api.config.ProviderSettings;
import com.solbevo.vdi.provider.api.enums.Feature;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class InMemoryProviderClient implements ProviderClient {

    private volatile ProviderSettings settings;
    private final Map<Feature, List<BaseDetails>> resources = new EnumMap<>(Feature.class);

    public InMemoryProviderClient(ProviderSettings settings) {
        this.settings = settings;
        for (Feature feature : Feature.values()) {
            resources.put(feature, new CopyOnWriteArrayList<>());
        }
    }

    @Override
    public ProviderSettings getSettings() {
        return settings;
    }

    void setSettings(ProviderSettings settings) {
        this.settings = settings;
    }

    @Override
    public ProviderCapability getCapability() {
        Map<Feature, FieldConfiguration> config = new EnumMap<>(Feature.class);
        for (Feature feature : Feature.values()) {
            config.put(feature, new FieldConfiguration(new ArrayList<>()));
        }
        return new ProviderCapability(config);
    }

    public List<BaseDetails> getResources(Feature feature) {
        return resources.get(feature);
    }

    public void addResource(Feature feature, BaseDetails details) {
        resources.get(feature).add(details);
    }

}
