/*
 * Defines the contract that each capacity provider type implements over its own model T. The
 * contract covers filling a model from a CapacityProvider, validating and applying creates and
 * updates, checking duplicates against existing providers, and adding event attributes.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.rest.config.model.CertificateData;

import java.util.List;
import java.util.Map;

public interface CapacityProviderHandler<T> {

	void populateInfo(T computeProfileInfo, CapacityProvider capacityProvider);

	/**
	 * 
	 * @param capacityProviderInfo - model that is specific to the capacity provider
	 */
	void validateCreate(T capacityProviderInfo);
	
	void populateCreate(T capacityProviderInfo, CapacityProvider capacityProvider);
	
	void validateUpdate(T capacityProviderInfo, CapacityProvider capacityProviderForUpdate);
	
	void populateUpdate(T capacityProviderInfo, CapacityProvider capacityProvider);
	
	void validateDuplicate(T capacityProviderInfo, List<CapacityProvider> existingCapacityProviders, String skipSelf);

	void populateEventAttributeMap(CapacityProvider capacityProvider, Map<EventAttribute, Object> eventAttributeMap);
	
	/**
	 * A no-op by default; only handlers that need cleanup after deletion override it.
	 */
	default void postDelete(CapacityProvider capacityProvider) {
	}

    /**
     * Throws by default, so only handlers that override it support certificate checks.
     */
    default CertificateData validateCertificate(String serverName, Integer port){
        throw new UnsupportedOperationException("Not supported for this handler");
    }
}
