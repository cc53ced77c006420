/*
 * Stand-in for the host: the capabilities of a capacity provider, from its provider client: each feature with its request parameters and the data source that lists it (query parameters <feature>_id.id name the parent resource).
 */
package com.solbevo.vdi.generic.cdf.util;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.generic.ProviderLifecycleManager;
import com.solbevo.vdi.generic.model.CapabilityDetails;
import com.solbevo.vdi.provider.api.ProviderClient;
import com.solbevo.vdi.provider.api.enums.Feature;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CapabilityHelper {

    /** Features listed below their parent: snapshots by image, networks by compute container. */
    private static final Map<Feature, Feature> PARENTS = Map.of(Feature.GOLDEN_IMAGE_SNAPSHOT, Feature.GOLDEN_IMAGE,
            Feature.NETWORK, Feature.COMPUTE_CONTAINER);

    public static CapabilityDetails getCapabilities(CapacityProvider provider) {
        ProviderClient client = provider == null ? null : ProviderLifecycleManager.getOrCreateProviderClient(provider.getCn());
        if (client == null || client.getCapability() == null) {
            return null;
        }
        Map<Feature, CapabilityDetails.CapabilityDefinition> definitions = new EnumMap<>(Feature.class);
        client.getCapability().getFieldConfiguration().forEach((feature, config) -> {
            CapabilityDetails.CapabilityDefinition definition = new CapabilityDetails.CapabilityDefinition();
            List<CapabilityDetails.FieldDef> params = new ArrayList<>();
            config.getRequestParams().forEach(p -> params.add(new CapabilityDetails.FieldDef(p.getKey(),
                    p.getType().name(), p.isRequired())));
            definition.setRequestParams(params);
            definition.setResponseFields(List.of(new CapabilityDetails.FieldDef("id", "STRING", true),
                    new CapabilityDetails.FieldDef("name", "STRING", true)));
            Feature parent = PARENTS.get(feature);
            definition.setDataSource(new CapabilityDetails.DataSource("/" + feature.name().toLowerCase(), "GET",
                    parent == null ? List.of() : List.of(parent.name().toLowerCase() + "_id.id")));
            definitions.put(feature, definition);
        });
        CapabilityDetails details = new CapabilityDetails();
        details.setCapabilities(definitions);
        return details;
    }

    /** The capabilities of the capacity provider with this id (object GUID); null when there is none. */
    public static CapabilityDetails getCapabilities(String providerId) {
        try {
            return getCapabilities(AdamCapacityProviderManager.getInstance().getByObjectGuid(VDIContext.getDefaultContext(), providerId));
        } catch (ADAMServerException e) {
            return null;
        }
    }

    public static List<Feature> getCapabilities(CapabilityDetails details) {
        return details == null || details.getCapabilities() == null ? List.of()
                : new ArrayList<>(details.getCapabilities().keySet());
    }

    public static List<String> getCapabilityQueryParams(Feature feature, CapabilityDetails details) {
        CapabilityDetails.CapabilityDefinition definition = details == null || details.getCapabilities() == null ? null
                : details.getCapabilities().get(feature);
        return definition == null || definition.getDataSource() == null ? null : definition.getDataSource().getQueryParams();
    }

    /** "golden_image_id.id" -> GOLDEN_IMAGE; null when the name is no feature. */
    public static Feature getFeatureFromQueryParam(String queryParam) {
        if (queryParam == null || !queryParam.contains("_id")) {
            return null;
        }
        try {
            return Feature.valueOf(queryParam.substring(0, queryParam.indexOf("_id")).toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
