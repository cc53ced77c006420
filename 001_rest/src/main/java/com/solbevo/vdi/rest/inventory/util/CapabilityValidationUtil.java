package com.solbevo.vdi.rest.inventory.util;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.generic.ProviderLifecycleManager;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.provider.api.ProviderClient;
import com.solbevo.vdi.provider.api.capabilities.ProviderCapability;
import com.solbevo.vdi.provider.api.config.ApiRequestParameterDefinition;
import com.solbevo.vdi.provider.api.config.FieldConfiguration;
import com.solbevo.vdi.provider.api.config.RequestParamValidationHelper;
import com.solbevo.vdi.provider.api.enums.Feature;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class CapabilityValidationUtil {

    private static final Logger LOGGER = Logger.getLogger(CapabilityValidationUtil.class);

    private final VDIContext vdiContext;

    public CapabilityValidationUtil(VDIContext vdiContext) {
        this.vdiContext = vdiContext;
    }


    /**
     * Get the capabilities of given providerId.
     * @param capacityProviderId - The provider object id.
     * @return map of Feature to FieldConfiguration.
     */
    public Map<Feature, FieldConfiguration> getProviderFieldConfigurations(String capacityProviderId) {
        // Any failure, including the lookups below, becomes a bad-payload error carrying the
        // provider id.
        try {
            CapacityProvider capacityProvider = AdamCapacityProviderManager
                    .getInstance()
                    .getByObjectGuid(vdiContext,capacityProviderId);

            // A missing provider, client or capability gives an empty map, which makes every
            // feature unsupported in the checks below.
            if(capacityProvider == null) {
                LOGGER.warn("Capacity provider not found for id {}, skipping capability validation", new Object[]{ capacityProviderId });
                return Collections.emptyMap();
            }
            ProviderClient providerClient = ProviderLifecycleManager.getOrCreateProviderClient(capacityProvider.getCn());

            if(providerClient == null) {
                LOGGER.warn("Provider client not found for provider {}, skipping capability validation", new Object[]{ capacityProviderId });
                return Collections.emptyMap();
            }

            ProviderCapability providerCapability = providerClient.getCapability();

            if(providerCapability == null) {
                LOGGER.warn("Provider capability is null for provider {}, skipping capability validation", new Object[]{ capacityProviderId });
                return Collections.emptyMap();
            }

            return providerCapability.getFieldConfiguration();
        } catch (Exception e) {
            throw new BadPayloadException("inventory.capacity-provider.capabilities.fetch.error", new Object[]{ capacityProviderId }, e);
        }
    }

    /**Check if the given feature is present in the field configuration map.
     * @param fieldConfigMap - The map of feature to FieldConfiguration.
     * @param feature The feature to check.
     * @return true if present, false otherwise.
     */
    public static boolean isFeatureSupported(Map<Feature, FieldConfiguration> fieldConfigMap, Feature feature) {
        return fieldConfigMap.containsKey(feature);
    }

    /** Validate the capabilities of given feature in the given settings object.
     * @param fieldConfigMap - The map of feature to FieldConfiguration.
     * @param feature The feature to validate.
     * @param settings The settings object to validate.
     * @return true if feature is supported, false otherwise.
     */
    public static boolean validateCapabilitySettings(Map<Feature, FieldConfiguration> fieldConfigMap, Feature feature, Object settings) {
        boolean supported = isFeatureSupported(fieldConfigMap, feature);
        // Null and an empty list both count as unset; any other object, even an empty one, counts
        // as set.
        boolean empty = settings == null || (settings instanceof List && CollectionUtils.isEmpty((List<?>) settings));
        // Sending settings for a feature the provider lacks is rejected.
        if (!empty && !supported) {
            throw new BadPayloadException("inventory.capacity-provider.capability.not-supported.error", new Object[]{ feature.name() });
        }
        // A supported feature must be given settings, so leaving it out is also rejected.
        if (supported && empty) {
            throw new BadPayloadException("inventory.capacity-provider.capability.unset.error", new Object[]{ feature.name() });
        }
        return supported;
    }

    /**
     * Interface for extracting validation data from a setting object.
     */
    @FunctionalInterface
    public interface CapabilityDataExtractor<T> {
        Map<String, Object> extractValidationData(T setting);
    }

    /**
     * Validate the capability settings object for the given feature.
     * @param fieldConfigMap - The map of feature to FieldConfiguration.
     * @param capability The feature to validate.
     * @param settings The settings object to validate.
     * @param extractor Function to extract validation data from a setting.
     */
    public static <T> void validateCapability(Map<Feature, FieldConfiguration> fieldConfigMap, Feature capability, Object settings, CapabilityDataExtractor<T> extractor) {
        // The feature must be in the map; callers are expected to check support first.
        FieldConfiguration capabilityConfig = fieldConfigMap.get(capability);
        List<ApiRequestParameterDefinition> paramDefs = capabilityConfig.getRequestParams();
        // With no request parameter definitions there is nothing to check, and the extractor is
        // never called.
        if (CollectionUtils.isEmpty(paramDefs)) {
            return;
        }

        if (settings instanceof List<?> settingsList) {
            for (Object setting : settingsList) {
                // Null entries in a list are skipped rather than validated.
                if (setting == null) {
                    continue;
                }

                // The cast is unchecked; a wrong element type fails only when the extractor uses
                // it.
                T typedSetting = (T) setting;
                Map<String, Object> dataToValidate = extractor.extractValidationData(typedSetting);
                RequestParamValidationHelper.validate(paramDefs, dataToValidate);
            }
        } else {
            T typedSetting = (T) settings;
            Map<String, Object> dataToValidate = extractor.extractValidationData(typedSetting);

            RequestParamValidationHelper.validate(paramDefs, dataToValidate);
        }
    }
}
