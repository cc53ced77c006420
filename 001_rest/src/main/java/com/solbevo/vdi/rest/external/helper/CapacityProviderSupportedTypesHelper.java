/*
 * Lists the deployment types that are both registered with the provider registry and enabled in a
 * configured bitmask. It also rejects a requested type that falls outside that list, throwing
 * BadPayloadException.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.provider.api.registry.ProviderRegistry;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderEnums;

import java.util.List;
import java.util.Optional;

public final class CapacityProviderSupportedTypesHelper {

    private CapacityProviderSupportedTypesHelper() {
        // Stateless utility class
    }

    public static List<GenericCapacityProviderEnums.DeploymentType> listSupportedCapacityProviderTypes() {

        int configuredMask
                = CommonConfigCache.getInstance().getSupportedProviderTypesMask();

        // A zero mask enables nothing, so the registry is not consulted at all.
        if (configuredMask == 0) {
            return List.of();
        }

        // Registry type names that match no REST deployment type are dropped. A remaining type is
        // kept when the bit at its enum ordinal is set; for example, mask 5 (binary 101) enables
        // the constants at ordinals 0 and 2.
        return ProviderRegistry.getInstance().supportedTypes().stream()
                .map(d -> d.getProviderType().name())
                .map(GenericCapacityProviderEnums.DeploymentType::fromString)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .filter(pt -> (configuredMask & (1 << pt.ordinal())) != 0)
                .toList();
    }

    public static void validateProviderTypeEnabled(GenericCapacityProviderEnums.DeploymentType providerType) {
        // The list is rebuilt on every call, so a change to the cached mask takes effect at the
        // next validation.
        List<GenericCapacityProviderEnums.DeploymentType> supported = listSupportedCapacityProviderTypes();

        if (!supported.contains(providerType)) {
            throw new BadPayloadException("external.capacity-provider-type.unsupported.error", null);
        }
    }
}
